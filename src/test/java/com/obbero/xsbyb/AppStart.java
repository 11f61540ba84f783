/*
 * Drives the app from its launcher screen through up to five screens, each started by the one
 * before, and saves a PNG of every screen it opens. The server is started first and its base
 * address is published in the system property xsbyb.server. The finally block stops the server
 * even if a screen fails.
 */
package com.obbero.xsbyb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obbero.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app here: the stand-in server on 127.0.0.1, then the launcher activity, following each
 * screen it opens and saving a picture of it under target/screens/.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start(0);
		System.setProperty("xsbyb.server", server.base());
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			// Stops after the fifth screen, or as soon as a screen starts nothing.
			for (int i = 1; launch != null && i <= 5; i++) {
				Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
				Activity screen = Robolectric.buildActivity(cls, launch).setup().get();
				launch = null;
				// Up to 100 rounds of 100 ms looper time, plus a 20 ms real sleep each, give a
				// screen about ten simulated seconds to start the next one.
				for (int t = 0; t < 100 && launch == null; t++) {
					shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
					Thread.sleep(20);
					launch = shadowOf(screen).getNextStartedActivity();
				}
				save(screen, new File("target/screens/" + i + "-" + cls.getSimpleName() + ".png"));
			}
		} finally {
			server.stop();
		}
	}

	private static void save(Activity screen, File file) throws Exception {
		View root = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's current size, so the screen must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + file);
	}
}
