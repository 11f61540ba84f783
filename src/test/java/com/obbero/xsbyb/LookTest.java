package com.obbero.xsbyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.Map;

public class LookTest extends AppTestCase {

	// ---- helpers

	private User account(String name, String role) {
		User u = server.store().addUser("137" + (10000000 + server.store().users().size()), "pw", role);
		u.username = name;
		server.store().newToken(u);
		return u;
	}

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
		RingRoutes.Post p = new RingRoutes.Post();
		p.id = server.store().newId("post");
		p.rid = rid;
		p.uid = u.uid;
		p.name = title;
		p.content = content;
		p.voice = "";
		p.frequency = "";
		p.anonymity = "0";
		p.create_time = "2026-01-01 10:00";
		RingRoutes.data(server.store()).posts.add(p);
		return p;
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static Map<?, ?> item(ListView lv, int index) {
		return (Map<?, ?>) lv.getItemAtPosition(lv.getHeaderViewsCount() + index);
	}

	/** The view of data row index, scrolled into sight. */
	private View row(ListView lv, int index) {
		int pos = lv.getHeaderViewsCount() + index;
		lv.setSelection(pos);
		idle();
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/** Scrolls the list back to its very first (header) row. */
	private void top(ListView lv) {
		lv.setSelection(0);
		idle();
		lv.scrollListBy(-100000);
		idle();
	}

	private void waitRows(final ListView lv, final int n) throws Exception {
		waitFor(() -> lv.getAdapter() != null && rows(lv) == n);
	}

	private void waitToast(final String text) throws Exception {
		waitFor(() -> text.equals(toast()));
	}

	/** Opens the screen of class cls that the given one started for a result, with that intent. */
	private <T extends Activity> T nextForResult(Activity from, Class<T> cls, ShadowActivity.IntentForResult[] out) {
		do {
			out[0] = shadowOf(from).getNextStartedActivityForResult();
		} while (out[0] != null && !cls.getName().equals(out[0].intent.getComponent().getClassName()));
		assertEquals(cls.getName(), out[0].intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, out[0].intent).setup().get();
	}

	/** Taps an expression on the first page of a screen's expression panel. */
	private void tapExpression(Activity a, int index) {
		ViewPager vp = (ViewPager) a.findViewById(R.id.vPager);
		idle();
		View page = vp.getChildCount() > 0 ? vp.getChildAt(0) : (View) vp.getAdapter().instantiateItem(vp, 0);
		GridView gv = (GridView) page.findViewById(R.id.gridview);
		gv.performItemClick(null, index, index);
	}

	private static boolean hasExpression(TextView tv) {
		CharSequence t = tv.getText();
		return t.toString().contains("[微笑]") && t instanceof Spanned
				&& ((Spanned) t).getSpans(0, t.length(), ImageSpan.class).length > 0;
	}

	/** Taps an entry of the popup window shown last. */
	private void popup(int id) {
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String fetch(String url) throws Exception {
		InputStream in = new URL(UrlConfig.rewrite(url)).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	private DongtaiDetailActivity detail(RingRoutes.Post p) throws Exception {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DongtaiDetailActivity.class);
		i.putExtra("id", p.id);
		i.putExtra("rid", " 1 ");
		i.putExtra("type", "1");
		final DongtaiDetailActivity d = Robolectric.buildActivity(DongtaiDetailActivity.class, i).setup().get();
		waitFor(() -> ((TextView) d.findViewById(R.id.tv_time)) != null
				&& p.create_time.equals(((TextView) d.findViewById(R.id.tv_time)).getText().toString()));
		return d;
	}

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

	// ---- 1, 2: the tab, the square

	@Test
	public void lookTabSwitchesSquareAndCircles() throws Exception {
		MainActivity main = start(MainActivity.class);
		idle();
		assertNotNull(GuangChangFragment.instance);
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_publistiezi).getVisibility());
		click(main, R.id.bt_quanzi);
		idle();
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
		for (int i = 1; i <= 12; i++) {
			seed(ann, "1", "t" + i, "c" + i);
		}
		seed(ann, "6", "elsewhere", "x");
		MainActivity main = start(MainActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.prlv_content);
		ListView lv = ptr.getRefreshableView();
		waitRows(lv, 10);
		assertEquals("t12", ((TextView) row(lv, 0).findViewById(R.id.tv_tname)).getText().toString());
		row(lv, 9);
		pull(ptr, false);
		waitRows(lv, 12);
		assertEquals("t1", item(lv, 11).get("name"));

		RingRoutes.Post p13 = seed(ann, "1", "t13", "c13");
		top(lv);
		pull(ptr, true);
		waitFor(() -> rows(lv) > 0 && "t13".equals(item(lv, 0).get("name")));
		assertEquals(10, rows(lv));

		row(lv, 0).findViewById(R.id.rl_bg).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(com.obbero.xsbyb.look.DongtaiDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(p13.id, open.getStringExtra("id"));
		assertEquals("1", open.getStringExtra("type"));
	}

	// ---- 3: publishing from the square

	@Test
	public void publishFromTheSquareWithExpressionAndPictures() throws Exception {
		User ann = account("Ann", User.PATIENT);
		login(ann);
		MainActivity main = start(MainActivity.class);
		idle();
		click(main, R.id.iv_publistiezi);
		ShadowActivity.IntentForResult[] forPub = new ShadowActivity.IntentForResult[1];
		PublishTieziActivity pub = nextForResult(main, PublishTieziActivity.class, forPub);
		click(pub, R.id.ll_title_right);
		assertEquals("请输入贴子内容", toast());

		((EditText) pub.findViewById(R.id.et_name)).setText("求助帖");
		EditText content = (EditText) pub.findViewById(R.id.et_jianjie);
		content.setText("大家好");
		click(pub, R.id.iv_biaoqing);
		tapExpression(pub, 0);
		assertTrue(hasExpression(content));

		GridView grid = (GridView) pub.findViewById(R.id.mgv_content);
		grid.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(pub).getNextStartedActivityForResult();
		picture(new File(((Uri) camera.intent.getParcelableExtra("output")).getPath()));
		shadowOf(pub).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

		File album = picture(new File(pub.getExternalFilesDir(null), "album1.jpg"));
		MediaProvider.images.add(album.getPath());
		grid.performItemClick(null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult[] forAlbum = new ShadowActivity.IntentForResult[1];
		PhotoAlbumActivity albumScreen = nextForResult(pub, PhotoAlbumActivity.class, forAlbum);
		((GridView) albumScreen.findViewById(R.id.gv_photos)).performItemClick(null, 0, 0);
		click(albumScreen, R.id.ll_title_right);
		assertEquals(album.getPath(), shadowOf(albumScreen).getResultIntent().getStringArrayListExtra("data").get(0));
		shadowOf(pub).receiveResult(forAlbum[0].intent, Activity.RESULT_OK, shadowOf(albumScreen).getResultIntent());
		assertEquals(3, grid.getAdapter().getCount());

		click(pub, R.id.iv_more);
		((RadioButton) pub.findViewById(R.id.radioButton1)).setChecked(true);
		click(pub, R.id.ll_title_right);
		waitFor(() -> pub.isFinishing());
		RingRoutes.Post made = RingRoutes.data(server.store()).posts.get(0);
		assertEquals("1", made.rid);
		assertEquals("1", made.anonymity);
		assertEquals("大家好[微笑]", made.content);
		assertEquals(2, made.img.size());
		assertTrue(fetch(made.img.get(0)).length() > 0);

		shadowOf(main).receiveResult(forPub[0].intent, Activity.RESULT_OK, null);
		ListView lv = ((PullToRefreshListView) main.findViewById(R.id.prlv_content)).getRefreshableView();
		waitRows(lv, 1);
		View top = row(lv, 0);
		assertEquals("求助帖", ((TextView) top.findViewById(R.id.tv_tname)).getText().toString());
		assertEquals("匿名", ((TextView) top.findViewById(R.id.tv_name)).getText().toString());
		assertTrue(hasExpression((TextView) top.findViewById(R.id.tv_content)));
	}

	// ---- 4, 5: circles

	@Test
	public void circlesBannerRecommendedJoinMembersAndQuit() throws Exception {
		User bob = account("Bob", User.PATIENT), cat = account("Cat", User.FAMILY);
		RingRoutes.data(server.store()).rings.get("4").members.add(cat.uid);
		RingRoutes.Post story = seed(cat, "4", "抗癌故事", "坚持");
		login(bob);
		MainActivity main = start(MainActivity.class);
		click(main, R.id.bt_quanzi);
		click(main, R.id.bt_guangchang);
		click(main, R.id.bt_quanzi);
		ListView lv = ((PullToRefreshListView) main.findViewById(R.id.prlv_content)).getRefreshableView();
		waitRows(lv, 5);
		ViewPager banner = (ViewPager) main.findViewById(R.id.guidePages);
		assertEquals(4, banner.getAdapter().getCount());
		banner.setCurrentItem(2);
		idle();
		for (int i = 0; i < banner.getChildCount(); i++) {
			if (story.id.equals(banner.getChildAt(i).getTag())) {
				banner.getChildAt(i).performClick();
			}
		}
		assertEquals(story.id, shadowOf(main).getNextStartedActivity().getStringExtra("id"));

		click(main, R.id.iv_more);
		popup(R.id.tv_myquanzi);
		waitRows(lv, 0);
		HorizontalListView hlv = (HorizontalListView) main.findViewById(R.id.hlv);
		assertEquals(5, hlv.getAdapter().getCount());
		hlv.performItemClick(null, 2, 2);
		QuanziInfoActivity info = next(main, QuanziInfoActivity.class);
		waitFor(() -> "抗癌人物".equals(((TextView) info.findViewById(R.id.tv_name)).getText().toString()));
		assertEquals("1人", ((TextView) info.findViewById(R.id.tv_personnum)).getText().toString());
		click(info, R.id.btn_jiaru);
		waitFor(() -> info.findViewById(R.id.btn_exit).getVisibility() == View.VISIBLE);
		assertEquals(info.getString(R.string.caozuochenggong), toast());
		waitRows(lv, 1);
		assertEquals("抗癌人物", item(lv, 0).get("name"));

		click(info, R.id.ll_one);
		QuanziMemberActivity members = next(info, QuanziMemberActivity.class);
		ListView ml = (ListView) members.findViewById(R.id.prlv_content);
		waitRows(ml, 2);
		click(members, R.id.ll_title_right);
		assertEquals(members.getString(R.string.notnull), toast());
		((EditText) members.findViewById(R.id.et_content)).setText("Cat");
		click(members, R.id.ll_title_right);
		waitRows(ml, 1);
		ml.performItemClick(null, 0, 0);
		Intent profile = shadowOf(members).getNextStartedActivity();
		assertEquals(SickerInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(cat.uid, profile.getStringExtra("data"));

		click(info, R.id.btn_exit);
		waitFor(() -> info.findViewById(R.id.btn_jiaru).getVisibility() == View.VISIBLE);
		waitRows(lv, 0);
		assertFalse(RingRoutes.data(server.store()).rings.get("4").members.contains(bob.uid));
	}

	@Test
	public void circleDetailDigestAndPublishAfterThePreCheck() throws Exception {
		User bob = account("Bob", User.PATIENT), cat = account("Cat", User.FAMILY);
		RingRoutes.data(server.store()).rings.get("4").members.add(bob.uid);
		seed(cat, "4", "普通", "a");
		seed(cat, "4", "精华", "b").is_digest = "1";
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
		popup(R.id.tv_kjingpin);
		waitRows(lv, 1);
		assertEquals("精华", item(lv, 0).get("name"));
		click(qd, R.id.iv_more);
		popup(R.id.tv_kquanbu);
		waitRows(lv, 2);

		click(qd, R.id.iv_publistiezi);
		ShadowActivity.IntentForResult[] forPub = new ShadowActivity.IntentForResult[1];
		waitFor(() -> shadowOf(qd).peekNextStartedActivity() != null
				&& PublishTieziActivity.class.getName().equals(shadowOf(qd).peekNextStartedActivity().getComponent().getClassName()));
		PublishTieziActivity pub = nextForResult(qd, PublishTieziActivity.class, forPub);
		((EditText) pub.findViewById(R.id.et_jianjie)).setText("我也来说两句");
		click(pub, R.id.ll_title_right);
		waitFor(() -> pub.isFinishing());
		shadowOf(qd).receiveResult(forPub[0].intent, Activity.RESULT_OK, null);
		waitRows(lv, 3);
		assertEquals("我也来说两句", item(lv, 0).get("content"));

		Intent other = new Intent(qd, QuanziDetailActivity.class).putExtra("id", "5").putExtra("name", "抗癌饮食");
		QuanziDetailActivity notJoined = Robolectric.buildActivity(QuanziDetailActivity.class, other).setup().get();
		shadowOf(notJoined).clearNextStartedActivities();
		click(notJoined, R.id.iv_publistiezi);
		waitToast("请先加入该圈子");
		assertNull(shadowOf(notJoined).getNextStartedActivity());
	}
}
