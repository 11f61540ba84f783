/*
 * Base class for the app's Robolectric tests. Each test gets a fresh server whose base address is
 * held in the system property xsbyb.server, mounted storage, a registered media provider, and a
 * logged-out chat client. The helpers start screens, follow the screen one starts, click, pull
 * lists, draw a frame and make picture files. waitFor is what lets asynchronous network replies
 * come back: it turns the main looper while real threads keep running.
 */
package com.obbero.xsbyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.obbero.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against a fresh stand-in server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected ApiServer server;

	@Before
	public void startServer() {
		// Screens that check the external storage state see it as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// images is static, so rows left by an earlier test are dropped before this test fills it.
		MediaProvider.images.clear();
		EMChatManager.getInstance().logout();
		// A new process: the request queue kept from an earlier test waits on deliveries that
		// test's main looper dropped.
		if (MyApplication.mQueue != null) {
			MyApplication.mQueue.stop();
			MyApplication.mQueue = null;
		}
		server = ApiServer.start(0);
		System.setProperty("xsbyb.server", server.base());
	}

	@After
	public void stopServer() {
		// The property is cleared so that nothing run later reads a stopped server's address.
		server.stop();
		System.clearProperty("xsbyb.server");
	}

	/** Lets the main looper, timers and the app's network threads run until the condition holds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked before any looper time passes, so one that already holds
		// returns at once. Otherwise each round advances 50 ms of main looper time and sleeps 10
		// ms of real time. After 15 real seconds the wait fails.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	protected <T extends Activity> T start(Class<T> cls) {
		// setup takes the activity through create, start and resume, so its views exist when this
		// returns.
		return Robolectric.buildActivity(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	/** Waits for the screen that the given one starts and opens it with that intent. */
	protected <T extends Activity> T next(final Activity from, Class<T> cls) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		// The started screen must be exactly cls. It is then built with that same intent, so its
		// extras reach it.
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, started[0]).setup().get();
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
		// idle runs whatever the click posted to the main looper before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger dragging the list down from its top (refresh) or up at its end (next page). */
	protected void pull(View list, boolean down) {
		long t = android.os.SystemClock.uptimeMillis();
		// On a list 800 px tall, a pull down goes from y 400 to 600 and a pull up from 400 to 200,
		// in three events 50 ms apart.
		float from = list.getHeight() / 2f, to = from + (down ? 200 : -200);
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, to, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list's next frame: laid out again if it asked for that, then drawn. */
	protected static void draw(android.widget.ListView lv) {
		// Only a list that asked for layout is measured again, at its present size. The draw then
		// goes to a throwaway bitmap, so the frame's rows are laid out and drawn as they would be
		// on screen.
		if (lv.isLayoutRequested()) {
			lv.measure(android.view.View.MeasureSpec.makeMeasureSpec(lv.getWidth(), android.view.View.MeasureSpec.EXACTLY),
					android.view.View.MeasureSpec.makeMeasureSpec(lv.getHeight(), android.view.View.MeasureSpec.EXACTLY));
			lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		}
		lv.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(lv.getWidth(), lv.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888)));
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A small picture file as a camera or the album would leave it. */
	protected File picture(File file) throws IOException {
		file.getParentFile().mkdirs();
		// The file is a 40 by 30 JPEG filled with one solid colour.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/**
	 * The device's media provider, as far as the screens reach it: the framework scans a camera
	 * output file through it (targetSdk below 30) and keeps the file where it is.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Any method is answered with the file Uri of arg under EXTRA_STREAM, so a scanned
			// path resolves to itself.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		/** The pictures the device holds (paths), as a test puts them; newest first. */
		public static final java.util.List<String> images = new java.util.ArrayList<String>();

		/** Images lists images (_id = index + 1, _data = path); ".../media/N" is one of them. */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Only image URIs get a cursor; any other URI gets null.
			if (!uri.getPath().contains("/images/")) {
				return null;
			}
			android.database.MatrixCursor c = new android.database.MatrixCursor(
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			String last = uri.getLastPathSegment();
			for (int i = 0; i < images.size(); i++) {
				// A numeric last segment selects one row: with two images, ".../media/2" returns
				// only the second path. Any other last segment returns every row.
				if (!last.matches("\\d+") || Integer.parseInt(last) == i + 1) {
					c.addRow(new Object[] { i + 1, images.get(i) });
				}
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
