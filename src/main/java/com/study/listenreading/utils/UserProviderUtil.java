/*
 * Stores and reads the logged-in user's record through a ContentProvider whose URI string each
 * static method receives. contentInsert clears the table with contentDelete before it inserts, so
 * each login replaces the stored user. contentQuery and getcontentQuery walk every row and keep
 * the values of the last one, while contentUpdate rewrites a single column. getPathByUri turns a
 * content or file URI into a filesystem path.
 */
package com.study.listenreading.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.study.listenreading.bean.UserInfoVo;

import java.io.File;

/**
 * The instance fields are filled only by the constructor; the static methods take the URI string
 * and the resolver as arguments instead.
 */
public class UserProviderUtil {
    public Uri uri;
    public ContentResolver contentResolver;

    public UserProviderUtil(String content_user, ContentResolver contentResolver) {
        uri = Uri.parse(content_user);
        this.contentResolver = contentResolver;
    }

    /**
     * Returns the UID of the last row, or 0 when the table is empty or the provider is missing.
     */
    public static int contentQuery(String content_user, ContentResolver contentResolver) {
        int uid = 0;
        Uri uri = Uri.parse(content_user);
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        // 未安装该provider时query返回null，按空表返回0
        while (cursor != null && cursor.moveToNext()) {
            uid = cursor.getInt(cursor.getColumnIndex("UID"));
        }
        if (cursor != null) cursor.close();
        return uid;
    }


    /**
     * 用户登录成功后存储个人信息
     *
     * @param content_user
     * @param contentResolver
     * @param userinfo
     */
    public static void contentInsert(String content_user, ContentResolver contentResolver, UserInfoVo userinfo) {
        if (userinfo != null) {
            Uri uri = Uri.parse(content_user);
            // Deleting first makes each login replace the previous user rather than add a second
            // row; a null userinfo does nothing at all.
            contentDelete(content_user, contentResolver);
            ContentValues values = new ContentValues();
            values.put("USER_NAME", userinfo.getUserName());
            values.put("USER_TEL", userinfo.getTel());
            values.put("USER_HEADIMG", userinfo.getHeadImg());
            values.put("END_TIME", userinfo.getEndTime());
            values.put("UID", userinfo.getUid());
            values.put("ISEND", userinfo.getIsend());
            contentResolver.insert(uri, values);
        }
    }

    /**
     * 清空表
     *
     * @param content_user
     * @param contentResolver
     */
    public static void contentDelete(String content_user, ContentResolver contentResolver) {
        Uri uri = Uri.parse(content_user);
        try {
            // Failures are caught and printed, so an insert still runs after a failed clear; the
            // overload with the reversed parameters lets them propagate.
            contentResolver.delete(uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取图片
     *
     * @param context
     * @param data
     * @return
     */
    public static String getPathByUri(Context context, Uri data) {
        String path = null;
        // For content URIs the "_data" column of the first row is used, and the result is null
        // when there is no row or no cursor.
        if (data.getScheme().toString().compareTo("content") == 0) {
            ContentResolver resolver = context
                    .getContentResolver();
            Cursor cursor = resolver
                    .query(data, new String[]{"_data"},
                            null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            return path;
        } else if (data.getScheme().toString().compareTo("file") == 0) {
            path = data.toString().replace("file://", "");
            // 只给按原样不存在的旧式路径补/mnt，/storage/emulated/0/...等现有路径保持不变
            if (!path.startsWith("/mnt") && !new File(path).exists()) {
                path = "/mnt" + path;
            }
            return path;
        }
        // Any other scheme, such as http, yields null.
        return path;
    }

    /**
     * 根据不同的请求更改不同的字段
     *
     * @param content_user
     * @param contentResolver
     * @param Id
     * @param strData
     * @param requestType
     */
    public static void contentUpdate(String content_user, ContentResolver contentResolver, Integer Id, String strData, Integer requestType) {
        Uri uri = Uri.parse(content_user);
        ContentValues values = new ContentValues();
        // Type 1 writes USER_NAME and type 2 writes USER_HEADIMG; any other value returns without
        // touching the provider. With no selection, the update reaches every row.
        switch (requestType) {
            case 1:
                values.put("USER_NAME", strData);
                break;
            case 2:
                values.put("USER_HEADIMG", strData);
                break;
            default:
                return;
        }
        contentResolver.update(uri, values, null, null);
    }

    /**
     * 获取用户信息
     */
    public static UserInfoVo getcontentQuery(ContentResolver contentResolver, String content_user) {
        Uri uri = Uri.parse(content_user);
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        // A null cursor gives null, but an empty table gives a UserInfoVo whose fields keep their
        // defaults; with several rows, the last row's values win.
        if (cursor != null) {
            UserInfoVo userinfo = new UserInfoVo();
            while (cursor.moveToNext()) {
                userinfo.setUid(cursor.getInt(cursor.getColumnIndex("UID")));
                userinfo.setUserName(cursor.getString(cursor.getColumnIndex("USER_NAME")));
                userinfo.setHeadImg(cursor.getString(cursor.getColumnIndex("USER_HEADIMG")));
                userinfo.setTel(cursor.getString(cursor.getColumnIndex("USER_TEL")));
                userinfo.setEndTime(cursor.getString(cursor.getColumnIndex("END_TIME")));
                userinfo.setIsend(cursor.getInt(cursor.getColumnIndex("ISEND")));
            }
            cursor.close();
            return userinfo;
        }
        return null;
    }

    /**
     * 清空表
     *
     * @param content_user
     * @param contentResolver
     */
    public static void contentDelete(ContentResolver contentResolver, String content_user) {
        // Unlike the other overload, exceptions thrown by delete reach the caller.
        Uri uri = Uri.parse(content_user);
        contentResolver.delete(uri, null, null);
    }
}
