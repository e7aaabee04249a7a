/*
 * Robolectric tests for the "anytime" screens, run against the stub server. Each test logs in or
 * opens a screen, waits for the server's answer, and then checks the views against the player
 * binder and the "user" preferences. The binder and preferences are fields shared by all three
 * tests. The main looper's virtual clock drives timing, so the 30-minute pause is reached without
 * real waiting.
 */
package com.study.listenreading.activity;

import static com.study.listenreading.AppTestSupport.text;
import static com.study.listenreading.activity.RepeatJobsTest.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.study.listenreading.AppTestSupport;
import com.study.listenreading.R;
import com.study.listenreading.bean.UserInfoVo;
import com.study.listenreading.service.MedioPlay;
import com.study.listenreading.utils.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class AnytimeJobsTest {
	/**
	 * Player binder returned by hostSetup; the tests read queue, current index and play state from
	 * it.
	 */
	private MedioPlay.MyBinder binder;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file, "user" in private mode (0), that the app writes "playModel" and
	 * "anytimeclick" to.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("user", 0);

	@Before
	public void setUp() throws Exception {
		binder = AppTestSupport.hostSetup();
	}

	/**
	 * Builds a fresh row view with no recycled view and reads its title, so the text comes
	 * straight from the adapter's data for that row.
	 */
	private static String rowTitle(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.anytime_title)).getText()
				.toString();
	}

	/** Half an hour of recommendations replaces the queue, plays from the first and pauses after 30 min. */
	@Test
	public void anytimeListening() throws Exception {
		AppTestSupport.loginNewUser();
		prefs.edit().putBoolean("playModel", false).commit();
		AnytimeActivity a = AppTestSupport.start(AnytimeActivity.class, new Intent());
		click(a, R.id.halfhour_layout);
		AnyTimeCommendActivity c = AppTestSupport.next(a, AnyTimeCommendActivity.class);
		// The tip only gets its "为您推荐" prefix once the recommendations have arrived, so waiting
		// for it means the list and queue are filled.
		AppTestSupport.waitFor(() -> text(c, R.id.commend_music_num_tip).startsWith("为您推荐"));
		ListView list = c.findViewById(R.id.anytime_listview);
		int n = list.getAdapter().getCount();
		assertEquals("为您推荐" + n + "条音频", text(c, R.id.commend_music_num_tip));
		assertEquals(n, binder.getPlayList().size());
		for (int i = 0; i < n; i++) {
			assertEquals(rowTitle(list, i), binder.getPlayList().get(i).getMediaTitle());
		}
		// Polls until playback has really started before the current index is compared with row 0.
		PlayerJobsTest.until(() -> binder.getPlayState());
		assertEquals(rowTitle(list, 0), binder.getPlayList().get(binder.getSeveral()).getMediaTitle());
		// Advancing 29 min 55 s keeps playback just inside the half hour, so it must still be
		// playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30).minusSeconds(5));
		assertTrue(binder.getPlayState());
		// Another 10 s brings the total to 30 min 5 s, past the limit, so the player must now be
		// paused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(binder.getPlayState());
		// Tapping row 1 opens the player, and playback resumes with that row's audio.
		list.performItemClick(null, 1, 1);
		PlayActivity p = AppTestSupport.next(c, PlayActivity.class);
		PlayerJobsTest.until(() -> rowTitle(list, 1).equals(text(p, R.id.media_title)) && binder.getPlayState());
		// The right title button starts the download, and the tip is replaced by the download
		// message.
		click(c, R.id.title_layout_right);
		assertEquals("开始下载...", text(c, R.id.commend_music_num_tip));
	}

	/** A refused request leaves the tip saying so. */
	@Test
	public void anytimeRefused() throws Exception {
		// A time length of "-1" is sent so that the stub refuses the request; the activity is
		// started directly, without login.
		AnyTimeCommendActivity c = AppTestSupport.start(AnyTimeCommendActivity.class,
				new Intent().putExtra("timeLength", "-1"));
		AppTestSupport.waitFor(() -> "未能获取到推荐信息".equals(text(c, R.id.commend_music_num_tip)));
	}

	/**
	 * Inflates cell i without a recycled view and reports whether its radio button is checked,
	 * which shows the selection the adapter holds.
	 */
	private static boolean checked(GridView grid, int i) {
		return ((RadioButton) grid.getAdapter().getView(i, null, grid).findViewById(R.id.anytime_radiobutton))
				.isChecked();
	}

	/** The chosen anytime type is bound on the server, kept, and shown as current next time. */
	@Test
	public void chooseAnytimeType() throws Exception {
		UserInfoVo u = AppTestSupport.loginNewUser();
		AnytimeActivity a = AppTestSupport.start(AnytimeActivity.class, new Intent());
		click(a, R.id.title_layout_right);
		AnyTimeSettingActivity s = AppTestSupport.next(a, AnyTimeSettingActivity.class);
		GridView grid = s.findViewById(R.id.anytime_grid);
		// Five types are offered, and the first is checked before any choice is made.
		assertEquals(5, grid.getAdapter().getCount());
		assertTrue(checked(grid, 0));
		grid.performItemClick(null, 2, 2);
		click(s, R.id.title_layout_right);
		AppTestSupport.waitFor(s::isFinishing);
		// Saving the choice stores index 2 locally, and the server binding for the user then holds
		// the "english" type.
		assertEquals(2, prefs.getInt("anytimeclick", 0));
		assertTrue(AppTestSupport.post(HttpUrl.URL_SELECT_BINDING_ANYTIME_TYPE, "uid=" + u.getUid()).contains("english"));
		// The local index is reset to 0, so the second screen can only show index 2 if it reads
		// the binding back from the server and stores it again.
		prefs.edit().putInt("anytimeclick", 0).commit();
		AnyTimeSettingActivity again = AppTestSupport.start(AnyTimeSettingActivity.class, new Intent());
		GridView grid2 = again.findViewById(R.id.anytime_grid);
		AppTestSupport.waitFor(() -> checked(grid2, 2));
		assertEquals(2, prefs.getInt("anytimeclick", 0));
	}
}
