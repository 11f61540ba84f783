/*
 * Drives the community screens under Robolectric against a local HTTP server whose data the tests
 * seed and read directly. The screens covered are the look tab with its square and circle lists,
 * publishing with an expression and pictures, joining circles and searching members, post detail
 * actions, comments with floor replies, and search. The helpers create accounts, posts and
 * comments straight in the server store, and mark a user as logged in by filling the application's
 * user bean. They also step the main looper so that posted work and layout run. List helpers
 * offset every index by the header count, because the refreshable lists carry header and footer
 * rows of their own. Changes made to the store after a screen has loaded show up only after a
 * pull, an activity result or a newly built screen.
 */
package com.obbero.xsbyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.customview.HorizontalListView;
import com.obbero.customview.XListView;
import com.obbero.http.UrlConfig;
import com.obbero.picture.PhotoAlbumActivity;
import com.obbero.xsbyb.contact.DoctorInfoActivity;
import com.obbero.xsbyb.contact.ShareActivity;
import com.obbero.xsbyb.contact.SickerInfoActivity;
import com.obbero.xsbyb.find.SearchActivity;
import com.obbero.xsbyb.look.DongtaiDetailActivity;
import com.obbero.xsbyb.look.PublishTieziActivity;
import com.obbero.xsbyb.look.QuanziDetailActivity;
import com.obbero.xsbyb.look.QuanziInfoActivity;
import com.obbero.xsbyb.look.QuanziMemberActivity;
import com.obbero.xsbyb.look.ReplyLouNumActivity;
import com.obbero.server.CommentRoutes;
import com.obbero.server.RingRoutes;
import com.obbero.server.User;
import com.obbero.xsbyb.look.GuangChangFragment;
import com.obbero.xsbyb.look.QuanziFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.Map;

public class LookTest extends AppTestCase {

	// ---- helpers

	private User account(String name, String role) {
		// The phone number is "137" followed by 10000000 plus the current user count, so each call
		// gets a distinct number. For example, with three users already stored it is 13710000003.
		User u = server.store().addUser("137" + (10000000 + server.store().users().size()), "pw", role);
		u.username = name;
		// Mints the token that login() later copies into the app.
		server.store().newToken(u);
		return u;
	}

	/**
	 * Fills the application's shared user bean with the account's id, token, role, chat account
	 * and name, and marks it logged on. Call it before building a screen that reads the login.
	 */
	private void login(User u) {
		com.obbero.bean.UserInfoBean b = MyApplication.getInstance().getUserinfobean();
		b.setUser_id(u.uid);
		b.setToken(u.token);
		b.setType(u.role);
		b.setHx_account(u.hx_account);
		b.setUserName(u.username);
		b.setLogon(true);
	}

	/** A post made straight in the server's data, as another user's earlier work. */
	private RingRoutes.Post seed(User u, String rid, String title, String content) {
		// Appends to the store's post list, so posts later in the list are seeded later. Circle
		// "1" is the square in these tests, and the post has no voice, no video and anonymity "0".
		RingRoutes.Post p = new RingRoutes.Post();
		p.id = server.store().newId("post");
		p.rid = rid;
		p.uid = u.uid;
		p.name = title;
		p.content = content;
		p.voice = "";
		p.frequency = "";
		p.anonymity = "0";
		// detail() waits until the screen's time view shows exactly this string, so it is how a
		// test knows the detail has loaded.
		p.create_time = "2026-01-01 10:00";
		RingRoutes.data(server.store()).posts.add(p);
		return p;
	}

	private void idle() {
		// Runs main-looper tasks due within the next 100 ms of fake time, so that callbacks posted
		// by a click, a selection or a finished load get to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static int rows(ListView lv) {
		// Counts data rows only. For example, an adapter count of 12 with one header and one
		// footer gives 10.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static Map<?, ?> item(ListView lv, int index) {
		// Data index 0 sits at adapter position getHeaderViewsCount(); each item is the row's Map
		// as the adapter holds it.
		return (Map<?, ?>) lv.getItemAtPosition(lv.getHeaderViewsCount() + index);
	}

	/** The view of data row index, scrolled into sight. */
	private View row(ListView lv, int index) {
		int pos = lv.getHeaderViewsCount() + index;
		// Selecting the row first scrolls it on screen; otherwise getChildAt could return null for
		// a row far down the list.
		lv.setSelection(pos);
		idle();
		// Child indexes count from the first visible position, not from the adapter start.
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/** Scrolls the list back to its very first (header) row. */
	private void top(ListView lv) {
		lv.setSelection(0);
		idle();
		// setSelection(0) can leave a partial offset, so a large negative scroll pins the header
		// row at child 0. Tests then read that header's height.
		lv.scrollListBy(-100000);
		idle();
	}

	private void waitRows(final ListView lv, final int n) throws Exception {
		// Matches an exact count only, so a list that overshoots n never satisfies the wait. The
		// adapter check avoids a null adapter before the first load.
		waitFor(() -> lv.getAdapter() != null && rows(lv) == n);
	}

	private void waitToast(final String text) throws Exception {
		// Calling equals on the expected text means a null toast simply reads as false.
		waitFor(() -> text.equals(toast()));
	}

	/** Opens the screen of class cls that the given one started for a result, with that intent. */
	private <T extends Activity> T nextForResult(Activity from, Class<T> cls, ShadowActivity.IntentForResult[] out) {
		// Pops started-for-result requests until one targets cls, discarding any others on the
		// way. out[0] keeps the matching request, so the caller can later hand its intent back
		// through receiveResult.
		do {
			out[0] = shadowOf(from).getNextStartedActivityForResult();
		} while (out[0] != null && !cls.getName().equals(out[0].intent.getComponent().getClassName()));
		assertEquals(cls.getName(), out[0].intent.getComponent().getClassName());
		// Builds the target screen through setup with the very intent the source screen sent.
		return Robolectric.buildActivity(cls, out[0].intent).setup().get();
	}

	/** Taps an expression on the first page of a screen's expression panel. */
	private void tapExpression(Activity a, int index) {
		ViewPager vp = (ViewPager) a.findViewById(R.id.vPager);
		idle();
		// If the pager has not created any page views yet, page 0 is built directly from the
		// adapter.
		View page = vp.getChildCount() > 0 ? vp.getChildAt(0) : (View) vp.getAdapter().instantiateItem(vp, 0);
		GridView gv = (GridView) page.findViewById(R.id.gridview);
		// Clicks with a null view at position index and id index, which is enough to trigger the
		// grid's item listener.
		gv.performItemClick(null, index, index);
	}

	private static boolean hasExpression(TextView tv) {
		CharSequence t = tv.getText();
		// True only when the tag text is present and has become at least one ImageSpan, meaning it
		// is rendered as a picture rather than left as plain text.
		return t.toString().contains("[微笑]") && t instanceof Spanned
				&& ((Spanned) t).getSpans(0, t.length(), ImageSpan.class).length > 0;
	}

	/** Taps an entry of the popup window shown last. */
	private void popup(int id) {
		// Runs the looper fully, not for a fixed time, so the popup entry's click handler and
		// anything it posts have run before the test continues.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String fetch(String url) throws Exception {
		// The URL goes through UrlConfig.rewrite before it is opened. The "\\A" delimiter matches
		// only the start of input, so next() returns the whole body; an empty body makes Scanner
		// throw NoSuchElementException.
		InputStream in = new URL(UrlConfig.rewrite(url)).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	private DongtaiDetailActivity detail(RingRoutes.Post p) throws Exception {
		// Opens the post detail as the square would, with type "1". The extras are passed exactly
		// as written.
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DongtaiDetailActivity.class);
		i.putExtra("id", p.id);
		i.putExtra("rid", " 1 ");
		i.putExtra("type", "1");
		final DongtaiDetailActivity d = Robolectric.buildActivity(DongtaiDetailActivity.class, i).setup().get();
		waitFor(() -> ((TextView) d.findViewById(R.id.tv_time)) != null
				&& p.create_time.equals(((TextView) d.findViewById(R.id.tv_time)).getText().toString()));
		return d;
	}

	/**
	 * pid "0" makes a top-level floor, and at "0" with an empty aname marks it as addressed to
	 * nobody. Its index in the store's list is its creation order, which the tests use with
	 * get(n).
	 */
	private CommentRoutes.Comment comment(User u, RingRoutes.Post p, String pid, String content) {
		CommentRoutes.Comment c = new CommentRoutes.Comment();
		c.id = server.store().newId("comment");
		c.postId = p.id;
		c.uid = u.uid;
		c.pid = pid;
		c.at = "0";
		c.aname = "";
		c.content = content;
		c.create_time = "2026-01-02 09:00";
		CommentRoutes.comments(server.store()).add(c);
		return c;
	}

	// ---- the tab, the square

	/** The middle pixel of a view's picture background. */
	private static int pixel(View v) {
		// The cast assumes the background is a BitmapDrawable; any other drawable throws
		// ClassCastException.
		android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) v.getBackground()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void lookTabSwitchesSquareAndCircles() throws Exception {
		MainActivity main = start(MainActivity.class);
		idle();
		int bar = main.getResources().getColor(R.color.orange);
		assertNotEquals(bar, pixel(main.findViewById(R.id.bt_guangchang)));
		assertNotNull(GuangChangFragment.instance);
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_publistiezi).getVisibility());
		click(main, R.id.bt_quanzi);
		idle();
		assertNotEquals(bar, pixel(main.findViewById(R.id.bt_quanzi)));
		assertNotNull(QuanziFragment.instance);
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_more).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.iv_publistiezi).getVisibility());
		click(main, R.id.bt_guangchang);
		idle();
		assertNotNull(GuangChangFragment.instance);
		assertEquals(View.GONE, main.findViewById(R.id.iv_more).getVisibility());
	}

	@Test
	public void squareRefreshesPagesAndOpensAPost() throws Exception {
		User ann = account("Ann", User.PATIENT);
		// Twelve posts go to the square and one to circle "6", which the square must never show.
		for (int i = 1; i <= 12; i++) {
			seed(ann, "1", "t" + i, "c" + i);
		}
		seed(ann, "6", "elsewhere", "x");
		MainActivity main = start(MainActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.prlv_content);
		ListView lv = ptr.getRefreshableView();
		// The first page holds 10 rows, newest first, so "t12" heads the list.
		waitRows(lv, 10);
		assertEquals("t12", ((TextView) row(lv, 0).findViewById(R.id.tv_tname)).getText().toString());
		top(lv);
		// When not refreshing, the header at the top and, below, the footer at the end both have
		// zero height.
		assertEquals(0, lv.getChildAt(0).getHeight());
		row(lv, 9);
		lv.setSelection(lv.getCount() - 1);
		idle();
		assertEquals(0, lv.getChildAt(lv.getChildCount() - 1).getHeight());
		// Loading more appends the remaining two posts, ending with the oldest.
		pull(ptr, false);
		waitRows(lv, 12);
		assertEquals("t1", item(lv, 11).get("name"));

		RingRoutes.Post p13 = seed(ann, "1", "t13", "c13");
		top(lv);
		pull(ptr, true);
		// A refresh replaces the rows rather than appending to them: the new post comes first and
		// the count goes back to one page of 10.
		waitFor(() -> rows(lv) > 0 && "t13".equals(item(lv, 0).get("name")));
		assertEquals(10, rows(lv));

		// Tapping a row's background opens the post detail with that post's id and type "1".
		row(lv, 0).findViewById(R.id.rl_bg).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(com.obbero.xsbyb.look.DongtaiDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(p13.id, open.getStringExtra("id"));
		assertEquals("1", open.getStringExtra("type"));

		login(ann);
		click(main, R.id.iv_publistiezi);
		ShadowActivity.IntentForResult[] forPub = new ShadowActivity.IntentForResult[1];
		nextForResult(main, PublishTieziActivity.class, forPub);
		synchronized (server.store()) { // back from publishing, the reload is slow; the user scrolls
			// Holding the store's monitor across the result and the scroll means any code that
			// synchronizes on the same store object waits until the scroll is issued. The last
			// wait checks that the list still settles at exactly one page.
			shadowOf(main).receiveResult(forPub[0].intent, Activity.RESULT_OK, null);
			lv.scrollListBy(300);
		}
		waitRows(lv, 10);
	}

	// ---- publishing from the square

	@Test
	public void publishFromTheSquareWithExpressionAndPictures() throws Exception {
		// Posts from the square screen end up in circle "1", anonymous, with the expression kept
		// as text and two uploaded images. The new post then appears as the list's only row.
		User ann = account("Ann", User.PATIENT);
		login(ann);
		MainActivity main = start(MainActivity.class);
		idle();
		click(main, R.id.iv_publistiezi);
		ShadowActivity.IntentForResult[] forPub = new ShadowActivity.IntentForResult[1];
		PublishTieziActivity pub = nextForResult(main, PublishTieziActivity.class, forPub);
		click(pub, R.id.ll_title_right);
		// Submitting with empty content only shows a toast; nothing is sent.
		assertEquals("请输入贴子内容", toast());

		((EditText) pub.findViewById(R.id.et_name)).setText("求助帖");
		EditText content = (EditText) pub.findViewById(R.id.et_jianjie);
		content.setText("大家好");
		click(pub, R.id.iv_biaoqing);
		tapExpression(pub, 0);
		assertTrue(hasExpression(content));

		GridView grid = (GridView) pub.findViewById(R.id.mgv_content);
		// Grid item 0 opens a chooser dialog. Its item 0 is the camera, and picture() writes a
		// file at the path the camera intent asked for before the result returns.
		grid.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(pub).getNextStartedActivityForResult();
		picture(new File(((Uri) camera.intent.getParcelableExtra("output")).getPath()));
		shadowOf(pub).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

		File album = picture(new File(pub.getExternalFilesDir(null), "album1.jpg"));
		// Registering the file with MediaProvider is what lets the album screen list it.
		MediaProvider.images.add(album.getPath());
		grid.performItemClick(null, 1, 1);
		// Chooser item 1 is the album. The album screen returns the chosen paths as the "data"
		// string list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult[] forAlbum = new ShadowActivity.IntentForResult[1];
		PhotoAlbumActivity albumScreen = nextForResult(pub, PhotoAlbumActivity.class, forAlbum);
		((GridView) albumScreen.findViewById(R.id.gv_photos)).performItemClick(null, 0, 0);
		click(albumScreen, R.id.ll_title_right);
		assertEquals(album.getPath(), shadowOf(albumScreen).getResultIntent().getStringArrayListExtra("data").get(0));
		shadowOf(pub).receiveResult(forAlbum[0].intent, Activity.RESULT_OK, shadowOf(albumScreen).getResultIntent());
		// With two pictures chosen, the grid adapter counts 3.
		assertEquals(3, grid.getAdapter().getCount());

		click(pub, R.id.iv_more);
		((RadioButton) pub.findViewById(R.id.radioButton1)).setChecked(true);
		click(pub, R.id.ll_title_right);
		// Publishing is complete once the screen is finishing; the post is the store's first
		// because nothing else was seeded.
		waitFor(() -> pub.isFinishing());
		RingRoutes.Post made = RingRoutes.data(server.store()).posts.get(0);
		assertEquals("1", made.rid);
		assertEquals("1", made.anonymity);
		assertEquals("大家好[微笑]", made.content);
		assertEquals(2, made.img.size());
		// A non-empty body at the first image URL shows that the upload reached the server.
		assertTrue(fetch(made.img.get(0)).length() > 0);

		// Handing the publish result back to the main screen is what makes the square reload.
		shadowOf(main).receiveResult(forPub[0].intent, Activity.RESULT_OK, null);
		ListView lv = ((PullToRefreshListView) main.findViewById(R.id.prlv_content)).getRefreshableView();
		waitRows(lv, 1);
		View top = row(lv, 0);
		assertEquals("求助帖", ((TextView) top.findViewById(R.id.tv_tname)).getText().toString());
		assertEquals("匿名", ((TextView) top.findViewById(R.id.tv_name)).getText().toString());
		assertTrue(hasExpression((TextView) top.findViewById(R.id.tv_content)));
	}

	/** Opened with no type, as the doctors' screen does; the first upload finds no network. */
	@Test
	public void publishWithoutTypeGoesToTheSquareAfterAFailedUpload() throws Exception {
		login(account("Ann", User.PATIENT));
		PublishTieziActivity pub = start(PublishTieziActivity.class);
		((EditText) pub.findViewById(R.id.et_jianjie)).setText("医生好");
		((GridView) pub.findViewById(R.id.mgv_content)).performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(pub).getNextStartedActivityForResult();
		picture(new File(((Uri) camera.intent.getParcelableExtra("output")).getPath()));
		shadowOf(pub).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		// Port 1 on localhost refuses connections, so the first upload fails. The test waits for
		// the progress dialog to close, then points the property back at the server and submits
		// again.
		System.setProperty("xsbyb.server", "http://127.0.0.1:1");
		click(pub, R.id.ll_title_right);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		System.setProperty("xsbyb.server", server.base());
		click(pub, R.id.ll_title_right);
		waitFor(() -> pub.isFinishing());
		RingRoutes.Post made = RingRoutes.data(server.store()).posts.get(0);
		assertEquals("1", made.rid);
		assertEquals("医生好", made.content);
		assertEquals(1, made.img.size());
	}

	// ---- circles

	@Test
	public void circlesBannerRecommendedJoinMembersAndQuit() throws Exception {
		// One account is already a member of circle "4" and has a post there; the viewer belongs
		// to no circle.
		User bob = account("Bob", User.PATIENT), cat = account("Cat", User.FAMILY);
		RingRoutes.data(server.store()).rings.get("4").members.add(cat.uid);
		RingRoutes.Post story = seed(cat, "4", "抗癌故事", "坚持");
		login(bob);
		MainActivity main = start(MainActivity.class);
		click(main, R.id.bt_quanzi);
		ListView lv = ((PullToRefreshListView) main.findViewById(R.id.prlv_content)).getRefreshableView();
		// The circle tab lists 5 rows. Switching away and back must not duplicate them.
		waitRows(lv, 5);
		click(main, R.id.bt_guangchang);
		click(main, R.id.bt_quanzi);
		assertEquals(5, rows(lv));
		ViewPager banner = (ViewPager) main.findViewById(R.id.guidePages);
		assertEquals(4, banner.getAdapter().getCount());
		// Moving to item 2 lays out pages around it. The loop clicks whichever created page
		// carries the story's post id as its tag, and the next assert requires that one did.
		banner.setCurrentItem(2);
		idle();
		for (int i = 0; i < banner.getChildCount(); i++) {
			if (story.id.equals(banner.getChildAt(i).getTag())) {
				banner.getChildAt(i).performClick();
			}
		}
		assertEquals(story.id, shadowOf(main).getNextStartedActivity().getStringExtra("id"));

		click(main, R.id.iv_more);
		// "My circles" starts empty for the viewer, while the horizontal list shows all 5 circles;
		// item 2 is the circle with one member.
		popup(R.id.tv_myquanzi);
		waitRows(lv, 0);
		HorizontalListView hlv = (HorizontalListView) main.findViewById(R.id.hlv);
		assertEquals(5, hlv.getAdapter().getCount());
		hlv.performItemClick(null, 2, 2);
		QuanziInfoActivity info = next(main, QuanziInfoActivity.class);
		waitFor(() -> "抗癌人物".equals(((TextView) info.findViewById(R.id.tv_name)).getText().toString()));
		assertEquals("1人", ((TextView) info.findViewById(R.id.tv_personnum)).getText().toString());
		// Joining swaps the join button for the exit button, shows the success toast, and adds the
		// circle to "my circles".
		click(info, R.id.btn_jiaru);
		waitFor(() -> info.findViewById(R.id.btn_exit).getVisibility() == View.VISIBLE);
		assertEquals(info.getString(R.string.caozuochenggong), toast());
		waitRows(lv, 1);
		assertEquals("抗癌人物", item(lv, 0).get("name"));

		click(info, R.id.ll_one);
		QuanziMemberActivity members = next(info, QuanziMemberActivity.class);
		ListView ml = (ListView) members.findViewById(R.id.prlv_content);
		// Both the existing member and the viewer are listed. Searching with an empty field only
		// shows a toast, while a name narrows the list to one row.
		waitRows(ml, 2);
		click(members, R.id.ll_title_right);
		assertEquals(members.getString(R.string.notnull), toast());
		((EditText) members.findViewById(R.id.et_content)).setText("Cat");
		click(members, R.id.ll_title_right);
		waitRows(ml, 1);
		// Tapping a member opens the patient profile with the member's uid as "data", even for a
		// family account.
		ml.performItemClick(null, 0, 0);
		Intent profile = shadowOf(members).getNextStartedActivity();
		assertEquals(SickerInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(cat.uid, profile.getStringExtra("data"));

		// Leaving brings back the join button, empties "my circles" and removes the viewer from
		// the store's member set.
		click(info, R.id.btn_exit);
		waitFor(() -> info.findViewById(R.id.btn_jiaru).getVisibility() == View.VISIBLE);
		waitRows(lv, 0);
		assertFalse(RingRoutes.data(server.store()).rings.get("4").members.contains(bob.uid));
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void circleDetailDigestAndPublishAfterThePreCheck() throws Exception {
		User bob = account("Bob", User.PATIENT), cat = account("Cat", User.FAMILY);
		RingRoutes.data(server.store()).rings.get("4").members.add(bob.uid);
		seed(cat, "4", "普通", "a");
		RingRoutes.Post digest = seed(cat, "4", "精华", "b");
		login(bob);
		MainActivity main = start(MainActivity.class);
		click(main, R.id.bt_quanzi);
		HorizontalListView hlv = (HorizontalListView) main.findViewById(R.id.hlv);
		waitFor(() -> hlv.getAdapter().getCount() == 5);
		hlv.performItemClick(null, 2, 2);
		QuanziDetailActivity qd = next(main, QuanziDetailActivity.class);
		assertEquals("抗癌人物", ((TextView) qd.findViewById(R.id.tv_title)).getText().toString());
		ListView lv = ((PullToRefreshListView) qd.findViewById(R.id.prlv_content)).getRefreshableView();
		waitRows(lv, 2);
		click(qd, R.id.iv_more);
		// This popup tap skips popup()'s idle; draw() and the wait for the dialog to close let the
		// filtered load finish, leaving no rows while no post is a digest.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_kjingpin).performClick();
		draw(lv);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, rows(lv));
		// Changing the store's post directly takes effect on the next filter load.
		digest.is_digest = "1";
		click(qd, R.id.iv_more);
		popup(R.id.tv_kjingpin);
		waitRows(lv, 1);
		assertEquals("精华", item(lv, 0).get("name"));
		click(qd, R.id.iv_more);
		popup(R.id.tv_kquanbu);
		waitRows(lv, 2);

		click(qd, R.id.iv_publistiezi);
		ShadowActivity.IntentForResult[] forPub = new ShadowActivity.IntentForResult[1];
		// peekNextStartedActivity leaves the queue untouched, so nextForResult can still pop the
		// publish request once it has been started.
		waitFor(() -> shadowOf(qd).peekNextStartedActivity() != null
				&& PublishTieziActivity.class.getName().equals(shadowOf(qd).peekNextStartedActivity().getComponent().getClassName()));
		PublishTieziActivity pub = nextForResult(qd, PublishTieziActivity.class, forPub);
		((EditText) pub.findViewById(R.id.et_jianjie)).setText("我也来说两句");
		click(pub, R.id.ll_title_right);
		waitFor(() -> pub.isFinishing());
		shadowOf(qd).receiveResult(forPub[0].intent, Activity.RESULT_OK, null);
		waitRows(lv, 3);
		// The new post is listed first.
		assertEquals("我也来说两句", item(lv, 0).get("content"));

		Intent other = new Intent(qd, QuanziDetailActivity.class).putExtra("id", "5").putExtra("name", "抗癌饮食");
		QuanziDetailActivity notJoined = Robolectric.buildActivity(QuanziDetailActivity.class, other).setup().get();
		// Clears any activities started while the screen was being built, so the null check below
		// sees only the effect of the tap.
		shadowOf(notJoined).clearNextStartedActivities();
		click(notJoined, R.id.iv_publistiezi);
		// In circle "5", which the viewer has not joined, the publish tap shows a toast and starts
		// nothing.
		waitToast("请先加入该圈子");
		assertNull(shadowOf(notJoined).getNextStartedActivity());
	}

	// ---- the post, its author

	@Test
	public void postDetailImagesLinksPraiseCollectReportShare() throws Exception {
		User bob = account("Bob", User.PATIENT), doc = account("Dr Li", User.DOCTOR);
		// The doctor's post carries two server images plus voice and video URLs.
		RingRoutes.Post p = seed(doc, "1", "化疗经验", "多喝水");
		p.img.add(server.base() + "/upload/a.png");
		p.img.add(server.base() + "/upload/b.png");
		p.voice = "http://media.example/v.mp3";
		p.frequency = "http://media.example/x.mp4";
		login(bob);
		MainActivity main = start(MainActivity.class);
		ListView square = ((PullToRefreshListView) main.findViewById(R.id.prlv_content)).getRefreshableView();
		waitRows(square, 1);
		DongtaiDetailActivity d = detail(p);
		assertEquals("多喝水", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("Dr Li", ((TextView) d.findViewById(R.id.tv_titlee)).getText().toString());
		LinearLayout images = (LinearLayout) d.findViewById(R.id.ll_images);
		assertEquals(2, images.getChildCount());
		// Tapping the second image opens the viewer on that image, so its counter reads "2/2".
		images.getChildAt(1).performClick();
		ViewPagerActivity viewer = next(d, ViewPagerActivity.class);
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_index)).getText().toString());
		click(d, R.id.tv_shipin);
		WebActivity web = next(d, WebActivity.class);
		assertEquals("音视频", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
		// The audio-video link loads the post's frequency URL, not the voice URL.
		assertEquals(p.frequency, shadowOf((android.webkit.WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());

		click(d, R.id.iv_zan);
		// Waits for both the server's praise set and the screen's private isZan flag, read by
		// reflection, before checking the square.
		waitFor(() -> p.praises.contains(bob.uid) && org.robolectric.util.ReflectionHelpers.<Boolean>getField(d, "isZan"));
		waitRows(square, 1);
		// A real 300 ms sleep plus idle gives background work time to land; the square must still
		// hold exactly one row.
		Thread.sleep(300);
		idle();
		assertEquals(1, rows(square));
		// The newest inform goes to the author with category "2" and the post id as type_id.
		Map<String, String> told = server.store().informs.get(server.store().informs.size() - 1);
		assertEquals(doc.uid, told.get("to"));
		assertEquals("2", told.get("category"));
		assertEquals(p.id, told.get("type_id"));
		click(d, R.id.iv_zan);
		waitFor(() -> p.praises.isEmpty());

		click(d, R.id.iv_more);
		// The same popup entry first collects the post and then, tapped again, removes it. A
		// second report is refused with its own toast.
		popup(R.id.tv_shouchang);
		waitToast("收藏成功");
		assertTrue(p.collects.contains(bob.uid));
		popup(R.id.tv_shouchang);
		waitToast("取消成功");
		assertTrue(p.collects.isEmpty());
		popup(R.id.tv_jubao);
		waitToast("举报成功");
		click(d, R.id.iv_more);
		popup(R.id.tv_jubao);
		waitToast("你已经举报过了");

		click(d, R.id.iv_more);
		popup(R.id.tv_share);
		ShareActivity share = next(d, ShareActivity.class);
		// Sharing to friends finishes the share screen. The platform's last recorded share carries
		// a link that ends with the post id and serves a page containing the title.
		click(share, R.id.tv_wxfriend);
		assertTrue(share.isFinishing());
		waitToast("分享成功");
		java.util.List<Platform.ShareParams> sent = ShareSDK.getPlatform(Wechat.NAME).shared();
		String link = sent.get(sent.size() - 1).getUrl();
		assertTrue(link.endsWith("shareModel&iid=" + p.id));
		assertTrue(fetch(link).contains("化疗经验"));

		// The doctor author's avatar opens the doctor profile with the author uid as "data";
		// building it checks that it sets up with that intent.
		click(d, R.id.riv_photo);
		Intent profile = shadowOf(d).getNextStartedActivity();
		assertEquals(DoctorInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(doc.uid, profile.getStringExtra("data"));
		Robolectric.buildActivity(DoctorInfoActivity.class, profile).setup();
		idle();
	}

	@Test
	public void authorOpensThePatientProfileUnlessAnonymous() throws Exception {
		User bob = account("Bob", User.PATIENT), ann = account("Ann", User.FAMILY);
		// One post is public and one anonymous, both by a family account.
		RingRoutes.Post open = seed(ann, "1", "a", "b");
		RingRoutes.Post hidden = seed(ann, "1", "c", "d");
		hidden.anonymity = "1";
		login(bob);
		DongtaiDetailActivity d = detail(open);
		click(d, R.id.riv_photo);
		Intent profile = shadowOf(d).getNextStartedActivity();
		// A non-anonymous author opens the patient profile.
		assertEquals(SickerInfoActivity.class.getName(), profile.getComponent().getClassName());
		Robolectric.buildActivity(SickerInfoActivity.class, profile).setup();
		idle();
		DongtaiDetailActivity anon = detail(hidden);
		// An anonymous author is shown under the anonymous name, and tapping the avatar starts
		// nothing.
		assertEquals("匿名", ((TextView) anon.findViewById(R.id.tv_titlee)).getText().toString());
		shadowOf(anon).clearNextStartedActivities();
		click(anon, R.id.riv_photo);
		assertNull(shadowOf(anon).getNextStartedActivity());
	}

	// ---- comments

	@SuppressWarnings("unchecked")
	@Test
	public void commentsPageSendReplyToAFloorAndReport() throws Exception {
		User bob = account("Bob", User.PATIENT), ann = account("Ann", User.FAMILY);
		RingRoutes.Post p = seed(ann, "1", "t", "c");
		// Eleven top-level floors give one full page of 10 plus one more.
		for (int i = 1; i <= 11; i++) {
			comment(ann, p, "0", "floor" + i);
		}
		login(bob);
		DongtaiDetailActivity d = detail(p);
		XListView lv = (XListView) d.findViewById(R.id.prlv_content);
		waitRows(lv, 10);
		top(lv);
		assertEquals(0, lv.getChildAt(0).getHeight());
		// Comments run oldest first, unlike the post lists.
		assertEquals("floor1", item(lv, 0).get("content"));
		row(lv, 9);
		lv.setSelection(lv.getCount() - 1);
		idle();
		// Tapping the last child, the footer, loads the eleventh floor.
		lv.getChildAt(lv.getChildCount() - 1).performClick();
		waitRows(lv, 11);

		click(d, R.id.iv_emoticons_normal);
		tapExpression(d, 0);
		EditText input = (EditText) d.findViewById(R.id.et_sendmessage);
		assertTrue(hasExpression(input));
		input.append("加油");
		click(d, R.id.btn_picture); // a picture the device no longer holds
		// The picture comes back as a media content URI. With no image registered in
		// MediaProvider, it only produces the not-found toast.
		shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals("没有找到照片", toast());
		File photo = picture(new File(d.getExternalFilesDir(null), "g1.jpg"));
		MediaProvider.images.add(photo.getPath());
		click(d, R.id.btn_picture);
		Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
		shadowOf(d).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		waitToast("上传成功");
		// After a successful upload, ll_one becomes visible.
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_one).getVisibility());
		click(d, R.id.btn_send);
		waitRows(lv, 12);
		// The sent comment is the store's twelfth. Its content keeps the expression tag before the
		// typed text, and the post author receives the first inform.
		CommentRoutes.Comment sent = CommentRoutes.comments(server.store()).get(11);
		assertEquals("[微笑]加油", sent.content);
		assertEquals(1, sent.img.size());
		assertEquals(ann.uid, server.store().informs.get(0).get("to"));

		// Tapping floor 1 opens the reply screen for the first floor, which waits until the
		// floor's text has loaded.
		row(lv, 0).findViewById(R.id.rl_bg).performClick();
		ShadowActivity.IntentForResult[] forReply = new ShadowActivity.IntentForResult[1];
		ReplyLouNumActivity reply = nextForResult(d, ReplyLouNumActivity.class, forReply);
		assertEquals("第1楼", ((TextView) reply.findViewById(R.id.tv_title)).getText().toString());
		waitFor(() -> "floor1".equals(((TextView) reply.findViewById(R.id.tv_content)).getText().toString()));
		((EditText) reply.findViewById(R.id.et_content)).setText("同意");
		click(reply, R.id.btn_send);
		ListView replies = (ListView) reply.findViewById(R.id.lv_reply);
		waitRows(replies, 1);
		// Tapping the reply at position 1 makes the next send an answer to that reply's author.
		// The result is stored as the fourteenth comment, with at and aname filled in.
		replies.performItemClick(null, 1, 0);
		((EditText) reply.findViewById(R.id.et_content)).setText("谢谢");
		click(reply, R.id.btn_send);
		waitRows(replies, 2);
		CommentRoutes.Comment answer = CommentRoutes.comments(server.store()).get(13);
		assertEquals(bob.uid, answer.at);
		assertEquals("Bob", answer.aname);
		click(reply, R.id.ll_title_left);
		// The reply screen's result intent updates the floor's "child" list in the detail list.
		// The floor row then shows one line per reply, prefixed by the sender and, for an answer,
		// by whom it answers.
		shadowOf(d).receiveResult(forReply[0].intent, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
		assertEquals(User.PATIENT, ((java.util.List<Map<?, ?>>) item(lv, 0).get("child")).get(1).get("role"));
		LinearLayout floor = (LinearLayout) row(lv, 0).findViewById(R.id.ll_pinglun);
		assertEquals(2, floor.getChildCount());
		assertTrue(((TextView) floor.getChildAt(0)).getText().toString().startsWith("Bob:同意"));
		assertTrue(((TextView) floor.getChildAt(1)).getText().toString().startsWith("Bob回复Bob:谢谢"));

		// The second floor's more menu offers a report, which adds the viewer to that comment's
		// report set.
		row(lv, 1).findViewById(R.id.iv_morepj).performClick();
		popup(R.id.iv_jubao);
		waitToast("举报成功");
		assertTrue(CommentRoutes.comments(server.store()).get(1).reports.contains(bob.uid));
	}

	// ---- search

	@Test
	@Config(qualifiers = "h2000dp")
	public void searchFindsSquarePostsByName() throws Exception {
		// Three square posts and one in circle "5". The query appears in one title and in another
		// post's content, and the circle "5" post is never a result.
		User ann = account("Ann", User.FAMILY);
		seed(ann, "1", "饮食建议", "少油");
		seed(ann, "1", "复查", "饮食清淡");
		seed(ann, "1", "睡眠", "早睡");
		seed(ann, "5", "饮食", "别处的");
		MainActivity main = start(MainActivity.class);
		ListView square = ((PullToRefreshListView) main.findViewById(R.id.prlv_content)).getRefreshableView();
		waitRows(square, 3);
		top(square);
		// Child 1 of the square after scrolling to the top holds the search field; tapping it
		// opens the search screen.
		square.getChildAt(1).findViewById(R.id.et_content).performClick();
		SearchActivity search = next(main, SearchActivity.class);
		((EditText) search.findViewById(R.id.et_content)).setText("饮食");
		ListView lv = ((PullToRefreshListView) search.findViewById(R.id.prlv_content)).getRefreshableView();
		waitRows(lv, 2);
		// Results come newest first.
		assertEquals("复查", item(lv, 0).get("name"));
		((EditText) search.findViewById(R.id.et_content)).setText("没有");
		draw(lv);
		// A query with no match shows the no-results toast.
		waitToast("没有找到你要的信息");
		square.getChildAt(1).performClick();
		// Tapping that child itself opens a screen whose "rid" extra is passed exactly as the
		// assert shows.
		assertEquals(" 1 ", shadowOf(main).getNextStartedActivity().getStringExtra("rid"));
	}
}
