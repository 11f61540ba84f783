/*
 * Robolectric tests drive the app's sign-in screens the way a user would: splash, welcome guide,
 * two-step registration, qualification upload, login, password reset and guest entry. Each test
 * fills fields and clicks by view id. It then either waits for a toast text or checks which
 * activity comes next and what the application-wide UserInfoBean holds. The server object,
 * inherited from AppTestCase, supplies verification codes and stored users, so the tests that need
 * an account build on fillRegister and register. One test shadows the chat group manager so that
 * it fails, to show how both registration and login handle a chat-server error.
 */
package com.obbero.xsbyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.CheckBox;

import com.obbero.bean.UserInfoBean;
import com.obbero.xsbyb.login.FindPasswordActivity;
import com.obbero.xsbyb.login.LoginActivity;
import com.obbero.xsbyb.login.RegisterOneActivity;
import com.obbero.xsbyb.login.RegisterTwoActivity;
import com.obbero.xsbyb.login.SplashActivity;
import com.obbero.xsbyb.login.UploadZigezhengActivity;
import com.obbero.xsbyb.login.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.Callable;

public class SignInTest extends AppTestCase {

	/**
	 * The cast fails with ClassCastException if the id names a view that is not an EditText; only
	 * the text is set, no key events are sent.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The screens change this bean on register, login and logout, and the tests assert on it
	 * instead of on the views.
	 */
	private UserInfoBean user() {
		return MyApplication.getInstance().getUserinfobean();
	}

	/**
	 * The poll compares with text.equals(toast()), so a missing toast counts as not yet shown
	 * instead of throwing; it is used after steps whose answer comes back asynchronously from the
	 * server.
	 */
	private void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	/** Fills the register form; the code is asked of the server through the screen. */
	private RegisterOneActivity fillRegister(String phone, String password, int roleButton) throws Exception {
		// The code must be requested first; the "已发送" toast marks that request done, and only then
		// can server.codeFor return the code for this phone.
		RegisterOneActivity reg = start(RegisterOneActivity.class);
		type(reg, R.id.et_phone, phone);
		click(reg, R.id.bt_sendcode);
		waitForToast("已发送");
		type(reg, R.id.et_intocode, server.codeFor(phone));
		type(reg, R.id.et_inputpassword, password);
		((RadioButton) reg.findViewById(roleButton)).setChecked(true);
		((CheckBox) reg.findViewById(R.id.cb_xieyi)).setChecked(true);
		// The form is left unsubmitted, so each caller decides whether to click complete or change
		// a field first; the agreement box is already ticked.
		return reg;
	}

	/**
	 * radioButton1 registers the role that the patient test shows as type "1".
	 */
	private void register(String phone, String password) throws Exception {
		RegisterOneActivity reg = fillRegister(phone, password, R.id.radioButton1);
		click(reg, R.id.btn_complete);
		next(reg, RegisterTwoActivity.class);
		// Clearing the user info leaves the account on the server but the app logged out, so the
		// caller's login starts from scratch.
		MyApplication.getInstance().getUserinfobean().clearUserInfo(reg);
	}

	@Test
	public void splashPlaysAndOpensWelcome() throws Exception {
		SplashActivity splash = start(SplashActivity.class);
		WelcomeActivity welcome = next(splash, WelcomeActivity.class);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.guidePages);
		// The welcome guide has exactly five pages.
		assertEquals(5, pager.getAdapter().getCount());
		click(welcome, R.id.bt_zhuce);
		// Only the intent's class name is checked, because the started activity is not created
		// here.
		assertEquals(RegisterOneActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerPatientThenEnterMain() throws Exception {
		RegisterOneActivity reg = fillRegister("16600000001", "secret", R.id.radioButton1);
		click(reg, R.id.btn_complete);
		RegisterTwoActivity two = next(reg, RegisterTwoActivity.class);
		// A completed registration logs the user in at once, before step two is finished.
		assertTrue(user().isLogin());
		assertEquals("1", user().getType());
		assertEquals("16600000001", user().getPhoneNumber());
		click(two, R.id.button1);
		next(two, MainActivity.class);
	}

	@Test
	public void registerRefusesWhatTheCodeChecks() throws Exception {
		// Both checks below are made locally, so their toasts are read directly instead of being
		// waited for.
		RegisterOneActivity reg = start(RegisterOneActivity.class);
		click(reg, R.id.btn_complete);
		assertEquals("手机号格式不对", toast());
		type(reg, R.id.et_phone, "12345");
		click(reg, R.id.bt_sendcode);
		// A five-digit number is refused before any code is requested.
		assertEquals("请输入手机号", toast());

		click(reg, R.id.tv_xieyi);
		next(reg, com.obbero.xsbyb.login.RuleActivity.class);

		reg = fillRegister("13800000002", "secret", R.id.radioButton2);
		((CheckBox) reg.findViewById(R.id.cb_xieyi)).setChecked(false);
		click(reg, R.id.btn_complete);
		// The form is otherwise valid, so this refusal comes only from the unticked agreement box.
		assertEquals(reg.getString(R.string.agreeyonghuxieyi), toast());

		((CheckBox) reg.findViewById(R.id.cb_xieyi)).setChecked(true);
		// A code sure to be wrong: if the server's code is "000000", "111111" is typed, otherwise
		// "000000".
		type(reg, R.id.et_intocode, "000000".equals(server.codeFor("13800000002")) ? "111111" : "000000");
		click(reg, R.id.btn_complete);
		waitForToast("验证码错误");
		// A rejected code must not leave a half-logged-in user.
		assertFalse(user().isLogin());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void registerDoctorWithQualification() throws Exception {
		RegisterOneActivity reg = fillRegister("13800000003", "secret", R.id.radioButton3);
		// radioButton3 shows the certificate link, and submitting without it is refused.
		assertEquals(View.VISIBLE, reg.findViewById(R.id.tv_content).getVisibility());
		click(reg, R.id.btn_complete);
		assertEquals("请上传资格证书图片", toast());

		click(reg, R.id.tv_content);
		// The upload screen is only recorded as an intent, so it is built here from that same
		// intent.
		ShadowActivity.IntentForResult forUpload = shadowOf(reg).getNextStartedActivityForResult();
		UploadZigezhengActivity upload = org.robolectric.Robolectric
				.buildActivity(UploadZigezhengActivity.class, forUpload.intent).setup().get();
		click(upload, R.id.bt_paizhao);
		ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
		// picture writes into the path named by the camera intent's "output" extra, and the test
		// later expects that file to exist.
		File photo = picture(new File(((Uri) camera.intent.getParcelableExtra("output")).getPath()));
		// An empty result intent, as a camera that wrote to the output URI returns no data.
		shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		waitForToast("上传成功");
		click(upload, R.id.ll_title_right);
		assertTrue(upload.isFinishing());
		Intent result = shadowOf(upload).getResultIntent();
		// The upload's result is passed back to the register screen by hand.
		shadowOf(reg).receiveResult(forUpload.intent, Activity.RESULT_OK, result);
		// Without this, the queued upload intent would be taken for the screen that follows
		// complete.
		shadowOf(reg).clearNextStartedActivities();

		click(reg, R.id.btn_complete);
		next(reg, RegisterTwoActivity.class);
		assertEquals("3", user().getType());
		assertTrue(photo.exists());
		// The server stores the upload result's "data" extra as this user's qualification.
		assertEquals(result.getStringExtra("data"), server.store().userByPhone("13800000003").qualification);
	}

	@Test
	public void loginOpensMainAndWrongPasswordStays() throws Exception {
		register("13800000004", "secret");
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_username, "13800000004");
		type(login, R.id.et_inputpassword, "wrong");
		click(login, R.id.btn_login);
		waitForToast("账号或密码错误");
		// A failed login must leave the user logged out.
		assertFalse(user().isLogin());

		type(login, R.id.et_inputpassword, "secret");
		click(login, R.id.btn_login);
		next(login, MainActivity.class);
		assertTrue(user().isLogin());
		// A successful login closes the login screen.
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgotPasswordSetsTheNewOne() throws Exception {
		register("13800000005", "old");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_forgetpassword);
		FindPasswordActivity find = next(login, FindPasswordActivity.class);
		type(find, R.id.et_phone, "13800000005");
		click(find, R.id.bt_sendcode);
		waitForToast("已发送");
		type(find, R.id.et_intocode, server.codeFor("13800000005"));
		type(find, R.id.et_inputpassword, "new");
		type(find, R.id.et_inputpasswordtwo, "new");
		click(find, R.id.bt_complete);
		// The reset goes through the server, so the test waits for the screen to finish instead of
		// checking right away.
		waitFor(() -> find.isFinishing());

		// The login screen is reused after the reset, and the old password must now fail.
		type(login, R.id.et_username, "13800000005");
		type(login, R.id.et_inputpassword, "old");
		click(login, R.id.btn_login);
		waitForToast("账号或密码错误");
		type(login, R.id.et_inputpassword, "new");
		click(login, R.id.btn_login);
		next(login, MainActivity.class);
	}

	@Test
	public void loggedInNextStartGoesToMain() throws Exception {
		register("13800000006", "secret");
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_username, "13800000006");
		type(login, R.id.et_inputpassword, "secret");
		click(login, R.id.btn_login);
		next(login, MainActivity.class);
		// Nulling the contacts lets the assert below prove that the splash screen loads them
		// again.
		MyApplication.getInstance().setContactList(null);

		SplashActivity splash = start(SplashActivity.class);
		next(splash, MainActivity.class);
		// The reloaded contacts include the user's own chat account.
		assertTrue(MyApplication.getInstance().getContactList().containsKey(user().getHx_account()));
	}

	@Test
	public void staleLoginIsClearedAtStart() throws Exception {
		register("13800000007", "secret");
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_username, "13800000007");
		type(login, R.id.et_inputpassword, "secret");
		click(login, R.id.btn_login);
		next(login, MainActivity.class);
		// An unknown token makes the saved login stale.
		user().setToken("gone");

		SplashActivity splash = start(SplashActivity.class);
		// At start a stale login sends the user to the welcome screen and clears the login.
		next(splash, WelcomeActivity.class);
		assertFalse(user().isLogin());
	}

	@Test
	public void guestEntersMain() throws Exception {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		click(welcome, R.id.bt_intomain);
		next(welcome, MainActivity.class);
		// A guest reaches the main screen without being logged in.
		assertFalse(user().isLogin());
	}

	/** A picked picture the media store no longer has: an empty cursor. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedPictureMissingFromTheStore() throws Exception {
		UploadZigezhengActivity upload = start(UploadZigezhengActivity.class);
		click(upload, R.id.bt_xiangce);
		ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
		shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// A content URI that the media store cannot find gives an empty cursor and this toast, not
		// a crash.
		assertEquals("没有找到照片", toast());
	}

	/** The chat server's groups cannot be had. */
	@Implements(com.easemob.chat.EMGroupManager.class)
	public static class GroupsFail {
		/**
		 * The Robolectric shadow replaces getGroupsFromServer; instrumentedPackages in the test's
		 * Config lets it apply to the com.easemob.chat classes.
		 */
		@Implementation
		protected java.util.List<com.easemob.chat.EMGroup> getGroupsFromServer() throws Exception {
			throw new com.easemob.exceptions.EaseMobException("no groups");
		}
	}

	@Test
	@Config(shadows = GroupsFail.class, instrumentedPackages = "com.easemob.chat")
	public void chatGroupsFailingIsShown() throws Exception {
		RegisterOneActivity reg = fillRegister("13800000008", "secret", R.id.radioButton1);
		click(reg, R.id.btn_complete);
		waitForToast("聊天服务器登陆失败。请重新登录");
		// The chat failure keeps registration from moving on to step two.
		assertEquals(null, shadowOf(reg).getNextStartedActivity());

		// Clearing the toasts makes the wait below see the login's own toast, not the one left
		// over from registration.
		ShadowToast.reset();
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_username, "13800000008");
		type(login, R.id.et_inputpassword, "secret");
		click(login, R.id.btn_login);
		waitForToast("聊天服务器登陆失败。请重新登录");
		// The progress dialog is dismissed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}
}
