/*
 * Robolectric tests for the splash screen's routing. They advance the main looper past the delayed
 * hand-off and check which screen it starts and whether the splash finishes. This covers the
 * logged-out case, the logged-in case, and backing out before the delay ends.
 */
package com.study.listenreading.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.study.listenreading.AppTestSupport;
import com.study.listenreading.Main2Activity;
import com.study.listenreading.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class GuildActivityTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.hostSetup();
	}

	/** With nobody logged in the splash goes to login after 2 s and finishes. */
	@Test
	public void splashRoutesToLogin() {
		GuildActivity a = AppTestSupport.start(GuildActivity.class, new Intent());
		// 2100 ms is just past the 2 s delay, so the delayed routing has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		AppTestSupport.next(a, LoginActivity.class);
		assertTrue(a.isFinishing());
	}

	/** A logged-in user goes to the main screen. */
	@Test
	public void splashRoutesLoggedInUserToMain() throws Exception {
		AppTestSupport.loginNewUser();
		GuildActivity a = AppTestSupport.start(GuildActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		AppTestSupport.next(a, Main2Activity.class);
		assertTrue(a.isFinishing());
	}

	/** Back during the splash closes it; no screen opens 2 s later. */
	@Test
	public void backDuringSplashOpensNothing() {
		org.robolectric.android.controller.ActivityController<GuildActivity> c =
				org.robolectric.Robolectric.buildActivity(GuildActivity.class).setup();
		// Back is pressed and the activity is destroyed before the delay ends; afterwards the
		// delayed task must start no activity.
		c.get().onBackPressed();
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		org.junit.Assert.assertNull(shadowOf(c.get()).getNextStartedActivity());
	}
}
