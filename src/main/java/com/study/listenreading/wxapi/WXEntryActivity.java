/*
 * Receives WeChat SDK results for login and for sharing. A granted login runs three asynchronous
 * requests in turn: the code is traded for an access token and openid, the token fetches the
 * profile, and the profile is posted to the app's server. A success reply there saves the user and
 * opens the main screen. A progress dialog is started before the first request and is stopped on
 * each failure and after the server reply.
 */
package com.study.listenreading.wxapi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.UserInfoVo;
import com.study.listenreading.bean.WXAccessTokenVo;
import com.study.listenreading.bean.WXVo;
import com.study.listenreading.login.LoginActivity;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.utils.UserUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信登录接口
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    public IWXAPI WXapi;
    /**
     * Compared with baseResp.getType() to tell a login result from a share result.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; // 登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; // 微信分享
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    private HttpUtils http = new HttpUtils();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.transparent)
                .init();
        // The API object is created and registered here before handleIntent uses it; handleIntent
        // passes the incoming result to onReq or onResp.
        registToWX();
        WXapi.handleIntent(getIntent(), this);
    }
    /**
     * 注册微信
     */
    private void registToWX() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        WXapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        // 将应用的appId注册到微信
        WXapi.registerApp(WX_APP_ID);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 用户拒绝授权
                finish();
            case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
                // 区分分享和登陆
                if (RETURN_MSG_TYPE_SHARE == baseResp.getType()) {
                    ToastUtils.show(this, "取消分享");
                } else {
                    ToastUtils.show(this, "取消登录");
                }
               if(LoginActivity.instance != null){
                   LoginActivity.instance.stopProgressDialog();
               }
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK: // 用户同意
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        // 用户换取access_token的code，仅在ErrCode为0时有效
                        String code = ((SendAuth.Resp) baseResp).code;
                        getAccess_token(code);
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        ToastUtils.show(WXEntryActivity.this, "微信分享成功");
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * 获取openid accessToken值用于后期操作
     *
     * @param code 请求码
     */
    private void getAccess_token(String code) {
        startProgress();
        // The app id, secret and code are joined into the query as they are, and the grant type is
        // authorization_code.
        String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + WX_APP_ID
                + "&secret="
                + WX_APP_SECRET
                + "&code="
                + code
                + "&grant_type=authorization_code";
        Log.e("asd","获取accessToken和openid");
        http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                WXAccessTokenVo accessTokenVo = new Gson().fromJson(responseInfo.result, WXAccessTokenVo.class);
                Log.i("asd", "获取Access_token：");
                // Gson gives null for an empty reply, and then the profile request is not made.
                if (accessTokenVo == null) {
                    return;
                }
                String access_token = accessTokenVo.getAccess_token();//获取到的凭证
                String openid = accessTokenVo.getOpenid();//用户唯一标识
                // 获取用户个人信息
                getUserMesg(access_token, openid);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                stopProgressDialog();
            }
        });
    }

    private void getUserMesg(String access_token, String openid) {
        // The token and openid from the first reply are the only inputs to the profile request.
        String path = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        Log.e("asd","获取微信个人信息链接");
        http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
            @Override
            public void onStart() {


            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("asd", "获取用户信息：" + responseInfo.result);
                WXVo vo = new Gson().fromJson(responseInfo.result, WXVo.class);
                postThisWXUser(vo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                stopProgressDialog();
            }
        });
    }

    /**
     * 此方法向后台服务器请求注册
     *
     * @param vo 微信返回实体
     */
    private void postThisWXUser(WXVo vo) {
        // Copies the profile into form fields for the app's server; sex is a number, so it is
        // turned into a string.
        Map<String, String> map = new HashMap<>();
        map.put("openid", vo.getOpenid());
        map.put("nickname", vo.getNickname());
        map.put("sex", vo.getSex() + "");
        map.put("headimgurl", vo.getHeadimgurl());
        map.put("unionid", vo.getUnionid());
        com.study.listenreading.utils.HttpUtils.doPost(this, HttpUrl.URL_WX_USERINFO, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s != null) {
                    try {
                        Log.i("asd", "微信登录：" + s);
                        ActionJSONResult jsonResult = new Gson().fromJson(s, ActionJSONResult.class);
                        // Only a "success" status leads to parsing the results as user info,
                        // saving it and opening the main screen.
                        if (jsonResult != null && jsonResult.getStatus().equals("success")) {
                            UserInfoVo vo = new Gson().fromJson(jsonResult.getResults(), UserInfoVo.class);
                            if (vo != null) {
                                UserUtils.saveUserInfo(WXEntryActivity.this, vo);
                                JumpUtils.startMainActivity(WXEntryActivity.this);
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("asd", "微信用户信息解析错误" );
                    }
                }
                // Whatever the reply held, including a parse exception that is only logged, the
                // dialog is stopped and the activity closed here.
                stopProgressDialog();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error only stops the dialog; the activity stays open.
                stopProgressDialog();
            }
        });
    }
}
