/*
 * Drives the profile screens end to end under Robolectric, with a freshly logged-in user and a
 * live server queried through post. Each test clicks a row on the user info screen and opens the
 * screen it launched with open. It acts there, then hands the result back with back, so open and
 * back must alternate for the same launcher. Server state is read through center, and waitFor
 * polls because saves reach the server asynchronously. Local storage is checked by pausing the
 * first screen and reopening it.
 */
package com.study.listenreading.activity;

import static com.study.listenreading.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.study.listenreading.R;
import com.study.listenreading.bean.UserInfoVo;
import com.study.listenreading.register.EditBirthdayActivity;
import com.study.listenreading.register.EditIntroActivity;
import com.study.listenreading.register.SelectBirthdayActivity;
import com.study.listenreading.register.SelectCityActivity;
import com.study.listenreading.register.SetNameActivity;
import com.study.listenreading.utils.CityUtils;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.UserUtils;
import com.study.listenreading.view.wheel.WheelView;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	/**
	 * Intent of the last screen started through open, which back replays as the request. A nested
	 * open overwrites it, so the caller must restore it, as the birthday test does.
	 */
	private Intent asked;

	@Before
	public void setUp() throws Exception {
		hostSetup();
	}

	/** Opens the screen `from` started for a result. */
	private <T extends Activity> T open(Activity from, Class<T> cls) {
		// Consumes the launcher's next started intent, so each click that starts a screen is
		// matched by exactly one open.
		asked = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), asked.getComponent().getClassName());
		return start(cls, asked);
	}

	/** Hands the finished screen's result back to `from`, as the phone does. */
	private void back(Activity from, Activity done) {
		// The editor must have called finish before its result is delivered; one still open means
		// its save was refused.
		assertTrue(done.isFinishing());
		shadowOf(from).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	private static String center(UserInfoVo user) throws Exception {
		// Server answer for this user's center info; it carries the record as escaped JSON text,
		// which is why the tests search for backslash-quoted keys.
		return post(HttpUrl.URL_FINDUSERCENTERINFOTOTV, "uid=" + user.getUid());
	}

	private static void tapRow(Activity a, int listId, int i) {
		ListView lv = (ListView) a.findViewById(listId);
		// Builds a fresh row view and reports it clicked with position and id both equal to i.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	/** Name, intro, sex and area are edited, shown, posted, and kept locally on pause. */
	@Test
	public void profileEditsNameIntroSexArea() throws Exception {
		UserInfoVo user = loginNewUser();
		ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class, new Intent()).setup();
		UserInfoActivity a = c.get();
		// The screen starts with the name of the newly created account.
		assertEquals(user.getUserName(), text(a, R.id.user_name));

		a.findViewById(R.id.user_name_layout).performClick();
		SetNameActivity name = open(a, SetNameActivity.class);
		((EditText) name.findViewById(R.id.set_name_edit)).setText("小明");
		name.findViewById(R.id.setname_next_step_btn).performClick();
		back(a, name);
		assertEquals("小明", text(a, R.id.user_name));

		String intro = "我喜欢听国学经典故事和唐诗宋词";
		a.findViewById(R.id.user_intro_layout).performClick();
		EditIntroActivity edit = open(a, EditIntroActivity.class);
		((EditText) edit.findViewById(R.id.intro_edit)).setText(intro);
		// The intro has 15 characters, so the counter shows 300 minus 15, i.e. 285 left.
		assertEquals("还能输入285字", text(edit, R.id.enough_letter_size_tv));
		edit.findViewById(R.id.intro_edit_btn).performClick();
		back(a, edit);
		// The summary row keeps the first ten characters and appends "...".
		assertEquals("我喜欢听国学经典故事...", text(a, R.id.user_intro));

		a.findViewById(R.id.user_sex_layout).performClick();
		// The sex dialog's third entry selects female, which the server stores as babySex W.
		ShadowDialog.getLatestDialog().findViewById(R.id.title_3).performClick();
		assertEquals("女", text(a, R.id.user_sex));

		a.findViewById(R.id.user_area_layout).performClick();
		SelectCityActivity city = open(a, SelectCityActivity.class);
		// Looks up Zhejiang's index in the screen's own province data, so list order does not
		// matter; the first city under it is Hangzhou.
		tapRow(city, R.id.province_lv, Arrays.asList(CityUtils.getmProvinceDatas()).indexOf("浙江"));
		tapRow(city, R.id.city_lv, 0);
		assertEquals("当前选择：杭州", text(city, R.id.cur_city_tv));
		city.findViewById(R.id.title_layout_right_complete).performClick();
		back(a, city);
		assertEquals("杭州", text(a, R.id.user_area));

		// Waits until the area shows up on the server, then checks all four fields in one fetch.
		waitFor(() -> center(user).contains("\\\"region\\\":\\\"杭州\\\""));
		String saved = center(user);
		assertTrue(saved, saved.contains("小明") && saved.contains(intro) && saved.contains("\\\"babySex\\\":\\\"W\\\""));
		// Pausing stores the edits locally, and the reopened screen reads them from there.
		c.pause().stop();

		// Reopened: the stored values read back as entered (female, the whole intro).
		UserInfoActivity again = start(UserInfoActivity.class, new Intent());
		assertEquals("女", text(again, R.id.user_sex));
		again.findViewById(R.id.user_intro_layout).performClick();
		// The intro editor is prefilled with the whole stored intro, not the shortened row text.
		assertEquals(intro, text(open(again, EditIntroActivity.class), R.id.intro_edit));
	}

	/** A birthday picked on the wheels, switched to lunar, saved, then saved again unchanged. */
	@Test
	public void birthdayPickedOnLunarWheels() throws Exception {
		UserInfoVo user = loginNewUser();
		ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class, new Intent()).setup();
		UserInfoActivity a = c.get();
		// Saved with no stored and no picked date: nothing changes
		String none = text(a, R.id.user_birthday);
		a.findViewById(R.id.user_birthday_layout).performClick();
		EditBirthdayActivity empty = open(a, EditBirthdayActivity.class);
		empty.findViewById(R.id.title_layout_right_complete).performClick();
		back(a, empty);
		assertEquals(none, text(a, R.id.user_birthday));
		a.findViewById(R.id.user_birthday_layout).performClick();
		EditBirthdayActivity edit = open(a, EditBirthdayActivity.class);
		// Kept because opening the picker below overwrites asked with the picker's intent.
		Intent toEdit = asked;
		edit.findViewById(R.id.edit_birthday_layout).performClick();
		SelectBirthdayActivity pick = open(edit, SelectBirthdayActivity.class);
		WheelView year = pick.findViewById(R.id.year), month = pick.findViewById(R.id.month), day = pick.findViewById(R.id.day);
		// The year wheel puts the current year at index 100, so a year sits at its offset from now
		// plus 100; nine years back gives 91.
		year.setCurrentItem(2016 - Calendar.getInstance().get(Calendar.YEAR) + 100);
		// Wheels are zero-based: month 4 and day 14 are the fifteenth of May, and May offers 31
		// days.
		month.setCurrentItem(4);
		day.setCurrentItem(14);
		assertEquals(31, day.getViewAdapter().getItemsCount());
		assertTrue(text(pick, R.id.curdate_tv), text(pick, R.id.curdate_tv).startsWith("丙申年 2016年5月15日"));
		// Switching to lunar converts the same day, shown as the fourth month, ninth day of the
		// same cyclic year.
		pick.findViewById(R.id.nongli_btn).performClick();
		assertTrue(text(pick, R.id.curdate_tv), text(pick, R.id.curdate_tv).startsWith("丙申年 2016年四月初九日"));
		// "回到今天" in lunar mode: today's lunar date, months only up to today's
		pick.findViewById(R.id.back_today_btn).performClick();
		// ICU's Chinese calendar gives today's lunar month and day to compare with the zero-based
		// wheels.
		android.icu.util.ChineseCalendar today = new android.icu.util.ChineseCalendar(new java.util.Date());
		assertEquals(today.get(Calendar.MONTH), month.getCurrentItem());
		assertEquals(today.get(Calendar.DAY_OF_MONTH) - 1, day.getCurrentItem());
		// Compares the lunar year, shifted by 2637, with the current Gregorian year; only when
		// they match is the month wheel cut at today's month, otherwise all 12 show.
		boolean sameYear = today.get(android.icu.util.Calendar.EXTENDED_YEAR) - 2637 == Calendar.getInstance().get(Calendar.YEAR);
		assertEquals(sameYear ? today.get(Calendar.MONTH) + 1 : 12, month.getViewAdapter().getItemsCount());
		year.setCurrentItem(2016 - Calendar.getInstance().get(Calendar.YEAR) + 100);
		// In lunar mode month 3 and day 8 mean the fourth month, ninth day.
		month.setCurrentItem(3);
		day.setCurrentItem(8);
		pick.findViewById(R.id.positionBtn).performClick();
		// The result packs calendar, date and constellation into one hyphen-separated string.
		assertEquals("农历 -2016/4/9-金牛座", shadowOf(pick).getResultIntent().getStringExtra("user_birthday"));
		back(edit, pick);
		assertEquals("金牛座", text(edit, R.id.user_constellationArr));
		edit.findViewById(R.id.title_layout_right_complete).performClick();
		// Restores the intent that started the birthday editor so its result reaches the info
		// screen.
		asked = toEdit;
		back(a, edit);
		// After the first save the row shows the calendar name and date separated by two spaces.
		assertEquals("农历  2016/4/9", text(a, R.id.user_birthday));
		waitFor(() -> center(user).contains("农历  2016/4/9"));
		// Pausing stores the birthday locally, so the editor reopened below reads it.
		c.pause();

		// Opened again and saved without picking: the same birthday comes back, not "null …".
		a.findViewById(R.id.user_birthday_layout).performClick();
		EditBirthdayActivity again = open(a, EditBirthdayActivity.class);
		assertEquals("金牛座", text(again, R.id.user_constellationArr));
		again.findViewById(R.id.title_layout_right_complete).performClick();
		back(a, again);
		// Saving unchanged rebuilds the row from the stored value, shown with a single space.
		assertEquals("农历 2016/4/9", text(a, R.id.user_birthday));
	}

	/** The wheels open at today in the Gregorian calendar, even after lunar was chosen; back to this month keeps the day. */
	@Test
	public void birthdayWheelsOpenAtToday() throws Exception {
		// This first picker is switched to lunar and left; the second one must still open in the
		// Gregorian calendar.
		start(SelectBirthdayActivity.class, new Intent()).findViewById(R.id.nongli_btn).performClick();
		SelectBirthdayActivity pick = start(SelectBirthdayActivity.class, new Intent());
		WheelView year = pick.findViewById(R.id.year), month = pick.findViewById(R.id.month), day = pick.findViewById(R.id.day);
		Calendar now = Calendar.getInstance();
		int m = now.get(Calendar.MONTH);
		String today = "公历 -" + now.get(Calendar.YEAR) + "/" + (m + 1) + "/";
		// Index 100 is the current year.
		assertEquals(100, year.getCurrentItem());
		pick.findViewById(R.id.positionBtn).performClick();
		assertTrue(shadowOf(pick).getResultIntent().getStringExtra("user_birthday").startsWith(today + now.get(Calendar.DAY_OF_MONTH) + "-"));
		// Moves to the previous month, wrapping to December of last year in January, and picks its
		// first day.
		if (m > 0) month.setCurrentItem(m - 1); else { year.setCurrentItem(99); month.setCurrentItem(11); }
		day.setCurrentItem(0);
		// Returning to the current month keeps day index 0, so the saved date becomes the first.
		if (m > 0) month.setCurrentItem(m); else year.setCurrentItem(100);
		pick.findViewById(R.id.positionBtn).performClick();
		assertTrue(shadowOf(pick).getResultIntent().getStringExtra("user_birthday").startsWith(today + "1-"));
	}

	/** An album picture is cropped, shown, uploaded and set as avatar; "查看大图" shows it and a tap closes. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the start command's graphics: the crop screen decodes the picture there too
	public void avatarFromAlbumIsUploaded() throws Exception {
		UserInfoVo user = loginNewUser();
		// An 80 by 80 JPEG written to the album folder is the picture the album returns below.
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
		picked.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		UserInfoActivity a = start(UserInfoActivity.class, new Intent());
		a.findViewById(R.id.user_head_layout).performClick();
		// The head dialog's second entry opens the album.
		ShadowDialog.getLatestDialog().findViewById(R.id.title_2).performClick();
		SelectPhotoActivity photo = open(a, SelectPhotoActivity.class);
		// The photo screen asks the system picker at once; its result is delivered by hand with
		// the file's URI.
		Intent pick = shadowOf(photo).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		back(a, photo);
		// After the photo screen returns, the info screen starts the cropper with the picked
		// picture.
		ClicImageActivity clip = open(a, ClicImageActivity.class);
		assertEquals("设置头像", text(clip, R.id.title_layout_title));
		clip.findViewById(R.id.title_layout_right).performClick();
		back(a, clip);
		// The cropper returns the path of a non-empty cropped file under ngsw/photo.
		String cropped = shadowOf(clip).getResultIntent().getStringExtra("pic_path");
		assertTrue(cropped, cropped.contains("/ngsw/photo/") && new File(cropped).length() > 0);

		// The upload is asynchronous; the center record eventually holds a server upload path.
		waitFor(() -> center(user).contains("/files/upload/"));
		// The locally stored head image must be that uploaded path and appear in the server
		// record.
		String head = UserUtils.getUserHeadImgInNgsw(a);
		assertTrue(head, head.contains("/files/upload/") && center(user).contains(head));

		a.findViewById(R.id.user_head_layout).performClick();
		// The third entry opens the large view with the stored URL.
		ShadowDialog.getLatestDialog().findViewById(R.id.title_3).performClick();
		HeadIconActivity big = next(a, HeadIconActivity.class);
		assertEquals(head, big.getIntent().getStringExtra("imgurl"));
		big.findViewById(R.id.head_img).performClick();
		assertTrue(big.isFinishing());

		// Another account logs in on this phone: the first one's new avatar is not saved as theirs.
		loginNewUser();
		// Pausing the new account's info screen writes its profile locally; the first account's
		// avatar must not end up in it.
		ActivityController<UserInfoActivity> other = Robolectric.buildActivity(UserInfoActivity.class, new Intent()).setup();
		other.pause();
		assertNotEquals(head, UserUtils.getUserInfo(a).getHeadImg());
	}

	/** "裁剪" from the menu saves the picture to a new file and returns it, like the "使用" button. */
	@Test
	public void cropFromMenu() throws Exception {
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
		picked.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Starts the cropper directly with a path extra, skipping the album step.
		ClicImageActivity clip = start(ClicImageActivity.class, new Intent().putExtra("pic_path", picked.getPath()));
		shadowOf(clip).clickMenuItem(R.id.id_action_clip);
		Intent done = shadowOf(clip).getResultIntent();
		// isOk defaults to false here, so true shows the menu item returned a result.
		assertTrue(done.getBooleanExtra("isOk", false));
		assertTrue(new File(done.getStringExtra("pic_path")).length() > 0);
	}
}
