/*
 * Robolectric tests of the main screen's jobs. Each test starts from a fresh host and a newly
 * registered, logged-in user. The tests cover tab switching, the player button, exit on the second
 * back press, history saved on stop, the day sign-in counted on the Me tab, and the version-update
 * dialog from both the main screen and settings. find and click locate views by the text they
 * show, and shown checks fragments by their tags. The update test's system property is cleared
 * after each test so it cannot reach later ones.
 */
package com.study.listenreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lidroid.xutils.DbUtils;
import com.study.listenreading.activity.PlayActivity;
import com.study.listenreading.activity.SettingsActivity2;
import com.study.listenreading.bean.HistoryInfoVo;
import com.study.listenreading.fragment.MoreCateFragment;
import com.study.listenreading.fragment.PersonCenterFragment;
import com.study.listenreading.fragment.ReadListActivity;
import com.study.listenreading.utils.AppUtils;
import com.study.listenreading.utils.ToolUtils;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.hostSetup();
		// A new user each time, so the sign-in count starts at zero.
		AppTestSupport.loginNewUser();
	}

	@After
	public void tearDown() {
		System.clearProperty("listenreading.update.versionCode");
	}

	/** The first view under root whose text is this one, or null. */
	public static View find(View root, String text) {
		// Depth-first, parent before children; the whole text must match, and the first match
		// wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Clicks the view showing this text in the activity's or dialog's window. */
	public static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull("no view showing " + text, v);
		// The result of performClick is not checked. idle runs what the click posted.
		v.performClick();
		AppTestSupport.idle();
	}


	/** The class name of the next activity started from a. */
	public static String nextName(Activity a) {
		// Takes the intent off the shadow's queue, like getNextStartedActivity itself.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private static boolean shown(Main2Activity a, Class<? extends Fragment> cls) {
		// These tags must match the ones the activity uses when it adds its fragments. isVisible
		// also requires the fragment to be added, not hidden and holding a view.
		for (String tag : new String[] { "main_home_page", "moreCate", "main_list_fragment", "personBtn" }) {
			Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
			if (f != null && cls.isInstance(f) && f.isVisible()) {
				return true;
			}
		}
		return false;
	}

	/** The tabs show their screens, the round button opens the player, back twice exits, onStop saves history. */
	@Test
	public void tabsPlayerAndExit() throws Exception {
		ActivityController<Main2Activity> c = Robolectric.buildActivity(Main2Activity.class).setup();
		AppTestSupport.idle();
		Main2Activity a = c.get();
		a.findViewById(R.id.main_bottom_cate).performClick();
		AppTestSupport.idle();
		assertTrue(shown(a, MoreCateFragment.class));
		a.findViewById(R.id.main_bottom_list).performClick();
		AppTestSupport.idle();
		assertTrue(shown(a, ReadListActivity.class));
		// Switching to the list tab must also hide the categories fragment.
		assertFalse(shown(a, MoreCateFragment.class));
		a.findViewById(R.id.main_bottom_my).performClick();
		AppTestSupport.idle();
		assertTrue(shown(a, PersonCenterFragment.class));
		a.findViewById(R.id.main_play_btn).performClick();
		// Only the intent is checked; PlayActivity itself is never started here.
		assertEquals(PlayActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The second press follows the first with no looper time in between.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// pause then stop drives onStop, which writes one history row to the app database named
		// here.
		c.pause().stop();
		assertEquals(1, DbUtils.create(a, "listenreading_db").findAll(HistoryInfoVo.class).size());
	}

	/** Opening the main screen signs the day in; the Me tab then counts it. */
	@Test
	public void daySignIn() throws Exception {
		Main2Activity a = AppTestSupport.start(Main2Activity.class, new Intent());
		a.findViewById(R.id.main_bottom_my).performClick();
		AppTestSupport.idle();
		// Polled because the sign-in reply arrives later, on the main looper.
		AppTestSupport.waitFor(() -> "1".equals(AppTestSupport.text(a, R.id.sing_days)));
	}

	/** A newer version on the server shows the update dialog 1 s after opening; "升级" enqueues the APK. */
	@Test
	public void updateCheck() throws Exception {
		// Set before the screen opens, so the check made on opening sees it; tearDown clears it.
		System.setProperty("listenreading.update.versionCode", "999");
		Main2Activity a = AppTestSupport.start(Main2Activity.class, new Intent());
		// Moves the clock past the 1 s delay after which the check is made.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		View root = d.getWindow().getDecorView();
		// The title is built from the app's label, so a renamed app still matches.
		assertNotNull(find(root, AppUtils.getAppName(a) + "更新啦"));
		click(root, "升级");
		DownloadManager dm = (DownloadManager) a.getSystemService(Activity.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		// Only the end of the download path is checked.
		assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getDestination().getPath().endsWith("/pumpkin_listenning.apk"));
		// Settings: the same check from the update row
		SettingsActivity2 s = AppTestSupport.start(SettingsActivity2.class, new Intent());
		s.findViewById(R.id.update_layout).performClick();
		// Must differ from d, or the first dialog would end the wait at once.
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog() != null);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "升级");
		// Two requests in all, one from each dialog's button.
		assertEquals(2, shadowOf(dm).getRequestCount());
		assertTrue(shadowOf(shadowOf(dm).getRequest(1)).getDestination().getPath().endsWith("/pumpkin_listenning.apk"));
	}

	/** When the server's version is not newer, the check shows nothing. */
	@Test
	public void noUpdateWhenCurrent() throws Exception {
		// Cleared so the wait below sees this test's result, not a value left in the static field.
		ToolUtils.update = null;
		AppTestSupport.start(Main2Activity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		AppTestSupport.waitFor(() -> ToolUtils.update != null);
		// Checked only after update is set, that is, once the reply has been handled.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
