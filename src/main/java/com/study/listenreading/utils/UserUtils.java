/*
 * Stores the logged-in user's profile and saved login credentials as key–value entries in one
 * static MapDBService. Every accessor calls inItDB first, which creates the store only when the
 * field is null. Several writers (saveUserInfo, editUserInfo, saveLoginUser, exitLoginTwo and the
 * logged-in path of getUserInfo) set the field back to null when they finish, so the next call
 * builds a new instance. Login state is inferred only from ngsw_user_id being positive.
 * getUserInfo reads back the keys saveUserInfo writes, and exitLoginTwo removes all of them.
 */
package com.study.listenreading.utils;

import android.content.Context;

import com.study.listenreading.bean.UserInfoVo;
import com.study.listenreading.dao.MapDBService;

public class UserUtils {

    /**
     * Shared by every static method here; it is null until inItDB runs and is reset to null by
     * several writers, so it must only be used right after a call to inItDB.
     */
    static MapDBService db;
    
    
    /**
     * Creates the store only when the field is null, so repeated calls reuse one instance until a
     * writer clears it; the context matters only on the call that creates it.
     */
    public static void inItDB(Context context) {
        if (db == null) {
            db = new MapDBService(context);
        }
    }

    /**
     * 判断是否登陆
     * @param context
     * @return
     */
    public static boolean isLogin(Context context) {
        inItDB(context);
        // A missing id reads as -1, so a user counts as logged in only when an id above zero was
        // stored; a stored 0 or negative id also counts as logged out.
        int user_id = db.getInt("ngsw_user_id", -1);
        if(user_id > 0) {
            return true;
        }else {
            return false;
        }
    }
    
    
    /**
     * 获取ngsw_user_id
     * @param context
     * @return
     */
    public static int getUserIdInNgsw(Context context) {
        inItDB(context);
        // Unlike isLogin, the default here is 0, so callers get 0 rather than -1 when no user is
        // stored.
        return db.getInt("ngsw_user_id", 0);
    }
    
    /**
     * 获取ngsw_user_Name
     * @param context
     * @return
     */
    public static String getUserNameInNgsw(Context context, String mDefault) {
        inItDB(context);
        // A null default is replaced with an empty string before the lookup, so the store is never
        // handed a null default; the same rule applies to the other getters that take mDefault.
        if(mDefault == null) {
            mDefault = "";
        }
        return db.getString("ngsw_user_Name", mDefault);
    }
    
    /**
     * 获取ngsw_user_headimg
     * @param context
     * @return
     */
    public static String getUserHeadImgInNgsw(Context context) {
        inItDB(context);
        return db.getString("ngsw_user_headimg", "");
    }
    
    /**
     * 获取ngsw_user_tel
     * @param context
     * @return
     */
    public static String getUserTelInNgsw(Context context, String mDefault) {
        inItDB(context);
        if(mDefault == null) {
            mDefault = "";
        }
        return db.getString("ngsw_user_tel", mDefault);
    }

    /**
     * 获取ngsw_user_area
     * @param context
     * @return
     */
    public static String getUserAreaInNgsw(Context context, String mDefault) {
        inItDB(context);
        if(mDefault == null) {
            mDefault = "";
        }
        return db.getString("ngsw_user_area", mDefault);
    }
    
    /**
     * 获取ngsw_user_isend
     * @return
     */
    
    public static int getUserIsEndInNgsw(Context context) {
        inItDB(context);
        // A missing flag reads as 1 here, while saveUserInfo writes 0 for a null flag and
        // getUserInfo reads a missing flag as 0.
        return db.getInt("ngsw_user_isend", 1);
    }
    
    /**
     * 获取ngsw_user_sex，"M"/"W" 转为中文，其他情况返回默认值
     * @return
     */
    public static String getUserSex(Context context, String mDefault) {
        inItDB(context);
        if(mDefault == null) {
            mDefault = "";
        }
        // The stored code, or the default when none is stored, is compared. "M" gives 男 and "W"
        // gives 女. Any other value returns the default rather than the stored string, so a stored
        // "X" with default "-" returns "-".
        String str = db.getString("ngsw_user_sex", mDefault);
        if (str.equals("M")) {
            mDefault = "男";
        } else if (str.equals("W")) {
            mDefault = "女";
        }
        return mDefault;
    }
    
    /**
     * 获取ngsw_user_birthday
     * @return
     */
    public static String getUserBirthdayInNgsw(Context context, String mDefault) {
        inItDB(context);
        if(mDefault == null) {
            mDefault = "";
        }
        return db.getString("ngsw_user_birthday", mDefault);
    }

    
    /**
     * 保存用户信息
     * @param context
     * @param user
     */
    public static void saveUserInfo(Context context, UserInfoVo user) {
        inItDB(context);
        // Only non-null fields overwrite stored entries, so a partially filled UserInfoVo keeps
        // the earlier values for the fields it lacks.
        if (user.getUid() != null) {
            db.putInt("ngsw_user_id", user.getUid());
        }
        if (user.getTel() != null) {
            db.putString("ngsw_user_tel", user.getTel());
        }
        if (user.getUserName() != null) {
            db.putString("ngsw_user_Name", user.getUserName());
        }
        if (user.getHeadImg() != null) {
            db.putString("ngsw_user_headimg", user.getHeadImg());
        }

        if (user.getEndTime() != null) {
            db.putString("ngsw_user_endtime", user.getEndTime());
        }
        // End time and isend are always written. A null end time becomes "0" and a null isend
        // becomes 0, so these two entries are reset even on a partial update.
        db.putString("ngsw_user_endtime", user.getEndTime() == null ? "0" : user.getEndTime());
        db.putInt("ngsw_user_isend", user.getIsend() == null ? 0 : user.getIsend());

        
        if (user.getBirthday() != null) {
            db.putString("ngsw_user_birthday", user.getBirthday());
        }
        
        if (user.getIntro() != null) {
            db.putString("ngsw_user_intro", user.getIntro());
        }
        
        if (user.getSex() != null) {
            db.putString("ngsw_user_sex", user.getSex());
        }
        if (user.getArea() != null) {
            db.putString("ngsw_user_area", user.getArea());
        }
        // Clearing the field makes the next accessor open a new MapDBService.
        db = null;

    }
    
    /**
     * 保存用户信息
     * @param context
     * @param key  键
     * @param value  值
     */
    public static void setUserInfo(Context context, String key, String value) {
        // Writes any key as given and, unlike saveUserInfo, leaves the shared field set.
        inItDB(context);
        db.putString(key, value);
    }
    
    public static UserInfoVo getUserInfo(Context context) {
        inItDB(context);
        // Only a positive stored id produces an object; otherwise the method returns null, so
        // callers must check for it. Missing strings come back as null and a missing isend as 0.
        int uid = db.getInt("ngsw_user_id", -1);
        UserInfoVo user_info = null;
        if(uid > 0) {
            user_info = new UserInfoVo();
            user_info.setUid(db.getInt("ngsw_user_id", -1));
            user_info.setTel(db.getString("ngsw_user_tel", null));
            user_info.setUserName(db.getString("ngsw_user_Name", null));
            user_info.setHeadImg(db.getString("ngsw_user_headimg", null));
            user_info.setEndTime(db.getString("ngsw_user_endtime", null));
            user_info.setIsend(db.getInt("ngsw_user_isend", 0));
            user_info.setBirthday(db.getString("ngsw_user_birthday", null));
            user_info.setIntro(db.getString("ngsw_user_intro", null));
            user_info.setSex(db.getString("ngsw_user_sex", null));
            user_info.setArea(db.getString("ngsw_user_area", null));
            // The field is cleared only on this branch; when no user is stored, the instance is
            // kept.
            db = null;
        }
        return user_info;
        
    }
    
    /**
     * 获取用户简介
     * @param context
     * @return
     */
    public static String getUserIntro(Context context) {
        inItDB(context);
        return db.getString("ngsw_user_intro", null);
    }
    
    /**
     * 修改用户信息
     */
    public static void editUserInfo(Context context, Integer type, String value, String babyDate) {
        inItDB(context);
        // type is unboxed here, so a null Integer throws NullPointerException. A value of 1 writes
        // the name and birthday, 2 writes the head image, and any other value writes nothing.
        if(type == 1) {
            db.putString("ngsw_user_Name", value);
            db.putString("ngsw_user_birthday", babyDate);
        }else if(type == 2) {
            db.putString("ngsw_user_headimg", value);
        }
        db = null;
    }
    
    /**
     * 保存登录信息
     * @param context
     * @param tel
     * @param pwd
     */
    public static void saveLoginUser(Context context, String tel, String pwd) {
        inItDB(context);
        // The credentials are kept under their own keys, apart from the profile entries;
        // getUserLoginTel and getUserLoginPassword read them back with a null default.
        db.putString("ngsw_login_user_tel", tel);
        db.putString("ngsw_login_user_password", pwd);
        db = null;
    }
    
    /**
     * 获取登陆手机号
     * @param context
     * @return
     */
    public static String getUserLoginTel(Context context) {
        inItDB(context);
        return db.getString("ngsw_login_user_tel", null);
    }
    
    /**
     * 获取登陆密码
     * @param context
     * @return
     */
    public static String getUserLoginPassword(Context context) {
        inItDB(context);
        return db.getString("ngsw_login_user_password", null);
    }
    
    /**
     * 退出登陆
     * @param context
     */
    public static void exitLogin(final Context context)
    {
        // Local entries are cleared first; then the content provider at this URI is asked to
        // delete its data through the context's ContentResolver.
        exitLoginTwo(context);
        UserProviderUtil.contentDelete("content://com.study.pumpkinphone.provider.UserContentProvider",
                context.getContentResolver());
    }

    
    /**
     * 退出登录，清理数据
     *
     * @param context
     */
    public static void exitLoginTwo(Context context) {
        // Removes the login credentials and every profile key that saveUserInfo writes, so
        // afterwards isLogin returns false and getUserInfo returns null.
        inItDB(context);
        db.remove("ngsw_login_user_tel");
        db.remove("ngsw_login_user_password");
        db.remove("ngsw_user_id");
        db.remove("ngsw_user_tel");
        db.remove("ngsw_user_Name");
        db.remove("ngsw_user_headimg");
        db.remove("ngsw_user_endtime");
        db.remove("ngsw_user_isend");
        db.remove("ngsw_user_birthday");
        db.remove("ngsw_user_intro");
        db.remove("ngsw_user_sex");
        db.remove("ngsw_user_area");
        db = null;
    }
    
}
