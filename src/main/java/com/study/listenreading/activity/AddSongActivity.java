/*
 * Lets the user search for tracks by text and add them to the list named by the intent's "tid"
 * extra. Every edit of the search box, and each tap on the refresh area, posts the box's text to a
 * server URL with its spaces stripped. The parsed results replace listSearch, update the count
 * line and refresh the adapter. Add-all records each missing tid/audio pair in the local database
 * and then posts the comma-joined ids to the server, with a progress dialog open across the whole
 * step. The intent's "type" extra decides whether add-all is shown and where the complete button
 * leads.
 */
package com.study.listenreading.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.R;
import com.study.listenreading.adapter.AddSongAdapter;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.CategorVo;
import com.study.listenreading.bean.TrackMusicIDVo;
import com.study.listenreading.utils.ExclusiveDbUtils;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddSongActivity extends BaseActivity {

	private ListView addSongListView;
	private AddSongAdapter addSongAdapter;
	private EditText serchSongEdit;
	private TextView addAllSong;
	private RelativeLayout refreshLayout;

	/**
	 * Latest search results, shared by the adapter, the count line and addAll; null until the
	 * first search runs.
	 */
	private List<CategorVo> listSearch;

	private TextView tip;
	private TextView songNum;
	private TextView songText;
	/*
	 * 当文字改变监听
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// Starts a search after every edit, so each keystroke sends a request; an empty box only
		// shows a toast.
		@Override
		public void afterTextChanged(Editable s) {
			PostSearchData(HttpUrl.URL_FINDSEARCHBYLETTER);
		}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_layout_back_red:
				finish();
				break;
			case R.id.refresh_layout:
				PostSearchData(HttpUrl.URL_REFRESH);
				break;
			case R.id.add_all_song:
				// The progress dialog opens before the check. The empty branch closes it at once,
				// while addAll leaves it open for the server reply to close.
				startProgress();
				if (listSearch != null && listSearch.size() > 0) {
					addAll();
				} else {
					stopProgressDialog();
					ToastUtils.show(context, "请搜索曲目");
				}
				break;
			case R.id.title_layout_right_complete:
				// The launching intent must carry a "type" extra. With "methods", the info screen
				// for the same tid opens before this one finishes.
				if (getIntent().getStringExtra("type").equals("methods")) {
					JumpUtils.startMethodsInfoActivity(context, null, getIntent().getStringExtra("tid"));
				}
				finish();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_song);
		inIt();
	}

	private void inIt() {
		inItView();
	}

	private void inItView() {
		addSongListView = (ListView) findViewById(R.id.add_song_listview);
		addAllSong = (TextView) findViewById(R.id.add_all_song);
		serchSongEdit = (EditText) findViewById(R.id.main_search_text);
		refreshLayout = (RelativeLayout) findViewById(R.id.refresh_layout);
		tip = (TextView) findViewById(R.id.add_song_tip);
		songNum = (TextView) findViewById(R.id.song_num);
		songText = (TextView) findViewById(R.id.song_text);
		if (getIntent().getStringExtra("type").equals("methods")) {
			addAllSong.setVisibility(View.GONE);
		}
		findViewById(R.id.title_layout_back_red).setVisibility(View.VISIBLE);
		findViewById(R.id.title_layout_right_complete).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_layout_title)).setText("添加曲目");
		findViewById(R.id.title_layout_back_red).setOnClickListener(mOnClickListener);
		serchSongEdit.addTextChangedListener(mTextWatcher);
		addAllSong.setOnClickListener(mOnClickListener);
		refreshLayout.setOnClickListener(mOnClickListener);
		findViewById(R.id.title_layout_right_complete).setOnClickListener(mOnClickListener);
	}

	/**
	 * Creates the adapter once with the intent's tid and type, then only pushes new data to it; a
	 * null list is replaced with an empty one first.
	 */
	private void setAdapter() {
		if (listSearch == null) {
			listSearch = new ArrayList<CategorVo>();
		}
		if (addSongAdapter == null) {
			addSongAdapter = new AddSongAdapter(context, listSearch, getIntent().getStringExtra("tid"),
					getIntent().getStringExtra("type"));
			addSongListView.setAdapter(addSongAdapter);
		} else {
			addSongAdapter.notifyData(listSearch);
		}
	}

	/**
	 * 按输入框中的内容搜索曲目。
	 */
	private void PostSearchData(String Url) {
		// The query is trimmed and has every space removed, so "a b " becomes "ab"; a box holding
		// only spaces counts as empty and sends no request.
		if (serchSongEdit.getText().toString().trim().replace(" ", "").equals("")) {
			ToastUtils.show(context, "请输入您要搜索的内容");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("value", serchSongEdit.getText().toString().trim().replace(" ", ""));
			// Results are reset before the request, so a reply that fails to parse leaves an empty
			// list rather than the previous results.
			listSearch = new ArrayList<CategorVo>();
			HttpUtils.doPost(context, Url, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String result) {
					try {
						if (result != null) {
							Log.i("asd", "搜索结果：" + result);
							ActionJSONResult json = gson.fromJson(result, ActionJSONResult.class);
							if (json != null) {
								if (json.getStatus().equals("success")) {
									listSearch = gson.fromJson(json.getResults(),
											new TypeToken<List<CategorVo>>() {
											}.getType());
									if (listSearch != null && listSearch.size() > 0) {
										setTip();
									} else {
										setTip();
									}
								} else {
									setTip();
								}
							} else {
								setTip();
							}
						} else {
							setTip();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("asd", "搜索解析失败");
					}
					// Runs after every reply, including parse failures, so the list always matches
					// listSearch; a network error changes nothing.
					setAdapter();
				}

				// Shows the result count; three results make the line read the found prefix, then
				// 3, then the song label made visible.
				private void setTip() {
					tip.setText("共为您找到");
					songNum.setText(String.valueOf(listSearch.size()));
					songText.setVisibility(View.VISIBLE);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
				}
			});
		}
	}

	private void addAll() {
		// Each id is followed by a comma, so ids 5 and 9 give "5,9,".
		StringBuffer audioIds = new StringBuffer();
		for (int i = 0; i < listSearch.size(); i++) {
			audioIds.append(listSearch.get(i).getAudioId() + ",");
			try {
				// Pairs already stored locally are skipped, so repeating add-all does not
				// duplicate rows; a database error on one track is logged and the loop goes on.
				if (!ExclusiveDbUtils.selectTrackMusic(context, getIntent().getStringExtra("tid") + "",
						listSearch.get(i).getAudioId() + "")) {
					TrackMusicIDVo musicIDVo = new TrackMusicIDVo(getIntent().getStringExtra("tid") + "",
							listSearch.get(i).getAudioId() + "");
					getdb().save(musicIDVo);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}

		}
		// The server call is sent with every id even if some local saves failed.
		addSongToTrack(audioIds.toString());
	}

	/**
	 * 把曲目添加到 tid 对应的列表
	 */
	private void addSongToTrack(String songIds) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("audioIds", songIds);
		map.put("tid", getIntent().getStringExtra("tid"));
		HttpUtils.doPost(context, HttpUrl.URL_ADD_TO_TRACK, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				if (result != null) {
					try {
						Log.i("asd", "添加音频：" + result);
						ActionJSONResult json = gson.fromJson(result, ActionJSONResult.class);
						if (json != null) {
							if (json.getStatus().equals("success")) {
								ToastUtils.show(context, "添加成功");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("asd", "添加所有音频解析失败");
					}
				}
				// Closes the dialog opened in the click handler, whether or not the reply parsed
				// or reported success.
				stopProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				showNetFaile();
				stopProgressDialog();
			}
		});
	}

}
