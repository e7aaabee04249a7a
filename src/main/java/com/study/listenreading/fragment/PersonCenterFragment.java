/*
 * Shows the user's personal center: profile name, head image and sex icon, sign-in day count, a
 * pair of study bars, two pie charts, and a collapsible set of track list rows. onCreateView
 * inflates and wires the views. onActivityCreated sends three independent server requests and
 * draws both pies with equal-share placeholder data, which the request callbacks later replace
 * with real percentages. onResume reloads the cached profile and rebuilds the track list rows from
 * the local database. The track list request replaces that cache, sends one request per list, and
 * rebuilds the rows again once every list has replied.
 */
package com.study.listenreading.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.R;
import com.study.listenreading.adapter.PersonTrackAdapter;
import com.study.listenreading.base.BaseFragment;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.PersonCententVo;
import com.study.listenreading.bean.ProportionStydyBean;
import com.study.listenreading.bean.TrackListVo;
import com.study.listenreading.bean.TrackMediaVo;
import com.study.listenreading.bean.TrackMusicIDVo;
import com.study.listenreading.bean.UserCountVo;
import com.study.listenreading.bean.UserInfoVo;
import com.study.listenreading.bean.UserVo;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.StringUtil;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.utils.UserUtils;
import com.study.listenreading.view.CircleImageView;
import com.study.listenreading.view.CreatePlanDialog;
import com.study.listenreading.view.PersonTrackView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心
 */
public class PersonCenterFragment extends BaseFragment {
	/**
	 * Request code used when opening the user info screen; onActivityResult matches on it to apply
	 * the edited name, sex and head image.
	 */
	private static final int EDIT_USER_INFO = 1001;

	private UserInfoVo userInfo;

	private CircleImageView user_head;
	private ImageView user_sex;
	private TextView user_name;
	private LinearLayout userLayout;
	private LinearLayout historyLayout;
	private LinearLayout mystudyLayout;
	private LinearLayout myuploadLayout;
	private LinearLayout collectLayout;
	private RelativeLayout myreadLayout;
	private RelativeLayout settingsLayout;
	private RelativeLayout mallLayout;
	private RelativeLayout offTracklist;
	private LinearLayout myTrackList;
	private ImageView tracklistOffImg;
	private Button createBtn;
	/**
	 * Toggled by the off_tracklist click. It starts true, so the first click takes the else
	 * branch: it hides the rows and shows the up-arrow image.
	 */
	private boolean trackListOff = true;
	private TextView singDays;
	private View view;
	/**
	 * Two-decimal formatter created in inItData. setDeviceChartData and columnDujing round ratios
	 * through it, so it must exist before their callbacks run.
	 */
	private DecimalFormat df;

	private View wude_bottom;
	private View dujing_bottom;
	private PieChart mChart;// 分类占比
	private PieChart mChart1;// 设备占比

	private float mPercent[];

	private List<TrackListVo> tracklistVos;
	/**
	 * Static map from a track list's tid to an audio id, filled in postTrackInfo. Because put
	 * overwrites, each tid ends up holding the audio id of the last media item handled for it, and
	 * the map outlives any single fragment instance.
	 */
	public static Map<String, String> trackMap = new HashMap<String, String>();
	private List<TrackMusicIDVo> trackMusicIDVos;
	/**
	 * Reset to 0 by postTrackInfo and compared with tracklistVos.size() in trackListReplied.
	 */
	private int trackReplies;// 已回复的曲目列表数
	private PersonTrackAdapter trackAdapter;
	private PersonCententVo personCententVo;
	private UserCountVo userCountVo;

	private UserVo userVo;
	private ProportionStydyBean stydyBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same colour is applied again in onHiddenChanged, because a fragment that is shown
		// again gets no new onCreateView.
		mImmersionBar.statusBarColor(R.color.login_error_tip_color).init();

		// Inflated without a parent. The off_tracklist click later casts this root to ScrollView,
		// so the layout's root must be one.
		view = inflater.inflate(R.layout.activity_person_center, null);

		initView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Volley delivers responses through the main thread's message queue, so the callbacks run
		// after this method returns and their real chart data replaces the placeholders drawn
		// below.
		inItData();

		PieData mPieData = getPieData();
		showChart(mChart, mPieData);

		PieData mPieData1 = getPieData1();
		showChart(mChart1, mPieData1);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads the profile cached by postUserInfo. When nothing is cached, the views keep
		// whatever they already show.
		userInfo = null;
		userInfo = UserUtils.getUserInfo(context);
		if (userInfo != null) {
			PutEditImage(userInfo.getHeadImg());
			PutUserName(userInfo.getUserName());
			PutUserSex(userInfo.getSex());
		}

		// Builds the rows from the database copy so the list appears at once; the reply chain
		// started by postMyTrackList rebuilds them later.
		loadOffTrackList();

	}

	/**
	 * Looks up every view once and routes all clicks to the single mOnClickListener, which
	 * switches on the view id.
	 */
	private void initView() {
		mChart = (PieChart) view.findViewById(R.id.spread_chart);
		mChart1 = (PieChart) view.findViewById(R.id.spread_chart1);
		singDays = (TextView) view.findViewById(R.id.sing_days);
		userLayout = (LinearLayout) view.findViewById(R.id.user_layout);
		historyLayout = (LinearLayout) view.findViewById(R.id.history_layout);
		mystudyLayout = (LinearLayout) view.findViewById(R.id.mystudy_layout);
		myuploadLayout = (LinearLayout) view.findViewById(R.id.myupload_layout);
		collectLayout = (LinearLayout) view.findViewById(R.id.collect_layout);
		myreadLayout = (RelativeLayout) view.findViewById(R.id.myread_layout);
		mallLayout = (RelativeLayout) view.findViewById(R.id.mall_layout);
		settingsLayout = (RelativeLayout) view
				.findViewById(R.id.settings_layout);
		createBtn = (Button) view.findViewById(R.id.create_btn);
		user_head = (CircleImageView) view.findViewById(R.id.user_head);
		user_name = (TextView) view.findViewById(R.id.user_name);
		user_sex = (ImageView) view.findViewById(R.id.user_sex);
		offTracklist = (RelativeLayout) view.findViewById(R.id.off_tracklist);
		myTrackList = (LinearLayout) view.findViewById(R.id.my_tracklist);// 缓存的曲目列表在onResume即显示
		tracklistOffImg = (ImageView) view
				.findViewById(R.id.tracklist_off_img);
		wude_bottom = view.findViewById(R.id.wude_bottom);
		dujing_bottom = view.findViewById(R.id.dujing_bottom);
		userLayout.setOnClickListener(mOnClickListener);
		historyLayout.setOnClickListener(mOnClickListener);
		mystudyLayout.setOnClickListener(mOnClickListener);
		myuploadLayout.setOnClickListener(mOnClickListener);
		collectLayout.setOnClickListener(mOnClickListener);
		myreadLayout.setOnClickListener(mOnClickListener);
		mallLayout.setOnClickListener(mOnClickListener);
		settingsLayout.setOnClickListener(mOnClickListener);
		createBtn.setOnClickListener(mOnClickListener);
		user_head.setOnClickListener(mOnClickListener);
		offTracklist.setOnClickListener(mOnClickListener);
	}

	private void inItData() {
		// 设置2位小数点
		df = new DecimalFormat("0.00");
		// The three callbacks may arrive in any order; each one writes its own fields and its own
		// chart or bars.
		postMyTrackList();// 请求获取歌单列表
		postUserInfo();// 请求用户信息
		PostProportionData();// 获取统计数据
	}

	/**
	 * 初始化用户登录信息
	 */
	private void initUserInfo() {

		// Called after the server reply has been cached, so it shows the saved values. With no
		// cached user it shows the not-logged-in label and hides the sex icon.
		userInfo = UserUtils.getUserInfo(context);
		if (userInfo == null) {
			PutUserName("未登录");
			PutUserSex(null);
		} else {
			PutEditImage(userInfo.getHeadImg());
			PutUserName(userInfo.getUserName());
			PutUserSex(userInfo.getSex());
		}
	}

	/**
	 * The view tag remembers the last URL that was requested, so repeated calls from onResume and
	 * from the server reply skip reloading the same image. The URL is passed through
	 * ToolUtils.isHaveHttp before loading. A null or empty URL shows the default head drawable.
	 */
	protected void PutEditImage(String url) {
		if (!StringUtil.isEmpty(url)) {
			if (user_head.getTag() == null || !url.equals(user_head.getTag())) {
				TilmImgLoaderUtil.displayImage(context,
						ToolUtils.isHaveHttp(url), user_head,
						TilmImgLoaderUtil.getOptionsHead());
				user_head.setTag(url); // 记录已加载的头像地址，避免重复加载
			}
		} else {
			user_head.setImageResource(R.drawable.head);
		}
	}

	/**
	 * A null name is replaced by the not-filled-in label; an empty string is shown as it is.
	 */
	private void PutUserName(String value) {
		user_name.setText(value);
		if (value == null) {
			user_name.setText("未填写");
		}
	}

	/**
	 * Any value other than "W" shows the boy icon. Null hides the icon.
	 */
	private void PutUserSex(String value) {
		if (value != null) {

			if (value.equals("W")) {
				user_sex.setVisibility(View.VISIBLE);
				user_sex.setImageResource(R.drawable.female);
			} else {
				user_sex.setVisibility(View.VISIBLE);
				user_sex.setImageResource(R.drawable.boy);
			}
		} else {
			user_sex.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载歌单
	 */
	private void loadOffTrackList() {
		// Clears the existing rows before adding, so repeated calls from onResume and after each
		// reply round do not duplicate rows. If findAll throws, removeAllViews has not yet run and
		// the old rows stay.
		try {
			// 查询本地缓存的曲目列表
			tracklistVos = null;
			tracklistVos = getdb().findAll(TrackListVo.class);
			if (myTrackList != null) {
				myTrackList.removeAllViews();
			}
			if (tracklistVos != null) {
				setAdapter();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求用户信息
	 */
	private void postUserInfo() {
		// Posts with no parameters. The reply's results are parsed into PersonCententVo: its user
		// fields become a new UserInfoVo, and its counts feed the device pie and the sign-in days.
		HttpUtils.doPost(context, HttpUrl.URL_FINDUSERCENTERINFOTOTV, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						try {
							if (json != null) {
								Log.i("asd", "用户信息" + json);
								ActionJSONResult jsonResult = gson.fromJson(
										json, ActionJSONResult.class);
								if (jsonResult != null
										&& jsonResult.getStatus().equals(
												"success")) {
									personCententVo = gson.fromJson(
											jsonResult.getResults(),
											PersonCententVo.class);
									userVo = personCententVo.getUser();
									userCountVo = personCententVo
											.getUserCount();// 设备信息
									// 更新屏幕用户信息以服务器数据为准,缓存
									userInfo = new UserInfoVo(
											userVo.getUsername(),
											userVo.getHeadImg(),
											userVo.getBabyDate(),
											userVo.getIntro(),
											userVo.getBabySex(),
											userVo.getRegion());

									// Without counts, the device pie falls back to the four equal
									// 25 slices.
									if (userCountVo != null) {
										setDeviceChartData();
									} else {
										PieData mPieData1 = getPieData1();
										showChart(mChart1, mPieData1);
									}

								}
								// 名称头像，缓存在本地
								UserUtils.saveUserInfo(context, userInfo);
								// This runs even when the status is not success. In that case
								// userInfo still holds the value read in onResume, which is saved
								// back and shown again.
								initUserInfo();
								if (personCententVo != null) {
									singDays.setText(personCententVo
											.getUserCount().getSigns()
											+ "");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("asd", "用户信息解析失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	/**
	 * Turns per-device online counts into whole-number percentages of the total, truncated by the
	 * int cast. For example, 7 PC, 2 mobile, 1 TV and 0 player out of 10 give slices of 70, 20, 10
	 * and 0. A count of 1 out of 3 gives 33, so the slices need not sum to 100.
	 */
	private void setDeviceChartData() {

		ArrayList<Entry> yValues = new ArrayList<Entry>();
		int integrals = userCountVo.getIntegrals();
		int integralsYgx = userCountVo.getIntegralsYgx();
		int integralsTv = userCountVo.getIntegralsTv();
		int integralsListen = userCountVo.getIntegralsListen();

		float ygTime = Float.valueOf(df.format((float) integralsYgx
				/ integrals));
		float tvTime = Float.valueOf(df.format((float) integralsTv / integrals));// 电视
		float listenTime = Float.valueOf(df.format((float) integralsListen
				/ integrals));

		ArrayList<String> xValues = new ArrayList<String>();
		xValues.add("电脑");
		xValues.add("手机");
		xValues.add("电视");
		xValues.add("视听机");

		int OnlineTimes = userCountVo.getOnlineTimes();// 总听读次数
		int TimesNgpc = userCountVo.getOnlineTimesNgpc(); // 电脑次数
		int TimesMobile = userCountVo.getOnlineTimesMobile();
		int TimesTv = userCountVo.getOnlineTimesTv();
		int TimesAvm = userCountVo.getOnlineTimesAvm();

		float quarterly1 = 0;
		float quarterly2 = 0;
		float quarterly3 = 0;
		float quarterly4 = 0;
		// A zero count stays 0 without dividing; a nonzero count is divided by OnlineTimes as a
		// float.
		if (TimesNgpc != 0) {
			quarterly1 = (int) (TimesNgpc / Float.valueOf(OnlineTimes) * 100);
		}
		if (TimesMobile != 0) {
			quarterly2 = (int) (TimesMobile / Float.valueOf(OnlineTimes) * 100);
		}
		if (TimesTv != 0) {
			quarterly3 = (int) (TimesTv / Float.valueOf(OnlineTimes) * 100);
		}
		if (TimesAvm != 0) {
			quarterly4 = (int) (TimesAvm / Float.valueOf(OnlineTimes) * 100);
		}

		// Uses the placeholder pie when the total is 0 or every share truncates to 0. For example,
		// a count of 1 out of 200 gives 0.5, which becomes 0.
		boolean isnull = false; // 是否默认显示
		if (quarterly1 == 0 && quarterly2 == 0 && quarterly3 == 0
				&& quarterly4 == 0 || OnlineTimes == 0) {
			isnull = true;
		}

		if (isnull) { // 展示默认视图
			PieData mPieData1 = getPieData1();
			showChart(mChart1, mPieData1);
		} else {
			yValues.add(new Entry(quarterly1, 0));// 电脑
			yValues.add(new Entry(quarterly2, 1));// 手机
			yValues.add(new Entry(quarterly3, 2));// 电视
			yValues.add(new Entry(quarterly4, 3));// 视听机

			if (yValues.size() == 0 || isnull) {
				yValues.clear();
				yValues.add(new Entry(100, 0));// 默认值
			}

			PieDataSet pieDataSet = new PieDataSet(yValues, "");

			// getPieColor(4) yields four colours, one per device slice.
			pieDataSet.setColors(getPieColor(yValues.size()));
			PieData pieData = new PieData(xValues, pieDataSet);
			// Because showChart sets setUsePercentValues(false), the slices are drawn with the
			// values given, and PercentFormatter adds the percent sign.
			pieData.setValueFormatter(new PercentFormatter());
			showChart(mChart1, pieData);
		}

	}

	/**
	 * 获取歌单列表
	 */
	private void postMyTrackList() {
		// Only a success reply with at least one list replaces the cached lists and starts the
		// per-list requests. An empty list leaves both the cache and the rows unchanged.
		HttpUtils.doPost(context, HttpUrl.URL_SELECT_TRACKLIST, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						if (json != null) {
							try {
								Log.i("asd", "曲目列表" + json);
								ActionJSONResult jsonResult = gson.fromJson(
										json, ActionJSONResult.class);
								if (jsonResult != null
										&& jsonResult.getStatus().equals(
												"success")) {

									// Replaces the shared tracklistVos loaded by onResume;
									// postTrackInfo and its callbacks index into this same list.
									tracklistVos = gson.fromJson(
											jsonResult.getResults(),
											new TypeToken<List<TrackListVo>>() {
											}.getType());
									if (tracklistVos != null
											&& tracklistVos.size() > 0) {
										saveTrackList();
										postTrackInfo();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	/**
	 * Deletes before saving, so the TrackListVo table holds only the latest server lists rather
	 * than a union with older ones.
	 */
	private void saveTrackList() {
		try {
			getdb().deleteAll(TrackListVo.class);
			getdb().saveAll(tracklistVos);
			getdb().deleteAll(TrackMediaVo.class);// 各列表的回复再存入
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one PersonTrackView per list, passing its index and this fragment. That index is the
	 * child position deleteView receives, so rows must be added in list order into an emptied
	 * container.
	 */
	private void setAdapter() {
		if (tracklistVos != null && myTrackList != null) {
			for (int i = 0; i < tracklistVos.size(); i++) {
				PersonTrackView trackView = new PersonTrackView(context,
						tracklistVos.get(i), i, PersonCenterFragment.this);
				myTrackList.addView(trackView);
			}
		}
	}

	/**
	 * Hides the row instead of removing it, so later children keep their positions; removing would
	 * shift every index after it. A position past the child count is ignored.
	 */
	public void deleteView(int postion) {

		if (myTrackList != null) {
			if (postion < myTrackList.getChildCount()) {
				myTrackList.getChildAt(postion).setVisibility(View.GONE);// 指定位置隐藏控件
			}

		}
	}

	/**
	 * Sends one request per track list. All responses add to the shared trackMusicIDVos. When
	 * every list has replied, the TrackMusicIDVo table is replaced by the collected ids and the
	 * rows are built.
	 */
	private void postTrackInfo() {
		// Both are reset before any request is sent, so trackListReplied counts only the replies
		// of this round.
		trackReplies = 0;
		trackMusicIDVos = new ArrayList<TrackMusicIDVo>();
		for (int i = 0; i < tracklistVos.size(); i++) {
			// The index is captured so each callback pairs its media with the tid of the list it
			// asked about, whatever order the replies arrive in.
			final int index = i;
			Map<String, String> map = new HashMap<String, String>();
			map.put("tid", tracklistVos.get(i).getTid() + "");
			HttpUtils.doPost(context, HttpUrl.URL_SELECT_TRACK_SING, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String json) {
							try {
								if (json != null) {
									Log.i("asd", "曲目列表内容：" + json);
									ActionJSONResult jsonResult = gson
											.fromJson(json,
													ActionJSONResult.class);
									if (jsonResult != null
											&& jsonResult.getStatus().equals(
													"success")) {

										List<TrackMediaVo> mediaVos = gson
												.fromJson(jsonResult
														.getResults(),
														new TypeToken<List<TrackMediaVo>>() {
														}.getType());
										if (mediaVos != null) {
											for (int j = 0; j < mediaVos.size(); j++) {
												// Each media item yields one tid-to-audio-id link,
												// so a list with three media items adds three links.
												TrackMusicIDVo musicIDVo = new TrackMusicIDVo(
														String.valueOf(tracklistVos
																.get(index)
																.getTid()), String
																.valueOf(mediaVos
																		.get(j)
																		.getAudioId()));
												trackMap.put(
														String.valueOf(tracklistVos
																.get(index)
																.getTid()),
														String.valueOf(mediaVos
																.get(j)
																.getAudioId()));
												trackMusicIDVos
														.add(musicIDVo);
											}
											// Media rows are saved as each reply arrives, into the
											// table that saveTrackList emptied.
											getdb().saveAll(mediaVos);
										}
									}
									// Called for any non-null body, whether or not the status is
									// success, so such a list counts as replied while adding no
									// links.
									trackListReplied();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// 失败的列表也算已回复，其余列表的曲目照样保存、行照样建立
							try {
								trackListReplied();
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					});
		}

	}

	/**
	 * One track list has replied or failed. Once every list has, whatever the order, the links are
	 * replaced and the rows rebuilt (onResume already built them from the cache).
	 */
	private void trackListReplied() throws DbException {
		// The pre-increment means the reply that brings the count up to the list size runs the
		// rebuild. With 3 lists, the third reply, from whichever list, runs it once.
		if (++trackReplies == tracklistVos.size()) {
			// The link table is written once per round, from every list's collected links, rather
			// than after each reply.
			getdb().deleteAll(TrackMusicIDVo.class);
			getdb().saveAll(trackMusicIDVos);
			loadOffTrackList();
		}
	}

	/**
	 * 点击创建按钮
	 */
	private void showCreateDialog() {

		final CreatePlanDialog.Builder dialog = new CreatePlanDialog.Builder(
				context);
		dialog.setTitle("创建");
		dialog.setButton1("曲目列表",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.setButton1("学习计划",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 请求读经柱形比例数据
	 */
	private void PostProportionData() {
		// The parsed report drives both the study bars, from the week's audio percent, and the
		// category pie, from the month's percentages.
		HttpUtils.doPost(context, HttpUrl.URL_FINDSTUDYREPORT, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						if (json != null) {
							try {
								Log.i("aaa", "读经时长统计" + json);
								ActionJSONResult jsonResult = gson.fromJson(
										json, ActionJSONResult.class);
								if (jsonResult != null
										&& jsonResult.getStatus().equals(
												"success")) {

									stydyBean = gson.fromJson(
											jsonResult.getResults(),
											ProportionStydyBean.class);
									setStatistionData(stydyBean);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	/**
	 * Monthly category values arrive as strings such as "35%". The percent sign and surrounding
	 * spaces are stripped before parsing, so "35%" becomes 35f. A value that does not parse throws
	 * NumberFormatException; the caller's catch logs it, and the placeholder pie stays.
	 */
	private void setStatistionData(ProportionStydyBean stydyBean) {

		// The bars are set before the month check, from the week part of the report.
		columnDujing(stydyBean.getWeek().getAudio_percent());

		ArrayList<String> xValues = new ArrayList<String>();
		xValues.add("德行");
		xValues.add("学龄");
		xValues.add("能量");
		xValues.add("励志");
		xValues.add("人文");

		boolean isnull = false; // 是否默认显示
		ArrayList<Entry> yValues = new ArrayList<Entry>();

		if (stydyBean != null && stydyBean.getMonth() != null) {
			float quarterly1 = Float.valueOf(stydyBean.getMonth().getDexing()
					.replace("%", "").trim());// 德行
			float quarterly2 = Float.valueOf(stydyBean.getMonth().getXueling()
					.replace("%", "").trim());// 学龄
			float quarterly3 = Float.valueOf(stydyBean.getMonth().getNengliang()
					.replace("%", "").trim());// 能量
			float quarterly4 = Float.valueOf(stydyBean.getMonth().getMingren()
					.replace("%", "").trim());// 励志
			float quarterly5 = Float.valueOf(stydyBean.getMonth().getRenwen()
					.replace("%", "").trim());// 人文

			// 判断是否展示默认数据
			if (quarterly1 == 0 && quarterly2 == 0 && quarterly3 == 0
					&& quarterly4 == 0 && quarterly5 == 0) {
				isnull = true;
			}
			yValues.add(new Entry(quarterly1, 0));// 德行
			yValues.add(new Entry(quarterly2, 1));// 学龄
			yValues.add(new Entry(quarterly3, 2));// 能量
			yValues.add(new Entry(quarterly4, 3));// 励志
			yValues.add(new Entry(quarterly5, 4));// 人文

			// A month where every value is zero shows the equal-share placeholder instead of an
			// empty pie.
			if ((yValues == null) || yValues.size() == 0 || isnull) {
				yValues.clear();
				PieData mPieData = getPieData();
				showChart(mChart, mPieData);
			} else {
				PieDataSet pieDataSet = new PieDataSet(yValues, "");
				// Five entries get five colours from getPieColor.
				ArrayList<Integer> colors = getPieColor(yValues.size());
				if ((colors == null) || colors.size() == 0 || isnull) {
					colors.clear();
					colors.add(context.getResources().getColor(
							R.color.person_data_zhu_default_color));
				}
				pieDataSet.setColors(colors);
				PieData pieData = new PieData(xValues, pieDataSet);
				pieData.setValueFormatter(new PercentFormatter());
				showChart(mChart, pieData);
			}
		}
	}

	// 读经柱状图
	private void columnDujing(int shupercent) {
		// Splits the dp_seventy_five dimension between two bars: the audio share and its
		// complement. A share of 30 gives the bars 0.30 and 0.70 of the height. A share of 0
		// leaves both bars at 0 height, because the complement is computed only for a nonzero
		// share.
		int wupercent = 0;
		if (shupercent != 0) {
			wupercent = 100 - shupercent;
		}

		int height = getResources().getDimensionPixelSize(
				R.dimen.dp_seventy_five);
		// Each ratio is rounded to two decimals through df and parsed back before scaling. The int
		// cast then drops any pixel fraction; for example, 0.70 of 150 px gives 105.
		String wu = df.format((float) wupercent / 100);
		String shu = df.format((float) shupercent / 100);
		int wudeHeight = (int) (height * Float.valueOf(wu));
		int shujingHeight = (int) (height * Float.valueOf(shu));
		RelativeLayout.LayoutParams wulinearParams = (RelativeLayout.LayoutParams) wude_bottom
				.getLayoutParams();
		wulinearParams.height = wudeHeight;
		RelativeLayout.LayoutParams shulinearParams = (RelativeLayout.LayoutParams) dujing_bottom
				.getLayoutParams();
		shulinearParams.height = shujingHeight;
		// Setting the params back applies the new heights, and requestLayout asks for a layout
		// pass that uses them.
		wude_bottom.setLayoutParams(wulinearParams);
		dujing_bottom.setLayoutParams(shulinearParams);
		wude_bottom.requestLayout();
		dujing_bottom.requestLayout();
	}

	/**
	 * Applies the same ring style to either pie and replaces its data. It is called first with
	 * placeholder data and again with real data, and each call restarts the 1000 ms animation on
	 * both axes.
	 */
	private void showChart(PieChart pieChart, PieData pieData) {
		pieChart.setHoleColorTransparent(true);
		pieChart.setHoleRadius(60f);
		pieChart.setTransparentCircleRadius(0f);
		pieChart.setDescription("");
		pieChart.setDrawCenterText(true);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setRotationAngle(90);
		pieChart.setRotationEnabled(true);
		// Entries are already percentages, so the chart must not convert them again.
		pieChart.setUsePercentValues(false);
		pieChart.setData(pieData);

		Legend mLegend = pieChart.getLegend();
		mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		mLegend.setXEntrySpace(1f);
		mLegend.setYEntrySpace(1f);
		pieChart.animateXY(1000, 1000);
	}

	/**
	 * Placeholder category pie of five equal slices of 20. It is used before the report arrives
	 * and when every monthly value is zero.
	 */
	private PieData getPieData() {
		ArrayList<String> xValues = new ArrayList<String>();
		xValues.add("德行");
		xValues.add("学龄");
		xValues.add("能量");
		xValues.add("励志");
		xValues.add("人文");

		ArrayList<Entry> yValues = new ArrayList<Entry>();
		float quarterly1 = 20f;
		float quarterly2 = 20f;
		float quarterly3 = 20f;
		float quarterly4 = 20f;
		float quarterly5 = 20f;

		yValues.add(new Entry(quarterly1, 0));// 德行
		yValues.add(new Entry(quarterly2, 1));// 学龄
		yValues.add(new Entry(quarterly3, 2));// 能量
		yValues.add(new Entry(quarterly4, 3));// 励志
		yValues.add(new Entry(quarterly5, 4));// 人文
		PieDataSet pieDataSet = new PieDataSet(yValues, "");
		ArrayList<Integer> colors = getPieColor(yValues.size());
		pieDataSet.setColors(colors);
		PieData pieData = new PieData(xValues, pieDataSet);
		pieData.setValueFormatter(new PercentFormatter());
		return pieData;
	}

	/**
	 * Placeholder device pie of four equal slices of 25. It is used at start, when counts are
	 * missing, and when every share is zero.
	 */
	private PieData getPieData1() { // 显示默认图

		ArrayList<String> xValues = new ArrayList<String>();
		xValues.add("视听机");
		xValues.add("电视");
		xValues.add("电脑");
		xValues.add("手机");

		ArrayList<Entry> yValues = new ArrayList<Entry>();
		float quarterly1 = 25;
		float quarterly2 = 25;
		float quarterly3 = 25;
		float quarterly4 = 25;

		yValues.add(new Entry(quarterly1, 0));
		yValues.add(new Entry(quarterly2, 1));
		yValues.add(new Entry(quarterly3, 2));
		yValues.add(new Entry(quarterly4, 3));

		PieDataSet pieDataSet = new PieDataSet(yValues, "");
		pieDataSet.setColors(getPieColor(yValues.size()));
		PieData pieData = new PieData(xValues, pieDataSet);
		pieData.setValueFormatter(new PercentFormatter());

		return pieData;
	}

	/**
	 * 饼图各值的对应颜色
	 */
	private ArrayList<Integer> getPieColor(int Size) {
		// Returns four colours for any size, and five only when Size is 5; the pies here have 4 or
		// 5 entries.
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(context.getResources().getColor(
				R.color.study_report_spread_chart_wude_0));
		colors.add(context.getResources().getColor(
				R.color.study_report_spread_chart_wude_1));
		colors.add(context.getResources().getColor(
				R.color.study_report_spread_chart_wude_2));
		colors.add(context.getResources().getColor(
				R.color.study_report_spread_chart_wude_3));
		if (Size == 5) {
			colors.add(context.getResources().getColor(
					R.color.study_report_spread_chart_wude_4));
		}
		return colors;
	}

	/**
	 * One listener is shared by every clickable view, and the branch is chosen by view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_img:
				JumpUtils.startUserInfoCheck(context, EDIT_USER_INFO);
				break;

			case R.id.user_head:
				JumpUtils.startHeadIconActivity(context,
						UserUtils.getUserHeadImgInNgsw(context));
				break;
			case R.id.user_layout:
				JumpUtils.startUserInfoCheck(context, EDIT_USER_INFO);
				break;
			case R.id.history_layout:
				JumpUtils.startPlayListActivity(context, "history");
				break;
			case R.id.mystudy_layout:
				JumpUtils.startMyMethodsActivity(context);
				break;
			case R.id.myupload_layout:
				JumpUtils.startMyDownActivity(context, 0);
				break;
			case R.id.collect_layout:
				JumpUtils.startPlayListActivity(context, "mycollection");
				break;
			case R.id.create_btn:
				JumpUtils.startCreatePlan(context);
				break;
			case R.id.myread_layout:
				JumpUtils.startRepeatListActivity(context);
				break;
			case R.id.mall_layout:
				ToastUtils.show(context, "积分商城");
				break;
			case R.id.settings_layout:
				JumpUtils.startSettings(context);
				break;
			case R.id.off_tracklist:
				// The row container is looked up in initView; this is only a fallback.
				if (myTrackList == null) {
					myTrackList = (LinearLayout) view
							.findViewById(R.id.my_tracklist);
				}
				// The arrow image and the rows' visibility follow trackListOff. Showing the rows
				// while no lists are loaded also shows a toast.
				if (!trackListOff) {
					trackListOff = true;
					tracklistOffImg.setImageResource(R.drawable.back_icon3);
					myTrackList.setVisibility(View.VISIBLE);
					if (tracklistVos == null || tracklistVos.size() <= 0) {
						ToastUtils.show(context, "没有曲目列表");
					}
				} else {
					trackListOff = false;
					tracklistOffImg.setImageResource(R.drawable.repeat_list_up);
					myTrackList.setVisibility(View.GONE);
				}

				offTracklist.setVisibility(View.VISIBLE);

				// The scroll is posted so it runs after the visibility change has been laid out;
				// run at once, it would use the old content height.
				view.post(new Runnable() {
					@Override
					public void run() {
						((ScrollView) view).fullScroll(ScrollView.FOCUS_DOWN);
					}
				});

				break;

			default:
				break;
			}
		}
	};

	@Override
	public void fetchData() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each edited field is applied only when it differs from the value in userInfo, so
		// unchanged values cause no redraw. Whether a change is applied depends only on data being
		// present, not on resultCode.
		switch (requestCode) {
		case EDIT_USER_INFO:
			if (data != null) {
				String user_name = data.getStringExtra("user_name"); // 修改后显示昵称
				String user_sex = data.getStringExtra("user_sex"); // 修改后性别
				String head_url = data.getStringExtra("head_url"); // 修改后显示头像
				if (!user_name.equals(userInfo.getUserName())) {
					PutUserName(user_name);
				}
				if (!head_url.equals(userInfo.getHeadImg())) {
					PutEditImage(head_url);
				}
				if (!user_sex.equals(userInfo.getSex())) {
					PutUserSex(user_sex);
				}
			}

			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) { // 重新显示时
			mImmersionBar.statusBarColor(R.color.login_error_tip_color).init();
		}
	}
}
