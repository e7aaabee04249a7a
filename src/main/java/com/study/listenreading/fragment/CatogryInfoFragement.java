/*
 * Shows one category's audio items in a grid, fetched page by page with a POST to URL_TWOCATE_INFO
 * and accumulated in cateInfoVos. fetchData issues the first request for page 0. Reaching the
 * scroll bottom requests the next page under isLock, and a pull-down refresh resets page and
 * cateInfoVos before requesting again. A successful reply is appended by setResourceAdapter, which
 * also pushes the accumulated data to the hosting TwoStageFragmentActivity; a failure rolls page
 * back and shows a retry tip in the nothing layout. Tapping a grid item loads that audio into
 * myBinder and opens the player.
 */
package com.study.listenreading.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.study.listenreading.R;
import com.study.listenreading.activity.TwoStageFragmentActivity;
import com.study.listenreading.adapter.MainHomeResourceAdapter;
import com.study.listenreading.base.BaseFragment;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.MainCateInfoVo;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.view.MyGridView;
import com.study.listenreading.view.PullDownElasticImp;
import com.study.listenreading.view.PullDownScrollView;
import com.study.listenreading.view.ScrollBottomScrollView;

import java.util.HashMap;
import java.util.Map;

public class CatogryInfoFragement extends BaseFragment {
	private View mFragmentView;
	private MyGridView category_gridview;
	private ScrollBottomScrollView category_scrollview;// 滚动到底部scrollview
	private PullDownScrollView category_downscroll;// 下拉加载scrollnew
	/**
	 * Zero-based page index sent as currentPage; scrollBottom compares page + 1 with the server's
	 * total page count.
	 */
	private int page = 0;// 页码
	/**
	 * True only while a load-more request started by scrollBottom is in flight; it blocks further
	 * bottom loads and marks which failures may roll page back.
	 */
	private boolean isLock = false;
	private MainHomeResourceAdapter adapterResource;
	/**
	 * All items loaded so far across pages; null until the first successful reply and again right
	 * after a refresh, which decides whether bottom loads and item clicks do anything.
	 */
	private MainCateInfoVo cateInfoVos;
	/** *********************************no_more************************ */
	private View no_more;
	private TextView resultTipTv;
	/** *********************************nothing************************ */
	private LinearLayout nothing_layout;
	private ImageView nothing_img;
	private TextView nothing_load;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mImmersionBar.statusBarColor(R.color.white).statusBarDarkFont(true, 0.2F).init();
		mFragmentView = inflater.inflate(R.layout.catofry_info_layout, null);
		InitView(mFragmentView);
		return mFragmentView;
	}

	public CatogryInfoFragement() {
		super();
	}

	/**
	 * The category id is stored under "categoryid", the key PostResourceData reads back through
	 * getArguments, so the fragment must be built here; with the bare constructor getArguments()
	 * returns null.
	 */
	public static final CatogryInfoFragement newInstance(String categoryId) {
		CatogryInfoFragement fragement = new CatogryInfoFragement();
		Bundle bundle = new Bundle();
		bundle.putString("categoryid", categoryId);
		fragement.setArguments(bundle);
		return fragement;
	}

	private void InitView(View mFragmentView) {
		no_more = mFragmentView.findViewById(R.id.no_more);
		resultTipTv = (TextView) no_more.findViewById(R.id.resultTipTv);
		// nothing
		nothing_layout = (LinearLayout) mFragmentView.findViewById(R.id.nothing_layout);
		// Disabled at first so tapping the empty-state area does nothing; setTip enables it when a
		// request fails with nothing loaded, which turns it into a retry button.
		nothing_layout.setEnabled(false);
		nothing_img = (ImageView) mFragmentView.findViewById(R.id.nothing_img);
		nothing_load = (TextView) mFragmentView.findViewById(R.id.nothing_load);

		// gridview
		category_gridview = (MyGridView) mFragmentView.findViewById(R.id.category_gridview);
		category_scrollview = (ScrollBottomScrollView) mFragmentView.findViewById(R.id.category_scrollview);
		// 自定义pulldownscroview
		category_downscroll = (PullDownScrollView) mFragmentView.findViewById(R.id.category_downscroll);
		// 事件监听
		nothing_layout.setOnClickListener(mOnClickListener);
		category_scrollview.setScrollBottomListener(mScrollBottomListener);
		category_gridview.setOnItemClickListener(mOnItemClickListener);
		category_downscroll.setRefreshListener(new PullDownScrollView.RefreshListener() {

			@Override
			public void onRefresh(PullDownScrollView view) {
				// After a 200 ms delay the paging state is cleared and page 0 is requested, so the
				// reply rebuilds cateInfoVos from scratch instead of appending to the old items.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						page = 0;
						cateInfoVos = null;
						PostResourceData();
					}
				}, 200);
			}
		});
		// 设置下拉加载和顶部加载的样式
		category_downscroll.setPullDownElastic(new PullDownElasticImp(getActivity()));
	}

	/**
	 * 二级分类数据
	 */
	private void PostResourceData() {
		// Starts the loading animation on the empty-state image; setTip stops it and swaps in the
		// error icon.
		nothing_img.startAnimation(animation);
		Map<String, String> map = new HashMap<>();
		map.put("categoryId", getArguments().getString("categoryid"));// 一级分类所选的分类id
		map.put("currentPage", String.valueOf(page));
		// Fixed page size of 30 items per request.
		map.put("pageSzie", String.valueOf(30));
		HttpUtils.doPost(getActivity(), HttpUrl.URL_TWOCATE_INFO, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						Log.i("asd", "二级分类数据：" + response);
						// The reply is parsed twice, first the envelope and then its results
						// payload into a MainCateInfoVo; a status other than "success" is ignored
						// without a tip.
						ActionJSONResult jsonResult = new Gson().fromJson(response, ActionJSONResult.class);
						if (jsonResult != null && jsonResult.getStatus().equals("success")) {
							MainCateInfoVo cateInfoVo = gson.fromJson(jsonResult.getResults(), MainCateInfoVo.class);
							if (cateInfoVo != null) {
								setResourceAdapter(cateInfoVo);
							}
						}
					} catch (Exception e) {
						// 加载更多失败时页码退回，下次滑到底部重新请求这一页
						if (isLock && page > 0) {
							page--;
						}
						setTip(context.getString(R.string.failed_infor_click_retry));
					}
				}
				// Cleared on every reply, including a null one, so the next bottom scroll can
				// request again; finishRefresh ends a pull-down spinner if one is showing.
				isLock = false;
				category_downscroll.finishRefresh("");
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Only a failed load-more rolls back: if page 3 was requested and failed, page
				// returns to 2 and the next bottom scroll asks for 3 again; a failed first load or
				// refresh keeps page 0.
				if (isLock && page > 0) {
					page--;
				}
				isLock = false;
				// context仍是离开前的Activity，碎片已分离时getString会抛异常
				resultTipTv.setText(context.getString(R.string.net_connect_fail));
				setTip(context.getString(R.string.net_connect_fail));
				category_downscroll.finishRefresh("");
			}
		});
	}

	/**
	 * 类别点击事件
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// 判断是否可以接受Vo的绑定器不为空且vo不为空
			if (myBinder != null && cateInfoVos != null && cateInfoVos.getDataList() != null) {
				// The position is checked against the loaded items before use; the audio becomes
				// myBinder's play list, its id is posted as a string and marked to play, then the
				// player screen opens.
				if (arg2 < cateInfoVos.getDataList().size()) {
					myBinder.setPlayList(MainCateInfoVo.changeMedioVo(cateInfoVos.getDataList().get(arg2)));
					myBinder.postUrl(cateInfoVos.getDataList().get(arg2).getAudioId() + "");
					myBinder.setSeveralToPlay(cateInfoVos.getDataList().get(arg2).getAudioId() + "");
					JumpUtils.startPlayActivity(context);

				}
			}
		}
	};

	/**
	 * 加载设置
	 */
	private ScrollBottomScrollView.ScrollBottomListener mScrollBottomListener = new ScrollBottomScrollView.ScrollBottomListener() {
		@Override
		public void scrollBottom() {
			// 首页未加载、加载失败或下拉刷新中，没有可翻页的数据
			if (!isLock && cateInfoVos != null) {
				// Example with totalPage 3: at page 0 and page 1 a bottom hit requests pages 1 and
				// 2; at page 2, 2 + 1 == 3, so only the no-more text is shown.
				if (cateInfoVos.getPageBean().getTotalPage() == page + 1) {// 获取分页的总数
					resultTipTv.setText("没有其他的了");
				} else {
					page++;
					isLock = true;
					PostResourceData();
					resultTipTv.setText("努力加载中...");
				}
			}
			// The footer is made visible on every bottom hit, even when no request is made.
			no_more.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * 设置加载头部数据
	 * 
	 * @param cateInfoVo
	 */
	private void setResourceAdapter(MainCateInfoVo cateInfoVo) {
		// Created lazily, so the first page after start or refresh starts a fresh accumulator;
		// later pages append their items and replace the page info with that of the newest reply.
		if (cateInfoVos == null) {
			cateInfoVos = new MainCateInfoVo();
		}
		nothing_layout.setVisibility(View.GONE);
		cateInfoVos.getDataList().addAll(cateInfoVo.getDataList());// 添加信息
		cateInfoVos.setPageBean(cateInfoVo.getPageBean());
		// The activity receives the updated totals before the grid is refreshed.
		transmitData();
		if (adapterResource == null) {
			adapterResource = new MainHomeResourceAdapter(getActivity(), cateInfoVo.getDataList());
			category_gridview.setAdapter(adapterResource);
		} else {
			adapterResource.setResourNorif(cateInfoVos.getDataList());
		}
	}

	/**
	 * Does nothing once the fragment has no activity; the retry tap is only enabled while no page
	 * has loaded, so a failed load-more leaves the grid as it is.
	 */
	private void setTip(String error) {
		if (getActivity() != null) {
			if (cateInfoVos == null) {
				nothing_layout.setEnabled(true);
			}
			nothing_load.setText(error);
			if (isAdded()) {
				nothing_load.setTextColor(getActivity().getResources().getColor(R.color.login_error_tip_color));
			}
			nothing_img.clearAnimation();
			nothing_img.setImageResource(R.drawable.icon_loading_erro);
		}
	}

	@Override
	public void fetchData() {
		PostResourceData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 在这里setUserVisibleHint方法的调用在oncreateview之前
		if (isVisibleToUser) {
			// Each time the page becomes visible the activity gets this fragment's data again;
			// before the first successful reply transmitData finds nothing to send.
			transmitData();
		}
	}

	/**
	 * The hosting activity must be a TwoStageFragmentActivity, since the cast is unconditional.
	 */
	private void transmitData() {// 传递数据
		if (getActivity() != null && cateInfoVos != null) {
			((TwoStageFragmentActivity) getActivity()).notifyData(cateInfoVos);
		}
	}

	/**
	 * 按钮事件监听
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// A retry requests the current page number without resetting it.
			case R.id.nothing_layout:
				PostResourceData();
				break;
			}
		}
	};

}
