/*
 * Tests for the contact tab screens, each run against a fresh server. A user is created in the
 * server's store, and relations are set either in the store or through direct HTTP calls made the
 * way another device would make them. The user then signs in through the login screen, and the
 * test clicks through the tab and waits for list rows to match. Rows are compared as the visible
 * texts of each row's views joined by spaces, so an expected string such as a name plus a button
 * label depends on which views the row shows.
 */
package com.obbero.xsbyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.NewGroupActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.server.FriendRoutes;
import com.obbero.server.User;
import com.obbero.utils.ShareUtil;
import com.obbero.xsbyb.contact.BlackNamesFragment;
import com.obbero.xsbyb.contact.ChatFragment;
import com.obbero.xsbyb.contact.ContactFragment;
import com.obbero.xsbyb.contact.DoctorInfoActivity;
import com.obbero.xsbyb.contact.InviteActivity;
import com.obbero.xsbyb.contact.NearFriendActivity;
import com.obbero.xsbyb.contact.NotifyFragment;
import com.obbero.xsbyb.contact.SearchUserActivity;
import com.obbero.xsbyb.contact.ShareActivity;
import com.obbero.xsbyb.contact.SickerInfoActivity;
import com.obbero.xsbyb.contact.TongXunLuFragment;
import com.obbero.xsbyb.login.LoginActivity;
import com.obbero.xsbyb.look.DongtaiDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The 联系 tab: messages, contacts, notifications, people search, nearby people and invitations. */
public class ContactTest extends AppTestCase {

	// ---- helpers

	private User user(String phone, String role, String name) {
		// Every user gets the password "pw". The name is set on the stored user afterwards, before
		// any screen loads it.
		User u = server.store().addUser(phone, "pw", role);
		u.username = name;
		return u;
	}

	/** Signs in through the login screen and opens the 联系 tab. */
	private MainActivity signIn(User u) throws Exception {
		// Sign-in needs the server running, because next waits for the screen the login screen
		// starts after the login reply.
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_username)).setText(u.phone);
		((EditText) login.findViewById(R.id.et_inputpassword)).setText(u.password);
		click(login, R.id.btn_login);
		MainActivity main = next(login, MainActivity.class);
		click(main, R.id.tv_tab_contact);
		return main;
	}

	/** A call to the server as another device would make it; kv are query pairs. */
	private JSONObject call(String route, String... kv) throws Exception {
		StringBuilder url = new StringBuilder(server.base() + "/index.php?r=default/" + route);
		// kv alternates key and value, so an odd count fails on the missing value. Only values are
		// URL-encoded: "a b" is sent as "a+b".
		for (int i = 0; i < kv.length; i += 2) {
			url.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until read reports no more bytes, then decodes the whole body as UTF-8.
			for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
			String body = new String(b.toByteArray(), StandardCharsets.UTF_8);
			// A body starting with "{" is parsed as JSON. Anything else is wrapped under the key
			// html, which the invite test reads.
			return body.startsWith("{") ? new JSONObject(body) : new JSONObject().put("html", body);
		}
	}

	/** The call as user u (uid and token first). */
	private JSONObject as(User u, String route, String... kv) throws Exception {
		// A user with no token yet gets a new one from the store. uid and token go first, ahead of
		// the caller's pairs.
		String token = u.token.isEmpty() ? server.store().newToken(u) : u.token;
		List<String> all = new ArrayList<String>(Arrays.asList("uid", u.uid, "token", token));
		all.addAll(Arrays.asList(kv));
		return call(route, all.toArray(new String[0]));
	}

	private Fragment shown(MainActivity main, int container) {
		return main.getFM().findFragmentById(container);
	}

	/** The list inside a container (a pull-to-refresh list or a plain one). */
	private static ListView list(View root) {
		// Searches depth-first and returns the first list found; a pull-to-refresh container
		// yields its inner list.
		if (root instanceof PullToRefreshListView) return ((PullToRefreshListView) root).getRefreshableView();
		if (root instanceof ListView) return (ListView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView lv = list(((ViewGroup) root).getChildAt(i));
				if (lv != null) return lv;
			}
		}
		return null;
	}

	private static ListView list(Activity a, int container) {
		return list(a.findViewById(container));
	}

	/** Data row i (after the list's header) as the adapter makes it. */
	private static View row(ListView lv, int i) {
		// Positions count the list's headers, so data row 0 is adapter position headers + 0.
		// Passing no convert view makes the adapter build a fresh row.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** The visible texts of each data row, joined by spaces. */
	private static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		// Header and footer rows are left out, so the result holds only data rows, in adapter
		// order.
		for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++) {
			out.add(text(a.getView(i, null, lv)).trim());
		}
		return out;
	}

	private static String text(View v) {
		// Views that are not VISIBLE, including INVISIBLE ones, add nothing. Each TextView adds
		// its text plus a space, so a row with a name and a visible button label reads "name
		// label" after trim.
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) return ((TextView) v).getText() + " ";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	private void waitRows(final ListView lv, final String... expected) throws Exception {
		try {
			// On timeout, assertEquals replaces the bare timeout error with one that shows the
			// expected and actual rows.
			waitFor(() -> rows(lv).equals(Arrays.asList(expected)));
		} catch (AssertionError e) {
			assertEquals(Arrays.asList(expected), rows(lv));
		}
	}

	/** A finger pulling the list down. */
	private static void pull(View ptr) {
		// Drags from y 10 to y 300 in three events 50 ms apart. Unlike the base class pull, this
		// does not idle the looper, so nothing posted runs yet.
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	private static Object field(Object o, String name) throws Exception {
		// Only fields declared on the object's own class are found, not inherited ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private void longPressAndConfirm(ListView lv, int i) {
		// Position i + 1 counts one header row before data row i. The confirm dialog's positive
		// button is pressed next.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, i), i + 1, i);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent started(Activity a) throws Exception {
		final Intent[] i = new Intent[1];
		// The assignment inside the condition keeps the first started intent that is found.
		waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	// ---- tests

	/** 消息 / 通讯录 / 通知 and the + popup's three screens. */
	@Test
	public void tabSwitchesAndPlusPopupOpensItsScreens() throws Exception {
		// Signing in lands on the contact tab with the message list shown. Each of the three
		// buttons then swaps the fragment in the small container.
		MainActivity main = signIn(user("13900000001", User.PATIENT, "病人甲"));
		assertTrue(shown(main, R.id.main_content) instanceof ContactFragment);
		assertTrue(shown(main, R.id.small_contenttt) instanceof ChatFragment);
		click(main, R.id.bt_contacts);
		assertTrue(shown(main, R.id.small_contenttt) instanceof TongXunLuFragment);
		click(main, R.id.bt_notify);
		assertTrue(shown(main, R.id.small_contenttt) instanceof NotifyFragment);
		click(main, R.id.bt_chat);
		assertTrue(shown(main, R.id.small_contenttt) instanceof ChatFragment);

		ContactFragment contact = (ContactFragment) shown(main, R.id.main_content);
		PopupWindow pw = (PopupWindow) field(contact, "pw");
		int[] items = { R.id.tv_tianjiafriend, R.id.tv_nearfriend, R.id.tv_creategroup };
		Class<?>[] screens = { SearchUserActivity.class, NearFriendActivity.class, NewGroupActivity.class };
		// The popup is reopened for every item. Each item must hide it and start its own screen.
		for (int i = 0; i < items.length; i++) {
			click(main, R.id.iv_addfriend);
			assertTrue(pw.isShowing());
			pw.getContentView().findViewById(items[i]).performClick();
			assertFalse(pw.isShowing());
			assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
		}
	}

	/** Patient side: 医生, 好友 (chat, long-press delete, pull-down refresh), 关注, 粉丝, 黑名单. */
	@Test
	public void patientContactsOpenProfileOrChatAndDeleteFriend() throws Exception {
		User p = user("13900000001", User.PATIENT, "病人甲");
		User d = user("13900000002", User.DOCTOR, "王医生");
		User q = user("13900000003", User.FAMILY, "家属乙");
		// The patient has a doctor relation and one friend, follows the doctor, and is followed by
		// the friend, so each list below has one row.
		server.store().relates.add(p.uid, d.uid);
		server.store().friends.add(p.uid, q.uid);
		FriendRoutes.follows(server.store()).add(FriendRoutes.followKey(p.uid, d.uid));
		FriendRoutes.follows(server.store()).add(FriendRoutes.followKey(q.uid, p.uid));
		MainActivity main = signIn(p);
		click(main, R.id.bt_contacts);
		assertEquals("医生", ((TextView) main.findViewById(R.id.tv_doctor)).getText().toString());

		ListView doctors = list(main, R.id.small_contentttt);
		waitRows(doctors, "王医生");
		// The photo opens the profile with the uid as "data". The row body opens the chat with the
		// chat account as "userId" and the name as "userName".
		row(doctors, 0).findViewById(R.id.riv_photo).performClick();
		Intent profile = started(main);
		assertEquals(DoctorInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(d.uid, profile.getStringExtra("data"));
		row(doctors, 0).findViewById(R.id.rl_bg).performClick();
		Intent chat = started(main);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(d.hx_account, chat.getStringExtra("userId"));
		assertEquals("王医生", chat.getStringExtra("userName"));

		click(main, R.id.rl_friend);
		ListView friends = list(main, R.id.small_contentttt);
		waitRows(friends, "家属乙");
		row(friends, 0).findViewById(R.id.rl_bg).performClick();
		assertEquals(q.hx_account, started(main).getStringExtra("userId"));
		// A friend added to the store after the list loaded shows only after the pull-down
		// refresh.
		User r = user("13900000004", User.PUBLIC, "路人丙");
		server.store().friends.add(p.uid, r.uid);
		pull(main.findViewById(R.id.small_contentttt).findViewById(R.id.prlv_content));
		waitRows(friends, "家属乙", "路人丙");
		// Deleting the first friend must remove it from the list and from the store, and show the
		// success toast.
		longPressAndConfirm(friends, 0);
		waitRows(friends, "路人丙");
		assertEquals("删除成功", toast());
		assertFalse(server.store().friends.has(p.uid, q.uid));

		click(main, R.id.rl_guanzhu);
		// A followed user's row shows the unfollow label and a fan's row the follow label. Tapping
		// a fan opens SickerInfoActivity with the fan's uid.
		waitRows(list(main, R.id.small_contentttt), "王医生 取消关注");
		click(main, R.id.rl_fans);
		ListView fans = list(main, R.id.small_contentttt);
		waitRows(fans, "家属乙 关注");
		row(fans, 0).findViewById(R.id.rl_bg).performClick();
		Intent fanProfile = started(main);
		assertEquals(SickerInfoActivity.class.getName(), fanProfile.getComponent().getClassName());
		assertEquals(q.uid, fanProfile.getStringExtra("data"));
		click(main, R.id.rl_blacknames);
		assertTrue(shown(main, R.id.small_contentttt) instanceof BlackNamesFragment);
	}

	/** Doctor side: 患者 rows open the profile or the chat; long press ends the relation. */
	@Test
	public void doctorSeesPatientsAndEndsARelation() throws Exception {
		User d = user("13900000002", User.DOCTOR, "王医生");
		User p = user("13900000001", User.PATIENT, "病人甲");
		// For a doctor the relation row carries the patient label, and the photo opens
		// SickerInfoActivity instead of the doctor profile.
		server.store().relates.add(p.uid, d.uid);
		MainActivity main = signIn(d);
		click(main, R.id.bt_contacts);
		assertEquals("患者", ((TextView) main.findViewById(R.id.tv_doctor)).getText().toString());
		ListView patients = list(main, R.id.small_contentttt);
		waitRows(patients, "病人甲");
		row(patients, 0).findViewById(R.id.riv_photo).performClick();
		Intent profile = started(main);
		assertEquals(SickerInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(p.uid, profile.getStringExtra("data"));
		row(patients, 0).findViewById(R.id.rl_bg).performClick();
		assertEquals(p.hx_account, started(main).getStringExtra("userId"));
		// Long-press and confirm end the relation, which empties the list and removes the relation
		// from the store.
		longPressAndConfirm(patients, 0);
		waitRows(patients);
		assertFalse(server.store().relates.has(p.uid, d.uid));
	}

	/** A guest's 通讯录 has no 医生/患者 row and opens on 好友. */
	@Test
	public void publicUserHasNoRelationRow() throws Exception {
		MainActivity main = signIn(user("13900000005", User.PUBLIC, "公众丁"));
		click(main, R.id.bt_contacts);
		// A GONE relation row and a visible iv_orangetwo are the two signs this test checks.
		assertEquals(View.GONE, main.findViewById(R.id.rl_doctor).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_orangetwo).getVisibility());
	}

	/** Search by name with the filter popup, add a friend or a relation, invite when nothing is found. */
	@Test
	public void searchFiltersAddsAndOffersInvite() throws Exception {
		User p = user("13900000001", User.PATIENT, "病人甲");
		User red = user("13900000003", User.PATIENT, "小红");
		red.gender = "2";
		User ming = user("13900000004", User.FAMILY, "小明");
		ming.gender = "1";
		User d = user("13900000002", User.DOCTOR, "王医生");
		MainActivity main = signIn(p);
		click(main, R.id.bt_contacts);
		click(main, R.id.tv_content);
		SearchUserActivity search = next(main, SearchUserActivity.class);
		// An empty keyword is refused with a toast before any request is made.
		click(search, R.id.tv_action);
		assertEquals("请输入内容", toast());

		((EditText) search.findViewById(R.id.et_content)).setText("小");
		click(search, R.id.tv_action);
		ListView results = (ListView) search.findViewById(R.id.lv_content);
		// Both users whose names contain the keyword are listed, while the first patient and the
		// doctor are not.
		waitRows(results, "小红 加好友", "小明 加好友");
		PopupWindow pw = (PopupWindow) field(search, "pw");
		click(search, R.id.tv_contionfind);
		assertTrue(pw.isShowing());
		((RadioButton) pw.getContentView().findViewById(R.id.rb_twothree)).setChecked(true);
		// With this filter only the user whose gender is "2" remains.
		pw.getContentView().findViewById(R.id.btn_queding).performClick();
		waitRows(results, "小红 加好友");
		row(results, 0).findViewById(R.id.tv_add).performClick();
		waitFor(() -> "已发送请求".equals(toast()));
		// The friend request is stored with type "1". The request to the doctor below is stored
		// with type "2" and the doctor's uid in its to field.
		assertEquals(1, FriendRoutes.requests(server.store()).size());
		assertEquals("1", FriendRoutes.requests(server.store()).get(0).get("type"));

		((EditText) search.findViewById(R.id.et_content)).setText("王");
		click(search, R.id.tv_contionfind);
		((RadioButton) pw.getContentView().findViewById(R.id.rb_twoone)).setChecked(true);
		pw.getContentView().findViewById(R.id.btn_queding).performClick();
		waitRows(results, "王医生 加关联");
		row(results, 0).findViewById(R.id.tv_add).performClick();
		waitFor(() -> FriendRoutes.requests(server.store()).size() == 2);
		assertEquals(d.uid, FriendRoutes.requests(server.store()).get(1).get("to"));
		assertEquals("2", FriendRoutes.requests(server.store()).get(1).get("type"));

		((EditText) search.findViewById(R.id.et_content)).setText("没有这个人");
		// A search that finds nobody makes the list INVISIBLE, so it keeps its place, and shows
		// the invite row, which opens InviteActivity.
		click(search, R.id.tv_action);
		waitFor(() -> search.findViewById(R.id.ll_invite).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, results.getVisibility());
		click(search, R.id.ll_invite);
		next(search, InviteActivity.class);
	}

	/** A request shows in the other's 通知 → 联系; accepting makes friends, refusing drops it; follow-back from 粉丝. */
	@Test
	public void requestsAreAcceptedOrRefusedAndFansFollowBack() throws Exception {
		User p = user("13900000001", User.PATIENT, "病人甲");
		User q = user("13900000003", User.PATIENT, "病人乙");
		User m = user("13900000004", User.PUBLIC, "小明");
		// Three notices reach q: two friend requests and one follow. They are listed newest first,
		// so p's request, the oldest, is row 2.
		assertEquals("已发送", as(p, "friend/add_friend", "fid", q.uid).getString("message"));
		as(m, "friend/add_friend", "fid", q.uid);
		as(p, "friend/add_attention", "aid", q.uid);
		MainActivity main = signIn(q);
		click(main, R.id.bt_notify);
		ListView informs = list(main, R.id.small_contentfive);
		waitRows(informs, "病人甲关注了我", "小明加我为好友 拒绝 同意", "病人甲加我为好友 拒绝 同意");
		// Agree on row 2, then refuse on row 1. Both rows leave the list, only the accepted pair
		// become friends, and no request is left in the store.
		row(informs, 2).findViewById(R.id.tv_agree).performClick();
		waitRows(informs, "病人甲关注了我", "小明加我为好友 拒绝 同意");
		row(informs, 1).findViewById(R.id.tv_no).performClick();
		waitRows(informs, "病人甲关注了我");
		assertTrue(server.store().friends.has(p.uid, q.uid));
		assertFalse(server.store().friends.has(m.uid, q.uid));
		assertTrue(FriendRoutes.requests(server.store()).isEmpty());
		JSONObject pInforms = as(p, "friend/inform", "type", "1");
		// After the acceptance, p's newest inform has type "4".
		assertEquals("4", pInforms.getJSONArray("inform_list").getJSONObject(0).getString("type"));
		row(informs, 0).findViewById(R.id.rl_bg).performClick();
		assertEquals(p.uid, started(main).getStringExtra("data"));

		click(main, R.id.bt_contacts);
		click(main, R.id.rl_friend);
		waitRows(list(main, R.id.small_contentttt), "病人甲");
		click(main, R.id.rl_fans);
		ListView fans = list(main, R.id.small_contentttt);
		waitRows(fans, "病人甲 关注");
		// Following a fan back hides the follow label on that row and adds the follow in the
		// store. Unfollowing from the follows list then empties it.
		row(fans, 0).findViewById(R.id.tv_guanzhu).performClick();
		waitRows(fans, "病人甲");
		assertEquals("关注成功", toast());
		assertTrue(FriendRoutes.follows(server.store(), q.uid, p.uid));
		click(main, R.id.rl_guanzhu);
		ListView follows = list(main, R.id.small_contentttt);
		waitRows(follows, "病人甲 取消关注");
		row(follows, 0).findViewById(R.id.tv_noguanzhu).performClick();
		waitRows(follows);
		assertFalse(FriendRoutes.follows(server.store(), q.uid, p.uid));
	}

	/** 动态 lists comments and praise on my posts and opens the post; 系统消息 loads at once. */
	@Test
	public void dynamicsOpenThePostAndSystemMessagesShow() throws Exception {
		User p = user("13900000001", User.PATIENT, "病人甲");
		User q = user("13900000003", User.PATIENT, "病人乙");
		// p posts, q comments on the post and praises it, and the store adds a type "3" system
		// notice. The dynamics list shows the praise first, because it is newest.
		as(p, "ring/ring_invitation_send", "rid", "1", "name", "我的帖子", "content", "今天复查", "uname", p.username);
		List<com.obbero.server.RingRoutes.Post> posts = com.obbero.server.RingRoutes.data(server.store()).posts;
		String postId = posts.get(posts.size() - 1).id;
		as(q, "comment/comment_send", "type", "1", "type_id", postId, "pid", "0", "content", "加油", "host", p.uid);
		as(q, "comment/post_praise", "type", "1", "type_id", postId, "host", p.uid);
		server.store().inform(p.uid, "3", "", null, "", "欢迎加入相似病友帮");
		MainActivity main = signIn(p);
		click(main, R.id.bt_notify);
		click(main, R.id.rl_two);
		ListView dynamics = list(main, R.id.small_contentfive);
		waitRows(dynamics, "病人乙 赞了你的帖子", "病人乙 评论了你的帖子：加油");
		// Tapping data row 1, which is position 2 after one header, opens the post detail with the
		// post id as "id".
		dynamics.performItemClick(row(dynamics, 1), 2, 1);
		Intent detail = started(main);
		assertEquals(DongtaiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(postId, detail.getStringExtra("id"));

		click(main, R.id.rl_three);
		ListView system = list(main, R.id.small_contentfive);
		waitRows(system, "相似病友帮 欢迎加入相似病友帮");
		// The system row is only clicked; nothing is asserted about what it opens.
		system.performItemClick(row(system, 0), 1, 0);
	}

	/** People near the stored position by distance band, 男/女/全部, a row opens the profile. */
	@Test
	public void nearbyPeopleByDistanceAndGender() throws Exception {
		User p = user("13900000001", User.PATIENT, "病人甲");
		User red = user("13900000003", User.PATIENT, "小红");
		red.gender = "2";
		// Coordinates are set on the stored users, and after sign-in the store holds p's longitude
		// as "116". Rows come nearest first; the user one degree away and the user with no
		// position do not appear.
		red.coord_x = "116.001";
		red.coord_y = "39";
		User ming = user("13900000004", User.PUBLIC, "小明");
		ming.gender = "1";
		ming.coord_x = "116";
		ming.coord_y = "39.005";
		User far = user("13900000005", User.PUBLIC, "远方");
		far.coord_x = "117";
		far.coord_y = "39";
		user("13900000006", User.PUBLIC, "无位置");
		MainActivity main = signIn(p);
		assertEquals("116", server.store().user(p.uid).coord_x);
		ContactFragment contact = (ContactFragment) shown(main, R.id.main_content);
		click(main, R.id.iv_addfriend);
		((PopupWindow) field(contact, "pw")).getContentView().findViewById(R.id.tv_nearfriend).performClick();
		NearFriendActivity near = next(main, NearFriendActivity.class);
		ListView people = list(near, R.id.prlv_content);
		waitRows(people, "小红 100米以内", "小明 600米以内");

		PopupWindow pw = (PopupWindow) field(near, "pw");
		click(near, R.id.ll_title_right);
		assertTrue(pw.isShowing());
		// Each choice in the gender popup reloads the list. tv_girl keeps the gender "2" user,
		// tv_boy keeps the gender "1" user, and tv_all brings both back.
		pw.getContentView().findViewById(R.id.tv_girl).performClick();
		waitRows(people, "小红 100米以内");
		click(near, R.id.ll_title_right);
		pw.getContentView().findViewById(R.id.tv_boy).performClick();
		waitRows(people, "小明 600米以内");
		click(near, R.id.ll_title_right);
		pw.getContentView().findViewById(R.id.tv_all).performClick();
		waitRows(people, "小红 100米以内", "小明 600米以内");
		people.performItemClick(row(people, 0), 1, 0);
		Intent profile = started(near);
		assertEquals(SickerInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(red.uid, profile.getStringExtra("data"));
	}

	/** A new group shows under 群组 and opens the group chat; a chat from a profile shows under 消息. */
	@Test
	public void newGroupShowsUnderGroupsAndProfileChatUnderMessages() throws Exception {
		User p = user("13900000001", User.PATIENT, "病人甲");
		User d = user("13900000002", User.DOCTOR, "王医生");
		server.store().relates.add(p.uid, d.uid);
		MainActivity main = signIn(p);
		click(main, R.id.bt_contacts);
		ListView doctors = list(main, R.id.small_contentttt);
		waitRows(doctors, "王医生");
		click(main, R.id.rl_group);
		ListView groups = list(main, R.id.small_contentttt);
		// The group count is taken first and the test expects exactly one more, so any groups
		// already present do not matter.
		int before = rows(groups).size();

		ContactFragment contact = (ContactFragment) shown(main, R.id.main_content);
		click(main, R.id.iv_addfriend);
		((PopupWindow) field(contact, "pw")).getContentView().findViewById(R.id.tv_creategroup).performClick();
		// The group screen is started for a result. It is built from that intent, and the pending
		// start is cleared so later started calls do not see it.
		ShadowActivity.IntentForResult forGroup = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).clearNextStartedActivities();
		NewGroupActivity newGroup = Robolectric.buildActivity(NewGroupActivity.class, forGroup.intent).setup().get();
		// The form's children are used by index: 1 is the name field, 2 the create button and 3
		// the member list.
		ViewGroup form = (ViewGroup) ((ViewGroup) newGroup.findViewById(android.R.id.content)).getChildAt(0);
		// nanoTime makes the group name unique, so indexOf finds only this group.
		String name = "抗癌群" + System.nanoTime();
		((EditText) form.getChildAt(1)).setText(name);
		ListView members = (ListView) form.getChildAt(3);
		assertTrue(rows(members).contains("王医生"));
		members.setItemChecked(rows(members).indexOf("王医生"), true);
		form.getChildAt(2).performClick();
		assertTrue(newGroup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(newGroup).getResultCode());
		// Passing RESULT_OK back to the main screen is what makes the group list reload.
		shadowOf(main).receiveResult(forGroup.intent, Activity.RESULT_OK, null);
		waitFor(() -> rows(groups).size() == before + 1);
		int at = rows(groups).indexOf(name);
		groups.performItemClick(row(groups, at), at + 1, at);
		Intent groupChat = started(main);
		assertEquals(ChatActivity.CHATTYPE_GROUP, groupChat.getIntExtra("chatType", 0));
		assertEquals(name, groupChat.getStringExtra("groupName"));

		click(main, R.id.rl_doctor);
		row(doctors, 0).findViewById(R.id.riv_photo).performClick();
		DoctorInfoActivity info = next(main, DoctorInfoActivity.class);
		// The profile loads the doctor's chat account over the network. The send button is pressed
		// only after that value has arrived.
		waitFor(() -> d.hx_account.equals(field(info, "hx_account")));
		click(info, R.id.bt_sendmsg);
		ChatActivity chat = next(info, ChatActivity.class);
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("王医生您好");
		click(chat, R.id.btn_send);
		chat.finish();
		click(main, R.id.bt_chat);
		// The sent message shows on the message tab as the doctor's name followed by the text.
		waitFor(() -> rows(list(main, R.id.small_contenttt)).contains("王医生 王医生您好"));
	}

	/** Invite by 微信, 邮件, 短信 through the ShareSDK stand-in, and copy the invite text. */
	@Test
	public void inviteSharesAndCopies() throws Exception {
		int[] items = { R.id.tv_wxfriend, R.id.tv_youjian, R.id.tv_duanxin };
		String[] platforms = { Wechat.NAME, Email.NAME, ShortMessage.NAME };
		for (int i = 0; i < items.length; i++) {
			// initSDK runs each round before the count is taken, and the new share is the entry at
			// the old count. Each item also closes the invite screen.
			ShareSDK.initSDK(org.robolectric.RuntimeEnvironment.getApplication());
			int before = ShareSDK.getPlatform(platforms[i]).shared().size();
			InviteActivity invite = start(InviteActivity.class);
			click(invite, items[i]);
			assertTrue(invite.isFinishing());
			List<Platform.ShareParams> shared = ShareSDK.getPlatform(platforms[i]).shared();
			assertEquals(before + 1, shared.size());
			assertEquals(ShareUtil.content, shared.get(before).getText());
		}
		// The first share on the first platform must carry the share page URL, and that page's
		// HTML must name the app.
		String url = ShareSDK.getPlatform(Wechat.NAME).shared().get(0).getUrl();
		assertTrue(url.endsWith("r=default/login/shareurl"));
		assertTrue(call("login/shareurl").getString("html").contains("相似病友帮"));

		InviteActivity invite = start(InviteActivity.class);
		click(invite, R.id.tv_fuzhi);
		// Copying puts the same text used for sharing onto the clipboard.
		assertEquals("复制成功", toast());
		ClipboardManager cm = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(ShareUtil.content, cm.getPrimaryClip().getItemAt(0).getText().toString());
		InviteActivity cancel = start(InviteActivity.class);
		click(cancel, R.id.tv_cancle);
		assertTrue(cancel.isFinishing());
	}

	/** A post is shared (as its detail screen starts the share sheet) through the ShareSDK stand-in. */
	@Test
	public void postSharesToWechatMomentsWithItsPage() throws Exception {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShareActivity.class);
		String content = "今天复查，指标都正常了，感谢大家一直以来的鼓励和帮助！希望每一位病友都能早日康复。";
		// "data" is the post id and "dat" is its text. With an empty title, the share title
		// becomes the first 30 characters of the text.
		i.putExtra("data", "1").putExtra("dat", content).putExtra("title", "");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, i).setup().get();
		ShareSDK.initSDK(share);
		int before = ShareSDK.getPlatform(WechatMoments.NAME).shared().size();
		click(share, R.id.tv_wxfriendcircle);
		assertTrue(share.isFinishing());
		Platform.ShareParams sp = ShareSDK.getPlatform(WechatMoments.NAME).shared().get(before);
		assertEquals(content.substring(0, 30), sp.getTitle());
		// The shared page URL ends with the post id from "data", passed as iid.
		assertTrue(sp.getUrl().endsWith("r=default/ring/shareModel&iid=1"));
	}

	// ---- rules the tests rest on

	/** A typed keyword reaches the search whole, with its '&' or space. */
	@Test
	public void searchKeywordKeepsItsReservedCharacters() throws Exception {
		User p = user("13900000001", User.PATIENT, "病人甲");
		// These names hold a '&' and a space. Each keyword must match exactly its own user, so it
		// has to reach the server unchanged.
		user("13900000003", User.PATIENT, "Tom&Jerry");
		user("13900000004", User.PATIENT, "Tom Lee");
		MainActivity main = signIn(p);
		click(main, R.id.bt_contacts);
		click(main, R.id.tv_content);
		SearchUserActivity search = next(main, SearchUserActivity.class);
		ListView results = (ListView) search.findViewById(R.id.lv_content);
		((EditText) search.findViewById(R.id.et_content)).setText("Tom&Jerry");
		click(search, R.id.tv_action);
		waitRows(results, "Tom&Jerry 加好友");
		((EditText) search.findViewById(R.id.et_content)).setText("Tom Lee");
		click(search, R.id.tv_action);
		waitRows(results, "Tom Lee 加好友");
	}

	/** Pulls the list in the container: its next frame, before the reply, shows no old row; the rows come back. */
	private void pullAndDraw(MainActivity main, int container, String... rows) throws Exception {
		// The rows must first be present. After a pull and one drawn frame, with no reply let in
		// yet, the first expected row must be gone; afterwards the rows come back.
		ListView lv = list(main, container);
		waitRows(lv, rows);
		pull(main.findViewById(container).findViewById(R.id.prlv_content));
		draw(lv);
		assertFalse(text(lv).contains(rows[0]));
		waitRows(lv, rows);
	}

	/** A pull empties 通讯录 and 通知 lists at once (a frame comes before the reply); a failed pull ends. */
	@Test
	@Config(qualifiers = "h2000dp")
	public void pulledListsRedrawBeforeTheReplyAndAFailedPullEnds() throws Exception {
		// The 2000 dp tall screen keeps these short lists fully inside one drawn frame.
		User p = user("13900000001", User.PATIENT, "病人甲");
		User d = user("13900000002", User.DOCTOR, "王医生");
		User q = user("13900000003", User.FAMILY, "家属乙");
		server.store().relates.add(p.uid, d.uid);
		server.store().friends.add(p.uid, q.uid);
		// These follows go through server calls rather than the store, and q's praise of p's post
		// fills the dynamics list.
		as(p, "friend/add_attention", "aid", d.uid);
		as(q, "friend/add_attention", "aid", p.uid);
		as(p, "ring/ring_invitation_send", "rid", "1", "name", "我的帖子", "content", "今天复查", "uname", p.username);
		List<com.obbero.server.RingRoutes.Post> posts = com.obbero.server.RingRoutes.data(server.store()).posts;
		as(q, "comment/post_praise", "type", "1", "type_id", posts.get(posts.size() - 1).id, "host", p.uid);
		server.store().inform(p.uid, "3", "", null, "", "欢迎加入相似病友帮");
		MainActivity main = signIn(p);
		click(main, R.id.bt_contacts);
		pullAndDraw(main, R.id.small_contentttt, "王医生");
		click(main, R.id.rl_friend);
		pullAndDraw(main, R.id.small_contentttt, "家属乙");
		click(main, R.id.rl_guanzhu);
		pullAndDraw(main, R.id.small_contentttt, "王医生 取消关注");
		click(main, R.id.rl_fans);
		pullAndDraw(main, R.id.small_contentttt, "家属乙 关注");
		click(main, R.id.bt_notify);
		pullAndDraw(main, R.id.small_contentfive, "家属乙关注了我");
		click(main, R.id.rl_two);
		pullAndDraw(main, R.id.small_contentfive, "家属乙 赞了你的帖子");
		click(main, R.id.rl_three);
		pullAndDraw(main, R.id.small_contentfive, "相似病友帮 欢迎加入相似病友帮");

		// With the server stopped, the pull fails: the network toast must appear and the refresh
		// state must end.
		server.stop();
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.small_contentfive).findViewById(R.id.prlv_content);
		pull(ptr);
		waitFor(() -> "请检查网络连接".equals(toast()));
		waitFor(() -> !ptr.isRefreshing());
	}




}
