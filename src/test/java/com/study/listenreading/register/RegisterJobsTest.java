/*
 * Robolectric tests for registration and password reset. They cover the phone screen, the SMS code
 * screen, the password and nickname screens, the forgot-password path from login, and the checks
 * each screen makes. The tests reuse LoginJobsTest's static helpers, and an instance of that class
 * runs its setUp and tearDown here, so the stdout tee that smsCode reads is installed and removed
 * around every test. Numbers come either fresh from AppTestSupport.newPhone or already registered
 * from registered(). Server replies are waited for on the error tips or on the next started
 * activity.
 */
package com.study.listenreading.register;

import static com.study.listenreading.login.LoginJobsTest.click;
import static com.study.listenreading.login.LoginJobsTest.registered;
import static com.study.listenreading.login.LoginJobsTest.started;
import static com.study.listenreading.login.LoginJobsTest.smsCode;
import static com.study.listenreading.login.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.study.listenreading.AppTestSupport;
import com.study.listenreading.Main2Activity;
import com.study.listenreading.R;
import com.study.listenreading.login.LoginActivity;
import com.study.listenreading.login.LoginJobsTest;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.UserUtils;

@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

	/**
	 * Used only for its setUp and tearDown; the tests call LoginJobsTest's helpers statically.
	 */
	private final LoginJobsTest sms = new LoginJobsTest();

	@Before
	public void setUp() throws Exception {
		sms.setUp();
	}

	@After
	public void tearDown() {
		sms.tearDown();
	}

	/**
	 * Reads any view's text through AppTestSupport.text, edit fields included, as the register
	 * account check below does.
	 */
	private static String tip(Activity a, int id) {
		return AppTestSupport.text(a, id);
	}

	/** A free number with the agreement ticked goes on to the code screen; the link opens the protocol. */
	@Test
	public void registerPhone() throws Exception {
		String tel = AppTestSupport.newPhone();
		LoginActivity login = AppTestSupport.start(LoginActivity.class, new Intent());
		type(login, R.id.account_edit, tel);
		// Typing the number on login and then opening register passes the number on, so the
		// register field is prefilled.
		click(login, R.id.title_layout_right);
		RegisterActivity a = AppTestSupport.next(login, RegisterActivity.class);
		assertEquals(tel, tip(a, R.id.register_account_edit));
		View next = a.findViewById(R.id.register_next_step_btn);
		// The agreement starts ticked, so next is enabled. One click unticks it and disables next;
		// the second click ticks it again.
		assertTrue(next.isEnabled());
		click(a, R.id.register_protocol);
		assertFalse(next.isEnabled());
		click(a, R.id.register_protocol);
		click(a, R.id.registration_protocol);
		started(a, ProtocolActivity.class);
		// Both checks have passed, so next carries the number to the code screen as phoneNum.
		click(a, R.id.register_next_step_btn);
		assertEquals(tel, started(a, GetCodeActivity.class).getStringExtra("phoneNum"));
	}

	/** Registration rules: nothing typed, length, format, a number already registered. */
	@Test
	public void registerChecks() throws Exception {
		RegisterActivity a = AppTestSupport.start(RegisterActivity.class, new Intent());
		// With no number typed, next starts disabled.
		assertFalse(a.findViewById(R.id.register_next_step_btn).isEnabled());
		// 7 digits fail on length; 16812345678 has 11 digits and fails on format.
		type(a, R.id.register_account_edit, "1381234");
		click(a, R.id.register_next_step_btn);
		assertEquals(a.getString(R.string.phone_length_error), tip(a, R.id.register_error_tip));
		type(a, R.id.register_account_edit, "16812345678");
		click(a, R.id.register_next_step_btn);
		assertEquals(a.getString(R.string.phone_number_format_error), tip(a, R.id.register_error_tip));
		// A number already on the server passes both local checks, so this error only comes after
		// the server reply.
		type(a, R.id.register_account_edit, registered());
		click(a, R.id.register_next_step_btn);
		AppTestSupport.waitFor(() -> a.getString(R.string.the_phone_has_been_registered)
				.equals(tip(a, R.id.register_error_tip)));
	}

	/** The code screen sends an SMS at once; short, wrong and right codes; the number is kept in prefs. */
	@Test
	public void verifySmsCode() throws Exception {
		String tel = AppTestSupport.newPhone();
		// Built with a controller so the test can pause and stop this screen later. The screen
		// sends the SMS by itself once set up, which smsCode waits for.
		ActivityController<GetCodeActivity> c = Robolectric.buildActivity(GetCodeActivity.class,
				new Intent().putExtra("phoneNum", tel)).setup();
		GetCodeActivity a = c.get();
		assertEquals(a.getString(R.string.your_mobile_phone_num) + tel, tip(a, R.id.phonenum_tip));
		String code = smsCode(a, tel);
		// A two-digit code is refused on the screen without going to the server.
		type(a, R.id.validation_code_edit, "12");
		click(a, R.id.getcode_next_btn);
		assertEquals(a.getString(R.string.validation_code_error), tip(a, R.id.error_tip));
		// A wrong code of full length is not checked here. It passes to SetPwdActivity and only
		// fails when the number registers.
		type(a, R.id.validation_code_edit, code.equals("1000") ? "1001" : "1000");
		click(a, R.id.getcode_next_btn);
		// the server checks the code when the number registers
		SetPwdActivity wrong = AppTestSupport.next(a, SetPwdActivity.class);
		type(wrong, R.id.setpwd_pwd_edit, "secret1");
		click(wrong, R.id.setpwd_next_step_btn);
		AppTestSupport.waitFor(() -> a.getString(R.string.validation_code_error).equals(tip(wrong, R.id.setpwd_error_tip)));
		assertFalse(UserUtils.isLogin(a));
		type(a, R.id.validation_code_edit, code);
		click(a, R.id.getcode_next_btn);
		Intent toPwd = started(a, SetPwdActivity.class);
		assertEquals(tel, toPwd.getStringExtra("phoneNum"));
		assertEquals(code, toPwd.getStringExtra("code"));
		// Pausing and stopping the screen must leave the number stored under mobnum in the user
		// prefs.
		c.pause().stop();
		assertEquals(tel, a.getSharedPreferences("user", 0).getString("mobnum", null));
		// back on the same number while the countdown runs: no new SMS, the code sent stays valid
		GetCodeActivity again = AppTestSupport.start(GetCodeActivity.class, new Intent().putExtra("phoneNum", tel));
		type(again, R.id.validation_code_edit, code);
		click(again, R.id.getcode_next_btn);
		started(again, SetPwdActivity.class);
		// The last code logged for this number is still the first one, and the wait also needs
		// this screen's smsTel to be the number.
		assertEquals(code, smsCode(again, tel));
	}

	/** Password then nickname: the user is registered, logged in and named on the server. */
	@Test
	public void setPasswordAndNickname() throws Exception {
		String tel = AppTestSupport.newPhone();
		// The code comes from AppTestSupport.smsCode, so registration can succeed without going
		// through a code screen.
		SetPwdActivity a = AppTestSupport.start(SetPwdActivity.class,
				new Intent().putExtra("phoneNum", tel).putExtra("code", AppTestSupport.smsCode(tel)));
		// Five characters keep next disabled.
		type(a, R.id.setpwd_pwd_edit, "12345");
		assertFalse(a.findViewById(R.id.setpwd_next_step_btn).isEnabled());
		type(a, R.id.setpwd_pwd_edit, "secret1");
		click(a, R.id.setpwd_next_step_btn);
		Intent toName = started(a, SetNameActivity.class);
		// type 1 goes on to the name screen; by this point the user is registered and logged in.
		assertEquals("1", toName.getStringExtra("type"));
		assertTrue(UserUtils.isLogin(a));
		assertEquals(tel, UserUtils.getUserLoginTel(a));
		SetNameActivity n = AppTestSupport.start(SetNameActivity.class, toName);
		// The name field starts with the name stored for the logged-in user.
		assertEquals(UserUtils.getUserNameInNgsw(n, null), tip(n, R.id.set_name_edit));
		type(n, R.id.set_name_edit, "小明");
		click(n, R.id.setname_next_step_btn);
		started(n, Main2Activity.class);
		// A login reply containing the new nickname shows it reached the server.
		assertTrue(AppTestSupport.post(HttpUrl.URL_LOGIN, "tel=" + tel + "&password=secret1").contains("小明"));
	}

	/** A number registered meanwhile cannot register again; a refused nickname shows an error, not a spinner. */
	@Test
	public void setPasswordForRegisteredNumber() throws Exception {
		// A registered number with no code extra. The server refuses to register it again, and the
		// screen shows register_overtime.
		SetPwdActivity a = AppTestSupport.start(SetPwdActivity.class,
				new Intent().putExtra("phoneNum", registered()));
		type(a, R.id.setpwd_pwd_edit, "secret2");
		click(a, R.id.setpwd_next_step_btn);
		AppTestSupport.waitFor(() -> a.getString(R.string.register_overtime).equals(tip(a, R.id.setpwd_error_tip)));
		assertFalse(UserUtils.isLogin(a));
		// A never-registered number, so the server refuses the nickname. The error tip is set, and
		// the last dialog is no longer showing.
		SetNameActivity n = AppTestSupport.start(SetNameActivity.class,
				new Intent().putExtra("phoneNum", AppTestSupport.newPhone()).putExtra("type", "1"));
		type(n, R.id.set_name_edit, "小明");
		click(n, R.id.setname_next_step_btn);
		AppTestSupport.waitFor(() -> n.getString(R.string.net_instable).equals(tip(n, R.id.error_tip)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Forgot password from login: number, SMS code, new password, success, back to login. */
	@Test
	public void resetForgottenPassword() throws Exception {
		String tel = registered();
		LoginActivity login = AppTestSupport.start(LoginActivity.class, new Intent());
		click(login, R.id.forgot_pwd);
		PwdFindActivity f = AppTestSupport.next(login, PwdFindActivity.class);
		// Opened from forgot password, this screen hides the agreement box.
		assertEquals(View.GONE, f.findViewById(R.id.register_protocol).getVisibility());
		type(f, R.id.register_account_edit, tel);
		click(f, R.id.register_next_step_btn);
		PwdRetrievalActivity r = AppTestSupport.next(f, PwdRetrievalActivity.class);
		assertEquals(tel, tip(r, R.id.user_phoneum));
		// The retrieval screen sends its own SMS; next stays disabled while the password is empty.
		type(r, R.id.validation_code_edit, smsCode(r, tel));
		assertFalse(r.findViewById(R.id.pwd_retrieval_next_step_btn).isEnabled());
		type(r, R.id.retrieval_pwd_edit, "newpass");
		click(r, R.id.pwd_retrieval_next_step_btn);
		AppTestSupport.waitFor(() -> r.findViewById(R.id.reset_success_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, r.findViewById(R.id.pwd_retrieval_layout).getVisibility());
		// Advances the main looper 2100 ms so the delayed return to login can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		started(r, LoginActivity.class);
		// A successful login with the new password shows the reset reached the server.
		assertTrue(AppTestSupport.post(HttpUrl.URL_LOGIN, "tel=" + tel + "&password=newpass").contains("success"));
	}

	/** Password reset rules: phone length and format, password under 6, wrong code. */
	@Test
	public void resetPasswordChecks() throws Exception {
		PwdFindActivity f = AppTestSupport.start(PwdFindActivity.class, new Intent());
		// 6 digits fail on length; 11812345678 fails on format.
		type(f, R.id.register_account_edit, "138123");
		click(f, R.id.register_next_step_btn);
		assertEquals(f.getString(R.string.phone_length_error), tip(f, R.id.register_error_tip));
		type(f, R.id.register_account_edit, "11812345678");
		click(f, R.id.register_next_step_btn);
		assertEquals(f.getString(R.string.phone_number_format_error), tip(f, R.id.register_error_tip));
		String tel = registered();
		PwdRetrievalActivity r = AppTestSupport.start(PwdRetrievalActivity.class, new Intent().putExtra("phoneNum", tel));
		String code = smsCode(r, tel);
		type(r, R.id.validation_code_edit, code);
		// A five-character password is refused on the screen even with the right code.
		type(r, R.id.retrieval_pwd_edit, "12345");
		click(r, R.id.pwd_retrieval_next_step_btn);
		assertEquals(r.getString(R.string.please_from6_to_16_pwd), tip(r, R.id.retrieval_error_tip));
		// A wrong code is only found by the server, and the old password secret1 must still work
		// afterwards.
		type(r, R.id.validation_code_edit, code.equals("1000") ? "1001" : "1000");
		type(r, R.id.retrieval_pwd_edit, "newpass");
		click(r, R.id.pwd_retrieval_next_step_btn);
		AppTestSupport.waitFor(() -> r.getString(R.string.validation_code_error).equals(tip(r, R.id.retrieval_error_tip)));
		assertTrue(AppTestSupport.post(HttpUrl.URL_LOGIN, "tel=" + tel + "&password=secret1").contains("success"));
	}
}
