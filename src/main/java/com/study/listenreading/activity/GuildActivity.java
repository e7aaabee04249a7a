/*
 * Shows a splash screen that routes the user after a fixed two-second delay. While it waits, it
 * asks the server for a start image and shows it only if the reply passes every check. When the
 * delay ends, startNextScreen picks the main or login screen. If the user is not logged in, it
 * first tries to import user info from an external content provider, then closes the splash. The
 * image request never holds up or changes the navigation. onDestroy cancels the pending jump.
 */
package com.study.listenreading.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.study.listenreading.R;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.OnlineConfig;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.StringUtil;
import com.study.listenreading.utils.UserProviderUtil;
import com.study.listenreading.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class GuildActivity extends Activity{

	/**
	 * Created while the activity is constructed on the main thread, so the delayed runnable also
	 * runs there.
	 */
	private Handler mHandler = new Handler();
	private ImageView startpicImg;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImmersionBar.with(this)
				.transparentBar()
				.init();
		setContentView(R.layout.activity_guild);
		context = this;
		initView();
		postStartPicData();
		// The 2000 ms timer starts right after the image request is sent and does not wait for its
		// reply, so a slow or failed request only affects what is shown.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startNextScreen();
			}
		}, 2000);
	}

	private void startNextScreen(){
		// Logged in goes to main. Otherwise the provider is queried: no data goes to login, and
		// data is saved before login state is checked again, because saved info alone may still
		// not count as logged in.
		if(!UserUtils.isLogin(context)){
			if(UserProviderUtil.getcontentQuery(getContentResolver(),"content://com.study.pumpkinphone.provider.UserContentProvider") == null){
				JumpUtils.startLoginActivity(context);
			}else{
				// The provider is queried a second time here instead of reusing the first result.
				UserUtils.saveUserInfo(context,UserProviderUtil.getcontentQuery(getContentResolver(),"content://com.study.pumpkinphone.provider.UserContentProvider"));
				if(UserUtils.isLogin(context)){
					JumpUtils.startMainActivity(context);
				}else{
					JumpUtils.startLoginActivity(context);
				}
			}
		}else{
			JumpUtils.startMainActivity(context);
		}
		// Finishing means pressing back on the next screen does not return here.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 启动页已关闭（如按了返回键）时不再跳转
		mHandler.removeCallbacksAndMessages(null);
	}

	private void initView(){
		startpicImg = (ImageView) findViewById(R.id.start_image);
	}


	/**
	 *广告接口
	 */
	private void postStartPicData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", "pumpkin_listenning");
		HttpUtils.doPost(context, HttpUrl.URL_LOADING_IMG, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(response!= null){
					try {
						ActionJSONResult ajr = new Gson().fromJson(response, ActionJSONResult.class);
						// The results string is parsed again as its own JSON document, but only
						// when the status is exactly "success".
						if(ajr != null && "success".equals(ajr.getStatus())){
							OnlineConfig oc = new Gson().fromJson(ajr.getResults(), OnlineConfig.class);
							// All three conditions must hold: a non-empty value, and remasks
							// present and equal to "1". Otherwise the image's visibility is left
							// as the layout sets it.
							if(oc != null && !StringUtil.isEmpty(oc.getValue()) && oc.getRemasks() != null && oc.getRemasks().equals("1")){
								TilmImgLoaderUtil.displayImage(context, oc.getValue(), startpicImg, TilmImgLoaderUtil.getOptionTrans());
								startpicImg.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}, new Response.ErrorListener() {
			// Request errors are ignored for the same reason.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
