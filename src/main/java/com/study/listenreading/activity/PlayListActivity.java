/*
 * Shows one of three track lists, chosen by the "Identifi" intent extra: "history", "playList" or
 * "mycollection". History and collection rows come from the server 20 at a time; playList rows
 * come from the bound service's queue (myBinder) and are paged locally 20 at a time. Every mode
 * appends its rows to historyVos, which the PlayListAdapter draws. The parallel list of "flag"
 * maps holds each row's check state while editing. Scrolling to the footer fetches the next page.
 * The title icon opens an edit mode where checked rows are deleted locally and, for history and
 * collection, on the server.
 */
package com.study.listenreading.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.study.listenreading.R;
import com.study.listenreading.adapter.PlayListAdapter;
import com.study.listenreading.base.BaseShareActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.CollectionVo;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.bean.HistoryInfoVo;
import com.study.listenreading.bean.HistoryVo;
import com.study.listenreading.bean.MedioVo;
import com.study.listenreading.bean.MyCollectionVo;
import com.study.listenreading.down.DownLoadManager;
import com.study.listenreading.utils.ExclusiveDbUtils;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.view.MoreOperationsPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayListActivity extends BaseShareActivity {
	private ImageView backBtn;
	private ListView playListView;
	private LinearLayout delectLayout;
	private Button allCheck;
	private Button deleteBtn;
	private ImageView title_right_deleteBtn;
	private TextView cancelBtn;
	private View bottomLine;
	/**
	 * True in normal mode, where a tap plays the row; false in edit mode, where a tap toggles its
	 * check box. showAll and offShowAll flip it after passing the old value to the adapter.
	 */
	private boolean isShowAll = true;
	private LinearLayout allDown;
	private LinearLayout allPlay;
	private TextView addDownText;
	private TextView allPlayText;
	/**
	 * The list view's own layout params; edit mode gives them a bottom margin so the delete bar
	 * does not cover the last rows, and normal mode sets it back to 0.
	 */
	private RelativeLayout.LayoutParams params;
	/**
	 * Count of rows whose flag is "true"; it is shown on the delete button and must track the
	 * flags in list.
	 */
	private int checkNum;
	private PlayListAdapter listAdapter;
	/**
	 * One map per row of historyVos, at the same index, whose "flag" entry is "true" or "false";
	 * inItCheckList rebuilds it each time rows are added.
	 */
	private ArrayList<HashMap<String, String>> list;
	/**
	 * Loading footer at the end of the list; its text and progress bar are updated by loadMore and
	 * the load callbacks.
	 */
	private View footTip;
	private TextView tipText;
	private ProgressBar tipProg;
	/**
	 * Message code the handler uses to rerun initDate while the service binder is still null.
	 */
	private final int LOAD_BIND_COMPLETE = 1001;
	private boolean canLoadMore = true;
	/**
	 * Rows of all pages loaded so far, in display order, for every mode; deletes remove from it by
	 * row index.
	 */
	private HistoryVo historyVos;
	/**
	 * Zero-based page index; it is sent to the server, and in playList mode it selects the slice
	 * of medios to copy.
	 */
	private int page = 0;
	/**
	 * Raw collection entries, kept index-aligned with historyVos so a removal at one index applies
	 * to both.
	 */
	private CollectionVo myCollections;
	/**
	 * Number of binder retries so far; once it exceeds 20 (the 21st retry, about 2.1 seconds at
	 * 100 ms each) the load gives up with a failure message.
	 */
	private int errorCount;
	private List<MedioVo> medios;
	/**
	 * Row index the more-operations pop-up acts on; set by moreOperation.
	 */
	private int moreOperationPostion = 0;
	private MoreOperationsPopWindow operationsPopWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_list);
		inIt();
	}

	/**
	 * Views must be found and wired before initDate runs, because the loaders write into the
	 * footer and adapter fields.
	 */
	private void inIt() {
		inItView();
		initDate();
	}

	/**
	 * Expects the launching intent to carry the "Identifi" extra; every branch in this class
	 * compares it with equals, so a missing extra throws NullPointerException.
	 */
	private void inItView() {
		backBtn = (ImageView) findViewById(R.id.title_layout_back_red);
		playListView = (ListView) findViewById(R.id.play_list_listview);
		delectLayout = (LinearLayout) findViewById(R.id.delete_layout);
		title_right_deleteBtn = (ImageView) findViewById(R.id.title_layout_right_img);
		cancelBtn = (TextView) findViewById(R.id.title_layout_right);
		allCheck = (Button) findViewById(R.id.all_check_btn);
		deleteBtn = (Button) findViewById(R.id.delect_btn);
		allDown = (LinearLayout) findViewById(R.id.all_down_layout);
		addDownText = (TextView) findViewById(R.id.all_down);
		allPlay = (LinearLayout) findViewById(R.id.all_play_layout);
		allPlayText = (TextView) findViewById(R.id.all_play);
		bottomLine = findViewById(R.id.play_list_bottom_line);

		cancelBtn.setText(R.string.cancel);
		cancelBtn.setTextColor(getResources().getColor(
				R.color.person_center_history_text_color));
		if (getIntent().getStringExtra("Identifi").equals("history")) {
			((TextView) findViewById(R.id.title_layout_title))
					.setText(R.string.historical_record);
		} else if (getIntent().getStringExtra("Identifi").equals("playList")) {
			((TextView) findViewById(R.id.title_layout_title))
					.setText(R.string.playlist);
		} else if (getIntent().getStringExtra("Identifi").equals(
				"mycollection")) {
			((TextView) findViewById(R.id.title_layout_title))
					.setText(R.string.mycollection);
		}

		backBtn.setVisibility(View.VISIBLE);
		title_right_deleteBtn.setVisibility(View.VISIBLE);

		// The footer is inflated with no parent; addFooterView below attaches it to the list.
		footTip = LinearLayout
				.inflate(context, R.layout.refresh_footer, null);
		tipText = (TextView) footTip.findViewById(R.id.pull_to_load_text);
		tipProg = (ProgressBar) footTip.findViewById(R.id.pull_to_load_progress);

		backBtn.setOnClickListener(mOnClickListener);
		cancelBtn.setOnClickListener(mOnClickListener);
		allCheck.setOnClickListener(mOnClickListener);
		deleteBtn.setOnClickListener(mOnClickListener);
		title_right_deleteBtn.setOnClickListener(mOnClickListener);
		allDown.setOnClickListener(mOnClickListener);
		allPlay.setOnClickListener(mOnClickListener);

		// Read once here and reused by both mode switches, which change only the bottom margin.
		params = (RelativeLayout.LayoutParams) playListView.getLayoutParams();
		// Passing false makes the footer unselectable, so taps on it never reach
		// mOnItemClickListener.
		playListView.addFooterView(footTip, null, false);
		playListView.setOnItemClickListener(mOnItemClickListener);
		playListView.setOnScrollListener(mOnScrollListener);
	}

	/**
	 * Picks the data source from "Identifi". In playList mode this runs again from the handler
	 * every 100 ms until myBinder is set or more than 20 retries have failed.
	 */
	private void initDate() {
		inItShareInfo();
		if (getIntent().getStringExtra("Identifi").equals("history")) {
			loadHistoryInfo();
		} else if (getIntent().getStringExtra("Identifi").equals("playList")) {
			if (errorCount > 20) {
				showInfoFaile();
			} else {
				// A null queue from the binder is treated like an empty one, so the play buttons
				// are disabled.
				if (myBinder != null) {
					medios = myBinder.getPlayList();
					if (medios != null) {
						setPlayListAdapter();
					} else {
						noResource();
					}
				} else {
					// service not bound yet, retry shortly
					handler.sendEmptyMessageDelayed(LOAD_BIND_COMPLETE, 100);
					errorCount++;
				}
			}
		} else if (getIntent().getStringExtra("Identifi").equals(
				"mycollection")) {
			loadMyCollection();
		}
	}

	/**
	 * Posts the current page with a page size of 20. A null body, a non-success status or a parse
	 * exception all mark the footer as having nothing more; on page 0 they also disable the action
	 * buttons. Each path ends by setting canLoadMore back to true.
	 */
	private void loadHistoryInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("currentPage", page + "");
		map.put("pageSzie", "20");
		HttpUtils.doPost(context, HttpUrl.URL_HISTORY, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						try {
							if (json != null) {
								Log.i("asd", "历史记录：" + json);
								ActionJSONResult jsonResult = gson.fromJson(
										json, ActionJSONResult.class);
								if (jsonResult != null
										&& jsonResult.getStatus().equals(
												"success")) {
									// This local shadows the field; setHisAdapter merges it into
									// the field.
									HistoryVo historyVos = gson
											.fromJson(jsonResult.getResults(),
													HistoryVo.class);
									if (historyVos != null) {
										setHisAdapter(historyVos);
									} else {
										showGetInfoFaile();
									}
								} else {
									setNotOther(tipText, tipProg);
									if (page == 0) {
										noResource();
									}
								}
							} else {
								setNotOther(tipText, tipProg);
								if (page == 0) {
									noResource();
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							Log.e("asd", "历史记录查询失败");
							setNotOther(tipText, tipProg);
							if (page == 0) {
								noResource();
							}
						}
						// Set on both the success and the error callbacks, so the next
						// scroll-to-end can trigger another load.
						canLoadMore = true;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						setNetFaile(tipText);
						if (page == 0) {
							noResource();
						}
						canLoadMore = true;
					}
				});
	}

	/**
	 * Works like loadHistoryInfo against the collection URL. The parsed page goes to
	 * setCollectionAdapter without a null check there; that method ignores null.
	 */
	private void loadMyCollection() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("currentPage", page + "");
		map.put("pageSzie", "20");
		HttpUtils.doPost(context, HttpUrl.URL_SELECT_COLLECTION, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						try {
							if (json != null) {
								Log.i("asd", "我的收藏：" + json);
								ActionJSONResult jsonResult = gson.fromJson(
										json, ActionJSONResult.class);
								if (jsonResult != null
										&& jsonResult.getStatus().equals(
												"success")) {
									CollectionVo myCollectionVos = gson
											.fromJson(jsonResult.getResults(),
													CollectionVo.class);
									setCollectionAdapter(myCollectionVos);
								} else {
									setNotOther(tipText, tipProg);
									if (page == 0) {
										noResource();
									}
								}
							} else {
								setNotOther(tipText, tipProg);
								if (page == 0) {
									noResource();
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							Log.e("asd", "我的收藏解析失败");
							if (page == 0) {
								noResource();
							}
							setNotOther(tipText, tipProg);
						}
						canLoadMore = true;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						canLoadMore = true;
						if (page == 0) {
							noResource();
						}
						setNetFaile(tipText);
					}
				});
	}

	/**
	 * Appends one server page to the accumulated rows, keeps the newest page info for totalPage
	 * checks, and then rebuilds the check list to the new row count.
	 */
	private void setHisAdapter(HistoryVo hisVos) {
		if (hisVos != null) {
			if (historyVos == null) {
				historyVos = new HistoryVo();
			}
			historyVos.getDataList().addAll(hisVos.getDataList());
			// Replaced rather than merged, so loadMore always compares page with the totalPage of
			// the latest response.
			historyVos.setPageBean(hisVos.getPageBean());
			noShowTip();
			if (historyVos.getDataList().size() <= 0) {
				title_right_deleteBtn
						.setImageResource(R.drawable.noclick_delete);
				title_right_deleteBtn.setEnabled(false);
			}
			inItCheckList(historyVos.getDataList().size());
			// The adapter is built once; later pages reuse it through notifyData with the rebuilt
			// check list, so row and flag lists stay the same length.
			if (listAdapter == null) {
				listAdapter = new PlayListAdapter(context, list,
						historyVos.getDataList(), getIntent()
								.getStringExtra("Identifi"));
				playListView.setAdapter(listAdapter);
			} else {
				listAdapter.notifyData(historyVos.getDataList(),list);
			}
		}
	}

	/**
	 * Keeps two index-aligned lists: myCollections holds the raw entries for playCollection, and
	 * historyVos holds the same entries converted by MyCollectionVo.changeToTrial for display and
	 * delete.
	 */
	private void setCollectionAdapter(CollectionVo myCollectionVos) {
		if (myCollectionVos != null) {
			// Both containers are created together, so checking myCollections alone is enough.
			if (myCollections == null) {
				myCollections = new CollectionVo();
				historyVos = new HistoryVo();
			}
			myCollections.getDataList().addAll(myCollectionVos.getDataList());
			historyVos.getDataList().addAll(
					MyCollectionVo
							.changeToTrial(myCollectionVos.getDataList()));
			historyVos.setPageBean(myCollectionVos.getPageBean());
			noShowTip();
			inItCheckList(myCollections.getDataList().size());
			if (listAdapter == null) {
				listAdapter = new PlayListAdapter(context, list,
						historyVos.getDataList(), getIntent()
								.getStringExtra("Identifi"));
				playListView.setAdapter(listAdapter);
			} else {
				listAdapter.notifyData(historyVos.getDataList(),list);
			}
		}
	}

	/**
	 * Copies the slice from page*20 up to (page+1)*20 of the service queue, clipped to its size.
	 * For example, with 45 queued items and page 2, indexes 40 to 59 are tried and only 40 to 44
	 * are added.
	 */
	private void setPlayListAdapter() {
		if (historyVos == null) {
			historyVos = new HistoryVo();
		}
		for (int i = page * 20; i < (page + 1) * 20; i++) {
			if(i<medios.size()){
				historyVos.getDataList().add(MedioVo.changeToHis(medios.get(i)));
			}
		}
		// The check list is rebuilt before the adapter is created or refreshed, so both get lists
		// of equal length.
		inItCheckList(historyVos.getDataList().size());
		noShowTip();
		if (historyVos.getDataList().size() <= 0) {
			noResource();
		}
		if (listAdapter == null) {
			listAdapter = new PlayListAdapter(context, list,
					historyVos.getDataList(), getIntent().getStringExtra(
							"Identifi"));
			playListView.setAdapter(listAdapter);
		} else {
			listAdapter.notifyData(historyVos.getDataList(),list);
		}
	}

	/**
	 * Acts only when there are no rows: it greys out and disables the delete icon, download-all
	 * and play-all. dataChanged calls it after every check change, and it does nothing while rows
	 * remain.
	 */
	private void noResource() {
		if (list == null || list.size() <= 0) {
			title_right_deleteBtn
					.setImageResource(R.drawable.noclick_delete);
			title_right_deleteBtn.setEnabled(false);
			drawable = getResources().getDrawable(
					R.drawable.play_btn_noclick_shape);
			allDown.setBackgroundDrawable(drawable);
			addDownText.setTextColor(getResources().getColor(
					R.color.third_party_login_text_color));
			allDown.setEnabled(false);
			drawable = getResources().getDrawable(
					R.drawable.play_btn_noclick_shape);
			allPlay.setBackgroundDrawable(drawable);
			allPlayText.setTextColor(getResources().getColor(
					R.color.third_party_login_text_color));
			allPlay.setEnabled(false);
		}
	}

	/**
	 * Hides the footer while fewer than 8 rows are held; nothing in this class makes it visible
	 * again.
	 */
	private void noShowTip() {
		if (historyVos.getDataList().size() < 8) {
			footTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Callers increment page first. playList mode pages locally and stops once every queued item
	 * is shown. The other modes fetch again only while page is at most the last response's
	 * totalPage; otherwise the footer is marked as having nothing more.
	 */
	private void loadMore() {
		if (getIntent().getStringExtra("Identifi").equals("playList")) {
			// Row count equal to queue length means every queued item is already on screen.
			if (historyVos.getDataList().size() == medios.size()) {
				setNotOther(tipText, tipProg);
			} else {
				setPlayListAdapter();
			}
			canLoadMore = true;
		} else {
			if (historyVos != null
					&& historyVos.getPageBean() != null
					&& page <= historyVos.getPageBean().getTotalPage()) {
				tipText.setText(R.string.strive_loading);
				if (getIntent().getStringExtra("Identifi").equals("history")) {
					loadHistoryInfo();
				} else if (getIntent().getStringExtra("Identifi").equals(
						"mycollection")) {
					loadMyCollection();
				}
			} else {
				setNotOther(tipText, tipProg);
			}
		}
	}

	/**
	 * Rebuilds the check list from scratch with every row in the same state. While allCheck reads
	 * "全选" all rows start unchecked; otherwise all start checked. For example, after select-all on
	 * 20 rows, loading 20 more gives 40 flags set to "true".
	 */
	private void inItCheckList(int size) {
		list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < size; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (allCheck.getText().equals("全选")) {
				map.put("flag", "false");
			} else {
				map.put("flag", "true");
			}
			list.add(map);
		}
		// Only this literal label resets checkNum, so the delete button count includes the newly
		// loaded rows.
		if (allCheck.getText().equals("全不选")) {
			checkNum = size;
			deleteBtn.setText("删除（" + checkNum + "）");
		}
	}

	/**
	 * Toggles on the button's label: it sets every flag and checkNum to all or none, refreshes the
	 * adapter, then swaps the label.
	 */
	private void allCheckOrNo() {
		if (allCheck.getText().equals("全选")) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).put("flag", "true");
			}
			checkNum = list.size();
			dataChanged();
			allCheck.setText(R.string.all_nocheck);
		} else {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).put("flag", "false");
			}
			checkNum = 0;
			dataChanged();
			allCheck.setText(R.string.allcheck);
		}
	}

	/**
	 * Leaves edit mode: restores the title delete icon, hides the delete bar and cancel text, and
	 * clears the bottom margin. It does nothing before an adapter exists.
	 */
	private void showAll() {
		if (listAdapter != null) {
			listAdapter.showAll(isShowAll,list);
			cancelBtn.setVisibility(View.GONE);
			bottomLine.setVisibility(View.GONE);
			title_right_deleteBtn.setVisibility(View.VISIBLE);
			delectLayout.setVisibility(View.GONE);
			params.setMargins(0, 0, 0, 0);
			playListView.setLayoutParams(params);
			// Flipped after the adapter call, so the adapter receives the mode being left.
			isShowAll = isShowAll ? false : true;
		}
	}

	/**
	 * Enters edit mode; it is reached from the title delete icon and reserves dp_fifty_three at
	 * the bottom for the delete bar.
	 */
	private void offShowAll() {
		if (listAdapter != null) {
			listAdapter.showAll(isShowAll,list);
			delectLayout.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
			bottomLine.setVisibility(View.VISIBLE);
			title_right_deleteBtn.setVisibility(View.GONE);
			params.setMargins(
					0,
					0,
					0,
					(int) getResources().getDimension(
							R.dimen.dp_fifty_three));
			playListView.setLayoutParams(params);
			isShowAll = isShowAll ? false : true;
		}
	}

	/**
	 * Queues a download, with id and duration, for each loaded row whose audio id ExclusiveDbUtils
	 * does not already record. Rows already recorded are skipped.
	 */
	private void allDown() {
		if (historyVos != null && historyVos.getDataList() != null) {
			int downSize = 0;
			for (int i = 0; i < historyVos.getDataList().size(); i++) {
				if (!ExclusiveDbUtils.selectorExist(context, historyVos
						.getDataList().get(
						i).getAudioId() + "")) {
					DownLoadManager.getInstance().postMedioUrl(
							PlayListActivity.this,
							new DowningVo(historyVos.getDataList().get(i)
									.getAudioId()
									+ "", historyVos.getDataList()
									.get(i).getDuration()));
					downSize++;
				}
			}
		} else {
			showInfoFaile();
		}
	}

	/**
	 * Needs the bound service; with myBinder null the tap does nothing and the label stays the
	 * same.
	 */
	private void allPlay() {
		if (myBinder != null) {
			if (getIntent().getStringExtra("Identifi").equals("history")) {
				playHistory();
			} else if (getIntent().getStringExtra("Identifi").equals(
					"playList")) {
				// Points the service at queue index 0 and starts that item, so the whole existing
				// queue plays from the top.
				myBinder.setSeveral(0);
				myBinder.postDesigMedia(myBinder.getSeveral());
			} else if (getIntent().getStringExtra("Identifi").equals(
					"mycollection")) {
				playCollection();
			}
			allPlayText.setText("正在播放");
			ToastUtils.show(context, "开始播放所有音频");
		}
	}

	/**
	 * Replaces the service queue with every loaded history row, in display order, and then starts
	 * and marks the first row.
	 */
	private void playHistory() {
		if (historyVos != null && historyVos.getDataList().size() > 0) {
			// The queue is cleared first, so only the rows loaded so far end up in it; pages not
			// yet fetched are left out.
			myBinder.resetPlayList();
			for (int i = 0; i < historyVos.getDataList().size(); i++) {
				myBinder.setPlayList(HistoryInfoVo
						.changeMedioVo(historyVos.getDataList().get(i)));
			}
			myBinder.postUrl(historyVos.getDataList().get(0).getAudioId()+"");
			myBinder.setSeveralToPlay(historyVos.getDataList()
					.get(0).getAudioId()+"");
		} else {
			ToastUtils.showToast(context, "未查询到历史记录", 3000);
		}
	}

	/**
	 * Same as playHistory, but built from the raw collection entries through
	 * MyCollectionVo.changeMedioVo.
	 */
	private void playCollection() {
		if (myCollections != null && myCollections.getDataList().size() > 0) {
			myBinder.resetPlayList();
			for (int i = 0; i < myCollections.getDataList().size(); i++) {
				myBinder.setPlayList(MyCollectionVo
						.changeMedioVo(myCollections.getDataList().get(i)));
			}
			myBinder.postUrl(myCollections.getDataList().get(0).getAudioId()+"");
			myBinder.setSeveralToPlay(myCollections.getDataList()
					.get(0).getAudioId()+"");
		} else {
			ToastUtils.showToast(context, "未查询到收藏记录", 3000);
		}
	}

	/**
	 * Common refresh after a check change: it pushes the flags to the adapter and rewrites the
	 * delete count.
	 */
	private void dataChanged() {
		noResource();
		listAdapter.notifyDataSetChanged();
		listAdapter.notifyCheck(list);
		deleteBtn.setText("删除（" + checkNum + "）");
	}
	/**
	 * Plays the tapped row: it adds it to the service queue, plays it by audio id and marks it
	 * current before opening the player screen.
	 */
	private void playSingle(int arg2){
		myBinder.setPlayList(HistoryInfoVo
				.changeMedioVo(historyVos.getDataList().get(arg2)));
		myBinder.playThisMedia(historyVos.getDataList()
				.get(arg2).getAudioId()+"");
		myBinder.setSeveralToPlay(historyVos.getDataList()
				.get(arg2).getAudioId()+"");
		// Only history rows resume; the played time is scaled by 1000 before the seek.
		if (getIntent().getStringExtra("Identifi").equals("history")) {
			myBinder.playStartseekTo(historyVos.getDataList()
					.get(arg2).getPalyedTime()*1000);
		}
		JumpUtils.startPlayActivity(context);
	}

	/**
	 * Handles the screen's buttons and also the pop-up's buttons, since moreOperation registers
	 * this same listener on each pop-up.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_layout_back_red:
				finish();
				break;
			// Title icon enters edit mode and the cancel text leaves it.
			case R.id.title_layout_right_img:
				offShowAll();
				break;
			case R.id.title_layout_right:
				showAll();
				break;
			case R.id.all_check_btn:
				allCheckOrNo();
				break;
			case R.id.delect_btn:
				// Walks the check list and removes each checked row from list, historyVos and
				// myCollections at the same index. The ids are collected with a trailing comma,
				// for example "12,15,".
				StringBuffer deleteIds = new StringBuffer();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).get("flag").equals("true")) {
						if (historyVos != null) {
							// The audio id is read from the row as it is removed, so the id and
							// the removal always refer to the same row.
							String audioId = historyVos.getDataList().remove(i).getAudioId() + "";
							deleteIds.append(audioId + ",");
							if (myCollections != null) myCollections.getDataList().remove(i);
							if (getIntent().getStringExtra("Identifi")
									.equals("playList")) {
								if (myBinder != null) {
									// Playlist rows are removed from the service queue by their audio
									// id. Nothing is sent to the server for this mode.
									myBinder.removeAppoint(audioId);
								}
							}
						}

						list.remove(i);
						checkNum--;
						// Stepping back keeps the row that slid into index i from being skipped.
						// With flags true,false,true, the first and third rows are removed and the
						// second stays.
						i--;
					}
				}
				// Only history and collection send the collected ids to the server; playList mode
				// has already updated the service queue in the loop.
				HashMap<String, String> map = new HashMap<String, String>();
				if (getIntent().getStringExtra("Identifi").equals("history")) {
					map.put("audioIds", deleteIds.toString());
					postDetele(HttpUrl.URL_DELETE_HISTORY, map);
				} else if (getIntent().getStringExtra("Identifi").equals("mycollection")) {
					map.put("ids", deleteIds.toString());
					postDetele(HttpUrl.URL_CANCEL_COLLECTION, map);
				}
				// Refills from the next page, then resets the labels and returns to normal mode.
				deleteNotify();
				deleteBtn.setText(R.string.delete);
				allCheck.setText("全选");
				showAll();
				break;
			case R.id.all_down_layout:
				allDown();
				break;
			case R.id.all_play_layout:
				allPlay();
				break;
			// The pop-up actions check that historyVos exists and that moreOperationPostion is no
			// greater than the row count before using the row.
			case R.id.track_collection:
				if (historyVos != null
						&& moreOperationPostion <= historyVos
								.getDataList().size()) {
					if (operationsPopWindow != null) {
						operationsPopWindow
								.postIsCollection(historyVos
										.getDataList().get(moreOperationPostion)
										.getAudioId() + "");
					}
					if (operationsPopWindow != null) {
						operationsPopWindow.popupDismiss();
					}
				} else {
					ToastUtils.show(context, "收藏失败");
				}
				break;
			case R.id.track_down:
				moreDown();
				break;
			case R.id.track_share:
				if (operationsPopWindow != null) {
					operationsPopWindow.popupDismiss();
				}
				if (historyVos != null
						&& moreOperationPostion <= historyVos
								.getDataList().size()) {
					// Passes the row's title, profile and audio id to the base class share pop-up.
					showSharePop(1002,
							historyVos.getDataList()
									.get(moreOperationPostion).getTitle(),
							historyVos.getDataList()
									.get(moreOperationPostion).getProfile(),
							historyVos.getDataList()
									.get(moreOperationPostion)
									.getAudioId() + "");
				} else {
					ToastUtils.show(context, "发生错误，请重新进入当前界面重试");
				}
				break;
			case R.id.track_delete:
				moreDelete();
				break;
			case R.id.cancel:
				if (operationsPopWindow != null) {
					operationsPopWindow.popupDismiss();
				}
				break;
			default:
				break;
			}
		}

		// Deletes the pop-up's row. History and collection post its id to the server; playList
		// removes it from the service queue. Then it drops the row from all parallel lists at the
		// same index and refills through deleteNotify.
		private void moreDelete() {
			if (historyVos != null
					&& moreOperationPostion <= historyVos
							.getDataList().size()) {
				HashMap<String, String> popmap = new HashMap<String, String>();
				if (getIntent().getStringExtra("Identifi").equals(
						"history")) {
					popmap.put("audioIds", historyVos.getDataList()
							.get(moreOperationPostion).getAudioId()
							+ "");
					postDetele(HttpUrl.URL_DELETE_HISTORY, popmap);
				} else if (getIntent().getStringExtra("Identifi").equals("playList")) {
					// 从播放列表中删除数据
					myBinder.removeAppoint(historyVos.getDataList().get(moreOperationPostion).getAudioId() + "");
				} else if (getIntent().getStringExtra("Identifi").equals("mycollection")) {
					popmap.put("ids", historyVos.getDataList().get(moreOperationPostion).getAudioId() + "");
					postDetele(HttpUrl.URL_CANCEL_COLLECTION, popmap);
				}
				// The local removal follows the request immediately and does not wait for the
				// server reply.
				historyVos.getDataList().remove(moreOperationPostion);
				list.remove(moreOperationPostion);
				if (myCollections != null) myCollections.getDataList().remove(moreOperationPostion);
				deleteNotify();
				ToastUtils.show(context, "删除成功");
				if (operationsPopWindow != null) {
					operationsPopWindow.popupDismiss();
				}
			} else {
				ToastUtils.show(context, "删除失败");
			}
		}

		// Queues the pop-up's row for download unless ExclusiveDbUtils already records it. The
		// pop-up closes in both cases.
		private void moreDown() {
			if (historyVos != null
					&& moreOperationPostion <= historyVos
							.getDataList().size()) {
				if (ExclusiveDbUtils.selectorExist(
						context,
						historyVos.getDataList()
								.get(moreOperationPostion).getAudioId()
								+ "")) {
					ToastUtils.show(context, "请不要重复下载");
				} else {
					// Unlike allDown, this path passes a duration of 0L instead of the row's
					// duration.
					DownLoadManager.getInstance().postMedioUrl(
							PlayListActivity.this,
							new DowningVo(historyVos.getDataList()
									.get(moreOperationPostion).getAudioId()
									+ "", 0L));
					ToastUtils.show(context, "已添加到下载队列");
				}
				if (operationsPopWindow != null) {
					operationsPopWindow.popupDismiss();
				}
			} else {
				ToastUtils.show(context, "下载失败");
			}
		}

		// Advances page and reloads after a delete, so more rows are pulled in to take the removed
		// ones' place.
		private void deleteNotify() {
			noShowTip();
			page++;
			loadMore();
			listAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Normal mode plays the tapped row. Edit mode toggles the row's check box through the
	 * adapter's ViewHolder tag and keeps the flag, checkNum and the all-check label in step.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int arg2,
				long arg3) {
			// The index check keeps taps that fall outside the loaded rows from reaching
			// playSingle.
			if (isShowAll && historyVos != null
					&& arg2 < historyVos.getDataList().size()) {
				playSingle(arg2);
			} else {
				PlayListAdapter.ViewHolder holder = (PlayListAdapter.ViewHolder) v
						.getTag();
				holder.cheak.toggle();
				if (holder.cheak.isChecked()) {
					list.get(arg2).put("flag", "true");
					checkNum++;
				} else {
					list.get(arg2).put("flag", "false");
					checkNum--;
				}

				deleteBtn.setText("删除（" + checkNum + "）");
				// The label switches to all-no-check only when every adapter row is checked, so a
				// single uncheck restores the select-all label.
				if (listAdapter != null && checkNum == listAdapter.getCount()) {
					allCheck.setText(R.string.all_nocheck);
				} else {
					allCheck.setText(R.string.allcheck);
				}
			}
		}
	};

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// getCount includes the footer, so this fires when scrolling stops with the footer as
			// the last visible item.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				// canLoadMore lets only one page load run at a time. Every load callback sets it back
				// to true, and the playList branch of loadMore does the same.
				if (canLoadMore) {
					canLoadMore = false;
					page++;
					loadMore();
				}
			}
		}

		/**
		 * firstVisibleItem：第一个可见item的位置 visibleItemCount：可见item的总数
		 * totalItemCount：item的总数
		 */
		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

		}
	};

	/**
	 * Runs on the main thread, so the retried initDate can touch views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_BIND_COMPLETE:
				initDate();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends a delete or uncollect request. A non-success reply is only logged; the rows were
	 * already removed locally before the call.
	 */
	private void postDetele(String url,
			HashMap<String, String> map) {
		HttpUtils.doPost(context, url, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				// A null body is ignored silently; only parse errors and network errors show a
				// message.
				if (json != null) {
					try {
						Log.i("asd", "删除历史记录/取消收藏：" + json);
						ActionJSONResult jsonResult = gson.fromJson(json,
								ActionJSONResult.class);
						if (jsonResult == null
								|| !jsonResult.getStatus().equals("success")) {
							Log.e("asd", "删除历史记录/取消收藏失败");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						showInfoFaile();
						Log.e("asd", "删除历史记录/取消收藏解析失败");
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
	 * Remembers the row index and opens a new pop-up anchored on the download-all layout; its
	 * buttons go to mOnClickListener.
	 */
	@SuppressLint("NewApi")
	public void moreOperation(int moreOperationPostion) {
		this.moreOperationPostion = moreOperationPostion;
		operationsPopWindow = new MoreOperationsPopWindow(this);
		operationsPopWindow.setListener(mOnClickListener);
		operationsPopWindow.show(findViewById(R.id.all_down_layout));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode the back key leaves edit mode; super is skipped, so the press does not
		// close the screen.
		if (!(keyCode == KeyEvent.KEYCODE_BACK && !isShowAll)) {
			return super.onKeyDown(keyCode, event);
		}else{
			showAll();
			return false;
		}

	}
}
