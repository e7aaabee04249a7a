/*
 * Robolectric tests for the Me tab of Main2Activity and for PlayListActivity in its history and
 * collection modes. Each test first seeds state through AppTestSupport helpers such as
 * loginNewUser and post, or through the local xUtils database. It then starts a screen, clicks
 * views and waits for the asynchronous replies to reach the UI. Two things the UI does not expose
 * are read by reflection: the pie chart's data and the activity's player binder. The small list
 * helpers all read the same ListView, so rows, row and tap agree on what a row is.
 */
package com.study.listenreading.fragment;

import static com.study.listenreading.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.study.listenreading.Main2Activity;
import com.study.listenreading.R;
import com.study.listenreading.activity.HeadIconActivity;
import com.study.listenreading.activity.MyDownActivity;
import com.study.listenreading.activity.PlayActivity;
import com.study.listenreading.activity.PlayListActivity;
import com.study.listenreading.activity.SettingsActivity2;
import com.study.listenreading.activity.UserInfoActivity;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.HistoryInfoVo;
import com.study.listenreading.bean.UserInfoVo;
import com.study.listenreading.service.MedioPlay;
import com.study.listenreading.utils.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class MePageJobsTest {

	@Before
	public void setUp() throws Exception {
		hostSetup();
	}

	/**
	 * Reads the private data field declared on PieChart, because the test needs the slices the
	 * chart was given; the view under id must be a PieChart or the read fails.
	 */
	private static PieData pie(View root, int id) throws Exception {
		java.lang.reflect.Field f = PieChart.class.getDeclaredField("data");
		f.setAccessible(true);
		return (PieData) f.get(root.findViewById(id));
	}

	/** The Me page shows the server's name, sign days and the study report pie; shortcuts open their screens. */
	@Test
	public void mePageShowsUserAndReport() throws Exception {
		UserInfoVo user = loginNewUser();
		// One recorded play for audio 1 gives the report a single category, so its slice must
		// carry the whole 100 checked below.
		post(HttpUrl.PLAY_LENGTH, "uid=" + user.getUid() + "&id=1"); // 德行
		// Sex W is what makes the page show the female drawable asserted further down.
		post(HttpUrl.URL_EDITUSERINFO, "uid=" + user.getUid() + "&paramType=sex&paramValues=W");
		Main2Activity main = start(Main2Activity.class, new Intent());
		// Switches to the Me tab; idle lets the queued main-looper work run before any view is
		// read.
		main.findViewById(R.id.main_bottom_my).performClick();
		idle();
		final View me = main.findViewById(R.id.sing_days).getRootView();
		// Sign days turning to 1 marks that the user reply has reached the page, so the name can
		// be read straight after.
		waitFor(() -> "1".equals(((TextView) me.findViewById(R.id.sing_days)).getText().toString()));
		assertEquals(user.getUserName(), text(main, R.id.user_name));
		assertEquals(R.drawable.female, shadowOf(((ImageView) me.findViewById(R.id.user_sex)).getDrawable()).getCreatedFromResId());
		// The chart fills in on its own reply, so this waits for its first slice; with one
		// category that slice is 100.
		waitFor(() -> pie(me, R.id.spread_chart).getDataSet().getYVals().get(0).getVal() == 100f);
		assertEquals("德行", pie(me, R.id.spread_chart).getXVals().get(0));

		// Each shortcut is clicked in turn, and next is given the class that click should have
		// opened.
		main.findViewById(R.id.mall_layout).performClick();
		assertEquals("积分商城", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.user_head).performClick();
		next(main, HeadIconActivity.class);
		main.findViewById(R.id.history_layout).performClick();
		// History opens its list with Identifi history, the same mode list() below passes to
		// PlayListActivity.
		assertEquals("history", shadowOf(main).getNextStartedActivity().getStringExtra("Identifi"));
		main.findViewById(R.id.settings_layout).performClick();
		next(main, SettingsActivity2.class);
		main.findViewById(R.id.myupload_layout).performClick();
		// The default -1 would show a missing select extra; the upload shortcut must pass 0.
		assertEquals(0, next(main, MyDownActivity.class).getIntent().getIntExtra("select", -1));
		main.findViewById(R.id.user_layout).performClick();
		next(main, UserInfoActivity.class);
	}

	/** Track lists cached earlier show on the Me page even when the server gives none. */
	@Test
	public void cachedTrackListsShow() throws Exception {
		loginNewUser();
		// A track list saved straight into the local listenreading_db before the page starts. A
		// fresh user has none on the server, so the one row can only come from this cache.
		com.study.listenreading.bean.TrackListVo cached = new com.study.listenreading.bean.TrackListVo();
		cached.setTid(9001);
		cached.setTitle("cached");
		com.lidroid.xutils.DbUtils.create(org.robolectric.RuntimeEnvironment.getApplication(), "listenreading_db").save(cached);
		Main2Activity main = start(Main2Activity.class, new Intent());
		main.findViewById(R.id.main_bottom_my).performClick();
		idle();
		android.widget.LinearLayout rows = main.findViewById(R.id.my_tracklist);
		waitFor(() -> rows.getChildCount() == 1);
		assertEquals("cached", ((TextView) rows.getChildAt(0).findViewById(R.id.track_title)).getText().toString());
	}

	/** A track list whose songs fail to come still gets its row on the Me page. */
	@Test
	public void trackListRowAfterFailedSongs() throws Exception {
		UserInfoVo me = loginNewUser();
		post(HttpUrl.URL_CREATE_TRACKLIST, "title=mine&uid=" + me.getUid());
		// The network hook maps each request URL. Returning null for the getResOfTrackList request
		// makes that songs request fail, while every other URL passes unchanged.
		network(u -> u.contains("getResOfTrackList") ? null : u);
		Main2Activity main = start(Main2Activity.class, new Intent());
		main.findViewById(R.id.main_bottom_my).performClick();
		idle();
		android.widget.LinearLayout rows = main.findViewById(R.id.my_tracklist);
		waitFor(() -> rows.getChildCount() == 1);
		assertEquals("mine", ((TextView) rows.getChildAt(0).findViewById(R.id.track_title)).getText().toString());
	}

	/**
	 * Reads the private myBinder field declared on BaseActivity, the activity's MedioPlay binder,
	 * so tests can check what is playing and what is queued.
	 */
	private static MedioPlay.MyBinder binder(BaseActivity a) throws Exception {
		java.lang.reflect.Field f = BaseActivity.class.getDeclaredField("myBinder");
		f.setAccessible(true);
		return (MedioPlay.MyBinder) f.get(a);
	}

	/**
	 * Starts the list in the given Identifi mode and waits until an adapter is set, because the
	 * rows arrive from the server after start.
	 */
	private static PlayListActivity list(String mode) throws Exception {
		PlayListActivity a = start(PlayListActivity.class, new Intent().putExtra("Identifi", mode));
		waitFor(() -> ((ListView) a.findViewById(R.id.play_list_listview)).getAdapter() != null);
		return a;
	}

	private static HistoryInfoVo row(PlayListActivity a, int i) {
		return (HistoryInfoVo) ((ListView) a.findViewById(R.id.play_list_listview)).getAdapter().getItem(i);
	}

	/**
	 * Counts the wrapped adapter, so header and footer views added to the ListView are not counted
	 * as rows.
	 */
	private static int rows(PlayListActivity a) {
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.play_list_listview)).getAdapter())
				.getWrappedAdapter().getCount();
	}

	/** Taps a row the way the list does (in delete mode this toggles its box). */
	private static void tap(PlayListActivity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.play_list_listview);
		// Builds the row view from the adapter and passes it with position i and id i, as a real
		// tap would, so the item listener sees the same arguments.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	/** History rows (newest first) resume where they stopped; a deleted row is gone here and on the server. */
	@Test
	public void historyPlaysResumesAndDeletes() throws Exception {
		UserInfoVo user = loginNewUser();
		// Audio 1 is uploaded first with playedTime 30, and audio 2 after it with no playedTime.
		// Newest first puts audio 2 at row 0 and audio 1, with 30, at row 1.
		post(HttpUrl.URL_UPLOAD_HISTORY, "uid=" + user.getUid() + "&audioId=1&playedTime=30");
		post(HttpUrl.URL_UPLOAD_HISTORY, "uid=" + user.getUid() + "&audioId=2");
		PlayListActivity a = list("history");
		assertEquals(2, rows(a));
		assertEquals("卧冰求鲤", row(a, 0).getTitle());
		assertEquals(30, row(a, 1).getPalyedTime());

		tap(a, 1);
		next(a, PlayActivity.class);
		MedioPlay.MyBinder player = binder(a);
		// playedTime 30 is in seconds and the player position is in milliseconds: 30 × 1000 =
		// 30000, so resuming means playing at or past that point.
		waitFor(() -> "1".equals(player.getPlayId()) && player.getCurrentPosition() >= 30000);

		// The right title image switches the list into delete mode. Tapping row 0 then ticks it,
		// and the button shows the count, 1.
		a.findViewById(R.id.title_layout_right_img).performClick();
		tap(a, 0);
		assertEquals("删除（1）", text(a, R.id.delect_btn));
		a.findViewById(R.id.delect_btn).performClick();
		waitFor(() -> rows(a) == 1 && "黄香温席".equals(row(a, 0).getTitle()));
		// A newly started list reloads from the server, so its single row shows the delete reached
		// the server and not only the open list.
		PlayListActivity again = list("history");
		assertEquals(1, rows(again));
		assertEquals(1, rows(a));

		again.findViewById(R.id.all_play_layout).performClick();
		assertEquals("开始播放所有音频", ShadowToast.getTextOfLatestToast());
		assertEquals(1, player.getPlayList().size());
	}

	/** Collections list, play all and cancel a collection. */
	@Test
	public void collectionPlaysAndCancels() throws Exception {
		UserInfoVo user = loginNewUser();
		// Audio 3 is collected before audio 5. Newest first, row 0 is audio 5, so play all starts
		// there with both queued.
		post(HttpUrl.URL_COLLECTION, "uid=" + user.getUid() + "&audioId=3");
		post(HttpUrl.URL_COLLECTION, "uid=" + user.getUid() + "&audioId=5");
		PlayListActivity a = list("mycollection");
		assertEquals(2, rows(a));
		assertEquals("孔融让梨", row(a, 0).getTitle());
		a.findViewById(R.id.all_play_layout).performClick();
		MedioPlay.MyBinder player = binder(a);
		waitFor(() -> "5".equals(player.getPlayId()) && player.getPlayState());
		assertEquals(2, player.getPlayList().size());

		// Delete mode, tick row 0 (audio 5) and delete. The fresh list and the open one must both
		// drop to the remaining audio 3.
		a.findViewById(R.id.title_layout_right_img).performClick();
		tap(a, 0);
		a.findViewById(R.id.delect_btn).performClick();
		PlayListActivity again = list("mycollection");
		assertEquals(1, rows(again));
		assertEquals(1, rows(a));
		assertEquals("亲尝汤药", row(a, 0).getTitle());
		a.findViewById(R.id.all_play_layout).performClick();
		waitFor(() -> "3".equals(player.getPlayId()));
		assertEquals(1, player.getPlayList().size());
	}

	/** Logged out the Me page says "未登录" and the user row asks to log in; an empty history greys delete and has nothing to play. */
	@Test
	public void loggedOutMeAndEmptyHistory() throws Exception {
		// No login is made before this part, so the Me page is checked in the state hostSetup
		// leaves.
		Main2Activity main = start(Main2Activity.class, new Intent());
		main.findViewById(R.id.main_bottom_my).performClick();
		idle();
		assertEquals("未登录", text(main, R.id.user_name));
		main.findViewById(R.id.user_layout).performClick();
		next(main, com.study.listenreading.login.LoginActivity.class);

		// A user logged in with no history uploaded gets an empty list. Delete is disabled and
		// play all only shows a toast.
		loginNewUser();
		PlayListActivity a = list("history");
		assertEquals(0, rows(a));
		assertFalse(a.findViewById(R.id.title_layout_right_img).isEnabled());
		a.findViewById(R.id.all_play_layout).performClick();
		assertTrue(ShadowToast.showedToast("未查询到历史记录"));
	}
}
