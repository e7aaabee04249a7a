/*
 * Exercises A-B repeat segments, the repeat records list, study-method creation and the sleep
 * timer against the player binder from hostSetup and a live server. openRepeat plays a queue and
 * opens the player on a known 60-second track. It then starts the repeat screen from it, so the
 * times asserted are offsets in that track. Records are added over HTTP with addRepeats and read
 * back with repeatsOf, whose text is searched or split on biginTime to count segments. Timer tests
 * advance the main looper with idleFor, so pauses and track ends happen at exact simulated
 * seconds.
 */
package com.study.listenreading.activity;

import static com.study.listenreading.AppTestSupport.text;
import static com.study.listenreading.activity.PlayerJobsTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.study.listenreading.AppTestSupport;
import com.study.listenreading.R;
import com.study.listenreading.bean.UserInfoVo;
import com.study.listenreading.service.MedioPlay;
import com.study.listenreading.utils.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class RepeatJobsTest {
	/**
	 * Player service binder, used to read the play state, position and speed the screens set.
	 */
	private MedioPlay.MyBinder binder;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		binder = AppTestSupport.hostSetup();
	}

	/**
	 * For popup content views, which are not inside an activity's window.
	 */
	static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String repeatsOf(UserInfoVo u) throws Exception {
		// Server text of the user's saved repeat segments.
		return AppTestSupport.post(HttpUrl.URL_SELECTOR_REPEAT, "uid=" + u.getUid());
	}

	/** Opens the repeat screen from the player, as its button does, with a 60 s track. */
	private ActivityController<RepeatActivity> openRepeat() throws Exception {
		PlayerJobsTest.playQueue(binder, 2);
		PlayActivity p = PlayerJobsTest.player("卧冰求鲤");
		// The player's download button opens the repeat screen and pauses playback.
		click(p, R.id.btn_download);
		assertFalse(binder.getPlayState());
		Intent i = shadowOf(p).getNextStartedActivity();
		assertEquals(RepeatActivity.class.getName(), i.getComponent().getClassName());
		ActivityController<RepeatActivity> c = Robolectric.buildActivity(RepeatActivity.class, i).setup();
		// Waits for the track length to load; 01:00 is the 60-second track.
		until(() -> "01:00".equals(text(c.get(), R.id.all_time)));
		return c;
	}

	/** Set A and B with the buttons and the panel, audition the interval, save it, swipe-delete it. */
	@Test
	public void repeatSegment() throws Exception {
		UserInfoVo u = AppTestSupport.loginNewUser();
		ActivityController<RepeatActivity> c = openRepeat();
		RepeatActivity r = c.get();
		// Ten-second steps move the current point: 0 to 00:10.
		click(r, R.id.add_ten_theth);
		assertEquals("00:10", text(r, R.id.now_time));
		click(r, R.id.set_interval_btn);
		// Once A is set the label changes to a-B and the minus-ten button moves B: 60 down to 50
		// seconds.
		assertEquals("a-B", text(r, R.id.set_interval_btn));
		click(r, R.id.time_minus_ten);
		assertEquals("00:50", text(r, R.id.all_time));
		click(r, R.id.controller_btn);
		View panel = shadowOf(app).getLatestPopupWindow().getContentView();
		// Panel buttons move A and B by five seconds (A 10 to 15, B 50 to 45) and fast speed sets
		// 2.0.
		click(panel, R.id.left_add);
		click(panel, R.id.right_minus);
		click(panel, R.id.fast_speed);
		assertEquals("00'15”", ((TextView) panel.findViewById(R.id.left_time_text)).getText().toString());
		assertEquals("00'45”", ((TextView) panel.findViewById(R.id.right_time_text)).getText().toString());
		assertEquals(2f, binder.getPlaySpeed(), 0);
		click(panel, R.id.dimiss_btn);
		// Audition starts playback at A and pauses near B.
		click(r, R.id.audition);
		assertTrue(binder.getPlayState());
		AppTestSupport.idle();
		assertTrue(binder.getCurrentPosition() >= 15000 && binder.getCurrentPosition() < 16000);
		// 31 simulated seconds are enough for playback to reach B at 45 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertFalse(binder.getPlayState());
		assertTrue(binder.getCurrentPosition() >= 45000 && binder.getCurrentPosition() < 47000);
		click(r, R.id.complete);
		until(() -> "保存成功".equals(text(r, R.id.save_tip)));
		// The saved segment is sent as whole seconds together with the speed.
		assertTrue(repeatsOf(u).contains("\\\"biginTime\\\":15,\\\"endTime\\\":45,\\\"speed\\\":2.0"));
		ListView list = r.findViewById(R.id.repeat_listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("2.0倍", ((TextView) row.findViewById(R.id.playspeed)).getText().toString());
		// The row's holder deletes it from the list and then from the server.
		row.findViewById(R.id.holder).performClick();
		assertEquals(0, list.getAdapter().getCount());
		AppTestSupport.waitFor(() -> !repeatsOf(u).contains("biginTime"));
		// The title icon opens the records list.
		click(r, R.id.title_layout_right_img);
		assertEquals(RepaetListActivity.class.getName(),
				shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		// Leaving the repeat screen stops playback and restores normal speed.
		c.pause().stop().destroy();
		assertFalse(binder.getPlayState());
		assertEquals(1f, binder.getPlaySpeed(), 0);
	}

	/** A never passes B; logged out the server refuses the save. */
	@Test
	public void repeatRules() throws Exception {
		ActivityController<RepeatActivity> c = openRepeat();
		RepeatActivity r = c.get();
		click(r, R.id.set_interval_btn);
		// Five ten-second steps bring B from 60 down to 10 seconds.
		for (int i = 0; i < 5; i++) {
			click(r, R.id.time_minus_ten);
		}
		// Switches back to moving A.
		click(r, R.id.set_interval_btn);
		// A would reach 20 but is capped at B, 10.
		click(r, R.id.add_ten_theth);
		click(r, R.id.add_ten_theth);
		assertEquals("00:10", text(r, R.id.now_time));
		assertEquals("00:10", text(r, R.id.all_time));
		// No user is logged in, so the server refuses and the tip reports failure.
		click(r, R.id.complete);
		until(() -> "保存失败".equals(text(r, R.id.save_tip)));
		// back on the screen, A and B are the whole track again, as the labels say
		c.pause().resume();
		click(r, R.id.add_one_theth);
		assertEquals("00:01", text(r, R.id.now_time));
	}

	private static void addRepeats(UserInfoVo u, String... segments) throws Exception {
		for (String seg : segments) {
			// Each segment string is appended after audioId=, so "1&biginTime=0&endTime=10" sends
			// track 1 from 0 to 10 seconds.
			AppTestSupport.post(HttpUrl.URL_UPLOAD_REPEAT, "speed=1.0&uid=" + u.getUid() + "&audioId=" + seg);
		}
	}

	/** Taps a fragment row of a track block (in batch mode this checks it). */
	private static void pick(LinearLayout blocks, int block, int row) {
		// Each child of the layout is one track block with its own fragment list.
		ListView lv = blocks.getChildAt(block).findViewById(R.id.repeat_item_lsitview);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
	}

	private static RepaetListActivity openRecords(int blocks) throws Exception {
		RepaetListActivity a = AppTestSupport.start(RepaetListActivity.class, new Intent());
		LinearLayout layout = a.findViewById(R.id.repeat_layout);
		// Blocks are built after an asynchronous load; waits until one block per track exists.
		AppTestSupport.waitFor(() -> layout.getChildCount() == blocks);
		return a;
	}

	/** Records come per track; three picked fragments make a new method; picked ones are deleted. */
	@Test
	public void repeatRecordsToMethod() throws Exception {
		UserInfoVo u = AppTestSupport.loginNewUser();
		// Two fragments on each of tracks 1 and 2 give two blocks.
		addRepeats(u, "1&biginTime=0&endTime=10", "1&biginTime=10&endTime=20", "2&biginTime=5&endTime=15",
				"2&biginTime=20&endTime=30");
		RepaetListActivity a = openRecords(2);
		LinearLayout blocks = a.findViewById(R.id.repeat_layout);
		assertEquals("曲目：黄香温席", ((TextView) blocks.getChildAt(0).findViewById(R.id.track_title)).getText());
		// The right title button toggles batch mode and turns into cancel.
		click(a, R.id.title_layout_right);
		assertEquals("取消", text(a, R.id.title_layout_right));
		pick(blocks, 0, 0);
		pick(blocks, 0, 1);
		// check_num counts the picked fragments.
		assertEquals("2首", text(a, R.id.check_num));
		click(a, R.id.add_methods_btn);
		// Fewer than three fragments are refused.
		assertEquals("创建学习法需要三个片段", ShadowToast.getTextOfLatestToast());
		pick(blocks, 1, 0);
		click(a, R.id.add_methods_btn);
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		click(pop, R.id.create_study_sure_btn);
		assertEquals("请输入学习法名称", ShadowToast.getTextOfLatestToast());
		((EditText) pop.findViewById(R.id.create_music_edit)).setText("三段复读");
		click(pop, R.id.create_study_sure_btn);
		AppTestSupport.waitForToast("创建成功");
		// One-element array lets the lambda store the intent it found.
		Intent[] started = new Intent[1];
		AppTestSupport.waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(MethodsActivity.class.getName(), started[0].getComponent().getClassName());
		String method = AppTestSupport.post(HttpUrl.URL_METHOD_INFO,
				"uid=" + u.getUid() + "&tid=" + started[0].getStringExtra("methodsId"));
		// Split yields one more piece than occurrences, so three segments give four pieces.
		assertEquals(3, method.split("biginTime").length - 1);
		// Deletes the three picked fragments; track 2's 20 to 30 fragment is left, so one block
		// remains and batch mode ends.
		click(a, R.id.delete_btn);
		AppTestSupport.waitFor(() -> blocks.getChildCount() == 1 && repeatsOf(u).split("biginTime").length == 2);
		assertEquals("批量管理", text(a, R.id.title_layout_right));
		assertTrue(repeatsOf(u).contains("\\\"biginTime\\\":20"));
	}

	/** No records, no batch mode; too many or no fragments are refused; a row deletes its fragment. */
	@Test
	public void repeatRecordRules() throws Exception {
		UserInfoVo u = AppTestSupport.loginNewUser();
		RepaetListActivity empty = AppTestSupport.start(RepaetListActivity.class, new Intent());
		// With no records the batch button is disabled.
		AppTestSupport.waitFor(() -> !empty.findViewById(R.id.title_layout_right).isEnabled());
		addRepeats(u, "3&biginTime=0&endTime=5", "3&biginTime=5&endTime=10", "3&biginTime=10&endTime=15",
				"3&biginTime=15&endTime=20");
		RepaetListActivity a = openRecords(1);
		LinearLayout blocks = a.findViewById(R.id.repeat_layout);
		click(a, R.id.title_layout_right);
		click(a, R.id.add_methods_btn);
		assertEquals("请至少选择一个片段", ShadowToast.getTextOfLatestToast());
		// Tapping a block's title picks all its fragments, here four.
		click(blocks.getChildAt(0), R.id.track_title_layout);
		assertEquals("4首", text(a, R.id.check_num));
		click(a, R.id.add_methods_btn);
		assertEquals("最多不能超过三个片段", ShadowToast.getTextOfLatestToast());
		ListView rows = blocks.getChildAt(0).findViewById(R.id.repeat_item_lsitview);
		// item_right deletes that row's fragment; the picked count follows it down.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_right).performClick();
		AppTestSupport.waitFor(() -> rows.getAdapter().getCount() == 3);
		AppTestSupport.idle();
		assertEquals("3首", text(a, R.id.check_num));
		assertEquals(3, repeatsOf(u).split("biginTime").length - 1);
	}

	/** Picks a timer option on the timer screen opened from the settings, and hands its result back. */
	private static void pickTimer(SettingsActivity2 s, int option) {
		click(s, R.id.timing_switch_layout);
		// The settings screen starts the timer screen for a result with request code 1001.
		ShadowActivity.IntentForResult i = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(1001, i.requestCode);
		TimingSwitchActivity t = Robolectric.buildActivity(TimingSwitchActivity.class, i.intent).setup().get();
		click(t, option);
		// Choosing an option finishes the timer screen at once.
		assertTrue(t.isFinishing());
		shadowOf(s).receiveResult(i.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
	}

	/** A timed stop pauses after its time; "播放当前声音" pauses at the end of the track. */
	@Test
	public void timedStop() throws Exception {
		SharedPreferences prefs = app.getSharedPreferences("user", 0);
		// playModel is set false before playback; the later checks show the track then repeats at
		// its end.
		prefs.edit().putBoolean("playModel", false).commit();
		PlayerJobsTest.playQueue(binder, 1);
		SettingsActivity2 s = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
		AppTestSupport.idle();
		assertEquals("不开启", text(s, R.id.timeing));
		pickTimer(s, R.id.close_layout);
		assertEquals("不开启", text(s, R.id.timeing));
		pickTimer(s, R.id.minutes_ten_layout);
		assertEquals("10分钟", text(s, R.id.timeing));
		// checkNum records the chosen option: the ten-minute entry stores 2, and expiry resets it
		// to 0.
		assertEquals(2, prefs.getInt("checkNum", 0));
		// 599 s after choosing ten minutes playback still runs; two more seconds pass the 600 s
		// mark and it pauses.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(599));
		assertTrue(binder.getPlayState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(binder.getPlayState());
		assertEquals("不开启", text(s, R.id.timeing));
		assertEquals(0, prefs.getInt("checkNum", -1));
		pickTimer(s, R.id.play_current_layout);
		// With nothing playing, the current-track option is refused and the label stays off.
		assertEquals("请先播放音频", ShadowToast.getTextOfLatestToast());
		assertEquals("不开启", text(s, R.id.timeing));
		binder.start();
		// the refused choice leaves no stop behind: the track's end goes on as set (here it loops)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(binder.getPlayState());
		pickTimer(s, R.id.play_current_layout);
		assertEquals("播放当前声音", text(s, R.id.timeing));
		// 61 s passes the end of the 60-second track, where playback now pauses and the label
		// resets.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(binder.getPlayState());
		assertEquals("不开启", text(s, R.id.timeing));
		// a countdown replaced by "播放当前声音" no longer pauses later
		binder.start();
		pickTimer(s, R.id.minutes_ten_layout);
		pickTimer(s, R.id.play_current_layout);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		binder.start();
		// Had the ten-minute countdown survived, it would have paused playback within these 600 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
		assertTrue(binder.getPlayState());
		// "播放当前声音" replaced by "不开启" no longer pauses at the track's end
		pickTimer(s, R.id.play_current_layout);
		pickTimer(s, R.id.noopen_layout);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(binder.getPlayState());
	}

	/** "播放当前声音" picked while the player service is not bound yet does not crash the settings. */
	@Test
	public void timedStopBeforeBinding() throws Exception {
		// Makes binding to the player service fail, so the timer choice reaches settings with no
		// binder.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, MedioPlay.class));
		SettingsActivity2 s = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
		pickTimer(s, R.id.play_current_layout);
		// A few seconds let posted work run; the label still shows the choice.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("播放当前声音", text(s, R.id.timeing));
	}
}
