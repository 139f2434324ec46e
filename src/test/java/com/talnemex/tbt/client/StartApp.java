/*
 * Builds each activity fully with setup(), then runs the main looper on its clock while other
 * threads answer. It takes the next intent the activity started and repeats with that intent. The
 * chain ends when an activity starts nothing within its wait, and each screenshot file is numbered
 * by step so the files sort in visit order.
 */
package com.talnemex.tbt.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, as a phone would: launches the manifest's launcher activity,
 * follows each activity it starts on to MainActivity, prints each one reached and saves a PNG
 * of its screen under target/. The booking server's address comes from -Dtbt.server.
 * Run: mvn test -Dtest=StartApp (mvn test alone does not run it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The launcher intent from the manifest; its component names the first activity class,
		// which is loaded by name.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		for (int step = 1; activity != null; step++) {
			System.out.println("reached: " + activity.getClass().getName());
			Intent next = null;
			// waits up to 10 s for the screen's replies and for the next activity it starts
			for (int i = 0; i < 100 && next == null; i++) {
				// idleFor moves the looper's clock on by 100 ms and runs whatever falls due, so
				// timers fire. The short real sleep gives background threads time to post their
				// replies.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				// Takes one started intent; any other activity started in the same step is not
				// followed.
				next = shadowOf(activity).getNextStartedActivity();
			}
			save(activity, new File("target", step + "-" + activity.getClass().getSimpleName() + ".png"));
			activity = next == null ? null : Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
	}

	private static void save(Activity activity, File file) throws Exception {
		View view = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size; a zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: " + file.getPath());
	}
}
