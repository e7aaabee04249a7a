/*
 * Stands in for the device in tests. hostSetup clears the app's static singletons and fakes media,
 * storage and wifi. It also registers a real MedioPlay binder so bindService calls get it. The
 * login helpers create accounts on the stub server over plain HTTP, outside the app. network swaps
 * the Volley queue held in HttpUtils. idle and waitFor pump the main looper so responses are
 * delivered. hostSetup must run first in each test, because binder and queueIds read the static
 * binder it sets.
 */
package com.study.listenreading;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.MedioVo;
import com.study.listenreading.bean.UserInfoVo;
import com.study.listenreading.down.DownLoadManager;
import com.study.listenreading.service.MedioPlay;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.UserUtils;

/**
 * The host's part in tests: what the phone would give the app (a bound MedioPlay service, media the
 * player can prepare, wifi), and waiting for the stub server's answers on the main looper.
 */
public class AppTestSupport {

	/**
	 * Set by hostSetup. Before that it is null, and queueIds would throw.
	 */
	private static MedioPlay.MyBinder binder;

	/**
	 * Robolectric's player needs media info for each source: every source plays 60 s, prepared at once.
	 * Gives the player service's binder, the one the screens get bound.
	 */
	public static MedioPlay.MyBinder hostSetup() throws Exception {
		// a new app process each test: static singletons of the app would keep the last test's
		// database (user store, download manager) and Volley queue (with requests parked behind an
		// answer the last test never took)
		RequestQueue queue = (RequestQueue) resetStatic(HttpUtils.class, "mQueue");
		if (queue != null) {
			// Every pending request is cancelled before the stop.
			queue.cancelAll((RequestQueue.RequestFilter) r -> true); // a late answer is not delivered into the next test
			queue.stop();
		}
		resetStatic(UserUtils.class, "db");
		resetStatic(DownLoadManager.class, "instance");
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Intent intent = new Intent(app, MedioPlay.class);
		// create() runs onCreate only; the service is bound here, never started.
		MedioPlay service = Robolectric.buildService(MedioPlay.class, intent).create().get();
		binder = (MedioPlay.MyBinder) service.onBind(intent);
		// Any bindService call for MedioPlay in the app gets this same binder, so the test and the
		// screens drive one player.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MedioPlay.class), binder);
		return binder;
	}

	/** The player service's binder of this test, as the screens get it. */
	public static MedioPlay.MyBinder binder() {
		return binder;
	}

	/** The audio ids of the player service's queue, in its order. */
	public static List<String> queueIds() {
		List<String> ids = new ArrayList<String>();
		// A null play list counts as empty; getPlayList is called a second time when it is
		// non-null.
		for (MedioVo m : binder.getPlayList() == null ? new ArrayList<MedioVo>() : binder.getPlayList()) {
			ids.add(m.getAudioId());
		}
		return ids;
	}

	/**
	 * Needs a static field, because of get(null), and throws NoSuchFieldException if the name is
	 * absent. It returns the old value so the caller can shut it down.
	 */
	private static Object resetStatic(Class<?> cls, String name) throws Exception {
		java.lang.reflect.Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		Object old = f.get(null);
		f.set(null, null);
		return old;
	}

	/**
	 * Seeded from nanoTime so separate runs start at different numbers; the atomic counter gives
	 * each call its own value.
	 */
	private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

	/** A phone number the stub server has not seen yet. */
	public static String newPhone() {
		// The modulo keeps eight digits: a counter of 1234 gives "13800001234".
		return String.format("138%08d", PHONES.incrementAndGet() % 100000000);
	}

	/** Registers a new user on the stub server and stores it as the logged-in user, as a login does. */
	public static UserInfoVo loginNewUser() throws Exception {
		String tel = newPhone();
		// Registration needs the SMS code sent for the same number, so smsCode runs first.
		post(HttpUrl.URL_REGISTER, "phoneNumber=" + tel + "&password=123456&code=" + smsCode(tel));
		// The login reply's results value is parsed again, as a UserInfoVo.
		ActionJSONResult r = new Gson().fromJson(post(HttpUrl.URL_LOGIN, "tel=" + tel + "&password=123456"),
				ActionJSONResult.class);
		UserInfoVo user = new Gson().fromJson(r.getResults(), UserInfoVo.class);
		// Saved as a login would save it, so screens opened afterwards see a logged-in user.
		UserUtils.saveUserInfo(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	/** Has the stub server send an SMS code to the phone and reads it from its log (the SMS gateway). */
	public static String smsCode(String tel) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// stdout is captured during the request. This finds the code only when the server writes
		// its log line to this process's System.out.
		System.setOut(new PrintStream(log, true));
		try {
			post(HttpUrl.URL_CLIENT_SENDSMS, "phoneNumber=" + tel);
		} finally {
			// Restored in finally, and the captured text is echoed, so the log is not lost even
			// when the request fails.
			System.setOut(out);
			out.print(log);
		}
		// A line "[stub-sms] 13800001234 -> 4821" yields "4821".
		Matcher m = Pattern.compile("\\[stub-sms\\] " + tel + " -> (\\d+)").matcher(log.toString());
		if (!m.find()) {
			throw new AssertionError("no SMS code for " + tel);
		}
		return m.group(1);
	}

	/** A plain form POST to the stub server, outside the app (test set-up only). */
	public static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws an IOException for an error status, so a failed call fails the
		// test.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, resume and visible; idle then runs
		// work those steps posted.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return c.get();
	}

	public static void idle() {
		// Runs only tasks that are due now; delayed tasks need idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone's network from now on: each app request goes to the address `to` gives (null: no connection). */
	public static void network(com.android.volley.toolbox.HurlStack.UrlRewriter to) throws Exception {
		// The old queue is stopped here but not cancelled, unlike in hostSetup.
		RequestQueue old = (RequestQueue) resetStatic(HttpUtils.class, "mQueue");
		if (old != null)
			old.stop();
		// NoCache makes every request go through the rewriter to the network.
		RequestQueue q = new RequestQueue(new com.android.volley.toolbox.NoCache(),
				new com.android.volley.toolbox.BasicNetwork(new com.android.volley.toolbox.HurlStack(to)));
		q.start();
		java.lang.reflect.Field f = HttpUtils.class.getDeclaredField("mQueue");
		f.setAccessible(true);
		f.set(null, q);
	}

	/** Runs the main looper until the condition holds (answers from the stub server come in on it). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 s of wall time. Between polls it runs due looper tasks, then sleeps 10
		// ms so Volley's threads can deliver.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			idle();
			Thread.sleep(10);
		}
	}

	/** Waits until a toast with this text shows. */
	public static void waitForToast(final String text) throws Exception {
		// Only the latest toast counts; a matching toast that was already replaced is missed.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static String text(Activity a, int id) {
		// Throws if the id is missing or the view is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Starts the next activity the given one started, as the phone would. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call sees
		// the one after it.
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null || !i.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("expected " + cls.getName() + " but got " + i);
		}
		return start(cls, i);
	}
}
