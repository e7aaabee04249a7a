/*
 * Base class for plain activities. onCreate prepares the shared helpers (preferences, database,
 * spinner animation) and starts and binds the playback service. onDestroy unbinds it again.
 * Subclasses register their error text, code field and code button through the inItError,
 * inItCodeEdit and inItGetCodeBtn methods. showTip, TimeCount and the SMS observer then act on
 * those views. The static codeTimel lets every screen see whether a code countdown is still
 * running.
 */
package com.study.listenreading.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.study.listenreading.R;
import com.study.listenreading.bean.MedioVo;
import com.study.listenreading.service.MedioPlay;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.MyActivityManager;
import com.study.listenreading.utils.NetUtils;
import com.study.listenreading.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述:Activity基类，绑定播放服务，提供公共的提示、标题栏、验证码等方法
 */
public class BaseActivity extends Activity {
	protected Context context;
	protected Gson gson = new Gson();
	protected SharedPreferences preferences;
	protected SharedPreferences.Editor editor;
	protected DbUtils db;
	/**
	 * Set asynchronously by the connection callback, so it is still null during the first onCreate
	 * and can become null again if the service disconnects.
	 */
	protected MedioPlay.MyBinder myBinder; // 播放服务，绑定成功后才不为空
	protected Animation animation; // 加载中的旋转动画
	protected Drawable drawable;
	protected Intent intent;
	private Dialog progressDialog;

	/** 验证码倒计时剩余毫秒，各界面共用，用来判断上一次的倒计时是否还在进行 */
	protected static long codeTimel = 0;
	/**
	 * A 60-second countdown that ticks every second. It is never started here, so subclasses call
	 * time.start() after requesting a code.
	 */
	protected TimeCount time = new TimeCount(60000, 1000);
	private TextView errorTip; // 错误提示
	private EditText codeEdit; // 验证码输入框
	private TextView getCodeBtn; // 获取验证码按钮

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
		// The "user" preferences file is the same one BaseFragment and BaseFragmentActivity open.
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		editor = preferences.edit();
		db = DbUtils.create(context, "listenreading_db");
		animation = AnimationUtils.loadAnimation(context, R.anim.progress_round);
		animation.setInterpolator(new LinearInterpolator());
		// 先启动再绑定，界面关闭后服务继续播放
		Intent intent = new Intent(context, MedioPlay.class);
		startService(intent);
		bindService(intent, conn, BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resumed screen records itself as the current activity, so the most recently resumed
		// one is always the one recorded.
		MyActivityManager.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This call balances the bindService in onCreate. The service keeps running afterwards
		// because it was also started.
		unbindService(conn);
	}

	protected DbUtils getdb() {
		// Falls back to opening the database when db has not been assigned, for example before
		// onCreate.
		return db == null ? DbUtils.create(context, "listenreading_db") : db;
	}

	/**
	 * 标题栏：标题文字、右侧按钮的显示状态，返回键和右侧按钮的点击监听
	 */
	protected void setTitleLayout(View.OnClickListener listener, int title, int rightVisibility) {
		((TextView) findViewById(R.id.title_layout_title)).setText(title);
		findViewById(R.id.title_layout_right).setVisibility(rightVisibility);
		findViewById(R.id.title_layout_right).setOnClickListener(listener);
		findViewById(R.id.title_layout_back_black).setOnClickListener(listener);
	}

	/**
	 * 显示加载框
	 */
	public void startProgress() {
		// One dialog per activity is created on first use and reused, so repeated calls only show
		// it again.
		if (progressDialog == null) {
			progressDialog = new Dialog(context, R.style.CustomProgressDialog);
			progressDialog.setContentView(R.layout.customprogressdialog);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	/**
	 * 关闭加载框
	 */
	public void stopProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 提示获取信息失败
	 */
	protected void showGetInfoFaile() {
		ToastUtils.show(context, getString(R.string.failed_to_obtain_information), 3000);
	}

	/**
	 * 提示网络连接失败
	 */
	protected void showNetFaile() {
		ToastUtils.show(context, getString(R.string.net_connect_fail), 3000);
	}

	/**
	 * 提示获取信息失败，需重启
	 */
	protected void showInfoFaile() {
		ToastUtils.show(context, getString(R.string.failed_to_obtain_restart), 3000);
	}

	/**
	 * 列表底部：没有更多数据
	 */
	protected void setNotOther(TextView tipText, ProgressBar tipProg) {
		tipText.setText("没有其他的了");
		tipProg.setVisibility(View.GONE);
	}

	/**
	 * 列表底部：网络连接失败
	 */
	protected void setNetFaile(TextView tipText) {
		tipText.setText("网络连接失败！");
	}

	/**
	 * 是否有网络
	 */
	protected boolean GetNetState() {
		return NetUtils.getNetWorkState(context) != NetUtils.NETWORK_NONE;
	}

	/**
	 * 播放单个音频；正在播放的就切换播放/暂停
	 * 
	 * @param isJump
	 *            是否跳转到播放界面
	 */
	public void playSingle(MedioVo media, boolean isJump) {
		// A different audio id replaces the play list with this single item and starts it. The
		// same id only toggles play and pause. playThisMedia and setSeveralToPlay receive the id
		// as a String.
		if (!media.getAudioId().equals(myBinder.getPlayId())) {
			myBinder.setPlayList(media);
			myBinder.playThisMedia(media.getAudioId() + "");
			myBinder.setSeveralToPlay(media.getAudioId() + "");
			if (isJump) {
				JumpUtils.startPlayActivity(context);
			}
		} else {
			myBinder.setPlayState();
		}
	}

	/******************************** 错误提示、验证码 ********************************/

	protected void inItError(int id) {
		errorTip = (TextView) findViewById(id);
	}

	protected void inItCodeEdit(int id) {
		codeEdit = (EditText) findViewById(id);
	}

	protected void inItGetCodeBtn(int id) {
		getCodeBtn = (TextView) findViewById(id);
	}

	/**
	 * 显示错误提示，空串或null隐藏（INVISIBLE，不改变布局）
	 */
	protected void showTip(String tip) {
		// INVISIBLE keeps the tip's space in the layout, so the fields below do not jump when it
		// appears.
		if (tip == null || tip.equals("")) {
			errorTip.setVisibility(View.INVISIBLE);
		} else {
			errorTip.setVisibility(View.VISIBLE);
			errorTip.setText(tip);
		}
	}

	/**
	 * 验证码倒计时，倒计时中获取按钮不可点
	 */
	public class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Stored in the static field so other screens can tell a countdown is still running.
			codeTimel = millisUntilFinished;
			getCodeBtn.setEnabled(false);
			getCodeBtn.setBackgroundResource(R.drawable.get_code_btn_notclick_shape);
			// Integer division drops the remainder: 45300 ms left shows "45秒后重新获取".
			getCodeBtn.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}

		@Override
		public void onFinish() {
			// Resetting codeTimel to 0 marks that no countdown is in progress.
			codeTimel = 0;
			getCodeBtn.setEnabled(true);
			getCodeBtn.setBackgroundResource(R.drawable.get_code_btn_shape);
			getCodeBtn.setText("重新获取");
		}
	}

	/**
	 * 监听短信，收到验证码短信时自动填入验证码输入框
	 */
	protected ContentObserver content = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			// The inbox is sorted by date descending, so moveToFirst lands on the newest message.
			Cursor cursor = getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "body" }, null, null, "date desc");
			if (cursor == null) {
				return;
			}
			if (cursor.moveToFirst() && codeEdit != null) {
				// Takes the first run of 4 to 6 digits: "验证码 483920，5分钟内有效" fills 483920, and a
				// 7-digit run yields its first six digits.
				Matcher matcher = Pattern.compile("\\d{4,6}").matcher(cursor.getString(0));
				if (matcher.find()) {
					codeEdit.setText(matcher.group());
				}
			}
			// The cursor is closed only when it was returned non-null; the null case returned
			// early above.
			cursor.close();
		}
	};
}
