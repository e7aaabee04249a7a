/*
 * Opens the app's screens. Each helper builds an explicit Intent for one target class, puts that
 * screen's inputs under fixed extra keys, and starts it from the given Context. Most helpers start
 * the screen plainly. Others start it for a result with a fixed code (1001 or 1003) or a
 * caller-supplied one, add a bottom slide-in animation, or clear the task so the target becomes
 * the only screen. Helpers that call startActivityForResult, finish or overridePendingTransition
 * cast the context to Activity, so they need an Activity context. Keys and value types differ
 * between helpers: "type" is sent as a String but "select" as an int. A target must therefore read
 * each extra with the matching key and getter.
 */
package com.study.listenreading.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.study.listenreading.Main2Activity;
import com.study.listenreading.R;
import com.study.listenreading.activity.AboutActivity;
import com.study.listenreading.activity.AboutMethodsActivity;
import com.study.listenreading.activity.AddSongActivity;
import com.study.listenreading.activity.AnyTimeCommendActivity;
import com.study.listenreading.activity.AnyTimeSettingActivity;
import com.study.listenreading.activity.AnytimeActivity;
import com.study.listenreading.activity.AuthorActivity;
import com.study.listenreading.activity.BatchDownloadActivity;
import com.study.listenreading.activity.CreatePlanActivity;
import com.study.listenreading.activity.DownSettingsActivity;
import com.study.listenreading.activity.EditTrackInfoActivity;
import com.study.listenreading.activity.FileBrowserActivity;
import com.study.listenreading.activity.HeadIconActivity;
import com.study.listenreading.activity.MethodFragmentActivity;
import com.study.listenreading.activity.MethodsActivity;
import com.study.listenreading.activity.MyDownActivity;
import com.study.listenreading.activity.MyMethorActivity;
import com.study.listenreading.activity.OtherResouerActivity;
import com.study.listenreading.activity.PlayActivity;
import com.study.listenreading.activity.PlayListActivity;
import com.study.listenreading.activity.RcdedDailyActivity;
import com.study.listenreading.activity.RepaetListActivity;
import com.study.listenreading.activity.RepeatActivity;
import com.study.listenreading.activity.SearchActivity;
import com.study.listenreading.activity.SelectPhotoActivity;
import com.study.listenreading.activity.SettingsActivity2;
import com.study.listenreading.activity.TimingSwitchActivity;
import com.study.listenreading.activity.TrackListActivity;
import com.study.listenreading.activity.TwoStageFragmentActivity;
import com.study.listenreading.activity.UserInfoActivity;
import com.study.listenreading.activity.WebViewActivity;
import com.study.listenreading.bean.MainCateInfoVo;
import com.study.listenreading.bean.MethodsLearningVo;
import com.study.listenreading.bean.TrackListVo;
import com.study.listenreading.bean.UserInfoVo;
import com.study.listenreading.fragment.MoreCateFragment;
import com.study.listenreading.fragment.ReadListActivity;
import com.study.listenreading.login.LoginActivity;
import com.study.listenreading.register.EditBirthdayActivity;
import com.study.listenreading.register.EditIntroActivity;
import com.study.listenreading.register.GetCodeActivity;
import com.study.listenreading.register.ProtocolActivity;
import com.study.listenreading.register.PwdFindActivity;
import com.study.listenreading.register.PwdRetrievalActivity;
import com.study.listenreading.register.RegisterActivity;
import com.study.listenreading.register.SelectBirthdayActivity;
import com.study.listenreading.register.SelectCityActivity;
import com.study.listenreading.register.SetNameActivity;
import com.study.listenreading.register.SetPwdActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 跳转界面的工具类
 */

public class JumpUtils {

    /**
     * 启动Activity
     *
     * @param context
     * @param intent
     */
    public static void startActivity(Context context, Intent intent) {
        // Starts the intent unchanged, with no flags added, so a caller passing a non-Activity
        // context must set any task flags on the intent itself.
        context.startActivity(intent);
    }
    /**
     * 启动Activity
     */
    public static void startActivity(Context context, Intent intent, boolean isFinish) {
        // When isFinish is true, the calling screen finishes right after the launch, so back does
        // not return to it. The Activity cast runs only in that case, so a plain Context is enough
        // when isFinish is false.
        context.startActivity(intent);
        if (isFinish) {
            ((Activity) context).finish();
        }
    }

    /**
     * 跳转到主界面
     *
     * @param context
     */
    public static void startMainActivity(Context context) {
        // CLEAR_TASK only takes effect together with NEW_TASK. Combined, they remove every screen
        // in the current task and make Main2Activity its root, so back leaves the app instead of
        // returning to earlier screens.
        Intent intent = new Intent(context, Main2Activity.class);
        //用于清空退出Activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转到登录界面
     *
     * @param context
     */
    public static void startLoginActivity(Context context) {
        // Same task clearing as startMainActivity; startForLogin opens the same screen without
        // flags, keeping the current screens underneath.
        Intent intent = new Intent(context, LoginActivity.class);
        //用于清空退出Activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 注册页面
     *
     * @param context
     * @param phoneNum
     */
    public static void startRegisterActivity(Context context, String phoneNum) {
        Intent intent = new Intent(context, RegisterActivity.class);
        // The number goes under "tel", while the other registration screens receive it under
        // "phoneNum".
        intent.putExtra("tel", phoneNum);
        context.startActivity(intent);
    }

    /**
     * 设置密码界面
     *
     * @param context
     * @param phoneNum
     * @param code 用户输入的短信验证码，注册时由服务器核对
     */
    public static void startSetPwdActivity(Context context, String phoneNum, String code) {
        Intent intent = new Intent(context, SetPwdActivity.class);
        // The number and the SMS code are handed on unchanged; this helper checks neither.
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    /**
     * 碎片化学习
     *
     * @param context
     */
    public static void startAnyTimeActivity(Context context) {
        Intent intent = new Intent(context, AnytimeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 设置用户的名字
     *
     * @param context
     * @param phoneNum
     * @param type     标识从那个界面跳转过来
     */
    public static void startSetNameActivity(Context context, String phoneNum, int type) {
        Intent intent = new Intent(context, SetNameActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        // type is sent as a String, so 1 becomes "1", matching startSetName's literal "2".
        // SetNameActivity must therefore read it with getStringExtra.
        intent.putExtra("type", type + "");
        context.startActivity(intent);
    }


    /**
     * 用户中心跳过去设置名字
     */
    public static void startSetName(Context context, int requestCode) {
        // No phoneNum extra is sent here. The result comes back to the calling Activity's
        // onActivityResult under requestCode.
        Intent intent = new Intent(context, SetNameActivity.class);
        intent.putExtra("type", "2");     //个人中心
        ((Activity) context).startActivityForResult(intent, requestCode);
    }


    /**
     * 找回密码界面
     *
     * @param context
     */
    public static void startFindPwdActivity(Context context) {
        Intent intent = new Intent(context, PwdFindActivity.class);
        context.startActivity(intent);
    }

    /**
     * 设置获取验证码界面界面
     *
     * @param context
     * @param phoneNum
     */
    public static void startGetCodeActivity(Context context, String phoneNum) {
        Intent intent = new Intent(context, GetCodeActivity.class);
        // Uses the same "phoneNum" key as startPwdRetrievalActivity.
        intent.putExtra("phoneNum", phoneNum);
        context.startActivity(intent);
    }

    /**
     * 设置验证码界面界面
     *
     * @param context
     * @param phoneNum
     */
    public static void startPwdRetrievalActivity(Context context, String phoneNum) {
        Intent intent = new Intent(context, PwdRetrievalActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        context.startActivity(intent);
    }

    /**
     * 跳转更多专辑界面
     *
     * @param context
     */
    public static void startMoreCateActivity(Context context) {
        Intent intent = new Intent(context, MoreCateFragment.class);
        context.startActivity(intent);
    }

    /**
     * 播放界面
     *
     * @param context
     */
    public static void startPlayActivity(Context context) {
        Intent intent = new Intent(context, PlayActivity.class);
        context.startActivity(intent);
    }

    /**
     * 重复听跳转界面
     *
     * @param context
     */
    public static void startRepeatActivity(Context context) {
        Intent intent = new Intent(context, RepeatActivity.class);
        context.startActivity(intent);
    }
    /**
     * 播放列表
     *
     * @param context
     * @param Identifi
     */
    public static void startPlayListActivity(Context context, String Identifi) {
        Intent intent = new Intent(context, PlayListActivity.class);
        // startForPlayListActivity opens the same screen without this extra, so PlayListActivity
        // must handle a missing "Identifi", which reads as null.
        intent.putExtra("Identifi", Identifi);
        context.startActivity(intent);
    }

    /**
     * 跳转页面
     *
     * @param context
     * @param trackListVo
     */
    public static void startTrackListActivity(Context context, TrackListVo trackListVo, int tid) {
        Intent intent = new Intent(context, TrackListActivity.class);
        // putExtra accepts TrackListVo only because it is Serializable or Parcelable; tid is sent
        // as an int.
        intent.putExtra("trackVo", trackListVo);
        intent.putExtra("tid", tid);
        context.startActivity(intent);
    }

    /**
     * 编辑专辑的信息
     *
     * @param context
     * @param trackListVo
     */
    public static void startEditTrackListActivity(Context context, TrackListVo trackListVo, String type) {
        // type goes as a String. Result code 1001 is shared with startFileActivity and
        // startTimingSwitch, so a screen that opens more than one of them must tell their results
        // apart by other means.
        Intent intent = new Intent(context, EditTrackInfoActivity.class);
        intent.putExtra("trackVo", trackListVo);
        intent.putExtra("type", type);
        ((Activity) context).startActivityForResult(intent, 1001);
    }

    /**
     * 跳转到领域界面
     *
     * @param context
     */
    public static void startMethodsActivity(Context context) {
        // Opens MethodFragmentActivity; MethodsActivity is opened by startMethodsInfoActivity
        // instead.
        Intent intent = new Intent(context, MethodFragmentActivity.class);
        context.startActivity(intent);
    }

    /**
     *  方法详情
     * @param context
     * @param learningVo   方法信息
     * @param mid   方法ID
     */
    public static void startMethodsInfoActivity(Context context, MethodsLearningVo learningVo,String mid) {
        Intent intent = new Intent(context, MethodsActivity.class);
        // Both the method object and its id are sent, under "methodsVo" and "methodsId"; the id
        // travels as a String.
        intent.putExtra("methodsVo", learningVo);
        intent.putExtra("methodsId", mid);
        context.startActivity(intent);
    }

    /**
     * 作者界面
     *
     * @param context
     * @param authorId
     */
    public static void startAuthorActivity(Context context, String authorId) {
        Intent intent = new Intent(context, AuthorActivity.class);
        // The key is all lower case: "authorid".
        intent.putExtra("authorid", authorId);
        context.startActivity(intent);
    }
    /**
     * 个人领域
     *
     * @param context
     */
    public static void startMyMethodsActivity(Context context) {
        Intent intent = new Intent(context, MyMethorActivity.class);
        context.startActivity(intent);
    }
    /**
     * 二级分类界面
     *
     * @param context
     */
    public static void startTwoCateActivity(Context context,String name,String cateId) {
        Intent intent = new Intent(context, TwoStageFragmentActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("cateId",cateId);
        context.startActivity(intent);
    }

    /**
     * 批量下载界面
     *
     * @param context
     */
    public static void startBatchDownActivity(Context context, List<MainCateInfoVo.Data> resouer) {
        Intent intent = new Intent(context, BatchDownloadActivity.class);
        // The cast picks the Serializable overload of putExtra. It works only when the runtime
        // list, such as an ArrayList, and every MainCateInfoVo.Data in it are Serializable, since
        // the extras are serialized when the activity starts.
        intent.putExtra("resouer", (Serializable) resouer);
        context.startActivity(intent);
    }
    /**
     * 重复听列表
     *
     * @param context
     */
    public static void startRepeatListActivity(Context context) {
        Intent intent = new Intent(context, RepaetListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 添加文章
     */
    public static void startAddSongActivity(Context context, String tid, String type) {
        Intent intent = new Intent(context, AddSongActivity.class);
        // tid is a String here, while startTrackListActivity sends it as an int, so each target
        // must use its own getter.
        intent.putExtra("tid", tid);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void startMyDownActivity(Context context, int type) {
        Intent intent = new Intent(context, MyDownActivity.class);
        // The int is stored under "select", not "type".
        intent.putExtra("select", type);
        context.startActivity(intent);
    }

    public static void startProtocolActivity(Context context) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        context.startActivity(intent);
    }

    public static void startFileActivity(Context context) {
        // Started for result with the shared code 1001, so the outcome returns to the calling
        // Activity's onActivityResult.
        Intent intent = new Intent(context, FileBrowserActivity.class);
        ((Activity) context).startActivityForResult(intent, 1001);
    }

    public static void startAboutMethodsActivity(Context context) {
        Intent intent = new Intent(context, AboutMethodsActivity.class);
        context.startActivity(intent);
    }

    public static void startAnyTimeSetting(Context context) {
        Intent intent = new Intent(context, AnyTimeSettingActivity.class);
        context.startActivity(intent);
    }

    public static void startAnyTimeCommend(Context context, String timeLeng) {
        Intent intent = new Intent(context, AnyTimeCommendActivity.class);
        // The length is passed as a String under "timeLength".
        intent.putExtra("timeLength", timeLeng);
        context.startActivity(intent);
    }

    /**
     * 分类资源界面
     */
    public static void startCateResoure(Context context, String catename, String cateid) {
        Intent intent = new Intent(context, OtherResouerActivity.class);
        // Keys are lower case here ("catename", "cateid"), unlike "cateId" in
        // startTwoCateActivity.
        intent.putExtra("catename", catename);
        intent.putExtra("cateid", cateid);
        context.startActivity(intent);
    }
    /**
     * 播放列表界面
     *
     * @param context
     */
    public static void startForPlayListActivity(Context context) {
        Intent intent = new Intent(context, PlayListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 每日推荐
     *
     * @param context
     */
    public static void startForRcdedDailyActivity(Context context) {
        Intent intent = new Intent(context, RcdedDailyActivity.class);
        context.startActivity(intent);
    }
    public static void startForReadListActivity(Context context) {
        Intent intent = new Intent(context, ReadListActivity.class);
        context.startActivity(intent);
    }

    public static void startForWebViewActivity(Context context, String url) {
        // The page address goes under "url"; startSuggestBack uses the same key.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 搜索界面
     */
    public static void startForSearch(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * 登录界面
     */
    public static void startForLogin(Context context) {
        // No flags are set, so login opens on top of the current screen and back returns to it.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void startCreatePlan(Context context) {
        Intent intent = new Intent(context, CreatePlanActivity.class);
        // Goes through startActivity with isFinish false, so the current screen stays. The
        // transition override must directly follow the start call. It gives slide_bottom_in as the
        // enter animation and 0, meaning none, for the screen underneath.
        JumpUtils.startActivity(context, intent, false);
        ((Activity) context).overridePendingTransition(R.anim.slide_bottom_in, 0);
    }

    public static void startUserInfoCheck(Context context, int code){
        // With no stored user info the login screen opens instead, and code is dropped because
        // login is not started for a result.
        UserInfoVo userInfo = UserUtils.getUserInfo(context);
        if (userInfo == null){
            JumpUtils.startForLogin(context);
        }else{
            JumpUtils.startUserInfo(context, code);
        }
    }

    public static void startUserInfo(Context context, int code) {
        // The code decides which onActivityResult branch in the caller handles the return.
        Intent intent = new Intent(context, UserInfoActivity.class);
        ((Activity) context).startActivityForResult(intent, code);
    }

    public static void startSettings(Context context) {
        Intent intent = new Intent(context, SettingsActivity2.class);
        JumpUtils.startActivity(context, intent, false);
    }

    public static void startTimingSwitch(Context context) {
        // Uses the shared code 1001 and the same bottom slide-in as startCreatePlan.
        Intent intent = new Intent(context, TimingSwitchActivity.class);
        ((Activity) context).startActivityForResult(intent, 1001);
        ((Activity) context).overridePendingTransition(R.anim.slide_bottom_in, 0);
    }

    public static void startDownSettings(Context context) {
        Intent intent = new Intent(context, DownSettingsActivity.class);
        JumpUtils.startActivity(context, intent, false);
    }

    public static void startSuggestBack(Context context) {
        // Opens a fixed feedback form in WebViewActivity through the same "url" key as
        // startForWebViewActivity.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", "http://feedback.example/web/formview/5934f3bee7aea93340edf5bc");
        JumpUtils.startActivity(context, intent, false);
    }

    public static void call(Context context, String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in, so "123" becomes tel:123.
        // The user still places the call, and no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        JumpUtils.startActivity(context, intent, false);
    }

    public static void startAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        JumpUtils.startActivity(context, intent, false);
    }

    public static void startEditIntro(Context context, int code){
        // Started for result with the caller's code, like startEditBirthday, startSelectBirthday
        // and startSelectArea below.
        Intent intent = new Intent(context, EditIntroActivity.class);
        ((Activity)context).startActivityForResult(intent, code);
    }

    public static void startEditBirthday(Context context, int code){
        Intent intent = new Intent(context, EditBirthdayActivity.class);
        ((Activity)context).startActivityForResult(intent, code);
    }

    public static void startSelectBirthday(Context context, int code) {
        // Same as startEditBirthday, plus the bottom slide-in animation.
        Intent intent = new Intent(context, SelectBirthdayActivity.class);
        ((Activity) context).startActivityForResult(intent, code);
        ((Activity) context).overridePendingTransition(R.anim.slide_bottom_in, 0);
    }

    public static void startSelectArea(Context context, int code) {
        Intent intent = new Intent(context, SelectCityActivity.class);
        ((Activity) context).startActivityForResult(intent, code);
    }

    public static void startHeadIconActivity(Context context, String icon) {
        Intent intent = new Intent(context, HeadIconActivity.class);
        // Sends the icon address under "imgurl".
        intent.putExtra("imgurl", icon);
        JumpUtils.startActivity(context, intent, false);
    }

    public static void startSelectPhotoActivity(Context context, int type) {
        Intent intent = new Intent(context, SelectPhotoActivity.class);
        // type is sent as a String, so 2 becomes "2". The result returns under code 1003, which no
        // other helper here uses.
        intent.putExtra("type", "" + type);
        ((Activity) context).startActivityForResult(intent, 1003);
    }
}
