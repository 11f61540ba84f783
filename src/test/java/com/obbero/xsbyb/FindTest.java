/*
 * Robolectric tests drive the 发现 tab of MainActivity and every screen it opens, using a local
 * server whose store the tests fill directly. Each test seeds users and posts, signs in through
 * LoginActivity or enters as a guest, and taps views by id. It then checks list rows, visibility,
 * toasts and the intents of the activities that were started. The helpers unwrap pull-to-refresh
 * views, count only data rows, and fake scrolls and drag gestures. Replies from the server arrive
 * asynchronously, so list checks wait with waitFor instead of asserting right after a click.
 */
package com.obbero.xsbyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.server.RingRoutes;
import com.obbero.server.User;
import com.obbero.utils.Constant;
import com.obbero.xsbyb.contact.DoctorInfoActivity;
import com.obbero.xsbyb.find.AiXinTangActivity;
import com.obbero.xsbyb.find.ApplyAiXinTangActivity;
import com.obbero.xsbyb.find.DoctorActivity;
import com.obbero.xsbyb.find.FindFragment;
import com.obbero.xsbyb.find.MeetingActivity;
import com.obbero.xsbyb.find.MeetingDetailActivity;
import com.obbero.xsbyb.find.SearchActivity;
import com.obbero.xsbyb.find.SearchDoctorActivity;
import com.obbero.xsbyb.find.XianAiXinActivity;
import com.obbero.xsbyb.find.ZhiXunBaikeActivity;
import com.obbero.xsbyb.find.ZiXunDetailActivity;
import com.obbero.xsbyb.jiahao.SearchSameActivity;
import com.obbero.xsbyb.login.LoginActivity;
import com.obbero.xsbyb.look.DongtaiDetailActivity;
import com.obbero.xsbyb.look.PublishTieziActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Map;

/** The 发现 tab: 爱心堂, 资讯百科, 相似病友搜索 and 医生汇 with its search, meetings and forms. */
public class FindTest extends AppTestCase {

	// ---- helpers

	private User user(String phone, String role, String name) {
		// Every seeded user gets the password "pw" and the given role. The returned object is the
		// one that find() later types into the login form.
		User u = server.store().addUser(phone, "pw", role);
		u.username = name;
		return u;
	}

	/** Signs in (or, without a user, enters as a guest) and opens the 发现 tab. */
	private MainActivity find(User u) throws Exception {
		// A guest gets MainActivity started directly. A user goes through the real login form, and
		// next() then picks up the MainActivity that the login started.
		MainActivity main;
		if (u == null) {
			main = start(MainActivity.class);
		} else {
			LoginActivity login = start(LoginActivity.class);
			((EditText) login.findViewById(R.id.et_username)).setText(u.phone);
			((EditText) login.findViewById(R.id.et_inputpassword)).setText(u.password);
			click(login, R.id.btn_login);
			main = next(login, MainActivity.class);
		}
		click(main, R.id.tv_tab_find);
		// The check passes if either the fragment sits in main_content or the rl_one entry can be
		// found.
		assertTrue(main.getFM().findFragmentById(R.id.main_content) instanceof FindFragment
				|| main.findViewById(R.id.rl_one) != null);
		return main;
	}

	/** A post of user u in circle rid, as published earlier. */
	private RingRoutes.Post post(User u, String rid, String name, String... img) {
		// Builds a post directly in the store, skipping the publish screen, so a test can lay out
		// a circle's content before any screen loads it. It has no voice, no frequency and is not
		// anonymous.
		RingRoutes.Post p = new RingRoutes.Post();
		p.id = server.store().newId("post");
		p.rid = rid;
		p.uid = u.uid;
		p.name = name;
		p.content = name + "的内容";
		p.voice = "";
		p.frequency = "";
		p.anonymity = "0";
		p.create_time = "2026-01-01 10:00";
		for (String i : img) p.img.add(i);
		// The add is done under the store's lock, so it cannot interleave with other code that
		// locks the same store. Posts are appended in call order, and the screens list them newest
		// first: of 爱心1..爱心12, 爱心12 comes first.
		synchronized (server.store()) {
			RingRoutes.data(server.store()).posts.add(p);
		}
		return p;
	}

	private static ListView list(View ptr) {
		return ((PullToRefreshListView) ptr).getRefreshableView();
	}

	/** The list of the tab shown in a container of fragments. */
	private static ListView shownList(Activity a, int container) {
		// The container holds one child view per column. The first visible child that has a
		// prlv_content is taken. If none is visible the result is null, which count() turns into
		// -1.
		ViewGroup tabs = (ViewGroup) a.findViewById(container);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			if (tab.getVisibility() == View.VISIBLE && tab.findViewById(R.id.prlv_content) != null) {
				return list(tab.findViewById(R.id.prlv_content));
			}
		}
		return null;
	}

	/**
	 * Gives -1 while the list or its adapter is missing, so waiting for 0 rows cannot pass before
	 * the adapter exists. Otherwise header and footer rows are left out. Example: 12 adapter items
	 * with 1 header and 0 footers give 11.
	 */
	private static int count(ListView lv) {
		return lv == null || lv.getAdapter() == null ? -1
				: lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@SuppressWarnings("unchecked")
	private static String name(ListView lv, int i) {
		// i is a data-row index, so the header count is added before the lookup. Each item must be
		// a Map; a missing "name" key gives the string "null".
		return String.valueOf(((Map<String, Object>) lv.getItemAtPosition(i + lv.getHeaderViewsCount())).get("name"));
	}

	private static View row(ListView lv, int i) {
		// Builds a fresh view for data row i with no recycled view. Clicking its children runs the
		// adapter's own listeners, even though the view is not attached to the list.
		int p = i + lv.getHeaderViewsCount();
		return lv.getAdapter().getView(p, null, lv);
	}

	private static void tapRow(ListView lv, int position) {
		// Unlike row() and name(), position is a raw adapter position that counts header rows. It
		// goes through the list's item-click listener. Idling the main looper afterwards runs work
		// the click posted, such as starting an activity.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the list to its first (0) or last row. */
	private static void scroll(ListView lv, int position) {
		// Only the direction matters: 0 scrolls up and any other value scrolls down. The walk is
		// capped at 50 steps of 200 px, so it ends even if the list keeps growing.
		for (int i = 0; i < 50 && (position == 0 ? lv.canScrollList(-1) : lv.canScrollList(1)); i++) {
			lv.scrollListBy(position == 0 ? -200 : 200);
		}
	}

	/** A finger pulling the list down (dy > 0) or up (dy < 0). */
	private static void pull(View ptr, int dy) {
		// A pull down starts at y=10 and a pull up at y=400, so the finger stays on the view. For
		// example, dy=-200 moves from 400 to 200. All events are at x=10 and 50 ms apart.
		long t = SystemClock.uptimeMillis();
		int from = dy > 0 ? 10 : 400;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, from + dy, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, from + dy, 0));
	}

	private Intent started(Activity a, Class<?> cls) throws Exception {
		// The one-element array lets the lambda hand out the intent. getNextStartedActivity
		// consumes what it returns, so each call checks the next started activity in order.
		final Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), i[0].getComponent().getClassName());
		return i[0];
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField only sees fields declared on the object's own class, not those it
		// inherits.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	// ---- the tab

	@Test
	public void tabShowsItsEntriesAndSimilarPatientsOnlyToPatientsAndFamily() throws Exception {
		// A family member sees all four entries, and each must start its own screen in this order.
		MainActivity main = find(user("13600000001", User.FAMILY, "家属"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_three).getVisibility());
		int[] entries = { R.id.rl_one, R.id.rl_two, R.id.rl_three, R.id.rl_four };
		Class<?>[] screens = { AiXinTangActivity.class, ZhiXunBaikeActivity.class, SearchSameActivity.class,
				DoctorActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(main, entries[i]);
			started(main, screens[i]);
		}

		// The user is signed out first, so the next find() logs in from scratch.
		MyApplication.getInstance().getUserinfobean().clearUserInfo(main);
		main = find(user("13600000002", User.DOCTOR, "医生"));
		assertEquals(View.GONE, main.findViewById(R.id.rl_three).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.imageView6).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_four).getVisibility());

		MyApplication.getInstance().getUserinfobean().clearUserInfo(main);
		main = find(null);
		assertEquals(View.GONE, main.findViewById(R.id.rl_three).getVisibility());
	}

	// ---- 爱心堂

	@Test
	public void loveHallListsCircleSixPagesPublishesAndOpensAPost() throws Exception {
		User author = user("13600000011", User.PATIENT, "作者");
		// Twelve posts go into circle 6 and one into circle 2. The circle 2 post must never appear
		// in the hall.
		for (int i = 1; i <= 12; i++) post(author, "6", "爱心" + i);
		post(author, "2", "资讯");
		MainActivity main = find(user("13600000012", User.PATIENT, "读者"));
		click(main, R.id.rl_one);
		final AiXinTangActivity hall = next(main, AiXinTangActivity.class);
		final View ptr = hall.findViewById(R.id.prlv_content);
		final ListView lv = list(ptr);
		// The first page holds 10 rows, newest first.
		waitFor(() -> count(lv) == 10);
		assertEquals("爱心12", name(lv, 0));

		scroll(lv, lv.getCount() - 1);
		// Pulling up at the bottom fetches the second page and appends the 2 older posts, which
		// gives 12 rows with 爱心1 last at index 11.
		pull(ptr, -200);
		waitFor(() -> count(lv) == 12);
		assertEquals("爱心1", name(lv, 11));
		scroll(lv, 0);
		// Pulling down at the top reloads only the first page, so the count falls back to 10.
		pull(ptr, 200);
		lv.scrollListBy(300); // scrolled on while the reload is on its way
		// The wait also needs refreshing to have ended, so a reload still in flight cannot pass
		// the check.
		waitFor(() -> count(lv) == 10 && !((PullToRefreshListView) ptr).isRefreshing());

		// publish into circle 6; the list reloads with the new post first
		click(hall, R.id.iv_xiananxin);
		// Publishing is started for a result and gets the circle id through the "data" extra.
		ShadowActivity.IntentForResult asked = shadowOf(hall).getNextStartedActivityForResult();
		assertEquals(PublishTieziActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals("6", asked.intent.getStringExtra("data"));
		PublishTieziActivity publish = Robolectric.buildActivity(PublishTieziActivity.class, asked.intent).setup().get();
		((EditText) publish.findViewById(R.id.et_jianjie)).setText("一起加油");
		click(publish, R.id.ll_title_right);
		waitFor(() -> publish.isFinishing());
		// The 13 seeded posts fill indexes 0 to 12, so the published one is at index 13.
		RingRoutes.Post last = RingRoutes.data(server.store()).posts.get(13);
		assertEquals("6", last.rid);
		assertEquals("一起加油", last.content);
		// The publish activity was built apart from the hall, so its result is handed back by hand
		// to trigger the reload.
		shadowOf(hall).receiveResult(asked.intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		// Position 1 is read without adding the header count. After the reload the new post must
		// sit there.
		waitFor(() -> count(lv) == 10 && last.id.equals(String.valueOf(((Map<?, ?>) lv.getItemAtPosition(1)).get("id"))));

		// Data row 1 is now 爱心12, the newest seeded post. Its detail intent carries circle 6, type
		// "1" and an id the store can find.
		row(lv, 1).findViewById(R.id.rl_bg).performClick();
		Intent detail = started(hall, DongtaiDetailActivity.class);
		assertEquals("爱心12", name(lv, 1));
		assertEquals("6", detail.getStringExtra("rid"));
		assertEquals("1", detail.getStringExtra("type"));
		assertNotNull(RingRoutes.post(server.store(), detail.getStringExtra("id")));
	}

	@Test
	public void loveHallPublishNeedsALogin() throws Exception {
		// A guest pressing publish gets a toast, and no screen is started.
		MainActivity main = find(null);
		click(main, R.id.rl_one);
		AiXinTangActivity hall = next(main, AiXinTangActivity.class);
		click(hall, R.id.iv_xiananxin);
		assertEquals("请先登录", toast());
		assertEquals(null, shadowOf(hall).getNextStartedActivity());
		click(hall, R.id.iv_back);
		assertTrue(hall.isFinishing());
	}

	// ---- 资讯百科

	@Test
	public void knowledgeColumnsShowTheirBannerAndListSwitchSearchAndOpen() throws Exception {
		User author = user("13600000021", User.PATIENT, "作者");
		post(author, "2", "新药上市");
		post(author, "2", "新药进展");
		post(author, "3", "认识胃癌");
		RingRoutes.Post pic = post(author, "3", "认识肺癌", server.base() + "/upload/x.png");
		post(author, "5", "吃什么");
		MainActivity main = find(user("13600000022", User.PUBLIC, "公众"));
		click(main, R.id.rl_two);
		final ZhiXunBaikeActivity wiki = next(main, ZhiXunBaikeActivity.class);
		// The first column lists circle 2, newest first.
		waitFor(() -> count(shownList(wiki, R.id.small_content)) == 2);
		ListView lv = shownList(wiki, R.id.small_content);
		assertEquals("新药进展", name(lv, 0));

		// the banner: the newest post of each column that has posts, its picture when it has one
		final ViewPager banner = (ViewPager) wiki.findViewById(R.id.guidePages);
		// There are three banner pages, one for each of circles 2, 3 and 5, the only ones with
		// posts.
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
		// The banner height is 160 dp converted to pixels with the screen density.
		assertEquals((int) (160 * wiki.getResources().getDisplayMetrics().density), banner.getHeight());
		@SuppressWarnings("unchecked")
		java.util.List<View> pages = (java.util.List<View>) field(field(banner, "mAdapter"), "mListViews");
		pages.get(1).performClick();
		Intent detail = started(wiki, DongtaiDetailActivity.class);
		assertEquals(pic.id, detail.getStringExtra("id"));
		// The advert endpoint is read raw, and its JSON must carry the picture URL of that post.
		String adverts = new java.util.Scanner(new java.net.URL(server.base() + "/index.php?r=default/ring/zxbk_advert")
				.openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(adverts.contains("\"img\":\"" + pic.img.get(0) + "\""));

		// switch to 癌症科普: its own list; a row opens with its own circle
		click(wiki, R.id.rl_tuijianqianzi);
		assertEquals(View.VISIBLE, wiki.findViewById(R.id.iv_orangetwo).getVisibility());
		assertEquals(View.INVISIBLE, wiki.findViewById(R.id.iv_orangeone).getVisibility());
		waitFor(() -> count(shownList(wiki, R.id.small_content)) == 2);
		lv = shownList(wiki, R.id.small_content);
		assertEquals("认识肺癌", name(lv, 0));
		row(lv, 0).findViewById(R.id.rl_bg).performClick();
		detail = started(wiki, DongtaiDetailActivity.class);
		assertEquals(pic.id, detail.getStringExtra("id"));
		assertEquals("3", detail.getStringExtra("rid"));
		// A raw item tap goes through the list's click listener. It opens ZiXunDetailActivity with
		// a fixed URL instead of a post detail.
		tapRow(lv, 1);
		assertEquals(Constant.IV_DATAFIVE, started(wiki, ZiXunDetailActivity.class).getStringExtra(Constant.URL));

		// The third column holds circle 5's single post. The fourth column waits for 0 rows, not
		// -1, so its adapter must exist.
		click(wiki, R.id.rl_shenqingqianzi);
		waitFor(() -> count(shownList(wiki, R.id.small_content)) == 1);
		assertEquals("吃什么", name(shownList(wiki, R.id.small_content), 0));
		click(wiki, R.id.rl_fenleisearch);
		waitFor(() -> count(shownList(wiki, R.id.small_content)) == 0);

		// search in the current column (抗癌人物 has nothing, 癌症科普 has the two)
		click(wiki, R.id.rl_tuijianqianzi);
		// Search receives the circle of the column shown at the time, here "3".
		click(wiki, R.id.ll_title_right);
		Intent search = started(wiki, SearchActivity.class);
		assertEquals("3", search.getStringExtra("rid"));
		final SearchActivity found = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
		((EditText) found.findViewById(R.id.et_content)).setText("胃癌");
		final ListView results = list(found.findViewById(R.id.prlv_content));
		waitFor(() -> count(results) == 1);
		assertEquals("认识胃癌", name(results, 0));
		row(results, 0).findViewById(R.id.rl_bg).performClick();
		// Data row 0 and raw position 1 must be the same item.
		assertEquals(String.valueOf(((Map<?, ?>) results.getItemAtPosition(1)).get("id")),
				started(found, DongtaiDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void knowledgeColumnAsksAgainForAFailedPageAndScrollsDuringAReload() throws Exception {
		User author = user("13600000041", User.PATIENT, "作者");
		for (int i = 1; i <= 12; i++) post(author, "3", "科普" + i);
		MainActivity main = find(null);
		click(main, R.id.rl_two);
		ZhiXunBaikeActivity wiki = next(main, ZhiXunBaikeActivity.class);
		click(wiki, R.id.rl_tuijianqianzi);
		waitFor(() -> count(shownList(wiki, R.id.small_content)) == 10);
		ListView lv = shownList(wiki, R.id.small_content);
		PullToRefreshListView ptr = (PullToRefreshListView) lv.getParent();
		scroll(lv, lv.getCount() - 1);
		// The property points requests at a port nothing listens on, so fetching the second page
		// fails. Refreshing must still end.
		System.setProperty("xsbyb.server", "http://127.0.0.1:1"); // the network is away
		pull(ptr, -200);
		waitFor(() -> !ptr.isRefreshing());
		System.setProperty("xsbyb.server", server.base());
		// With the server back, pulling again must fetch the same page, which brings the rows to
		// 12.
		scroll(lv, lv.getCount() - 1);
		pull(ptr, -200);
		waitFor(() -> count(lv) == 12);
		assertEquals("科普1", name(lv, 11));

		scroll(lv, 0);
		pull(ptr, 200);
		lv.scrollListBy(300); // scrolled on while the reload is on its way
		waitFor(() -> count(lv) == 10 && !ptr.isRefreshing());
	}

	@Test
	public void searchShowsTheRowsOfTheLastTextTypedOnly() throws Exception {
		User author = user("13600000051", User.PATIENT, "作者");
		post(author, "3", "胃痛");
		post(author, "3", "胃癌饮食");
		post(author, "3", "胃癌复查");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("rid", "3"))
				.setup().get();
		// The counter rises once per finished request through the request queue's listener, so the
		// wait knows both searches were answered.
		int[] answered = { 0 };
		MyApplication.getRequestQueue(search).addRequestFinishedListener(r -> answered[0]++);
		EditText text = (EditText) search.findViewById(R.id.et_content);
		text.setText("胃");
		text.setText("胃癌"); // typed on before the first reply came
		// Of the three posts, only the two holding 胃癌 may be shown, newest first. Rows from the
		// reply to the first text must not remain.
		waitFor(() -> answered[0] == 2);
		ListView lv = list(search.findViewById(R.id.prlv_content));
		assertEquals(2, count(lv));
		assertEquals("胃癌复查", name(lv, 0));
	}

	// ---- a turned screen (the activity made anew from its saved state)

	@Test
	public void findTabAndKnowledgeColumnsWorkOnceTurned() throws Exception {
		post(user("13600000061", User.PATIENT, "作者"), "2", "新药上市");
		// A guest home screen is recreated after switching to 发现, as happens when the screen
		// turns. The doctor-only and guest rules must still hide rl_three.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		click(home.get(), R.id.tv_tab_find);
		home.get().recreate();
		shadowOf(Looper.getMainLooper()).idle();
		MainActivity main = home.get();
		assertEquals(View.GONE, main.findViewById(R.id.rl_three).getVisibility());
		click(main, R.id.rl_two);
		ActivityController<ZhiXunBaikeActivity> wiki = Robolectric.buildActivity(ZhiXunBaikeActivity.class,
				started(main, ZhiXunBaikeActivity.class)).setup();
		click(wiki.get(), R.id.rl_tuijianqianzi);
		// After recreation exactly one column may be visible, and its list must load the one post
		// seeded in circle 2.
		wiki.get().recreate();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup tabs = (ViewGroup) wiki.get().findViewById(R.id.small_content);
		int shown = 0;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			shown += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, shown);
		waitFor(() -> count(shownList(wiki.get(), R.id.small_content)) == 1);
	}

	// ---- 医生汇, meetings, 献爱心, 申请 (no server calls)

	@Test
	public void doctorsMeetingsAndFormsOpenSwitchAndGoWhereTheirCodeGoes() throws Exception {
		// These screens fill their lists without the server, so no waits are needed.
		MainActivity main = find(user("13600000031", User.PATIENT, "病人"));
		click(main, R.id.rl_four);
		DoctorActivity doctors = next(main, DoctorActivity.class);
		ListView all = list(doctors.findViewById(R.id.prlv_content));
		ListView followed = list(doctors.findViewById(R.id.prlv_content2));
		assertEquals("查找", ((TextView) doctors.findViewById(R.id.tv_title_right)).getText().toString());
		click(doctors, R.id.ll_title_right);
		// The search screen is kept open and checked near the end of the test.
		SearchDoctorActivity search = next(doctors, SearchDoctorActivity.class);
		tapRow(all, 1);
		started(doctors, DoctorInfoActivity.class);

		// The second tab changes the title action to 发布 and swaps the visible list.
		click(doctors, R.id.rl_two);
		assertEquals("发布", ((TextView) doctors.findViewById(R.id.tv_title_right)).getText().toString());
		assertEquals(View.GONE, doctors.findViewById(R.id.prlv_content).getVisibility());
		assertEquals(View.VISIBLE, doctors.findViewById(R.id.prlv_content2).getVisibility());
		assertEquals(View.VISIBLE, doctors.findViewById(R.id.iv_orangetwo).getVisibility());
		click(doctors, R.id.ll_title_right);
		started(doctors, PublishTieziActivity.class);
		// Tapping a meeting opens its detail. Applying with a reason finishes that screen.
		tapRow(followed, 1);
		MeetingDetailActivity detail = next(doctors, MeetingDetailActivity.class);
		((EditText) detail.findViewById(R.id.et_applyreason)).setText("想参加");
		click(detail, R.id.btn_apply);
		assertTrue(detail.isFinishing());
		click(doctors, R.id.rl_one);
		assertEquals("查找", ((TextView) doctors.findViewById(R.id.tv_title_right)).getText().toString());

		ListView doctorsFound = list(search.findViewById(R.id.prlv_content));
		// Raw position 0 starts nothing, while position 2 opens ZiXunDetailActivity with the fixed
		// URL.
		tapRow(doctorsFound, 0);
		assertEquals(null, shadowOf(search).getNextStartedActivity());
		tapRow(doctorsFound, 2);
		assertEquals(Constant.IV_DATAFIVE, started(search, ZiXunDetailActivity.class).getStringExtra(Constant.URL));
		click(search, R.id.tv_finish);
		assertTrue(search.isFinishing());

		MeetingActivity meetings = start(MeetingActivity.class);
		TextView city = (TextView) meetings.findViewById(R.id.tv_title_right);
		assertEquals("北京", city.getText().toString());
		city.performClick();
		// The city popup is reached through the private field pw. Choosing position 2 sets 上海 and
		// closes the popup.
		PopupWindow pw = (PopupWindow) field(meetings, "pw");
		assertTrue(pw.isShowing());
		tapRow((ListView) pw.getContentView().findViewById(R.id.lv_citys), 2);
		assertEquals("上海", city.getText().toString());
		assertFalse(pw.isShowing());
		tapRow(list(meetings.findViewById(R.id.prlv_content)), 3);
		started(meetings, MeetingDetailActivity.class);

		// With radioButton2 checked, submitting stores 公益组织 as the type and finishes the screen.
		XianAiXinActivity love = start(XianAiXinActivity.class);
		((EditText) love.findViewById(R.id.et_aixinneirong)).setText("陪护");
		((RadioButton) love.findViewById(R.id.radioButton2)).setChecked(true);
		click(love, R.id.ll_title_right);
		assertTrue(love.isFinishing());
		assertEquals("公益组织", field(love, "aixintype"));

		ApplyAiXinTangActivity apply = start(ApplyAiXinTangActivity.class);
		// The form finishes even when nothing has been filled in.
		click(apply, R.id.btn_complete);
		assertTrue(apply.isFinishing());
	}
}
