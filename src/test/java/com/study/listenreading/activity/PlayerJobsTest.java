/*
 * Drives the audio player under Robolectric through the MedioPlay binder: queueing and playing
 * tracks, the PlayActivity controls, collecting, barrage comments, sharing, track lists, the queue
 * screen, clip ranges, local files and service teardown. setUp keeps the binder from hostSetup.
 * playQueue fills the queue and starts it the way list screens do, and player opens PlayActivity
 * and waits for the expected title. Time moves only when a test idles the main looper, so until
 * advances it in small steps while polling a condition. TITLES maps a track id to the title every
 * queue and assertion uses.
 */
package com.study.listenreading.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.lidroid.xutils.DbUtils;
import com.study.listenreading.AppTestSupport;
import com.study.listenreading.R;
import com.study.listenreading.bean.BeingPlayVo;
import com.study.listenreading.bean.MedioVo;
import com.study.listenreading.bean.TrackListVo;
import com.study.listenreading.bean.TrackMusicIDVo;
import com.study.listenreading.bean.UserInfoVo;
import com.study.listenreading.login.LoginActivity;
import com.study.listenreading.utils.ExclusiveDbUtils;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.UserUtils;
import com.study.listenreading.service.MedioPlay;
import com.study.listenreading.view.DanmuView;

@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
	/**
	 * Indexed by track id, so TITLES[2] is the title of track "2"; index 0 is blank because ids
	 * start at 1.
	 */
	static final String[] TITLES = { "", "黄香温席", "卧冰求鲤", "亲尝汤药" };
	/**
	 * Replaced before every test by the binder that hostSetup returns.
	 */
	private MedioPlay.MyBinder binder;
	/**
	 * Used for shared preferences, system services, the local database and the popup shadows.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		binder = AppTestSupport.hostSetup();
	}


	/**
	 * Runs the clock on in 20 ms steps until the condition holds (small steps: while the stub server
	 * answers, a playing 60 s track must not run out).
	 */
	static void until(Callable<Boolean> c) throws Exception {
		// Each poll first idles the main looper 20 ms, so a wait of 50 polls lets one second of
		// playback pass.
		AppTestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return c.call();
		});
	}

	/** Replaces the queue and plays its first track, as the list screens do. */
	static void playQueue(MedioPlay.MyBinder binder, int... ids) throws Exception {
		// The queue is cleared first, so tracks from an earlier call never remain.
		binder.resetPlayList();
		for (int id : ids) {
			// Ids index TITLES, so only 1 to 3 are valid; a larger id throws
			// ArrayIndexOutOfBoundsException, and an empty ids array throws at ids[0].
			binder.setPlayList(new MedioVo(id + "", null, TITLES[id], "", 0));
		}
		// The first id goes to postUrl and then to setSeveralToPlay, in that order; playQueue(3,
		// 1) starts track 3 with track 1 queued after it.
		binder.postUrl(ids[0] + "");
		binder.setSeveralToPlay(ids[0] + "");
		// Returns only once the binder reports playing, so callers never see a still-loading
		// track.
		until(() -> binder.getPlayState());
	}

	private void playQueue(int... ids) throws Exception {
		playQueue(binder, ids);
	}

	/**
	 * An empty intent makes the player show whatever the binder holds, and it returns once
	 * media_title equals title.
	 */
	static PlayActivity player(String title) throws Exception {
		PlayActivity a = AppTestSupport.start(PlayActivity.class, new Intent());
		until(() -> title.equals(AppTestSupport.text(a, R.id.media_title)));
		return a;
	}

	/** Play/pause, seek, next/previous through the queue, play mode and speed. */
	@Test
	public void playerControls() throws Exception {
		playQueue(1, 2, 3);
		PlayActivity a = player("黄香温席");
		// The played track lasts 60 s, shown as "01:00".
		assertEquals("01:00", AppTestSupport.text(a, R.id.all_time));
		// The playing track is also stored as a BeingPlayVo row whose resid is "1".
		assertEquals("1", DbUtils.create(app, "listenreading_db").findFirst(BeingPlayVo.class).getResid());
		a.findViewById(R.id.btn_player).performClick();
		// The play button toggles the binder at once: the first click pauses, the second resumes.
		assertFalse(binder.getPlayState());
		a.findViewById(R.id.btn_player).performClick();
		assertTrue(binder.getPlayState());
		SeekBar bar = a.findViewById(R.id.music_seekbar);
		// The seek bar's listener is called directly to act out a drag to 30000 ms and its
		// release.
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onProgressChanged(bar, 30000, true);
		l.onStopTrackingTouch(bar);
		// now_time is "mm:ss", so string order equals time order; the time must land between 00:30
		// and 00:32, leaving two seconds of playback for the polling.
		until(() -> AppTestSupport.text(a, R.id.now_time).compareTo("00:30") >= 0);
		assertTrue(AppTestSupport.text(a, R.id.now_time).compareTo("00:32") <= 0);
		a.findViewById(R.id.next_song).performClick();
		until(() -> "卧冰求鲤".equals(AppTestSupport.text(a, R.id.media_title)) && binder.getPlayState());
		a.findViewById(R.id.last_song).performClick();
		until(() -> "黄香温席".equals(AppTestSupport.text(a, R.id.media_title)) && binder.getPlayState());
		// The play_mode click sets "playModel" in the "user" preferences to false; in that mode
		// next_song keeps track "1" playing instead of moving on.
		a.findViewById(R.id.play_mode).performClick();
		assertFalse(app.getSharedPreferences("user", 0).getBoolean("playModel", true));
		a.findViewById(R.id.next_song).performClick();
		assertEquals("1", binder.getPlayId());
		assertTrue(binder.getPlayState());
		a.findViewById(R.id.play_speed_btn).performClick();
		a.findViewById(R.id.play_speed_onefive_btn).performClick();
		assertEquals("1.5倍", AppTestSupport.text(a, R.id.play_speed_btn));
		// A delta of 0 means the speed must equal 1.5 exactly.
		assertEquals(1.5f, binder.getPlaySpeed(), 0);
	}

	/** A drag held past a refresh still seeks on release; a closed player stops its refresh. */
	@Test
	public void seekHeldAndPlayerClosed() throws Exception {
		playQueue(1);
		// The controller is kept so the activity can later be driven through pause, stop and
		// destroy.
		ActivityController<PlayActivity> c = Robolectric.buildActivity(PlayActivity.class).setup();
		PlayActivity a = c.get();
		until(() -> "黄香温席".equals(AppTestSupport.text(a, R.id.media_title)));
		SeekBar bar = a.findViewById(R.id.music_seekbar);
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onProgressChanged(bar, 30000, true);
		// The drag is held for 1100 ms, so at least one refresh runs between the drag and the
		// release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		l.onStopTrackingTouch(bar);
		AppTestSupport.idle();
		// The release must still seek, to at least 30000 ms.
		assertTrue(binder.getCurrentPosition() >= 30000);
		c.pause().stop().destroy();
		// The private mHandler is read by reflection; no message with what 1002 may stay queued
		// after destroy.
		assertFalse(((Handler) ReflectionHelpers.getField(a, "mHandler")).hasMessages(1002));
	}

	/** An empty queue says so; on mobile data without the switch the player stops and asks. */
	@Test
	public void playerRules() throws Exception {
		PlayActivity a = AppTestSupport.start(PlayActivity.class, new Intent());
		// Nothing is queued in this test before the click, so next_song has no track to move to.
		a.findViewById(R.id.next_song).performClick();
		assertEquals("播放列表中没有歌曲了", ShadowToast.getTextOfLatestToast());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network is made the active one, which puts the player under its
		// mobile-data rule.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		binder.setPlayList(new MedioVo("1", null, TITLES[1], "", 0));
		binder.postUrl("1");
		// Queueing and posting a track on mobile data raises a dialog, and the dialog is waited
		// for.
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// The dialog's text is found by walking its views, since no id is used.
		assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "使用移动数据网络播放？"));
		// The track must not have started while the dialog asks.
		assertFalse(binder.getPlayState());
	}

	private static boolean hasText(View v, String text) {
		// Only a TextView whose whole text equals text matches; a partial match returns false.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		// The ViewGroup check sits in the loop condition, so a plain view skips the loop and
		// returns false.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (hasText(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The title shows the user's play count; the heart collects and uncollects on the server. */
	@Test
	public void collectCurrentTrack() throws Exception {
		UserInfoVo u = AppTestSupport.loginNewUser();
		playQueue(2);
		// Playing track 2 records a play for this user on the server, and the count is polled
		// until its results field equals "1".
		AppTestSupport.waitFor(() -> AppTestSupport.post(HttpUrl.URL_SELECT_PLAYCOUNT, "audioId=2&uid=" + u.getUid())
				.contains("\"results\":\"1\""));
		PlayActivity a = player("卧冰求鲤");
		until(() -> "1".equals(AppTestSupport.text(a, R.id.play_title_learning_count)));
		ImageButton heart = a.findViewById(R.id.play_collection_btn);
		// the heart answers the server's "is it collected?" first
		until(() -> heart.getDrawable() == ReflectionHelpers.getField(a, "notCollected"));
		// The first click collects, and the server's is-collected query then answers "success".
		heart.performClick();
		AppTestSupport.waitForToast(app.getString(R.string.add_collection_success));
		String check = "audioId=2&uid=" + u.getUid();
		assertTrue(AppTestSupport.post(HttpUrl.URL_SELECTOR_ISCOLLECTION, check).contains("success"));
		// The second click uncollects, so the same query no longer contains "success".
		a.findViewById(R.id.play_collection_btn).performClick();
		AppTestSupport.waitForToast(app.getString(R.string.cancel_collection_success));
		assertFalse(AppTestSupport.post(HttpUrl.URL_SELECTOR_ISCOLLECTION, check).contains("success"));
	}

	/** Logged out, the server refuses the collection and the player says so. */
	@Test
	public void collectLoggedOutFails() throws Exception {
		playQueue(2);
		PlayActivity a = player("卧冰求鲤");
		// No user logs in during this test, so the collect request ends in the collection_error
		// toast.
		a.findViewById(R.id.play_collection_btn).performClick();
		AppTestSupport.waitForToast(app.getString(R.string.collection_error));
	}

	/** A sent comment flies at once and comes back as a barrage; the toggle hides it and is kept. */
	@Test
	public void barrageComments() throws Exception {
		AppTestSupport.loginNewUser();
		// Track 3 plays first with track 1 after it, so next_song later moves to "黄香温席".
		playQueue(3, 1);
		// a player fetches the barrage twice on opening (set-up and first refresh)
		int[] fetched = { 0 };
		// The listener sits on the shared request queue, so it counts fetches from both players
		// opened below.
		HttpUtils.getRequestQueue(app).addRequestFinishedListener(r -> {
			if (r.getUrl().equals(HttpUrl.URL_SELECT_BARRAGE)) {
				fetched[0]++;
			}
		});
		PlayActivity a = player("亲尝汤药");
		// Two fetches are waited for before sending, so a total of four later means the second
		// player has fetched twice.
		until(() -> fetched[0] == 2);
		// Taking nanoTime modulo 100000 gives a text such as "弹幕12345", so barrages from earlier
		// runs on the server do not match.
		String mine = "弹幕" + System.nanoTime() % 100000;
		// The recorder is installed before sending, so the comment's view is caught as soon as it
		// is added.
		List<String> flown = flights(a);
		((EditText) a.findViewById(R.id.edit_comment)).setText(mine);
		a.findViewById(R.id.send_out_btn).performClick();
		AppTestSupport.waitForToast("已发送");
		assertTrue(flown.contains(mine));
		ActivityController<PlayActivity> c = Robolectric.buildActivity(PlayActivity.class).setup();
		PlayActivity b = c.get();
		List<String> again = flights(b);
		// The comment reaches the second player only from the server's barrage data, after its own
		// two fetches.
		until(() -> fetched[0] == 4 && again.contains(mine));
		b.findViewById(R.id.barrage_btn).performClick();
		DanmuView danmu = b.findViewById(R.id.barrage_layout);
		assertEquals(View.GONE, danmu.getVisibility());
		b.findViewById(R.id.next_song).performClick();
		until(() -> "黄香温席".equals(AppTestSupport.text(b, R.id.media_title)));
		// The hidden barrage stays hidden after the track changes.
		assertEquals(View.GONE, danmu.getVisibility());
		c.pause();
		// Pausing the player saves the switch as "BarrageSwitch" false.
		assertFalse(app.getSharedPreferences("user", 0).getBoolean("BarrageSwitch", true));
	}

	/** The texts put on the player's barrage. */
	private static List<String> flights(PlayActivity a) {
		// The returned list fills live as views are added to the barrage, so callers check it
		// later.
		List<String> texts = new ArrayList<>();
		((ViewGroup) a.findViewById(R.id.barrage_layout)).setOnHierarchyChangeListener(
				new ViewGroup.OnHierarchyChangeListener() {
					public void onChildViewAdded(View parent, View child) {
						// Every child added is cast to TextView; a child of another kind would
						// throw.
						texts.add(((TextView) child).getText().toString());
					}

					public void onChildViewRemoved(View parent, View child) {
					}
				});
		return texts;
	}

	/** Blank and over-long comments are refused before sending; logged out the server refuses. */
	@Test
	public void barrageCommentRules() throws Exception {
		playQueue(3);
		PlayActivity a = player("亲尝汤药");
		EditText edit = a.findViewById(R.id.edit_comment);
		edit.setText("   ");
		a.findViewById(R.id.send_out_btn).performClick();
		// Text of spaces only is refused at once, before any request.
		assertEquals("请输入有效的内容", ShadowToast.getTextOfLatestToast());
		// Sixteen characters, one over the fifteen-character limit, are refused.
		edit.setText("一二三四五六七八九十一二三四五六");
		a.findViewById(R.id.send_out_btn).performClick();
		assertEquals("最多发送十五个字符", ShadowToast.getTextOfLatestToast());
		edit.setText("好听");
		a.findViewById(R.id.send_out_btn).performClick();
		// Valid text is sent, but with no user logged in the server refuses it.
		AppTestSupport.waitForToast("未能发出评论");
	}

	/** Sharing the track goes to the WeChat stand-in, which is not installed; nothing playing, no share. */
	@Test
	public void shareCurrentTrack() throws Exception {
		PlayActivity idle = AppTestSupport.start(PlayActivity.class, new Intent());
		idle.findViewById(R.id.share_btn).performClick();
		// With nothing playing, no share popup opens, only the toast.
		assertEquals("请先播放音频", ShadowToast.getTextOfLatestToast());
		playQueue(1);
		PlayActivity a = player("黄香温席");
		a.findViewById(R.id.share_btn).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		GridView grid = pop.getContentView().findViewById(R.id.share_grid);
		// The position of "朋友圈" is read from the private keyList, so the test does not fix the
		// grid's order.
		int moments = ((List<?>) ReflectionHelpers.getField(a, "keyList")).indexOf("朋友圈");
		grid.performItemClick(null, moments, moments);
		// The share attempt fails with this toast and closes the popup.
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
		assertFalse(pop.isShowing());
	}

	/** A new user creates a track list from the player, then adds the playing track to it. */
	@Test
	public void addTrackToNewList() throws Exception {
		AppTestSupport.loginNewUser();
		playQueue(2);
		PlayActivity a = player("卧冰求鲤");
		a.findViewById(R.id.add_btn).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.new_create_tracklist).performClick();
		// The new-list form is a second popup, so the latest popup is read again.
		View create = shadowOf(app).getLatestPopupWindow().getContentView();
		create.findViewById(R.id.create_study_sure_btn).performClick();
		// An empty name is refused before any request.
		assertEquals("请输入曲目列表名称", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.create_music_edit)).setText("晨读");
		create.findViewById(R.id.create_study_sure_btn).performClick();
		AppTestSupport.waitForToast("创建曲目列表成功");
		DbUtils db = DbUtils.create(app, "listenreading_db");
		// The created list is also saved locally as a TrackListVo row, which is waited for before
		// the add popup is reopened.
		AppTestSupport.waitFor(() -> db.findFirst(TrackListVo.class) != null);
		a.findViewById(R.id.add_btn).performClick();
		ListView lists = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tracklist);
		assertEquals(1, lists.getAdapter().getCount());
		// Clicking the only list adds the playing track, saved as a TrackMusicIDVo whose mid is
		// "2".
		lists.performItemClick(null, 0, 0);
		AppTestSupport.waitForToast("添加成功");
		TrackMusicIDVo saved = db.findFirst(TrackMusicIDVo.class);
		assertEquals("2", saved.getMid());
	}

	/** When the server refuses a new list, "确定" can be tapped again. */
	@Test
	public void createTrackListRefused() throws Exception {
		UserInfoVo stale = new UserInfoVo();
		stale.setUid(999999); // a user the server does not know
		// Saved as the current user, so the create request carries uid 999999.
		UserUtils.saveUserInfo(app, stale);
		playQueue(2);
		PlayActivity a = player("卧冰求鲤");
		a.findViewById(R.id.add_btn).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.new_create_tracklist).performClick();
		View create = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) create.findViewById(R.id.create_music_edit)).setText("晨读");
		View sure = create.findViewById(R.id.create_study_sure_btn);
		sure.performClick();
		// The button is disabled while the request is pending and enabled again once the server
		// refuses.
		assertFalse(sure.isEnabled());
		AppTestSupport.waitFor(sure::isEnabled);
	}

	/** Logged out, "新建" asks to log in first. */
	@Test
	public void createTrackListNeedsLogin() throws Exception {
		playQueue(2);
		PlayActivity a = player("卧冰求鲤");
		a.findViewById(R.id.add_btn).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.new_create_tracklist).performClick();
		// With no login, the new-list popup shows a login button, and its click starts
		// LoginActivity.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_login_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The queue screen lists the queue in order, plays all from the top, plays a row, deletes rows. */
	@Test
	public void playQueueScreen() throws Exception {
		playQueue(1, 2, 3);
		PlayActivity p = player("黄香温席");
		p.findViewById(R.id.play_list_btn).performClick();
		PlayListActivity a = AppTestSupport.next(p, PlayListActivity.class);
		// 200 ms of looper time passes so the queue screen can fill its list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		ListView list = a.findViewById(R.id.play_list_listview);
		// Rows follow the queue order, so row 1 is track 2.
		assertEquals("卧冰求鲤", rowTitle(list, 1));
		list.performItemClick(null, 2, 2);
		// A row click plays that row's track, here track 3, and opens the player.
		until(() -> "3".equals(binder.getPlayId()) && binder.getPlayState());
		AppTestSupport.next(a, PlayActivity.class);
		// Play all starts again from the top of the queue, at track 1.
		a.findViewById(R.id.all_play_layout).performClick();
		until(() -> "1".equals(binder.getPlayId()) && binder.getPlayState());
		for (String toast : new String[] { "已添加到下载队列", "请不要重复下载" }) {
			// Both passes act on row 2, track 3: the first queues a download, the second is
			// refused as a repeat.
			a.moreOperation(2);
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.track_down).performClick();
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
			// The download record for track 3 must exist before the next pass.
			AppTestSupport.waitFor(() -> ExclusiveDbUtils.selectorExist(app, "3"));
		}
		// a played row moves to the queue's end while the rows keep their order; a delete takes the row's own track
		list.performItemClick(null, 1, 1);
		until(() -> "2".equals(binder.getPlayId()));
		// Row 1 still means track 2 after it played, so its delete removes track 2 and leaves 1
		// and 3.
		a.moreOperation(1);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.track_delete).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("1", "3"), AppTestSupport.queueIds());
		list.performItemClick(null, 0, 0);
		until(() -> "1".equals(binder.getPlayId()));
		a.findViewById(R.id.title_layout_right_img).performClick();
		// In delete mode a row click selects row 0, track 1, and the delete button removes it.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		a.findViewById(R.id.delect_btn).performClick();
		assertEquals(Arrays.asList("3"), AppTestSupport.queueIds());
		assertEquals("亲尝汤药", rowTitle(list, 0));
		a.findViewById(R.id.all_check_btn).performClick();
		// Selecting all and deleting empties the binder's whole queue.
		a.findViewById(R.id.delect_btn).performClick();
		assertEquals(0, binder.getPlayList().size());
	}

	private static String rowTitle(ListView list, int row) {
		// A fresh row view is built from the adapter, with no layout, just to read its title.
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(R.id.play_list_item_title)).getText().toString();
	}

	/** A clip's range timing ends when another track plays; a clip without a range plays whole. */
	@Test
	public void clipRanges() throws Exception {
		binder.resetPlayList();
		// The extra fields give track 1 a 0 to 5 s range, and track 3 gets zero values for no
		// range.
		binder.setPlayList(new MedioVo("1", null, TITLES[1], "", 0, 5, 0, 1f)); // 0-5 s
		binder.setPlayList(new MedioVo("2", null, TITLES[2], "", 0));
		binder.setPlayList(new MedioVo("3", null, TITLES[3], "", 0, 0, 0, 1f)); // no range
		binder.postUrl("1");
		until(() -> binder.getPlayState());
		// Track 2 is posted while track 1's clip is still inside its range.
		binder.postUrl("2");
		until(() -> "2".equals(binder.getPlayVoId()) && binder.getPlayState());
		// Seven seconds pass, beyond the clip's 5 s end; track 2 must still be playing, so the
		// clip's timing did not act on it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals("2", binder.getPlayId());
		assertTrue(binder.getPlayState());
		binder.postUrl("3");
		// A clip with no range plays like a whole track.
		until(() -> "3".equals(binder.getPlayVoId()) && binder.getPlayState());
	}

	/** A downloaded track plays from its file as the playing item; a saved item prepares without a queue. */
	@Test
	public void localTrackAndNoQueue() throws Exception {
		playQueue(1);
		// An empty file at SDCARDPATH/ngsw/audio/<title>.mp3 is enough, since only the chosen path
		// is checked.
		java.io.File local = new java.io.File(com.study.listenreading.application.ListenApplication.SDCARDPATH + "/ngsw/audio/" + TITLES[2] + ".mp3");
		local.getParentFile().mkdirs();
		local.createNewFile();
		binder.setPlayList(new MedioVo("2", null, TITLES[2], "", 0));
		binder.playThisMedia("2");
		assertEquals("2", binder.getPlayVoId());
		// playThisMedia chooses the local file's path for the playing item.
		assertEquals(local.getPath(), binder.getPlayVo().getPath());
		binder.resetPlayList();
		// With the queue cleared, conuitePlay still prepares a player from the saved item, and
		// init state turns non-null.
		binder.conuitePlay();
		until(() -> binder.getMpInitState() != null);
	}

	/** The system stopping the player service gives the audio focus back. */
	@Test
	public void destroyGivesBackAudioFocus() throws Exception {
		org.robolectric.android.controller.ServiceController<MedioPlay> c = Robolectric.buildService(MedioPlay.class).create();
		// The service is built on its own, not through hostSetup, and binding with a null intent
		// yields its binder.
		MedioPlay.MyBinder b = (MedioPlay.MyBinder) c.get().onBind(null);
		b.setData(HttpUrl.HTTP_PREFIX + "/files/audio/1.mp3");
		// The player must be set up before the teardown, so the focus hand-back is tested.
		until(() -> b.getMpInitState() != null);
		c.destroy();
		android.media.AudioManager am = (android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The AudioManager shadow records the listener that was given up during destroy.
		assertNotNull(shadowOf(am).getLastAbandonedAudioFocusListener());
	}
}
