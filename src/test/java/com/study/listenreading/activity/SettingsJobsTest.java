/*
 * Tests the settings screen and its subscreens: the mobile-data switch, feedback and About, and
 * the update receiver's lifetime. It also covers download and cache sizes with clearing, a new
 * download folder, and logout. The shared preferences file user is read directly to check what the
 * screens store. Dialog text and buttons are located by text through find and confirm, starting
 * from the dialog's decor view.
 */
package com.study.listenreading.activity;

import static com.study.listenreading.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lidroid.xutils.DbUtils;
import com.study.listenreading.R;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.down.DownLoadManager;
import com.study.listenreading.utils.UserUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		hostSetup();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	/** The view showing this text, or null. */
	public static View find(View v, String text) {
		// Depth-first search matching the whole text exactly; the loop stops at the first hit, so
		// earlier children win.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		View found = null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found = find(((ViewGroup) v).getChildAt(i), text);
		return found;
	}

	/** The latest dialog asks this; "确定" is tapped. */
	private static void confirm(String question) {
		// The decor view holds the dialog's whole layout, so both the question and the button are
		// reachable from it.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(question, find(dialog, question));
		find(dialog, "确定").performClick();
	}

	/** The mobile-data row and box store the switch; feedback opens the form; About shows the version and dials. */
	@Test
	public void settingsSwitchFeedbackAbout() throws Exception {
		SettingsActivity2 s = start(SettingsActivity2.class, new Intent());
		// No downloads or cache yet, so the combined size is zero.
		assertEquals("0.00M", text(s, R.id.down_cache_size));
		s.findViewById(R.id.ll_switch_layout).performClick();
		assertEquals("打开 2G/3g/4G播放和下载", ShadowToast.getTextOfLatestToast());
		// Tapping the row turns the switch on; tapping the box itself turns it off again.
		assertTrue(prefs.getBoolean("monetSwitch", false));
		s.findViewById(R.id.ll_switch).performClick();
		assertFalse(prefs.getBoolean("monetSwitch", true));

		s.findViewById(R.id.suggest_back_layout).performClick();
		WebViewActivity web = next(s, WebViewActivity.class);
		String form = web.getIntent().getStringExtra("url");
		// The web view loads exactly the URL passed in the intent.
		assertEquals(form, shadowOf((WebView) web.findViewById(R.id.webView01)).getLastLoadedUrl());

		s.findViewById(R.id.about_layout).performClick();
		AboutActivity about = next(s, AboutActivity.class);
		assertEquals(about.getString(R.string.app_name) + "  V1.0", text(about, R.id.app_version));
		about.findViewById(R.id.new_version_btn).performClick();
		assertEquals("新版本介绍", ShadowToast.getTextOfLatestToast());
		about.findViewById(R.id.connect_btn).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	/** The update row's download receiver is held once, however often it is tapped, and let go with the screen. */
	@Test
	public void updateRowReceiver() throws Exception {
		ActivityController<SettingsActivity2> sc = org.robolectric.Robolectric.buildActivity(SettingsActivity2.class).setup();
		sc.get().findViewById(R.id.update_layout).performClick();
		sc.get().findViewById(R.id.update_layout).performClick();
		// Two taps still leave a single receiver for completed downloads.
		assertEquals(1, downloadReceivers());
		sc.pause().stop().destroy();
		// Destroying the screen unregisters it.
		assertEquals(0, downloadReceivers());
	}

	private static long downloadReceivers() {
		// Counts registered receivers whose filter includes the download-complete action.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count();
	}

	/** Sizes of cache and downloads, clearing each (also seen back in Settings), and a new download folder. */
	@Test
	public void downAndCacheSettings() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File audio = new File(Environment.getExternalStorageDirectory(), "ngsw/audio/黄香温席.mp3");
		audio.getParentFile().mkdirs();
		// 2 MiB of zeros, recorded as a finished download in the database so the screen counts it.
		Files.write(audio.toPath(), new byte[2 * 1024 * 1024]);
		DowningVo done = new DowningVo("1", 0L);
		done.setPath(audio.getPath());
		done.setResSize(audio.length());
		done.setState(DownLoadManager.STATE_DOWNLOADED);
		DbUtils.create(app, "listenreading_db").save(done);
		// 1 MiB of cache; sizes show in megabytes with two decimals, so 1 + 2 gives 3.00M in
		// total.
		Files.write(new File(app.getCacheDir(), "img.cache").toPath(), new byte[1024 * 1024]);

		ActivityController<SettingsActivity2> sc = org.robolectric.Robolectric.buildActivity(SettingsActivity2.class).setup();
		SettingsActivity2 s = sc.get();
		s.findViewById(R.id.upload_settings_layout).performClick();
		DownSettingsActivity d = next(s, DownSettingsActivity.class);
		assertEquals("1.00M", text(d, R.id.cache));
		assertEquals("2.00M", text(d, R.id.down_size));
		assertEquals("3.00M", text(d, R.id.all_size));
		// Settings recomputes the combined size on resume.
		sc.pause().resume();
		assertEquals("3.00M", text(s, R.id.down_cache_size));

		d.findViewById(R.id.delete_down_btn).performClick();
		confirm("确认清除已下载文件？");
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(audio.exists());
		// Clearing downloads removes both the file and its database rows.
		assertTrue(DbUtils.create(app, "listenreading_db").findAll(DowningVo.class).isEmpty());
		assertEquals("0.00M", text(d, R.id.down_size));
		d.findViewById(R.id.delete_cache_btn).performClick();
		confirm("确认清除所有缓存文件？");
		assertEquals("0.00M", text(d, R.id.cache));
		assertEquals("0.00M", text(d, R.id.all_size));
		sc.pause().resume();
		assertEquals("0.00M", text(s, R.id.down_cache_size));

		d.findViewById(R.id.dwon_location_layout).performClick();
		Intent asked = shadowOf(d).getNextStartedActivity();
		FileBrowserActivity browser = start(FileBrowserActivity.class, asked);
		ListView dirs = browser.findViewById(R.id.filelist);
		int ngsw = 0;
		// Finds the ngsw entry in the browser's listing.
		while (!"ngsw".equals(dirs.getAdapter().getItem(ngsw)))
			ngsw++;
		dirs.performItemClick(dirs.getAdapter().getView(ngsw, null, dirs), ngsw, ngsw);
		browser.findViewById(R.id.fileok).performClick();
		shadowOf(d).receiveResult(asked, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		String chosen = Environment.getExternalStorageDirectory() + "/ngsw/";
		// The chosen folder is stored under downurl with a trailing slash and shown on screen.
		assertEquals(chosen, prefs.getString("downurl", null));
		assertEquals(chosen, text(d, R.id.storage_position));
	}

	/** Logging out drops the intro, sex and area too, so the next account does not inherit them. */
	@Test
	public void logoutClearsProfile() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		loginNewUser();
		UserUtils.setUserInfo(app, "ngsw_user_intro", "爱听书");
		UserUtils.setUserInfo(app, "ngsw_user_sex", "W");
		UserUtils.setUserInfo(app, "ngsw_user_area", "北京");
		start(SettingsActivity2.class, new Intent()).findViewById(R.id.exit_btn).performClick();
		// After logout the intro reads null, while sex and area fall back to the default passed
		// in.
		assertNull(UserUtils.getUserIntro(app));
		assertEquals("", UserUtils.getUserSex(app, ""));
		assertEquals("", UserUtils.getUserAreaInNgsw(app, ""));
	}
}
