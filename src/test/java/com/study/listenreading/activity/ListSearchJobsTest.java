/*
 * Robolectric tests for the rankings tab, the daily recommendations screen and search, with a new
 * logged-in user against the stub server. Expected values are fetched from the same stub and
 * decoded in the same way as the app decodes them. The results are then compared with the list
 * adapters, the local cache services and the player binder. Offline runs use a null active
 * network, and failing answers are made by swapping the URL rewriter; the normal rewriter is
 * restored before the next step needs it.
 */
package com.study.listenreading.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.study.listenreading.AppTestSupport;
import com.study.listenreading.Main2Activity;
import com.study.listenreading.MainJobsTest;
import com.study.listenreading.R;
import com.study.listenreading.bean.CategorVo;
import com.study.listenreading.bean.RecommDailyVo;
import com.study.listenreading.bean.UserInfoVo;
import com.study.listenreading.dao.ClsRemDBService;
import com.study.listenreading.dao.RankListDBService;
import com.study.listenreading.service.MedioPlay;
import com.study.listenreading.utils.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class ListSearchJobsTest {

	private MedioPlay.MyBinder binder;
	private UserInfoVo user;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.hostSetup();
		user = AppTestSupport.loginNewUser();
		binder = AppTestSupport.binder();
	}

	/**
	 * The stub returns its payload as a JSON string in "results", so the body is parsed twice to
	 * get the array.
	 */
	private static JsonArray results(String url, String form) throws Exception {
		JsonObject o = JsonParser.parseString(AppTestSupport.post(url, form)).getAsJsonObject();
		return JsonParser.parseString(o.get("results").getAsString()).getAsJsonArray();
	}

	/**
	 * Only valid for ids of ListViews under root.
	 */
	private static ListAdapter adapter(View root, int id) {
		return ((ListView) root.findViewById(id)).getAdapter();
	}

	/**
	 * Opens the main screen and switches to the rankings tab through its bottom button, idling so
	 * the fragment is attached.
	 */
	private Main2Activity rankingsTab() {
		Main2Activity main = AppTestSupport.start(Main2Activity.class, new Intent());
		main.findViewById(R.id.main_bottom_list).performClick();
		AppTestSupport.idle();
		return main;
	}

	/** The rankings tab lists readers (cached) and the most heard audios; a row and "我要听" play. */
	@Test
	public void rankings() throws Exception {
		// A play length for this user and audio 1 is posted before the expected list is fetched,
		// so the tab and the test read the stub in the same state.
		AppTestSupport.post(HttpUrl.PLAY_LENGTH, "uid=" + user.getUid() + "&id=1");
		JsonArray heard = results(HttpUrl.READINGLIST, "");
		Main2Activity main = rankingsTab();
		View root = main.getSupportFragmentManager().findFragmentByTag("main_list_fragment").getView();
		// Both lists fill asynchronously. The readers list must reach exactly as many rows as the
		// stub's list.
		AppTestSupport.waitFor(() -> adapter(root, R.id.ranking_listview) != null
				&& adapter(root, R.id.ranking_listview).getCount() > 0
				&& adapter(root, R.id.reader_listview) != null
				&& adapter(root, R.id.reader_listview).getCount() == heard.size());
		// The ranking rows shown must all have been cached by RankListDBService.
		assertEquals(adapter(root, R.id.ranking_listview).getCount(), new RankListDBService(main).findAll().size());
		// The reading leader tab switches the pager to page 1.
		main.findViewById(R.id.reading_leader_text).performClick();
		AppTestSupport.idle();
		assertEquals(1, ((ViewPager) root.findViewById(R.id.reading_vp)).getCurrentItem());
		ListView list = (ListView) root.findViewById(R.id.reader_listview);
		// Row 3 is expected to play entry 3 of the stub's list.
		list.performItemClick(null, 3, 3);
		String third = heard.get(3).getAsJsonObject().get("audioId").getAsString();
		assertEquals(PlayActivity.class.getName(), MainJobsTest.nextName(main));
		AppTestSupport.waitFor(() -> binder.getPlayState() && third.equals(binder.getPlayVoId()));
		// "我要听" starts from the first entry with at least the whole list queued.
		root.findViewById(R.id.i_want_to_hear).performClick();
		String first = heard.get(0).getAsJsonObject().get("audioId").getAsString();
		assertEquals(PlayActivity.class.getName(), MainJobsTest.nextName(main));
		AppTestSupport.waitFor(() -> first.equals(binder.getPlayVoId()) && binder.getPlayList().size() >= heard.size());
	}

	/** Back on the rankings after another screen, the readers list keeps its place. */
	@Test
	public void rankingsKeepPlaceOnResume() throws Exception {
		org.robolectric.android.controller.ActivityController<Main2Activity> c = org.robolectric.Robolectric.buildActivity(Main2Activity.class, new Intent()).setup();
		c.get().findViewById(R.id.main_bottom_list).performClick();
		AppTestSupport.idle();
		ListView list = (ListView) c.get().getSupportFragmentManager().findFragmentByTag("main_list_fragment").getView().findViewById(R.id.reader_listview);
		// More than ten rows are needed so that row 10 can become the first visible one.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 10);
		list.setSelection(10);
		AppTestSupport.idle();
		// The activity is taken through a full stop and restart, so the fragment rebuilds its view
		// state on the way back.
		c.pause().stop().restart().start().resume();
		AppTestSupport.idle();
		assertEquals(10, list.getFirstVisiblePosition());
	}

	/** Offline: with no network and no cache the no-network view shows. */
	@Test
	public void rankingsOfflineWithoutCache() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Application.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the device as offline. With no cache yet, page
		// 0 shows the no-network view.
		shadowOf(cm).setActiveNetworkInfo(null);
		View root = rankingsTab().getSupportFragmentManager().findFragmentByTag("main_list_fragment").getView();
		ViewPager vp = (ViewPager) root.findViewById(R.id.reading_vp);
		assertEquals(View.VISIBLE, vp.getChildAt(0).findViewById(R.id.nonet_main).getVisibility());
	}

	/** The daily screen lists the days (cached), pages to the end; "我想听" queues all and a row plays one. */
	@Test
	public void dailyRecommendations() throws Exception {
		RcdedDailyActivity a = AppTestSupport.start(RcdedDailyActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.recommend_listview);
		// The first page holds three days, and those three are cached by ClsRemDBService.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals(3, new ClsRemDBService(a).findAll().size());
		View scroll = a.findViewById(R.id.recommend_scroll);
		// Runs for n = 6 and n = 9. Each bottom scroll shows the loading tip and then adds three
		// more days.
		for (int n = 6; n <= 9; n += 3) {
			CategoryJobsTest.scrollBottom(scroll);
			assertEquals(a.getString(R.string.strive_loading), AppTestSupport.text(a, R.id.resultTipTv));
			final int rows = n;
			AppTestSupport.waitFor(() -> list.getAdapter().getCount() == rows);
		}
		// Two more bottom scrolls after the ninth day end the paging with the bottom-line tip.
		CategoryJobsTest.scrollBottom(scroll);
		CategoryJobsTest.scrollBottom(scroll);
		assertEquals(a.getString(R.string.I_have_the_bottom_line), AppTestSupport.text(a, R.id.resultTipTv));
		// Day 0's audios sit in the "value" array of the first "datamap" entry of the
		// double-encoded answer.
		JsonArray day0 = JsonParser.parseString(JsonParser.parseString(AppTestSupport.post(HttpUrl.RECOMMEND_DAILY,
				"currentPage=0")).getAsJsonObject().get("results").getAsString()).getAsJsonObject()
				.getAsJsonArray("datamap").get(0).getAsJsonObject().getAsJsonArray("value");
		// "我想听" opens the player and plays day 0's first audio.
		a.findViewById(R.id.i_want_to_hear).performClick();
		assertEquals(PlayActivity.class.getName(), MainJobsTest.nextName(a));
		String first = day0.get(0).getAsJsonObject().get("audioId").getAsString();
		AppTestSupport.waitFor(() -> binder.getPlayState() && first.equals(binder.getPlayVoId()));
		// Called with day 0 and item 2, so the player must switch to the third audio of day 0.
		a.playSinge(0, 2);
		String third = day0.get(2).getAsJsonObject().get("audioId").getAsString();
		AppTestSupport.waitFor(() -> third.equals(binder.getPlayVoId()));
		a.findViewById(R.id.red_titlelayout_right).performClick();
		assertEquals(PlayActivity.class.getName(), MainJobsTest.nextName(a));
	}

	/** A row view handed to another day (as a list recycles it) shows that day's own today mark and times. */
	@Test
	public void dailyRows() throws Exception {
		RcdedDailyActivity a = AppTestSupport.start(RcdedDailyActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.recommend_listview);
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		ListAdapter ad = list.getAdapter();
		// Child 0 is today's row and child 2 is another day's, so each can be handed to the other
		// position as a recycled view.
		View today = list.getChildAt(0), other = list.getChildAt(2);
		// Today's view reused for day 1 must lose its left drawable, the today mark, and day 0
		// drawn into the other view must gain it.
		assertNull(((TextView) ad.getView(1, today, list).findViewById(R.id.recommend_time)).getCompoundDrawables()[0]);
		assertNotNull(((TextView) ad.getView(0, other, list).findViewById(R.id.recommend_time)).getCompoundDrawables()[0]);
		// After the reuse above, the other row's inner list shows day 0's audios.
		ListAdapter day = ((ListView) other.findViewById(R.id.recommend_listview)).getAdapter();
		((RecommDailyVo) ad.getItem(0)).getValue().get(1).setDuration(0);
		// Row 0's view is recycled for row 1, whose duration was set to 0, so its time view must
		// be hidden and not keep row 0's value.
		View row = day.getView(1, day.getView(0, null, list), list);
		assertEquals(View.GONE, row.findViewById(R.id.music_alltime).getVisibility());
	}

	/**
	 * Reads the audio id of result row i. The tip row has id -1.
	 */
	private static int audio(ListAdapter ad, int i) {
		return ((CategorVo) ad.getItem(i)).getAudioId();
	}

	/** Hot list on open; typing searches, "换一批" moves on, no match leaves the tip row; a result plays and counts as searched. */
	@Test
	public void search() throws Exception {
		SearchActivity a = AppTestSupport.start(SearchActivity.class, new Intent());
		AppTestSupport.waitFor(() -> "热门搜索".equals(AppTestSupport.text(a, R.id.search_result_tip_tv))
				&& ((android.widget.GridView) a.findViewById(R.id.hListView)).getAdapter() != null
				&& adapter(a.getWindow().getDecorView(), R.id.search_result_listview) != null);
		ListAdapter ad = adapter(a.getWindow().getDecorView(), R.id.search_result_listview);
		// On open, the stub gives eight hot results and six hot words.
		assertEquals(8, ad.getCount());
		assertEquals(6, ((android.widget.GridView) a.findViewById(R.id.hListView)).getAdapter().getCount());
		EditText edit = (EditText) a.findViewById(R.id.search_edit);
		edit.setText("的");
		// "的" matches ten results. The eleventh row, at index 10, is the tip row with id -1 and
		// the not-found title.
		AppTestSupport.waitFor(() -> "搜索结果".equals(AppTestSupport.text(a, R.id.search_result_tip_tv)) && ad.getCount() == 11);
		assertEquals(-1, audio(ad, 10));
		assertEquals("翻箱倒柜没找到你的学习音频", ((CategorVo) ad.getItem(10)).getTitle());
		int firstBatch = audio(ad, 0);
		// "换一批" loads another batch for the same input, so the first id changes.
		a.findViewById(R.id.replace_info).performClick();
		AppTestSupport.waitFor(() -> audio(ad, 0) != firstBatch);
		int picked = audio(ad, 0);
		((ListView) a.findViewById(R.id.search_result_listview)).performItemClick(null, 0, 0);
		assertEquals(PlayActivity.class.getName(), MainJobsTest.nextName(a));
		AppTestSupport.waitFor(() -> binder.getPlayState() && (picked + "").equals(binder.getPlayVoId()));
		// The played result must then be among the first eight entries of the stub's search list,
		// which shows the tap was counted as a search.
		boolean counted = false;
		for (int i = 0; i < 8; i++) {
			counted |= results(HttpUrl.URL_FINDMORESEARCH, "").get(i).getAsJsonObject().get("audioId").getAsInt() == picked;
		}
		assertTrue(counted);
	}

	/** No match leaves only the tip row; clearing restores the hot list; "换一批" needs input. */
	@Test
	public void searchRules() throws Exception {
		SearchActivity a = AppTestSupport.start(SearchActivity.class, new Intent());
		AppTestSupport.waitFor(() -> "热门搜索".equals(AppTestSupport.text(a, R.id.search_result_tip_tv))
				&& adapter(a.getWindow().getDecorView(), R.id.search_result_listview) != null);
		ListAdapter ad = adapter(a.getWindow().getDecorView(), R.id.search_result_listview);
		((EditText) a.findViewById(R.id.search_edit)).setText("zzqx");
		// A query with no match leaves only the tip row.
		AppTestSupport.waitFor(() -> ad.getCount() == 1 && audio(ad, 0) == -1);
		assertEquals("搜索结果", AppTestSupport.text(a, R.id.search_result_tip_tv));
		// The clear button restores the hot list of eight.
		a.findViewById(R.id.edit_close_iv).performClick();
		assertEquals("热门搜索", AppTestSupport.text(a, R.id.search_result_tip_tv));
		assertEquals(8, ad.getCount());
		// With the input cleared, "换一批" only shows a prompt.
		a.findViewById(R.id.replace_info).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
	}

	/** Without network: the cached days show, with the no-network view and the bottom tip. */
	@Test
	public void dailyOffline() throws Exception {
		// The first, online visit fills the cache with three days.
		RcdedDailyActivity first = AppTestSupport.start(RcdedDailyActivity.class, new Intent());
		AppTestSupport.waitFor(() -> new ClsRemDBService(first).findAll() != null
				&& new ClsRemDBService(first).findAll().size() == 3);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Application.CONNECTIVITY_SERVICE);
		// With no active network, the second visit shows the cached days, the no-network view and
		// no "我想听" button.
		shadowOf(cm).setActiveNetworkInfo(null);
		RcdedDailyActivity a = AppTestSupport.start(RcdedDailyActivity.class, new Intent());
		assertEquals(3, ((ListView) a.findViewById(R.id.recommend_listview)).getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.nonet_main).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.i_want_to_hear).getVisibility());
		CategoryJobsTest.scrollBottom(a.findViewById(R.id.recommend_scroll));
		// Scrolling to the bottom while offline shows the no-network tip instead of loading.
		assertEquals(a.getString(R.string.not_net), AppTestSupport.text(a, R.id.resultTipTv));
	}

	/** With failing answers: typed before the hot list came, then no answer, then a garbled one. */
	@Test
	public void searchWhenAnswersFail() throws Exception {
		// Every request fails during startup; the test waits until the loading dialog has closed.
		AppTestSupport.network(u -> null);
		SearchActivity a = AppTestSupport.start(SearchActivity.class, new Intent());
		AppTestSupport.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		AppTestSupport.network(u -> u);
		EditText edit = (EditText) a.findViewById(R.id.search_edit);
		// Input typed after the failed hot list is still searched, and gives ten results plus the
		// tip row.
		edit.setText("的");
		AppTestSupport.waitFor(() -> adapter(a.getWindow().getDecorView(), R.id.search_result_listview) != null
				&& adapter(a.getWindow().getDecorView(), R.id.search_result_listview).getCount() == 11);
		ListAdapter ad = adapter(a.getWindow().getDecorView(), R.id.search_result_listview);
		AppTestSupport.network(u -> null);
		// A failed answer for a new query leaves only the tip row.
		edit.setText("的的");
		AppTestSupport.waitFor(() -> ad.getCount() == 1 && audio(ad, 0) == -1);
		AppTestSupport.network(u -> u);
		edit.setText("的");
		AppTestSupport.waitFor(() -> ad.getCount() == 11);
		// Every request is rewritten to an HTML page, so the answer cannot be parsed as the
		// expected JSON, and a new query again leaves only the tip row.
		AppTestSupport.network(u -> HttpUrl.HTTP_PREFIX + "/files/ad/1.html");
		edit.setText("的的");
		AppTestSupport.waitFor(() -> ad.getCount() == 1 && audio(ad, 0) == -1);
	}

	/** Pulls the header of a pull-down-to-refresh view and lets go, as a finger would. */
	private static void pull(View v) {
		// Drags from y=10 to 900 at x=100, as in CategoryJobsTest, far enough past the header's
		// threshold to start a refresh on release.
		for (int[] e : new int[][] { { android.view.MotionEvent.ACTION_DOWN, 10 }, { android.view.MotionEvent.ACTION_MOVE, 60 },
				{ android.view.MotionEvent.ACTION_MOVE, 900 }, { android.view.MotionEvent.ACTION_UP, 900 } })
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
	}

	/** With failing answers: progress and refresh header close; cached days still play. */
	@Test
	public void dailyWhenAnswersFail() throws Exception {
		AppTestSupport.network(u -> HttpUrl.HTTP_PREFIX + "/ngsw/listen/UserCompleteStudyMetod"); // success, no results
		RcdedDailyActivity empty = AppTestSupport.start(RcdedDailyActivity.class, new Intent());
		// The rewritten URL answers without results: once the dialog closes, a bottom scroll shows
		// the bottom-line tip.
		AppTestSupport.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		CategoryJobsTest.scrollBottom(empty.findViewById(R.id.recommend_scroll));
		assertEquals(empty.getString(R.string.I_have_the_bottom_line), AppTestSupport.text(empty, R.id.resultTipTv));
		View header = empty.findViewById(R.id.recommend_pulltorefreshview);
		// A refresh whose answer fails must still close the header.
		AppTestSupport.network(u -> null);
		pull(header);
		assertTrue(MainJobsTest.find(header, "正在刷新...") != null);
		AppTestSupport.waitFor(() -> MainJobsTest.find(header, "正在刷新...") == null);
		AppTestSupport.network(u -> u);
		// An online visit caches the three days that the failing visit below relies on.
		RcdedDailyActivity first = AppTestSupport.start(RcdedDailyActivity.class, new Intent());
		AppTestSupport.waitFor(() -> new ClsRemDBService(first).findAll() != null
				&& new ClsRemDBService(first).findAll().size() == 3);
		AppTestSupport.network(u -> null);
		RcdedDailyActivity a = AppTestSupport.start(RcdedDailyActivity.class, new Intent());
		// With every request failing, day 0's item 1 from the cache still opens the player.
		a.playSinge(0, 1);
		assertEquals(PlayActivity.class.getName(), MainJobsTest.nextName(a));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Application.CONNECTIVITY_SERVICE);
		// With no network at all, a pull never shows the refreshing state.
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(a.findViewById(R.id.recommend_pulltorefreshview));
		assertEquals(null, MainJobsTest.find(a.findViewById(R.id.recommend_pulltorefreshview), "正在刷新..."));
	}
}
