/*
 * Runs the search screen: on creation it shows a progress indicator and sends two requests, one
 * whose hot-search reply fills the result list and another whose recommendation reply fills the
 * grid. Each edit of the search box posts the query to the letter-search URL, and the reply
 * arrives as a POST_SEARCH_RES message on the handler. That message swaps the shared list adapter
 * to the search results, while clearing the box swaps it back to the hot list. The tip text
 * ("热门搜索" or "搜索结果") doubles as the state that tells the list click listener which list the tapped
 * position belongs to.
 */
package com.study.listenreading.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.study.listenreading.R;
import com.study.listenreading.adapter.RecommendAdapter;
import com.study.listenreading.adapter.SearchListAdapter;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.CategorVo;
import com.study.listenreading.bean.EveryListerVo;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.view.MyGridView;
import com.study.listenreading.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索界面
 * 
 */
public class SearchActivity extends BaseActivity {
	private EditText searchEdit;
	private TextView searchCloseTv;
	private ImageView editCloseIv, searchBottomLine;
	private TextView replaceInfo; // 换一批
	private TextView search_result_tip_tv;
	private MyListView searchResultLv;
	private MyGridView hListView; // 推荐内容
	private LinearLayout likeresTitleLayout;// 喜欢的学习 titleLayout
	private RecommendAdapter audioLikeadapter; // 喜欢的学习 Adapter
	/**
	 * Shared by both lists: created by whichever of initHotData or updateSearch runs first, then
	 * refilled through setNotifyDataChange.
	 */
	private SearchListAdapter adapter;

	private List<EveryListerVo> listLikes; // 喜欢的学习 list

	public final static int POST_SEARCH_RES = 100;
	public final static int STARTPROGRESSBAR = 101;
	public final static int STOPPROGRESSBAR = 102;

	/**
	 * Built without an explicit looper, so it runs on the thread that creates the activity, the
	 * main thread; network callbacks route UI work through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POST_SEARCH_RES:// 搜索回调
				putSearchResult();
				break;
			case STARTPROGRESSBAR: // 显示进度
				startProgress();
				break;
			case STOPPROGRESSBAR: // 关闭进度
				stopProgressDialog();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Posted rather than called, so startProgress runs after onCreate returns; only the
		// hot-search callbacks send the matching stop message.
		handler.sendEmptyMessage(STARTPROGRESSBAR);
		initView();
		// Both requests are asynchronous, so their replies can arrive in either order.
		PostDateByHot();
		PostDataLikeRes();
	}

	private void initView() {
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchCloseTv = (TextView) findViewById(R.id.search_close_tv);
		editCloseIv = (ImageView) findViewById(R.id.edit_close_iv);
		replaceInfo = (TextView) findViewById(R.id.replace_info); // 换一批
		search_result_tip_tv = (TextView) findViewById(R.id.search_result_tip_tv);
		searchResultLv = (MyListView) findViewById(R.id.search_result_listview);
		likeresTitleLayout = (LinearLayout) findViewById(R.id.likeres_title_layout);
		searchBottomLine = (ImageView) findViewById(R.id.search_bottom_line);
		hListView = (MyGridView) findViewById(R.id.hListView); // 推荐内容

		findViewById(R.id.title_layout_back_red).setOnClickListener(
				myOnClickListener);
		searchCloseTv.setOnClickListener(myOnClickListener);
		editCloseIv.setOnClickListener(myOnClickListener);
		searchEdit.addTextChangedListener(mTextWatcher);
		replaceInfo.setOnClickListener(myOnClickListener);
		searchResultLv.setOnItemClickListener(mySearchOnItemClickListener);
		hListView.setOnItemClickListener(myLikeResOnItemClickListener);
	}

	private void PostSearchData(String url) {
		// Drops a queued, not yet handled result message before a new request, so an older reply
		// does not render over the newer query.
		if (handler.hasMessages(POST_SEARCH_RES))
			handler.removeMessages(POST_SEARCH_RES);

		// All spaces are stripped, not only the ends: " a b " is sent as "ab", and a box holding
		// only spaces counts as empty and sends nothing.
		if (searchEdit.getText().toString().trim().replace(" ", "")
				.equals("")) {
			editCloseIv.setVisibility(View.GONE);
			ToastUtils.show(context, "请输入搜索内容");
		}
		else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("value", searchEdit.getText().toString().trim()
					.replace(" ", ""));
			new HttpUtils();
			// The reply comes back as a POST_SEARCH_RES message, and putSearchResult then reads it
			// from HttpUtils.result[0] rather than from the message.
			HttpUtils.doPost(context, url, map, handler, POST_SEARCH_RES, 0);
		}

	}

	// 字母搜索：
	private List<CategorVo> listSearch; // search list
	/**
	 * Reused across hot-search replies: failed or empty replies append a placeholder to whatever
	 * list is already here.
	 */
	private List<CategorVo> listHotSearch; // 热门搜索 list

	/**
	 * 加载网络数据
	 */
	private void putSearchResult() {
		// Reads the shared result slot that HttpUtils fills for the request sent in
		// PostSearchData.
		String json = HttpUtils.result[0];
		if (json != null) {
			LogUtils.e("请求返回数据-:" + json);
			try {
				ActionJSONResult ajr = new Gson().fromJson(json,
						ActionJSONResult.class);
				if (ajr != null && "success".equals(ajr.getStatus())) {
					listSearch = new Gson().fromJson(
							ajr.getResults(), new TypeToken<List<CategorVo>>() {
							}.getType());
					// The id -1 placeholder goes after the real results; the list click listener
					// skips entries with that id, so it is never played.
					if (listSearch != null)
						listSearch.add(new CategorVo(-1, "翻箱倒柜没找到你的学习音频"));
				} else {
					// 失败的回复不留上一次的结果，只显示"没找到"这一行
					listSearch = new ArrayList<CategorVo>();
					listSearch.add(new CategorVo(-1, "翻箱倒柜没找到你的学习音频"));
				}
			} catch (Exception e) {
				// 回复不是 JSON：与失败的回复一样
				e.printStackTrace();
				listSearch = new ArrayList<CategorVo>();
				listSearch.add(new CategorVo(-1, "翻箱倒柜没找到你的学习音频"));
			}
		} else {
			listSearch = new ArrayList<CategorVo>();
			listSearch.add(new CategorVo(-1, "翻箱倒柜没找到你的学习音频"));
		}
		updateSearch();
	}

	private void showRecommend() {
		searchBottomLine.setVisibility(View.VISIBLE);
		likeresTitleLayout.setVisibility(View.VISIBLE);
		hListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Non-success replies, parse errors and network errors are all ignored, so the grid keeps its
	 * previous state.
	 */
	private void PostDataLikeRes() {

		HttpUtils.doPost(context, HttpUrl.URL_FINDSEARCHRECOMMEND, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								Log.i("asd", "推荐学习：" + response);
								ActionJSONResult ajr = new Gson()
										.fromJson(response,
												ActionJSONResult.class);
								if (ajr != null
										&& "success".equals(ajr.getStatus())) {

									listLikes = new Gson()
											.fromJson(
													ajr.getResults(),
													new TypeToken<List<EveryListerVo>>() {
													}.getType());
									initLikeresGridView();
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
	 * A new adapter is built on each successful reply instead of refreshing the old one.
	 */
	private void initLikeresGridView() {
		showRecommend();
		audioLikeadapter = new RecommendAdapter(context, listLikes);
		hListView.setAdapter(audioLikeadapter);
	}

	private void PostDateByHot() {
		HttpUtils.doPost(context, HttpUrl.URL_FINDMORESEARCH, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							if (result != null) {
								Log.i("asd", "热门搜索：" + result);
								initHotData(result);
							}
							// Sent only after initHotData returns, and the error listener sends it
							// too, so the progress started in onCreate closes on either outcome.
							handler.sendEmptyMessage(STOPPROGRESSBAR);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						handler.sendEmptyMessage(STOPPROGRESSBAR);
					}
				});
	}

	/**
	 * A success with an empty array, e.g. "results": [], yields a list holding only the
	 * placeholder, while a failed or null reply appends the placeholder to any earlier hot list.
	 */
	private void initHotData(String json) {
		if (json != null) {
			LogUtils.e("请求返回数据-:" + json);
			ActionJSONResult ajr = new Gson().fromJson(json,
					ActionJSONResult.class);
			if (ajr != null && "success".equals(ajr.getStatus())) {
				// The label is set only on a successful reply, yet the adapter below is replaced
				// in every case.
				search_result_tip_tv.setText("热门搜索");
				listHotSearch = new Gson().fromJson(
						ajr.getResults(), new TypeToken<List<CategorVo>>() {
						}.getType());

				if (listHotSearch == null || listHotSearch.size() <= 0) {
					if (listHotSearch == null)
						listHotSearch = new ArrayList<CategorVo>();
					listHotSearch.add(new CategorVo(-1, "翻箱倒柜也没能找到您需要的音频"));
				}
			} else {
				if (listHotSearch == null)
					listHotSearch = new ArrayList<CategorVo>();
				listHotSearch.add(new CategorVo(-1, "翻箱倒柜也没能找到您需要的音频"));
			}
		} else {
			if (listHotSearch == null)
				listHotSearch = new ArrayList<CategorVo>();
			listHotSearch.add(new CategorVo(-1, "翻箱倒柜也没能找到您需要的音频"));
		}
		// Replaces any adapter that updateSearch has already set, so a late hot-search reply can
		// overwrite search results on screen.
		adapter = new SearchListAdapter(context, listHotSearch);
		searchResultLv.setAdapter(adapter);
	}

	private void updateSearch() {
		// This label is what the click listener checks to treat taps as search results.
		search_result_tip_tv.setText("搜索结果");
		// 热门搜索的回复还没到或已失败时，适配器在这里建
		if (adapter == null) {
			adapter = new SearchListAdapter(context, listSearch);
			searchResultLv.setAdapter(adapter);
		} else
			adapter.setNotifyDataChange(listSearch);
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			if ("".equals(searchEdit.getText().toString().trim()
					.replace(" ", ""))) {
				editCloseIv.setVisibility(View.GONE);
				// Both must exist to restore the hot list; before the hot reply arrives, clearing
				// the box leaves the last search results shown.
				if (listHotSearch != null && adapter != null) {
					adapter.setNotifyDataChange(listHotSearch);
					search_result_tip_tv.setText("热门搜索");
				}
				showRecommend();
			} else {
				editCloseIv.setVisibility(View.VISIBLE);
				PostSearchData(HttpUrl.URL_FINDSEARCHBYLETTER);

			}
		}
	};

	/**
	 * 热门搜索 item click
	 */
	private AdapterView.OnItemClickListener mySearchOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The list is chosen by the label text: only under "热门搜索" is the position looked up in
			// the hot list, after a size check.
			if (listHotSearch != null && position < listHotSearch.size()
					&& search_result_tip_tv.getText().toString().equals("热门搜索")) {
				playSingle(
						CategorVo.changeMedioVo(listHotSearch.get(position)),
						true);
			} else if (listSearch != null && listSearch.get(position) != null
					&& listSearch.get(position).getAudioId() != -1) {
				playSingle(
						CategorVo.changeMedioVo(listSearch.get(position)),
						true);
				// Only search-result plays are reported, with the audio id and type "SEARCHED".
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("id", listSearch.get(position).getAudioId());
				params.put("type", "SEARCHED");
				HttpUtils.doPostNoReturn(context, HttpUrl.PLAY_RECORD, params);
			}
		}
	};

	/**
	 * 点击Click
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.title_layout_back_red: //返回
				finish();
				break;
			case R.id.edit_close_iv: //关闭
				// Clearing the text triggers the watcher, which hides this icon and restores the
				// hot list.
				searchEdit.setText("");
				break;
			case R.id.search_close_tv: //关闭
				finish();
				break;
			case R.id.replace_info: // 换一批
				// Goes through PostSearchData, so it needs non-empty search text and its reply is
				// shown under the "搜索结果" label.
				PostSearchData(HttpUrl.URL_REFRESH);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 推荐内容 item click
	 */
	private AdapterView.OnItemClickListener myLikeResOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			// Playback needs myBinder to be non-null and the position to fall within the current
			// recommendation list.
			if (myBinder != null && listLikes != null
					&& position < listLikes.size()) {
				playSingle(
						EveryListerVo.changeMedioVo(listLikes.get(position)),
						true);
			}

		}

	};

}
