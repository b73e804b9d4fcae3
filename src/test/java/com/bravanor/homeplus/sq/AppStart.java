package com.bravanor.homeplus.sq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its host would: launches the manifest's launcher activity against the server at
 * UrlCst.ROOT_URL, lets the main looper run, and starts each screen the app asks for, printing its
 * name and saving a picture of it under target/screens. Run by name (README); not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		long end = System.currentTimeMillis() + Long.getLong("start.seconds", 20) * 1000;
		int screen = 0;
		while (intent != null || System.currentTimeMillis() < end) {
			if (intent != null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
				for (int i = 0; i < 20; i++) {
					idle();
				}
				File png = new File("target/screens", ++screen + "-" + cls.getSimpleName() + ".png");
				save(activity.getWindow().getDecorView(), png);
				System.out.println("screen: " + cls.getName() + " (" + png + ")");
			}
			idle();
			intent = shadowOf(app).getNextStartedActivity();
		}
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(50);
	}

	private static void save(View view, File png) throws Exception {
		png.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
