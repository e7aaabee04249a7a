/*
 * Runs the home screen of an audio-listening app: a banner carousel, a top category grid, today's
 * recommendations, a featured learning method and a paged, tabbed category list at the bottom,
 * each able to queue audio on myBinder. Loading draws the cached database rows first, then posts
 * to the server; each response is parsed with Gson from an ActionJSONResult, redrawn, and for most
 * sections written back to the database. Pull-to-refresh repeats the network loads, and the
 * learning-method response closes the refresh. playIds remembers the audio ids queued by the last
 * bulk play, so a second tap on that control toggles pause instead of re-queuing. page,
 * isContinue, isLock and cateInfoVo together drive paging of the bottom list. A scheduled executor
 * started in onStart and shut down in onStop advances the banner every three seconds through
 * mHandler on the main thread.
 */
package com.study.listenreading.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.R;
import com.study.listenreading.adapter.MainBottomListAdapter;
import com.study.listenreading.adapter.MainCateAdapter;
import com.study.listenreading.adapter.MainCateTextAdapter;
import com.study.listenreading.base.BaseFragment;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.AdvertisementVo;
import com.study.listenreading.bean.BannerVo;
import com.study.listenreading.bean.MainBottomCateVo;
import com.study.listenreading.bean.MainCateInfoVo;
import com.study.listenreading.bean.MainTopCateVo;
import com.study.listenreading.bean.MedioVo;
import com.study.listenreading.bean.MethodsInfoVo;
import com.study.listenreading.bean.MethodsLearningVo;
import com.study.listenreading.bean.RecommenVo;
import com.study.listenreading.bean.TodayCommendVo;
import com.study.listenreading.bean.Value;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.inter.ResultEditListener;
import com.study.listenreading.login.LoginActivity;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.NetUtils;
import com.study.listenreading.utils.ScreenUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.view.MainBottomView;
import com.study.listenreading.view.MainCateView;
import com.study.listenreading.view.MyGridView;
import com.study.listenreading.view.MyImageView;
import com.study.listenreading.view.MyListView;
import com.study.listenreading.view.MyScrollView;
import com.study.listenreading.view.PullDownElasticImp;
import com.study.listenreading.view.PullDownScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomePageFragment extends BaseFragment {
	private View v;
	private ViewPager mBannerViewPaper;
	private MyScrollView myScroll;
	private PullDownScrollView homePageDownscroll;
	private List<ImageView> images;
	private List<View> dots;
	/**
	 * Index of the banner page to show next. ViewPageTask advances it, and onPageSelected resets
	 * it to the page the user lands on.
	 */
	private int currentItem;
	/**
	 * Page whose dot is currently red, so that onPageSelected can turn it back to white.
	 */
	private int oldPosition = 0;
	private RelativeLayout myDownBtn, historyBtn;
	private MyGridView CateGrid, cateTextGriv;
	private LinearLayout todayCommend, methods, moreMethods, continuouslyPlay,
			moreCommendBtn, bottomCateLayout, bottomCateInfoLayout,
			searchBtn;
	private ImageView methodsImg, cateInfoPlay, indicateId, methodsPlayBtn,
			methodsIsAdd;
	private TextView aboutMethods, methodsTitle, methodsIntro, methodsPartNum,
			methodsSignDays, continuouslyPlayText,loadingTip;
	private TextView title, bannerDetails;
	private FrameLayout.LayoutParams bannerParams;
	private RelativeLayout.LayoutParams methodsParams;
	private List<BannerVo> listbanners;// 顶部轮播图集合
	private List<MainTopCateVo> cateVos;//顶部分类集合
	private List<TodayCommendVo> commendVos;
	private MethodsLearningVo learningVos;//首页学习法对象
	private List<MethodsInfoVo> methodsInfoVos;//学习法对象列表
	private List<MainBottomCateVo> bottomCateVos;//下标分类List（大分类中嵌套的分类）
	private List<AdvertisementVo> advertisementVos;
	private ScheduledExecutorService scheduledExecutorService;
	private MainBottomListAdapter infoAdapter;
	Drawable continuouslyDrawPause;
	/**
	 * True while the user drags the banner. mHandler skips the automatic page change while it is
	 * set.
	 */
	private boolean isUser = false;
	private LinearLayout.LayoutParams indicateParams;

	private ViewPagerAdapter adapter;
	private MainCateAdapter cateAdapter;
	private int mScreenWidth;
	/**
	 * Filled by playTodayCommend, loadMoreCommend and addToPlay, and cleared before each new
	 * queue. If myBinder's current id is in it, the matching button pauses or resumes instead of
	 * queuing again.
	 */
	private List<String> playIds = new ArrayList<String>();//播放接口播放的音频id
	private MyListView cateInfoView;
	private int countTime = 1000;
	/**
	 * Read from the "count" preference in inItOther.
	 */
	private int methodsCount = 0;
	private Drawable continuouslyPauseImg,continuouslyPlayImg;
	private RecommenVo recommenVo;//每日推荐数据
	private MainCateTextAdapter cateTextAdapter;
	/**
	 * Index of the selected top-level tab in the bottom category strip.
	 */
	private int fcatepostion = 0;
	/**
	 * Pages of the selected subcategory gathered so far. Null means the next successful page
	 * starts a new list in setBottomAdapter.
	 */
	private MainCateInfoVo cateInfoVo;
	/**
	 * Index of the selected subcategory within the selected tab. It is kept across tab switches,
	 * clamped to the tab's last item.
	 */
	private int twoLevelPostion = 0;
	/**
	 * False until the first page of the current selection has been drawn. While it is false, a
	 * response first clears the bottom views and playIds.
	 */
	private boolean isContinue = false;
	/**
	 * Page number sent by loadCateInfo. It is reset to 0 on every new selection and raised by
	 * loadMore.
	 */
	private int page = 0;
	/**
	 * Set when loadMore sends a page request and cleared by either loadCateInfo callback, so that
	 * repeated scroll-bottom events do not send overlapping requests.
	 */
	private boolean isLock = false;
	/**
	 * Message code for mHandler. It equals PLAY_TODAY_MUSIC, but the two are read by different
	 * dispatchers, mHandler and mResultEditListener, so they do not clash.
	 */
	private final int BANNER_LOOP = 1001;
	/**
	 * Codes passed to the mobile-data confirmation dialog and handed back to SureListener to
	 * choose what to play.
	 */
	private final int PLAY_TODAY_MUSIC = 1001;
	private final int PLAY_METHODS_MUSIC = 1002;
	private final int PLAY_BOTTOM_CATE_MUSIC = 1003;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Status bar colour is applied on creation and again in onHiddenChanged when the fragment
		// is shown.
		mImmersionBar.statusBarColor(R.color.login_error_tip_color).init();
		v = inflater.inflate(R.layout.main_homepage_fragment, container, false);
		myScroll = (MyScrollView) v.findViewById(R.id.main_my_scrollview);
		homePageDownscroll = (PullDownScrollView) v
				.findViewById(R.id.main_downscroll);
		historyBtn = (RelativeLayout) v.findViewById(R.id.history_btn);
		myDownBtn = (RelativeLayout) v.findViewById(R.id.mydown_btn);
		mBannerViewPaper = (ViewPager) v.findViewById(R.id.vp);
		bannerDetails = (TextView) v.findViewById(R.id.banner_deaitls);
		title = (TextView) v.findViewById(R.id.banner_title);
		searchBtn = (LinearLayout) v.findViewById(R.id.main_search_layout);
		CateGrid = (MyGridView) v.findViewById(R.id.main_cate_gridview);
		moreCommendBtn = (LinearLayout) v.findViewById(R.id.main_home_more_btn);
		continuouslyPlay = (LinearLayout) v.findViewById(R.id.continuously_play);
		continuouslyPlayText = (TextView) v.findViewById(R.id.continuously_play_text);
		todayCommend = (LinearLayout) v.findViewById(R.id.today_commend);
		moreMethods = (LinearLayout) v.findViewById(R.id.more_methods);
		aboutMethods = (TextView) v
				.findViewById(R.id.main_about_methods_of_learning);
		methods = (LinearLayout) v.findViewById(R.id.main_methods);
		methodsImg = (ImageView) v.findViewById(R.id.home_methods_img);
		// Makes the method image square with a side of 18.5% of the screen width; for example, a
		// 1080 px screen gives (int) 199.8 = 199 px.
		methodsParams = (RelativeLayout.LayoutParams) methodsImg.getLayoutParams();
		methodsParams.width = (int) (ScreenUtils.getScreenWidth(context) * 0.185);
		methodsParams.height = methodsParams.width;
		methodsImg.setLayoutParams(methodsParams);
		methodsTitle = (TextView) v.findViewById(R.id.main_methods_title);
		methodsIntro = (TextView) v
				.findViewById(R.id.methods_of_learning_profiles);
		methodsPartNum = (TextView) v
				.findViewById(R.id.methods_number_participants);
		methodsSignDays = (TextView) v.findViewById(R.id.methods_sign_days);
		methodsPlayBtn = (ImageView) v.findViewById(R.id.home_methods_play_btn);
		methodsIsAdd = (ImageView) v.findViewById(R.id.main_methods_isadd);
		indicateId = (ImageView) v.findViewById(R.id.indicateId);
		// Kept as a field so that setBottomCateText can set the indicator's width and tab clicks
		// can shift its left margin.
		indicateParams = (LinearLayout.LayoutParams) indicateId.getLayoutParams();
		bottomCateLayout = (LinearLayout) v.findViewById(R.id.main_bottom_catetext_layout);
		bottomCateInfoLayout = (LinearLayout) v.findViewById(R.id.main_bottom_cate_layout);
		cateTextGriv = (MyGridView) v.findViewById(R.id.main_bottom_cate_gridview);
		cateInfoView = (MyListView)v.findViewById(R.id.main_bottom_cateinfo_listview);
		loadingTip = (TextView) v.findViewById(R.id.loading_tip);
		cateInfoPlay = (ImageView) v.findViewById(R.id.home_cate_play);
		// Every button shares mOnClickListener, which switches on the view id.
		v.findViewById(R.id.walkman_btn).setOnClickListener(mOnClickListener);
		searchBtn.setOnClickListener(mOnClickListener);
		historyBtn.setOnClickListener(mOnClickListener);
		myDownBtn.setOnClickListener(mOnClickListener);
		moreCommendBtn.setOnClickListener(mOnClickListener);
		continuouslyPlay.setOnClickListener(mOnClickListener);
		aboutMethods.setOnClickListener(mOnClickListener);
		moreMethods.setOnClickListener(mOnClickListener);
		methods.setOnClickListener(mOnClickListener);
		methodsPlayBtn.setOnClickListener(mOnClickListener);
		cateInfoPlay.setOnClickListener(mOnClickListener);
		CateGrid.setOnItemClickListener(mOnItemClickListener);
		cateTextGriv.setOnItemClickListener(bottomOnItemClickListener);
		myScroll.setScrollBottomListener(mScrollBottomListener);
		homePageDownscroll.setRefreshListener(new PullDownScrollView.RefreshListener() {
			
			@Override
			public void onRefresh(PullDownScrollView view) {
				// Waits 200 ms on the main thread before reloading. The refresh header is closed
				// later by the learning-method callbacks.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						loadNetInfo();
					}
				}, 200);
			
			}
		});
		homePageDownscroll.setPullDownElastic(new PullDownElasticImp(getActivity()));
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading runs here rather than in onCreateView because inItLunbo uses getView() to find
		// the dots, and getView() returns the root only after onCreateView has returned.
		inItData();
		// Closes the login screen through its static instance if one is still set.
		if (LoginActivity.instance!=null) {
			LoginActivity.instance.finish();
		}
		
	}

	/**
	 * 加载数据方法
	 */
	private void inItData() {
		// Cached rows are drawn first so the page has content before any network response arrives;
		// loadNetInfo then replaces them.
		loadOffBanner();//加载离线轮播图
		loadOffCateData();//加载离线分类
		loadOffTodayCommend();//加载离线今日推荐
		loadOffMethods();//加载离线学习法
		loadNetInfo();//加载网络数据 
		// Volley delivers responses later on the main thread, so these drawables are ready before
		// any response or click can use them.
		inItOther();//加载其他数据
	}

	/**
	 * Sends five independent requests whose callbacks may finish in any order. Only
	 * load137Methodslearning ends the pull-down refresh.
	 */
	private void loadNetInfo() {
		loadBottomCateText();//加载下标分类
		loadBannerData();//加载轮播图的网络数据
		loadTopCateData();//加载顶部分类的网络数据
		loadTodayCommend();//加载今日推荐的网络数据
		load137Methodslearning();//加载学习法的网络数据
	}

	/**
	 * 加载轮播图离线数据
	 */
	private void loadOffBanner() {
		if (db != null) {
			try {
				listbanners = db.findAll(BannerVo.class);
				// The null check keeps inItLunbo from running when nothing could be read.
				if (listbanners != null) {
					inItLunbo();
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 加载轮播图的方法
	 */
	private void loadBannerData() {
		// Pattern shared by the section loaders: on status "success" the results string becomes a
		// list, the banner is rebuilt, and the table is replaced with deleteAll then saveAll for
		// the next offline start. A parse error shows showGetInfoFaile, a transport error
		// showNetFaile.
		HttpUtils.doPost(context, HttpUrl.MAIN_BANNER_URL, new HashMap(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						Log.i("asd","轮播图数据："+json);
						if (json != null) {
							try {
								ActionJSONResult jsonResult = gson
										.fromJson(json, ActionJSONResult.class);
								if (jsonResult.getStatus().equals("success")) {
									listbanners = gson.fromJson(jsonResult
											.getResults(),
											new TypeToken<List<BannerVo>>() {
											}.getType());
									if (listbanners != null) {
										inItLunbo();
										if (db != null) {
											db.deleteAll(BannerVo.class);
											db.saveAll(listbanners);
										}
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
								showGetInfoFaile();
								Log.e("asd", "首页banner图解析错误");
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						showNetFaile();
					}
				});
	}



	// 添加轮播图
	private void inItLunbo() {

		// Only the first three banners become pages, matching the three fixed dot views. Each
		// image's tag is its index, which the click handler uses to pick its banner.
		images = new ArrayList<ImageView>();
		for (int i = 0; i < listbanners.size(); i++) {
			if (i < 3) {
				MyImageView imageView = new MyImageView(context);
				TilmImgLoaderUtil.displayImage(context, ToolUtils.isHaveHttp(listbanners.get(i).getNoNullImg()),
						imageView,TilmImgLoaderUtil.getCacheOptionsTwoCateRes());
				imageView.setTag(i);
				bannerParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						(int) (ScreenUtils.getScreenWidth(context) * 0.55));
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mBannerViewPaper.setLayoutParams(bannerParams);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only banners whose type is "1" react to a tap, by playing audio.
						if (listbanners.get((int)v.getTag()).getType().equals("1")) {
							PlaybannerMusic(v);
						}
					}
				});
				images.add(imageView);
			}
		}
		dots = new ArrayList<View>();
		dots.add(getView().findViewById(R.id.dot_0));
		dots.add(getView().findViewById(R.id.dot_1));
		dots.add(getView().findViewById(R.id.dot_2));
		if (listbanners.size() > 0) {
			title.setText(listbanners.get(0).getTitle());
			bannerDetails.setText(listbanners.get(0).getDescr());
		}
		
		// A fresh adapter is built on every call, so network data replaces the pages built from
		// the cache.
		adapter = new ViewPagerAdapter();
		mBannerViewPaper.setAdapter(adapter);
		mBannerViewPaper.setOnPageChangeListener(bannerOnPageChangeListener);

	}

    //播放轮播图音频
	private void PlaybannerMusic(View v) {
		// Queues every banner, not only the three shown, then posts the tapped banner's details
		// value as the id to play and opens the player screen.
		for (int j = 0; j < listbanners.size(); j++) {
			if (listbanners == null && listbanners.get(j) == null) {
				showGetInfoFaile();
				return;
			}
			myBinder.setPlayList(BannerVo.changeMedioVo(listbanners.get(j)));
		}
		myBinder.postUrl(listbanners.get((int)v.getTag()).getDatails());
		myBinder.setSeveralToPlay(listbanners.get((int)v.getTag()).getDatails());
		JumpUtils.startPlayActivity(context);
	}

	/**
	 * 加载离线顶部分类
	 */
	private void loadOffCateData() {
		if (db != null) {
			try {
				cateVos = db.findAll(MainTopCateVo.class);
				if (cateVos != null) {
					setMainCateAdapter();
				}
			} catch (DbException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 从网络加载顶部分类
	 */
	private void loadTopCateData() {
		HttpUtils.doPost(context, HttpUrl.URL_MAIN_TOP_CATE, new HashMap(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						Log.i("asd","顶部分类数据："+json);
						if (json != null) {
							try {
								ActionJSONResult jsonResult = gson
										.fromJson(json, ActionJSONResult.class);
								if (jsonResult.getStatus().equals("success")) {
									cateVos = gson
											.fromJson(
													jsonResult.getResults(),
													new TypeToken<List<MainTopCateVo>>() {
													}.getType());
									if (cateVos != null) {
										setMainCateAdapter();
										if (db != null) {
											db.deleteAll(MainTopCateVo.class);
											db.saveAll(cateVos);
										}
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
								showGetInfoFaile();
								Log.e("asd", "首页顶部分类解析错误");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						showNetFaile();
					}
				});
	}

	/**
	 * 加载顶部分类适配器
	 */
	private void setMainCateAdapter() {
		// The adapter is recreated on each call, so cached and network lists each get their own.
		cateAdapter = new MainCateAdapter(context, cateVos);
		CateGrid.setAdapter(cateAdapter);
	}

	/**
	 * 加载离线今日推荐
	 */
	private void loadOffTodayCommend() {
		if (db != null) {
			try {
				commendVos = db.findAll(TodayCommendVo.class);
				if (commendVos != null) {
					setTodayView();
				}
			} catch (DbException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 从网络加载今日推荐
	 */
	private void loadTodayCommend() {
		// Unlike the banner and top-category loaders, this one does not check the status; any
		// non-null result is parsed and cached.
		HttpUtils.doPost(context, HttpUrl.URL_MAIN_TODAY_COMMEND,
				new HashMap(), new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						if (json != null) {
							try {
								Log.i("asd","首页今日推荐："+json);
								ActionJSONResult jsonResult = gson.fromJson(
										json, ActionJSONResult.class);
								if (jsonResult != null) {
									commendVos = gson
											.fromJson(
													jsonResult.getResults(),
													new TypeToken<List<TodayCommendVo>>() {
													}.getType());
									if (commendVos != null) {
										setTodayView();
										if (db != null) {
											db.deleteAll(TodayCommendVo.class);
											db.saveAll(commendVos);
										}
									}

								}
							} catch (Exception ex) {
								ex.printStackTrace();
								showGetInfoFaile();
								Log.e("asd", "首页今日推荐解析错误");
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						showNetFaile();
					}
				});

	}

  /**
   * 加载今日推荐视图
   */
	private void setTodayView() {
		// Rebuilds the rows from scratch. Each row's tag is its index; a tap queues all
		// recommendations, plays the tapped audio id and opens the player.
		if (todayCommend != null) {
			todayCommend.removeAllViews();
			MainCateView mainCateView = null;
			for (int i = 0; i < commendVos.size(); i++) {
				mainCateView = new MainCateView(context, commendVos, i);
				mainCateView.setTag(i);
				mainCateView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						for (int j = 0; j < commendVos.size(); j++) {
							myBinder.setPlayList(TodayCommendVo
									.changeMedioVo(commendVos.get(j)));
						}
						myBinder.postUrl(commendVos.get((int) v.getTag())
								.getAudioId() + "");
						myBinder.setSeveralToPlay(commendVos
								.get((int) v.getTag()).getAudioId() + "");
						JumpUtils.startPlayActivity(context);
					}
				});
				todayCommend.addView(mainCateView);
			}
		}
	}

	/**
	 * 加载离线学习法
	 */
	private void loadOffMethods() {
		try {
			// Reads through getdb() instead of the db field, and only the first stored row.
			learningVos = getdb().findFirst(MethodsLearningVo.class);
			if (learningVos != null) {
				inItMethodsInfo();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 从网络加载首页学习法
	 */
	private void load137Methodslearning() {
		HttpUtils.doPost(context, HttpUrl.URL_MAIN_METHODSLEARNING,
				new HashMap(), new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						// Every failure path calls showGetInfoFaile, and finishRefresh runs after
						// success or failure alike.
						try {
							if (json != null) {
								Log.i("asd","137学习法："+json);
								ActionJSONResult jsonResult = gson.fromJson(
										json, ActionJSONResult.class);
								if (jsonResult != null) {
									if (jsonResult.getStatus()
											.equals("success")) {
										learningVos = gson.fromJson(
												jsonResult.getResults(),
												MethodsLearningVo.class);
										if (learningVos != null) {
											inItMethodsInfo();
											// Keeps a single stored row by deleting the old one
											// before saving.
											getdb().deleteAll(
													MethodsLearningVo.class);
											getdb().save(learningVos);
										} else {
											showGetInfoFaile();
										}
									} else {
										showGetInfoFaile();
									}
								} else {
									showGetInfoFaile();
								}

							} else {
								showGetInfoFaile();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							showGetInfoFaile();
							Log.e("asd", "首页学习法解析错误");
						}
						homePageDownscroll.finishRefresh("");
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						showNetFaile();
						homePageDownscroll.finishRefresh("");
					}
				});
	}

	/**
	 * 显示首页学习法信息
	 */
	private void inItMethodsInfo() {
		TilmImgLoaderUtil.displayImage(context,
				ToolUtils.isHaveHttp(learningVos.getImg()),
				methodsImg,TilmImgLoaderUtil.getOptionsMethods());
		methodsTitle.setText(learningVos.getTitle());
		methodsIntro.setText(learningVos.getIntro());
		// Shown as the join count followed by a localized suffix. For sign days, a prefix, the
		// count and a suffix are joined.
		methodsPartNum.setText(learningVos.getJoinNumber()
				+ getString(R.string.number_of_participants));
		methodsSignDays.setText(getString(R.string.sign_in_days)
				+ learningVos.getSignDay()
				+ getString(R.string.sign_in_days_append));
		// An isJoin of 0 shows the unchecked icon; any other value shows the checked one.
		if (learningVos.getIsJoin() == 0) {
			methodsIsAdd.setImageResource(R.drawable.home_commend_nohook_icon);
		} else {
			methodsIsAdd.setImageResource(R.drawable.home_commend_hook_icon);
		}
	}

	/**
	 * 首页-继续播放-方法
	 */
	private void loadMoreCommend() {
		// Handles the "continue playing" button. With recommendations loaded, a current track from
		// another queue makes it re-queue every item of every datamap group and start group 0,
		// item 0; a track from its own queue makes it toggle play state and swap the icon. Without
		// recommendations, on mobile data it fetches directly only when "monetSwitch" is on;
		// otherwise it pauses and asks, and confirmation reaches postTodayCommend through
		// PLAY_TODAY_MUSIC.
		if (recommenVo != null) {
			if (!playIds.contains(myBinder.getPlayId())) {
				clearPlayIds();
				for (int j = 0; j < recommenVo.getDatamap().size(); j++) {
					for (int i = 0; i < recommenVo.getDatamap().get(j).getValue()
							.size(); i++) {

						myBinder.setPlayList(Value.changeMedioVo(recommenVo
								.getDatamap().get(j).getValue().get(i)));
						playIds.add(recommenVo.getDatamap().get(j).getValue()
								.get(i).getAudioId() + "");
					}
				}
				myBinder.postUrl(recommenVo.getDatamap().get(0).getValue()
						.get(0).getAudioId() + "");
				myBinder.setSeveralToPlay(recommenVo.getDatamap().get(0)
						.getValue().get(0).getAudioId()
						+ "");
			} else {
				myBinder.setPlayState();
				if (myBinder.getPlayState()) {
					continuouslyPlayText.setCompoundDrawables(continuouslyPlayImg, null, null, null);
				}else{
					continuouslyPlayText.setCompoundDrawables(continuouslyPauseImg, null, null, null);
				}
			}
		} else {
			// 判断网络
			if (NetUtils.getNetWorkState(getActivity()) == NetUtils.NETWORK_MOBILE) {
				if (preferences.getBoolean("monetSwitch", false)) {
					postTodayCommend();
				} else {
					myBinder.pause();
					ToolUtils.showCacheDelDialog(context,
							"使用移动数据网络播放？", mResultEditListener, PLAY_TODAY_MUSIC);
				}
			} else {
				postTodayCommend();

			}

		}
	}

	/**
	 * 首页-继续播放-post
	 */
	private void postTodayCommend() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Always asks for page 0 of the daily recommendations.
		map.put("currentPage", 0);
		HttpUtils.doPost(context, HttpUrl.RECOMMEND_DAILY, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						if (json != null) {
							try {
								Log.i("asd","首页更多今日推荐："+json);
								ActionJSONResult jsonResult = gson.fromJson(
										json, ActionJSONResult.class);
								if (jsonResult != null) {
									if (jsonResult.getStatus()
											.equals("success")) {
										recommenVo = new Gson()
												.fromJson(
														jsonResult.getResults(),
														RecommenVo.class);
										// Playback starts only if the first datamap group has a
										// value list. Parse errors here are logged without a
										// message to the user.
										if (recommenVo !=null  && recommenVo.getDatamap()!=null
												&&recommenVo.getDatamap().get(0).getValue() != null) {
											playTodayCommend();
										}
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showNetFaile();
					}
				});
	}

	/**
	 * 首请播放今日推荐内容
	 */
	private void playTodayCommend() {
		// Worked example: two groups with 3 and 2 values queue 5 items and record 5 ids in
		// playIds, then playback starts at group 0, item 0.
		clearPlayIds();
		for (int j = 0; j < recommenVo.getDatamap().size(); j++) {
			for (int i = 0; i < recommenVo.getDatamap().get(j).getValue().size(); i++) {
				myBinder.setPlayList(Value.changeMedioVo(recommenVo
						.getDatamap().get(j).getValue().get(i)));
				playIds.add(recommenVo.getDatamap().get(j).getValue().get(i)
						.getAudioId() + "");
			}
		}
		myBinder.postUrl(recommenVo.getDatamap().get(0).getValue().get(0)
				.getAudioId() + "");
		myBinder.setSeveralToPlay(recommenVo.getDatamap().get(0).getValue()
				.get(0).getAudioId()
				+ "");
		continuouslyPlayText.setCompoundDrawables(continuouslyPlayImg, null, null, null);
	}

	/**
	 * 首页点击学习法方法
	 */
	private void startMethods() {
		// addMethods is sent on every tap. nonRepetition handles a list that is already loaded,
		// and the list is fetched only when the method is known and its items are not yet loaded,
		// behind the same mobile-data gate.
		addMethods();
		nonRepetition();
		if (learningVos != null && methodsInfoVos == null) {
			// 判断网络
			if (NetUtils.getNetWorkState(getActivity()) == NetUtils.NETWORK_MOBILE) {
				if (!preferences.getBoolean("monetSwitch", false)) {
					ToolUtils.showCacheDelDialog(context,
							"使用移动数据网络播放？", mResultEditListener, PLAY_METHODS_MUSIC);

				}else{
					loadMethods();

				}
			}else{
				loadMethods();

			}

		}

	}

	/**
	 * 加入当前学习法
	 */
	private void addMethods() {
		if (learningVos != null) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Fire-and-forget join request carrying the method's id as "tid". No response is
			// handled.
			map.put("tid", learningVos.getId());
			HttpUtils.doPostNoReturn(context, HttpUrl.URL_ADD_METHOD, map);
		}
	}

	/**
	 * 首页-初始化学习法内容集合
	 */
	private void loadMethods() {
		// Needs learningVos to be non-null. startMethods checks this, and the dialog path to this
		// method starts only from there.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("tid", learningVos.getId());
		HttpUtils.doPost(context, HttpUrl.URL_METHOD_INFO, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						if (json != null) {
							try {
								Log.i("asd","学习法内容："+json);
								ActionJSONResult jsonResult = gson.fromJson(
										json, ActionJSONResult.class);
								if (jsonResult != null && jsonResult.getStatus()
										.equals("success")) {
									methodsInfoVos = gson
											.fromJson(
													jsonResult.getResults(),
													new TypeToken<List<MethodsInfoVo>>() {
													}.getType());
									if (methodsInfoVos != null) {

										playMethosMusic();
									}
									// The play button shows the pause image on any success status,
									// even when the list parsed to null.
									methodsPlayBtn
											.setImageResource(R.drawable.methods_pause);
								} else {
									// A status other than success is reported to the user as the
									// method having no audio.
									ToastUtils.show(context, "当前学习法没有音频");
								}
							} catch (Exception ex) {
								ex.printStackTrace();
								showGetInfoFaile();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showNetFaile();
					}
				});
	}

	// 播放学习法音频
	private void playMethosMusic() {
		// Queues every item and starts the first. playIds is not touched, so allPlay and
		// loadMoreCommend treat this queue as a different one and re-queue their own on the next
		// tap.
		for (int j = 0; j < methodsInfoVos.size(); j++) {
			if (methodsInfoVos == null && methodsInfoVos.get(j) == null) {
				showGetInfoFaile();
				return;
			}
			myBinder.setPlayList(MethodsInfoVo
					.changeMedioVo(methodsInfoVos.get(j)));
		}
		myBinder.postUrl(methodsInfoVos.get(0).getAuidoId() + "");
		myBinder.setSeveralToPlay(methodsInfoVos.get(0).getAuidoId() + "");
	}

	/**
	 * 首页选植不能重复播放
	 */
	private void nonRepetition() {
		// If the current track matches an entry of the list, this toggles play and pause and
		// returns. Only when no entry matches does playback restart from the list's first item.
		if (methodsInfoVos != null && myBinder != null) {
			for (int i = 0; i < methodsInfoVos.size(); i++) {
				if (myBinder.getPlayId().equals(
						methodsInfoVos.get(i).getAuidoId() + "")) {
					myBinder.setPlayState();
					if (myBinder.getPlayState()) {
						methodsPlayBtn.setImageResource(R.drawable.methods_pause);
					} else {
						methodsPlayBtn.setImageResource(R.drawable.home_play_icon1);
					}
					return;
				} else if (i == methodsInfoVos.size() - 1) {// 最后一项也不匹配才从头播放
					methodsPlayBtn.setImageResource(R.drawable.methods_pause);
					continuouslyPlayText.setCompoundDrawables(continuouslyPauseImg, null, null, null);
					myBinder.postUrl(methodsInfoVos.get(0).getAuidoId() + "");
					myBinder.setSeveralToPlay(methodsInfoVos.get(0).getAuidoId()
							+ "");
				}
			}
		}
	}

	/**
	 * 首页底部广告接口
	 */
	private void postMainAd() {
		// Requests ads with state "1". Failures are logged or ignored without a message, and the
		// result is handed to loadAdver.
		Map<String, String> map = new HashMap<String, String>();
		map.put("state", "1");
		HttpUtils.doPost(context, HttpUrl.URL_ADVERTISEMENT, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						if (json != null) {
							try {
								Log.i("asd","首页底部广告："+json);
								ActionJSONResult jsonResult = gson.fromJson(
										json, ActionJSONResult.class);
								if (jsonResult != null) {
									if (jsonResult.getStatus()
											.equals("success")) {
										advertisementVos = gson
												.fromJson(
														jsonResult.getResults(),
														new TypeToken<List<AdvertisementVo>>() {
														}.getType());
										if (advertisementVos != null) {
											loadAdver();

										}
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
								Log.e("asd", "首页底部广告解析错误");
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

	}

	private void loadAdver() {
		// Ad i goes to child view i, so ads beyond the child count are not shown; for example, 3
		// ads and 2 views leave the third unused. Every child is cast to MainBottomView.
		for (int i = 0; i < advertisementVos.size(); i++) {
			if (i < bottomCateInfoLayout.getChildCount()) {
				((MainBottomView) bottomCateInfoLayout.getChildAt(i))
						.loadAdverInfo(advertisementVos.get(i));
			}
		}
	}

	/**
	 * 加载底部分类数据
	 */
	private void loadBottomCateText() {
		// Builds the bottom tab strip. No status check is made, and any null step shows
		// showGetInfoFaile.
		HttpUtils.doPost(context, HttpUrl.URL_MAIN_BOTTOMCATE, new HashMap(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						try {
							if (json != null) {
								Log.i("asd","底部分类："+json);
								ActionJSONResult jsonResult = gson.fromJson(json, ActionJSONResult.class);
								if (jsonResult != null) {
									bottomCateVos = gson.fromJson(jsonResult.getResults(),new TypeToken<List<MainBottomCateVo>>() {}.getType());
									if (bottomCateVos != null) {
										setBottomCateText();
									}else{
										showGetInfoFaile();
									}
								}else{
									showGetInfoFaile();
								}
							}else{
								showGetInfoFaile();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							showGetInfoFaile();
							Log.e("asd", "底部分类解析错误");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showNetFaile();
					}
				});
	}

	/**
	 * 加载底部分类信息
	 */
	private void setBottomCateText() {
		if (bottomCateVos != null) {
			bottomCateLayout.removeAllViews();
			mScreenWidth = ScreenUtils.getScreenWidth(context);
			// The indicator is one sixth of the screen width whatever the tab count, for example
			// 180 px on a 1080 px screen, while the tabs themselves share the width equally
			// through weight 1.
			indicateParams.width = mScreenWidth / 6;
			indicateId.setLayoutParams(indicateParams);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			for (int i = 0; i < bottomCateVos.size(); i++) {
				TextView textview = new TextView(getActivity());
				textview.setText(bottomCateVos.get(i).getFname());
				textview.setTextAppearance(context,
						R.style.main_bottom_text_style);
				// Only the first tab starts highlighted, matching the first tab's subcategories
				// loaded below.
				if (i == 0) {
					textview.setTextColor(getResources().getColor(
							R.color.main_bottom_cate_text_color));
				} else {
					textview.setTextColor(getResources().getColor(
							R.color.text_edit_color));
				}
				textview.setGravity(Gravity.CENTER);
				textview.setLayoutParams(params);
				bottomCateLayout.addView(textview);
			}
			setModelClick();
			if (bottomCateVos.size() >= 0) {
				// Both get(0) calls need a first tab with at least one subcategory. Otherwise the
				// exception reaches the caller's catch, which shows the failure message.
				cateTextAdapter(bottomCateVos.get(0).getValue());
				loadCateInfo(bottomCateVos.get(0).getValue().get(0).getCategoryId()+"");
				
			}

		}
	}

	/**
	 * 加载小分类适配器
	 */
	private void cateTextAdapter(List<MainBottomCateVo.Values> list) {
		// The adapter is created once with item 0 selected. Later calls only swap its data through
		// notifyInfo.
		if (cateTextAdapter == null && cateTextGriv != null) {
			cateTextAdapter = new MainCateTextAdapter(context, list,0);
			cateTextGriv.setAdapter(cateTextAdapter);
		} else if (cateTextAdapter != null) {
			cateTextAdapter.notifyInfo(list);
		}
	}

	/**
	 * 加载大分类点击效果
	 * 
	 * @param position
	 */
	private void selectMode(int position) {
		for (int i = 0; i < bottomCateLayout.getChildCount(); i++) {
			TextView textView = (TextView) bottomCateLayout.getChildAt(i);

			// Every tab is reset to the normal colour first, so only the tab at position ends up
			// highlighted.
			textView.setTextColor(getResources().getColor(
					R.color.text_edit_color));
			if (i == position) {
				textView.setTextColor(getResources().getColor(
						R.color.main_bottom_cate_text_color));
			}

		}
	}

	/**
	 * 设置大分类点击事件
	 */
	private void setModelClick() {
		for (int i = 0; i < bottomCateLayout.getChildCount(); i++) {
			final TextView textView = (TextView) bottomCateLayout.getChildAt(i);
			textView.setTag(i);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag set above carries the tab index into the shared listener.
					fcatepostion = (int) v.getTag();
					selectMode(fcatepostion);
					// Moves the indicator by one sixth of the screen per tab; for example, tab 2
					// on 1080 px gets a 360 px left margin.
					indicateParams.setMargins((mScreenWidth / 6) * fcatepostion,
							0, 0, 0);
					indicateId.setLayoutParams(indicateParams);
					cateTextAdapter(bottomCateVos.get(fcatepostion).getValue());
					// Clearing the gathered pages, the page number and isContinue makes the next
					// response start a new list and redraw the bottom views.
					cateInfoVo = null;
					page = 0;
					isContinue = false;
					// Keeps the subcategory index if the new tab has that many items, and
					// otherwise clamps it to the last one; for example, index 5 with 3
					// subcategories becomes 2.
					if (twoLevelPostion > bottomCateVos.get(fcatepostion)
							.getValue().size() - 1) {
						twoLevelPostion = bottomCateVos.get(fcatepostion)
								.getValue().size() - 1;
						cateTextAdapter.notifySelect(twoLevelPostion);
					}
					loadCateInfo(bottomCateVos.get(fcatepostion).getValue()
							.get(twoLevelPostion).getCategoryId()+"");
					loadingTip.setText("努力加载中...");
				}
			});
		}
	}


	/**
	 * 加载分类数据
	 * @param cateid 分类id
	 */
	private void loadCateInfo(String cateid) {
		// The request sends the category id, the current page and a page size of 20 under the key
		// "pageSzie".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("categoryId", cateid);
		map.put("currentPage", page + "");
		map.put("pageSzie", "20");
		HttpUtils.doPost(context, HttpUrl.URL_MAIN_BOTTOMCATE_INFO, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						try {
							Log.i("asd","底部数据："+json);
							if (json != null) {
								ActionJSONResult jsonResult = gson.fromJson(json, ActionJSONResult.class);
								if (jsonResult != null && jsonResult.getStatus().equals("success")) {
									// This local copy shadows the field. The field changes only
									// inside setBottomAdapter.
									MainCateInfoVo cateInfoVo = gson.fromJson(jsonResult.getResults(),MainCateInfoVo.class);
									// An empty page changes no list data and only shows the
									// "nothing more" tip.
									if (cateInfoVo != null && cateInfoVo.getDataList().size() > 0) {
										setBottomAdapter(cateInfoVo);
									}else{
										loadingTip.setText("没有其他的了");
									}
								}else{
									// A non-success reply on the first page of a selection still
									// clears the old list and playIds and re-applies cached ads,
									// so stale items of the previous selection are not left on
									// screen.
									if (!isContinue) {
										clearPlayIds();
										bottomCateInfoLayout.removeAllViews();
										if (advertisementVos != null) {
											loadAdver();
										}
										isContinue = true;
									}
									loadingTip.setText("没有其他的了");
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							showGetInfoFaile();
							Log.e("asd", "请求首页底部分类数据失败");
						}
						// Releases the paging lock after any handled response, including parse
						// failures.
						isLock = false;
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						showNetFaile();
						isLock = false;
						loadingTip.setText("网络连接失败！");
					}
				});
	}

	/**
	 * 加载底部分类
	 * 
	 * @param cateInfoVo1
	 */
	private void setBottomAdapter(MainCateInfoVo cateInfoVo1) {
		// The first page becomes the list. Later pages are appended and the page info is replaced,
		// so loadMore compares against the latest total.
		if (cateInfoVo == null) {
			cateInfoVo = cateInfoVo1;
		} else {
			cateInfoVo.getDataList().addAll(cateInfoVo1.getDataList());
			cateInfoVo.setPageBean(cateInfoVo1.getPageBean());
		}
		
		// The first page of a selection replaces the old views and playIds. Later pages only add
		// views for their own items.
		if (!isContinue) {
			clearPlayIds();
			bottomCateInfoLayout.removeAllViews();
			loadBottomInfo(cateInfoVo1);
			if (advertisementVos != null) {
				loadAdver();
			}
			isContinue = true;
		}else{
			loadBottomInfo(cateInfoVo1);

		}
		// Ads are requested only while none are cached; afterwards, loadAdver reuses them on each
		// first page.
		if (advertisementVos == null) {
			postMainAd();

		}

	}

	private void loadBottomInfo(MainCateInfoVo cateInfoVo1) {
		// Builds one MainBottomView per group of four items, each given the whole list and its
		// group index. The last group holds the remainder: 10 items give 3 views (4, 4 and 2).
		for (int i = 0; i < (cateInfoVo1.getDataList().size() + 3) / 4; i++) {
			MainBottomView bottomView = new MainBottomView(getActivity(), this,cateInfoVo1.getDataList(), i);
			bottomCateInfoLayout.addView(bottomView);
		}
	}

	private void inItOther() {
		methodsCount = preferences.getInt("count", 0);
		continuouslyPauseImg = getResources().getDrawable(R.drawable.home_continuity_play_icon);
		continuouslyPlayImg = getResources().getDrawable(R.drawable.continuously_pause);
		// setCompoundDrawables draws with the drawable's own bounds, so these are set to the
		// intrinsic minimum size; zero bounds would draw nothing.
		continuouslyPauseImg.setBounds(0, 0, continuouslyPauseImg.getMinimumWidth(), continuouslyPauseImg.getMinimumHeight());
		continuouslyPlayImg.setBounds(0, 0, continuouslyPlayImg.getMinimumWidth(), continuouslyPlayImg.getMinimumHeight());
	}

	/**
	 * Serves the banner ImageViews built in inItLunbo. The page count follows images, which holds
	 * at most three items.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Adds and removes the same stored ImageView for a position, so each page view is
			// reused instead of created again.
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(images.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(images.get(position));
			return images.get(position);
		}
	}

	/**
	 * Runs on the executor thread, so it only computes the index and leaves the view change to
	 * mHandler on the main thread. It wraps around; for example, with 3 banners index 2 becomes 0.
	 */
	private class ViewPageTask implements Runnable {

		@Override
		public void run() {
			currentItem = (currentItem + 1) % listbanners.size();
			mHandler.sendEmptyMessage(BANNER_LOOP);
		}
	}

	/**
	 * Created on the main thread when the fragment is constructed, so its messages run there. A
	 * message arriving after the fragment has left its activity is dropped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() != null) {
				switch (msg.what) {
				case BANNER_LOOP:
					if (!isUser) {
						mBannerViewPaper.setCurrentItem(currentItem);
					}
					break;

				default:
					break;
				}
			}

		}
	};

	// 设置监听器
	private ViewPager.OnPageChangeListener bannerOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

			// ViewPager state 0 is idle and 1 is dragging. The settling state leaves the flag as
			// it is.
			switch (state) {
			case 0:
				isUser = false;
				break;
			case 1:
				isUser = true;
				break;
			default:
				break;

			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Only the three positions that have dots update the caption and dots. currentItem
			// follows the user's page so that auto-scroll continues from it.
			if (position < dots.size()) {
				title.setText(listbanners.get(position).getTitle());
				bannerDetails.setText(listbanners.get(position).getDescr());
				dots.get(position).setBackgroundResource(R.drawable.ico_circle_red);
				dots.get(oldPosition).setBackgroundResource(
						R.drawable.ico_circle_white);
			}
			oldPosition = position;
			currentItem = position;
		}
	};

	//监听集合
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.walkman_btn:
				JumpUtils.startAnyTimeActivity(context);
				break;
			case R.id.main_search_layout:
				JumpUtils.startForSearch(context);
				break;
			case R.id.history_btn:
				JumpUtils.startPlayListActivity(context, "history");
				break;
			case R.id.mydown_btn:
				JumpUtils.startMyDownActivity(context, 0);
				break;
			case R.id.main_home_more_btn:
				JumpUtils.startForRcdedDailyActivity(context);
				break;
			case R.id.continuously_play:
				// Before the other play buttons change, their icons are set back to "not playing",
				// since only one source plays at a time.
				loadMoreCommend();
				cateInfoPlay.setImageResource(R.drawable.home_bottom_play_btn_icon);
				methodsPlayBtn.setImageResource(R.drawable.home_play_icon1);
				break;
			case R.id.main_about_methods_of_learning:
				JumpUtils.startAboutMethodsActivity(context);

				break;
			case R.id.more_methods:
				JumpUtils.startMethodsActivity(context);

				break;
			case R.id.home_methods_play_btn:
				startMethods();
				cateInfoPlay.setImageResource(R.drawable.home_bottom_play_btn_icon);
				continuouslyPlayText.setCompoundDrawables(continuouslyPauseImg, null, null, null);
				break;
			case R.id.main_methods:
				// Opens the method details only after the method has loaded from the cache or the
				// network.
				if (learningVos!=null) {
					JumpUtils.startMethodsInfoActivity(context, learningVos,learningVos.getStuid()+"");
				}else{
					ToastUtils.show(context, "请稍候");
				}
				
				break;
			case R.id.home_cate_play:
				allPlay();
				break;
			default:
				break;
			}
		}
	};

	//顶部分类点击
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Guards against a tap arriving before the list loads or beyond its size.
			if (cateVos != null && arg2<cateVos.size() && cateVos.get(arg2) != null) {
				JumpUtils.startTwoCateActivity(context,cateVos.get(arg2).getTitle(),cateVos.get(arg2).getDetailId());
			}
		}
	};

	//下标分类点击
	private AdapterView.OnItemClickListener bottomOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (bottomCateVos != null && fcatepostion<bottomCateVos.size()) {
				// Item 7 opens the whole tab's own category screen by its fid. Any other index
				// loads that subcategory's first page here.
				if (arg2 == 7) {
					JumpUtils.startTwoCateActivity(
							context,
							bottomCateVos.get(fcatepostion).getFname(),
							bottomCateVos.get(fcatepostion).getFid() + "");
				}else{
					page = 0;
					if (bottomCateVos.get(fcatepostion).getValue()!=null && arg2<bottomCateVos.get(fcatepostion).getValue().size()) {
						cateInfoVo = null;
						cateTextAdapter.notifySelect(arg2);
						// Only a loaded subcategory is remembered; "更多 >" leaves the index for
						// loadMore and the tab switch as it was.
						twoLevelPostion = arg2;
						isContinue = false;
						loadCateInfo(bottomCateVos.get(fcatepostion).getValue().get(arg2).getCategoryId()+"");
					}
				}
			}
			
			// The loading tip is set on every tap, including item 7 and ignored taps.
			loadingTip.setText("努力加载中...");
		}
	};

	private void allPlay() {
		// A current track from this list's last queue makes the button toggle pause and play.
		// Otherwise the list is queued, behind the mobile-data gate.
		if (playIds.contains(myBinder.getPlayId())) {
			myBinder.setPlayState();
			if (myBinder.getPlayState()) {
				cateInfoPlay.setImageResource(R.drawable.red_pause);
			}else{
				cateInfoPlay.setImageResource(R.drawable.home_bottom_play_btn_icon);
			}
		} else {
			if (NetUtils.getNetWorkState(getActivity()) == NetUtils.NETWORK_MOBILE) {
				if (!preferences.getBoolean("monetSwitch", false)) {
					// Confirming this dialog runs addToPlay through PLAY_BOTTOM_CATE_MUSIC without
					// the icon changes made on the direct paths.
					ToolUtils.showCacheDelDialog(context, "使用移动数据网络播放？",
							mResultEditListener, PLAY_BOTTOM_CATE_MUSIC);
				} else {
					addToPlay();
					cateInfoPlay.setImageResource(R.drawable.red_pause);
					methodsPlayBtn.setImageResource(R.drawable.home_play_icon1);
					continuouslyPlayText.setCompoundDrawables(continuouslyPauseImg, null, null, null);
				}
			} else {
				addToPlay();
				cateInfoPlay.setImageResource(R.drawable.red_pause);
				methodsPlayBtn.setImageResource(R.drawable.home_play_icon1);
				continuouslyPlayText.setCompoundDrawables(continuouslyPauseImg, null, null, null);
			}

		}
	}

	private void addToPlay() {
		clearPlayIds();
		// Queues every page gathered so far, so two loaded pages of 20 queue 40 items. cateInfoVo
		// is set only from a non-empty page, so get(0) finds an item.
		if (cateInfoVo!=null &&cateInfoVo.getDataList()!=null) {
			for (int i = 0; i < cateInfoVo.getDataList().size(); i++) {
				myBinder.setPlayList(MainCateInfoVo.changeMedioVo(cateInfoVo.getDataList().get(i)));
				playIds.add(cateInfoVo.getDataList().get(i).getAudioId() + "");
			}
			myBinder.postUrl(cateInfoVo.getDataList().get(0).getAudioId() + "");
			myBinder.setSeveralToPlay(cateInfoVo.getDataList().get(0).getAudioId() + "");
		}
	}

	/**
	 * 清空播放列表
	 */
	private void clearPlayIds() {
		if (playIds != null) {
			playIds.clear();
		}
	}
    
	/**
	 * 移动网络播放确认回调
	 */
	private ResultEditListener mResultEditListener = new ResultEditListener() {

		@Override
		public void SureListener(int titlePosition) {
			// The code given to showCacheDelDialog picks which queue to load after the user
			// accepts mobile data.
			switch (titlePosition) {
			case PLAY_TODAY_MUSIC:
				postTodayCommend();
				break;
			case PLAY_METHODS_MUSIC:
				loadMethods();
				break;

			case PLAY_BOTTOM_CATE_MUSIC:
				addToPlay();
				break;

			default:
				break;
			}

		}

		@Override
		public void CancleListener() {

		}
	};

	//滑动底部监听
	private MyScrollView.ScrollBottomListener mScrollBottomListener = new MyScrollView.ScrollBottomListener() {

		@Override
		public void scrollBottom() {
			// Ignores the scroll-to-bottom event while a page request is in flight.
			if (!isLock) {
				loadMore();
			}

		}
	};

	public void loadMore() {
		if (cateInfoVo != null && cateInfoVo.getPageBean()!=null) {
			// Requests pages while page is below totalPage; for example, with totalPage 3 and page
			// starting at 0, pages 1, 2 and 3 are requested, and the next bottom scroll shows the
			// "nothing more" tip.
			if (page < cateInfoVo.getPageBean().getTotalPage()) {
				page++;
				isLock = true;
				loadCateInfo(bottomCateVos.get(fcatepostion).getValue().get(twoLevelPostion).getCategoryId()+"");
			} else {
				loadingTip.setText("没有其他的了");
			}
		}
	}

	public void playSingle(MedioVo media,boolean isJump){
		// A new track is queued and played at once. Tapping the track already playing toggles
		// pause instead, and isJump also opens the player screen.
		if (!media.getAudioId().equals(myBinder.getPlayId())) {
			myBinder.setPlayList(media);
			myBinder.playThisMedia(media.getAudioId()+"");
			myBinder.setSeveralToPlay(media.getAudioId()+"");
			if (isJump) {
				JumpUtils.startPlayActivity(context);

			}
		}else {
			myBinder.setPlayState();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new executor is made on every start. The first tick comes after 3 s, then 3 s after
		// each run ends.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(), 3,
				3, TimeUnit.SECONDS);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (scheduledExecutorService != null) {
			// shutdown stops further ticks, and clearing the field lets the next onStart create a
			// new executor.
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
	}

	@Override
	public void fetchData() {

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment again does not rerun onCreateView, so the status bar colour is set
		// again here.
		if (!hidden) {
			mImmersionBar.statusBarColor(R.color.login_error_tip_color).init();
		}
	}

}
