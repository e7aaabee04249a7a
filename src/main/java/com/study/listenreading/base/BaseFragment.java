/*
 * Base class for fragments, with lazy loading. onAttach stores the context, and onCreate uses it
 * to prepare helpers and bind the playback service. fetchData runs at most once, when both the
 * view is ready (onActivityCreated) and the fragment is visible (setUserVisibleHint). Either event
 * may come first, so both call prepareFetchData. onDestroy releases the status bar helper and
 * unbinds the service.
 */
package com.study.listenreading.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.lidroid.xutils.DbUtils;
import com.study.listenreading.R;
import com.study.listenreading.service.MedioPlay;
import com.study.listenreading.utils.ToastUtils;

/**
 * 描述:Fragment基类，绑定播放服务；fetchData在界面建好且对用户可见时执行一次（懒加载）
 */
public class BaseFragment extends Fragment {
	protected Context context;
	protected Gson gson = new Gson();
	protected SharedPreferences preferences;
	protected DbUtils db;
	protected MedioPlay.MyBinder myBinder; // 播放服务，绑定成功后才不为空
	protected ImmersionBar mImmersionBar; // 沉浸式状态栏，子类设置颜色后init
	protected Animation animation; // 加载中的旋转动画

	/**
	 * The two flags make the fetch gate order-independent and one-shot for the life of the
	 * fragment instance.
	 */
	private boolean isViewInitiated; // 界面已建好
	private boolean isDataInitiated; // 数据已加载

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
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreate, so context is ready for the preference, database and
		// binding calls there.
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImmersionBar = ImmersionBar.with(this);
		preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		db = DbUtils.create(context, "listenreading_db");
		animation = AnimationUtils.loadAnimation(context, R.anim.progress_round);
		animation.setInterpolator(new LinearInterpolator());
		// Unlike the activities, the fragment only binds. The service therefore keeps running only
		// if something else has started it.
		context.bindService(new Intent(context, MedioPlay.class), conn, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isViewInitiated = true;
		prepareFetchData();
	}

	/**
	 * ViewPager切换时调用；不在ViewPager中的Fragment始终可见
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		prepareFetchData();
	}

	private void prepareFetchData() {
		// A page in a ViewPager that becomes visible before its view exists waits until
		// onActivityCreated. A page built off-screen waits until it is swiped to. Either way the
		// fetch fires once, because isDataInitiated is set before fetchData is called.
		if (getUserVisibleHint() && isViewInitiated && !isDataInitiated) {
			isDataInitiated = true;
			fetchData();
		}
	}

	/**
	 * 抓取数据，子类按需重写
	 */
	public void fetchData() {
	}

	/**
	 * 此版本的support库没有子Fragment管理器，嵌套的Fragment由所在Activity的管理器管理
	 */
	public FragmentManager getChildFragmentManager() {
		// Fragments placed through this manager are owned by the host activity, not by this
		// fragment.
		return getFragmentManager();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mImmersionBar.destroy();
		// The unbind uses the same context that was bound in onCreate.
		context.unbindService(conn);
	}

	protected DbUtils getdb() {
		return db == null ? DbUtils.create(context, "listenreading_db") : db;
	}

	/**
	 * 提示获取信息失败
	 */
	protected void showGetInfoFaile() {
		ToastUtils.show(context, context.getString(R.string.failed_to_obtain_information), 3000);
	}

	/**
	 * 提示网络连接失败
	 */
	protected void showNetFaile() {
		ToastUtils.show(context, context.getString(R.string.net_connect_fail), 3000);
	}
}
