/*
 * Walks the app like a user watching the screens. After hostSetup it starts the manifest's
 * launcher activity and lets its delayed work run. It prints the texts of the visible views and
 * draws the window into a PNG, then follows the first activity that screen started. It stops after
 * five screens or when nothing was started.
 */
package com.study.listenreading;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -q test -Dtest=LaunchMain; plain mvn test skips it): does the phone's
 * part. The stub server is already up (ServerListener); this starts the manifest's launcher activity,
 * follows the screens it starts, prints each screen's visible texts and writes a PNG of each to
 * target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchMain {

	@Test
	public void launch() throws Exception {
		AppTestSupport.hostSetup();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		// Ends when there is no launch intent, when a screen started no activity within its 3 s,
		// or after screen 5.
		for (int screen = 1; intent != null && screen <= 5; screen++) {
			// Fails with ClassCastException if the intent names a class that is not an Activity.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity a = Robolectric.buildActivity(cls, intent).setup().get();
			// Advances the paused looper's clock by half a second, so work posted on opening is
			// drawn before capture.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			show(screen, a);
			// Three more seconds let a timed hand-off, such as a splash delay, start the next
			// screen; only the first started intent is followed.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
			intent = shadowOf(a).getNextStartedActivity();
		}
	}

	private static void show(int screen, Activity a) throws Exception {
		String name = a.getClass().getSimpleName();
		System.out.println("== screen " + screen + ": " + name);
		StringBuilder texts = new StringBuilder();
		collect(a.getWindow().getDecorView(), texts);
		System.out.println(texts);
		View root = a.getWindow().getDecorView();
		// Sized from the laid-out window: 360×640 dp at xhdpi (2 px per dp) is about 720×1280 px.
		// createBitmap throws on a zero width or height.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The path is relative to the working directory, and a later run overwrites a file with
		// the same screen number and name.
		File out = new File("target/screenshots/" + screen + "-" + name + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("screenshot: " + out);
	}

	private static void collect(View v, StringBuilder texts) {
		// isShown also checks ancestors, so a hidden subtree is skipped whole.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append("  [").append(((TextView) v).getText()).append("]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
