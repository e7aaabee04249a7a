/*
 * Robolectric tests for login and logout: password login, SMS quick login and their input checks,
 * a late reply on the password fragment, WeChat login without the app, and the settings exit.
 * Before each test, System.out is replaced by a stream that copies every byte into a static log.
 * smsCode reads the stub server's SMS gateway lines back from that log, and after each test the
 * original stream is restored. The public static helpers type, click, started, registered and
 * smsCode are also used by RegisterJobsTest, which runs this same setUp and tearDown through an
 * instance of this class.
 */
package com.study.listenreading.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.study.listenreading.AppTestSupport;
import com.study.listenreading.Main2Activity;
import com.study.listenreading.R;
import com.study.listenreading.activity.SettingsActivity2;
import com.study.listenreading.bean.TrackListVo;
import com.study.listenreading.bean.TrackMediaVo;
import com.study.listenreading.register.RegisterActivity;
import com.study.listenreading.register.SetPwdActivity;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.UserUtils;
import com.lidroid.xutils.DbUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * Shared by all tests and never cleared, so it holds every line printed so far; smsCode copes
	 * with this by keeping the last match for a phone.
	 */
	private static final ByteArrayOutputStream SMS_LOG = new ByteArrayOutputStream();
	/**
	 * The stream that was System.out before setUp; bytes are forwarded to it, and tearDown puts it
	 * back.
	 */
	private PrintStream out;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.hostSetup();
		out = System.out;
		// Each byte goes to the original stream and into the log. The lock is taken because output
		// may come from other threads while smsCode reads the log. Autoflush is on.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				synchronized (SMS_LOG) {
					SMS_LOG.write(b);
				}
			}
		}, true));
	}

	@After
	public void tearDown() {
		// Without this, the next setUp would capture this tee as out, and every byte would be
		// logged twice.
		System.setOut(out);
	}

	/** The code the stub server's SMS gateway (its log) sent to this phone last, once the screen has its reply. */
	public static String smsCode(Activity a, String tel) throws Exception {
		// Matches lines of the form [stub-sms] <tel> -> <digits> for this phone only; the phone is
		// placed into the pattern as it is, unquoted.
		Pattern p = Pattern.compile("\\[stub-sms\\] " + tel + " -> (\\d+)");
		String[] code = new String[1];
		AppTestSupport.waitFor(() -> {
			synchronized (SMS_LOG) {
				// Walks every match, so code ends up as the last one sent to this phone.
				for (Matcher m = p.matcher(SMS_LOG.toString()); m.find();)
					code[0] = m.group(1);
			}
			// Also waits until the screen's private smsTel equals this phone, the sign that it has
			// handled its send reply; a logged code alone is not enough.
			return code[0] != null && tel.equals(field(a, "smsTel"));
		});
		return code[0];
	}

	/**
	 * getDeclaredField looks only at the activity's own class, so the field must be declared there
	 * and not in a superclass.
	 */
	private static Object field(Activity a, String name) throws Exception {
		java.lang.reflect.Field f = a.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(a);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		// Fails if no click listener handled the click; idle then runs the work that click posted.
		assertTrue(a.findViewById(id).performClick());
		AppTestSupport.idle();
	}

	/** A number registered on the stub server with password secret1. */
	public static String registered() throws Exception {
		String tel = AppTestSupport.newPhone();
		// Registers directly on the server with AppTestSupport.smsCode, a different helper from
		// the one here, so no screen is involved.
		AppTestSupport.post(HttpUrl.URL_REGISTER, "phoneNumber=" + tel + "&password=secret1&code=" + AppTestSupport.smsCode(tel));
		return tel;
	}

	public static Intent started(Activity a, Class<?> cls) throws Exception {
		Intent[] i = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so each call sees the next start;
		// the array lets the lambda hand the intent out.
		AppTestSupport.waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), i[0].getComponent().getClassName());
		return i[0];
	}

	/** A registered phone + password opens the main screen and stores the credentials and user. */
	@Test
	public void passwordLogin() throws Exception {
		String tel = registered();
		LoginActivity a = AppTestSupport.start(LoginActivity.class, new Intent());
		type(a, R.id.account_edit, tel);
		type(a, R.id.pwd_edit, "secret1");
		click(a, R.id.login_btn);
		started(a, Main2Activity.class);
		assertTrue(a.isFinishing());
		assertEquals(tel, UserUtils.getUserLoginTel(a));
		assertEquals("secret1", UserUtils.getUserLoginPassword(a));
		assertEquals(tel, UserUtils.getUserTelInNgsw(a, null));
		assertTrue(UserUtils.isLogin(a));
	}

	/** Password login rules: phone length and format, password 6-16, wrong password, unregistered number. */
	@Test
	public void passwordLoginChecks() throws Exception {
		String tel = registered();
		LoginActivity a = AppTestSupport.start(LoginActivity.class, new Intent());
		// A 7-digit number fails on length. An 11-digit one starting 128 passes the length check
		// and fails on format.
		type(a, R.id.account_edit, "1381234");
		click(a, R.id.login_btn);
		assertEquals(a.getString(R.string.phone_length_error), AppTestSupport.text(a, R.id.error_tip));
		type(a, R.id.account_edit, "12812345678");
		click(a, R.id.login_btn);
		assertEquals(a.getString(R.string.phone_number_format_error), AppTestSupport.text(a, R.id.error_tip));
		type(a, R.id.account_edit, tel);
		// Passwords of 5 and 17 characters fall just outside 6-16. wrong12 has 7, so only the
		// server can reject it.
		type(a, R.id.pwd_edit, "12345");
		click(a, R.id.login_btn);
		assertEquals(a.getString(R.string.please_from6_to_16_pwd), AppTestSupport.text(a, R.id.error_tip));
		type(a, R.id.pwd_edit, "12345678901234567");
		click(a, R.id.login_btn);
		assertEquals(a.getString(R.string.please_from6_to_16_pwd), AppTestSupport.text(a, R.id.error_tip));
		type(a, R.id.pwd_edit, "wrong12");
		click(a, R.id.login_btn);
		AppTestSupport.waitFor(() -> a.getString(R.string.accout_pwd_error).equals(AppTestSupport.text(a, R.id.error_tip)));
		assertFalse(UserUtils.isLogin(a));

		// A number never registered gets the toast and a RegisterActivity start that carries it as
		// tel.
		String fresh = AppTestSupport.newPhone();
		type(a, R.id.account_edit, fresh);
		type(a, R.id.pwd_edit, "secret1");
		click(a, R.id.login_btn);
		AppTestSupport.waitForToast("账号未注册");
		assertEquals(fresh, started(a, RegisterActivity.class).getStringExtra("tel"));
	}

	/** Quick login with the SMS code of a registered number opens the main screen as that user; the server refuses a wrong code. */
	@Test
	public void quickLoginWithSmsCode() throws Exception {
		String tel = registered();
		LoginActivity a = AppTestSupport.start(LoginActivity.class, new Intent());
		click(a, R.id.quick_login_text);
		type(a, R.id.account_edit, tel);
		click(a, R.id.get_validation_code);
		String code = smsCode(a, tel);
		// Picks a code sure to be wrong: 1001 if the real code is 1000, otherwise 1000.
		type(a, R.id.validation_code_edit, code.equals("1000") ? "1001" : "1000");
		click(a, R.id.login_btn);
		AppTestSupport.waitFor(() -> a.getString(R.string.validation_code_error).equals(AppTestSupport.text(a, R.id.error_tip)));
		assertFalse(UserUtils.isLogin(a));
		type(a, R.id.validation_code_edit, code);
		click(a, R.id.login_btn);
		started(a, Main2Activity.class);
		assertEquals(tel, UserUtils.getUserTelInNgsw(a, null));
		assertTrue(UserUtils.isLogin(a));
	}

	/** Quick login rules: empty code; a new number must set a password first, with the code typed (the server checks it then). */
	@Test
	public void quickLoginChecks() throws Exception {
		String tel = AppTestSupport.newPhone();
		LoginActivity a = AppTestSupport.start(LoginActivity.class, new Intent());
		click(a, R.id.quick_login_text);
		type(a, R.id.account_edit, tel);
		// Login with no code typed fails on the screen before any SMS is asked for.
		click(a, R.id.login_btn);
		assertEquals(a.getString(R.string.please_enter_verification_code), AppTestSupport.text(a, R.id.error_tip));
		click(a, R.id.get_validation_code);
		String code = smsCode(a, tel);
		type(a, R.id.validation_code_edit, code);
		click(a, R.id.login_btn);
		// For an unregistered number, the right code does not log in. The screen hands phone and
		// code on to SetPwdActivity for registration.
		AppTestSupport.waitForToast("第一次登录需要设置密码");
		Intent toPwd = started(a, SetPwdActivity.class);
		assertEquals(tel, toPwd.getStringExtra("phoneNum"));
		assertEquals(code, toPwd.getStringExtra("code"));
		assertFalse(UserUtils.isLogin(a));
		// the code goes to the phone only (the server's log), not back in the reply
		assertFalse(AppTestSupport.post(HttpUrl.URL_CLIENT_SENDSMS, "phoneNumber=" + tel).matches(".*\\d{4}.*"));
	}

	/** Password login page (PwdLoginFragment): a reply that comes after the page was left does no harm. */
	@Test
	public void pwdLoginReplyAfterLeaving() throws Exception {
		String tel = registered();
		// A bare FragmentActivity hosts the fragment, so the host can be torn down while the
		// request is still out.
		org.robolectric.android.controller.ActivityController<android.support.v4.app.FragmentActivity> c =
				org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
		com.study.listenreading.fragment.PwdLoginFragment f = new com.study.listenreading.fragment.PwdLoginFragment();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		AppTestSupport.idle();
		android.view.View v = f.getView();
		((EditText) v.findViewById(R.id.account_edit)).setText(tel);
		((EditText) v.findViewById(R.id.pwd_edit)).setText("wrong12");
		v.findViewById(R.id.login_btn).performClick();
		// The host is destroyed before the reply arrives. The test passes only if the late reply
		// is handled without throwing and still sets the error on the kept view.
		c.pause().stop().destroy();
		AppTestSupport.waitFor(() -> "账号或密码错误".equals(((android.widget.TextView) v.findViewById(R.id.error_tip)).getText().toString()));
	}

	/** WeChat is not installed here, so the app says so and stays on the login screen. */
	@Test
	public void wechatLoginWithoutWechat() {
		LoginActivity a = AppTestSupport.start(LoginActivity.class, new Intent());
		// No WeChat app exists under Robolectric, so the click only shows a toast and starts
		// nothing.
		click(a, R.id.wechat_login);
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(UserUtils.isLogin(a));
		// back twice leaves the login screen
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns; the second finishes the activity.
		a.dispatchKeyEvent(back);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(back);
		assertTrue(a.isFinishing());
	}

	/** Logout clears the user and the cached track lists and opens the login screen. */
	@Test
	public void logout() throws Exception {
		AppTestSupport.loginNewUser();
		// Rows are saved in both track tables of the local database, so the logout can be seen
		// emptying them.
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "listenreading_db");
		TrackListVo list = new TrackListVo();
		list.setTid(1);
		db.save(list);
		TrackMediaVo media = new TrackMediaVo();
		media.setAudioId(1);
		db.save(media);
		SettingsActivity2 a = AppTestSupport.start(SettingsActivity2.class, new Intent());
		click(a, R.id.exit_btn);
		started(a, LoginActivity.class);
		assertTrue(a.isFinishing());
		assertFalse(UserUtils.isLogin(a));
		assertNull(UserUtils.getUserLoginTel(a));
		assertEquals(0, db.findAll(TrackListVo.class).size());
		assertEquals(0, db.findAll(TrackMediaVo.class).size());
	}
}
