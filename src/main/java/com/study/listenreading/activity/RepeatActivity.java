/*
 * Lets the user mark an A–B repeat interval on the track that the bound player is playing,
 * audition it at a chosen speed and save it to a server. Each resume, inItData polls through
 * mHandler until myBinder is available, then resets A to the track start and B to its end. The
 * seek bar, the ±1/±10 buttons and the popup's ±5 buttons all edit the same leftTime/rightTime
 * seconds, which are converted to milliseconds for the binder. A successful save adds the
 * server-assigned id to the list below, and onDestroy pauses the player and resets its speed to 1.
 */
package com.study.listenreading.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.study.listenreading.R;
import com.study.listenreading.adapter.RepateitemAdapter;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.RepeatItemVo;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.TimeUtils;
import com.study.listenreading.view.RepeatListView;
import com.study.listenreading.view.SeekBarPressure;
import com.study.listenreading.view.SlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @title 复读页面
 */
@SuppressWarnings("deprecation")
public class RepeatActivity extends BaseActivity implements SlideView.OnSlideListener {

	// 按钮
	private Button minusOne, minusTen, addOneTheth, addTenTheth, complete;
	/**
	 * Thumb positions on this bar are percentages of the track (0–100), while leftTime and
	 * rightTime hold seconds, so every change converts between the two using musicSecond.
	 */
	private SeekBarPressure twoWaySeek;
	private TextView leftTimeText, rightTimeText, saveTip;
	private Button intervalBtn;
	/**
	 * 是否调整A点，默认为调整A点
	 */
	private boolean interval = true;
	private boolean isAudition = true;
	private ImageButton controllerBtn, audition;

	// 变量声明
	private double behindThumeProgress, frontThumeProgress;
	// 音频总时长（秒）
	private long musicSecond;

	// 控制面板
	private PopupWindow controllerPop;
	private View controllerView;
	// 控制面板对应的控件
	private ImageView dimissBtn;
	private Button leftMinus, leftAdd, rightMinus, rightAdd;
	private TextView leftText, rightText;
	/**
	 * A and B points in whole seconds; they are multiplied by 1000 wherever the binder or
	 * TimeUtils.Transformation needs milliseconds.
	 */
	private long leftTime, rightTime;
	private RadioButton slowSpeedBtn, normalSpeedBtn, fastSpeedBtn;

	// 复读列表
	private RepeatListView repeatListView;
	private List<RepeatItemVo> reList;
	private RepateitemAdapter repateitemAdapter;
	/**
	 * Kept in step with the speed given to the binder, so a saved item records the speed it was
	 * auditioned at (0.5, 1 or 2).
	 */
	private float playSpeed = 1;//播放倍数

	// 检测绑定服务的次数，若超过20次则提示播放失败
	private int errorCount;
	/**
	 * Message that makes mHandler call inItData again, forming the retry loop while the binder is
	 * still null.
	 */
	private final int LOAD_BIND_COMPLETE = 1001;
	private final int REFRESH_MAIN = 1002;
	// 滑动删除属性
	private SlideView mLastSlideViewWithStatusOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repeat);
		inIt();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on creation, so A and B are reset to the whole track each
		// time the screen returns.
		inItData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("lefttime", leftTimeText.getText().toString());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback and puts the speed back to 1, so the shared player is not left slowed or
		// sped up after this screen closes.
		if (myBinder != null) {
			myBinder.pause();
			myBinder.setPlaySpeed(1);
			myBinder.timIng(0, false);
		}
	}

	private void inIt() {
		inItView();
	}

	private void inItView() {
		((TextView) findViewById(R.id.title_layout_title)).setText("复读");
		((ImageView) findViewById(R.id.title_layout_right_img)).setImageResource(R.drawable.play_list_btn);
		minusOne = (Button) findViewById(R.id.time_minus_one);
		minusTen = (Button) findViewById(R.id.time_minus_ten);
		addOneTheth = (Button) findViewById(R.id.add_one_theth);
		addTenTheth = (Button) findViewById(R.id.add_ten_theth);
		complete = (Button) findViewById(R.id.complete);
		leftTimeText = (TextView) findViewById(R.id.now_time);
		rightTimeText = (TextView) findViewById(R.id.all_time);
		twoWaySeek = (SeekBarPressure) findViewById(R.id.press_seekbar);
		controllerBtn = (ImageButton) findViewById(R.id.controller_btn);
		intervalBtn = (Button) findViewById(R.id.set_interval_btn);
		saveTip = (TextView) findViewById(R.id.save_tip);
		audition = (ImageButton) findViewById(R.id.audition);
		repeatListView = (RepeatListView) findViewById(R.id.repeat_listview);
		findViewById(R.id.title_layout_right_img).setVisibility(View.VISIBLE);
		findViewById(R.id.title_layout_back_red).setVisibility(View.VISIBLE);
		minusOne.setOnClickListener(mOnClickListener);
		minusTen.setOnClickListener(mOnClickListener);
		addOneTheth.setOnClickListener(mOnClickListener);
		addTenTheth.setOnClickListener(mOnClickListener);
		complete.setOnClickListener(mOnClickListener);
		intervalBtn.setOnClickListener(mOnClickListener);
		audition.setOnClickListener(mOnClickListener);
		controllerBtn.setOnClickListener(mOnClickListener);
		findViewById(R.id.title_layout_back_red).setOnClickListener(mOnClickListener);
		findViewById(R.id.title_layout_right_img).setOnClickListener(mOnClickListener);
		twoWaySeek.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
	}

	/**
	 * 初始化内容，播放总时间
	 */
	private void inItData() {
		// Each retry is scheduled 100 ms later and increments errorCount; the 22nd call, made
		// while errorCount is 21, gives up, so failure is reported after about 2.1 s without a
		// binder.
		if (errorCount > 20) {
			showInfoFaile();
		} else {
			if (myBinder == null) {
				mHandler.sendEmptyMessageDelayed(LOAD_BIND_COMPLETE, 100);
				errorCount++;
			} else {
				leftTimeText.setText("00:00");
				leftTime = 0;
				twoWaySeek.setProgressLow(0);
				// 获取总时间的长度（秒）
				musicSecond = myBinder.getDuration() / 1000;
				String musicTime = TimeUtils.secondToTime(musicSecond);
				// Each time the screen shows, A is set to the start and B to the end of the
				// track, in the labels, the seek bar and the times used, so the interval is the
				// whole track.
				rightTime = musicSecond;
				twoWaySeek.setProgressHigh(100);
				rightTimeText.setText(musicTime);// 设置右侧文字区域显示为总时长
			}
		}
	}


	private SeekBarPressure.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBarPressure.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh) {
			// Only caches the dragged positions; they are converted to times and labels in
			// onProgressAfter.
			frontThumeProgress = progressLow;
			behindThumeProgress = progressHigh;
		}

		@Override
		public void onProgressAfter() {
			twoWaySeek.setProgressLow(frontThumeProgress);
			// Percent to seconds: a thumb at 25.0 on a 200 s track gives 50 s, and the cast
			// truncates any fraction.
			leftTime = (long) ((frontThumeProgress / 100d) * musicSecond);
			leftTimeText.setText(TimeUtils.secondToTime(leftTime));
			twoWaySeek.setProgressHigh(behindThumeProgress);
			rightTime = (long) ((behindThumeProgress / 100d) * musicSecond);
			rightTimeText.setText(TimeUtils.secondToTime(rightTime));
		}

		@Override
		public void onProgressBefore() {

		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// 根据标识判断执行哪个过程
			switch (msg.what) {
			case LOAD_BIND_COMPLETE:
				inItData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置控制面板的左侧内容
	 */
	private void setControlLeftTime() {
		// The popup's labels stay null until showControllerPop first runs, so calls from the A/B
		// buttons before then do nothing.
		if (leftText != null) {
			// Transformation takes milliseconds, hence the conversion from seconds.
			leftText.setText(TimeUtils.Transformation(leftTime * 1000, TimeUtils.QUOTES));
		}
	}

	/**
	 * 设置控制面板的右侧内容
	 */
	private void setControlRightTime() {
		if (rightText != null) {
			rightText.setText(TimeUtils.Transformation(rightTime * 1000, TimeUtils.QUOTES));
		}
	}

	/**
	 * 显示控制面板
	 */
	@SuppressLint("NewApi")
	private void showControllerPop() {
		// The view is inflated only once and reused, but closePop nulls the window, so the popup,
		// its lookups and its listeners are rebuilt on each opening.
		if (controllerView == null) {
			controllerView = LinearLayout.inflate(context, R.layout.controller_layout, null);
		}
		if (controllerPop == null && controllerView != null) {
			controllerPop = new PopupWindow(controllerView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
			Drawable drawable = getResources().getDrawable(R.drawable.pop_shape);
			controllerPop.setBackgroundDrawable(drawable);
			controllerPop.setOnDismissListener(mOnDismissListener);
			controllerPop.setAnimationStyle(R.style.RepeatPop);
			dimissBtn = (ImageView) controllerView.findViewById(R.id.dimiss_btn);
			leftMinus = (Button) controllerView.findViewById(R.id.left_minus);
			leftAdd = (Button) controllerView.findViewById(R.id.left_add);
			leftText = (TextView) controllerView.findViewById(R.id.left_time_text);
			rightMinus = (Button) controllerView.findViewById(R.id.right_minus);
			rightAdd = (Button) controllerView.findViewById(R.id.right_add);
			rightText = (TextView) controllerView.findViewById(R.id.right_time_text);
			slowSpeedBtn = (RadioButton) controllerView.findViewById(R.id.slow_speed);
			normalSpeedBtn = (RadioButton) controllerView.findViewById(R.id.normal_speed);
			fastSpeedBtn = (RadioButton) controllerView.findViewById(R.id.fast_speed);
			dimissBtn.setOnClickListener(mOnClickListener);
			leftMinus.setOnClickListener(mOnClickListener);
			leftAdd.setOnClickListener(mOnClickListener);
			rightMinus.setOnClickListener(mOnClickListener);
			rightAdd.setOnClickListener(mOnClickListener);
			slowSpeedBtn.setOnClickListener(mOnClickListener);
			normalSpeedBtn.setOnClickListener(mOnClickListener);
			fastSpeedBtn.setOnClickListener(mOnClickListener);
		}
		setControlLeftTime();
		setControlRightTime();
		// Dims this window to 40% while the panel is open; closePop sets the alpha back to 1.0.
		backgroundAlpha(0.4f);
		controllerPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	// 设置屏幕透明度范围为0.0f-1.0f
	public void backgroundAlpha(float bgAlpha) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			// Dismissing by touching outside the panel or pressing back also ends in closePop, so
			// the dimming is undone on every path.
			closePop();
		}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_layout_back_red:
				finish();
				break;
			case R.id.time_minus_one:
				minusTime(1);
				break;
			case R.id.time_minus_ten:
				minusTime(10);
				break;
			case R.id.add_one_theth:
				addTime(1);
				break;
			case R.id.add_ten_theth:
				addTime(10);
				break;
			case R.id.complete:
				saveRepeat();
				break;
			case R.id.set_interval_btn:
				// The uppercase letter on the button marks the point the ±1/±10 buttons will move
				// after this toggle: "a-B" means B is now adjusted.
				if (interval) {
					intervalBtn.setText("a-B");
				} else {
					intervalBtn.setText("A-b");
				}
				interval = !interval;
				break;
			case R.id.controller_btn:
				showControllerPop();
				break;
			case R.id.audition:
				// Pauses if audio is playing; otherwise plays from A to B, with both points
				// converted to milliseconds.
				if (myBinder.getPlayState()) {
					myBinder.pause();
					audition.setImageResource(R.drawable.audition_btn);
				} else {
					myBinder.playInterval(leftTime * 1000, rightTime * 1000, false);
					audition.setImageResource(R.drawable.repaet_pause);
				}
				break;
			case R.id.dimiss_btn:
				closePop();
				break;
			case R.id.left_minus:
				// The popup steps move A or B directly by 5 s whatever the interval flag says,
				// then refresh the popup's own label.
				leftMinus(5);
				setControlLeftTime();
				break;
			case R.id.left_add:
				leftAdd(5);
				setControlLeftTime();
				break;
			case R.id.right_minus:
				rightMinus(5);
				setControlRightTime();
				break;
			case R.id.right_add:
				rightAdd(5);
				setControlRightTime();

				break;
			case R.id.slow_speed:
				slowSpeedBtn.setChecked(true);
				normalSpeedBtn.setChecked(false);
				fastSpeedBtn.setChecked(false);
				// Radio states are set by hand so that exactly one speed shows as checked.
				playSpeed = 0.5f;
				myBinder.setPlaySpeed(0.5f);
				break;
			case R.id.normal_speed:
				slowSpeedBtn.setChecked(false);
				normalSpeedBtn.setChecked(true);
				fastSpeedBtn.setChecked(false);
				playSpeed = 1.0f;
				myBinder.setPlaySpeed(1f);
				break;
			case R.id.fast_speed:
				slowSpeedBtn.setChecked(false);
				normalSpeedBtn.setChecked(false);
				fastSpeedBtn.setChecked(true);
				playSpeed = 2.0f;
				myBinder.setPlaySpeed(2f);
				break;
			case R.id.title_layout_right_img:
				JumpUtils.startRepeatListActivity(context);
			default:
				break;
			}
		}
	};

	/**
	 * 增加A点或B点的时间
	 * 
	 * @param addtime 增加的秒数
	 */
	private void addTime(int addtime) {
		if (interval) {
			leftAdd(addtime);
		} else {
			rightAdd(addtime);
		}
	}

	/**
	 * 设置复读右侧位置
	 * 
	 * @param addTime 增加的秒数
	 */
	private void rightAdd(int addTime) {
		// Seconds to percent: 10 s on a 200 s track is 10 / (200 / 100) = 5 percent of the bar.
		twoWaySeek.progressHighAdd((double) addTime / ((double) musicSecond / 100));
		rightTime += addTime;
		// B is capped at the track end, e.g. 195 + 10 on a 200 s track stays at 200.
		if (rightTime >= musicSecond) {
			rightTime = musicSecond;
		}
		rightTimeText.setText(TimeUtils.secondToTime(rightTime));
	}

	/**
	 * 设置复读左侧位置
	 * 
	 * @param addTime 增加的秒数
	 */
	private void leftAdd(int addTime) {
		// Uses the same seconds-to-percent step as rightAdd, applied to the low thumb.
		twoWaySeek.progressLowAdd((double) addTime / ((double) musicSecond / 100));
		leftTime += addTime;
		// A is held no later than B, so the interval never becomes negative.
		if (leftTime >= rightTime) {
			leftTime = rightTime;
		}
		leftTimeText.setText(TimeUtils.secondToTime(leftTime));
	}

	/**
	 * 减少A点或B点的时间
	 * 
	 * @param minusTime 减少的秒数
	 */
	private void minusTime(int minusTime) {
		if (interval) {
			leftMinus(minusTime);
		} else {
			rightMinus(minusTime);
		}
	}

	/**
	 * 设置复读右侧位置
	 * 
	 * @param minusTime 减少的秒数
	 */
	private void rightMinus(int minusTime) {
		twoWaySeek.progressHighMinus((double) minusTime / ((double) musicSecond / 100));
		rightTime -= minusTime;
		// Keeps B from moving before A, e.g. A = 30 and B = 35 minus 10 gives B = 30.
		if (rightTime <= leftTime) {
			rightTime = leftTime;
		}
		rightTimeText.setText(TimeUtils.secondToTime(rightTime));
	}

	/**
	 * 设置复读左侧位置
	 * 
	 * @param minusTime 减少的秒数
	 */
	private void leftMinus(int minusTime) {
		twoWaySeek.progressLowMinus(((double) minusTime / ((double) musicSecond / 100)));
		leftTime -= minusTime;
		// A cannot go below the start of the track.
		if (leftTime <= 0) {
			leftTime = 0;
		}
		leftTimeText.setText(TimeUtils.secondToTime(leftTime));
	}

	/**
	 * 保存复读信息
	 */
	private void saveRepeat() {
		// Times are sent in whole seconds and the speed as its float text, e.g. "0.5".
		Map<String, String> map = new HashMap<String, String>();
		map.put("audioId", myBinder.getPlayId());
		map.put("biginTime", leftTime + "");
		map.put("endTime", rightTime + "");
		map.put("speed", playSpeed + "");
		HttpUtils.doPost(context, HttpUrl.URL_UPLOAD_REPEAT, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				if (json != null) {
					try {
						ActionJSONResult jsonResult = gson.fromJson(json, ActionJSONResult.class);
						// On "success", results must hold the new item's integer id; a non-numeric
						// value throws and is reported below as a failed save.
						if (jsonResult != null && jsonResult.getStatus().equals("success")) {
							saveTip.setText("保存成功");
							// The list and the adapter are created on the first successful save
							// and reused for later ones.
							if (reList == null) {
								reList = new ArrayList<RepeatItemVo>();
							}
							reList.add(new RepeatItemVo(Integer.parseInt(jsonResult.getResults()), leftTime, rightTime, playSpeed));
							if (repateitemAdapter == null) {
								repateitemAdapter = new RepateitemAdapter(context, reList);
								repeatListView.setAdapter(repateitemAdapter);
							} else {
								repateitemAdapter.notifyData(reList);
							}
						} else {
							saveTip.setText("保存失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("asd", "保存复读解析失败");
						saveTip.setText("保存失败");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Called when the request itself fails, as opposed to the server answering with a
				// non-success status.
				saveTip.setText("网络不稳定，请重试！");
			}
		});
	}

	@Override
	public void onSlide(View view, int status) {
		// Only one row stays expanded: another row sliding collapses the one that was open.
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 2 表示滑动项处于展开状态
		if (status == SLIDE_STATUS_ON) {
			// Remembers the expanded row so it can be collapsed when a different row opens.
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	private void closePop() {
		if (controllerPop != null) {
			controllerPop.dismiss();
			// Nulling the window makes the next showControllerPop build a new one.
			controllerPop = null;
		}
		backgroundAlpha(1.0f);
	}
}
