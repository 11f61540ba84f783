/*
 * Exercises the doctor and patient profile screens: reached from a post's author, they list that
 * author's posts with paging and carry friend, relate and follow buttons. Treatment records are
 * shown only to friends, the record and contrast pages are checked, and chat is opened from a
 * profile. Posts here are created through the server's own HTTP publishing route with call(), and
 * each id is read back from the author's send list. Relations such as an accepted friendship are
 * added straight into the store, and a profile is rebuilt afterwards to pick them up. Own
 * touch-driven pull and view-building row helpers let lists be read without scrolling.
 */
package com.obbero.xsbyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.bean.BingChengBean;
import com.obbero.bean.DataBean;
import com.obbero.server.CourseRoutes;
import com.obbero.server.FriendRoutes;
import com.obbero.server.User;
import com.obbero.utils.Constant;
import com.obbero.xsbyb.contact.ChatFragment;
import com.obbero.xsbyb.contact.DoctorInfoActivity;
import com.obbero.xsbyb.contact.SickerInfoActivity;
import com.obbero.xsbyb.jiahao.TwoItemActivity;
import com.obbero.xsbyb.login.LoginActivity;
import com.obbero.xsbyb.look.DongtaiDetailActivity;
import com.obbero.xsbyb.mine.MyZenLiaoJILuInfoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** The profile screens (DoctorInfoActivity, SickerInfoActivity) and what they open. */
public class ProfileTest extends AppTestCase {

	// ---- helpers

	private User account(String name, String role) {
		// "139" plus 10000000 plus the user count gives each account its own number.
		User u = server.store().addUser("139" + (10000000 + server.store().users().size()), "pw", role);
		u.username = name;
		server.store().newToken(u);
		return u;
	}

	/** Logs the app in as u, as the login screen leaves it. */
	private void login(User u) {
		com.obbero.bean.UserInfoBean b = MyApplication.getInstance().getUserinfobean();
		b.setUser_id(u.uid);
		b.setToken(u.token);
		b.setType(u.role);
		b.setHx_account(u.hx_account);
		b.setUserName(u.username);
		b.setLogon(true);
	}

	/** Calls a route of the stand-in server over HTTP; a reply that is not JSON comes back as {"html":text}. */
	private JSONObject call(String route, String... kv) throws Exception {
		StringBuilder q = new StringBuilder("r=default/" + route);
		// Appends key-value pairs with URL-encoded values; an odd trailing key is skipped by the i
		// + 1 < length test. For example, call("a", "k", "x y") queries r=default/a&k=x+y.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		String text = fetch(server.base() + "/index.php?" + q);
		// Any body not starting with "{" is wrapped under "html", so callers always get a
		// JSONObject back.
		return text.startsWith("{") ? new JSONObject(text) : new JSONObject().put("html", text);
	}

	private static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Unlike LookTest's fetch, the URL is not rewritten here; callers that need it call
		// UrlConfig.rewrite first.
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read returns 0 or -1, then decodes the whole body as UTF-8.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/** A post of u in the square, through the server's own publishing route. */
	private String post(User u, String title, String anonymity) throws Exception {
		// Publishes to circle "1" and requires state "1".
		JSONObject r = call("ring/ring_invitation_send", "rid", "1", "uid", u.uid, "token", u.token, "name", title,
				"content", title + "的内容", "uname", u.username, "img", "", "voice", "", "frequency", "",
				"anonymity", anonymity);
		assertEquals(r.toString(), "1", r.optString("state"));
		// Asks for page 1 with one item of the author's sends. The newest comes first, so the id
		// returned belongs to the post just made.
		JSONArray mine = call("my/my_send", "uid", u.uid, "token", u.token, "did", u.uid, "num", "1", "page", "1")
				.getJSONArray("my_send");
		return mine.getJSONObject(0).getString("id");
	}

	/** The post's detail screen, then a tap on its author: the profile screen that opens. */
	private <T extends Activity> T fromPost(String postId, Class<T> profile) throws Exception {
		Intent i = new Intent(MyApplication.getInstance(), DongtaiDetailActivity.class);
		i.putExtra("id", postId);
		i.putExtra("rid", "1");
		i.putExtra("type", "1");
		final DongtaiDetailActivity detail = Robolectric.buildActivity(DongtaiDetailActivity.class, i).setup().get();
		// The detail has loaded once its title view is non-empty; only then does the avatar tap
		// lead to the author's profile.
		waitFor(() -> detail.findViewById(R.id.tv_tname) != null && !"".equals(text(detail, R.id.tv_tname)));
		click(detail, R.id.riv_photo);
		return next(detail, profile);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(toast()));
	}

	/** Pulls the list down (refresh) or, scrolled to its end, up (more). */
	private void pull(PullToRefreshListView p, boolean down) {
		ListView lv = p.getRefreshableView();
		shadowOf(Looper.getMainLooper()).idle();
		// Three touch events at x = 5 run along y: 10 to 400 pulls down to refresh, and 400 to 10
		// pulls up for more. The times are 10 ms apart, with idle before so layout is done and
		// idle after so the handlers run.
		long t = SystemClock.uptimeMillis();
		float from = down ? 10 : 400, to = down ? 400 : 10;
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, from, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5, to, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, to, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Rows of the list (the stand-in's header and footer and the screen's own headers left out). */
	private static int rows(PullToRefreshListView p) {
		ListView lv = p.getRefreshableView();
		// Same count as LookTest's rows, but read from the list's getCount().
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The row view of a list item, laid out by the list. */
	private static View row(ListView lv, int item) {
		// Builds a fresh view with a null convertView instead of taking an on-screen child, so
		// rows off screen can be read and clicked too.
		return lv.getAdapter().getView(item + lv.getHeaderViewsCount(), null, lv);
	}

	// ---- tests

	@Test
	@Config(qualifiers = "h2000dp")
	public void doctorProfileFromPostListsPostsWithPaging() throws Exception {
		// The doctor has hospital and department set and 13 posts, the last id kept for checking
		// the tap.
		User doctor = account("王医生", User.DOCTOR);
		doctor.hospital = "人民医院";
		doctor.clazz = "肿瘤科";
		for (int i = 1; i <= 12; i++) {
			post(doctor, "帖子" + i, "0");
		}
		String last = post(doctor, "帖子13", "0");
		User me = account("小李", User.PATIENT);
		login(me);

		final DoctorInfoActivity info = fromPost(last, DoctorInfoActivity.class);
		final PullToRefreshListView list = (PullToRefreshListView) info.findViewById(R.id.prlv_content);
		// The first page holds 10 posts, and the name check ensures the header data has loaded
		// too. The level text and the combined hospital and department line are checked below.
		waitFor(() -> rows(list) == 10 && !"".equals(text(info, R.id.tv_name)));
		assertEquals("王医生", text(info, R.id.tv_name));
		assertEquals("二级爱心", text(info, R.id.tv_level));
		assertEquals("人民医院 肿瘤科", text(info, R.id.tv_hospital));
		assertEquals(View.VISIBLE, info.findViewById(R.id.ll_two).getVisibility());

		// Pulling up loads the last three; pulling down replaces everything with the first page
		// and ends the refresh.
		pull(list, false);
		waitFor(() -> rows(list) == 13);
		pull(list, true);
		waitFor(() -> rows(list) == 10 && !list.isRefreshing());

		// rows are newest first; a tap opens the post
		ListView lv = list.getRefreshableView();
		View first = row(lv, 0);
		assertEquals("帖子13", text(first, R.id.tv_name));
		first.findViewById(R.id.rl_bg).performClick();
		Intent opened = shadowOf(info).getNextStartedActivity();
		assertEquals(DongtaiDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(last, opened.getStringExtra("id"));
		assertEquals("1", opened.getStringExtra("rid"));
	}

	@Test
	public void patientProfileFromPostListsThePatientsPosts() throws Exception {
		// Of three posts, the anonymous one is left out of the profile, so two rows show, newest
		// first.
		User patient = account("老张", User.PATIENT);
		post(patient, "我的第一帖[微笑]", "0");
		post(patient, "匿名的一帖", "1");
		String p = post(patient, "我的第三帖", "0");
		login(account("小李", User.FAMILY));

		final SickerInfoActivity info = fromPost(p, SickerInfoActivity.class);
		waitFor(() -> "老张".equals(text(info, R.id.tv_name)));
		assertEquals("一级胡杨树", text(info, R.id.tv_level));
		final PullToRefreshListView list = (PullToRefreshListView) info.findViewById(R.id.prlv_content);
		waitFor(() -> rows(list) == 2);
		assertEquals("我的第三帖", text(row(list.getRefreshableView(), 0), R.id.tv_name));
		View first = row(list.getRefreshableView(), 1);
		assertEquals("我的第一帖[微笑]", text(first, R.id.tv_name));
		CharSequence content = ((TextView) first.findViewById(R.id.tv_content)).getText();
		// The title keeps the expression tag as text, while the content turns it into one
		// ImageSpan.
		assertEquals(1, ((android.text.Spanned) content).getSpans(0, content.length(), android.text.style.ImageSpan.class).length);
		assertEquals(View.VISIBLE, info.findViewById(R.id.iv_orangeone).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.bt_comparebl).getVisibility());
	}

	private SickerInfoActivity sicker(User who) throws Exception {
		// The profile takes the user's uid as "data" and counts as loaded once the name shows.
		Intent i = new Intent(MyApplication.getInstance(), SickerInfoActivity.class);
		i.putExtra("data", who.uid);
		final SickerInfoActivity info = Robolectric.buildActivity(SickerInfoActivity.class, i).setup().get();
		waitFor(() -> who.username.equals(text(info, R.id.tv_name)));
		return info;
	}

	private DoctorInfoActivity doctorInfo(User who) throws Exception {
		Intent i = new Intent(MyApplication.getInstance(), DoctorInfoActivity.class);
		i.putExtra("data", who.uid);
		final DoctorInfoActivity info = Robolectric.buildActivity(DoctorInfoActivity.class, i).setup().get();
		waitFor(() -> who.username.equals(text(info, R.id.tv_name)));
		return info;
	}

	@Test
	public void addAndDeleteFriendFollowAndUnfollow() throws Exception {
		User patient = account("老张", User.PATIENT);
		User me = account("小李", User.PATIENT);
		login(me);
		SickerInfoActivity info = sicker(patient);
		assertEquals("加好友", text(info, R.id.bt_add));
		assertEquals("加关注", text(info, R.id.bt_addguanzhu));

		// Requesting a friend shows the sent toast but leaves the button unchanged. The request
		// has type "1", and its inform goes to the patient with the request's sid as id.
		click(info, R.id.bt_add);
		waitForToast("已发送");
		assertEquals("加好友", text(info, R.id.bt_add));
		Map<String, String> request = FriendRoutes.requests(server.store()).get(0);
		assertEquals("1", request.get("type"));
		assertEquals(me.uid, request.get("from"));
		Map<String, String> inform = server.store().informs.get(0);
		assertEquals(patient.uid, inform.get("to"));
		assertEquals("1", inform.get("type"));
		assertEquals(request.get("sid"), inform.get("id"));

		// Adding the friendship in the store and rebuilding the profile turns the button into
		// delete. Deleting removes the pair and restores the add text.
		server.store().friends.add(me.uid, patient.uid); // accepted in 联系 (friend/post_check)
		info = sicker(patient);
		assertEquals("删除好友", text(info, R.id.bt_add));
		click(info, R.id.bt_add);
		waitForToast("取消成功");
		assertEquals("加好友", text(info, R.id.bt_add));
		assertFalse(server.store().friends.has(me.uid, patient.uid));

		// Follow toggles the button text and the store's follow, and a follow sends an inform of
		// type "3".
		click(info, R.id.bt_addguanzhu);
		final SickerInfoActivity shown = info;
		waitFor(() -> "取消关注".equals(text(shown, R.id.bt_addguanzhu)));
		assertTrue(FriendRoutes.follows(server.store(), me.uid, patient.uid));
		assertEquals("3", server.store().informs.get(1).get("type"));
		click(info, R.id.bt_addguanzhu);
		waitFor(() -> "加关注".equals(text(shown, R.id.bt_addguanzhu)));
		assertFalse(FriendRoutes.follows(server.store(), me.uid, patient.uid));
	}

	@Test
	public void doctorAndPatientRelateInsteadOfFriends() throws Exception {
		// Between a doctor and a patient, the button relates instead of befriending: request and
		// inform are both type "2", and cancelling removes the store's relate pair.
		User doctor = account("王医生", User.DOCTOR);
		User patient = account("老张", User.PATIENT);
		login(patient);
		DoctorInfoActivity info = doctorInfo(doctor);
		assertEquals("加关联", text(info, R.id.bt_add));
		click(info, R.id.bt_add);
		waitForToast("已发送");
		assertEquals("2", FriendRoutes.requests(server.store()).get(0).get("type"));
		assertEquals("2", server.store().informs.get(0).get("type"));

		server.store().relates.add(doctor.uid, patient.uid);
		info = doctorInfo(doctor);
		assertEquals("取消关联", text(info, R.id.bt_add));
		click(info, R.id.bt_add);
		waitForToast("取消成功");
		assertEquals("加关联", text(info, R.id.bt_add));
		assertFalse(server.store().relates.has(doctor.uid, patient.uid));
	}

	private void records(User u) {
		// Four records over two days. Category "1" holds plain fields and a comma list, "5" holds
		// two comma-separated image URLs, and "4" holds lab values; values keep their padded
		// units.
		CourseRoutes.addRecord(server.store(), u.uid, "2026-3-9", "1",
				"{\"gender\":\"男\",\"height\":\"172    cm\",\"family_history_multi\":\"肺癌,胃癌,\"}");
		CourseRoutes.addRecord(server.store(), u.uid, "2026-12-1", "5", "{\"ct\":\"http://img.example/a.jpg,http://img.example/b.jpg\"}");
		CourseRoutes.addRecord(server.store(), u.uid, "2026-12-1", "4",
				"{\"alt\":\"35    U/L\",\"creatinine\":\"80    μmol/L\"}");
		CourseRoutes.addRecord(server.store(), u.uid, "2026-12-1", "1", "{\"weight\":\"60    kg\"}");
	}

	@Test
	public void recordsNeedAFriendThenOpenDayCategoryImageAndGroup() throws Exception {
		User patient = account("老张", User.PATIENT);
		records(patient);
		User me = account("小李", User.PATIENT);
		login(me);
		SickerInfoActivity info = sicker(patient);
		// Without a friendship, the records tab only shows a toast and its marker stays invisible.
		click(info, R.id.rl_zenliaojilu);
		assertEquals("请加好友或者加关联", toast());
		assertEquals(View.INVISIBLE, info.findViewById(R.id.iv_orangetwo).getVisibility());

		server.store().friends.add(me.uid, patient.uid);
		info = sicker(patient);
		click(info, R.id.rl_zenliaojilu);
		assertEquals(View.VISIBLE, info.findViewById(R.id.iv_orangetwo).getVisibility());
		final SickerInfoActivity shown = info;
		// Polls the list of whichever tab is shown until it has two day rows.
		waitFor(() -> {
			ListView lv = visibleList(shown);
			return lv != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2;
		});
		ListView days = visibleList(info);
		View newest = row(days, 0);
		// The newest day comes first, listing its three categories with the fourth row hidden.
		assertEquals("2026年12月1日", text(newest, R.id.tv_time));
		assertEquals("病史", text(newest, R.id.tv_one));
		assertEquals("化验指标", text(newest, R.id.tv_two));
		assertEquals("影像检查", text(newest, R.id.tv_three));
		assertEquals(View.GONE, newest.findViewById(R.id.rl_four).getVisibility());

		// a day's category: its stored values
		row(days, 1).findViewById(R.id.rl_one).performClick();
		final TwoItemActivity history = next(info, TwoItemActivity.class);
		assertEquals(patient.uid, history.getIntent().getStringExtra("fid"));
		assertEquals("2026-3-9", ((DataBean) history.getIntent().getSerializableExtra("data")).getDataone());
		assertEquals("病史", text(history, R.id.tv_title));
		final ListView fields = (ListView) history.findViewById(R.id.lv_content);
		// Six fields, with the padded height value at position 2.
		waitFor(() -> fields.getCount() == 6 && "172    cm".equals(((BingChengBean) fields.getItemAtPosition(2)).value));
		assertEquals("男", text(row(fields, 0), R.id.tv_shuxingvalue));
		assertEquals("身高", text(row(fields, 2), R.id.tv_shuxing));
		assertEquals("肺癌,胃癌,", text(row(fields, 4), R.id.tv_shuxingvalue));

		// an image field opens the viewer
		newest.findViewById(R.id.rl_three).performClick();
		final TwoItemActivity images = next(info, TwoItemActivity.class);
		final ListView imageFields = (ListView) images.findViewById(R.id.lv_content);
		// The image field reads as a tap-to-view line and opens the viewer with both URLs, split
		// at the comma.
		waitFor(() -> imageFields.getCount() == 4 && ((BingChengBean) imageFields.getItemAtPosition(0)).value.length() > 0);
		assertEquals("点击查看图片", text(row(imageFields, 0), R.id.tv_shuxingvalue));
		imageFields.performItemClick(row(imageFields, 0), 0, 0);
		Intent viewer = shadowOf(images).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(2, viewer.getStringArrayListExtra("list").size());
		assertEquals("http://img.example/b.jpg", viewer.getStringArrayListExtra("list").get(1));

		// a group of 化验指标 opens its fields with the values
		newest.findViewById(R.id.rl_two).performClick();
		final TwoItemActivity tests = next(info, TwoItemActivity.class);
		final ListView groups = (ListView) tests.findViewById(R.id.lv_content);
		// Waits for the screen's private mapp field, read by reflection, before tapping a group,
		// as well as for three rows.
		waitFor(() -> groups.getCount() == 3 && org.robolectric.util.ReflectionHelpers.getField(tests, "mapp") != null);
		groups.performItemClick(row(groups, 0), 0, 0);
		MyZenLiaoJILuInfoActivity group = next(tests, MyZenLiaoJILuInfoActivity.class);
		assertEquals("肝功能", text(group, R.id.tv_title));
		ListView groupFields = (ListView) group.findViewById(R.id.lv_content);
		assertEquals(2, groupFields.getCount());
		assertEquals("谷丙转氨酶", text(row(groupFields, 0), R.id.tv_shuxing));
		assertEquals("35    U/L", text(row(groupFields, 0), R.id.tv_shuxingvalue));
		// A field with no stored value shows an empty string.
		assertEquals("", text(row(groupFields, 1), R.id.tv_shuxingvalue));
	}

	/** The list of the profile's shown tab. */
	private static ListView visibleList(SickerInfoActivity info) {
		// Returns the first visible tab child that holds a prlv_content, or null while none does.
		ViewGroup tabs = (ViewGroup) info.findViewById(R.id.small_contentttttt);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View p = tabs.getChildAt(i).findViewById(R.id.prlv_content);
			if (tabs.getChildAt(i).getVisibility() == View.VISIBLE && p != null) {
				return ((PullToRefreshListView) p).getRefreshableView();
			}
		}
		return null;
	}

	@Test
	public void recordPagesOpenTheContrastPage() throws Exception {
		User patient = account("老张", User.PATIENT);
		records(patient);
		User me = account("小李", User.PATIENT);
		CourseRoutes.addRecord(server.store(), me.uid, "2026-12-2", "1", "{\"height\":\"165    cm\"}");
		login(me);
		SickerInfoActivity info = sicker(patient);
		// The compare button is visible before any friendship. Still, the record page is refused
		// until there is one, and nothing is started.
		assertEquals(View.VISIBLE, info.findViewById(R.id.bt_comparebl).getVisibility());
		click(info, R.id.tv_bingli);
		assertEquals("请加好友或者加关联", toast());
		assertNull(shadowOf(info).getNextStartedActivity());

		server.store().friends.add(me.uid, patient.uid);
		info = sicker(patient);
		click(info, R.id.tv_bingli);
		Intent web = shadowOf(info).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The page's HTML holds a heading for each day, a table row for each field and img tags
		// for image fields.
		assertEquals("老张的病历", web.getStringExtra(Constant.DATA));
		String page = fetch(com.obbero.http.UrlConfig.rewrite(web.getStringExtra(Constant.URL)));
		assertTrue(page, page.contains("<h3>2026-12-1</h3>") && page.contains("<td>身高</td><td>172    cm</td>")
				&& page.contains("<img src=\"http://img.example/a.jpg\""));

		click(info, R.id.bt_comparebl);
		web = shadowOf(info).getNextStartedActivity();
		assertEquals("对比病历", web.getStringExtra(Constant.DATA));
		assertTrue(web.getStringExtra(Constant.URL).contains("course/contrast"));
		page = fetch(com.obbero.http.UrlConfig.rewrite(web.getStringExtra(Constant.URL)));
		// The contrast table shows the viewer's own value before the patient's.
		assertTrue(page, page.contains("<td>身高</td><td>165    cm</td><td>172    cm</td>"));
	}

	@Test
	public void sendMessageOpensChatAndTheChatIsListed() throws Exception {
		User patient = account("老张", User.PATIENT);
		User me = account("小李", User.PATIENT);
		login(me);
		SickerInfoActivity info = sicker(patient);
		// Messaging is refused before a friendship. Afterwards the chat opens on the patient's
		// chat account and name, and one sent message makes one row.
		click(info, R.id.bt_sendmsg);
		assertEquals("请加好友或者加关联", toast());

		server.store().friends.add(me.uid, patient.uid);
		info = sicker(patient);
		click(info, R.id.bt_sendmsg);
		ChatActivity chat = next(info, ChatActivity.class);
		assertEquals(patient.hx_account, chat.getIntent().getStringExtra("userId"));
		assertEquals("老张", text(chat, R.id.tv_chatname));
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
		click(chat, R.id.btn_send);
		assertEquals(1, ((ListView) chat.findViewById(R.id.lv_chat)).getCount());

		// A plain FragmentActivity hosts the conversation list, whose first row shows the patient
		// and the last message. Tapping it reopens the chat with that message.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ChatFragment list = new ChatFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView rows = (ListView) list.getView().findViewById(R.id.lv_content);
		assertEquals("老张", text(rows.getAdapter().getView(0, null, rows), R.id.tv_name));
		assertEquals("你好", text(rows.getAdapter().getView(0, null, rows), R.id.tv_message));
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		ChatActivity again = next(host, ChatActivity.class);
		assertEquals(1, ((ListView) again.findViewById(R.id.lv_chat)).getCount());

		// deleting the friend drops the conversation
		click(info, R.id.bt_add);
		waitForToast("取消成功");
		assertEquals(0, rows.getAdapter().getCount());
	}

	@Test
	public void notLoggedInTheDoctorsChatSendsToLogin() throws Exception {
		User doctor = account("王医生", User.DOCTOR);
		// Logged out, the doctor's message button starts the login screen; a public account may
		// chat with a doctor.
		DoctorInfoActivity info = doctorInfo(doctor);
		click(info, R.id.bt_sendmsg);
		assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		login(account("小李", User.PUBLIC));
		info = doctorInfo(doctor);
		click(info, R.id.bt_sendmsg);
		ChatActivity chat = next(info, ChatActivity.class);
		assertEquals(doctor.hx_account, chat.getIntent().getStringExtra("userId"));
	}

	// ---- rules of the server the tests rest on




}
