/*
 * Runs the playback screen for the track that myBinder is playing. onCreate wires the views, then
 * inItData polls every 100 ms until myBinder is set and calls startGetInfo. That fills the screen
 * from the binder's playlist and starts a handler loop: REFRESH moves the clock and seek bar once
 * a second, and REFRESHINFO (refreshInfo) redraws track details and fires the play-count,
 * collection and barrage queries whenever the playing id changes. Clicks go through one shared
 * listener. The three popups share a dismiss listener that closes all of them and undims the
 * window. onPause stores the barrage switch, playlist and position, and onDestroy stops the
 * handler loop.
 */
package com.study.listenreading.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.R;
import com.study.listenreading.adapter.AddTrackListApdater;
import com.study.listenreading.base.BaseShareActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.BarrangVo;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.bean.HistoryInfoVo;
import com.study.listenreading.bean.MedioVo;
import com.study.listenreading.bean.TrackListVo;
import com.study.listenreading.bean.TrackMusicIDVo;
import com.study.listenreading.down.DownLoadManager;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.login.LoginActivity;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ScreenUtils;
import com.study.listenreading.utils.TimeUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.utils.UserUtils;
import com.study.listenreading.view.DanmuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 音频
 */
public class PlayActivity extends BaseShareActivity {
	private LinearLayout operationLayout;
	public static boolean netPlay = false;
	private String several;
	private TextView playCount;
	private ImageView playListBtn;
	private TextView playSpeedBtn;
	private LinearLayout playSppedLayout;// 播放速度的布局
	private boolean isShowPlaySpeed; // 是否显示播放速度
	private ImageButton collectionBtn;
	private ImageButton downBtn;//下载
	private ImageButton addBtn;
	private EditText editComment;
	private Button sendOutBtn;
	private RelativeLayout commentGroupLayout;
	private RelativeLayout commentLayout;
	private ImageView showComment;
	private ImageButton shareBtn;
	private boolean isCollected = false;
	private TextView medioTitle;
	private TextView mediointro;
	private TextView nowTime;
	private SeekBar musicSeekbar;
	private TextView allTime;
	private ImageView playModel;
	private ImageView lastSoung;
	private ImageView playBtn;
	private ImageView nextSoung;
	/**
	 * The playlist last read from myBinder; refreshInfo and the REFRESH check index it with
	 * myBinder.getSeveral().
	 */
	private List<MedioVo> medios;
	private Drawable collectionDraw;
	private Drawable notCollected;
	private PopupWindow addTrackPop;
	private PopupWindow newcreatePop;
	private PopupWindow loginPopWind;
	private RelativeLayout newTrackList;
	private List<TrackListVo> trackListVos;
	private View addTrasckView;
	private ListView trackList;
	private AddTrackListApdater trackListApdater;
	private View createNewTrack;
	private EditText createTrackName;
	private Button sureCreateTrackBtn;
	private Animation scaleAnimation; // 动画

	private Button loginCancelBtn; // 登录dialog取消按钮
	private Button loginBtn; // 登录按钮

	// 背景图
	private ImageView BgImage;
	/**
	 * Second background image; refreshInfo loads each new cover into whichever of the two views
	 * playImg picks, then brings that view to the front.
	 */
	private ImageView bgImgtwo;
	/**
	 * Chooses the view for the next cover: true means BgImage, false means bgImgtwo. It flips
	 * after each load.
	 */
	private boolean playImg;
	// 弹幕
	private ImageButton barrageBtn;
	private DanmuView barrageLayout;
	/**
	 * Barrage items for the current track. Null means not fetched yet, so setBarrageImg fetches
	 * instead of starting; refreshInfo resets it to null on every track change.
	 */
	private List<BarrangVo> barrangVos;
	/**
	 * Barrage on/off flag. inItInfo reads it from preferences (default true) and onPause writes it
	 * back.
	 */
	private boolean BarrageSwitch = true;

	/**
	 * Counts 100 ms retries while myBinder is still null. inItData gives up with showInfoFaile
	 * once it passes 20.
	 */
	private int errorCount; // 错误统计
	/**
	 * Counts 100 ms refreshInfo retries while the duration still reads 00:00; refreshInfo resets
	 * it to 0 once it goes ahead.
	 */
	private int timecount;

	/**
	 * What codes for mHandler: LOAD_BIND_COMPLETE retries inItData, REFRESH is the one-second
	 * progress tick, and REFRESHINFO redraws the track details.
	 */
	private final int LOAD_BIND_COMPLETE = 1001;
	private final int REFRESH = 1002;
	private final int REFRESHINFO = 1003;
	private final int BARRAGE = 1004;
	private boolean isShowComment; // 是否显示评论编辑

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		inIt();
	}

	/**
	 * Order matters: the views must be found before inItData writes into them.
	 */
	private void inIt() {
		inItView();
		inItData();
	}

	/**
	 * 初始化控件
	 */
	private void inItView() {
		playCount = (TextView) findViewById(R.id.play_title_learning_count);
		playListBtn = (ImageView) findViewById(R.id.play_list_btn);
		playSpeedBtn = (TextView) findViewById(R.id.play_speed_btn);
		playSppedLayout = (LinearLayout) findViewById(R.id.play_speed_layout);
		BgImage = (ImageView) findViewById(R.id.play_bg);
		bgImgtwo = (ImageView) findViewById(R.id.play_bg_two);
		barrageLayout = (DanmuView) findViewById(R.id.barrage_layout);
		collectionBtn = (ImageButton) findViewById(R.id.play_collection_btn);
		downBtn = (ImageButton) findViewById(R.id.down_btn);
		addBtn = (ImageButton) findViewById(R.id.add_btn);
		editComment = (EditText) findViewById(R.id.edit_comment);
		sendOutBtn = (Button) findViewById(R.id.send_out_btn);
		operationLayout = (LinearLayout) findViewById(R.id.play_function_btn_layout);
		commentGroupLayout = (RelativeLayout) findViewById(R.id.comment_group_layout);
		commentLayout = (RelativeLayout) findViewById(R.id.comment_layout);
		showComment = (ImageView) findViewById(R.id.paly_edit_btn);
		shareBtn = (ImageButton) findViewById(R.id.share_btn);
		barrageBtn = (ImageButton) findViewById(R.id.barrage_btn);
		medioTitle = (TextView) findViewById(R.id.media_title);
		mediointro = (TextView) findViewById(R.id.media_intro);
		nowTime = (TextView) findViewById(R.id.now_time);
		allTime = (TextView) findViewById(R.id.all_time);
		musicSeekbar = (SeekBar) findViewById(R.id.music_seekbar);
		playModel = (ImageView) findViewById(R.id.play_mode);
		lastSoung = (ImageView) findViewById(R.id.last_song);
		playBtn = (ImageView) findViewById(R.id.btn_player);
		nextSoung = (ImageView) findViewById(R.id.next_song);
		collectionDraw = getResources().getDrawable(R.drawable.like);
		notCollected = getResources().getDrawable(R.drawable.play_i_lick);
		// Makes the first background image a square as wide as the screen; the height also uses
		// the screen width.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) BgImage.getLayoutParams();
		params.width = ScreenUtils.getScreenWidth(context);
		params.height = ScreenUtils.getScreenWidth(context);
		BgImage.setLayoutParams(params);
		playListBtn.setOnClickListener(mOnClickListener);
		playSppedLayout.setOnClickListener(mOnClickListener);
		// The four speed choices, like the other buttons, share mOnClickListener, which tells them
		// apart by view id.
		findViewById(R.id.play_speed_five_btn).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.play_speed_one_btn).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.play_speed_onefive_btn).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.play_speed_two_btn).setOnClickListener(
				mOnClickListener);
		collectionBtn.setOnClickListener(mOnClickListener);
		downBtn.setOnClickListener(mOnClickListener);
		addBtn.setOnClickListener(mOnClickListener);
		barrageBtn.setOnClickListener(mOnClickListener);
		sendOutBtn.setOnClickListener(mOnClickListener);
		showComment.setOnClickListener(mOnClickListener);
		playSpeedBtn.setOnClickListener(mOnClickListener);
		shareBtn.setOnClickListener(mOnClickListener);
		playModel.setOnClickListener(mOnClickListener);
		lastSoung.setOnClickListener(mOnClickListener);
		playBtn.setOnClickListener(mOnClickListener);
		nextSoung.setOnClickListener(mOnClickListener);
		findViewById(R.id.btn_download).setOnClickListener(mOnClickListener);
		findViewById(R.id.play_title_back).setOnClickListener(mOnClickListener);
		musicSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
	}

	/**
	 * 初始化数据
	 */
	private void inItData() {
		// Runs on every attempt, so the stored track lists and last-session restore are retried
		// too while myBinder is null.
		loadOffInfo();
		// Trace: errorCount starts at 0, and each attempt that finds myBinder null schedules
		// another attempt and adds one. Attempts with counts 0 through 20 retry, so after 21
		// retries (about 2.1 s) the count is 21 and the failure is shown.
		if (errorCount > 20) {
			showInfoFaile();
		} else {
			if (myBinder == null) {
				mHandler.sendEmptyMessageDelayed(LOAD_BIND_COMPLETE, 100);
				errorCount++;
			} else {
				startGetInfo();
			}
		}
	}

	private void startGetInfo() {
		// inItInfo fills the screen and starts the REFRESH loop. REFRESHINFO then runs refreshInfo
		// for the per-track network queries and icons.
		inItInfo();
		mHandler.sendEmptyMessage(REFRESHINFO);
	}

	/**
	 * 弹幕获取
	 */
	private void postBarrage() {
		Map<String, String> map = new HashMap<String, String>();
		// Uses the current play id, so the result belongs to whichever track was playing when the
		// request was sent.
		map.put("audioId", myBinder.getPlayId());
		HttpUtils.doPost(context, HttpUrl.URL_SELECT_BARRAGE, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						if (json != null) {
							try {
								Log.i("asd", "音频评论：" + json);
								ActionJSONResult jsonResult = gson.fromJson(json,
										ActionJSONResult.class);
								if (jsonResult != null
										&& jsonResult.getStatus().equals(
												"success")) {
									// The results field is itself a JSON array, parsed a second
									// time into BarrangVo items.
									barrangVos = gson
											.fromJson(
													jsonResult.getResults(),
													new TypeToken<List<BarrangVo>>() {
													}.getType());
									if (barrangVos != null) {
										// A failed request or parse leaves barrangVos null, so the
										// next time the barrage is switched on it is fetched
										// again.
										barrageLayout.resetViews(barrangVos);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								Log.i("asd", "音频评论解析错误");
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
	}

	/**
	 * 初始化数据库内的信息
	 */
	private void loadOffInfo() {
		loadTrackList();
		loadLastOffInfo();
		inItShareInfo();
	}

	/**
	 * Replaces trackListVos with every stored TrackListVo. It stays as it was when db is null or
	 * the read throws.
	 */
	private void loadTrackList() {
		if (db != null) {
			try {
				trackListVos = db.findAll(TrackListVo.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadLastOffInfo() {
		if (myBinder != null) {
			// Restores only when the binder has a saved PlayVo but getMpInitState is still null:
			// it sets the saved path, seeks to the saved position and selects the list index by
			// the saved id.
			if (myBinder.getMpInitState() == null
					&& myBinder.getPlayVo() != null) {
				myBinder.setData(myBinder.getPlayVo().getPath());
				myBinder.playStartseekTo(myBinder.getPlayVo().getCurrentPosition());
				myBinder.setSeveralToPlay(myBinder.getPlayVoId());
				if (myBinder.getPlayVo().getIsCollection() != null) {
					// Collection flag "0" means collected (liked icon) and anything else means not
					// collected; postCollection and cancelCollection write "0" and "1" to match.
					if (myBinder.getPlayVo().getIsCollection().equals("0")) {
						collectionBtn.setImageDrawable(collectionDraw);
					} else {
						collectionBtn.setImageDrawable(notCollected);
					}
				}
			}
		}
	}

	private void inItInfo() {
		if (medios == null)
			medios = new ArrayList<MedioVo>();
		// With no playlist nothing is drawn and the REFRESH loop is never started.
		if (myBinder.getPlayList() != null) {
			musicSeekbar.setProgress(0);
			medios = myBinder.getPlayList();
			// The index is checked against the list before any get, so a stale or -1 index skips
			// the details but the REFRESH loop below still starts.
			if (medios != null && myBinder.getSeveral() < medios.size()
					&& myBinder.getSeveral() >= 0) {
				TilmImgLoaderUtil.displayImage(context, medios.get(
						myBinder.getSeveral()).getMediaImg(), BgImage,
						TilmImgLoaderUtil.getOptions());
				medioTitle.setText(medios.get(myBinder.getSeveral())
						.getMediaTitle());
				mediointro.setText(medios.get(myBinder.getSeveral())
						.getMediaIntro());
				nowTime.setText(TimeUtils.millToTime(myBinder
						.getCurrentPosition()));
				allTime.setText(TimeUtils.millToTime(myBinder.getDuration()));
				// Seek bar units are milliseconds: max is the duration and progress is the
				// position, both cast to int.
				musicSeekbar.setMax((int) myBinder.getDuration());
				musicSeekbar.setProgress((int) myBinder.getCurrentPosition());
				BarrageSwitch = preferences
						.getBoolean("BarrageSwitch", true);
				setBarrageImg();
				setPlayBtn();
				setPlayModelImg();
				// Records the id now shown so the REFRESH tick can notice when the binder moves to
				// another track.
				several = myBinder.getPlayId();
			}
			mHandler.sendEmptyMessage(REFRESH);
		}
	}

	/**
	 * 获取播放次数
	 */
	private void postPlayCount() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("audioId", myBinder.getPlayId());
		HttpUtils.doPost(context, HttpUrl.URL_SELECT_PLAYCOUNT, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						if (json != null) {
							try {
								Log.i("asd", "播放次数" + json);
								ActionJSONResult jsonResult = gson.fromJson(json,
										ActionJSONResult.class);
								if (jsonResult != null
										&& jsonResult.getStatus().equals(
												"success")) {
									// The results string is shown as the count without parsing.
									playCount.setText(jsonResult.getResults());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
	}

	private void postIsCollection() {
		if (myBinder != null && myBinder.getPlayId() != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("audioId", myBinder.getPlayId());
			HttpUtils.doPost(context, HttpUrl.URL_SELECTOR_ISCOLLECTION, map,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String json) {
							if (json != null) {
								try {
									Log.i("asd", "是否收藏：" + json);
									ActionJSONResult jsonResult = gson.fromJson(json,
											ActionJSONResult.class);
									if (jsonResult != null
											&& jsonResult.getStatus().equals(
													"success")) {
										isCollected = true;
										collectionBtn
												.setImageDrawable(collectionDraw);
									} else {
										isCollected = false;
										collectionBtn
												.setImageDrawable(notCollected);
									}
								} catch (Exception e) {
									e.printStackTrace();
									Log.e("asd", "查询是否收藏解析失败");
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});
		}

	}

	private void setPlayBtn() {
		if (myBinder.getPlayState()) {
			playBtn.setImageResource(R.drawable.nav_btn_pause);
		} else {
			playBtn.setImageResource(R.drawable.nav_btn_play);
		}
	}

	private void setPlayModelImg() {
		// The "playModel" preference defaults to true, which shows the list-cycle icon; false
		// shows the single-repeat icon.
		if (preferences.getBoolean("playModel", true)) {
			playModel.setImageResource(R.drawable.btn_cycle_normal);
		} else {
			playModel.setImageResource(R.drawable.btn_cycle_single_select);
		}
	}

	/**
	 * 设置弹幕图标显示
	 */
	private void setBarrageImg() {
		if (BarrageSwitch) {
			barrageBtn.setImageResource(R.drawable.play_barrage_open);
			// When switched on, the first show fetches from the server; later shows reuse the
			// loaded items and just restart the view.
			if (barrangVos == null) {
				postBarrage();
			} else {
				barrageLayout.start();
			}
		} else {
			barrageBtn.setImageResource(R.drawable.play_barrage_off);
			barrageLayout.hide();
		}
	}

	/**
	 * 隐藏播放速度
	 */
	private void hidePlaySpeed() {
		// Flips the flag and plays the scale-out animation. It also runs after each speed choice,
		// so picking a speed closes the panel.
		isShowPlaySpeed = !isShowPlaySpeed;
		scaleAnimation = AnimationUtils.loadAnimation(context,
				R.anim.play_speed_scale_out);
		playSppedLayout.startAnimation(scaleAnimation);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// inItData either gives up, reschedules this same message after 100 ms, or moves on to
			// startGetInfo.
			case LOAD_BIND_COMPLETE:
				inItData();
				break;
			case REFRESH:
				// 每秒刷新一次
				mHandler.sendEmptyMessageDelayed(REFRESH, 1000);
				nowTime.setText(TimeUtils.millToTime(myBinder
						.getCurrentPosition()));
				musicSeekbar.setProgress((int) myBinder.getCurrentPosition());
				// Buffer progress is taken as a percentage of the duration: for a 240000 ms track
				// at 50, the result is 240000 / 100 * 50 = 120000.
				musicSeekbar.setSecondaryProgress((int) (myBinder.getDuration()
						/ 100 * myBinder.getBufferProgress()));
				if (myBinder.getPlayId() != null) {
					// A play id that differs from several means the binder has changed track since
					// the last redraw.
					if (!myBinder.getPlayId().equals(several)) {
						if (myBinder.getSeveral() < medios.size()) {
							refreshInfo();
						}
					}
				}
				break;
			case REFRESHINFO:
				refreshInfo();
				break;
			}
		};
	};
	/**
	 * Shared by all three popups: dismissing any of them closes the rest and undims the window.
	 */
	private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			closePopup();
		}
	};
	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// Seeking happens once, on release, using the last position the user dragged to. Progress
		// changes made by code (the one-second refresh) leave the drag's flag and position alone.
		private boolean isUser = false;
		private int postion = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (isUser) {
				// postion holds the last value reported with fromUser true during the drag.
				myBinder.seekTo(postion);
				isUser = false;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress set by code (fromUser false) is ignored, so the one-second refresh cannot
			// start a seek.
			if (fromUser) {
				isUser = true;
				postion = progress;
			}
		}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.play_list_btn:
				JumpUtils.startPlayListActivity(context, "playList");
				break;
			case R.id.play_speed_btn:
				if (isShowPlaySpeed) {
					hidePlaySpeed();
				} else {
					playSppedLayout.setVisibility(View.VISIBLE);
					scaleAnimation = AnimationUtils.loadAnimation(context,
							R.anim.play_speed_scale_in);
					playSppedLayout.startAnimation(scaleAnimation);
					isShowPlaySpeed = !isShowPlaySpeed;
				}
				break;
			case R.id.last_song:
				if (myBinder != null) {
					// The toast does not stop the switch; pause and lastSong run whether or not
					// the list is empty.
					if (myBinder.getPlayList() == null
							|| myBinder.getPlayList().size() == 0)
						ToastUtils.show(context, "播放列表中没有歌曲了");
					myBinder.pause();
					myBinder.lastSong();
				}
				break;
			case R.id.btn_player:
				if (myBinder != null) {
					// With no PlayVo yet, the button asks the binder to fetch the current id
					// instead of toggling.
					if (myBinder.getPlayVo() == null)
					{
						myBinder.postUrl(myBinder.getPlayId());
					} else {
						// 播放暂停切换
						if (myBinder.getPlayState()) { // 正在播放
							myBinder.pause();
							playBtn.setImageResource(R.drawable.nav_btn_play);
						} else { // 暂停状态
							myBinder.start();
							playBtn.setImageResource(R.drawable.nav_btn_pause);
						}
					}
					if (myBinder.getPlayList() == null
							|| myBinder.getPlayList().size() == 0)
						ToastUtils.show(context, "播放列表中没有歌曲了");
				}
				break;
			case R.id.next_song:
				// Resets the bar before switching, so the old track's position does not stay on
				// screen until the next tick.
				musicSeekbar.setProgress(0);
				if (myBinder != null) {
					if (myBinder.getPlayList() == null
							|| myBinder.getPlayList().size() == 0)
						ToastUtils.show(context, "播放列表中没有歌曲了");
					myBinder.pause();
					myBinder.nextSong();
				}
				break;
			case R.id.btn_download:
				JumpUtils.startRepeatActivity(context);
				if (myBinder != null) {
					myBinder.pause();
				}
				break;
			case R.id.share_btn:
				// An empty title (spaces removed) means no track has been shown yet; the same
				// check guards download and add-to-list.
				if (medioTitle.getText().toString().trim()
						.replace(" ", "").equals("")) {
					ToastUtils.show(context, "请先播放音频");
				}else {
					if (myBinder != null) {
						showSharePop(1002, medioTitle.getText().toString(),
								mediointro.getText().toString(),
								myBinder.getPlayId());
					}
				}
				break;
			case R.id.paly_edit_btn:
				// Showing sets the layout visible and plays the scale-in animation. Hiding only
				// plays the scale-out animation.
				isShowComment = isShowComment ? false : true;
				if (isShowComment) {
					commentLayout.setVisibility(View.VISIBLE);
					scaleAnimation = AnimationUtils.loadAnimation(context,
							R.anim.play_send_out_scal_in);
					commentLayout.startAnimation(scaleAnimation);
				} else {
					scaleAnimation = AnimationUtils.loadAnimation(context,
							R.anim.play_send_out_scale_out);
					commentLayout.startAnimation(scaleAnimation);
				}
				break;
			case R.id.send_out_btn:
				// Disabled before sending; addComment turns it back on whatever happens: invalid
				// text, a reply or a network error.
				sendOutBtn.setEnabled(false);
				addComment(editComment.getText().toString());
				editComment.setText("");
				break;
			case R.id.play_collection_btn:
				// The icon and isCollected flip at once, before the request returns. The reply
				// only adds a toast and updates the binder's collection flag.
				if (!isCollected) {
					postCollection();
					collectionBtn.setImageDrawable(collectionDraw);
				} else {
					cancelCollection();
					collectionBtn.setImageDrawable(notCollected);
				}
				isCollected = !isCollected;
				break;
			case R.id.down_btn:
				if (medioTitle.getText().toString().trim()
						.replace(" ", "").equals("")) {
					ToastUtils.show(context, "请先播放音频");
				}else {
					if (myBinder != null) {
						DownLoadManager.getInstance().postMedioUrl(PlayActivity.this,
								new DowningVo(myBinder.getPlayId(), myBinder.getDuration()));
						ToastUtils.show(context, "开始下载，可在下载管理中查看");
					}
				}
				break;
			case R.id.add_btn:
				if (medioTitle.getText().toString().trim()
						.replace(" ", "").equals("")) {
					ToastUtils.show(context, "请先播放音频");
				}else {
					showAddTrackListPop();
				}
				break;
			case R.id.new_create_tracklist:
				newCreateTrack();
				break;
			case R.id.create_study_cancle_btn:
				if (newcreatePop != null) {
					newcreatePop.dismiss();
					newcreatePop = null;
				}
				break;
			case R.id.create_study_sure_btn:
				if (createTrackName.getText().toString().replace(" ", "")
						.trim().length() > 0) {
					// The confirm button stays disabled until the create request is answered, so
					// repeated taps do not create duplicate lists.
					sureCreateTrackBtn.setEnabled(false);
					createTrackList(createTrackName.getText().toString());
				} else {
					ToastUtils.showToast(context, "请输入曲目列表名称", 3000);
				}
				break;
			case R.id.pop_login_cancel:
				if (loginPopWind != null) {
					loginPopWind.dismiss();
					loginPopWind = null;
				}
				break;
			case R.id.pop_login_btn:
				intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, 1001);
				break;
			case R.id.play_speed_five_btn:
				if (myBinder != null) {
					myBinder.setPlaySpeed(0.5f);
					// The label is the binder's speed plus the times string, read back after
					// setting; for example 1.5f gives "1.5" followed by that string.
					playSpeedBtn.setText(myBinder.getPlaySpeed()
							+ getString(R.string.times));
				}
				hidePlaySpeed();
				break;
			case R.id.play_speed_one_btn:
				if (myBinder != null) {
					myBinder.setPlaySpeed(1.0f);
					playSpeedBtn.setText(myBinder.getPlaySpeed()
							+ getString(R.string.times));
				}
				hidePlaySpeed();
				break;
			case R.id.play_speed_onefive_btn:
				if (myBinder != null) {
					myBinder.setPlaySpeed(1.5f);
					playSpeedBtn.setText(myBinder.getPlaySpeed()
							+ getString(R.string.times));
				}
				hidePlaySpeed();
				break;
			case R.id.play_speed_two_btn:
				if (myBinder != null) {
					myBinder.setPlaySpeed(2.0f);
					playSpeedBtn.setText(myBinder.getPlaySpeed()
							+ getString(R.string.times));
				}
				hidePlaySpeed();
				break;
			case R.id.barrage_btn:
				BarrageSwitch = BarrageSwitch ? false : true;
				setBarrageImg();
				break;
			case R.id.play_mode:
				// Flips the stored "playModel" flag, reading it with default true. commit writes
				// it at once, so setPlayModelImg sees the new value.
				editor.putBoolean("playModel", preferences.getBoolean(
						"playModel", true) ? false : true).commit();
				setPlayModelImg();
				break;
			case R.id.play_title_back:
				finish();
				break;
			}
		}
	};

	/**
	 * 显示添加曲目列表
	 */
	private void showAddTrackListPop() {
		// The popup view and the ListView's item listener are created once and reused on later
		// shows.
		if (addTrasckView == null) {
			addTrasckView = LayoutInflater.from(context).inflate(
					R.layout.pop_addtrack, null);
		}
		trackListApdater = new AddTrackListApdater(context, trackListVos);
		if (trackList == null) {
			trackList = (ListView) addTrasckView.findViewById(R.id.tracklist);
			trackList.setOnItemClickListener(addTrackItemClickListener);
		}
		// The adapter is rebuilt on each show, with the track lists held at that moment.
		trackList.setAdapter(trackListApdater);
		// The create-new-list row gets the shared click listener, which routes it to
		// newCreateTrack.
		newTrackList = (RelativeLayout) addTrasckView
				.findViewById(R.id.new_create_tracklist);
		newTrackList.setOnClickListener(mOnClickListener);
		showAddPop();
	}

	@SuppressLint("NewApi")
	private void showAddPop() {
		// Built only when null. closePopup nulls it, so the window is rebuilt after each dismissal
		// while its content view is reused.
		if (addTrackPop == null) {
			addTrackPop = new PopupWindow(addTrasckView,
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
			drawable = getResources().getDrawable(R.drawable.pop_shape);
			addTrackPop.setBackgroundDrawable(drawable);
			addTrackPop.setOnDismissListener(mOnDismissListener);
			addTrackPop.setAnimationStyle(R.style.AnimationPreview);
		}
		// Dims the activity to 40% while the popup is up; closePopup restores full opacity.
		ToolUtils.backgroundAlpha(this, 0.4f);
		addTrackPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
	}

	/**
	 * Each open popup is dismissed and its field nulled, so the next show builds a fresh window;
	 * window opacity always goes back to 1.
	 */
	private void closePopup() {
		if (addTrackPop != null) {
			addTrackPop.dismiss();
			addTrackPop = null;
		}
		if (newcreatePop != null) {
			newcreatePop.dismiss();
			newcreatePop = null;
		}
		if (loginPopWind != null) {
			loginPopWind.dismiss();
			loginPopWind = null;
		}
		ToolUtils.backgroundAlpha(this, 1f);
	}

	/**
	 * 新建曲目列表dialog
	 */
	@SuppressLint("NewApi")
	private void newCreateTrack() {
		// The dim is applied again because dismissing the add popup goes through the shared
		// dismiss listener, which restores full opacity.
		if (addTrackPop != null) {
			addTrackPop.dismiss();
			ToolUtils.backgroundAlpha(this, 0.4f);
		}
		// Logged-out users get a login prompt instead of the create form. The login view is
		// inflated again each time, but its popup window is built only when the field is null.
		if (!UserUtils.isLogin(context)) {
			View loginPopView = android.widget.LinearLayout.inflate(context,
					R.layout.pop_login_tip, null);
			loginCancelBtn = (Button) loginPopView
					.findViewById(R.id.pop_login_cancel);
			loginBtn = (Button) loginPopView.findViewById(R.id.pop_login_btn);
			loginCancelBtn.setOnClickListener(mOnClickListener);
			loginBtn.setOnClickListener(mOnClickListener);
			if (loginPopWind == null) {
				loginPopWind = new PopupWindow(loginPopView,
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
						true);
				drawable = getResources().getDrawable(R.drawable.pop_shape);
				loginPopWind.setBackgroundDrawable(drawable);
				loginPopWind.setOnDismissListener(mOnDismissListener);
				loginPopWind.setAnimationStyle(R.style.AnimationPreview);
			}
			loginPopWind.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		} else {
			// The create form is inflated once; its name field and confirm button are kept in
			// fields for the click handler.
			if (createNewTrack == null) {
				createNewTrack = android.widget.LinearLayout.inflate(context,
						R.layout.pop_new_tracklist, null);
				createNewTrack.findViewById(R.id.create_study_cancle_btn)
						.setOnClickListener(mOnClickListener);
				sureCreateTrackBtn = (Button) createNewTrack
						.findViewById(R.id.create_study_sure_btn);
				sureCreateTrackBtn.setOnClickListener(mOnClickListener);
				createTrackName = (EditText) createNewTrack
						.findViewById(R.id.create_music_edit);
			}
			if (newcreatePop == null) {
				newcreatePop = new PopupWindow(createNewTrack,
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
						true);
				drawable = getResources().getDrawable(R.drawable.pop_shape);
				newcreatePop.setBackgroundDrawable(drawable);
				newcreatePop.setOnDismissListener(mOnDismissListener);
				newcreatePop.setAnimationStyle(R.style.AnimationPreview);
			}
			newcreatePop.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}

	}

	/**
	 * 创建曲目列表
	 */
	private void createTrackList(String trackName) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", trackName);
		HttpUtils.doPost(context, HttpUrl.URL_CREATE_TRACKLIST, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						// Re-enabled on every reply, whatever the status, and in the error
						// listener too.
						sureCreateTrackBtn.setEnabled(true);
						if (json != null) {
							try {
								Log.i("asd", "创建曲目列表：" + json);
								ActionJSONResult jsonResult = gson.fromJson(json,
										ActionJSONResult.class);
								if (jsonResult != null
										&& jsonResult.getStatus().equals(
												"success")) {
									ToastUtils.showToast(context, "创建曲目列表成功",
											2 * 1000);
									// On success the popups close and the user's lists are fetched
									// again, so the next add-to-list popup shows the new list.
									closePopup();
									postMyTrackList();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("asd", "创建曲目列表解析错误");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						sureCreateTrackBtn.setEnabled(true);
					}
				});
	}

	/**
	 * 获取曲目列表
	 */
	private void postMyTrackList() {
		// Sends no parameters; the server returns the current user's lists.
		HttpUtils.doPost(context, HttpUrl.URL_SELECT_TRACKLIST, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						if (json != null) {
							try {
								Log.i("asd", "曲目列表" + json);
								ActionJSONResult jsonResult = gson.fromJson(json,
										ActionJSONResult.class);
								if (jsonResult != null
										&& jsonResult.getStatus().equals(
												"success")) {
									// The in-memory lists are replaced by any parsed result, but
									// storage is rewritten only when the list is not empty.
									trackListVos = gson
											.fromJson(
													jsonResult.getResults(),
													new TypeToken<List<TrackListVo>>() {
													}.getType());
									if (trackListVos != null
											&& trackListVos.size() > 0) {
										saveTrackList();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
	}

	/**
	 * 保存数据
	 */
	private void saveTrackList() {
		if (db != null) {
			try {
				// Everything stored is deleted first, so the stored lists match the latest server
				// copy exactly.
				db.deleteAll(TrackListVo.class);
				db.saveAll(trackListVos);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加评论
	 */
	private void addComment(final String commend) {
		// Two checks: text made only of spaces is rejected, and so is text longer than 15
		// characters after trimming. The server then gets the trimmed text; for example "  hi  "
		// is sent as "hi".
		if (commend.replaceAll(" ", "").length() <= 0) {
			ToastUtils.showToast(context, "请输入有效的内容", 3000);
			sendOutBtn.setEnabled(true);
		} else if (commend.trim().length() > 15) {
			ToastUtils.showToast(context, "最多发送十五个字符", 3000);
			sendOutBtn.setEnabled(true);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("audioId", myBinder.getPlayId());
			map.put("content", commend.trim());
			HttpUtils.doPost(context, HttpUrl.URL_ADD_COMMENT, map,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String json) {
							try {
								if (json != null) {
									Log.i("asd", "评论信息：" + json);
									ActionJSONResult jsonResult = gson.fromJson(json,
											ActionJSONResult.class);
									if (jsonResult != null
											&& jsonResult.getStatus().equals(
													"success")) {
										editComment.setText("");
										ToastUtils.showToast(context, "已发送",
												3000);
										// The barrage shows the sent comment at once, without
										// waiting for the next barrage fetch.
										barrageLayout.sendOutDanmu(commend);
									} else {
										ToastUtils.showToast(context, "未能发出评论",
												3000);
									}
								} else {
									// A null reply shows the collection error text, the same
									// message the collection calls use.
									showCollectionError();
								}

							} catch (Exception e) {
								e.printStackTrace();
								Log.e("asd", "评论解析错误");
							}
							sendOutBtn.setEnabled(true);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							showNetFaile();
							sendOutBtn.setEnabled(true);
						}
					});
		}
	}

	/**
	 * 取消收藏
	 */
	private void cancelCollection() {
		if (myBinder == null || myBinder.getPlayId() == null) {
			showCollectionError();
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// The cancel request sends the id under "ids", where the collect request uses
			// "audioId".
			map.put("ids", myBinder.getPlayId());
			HttpUtils.doPost(context, HttpUrl.URL_CANCEL_COLLECTION, map,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String json) {
							try {
								Log.i("asd", "取消收藏数据：" + json);
								if (json != null) {
									ActionJSONResult jsonResult = gson.fromJson(json,
											ActionJSONResult.class);
									if (jsonResult != null
											&& jsonResult.getStatus().equals(
													"success")) {
										ToastUtils.show(context,
														getString(R.string.cancel_collection_success),
														3000);
										collectionBtn.setImageDrawable(notCollected);
										// Marks the binder's track as not collected ("1"), so a
										// later restore in loadLastOffInfo shows the empty icon.
										myBinder.setCollection("1");
									} else {
										showCollectionError();
									}
								} else {
									showCollectionError();
								}
							} catch (Exception e) {
								e.printStackTrace();
								showGetInfoFaile();
								Log.e("asd", "收藏解析错误");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							showNetFaile();
						}
					});
		}
	}

	/**
	 * 曲目列表item点击事件
	 */
	private AdapterView.OnItemClickListener addTrackItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
				long arg3) {
			// The row position is used directly as an index into trackListVos.
			postAddToTrack(postion);
		}
	};

	/**
	 * 添加到曲目列表
	 */
	private void postAddToTrack(final int postion) {
		// With no binder or no play id the tap does nothing.
		if (myBinder == null || myBinder.getPlayId() == null)
			return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("audioIds", myBinder.getPlayId());
		// tid is turned into a string by appending "".
		map.put("tid", trackListVos.get(postion).getTid() + "");
		HttpUtils.doPost(context, HttpUrl.URL_ADD_TO_TRACK, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						if (json != null) {
							try {
								ActionJSONResult jsonResult = gson.fromJson(json,
										ActionJSONResult.class);
								if (jsonResult != null
										&& jsonResult.getStatus().equals(
												"success")) {
									ToastUtils.showToast(context,
											jsonResult.getMsg(), 2000);
									// On success a local (list id, audio id) record of the
									// membership is saved, and the popups close.
									TrackMusicIDVo musicIDVo = new TrackMusicIDVo(
											trackListVos.get(postion).getTid()
													+ "", myBinder.getPlayId());
									getdb().save(musicIDVo);
									closePopup();
								} else {
									ToastUtils.showToast(context,
											jsonResult.getMsg(), 2000);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
	}

	/**
	 * 收藏
	 */
	private void postCollection() {
		if (myBinder == null) {
			showCollectionError();
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("audioId", myBinder.getPlayId());
			HttpUtils.doPost(context, HttpUrl.URL_COLLECTION, map,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String json) {
							try {
								Log.i("asd", "收藏数据：" + json);
								if (json != null) {
									ActionJSONResult jsonResult = gson.fromJson(json,
											ActionJSONResult.class);
									if (jsonResult != null
											&& jsonResult.getStatus().equals(
													"success")) {
										ToastUtils
												.show(context,
														getString(R.string.add_collection_success),
														3000);
										// Marks the binder's track as collected ("0"), the value
										// loadLastOffInfo reads as liked.
										myBinder.setCollection("0");
									} else {
										showCollectionError();
									}
								} else {
									showCollectionError();
								}
							} catch (Exception e) {
								e.printStackTrace();
								showGetInfoFaile();
								Log.e("asd", "收藏解析错误");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							showNetFaile();
						}
					});
		}
	}

	/**
	 * 刷新音频信息
	 */
	private void refreshInfo() {
		// While the duration still reads 00:00 the redraw waits: it queues one retry after 100 ms
		// (hasMessages stops them stacking). With timecount going 0 through 5 that is six retries;
		// the seventh call draws even if the duration is still 00:00.
		if (TimeUtils.millToTime(myBinder.getDuration()).equals("00:00")
				&& timecount <= 5) {
			if (!mHandler.hasMessages(REFRESHINFO)) {
				mHandler.sendEmptyMessageDelayed(REFRESHINFO, 100);
			}
			timecount++;
		} else {
			timecount = 0;
			allTime.setText(TimeUtils.millToTime(myBinder.getDuration()));
			musicSeekbar.setMax((int) myBinder.getDuration());
			// The index must fall inside medios; otherwise only the total time and seek bar max
			// are updated.
			if (myBinder.getSeveral() >= 0
					&& myBinder.getSeveral() < medios.size()) {
				allTime.setText(TimeUtils.millToTime(myBinder.getDuration()));
				medioTitle.setText(medios.get(myBinder.getSeveral())
						.getMediaTitle());
				mediointro.setText(medios.get(myBinder.getSeveral())
						.getMediaIntro());
				// New covers alternate between the two background views; each load goes to the
				// view picked by playImg, which is then brought forward.
				if (playImg) {
					TilmImgLoaderUtil.displayImage(context, medios.get(
							myBinder.getSeveral()).getMediaImg(), BgImage,
							TilmImgLoaderUtil.getOptions());
					BgImage.bringToFront();
				} else {
					TilmImgLoaderUtil.displayImage(context, medios.get(
							myBinder.getSeveral()).getMediaImg(), bgImgtwo,
							TilmImgLoaderUtil.getOptions());
					bgImgtwo.bringToFront();
				}
				// bringToFront reorders siblings, so the controls, comment area and barrage are
				// raised again to stay above the new background.
				playSppedLayout.bringToFront();
				operationLayout.bringToFront();
				playSpeedBtn.bringToFront();
				commentGroupLayout.bringToFront();
				barrageLayout.bringToFront();
				playImg = playImg ? false : true;
				if (myBinder.getPlayState()) {
					playBtn.setImageResource(R.drawable.nav_btn_pause);
				} else {
					playBtn.setImageResource(R.drawable.nav_btn_play);
				}
				// Stores the shown id so the REFRESH tick stops calling this method for the same
				// track.
				several = myBinder.getPlayId();
				musicSeekbar.setMax((int) myBinder.getDuration());
				//查询当前音频是否已经下载
				try {
					// A stored DowningVo whose resId is the current play id marks the track as
					// downloaded: the button shows the downloaded icon and is disabled.
					if (getdb().findFirst(
							Selector.from(DowningVo.class).where("resId", "=", myBinder.getPlayId())) == null) {
						downBtn.setImageResource(R.drawable.play_down);
						downBtn.setEnabled(true);
					}else {
						downBtn.setImageResource(R.drawable.downloaded);
						downBtn.setEnabled(false);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				playSpeedBtn.setText(myBinder.getPlaySpeed() + "x倍");
				// Play count and collection state are queried again for each newly shown track.
				postPlayCount();
				postIsCollection();
				// Barrage data belongs to one track, so it is cleared on every track change. It is
				// fetched again only when the barrage is switched on.
				barrageLayout.removeAllViews();
				barrangVos = null;
				if (BarrageSwitch) {
					postBarrage();
				}
			}
		}
	}

	private void showCollectionError() {
		ToastUtils.show(context, getString(R.string.collection_error), 3000);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves only when the binder has a playlist: the barrage switch, then the playlist, then
		// the position.
		if (myBinder != null && myBinder.getPlayList() != null) {
			editor.putBoolean("BarrageSwitch", BarrageSwitch).commit();
			savePlayListData(myBinder.getPlayList());
			saveThisMound();
		}
	}

	/**
	 * 保存当前信息
	 */
	private void saveThisMound() {
		if (db != null) {
			try {
				// One history row is kept: position, list index and duration as ints, with empty
				// strings for the other fields. The old rows are deleted just before the save.
				HistoryInfoVo historyInfoVo = new HistoryInfoVo("", (int) myBinder.getCurrentPosition(), 
						myBinder.getSeveral(), (int) myBinder.getDuration(), "", "");
				db.deleteAll(HistoryInfoVo.class);
				db.save(historyInfoVo);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存播放列表
	 */
	private void savePlayListData(List<MedioVo> medioVos) {
		try {
			if (db != null) {
				// Every stored MedioVo is deleted and the list is saved one item at a time in
				// order. A DbException partway through stops the loop and leaves only the items
				// saved before it.
				db.deleteAll(MedioVo.class);
				for (int i = 0; i < medioVos.size(); i++) {
					db.save(medioVos.get(i));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Pending REFRESHINFO retries and the one-second REFRESH loop are dropped when the
			// activity is destroyed.
			if (mHandler.hasMessages(REFRESHINFO)) {
				mHandler.removeMessages(REFRESHINFO);
			}
			mHandler.removeMessages(REFRESH);
		}
	}
}
