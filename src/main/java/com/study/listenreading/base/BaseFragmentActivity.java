/*
 * Base class for activities that host support Fragments. It mirrors BaseActivity's lifecycle:
 * onCreate prepares the preferences, animation and status-bar helper, then starts and binds the
 * playback service. onResume registers the activity as current. onDestroy releases the status-bar
 * helper and unbinds. setTip switches a loading area into its failed state.
 */
package com.study.listenreading.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.study.listenreading.R;
import com.study.listenreading.service.MedioPlay;
import com.study.listenreading.utils.MyActivityManager;

/**
 * 描述:装载Fragment的Activity基类，绑定播放服务
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected Context context;
	protected Gson gson = new Gson();
	protected SharedPreferences preferences;
	protected MedioPlay.MyBinder myBinder; // 播放服务，绑定成功后才不为空
	protected ImmersionBar mImmersionBar; // 沉浸式状态栏，子类设置颜色后init
	protected Animation animation; // 加载中的旋转动画

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			myBinder = (MedioPlay.MyBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			myBinder = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Only created here; subclasses choose the colors and call init.
		mImmersionBar = ImmersionBar.with(this);
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		animation = AnimationUtils.loadAnimation(context, R.anim.progress_round);
		animation.setInterpolator(new LinearInterpolator());
		// 先启动再绑定，界面关闭后服务继续播放
		Intent intent = new Intent(context, MedioPlay.class);
		// Starting before binding keeps playback alive after this activity unbinds in onDestroy.
		startService(intent);
		bindService(intent, conn, BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the shared current-activity record pointing at the screen in front.
		MyActivityManager.getInstance().setCurrentActivity(this);
	}

	/**
	 * 加载失败：停止加载动画，显示失败图片和提示
	 */
	protected void setTip(String tip, TextView tipText, ImageView tipImg) {
		tipText.setText(tip);
		tipText.setTextColor(getResources().getColor(R.color.login_error_tip_color));
		// The spinning animation is cleared before the image is swapped, so the error icon does
		// not keep rotating.
		tipImg.clearAnimation();
		tipImg.setImageResource(R.drawable.icon_loading_erro);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mImmersionBar.destroy();
		// Balances the bindService in onCreate; the service stays alive because it was also
		// started.
		unbindService(conn);
	}
}
