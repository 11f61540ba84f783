/*
 * Signs a user in through a chain of asynchronous steps that all report back to backSuccessHttp,
 * told apart by the HttpStaticApi request id. The login button checks the inputs and posts the
 * credentials. The login response fills the shared user info bean in MyApplication. The chat SDK
 * login runs next, then the friend list and the related-user list are fetched in turn. Both lists
 * collect in bigFriends, which the last step turns into the application's contact list before it
 * closes the tracked activities and opens MainActivity. Each step reads values stored by the step
 * before it, so the order cannot be changed.
 */
package com.obbero.xsbyb.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.UserUtils;
import com.obbero.http.HttpStaticApi;
import com.obbero.bean.FriendBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.ParserUtil;
import com.obbero.utils.AppManager;
import com.obbero.utils.Constant;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MainActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled first by the friend-list response and then by the related-user response, so the
	 * second handler converts the combined list into contacts.
	 */
	private ArrayList<FriendBean> bigFriends;
	private EditText et_inputpassword;
	private Button btn_login;
	private TextView tv_forgetpassword;
	private EditText et_username;
	/**
	 * Holds the entered account; the chat login callback saves this field, not the server's
	 * username, through setUserName.
	 */
	private String username;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle("登录相似病友帮", true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT, R.string.zhuce);
		initViews();
		initData();
		initListener();
		registerBack();
		rightDo();
	}

	private void initListener() {
		tv_forgetpassword.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	private void initData() {
		// Registering with AppManager lets finishAllActivityAndExit close this screen once the
		// full login chain completes.
		AppManager.getAppManager().addActivity(this);
		bigFriends = new ArrayList<FriendBean>();
	}

	@Override
	protected void rightDoWhat() {
		super.rightDoWhat();
		openActivity(RegisterOneActivity.class);
	}

	private void initViews() {
		tv_forgetpassword = (TextView) findViewById(R.id.tv_forgetpassword);
		btn_login = (Button) findViewById(R.id.btn_login);
		et_inputpassword = (EditText) findViewById(R.id.et_inputpassword);
		et_username = (EditText) findViewById(R.id.et_username);
		// Underlines the forgot-password text so it is drawn like a link.
		tv_forgetpassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_forgetpassword.getPaint().setAntiAlias(true);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_forgetpassword:
			Intent intent = new Intent(LoginActivity.this,
					FindPasswordActivity.class);
			// FindPasswordActivity receives its title text under Constant.DATA.
			intent.putExtra(Constant.DATA, "找回密码");
			startActivity(intent);
			break;
		case R.id.btn_login:
			// Appending an empty string turns the Editable into a plain String before the
			// emptiness checks.
			username = et_username.getText() + "";
			password = et_inputpassword.getText() + "";
			if (StringUtil.isEmpty(username)) {
				ToastUtil.makeShortText(LoginActivity.this, "请输入账号");
				return;
			}
			if (StringUtil.isEmpty(password)) {
				ToastUtil.makeShortText(LoginActivity.this, "请输入密码");
				return;
			}
			// Reached only when both fields are non-empty; the result comes back later to
			// backSuccessHttp as HTTP_DOLOGIN.
			dologin();

			break;

		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	public void dologin() {
		showWaitDialog();
		// map is an inherited field; a fresh map replaces any earlier one, and the later GET
		// requests are passed this same map.
		map = new HashMap<String, String>();
		map.put("accounts", username);
		map.put("password", password);
		// coord_x carries the latitude and coord_y the longitude, both held statically in
		// MyApplication.
		map.put("coord_x", MyApplication.latitude);
		map.put("coord_y", MyApplication.longitude);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
				"https://www.service.example/index.php?r=default/login/dologin", map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_DOLOGIN);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		switch (method) {
		case HttpStaticApi.HTTP_DOLOGIN:
			Bundle bundle;
			try {
				// The response values are copied into the shared user info bean, which friendlist,
				// my_relate_list and the contact builder read later. These locals shadow the
				// username field.
				bundle = ParserUtil.parserDologin(data);
				String phone = bundle.getString("phone");
				String token = bundle.getString("token");
				String username = bundle.getString("username");
				String avatar = bundle.getString("avatar");
				String uid = bundle.getString("uid");
				String role = bundle.getString("role");
				String hx_account = bundle.getString("hx_account");
				String hospital = bundle.getString("hospital");
				String cla = bundle.getString("class");
				MyApplication.getInstance().getUserinfobean()
						.setPhoneNumber(phone);
				MyApplication.getInstance().getUserinfobean().setToken(token);
				MyApplication.getInstance().getUserinfobean()
						.setUserName(username);
				MyApplication.getInstance().getUserinfobean().setUser_id(uid);
				MyApplication.getInstance().getUserinfobean().setLogo(avatar);
				MyApplication.getInstance().getUserinfobean().setType(role);
				MyApplication.getInstance().getUserinfobean().setLogon(true);
				MyApplication.getInstance().getUserinfobean()
						.setHx_account(hx_account);
				MyApplication.getInstance().getUserinfobean().setKeshi(cla);
				MyApplication.getInstance().getUserinfobean()
						.setHospital(hospital);
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure ends the chain here, because the break skips login(), so no chat
				// login or list request follows.
				break;
			}
			// Reached only after every field was stored, so the hx_account that login() uses is
			// already set.
			login();

			break;
		case HttpStaticApi.HTTP_MY_FRIEND_LIST:
			try {
				bundle = ParserUtil.parserMy_friend_list(data);
				ArrayList<FriendBean> smalllist = (ArrayList<FriendBean>) bundle
						.getSerializable("friend_list");
				// Appends rather than replaces, so the relate-list step adds to the same list.
				bigFriends.addAll(smalllist);
				// The related-user request is made only after the friend list parsed, which keeps
				// the two results in this order.
				my_relate_list();
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}

			break;

		case HttpStaticApi.HTTP_MY_RELATE_LIST:
			try {
				bundle = ParserUtil.parserMy_relate_list(data);
				ArrayList<FriendBean> smalllist = (ArrayList<FriendBean>) bundle
						.getSerializable("relate_list");
				bigFriends.addAll(smalllist);

				// Keyed by username, so a later entry overwrites an earlier one. For example, a
				// friend and a related user that both have username x leave only the related
				// user's entry.
				Map<String, User> contactList = new HashMap<String, User>();
				for (int i = 0; i < bigFriends.size(); i++) {
					User user = User.FTU(bigFriends.get(i));
					contactList.put(user.getUsername(), user);
				}
				// The current user is built from the user info bean and put last, so it replaces
				// any list entry with the same hx_account.
				User user = new User();
				user.setAvatar(application.getUserinfobean().getLogo());
				user.setUsername(application.getUserinfobean().getHx_account());
				user.setPhone(application.getUserinfobean().getPhoneNumber());
				user.setNick(application.getUserinfobean().getNickname());

				// Sets this user's header through UserUtils, using the value getUserNike returns
				// for the hx_account.
				UserUtils.setUserHearder(
						UserUtils.getUserNike(user.getUsername()), user);
				contactList.put(user.getUsername(), user);
				application.setContactList(contactList);
				
				// Closes the activities registered with AppManager, this one included, and then
				// opens MainActivity.
				AppManager.getAppManager().finishAllActivityAndExit();
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
			break;
		default:
			break;
		}
	};

	/**
	 * Second step: signs in to the chat SDK with the hx_account stored by the HTTP_DOLOGIN case
	 * and a fixed password, then moves on to friendlist(). The SDK reports through these
	 * callbacks, not through backSuccessHttp.
	 */
	public void login() {
		// 调用sdk登陆方法登陆聊天服务器
		showWaitDialog();
		EMChatManager.getInstance().login(
				MyApplication.getInstance().getUserinfobean().getHx_account(),
				"123456", new EMCallBack() {

					@Override
					public void onSuccess() {
						// 登陆成功，保存用户名密码
						MyApplication.getInstance().setUserName(username);
						// The fixed password used for the SDK login is saved together with the
						// account entered on this screen.
						MyApplication.getInstance().setPassword("123456");

						// If loading groups or conversations throws, the chain stops: the dialog
						// closes, a toast asks for a new login, and friendlist() is never called.
						try {
							// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
							// ** manually load all local groups and
							// conversations in case we are auto login
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance()
									.loadAllConversations();
							EMGroupManager.getInstance().getGroupsFromServer();
						} catch (Exception e) {
							e.printStackTrace();
							// 取好友或者群聊失败，不让进入主页面
							MyApplication.handler.post(new Runnable() {
								public void run() {
									dismissWaitDialog();
									ToastUtil.makeShortText(LoginActivity.this,
											"聊天服务器登陆失败。请重新登录");
								}
							});
							return;
						}
						// 更新当前用户的nickname
						boolean updatenick = EMChatManager.getInstance()
								.updateCurrentUserNick(
										MyApplication.getInstance()
												.getUserinfobean()
												.getUserName());
						// A failed nickname update is only logged and does not block the next
						// step.
						if (!updatenick) {
							Log.e("LoginActivity",
									"update current user nick fail");
						}

						// Skips dismissing the dialog once the activity is finishing.
						if (!LoginActivity.this.isFinishing())
							dismissWaitDialog();
						// Continues with the friend list, whose HTTP_MY_FRIEND_LIST id routes the
						// response to backSuccessHttp.
						friendlist();
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, final String message) {
						// A chat login error still moves on to the friend list after the toast;
						// both are posted through MyApplication.handler instead of running inside
						// the SDK callback.
						MyApplication.handler.post(new Runnable() {
							public void run() {
								ToastUtil.makeShortText(LoginActivity.this,
										"聊天服务器登陆失败。请重新登录");
								friendlist();
							}
						});
					}
				});
	}

	/**
	 * 好友列表
	 */
	private void friendlist() {
		showWaitDialog();
		// uid and token come from the user info bean, so this must run after the HTTP_DOLOGIN case
		// has stored them, and type is fixed to 1. Example: uid 42 and token t give
		// &uid=42&token=t&type=1.
		String url = String
				.format("https://www.service.example/index.php?r=default/friend/my_friend_list"
						+ "&uid=%1$s&token=%2$s&type=%3$s",
						application.getUserinfobean().getUser_id(),
						application.getUserinfobean().getToken(), "1");
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_MY_FRIEND_LIST);
	}

	/**
	 * 关联用户列表
	 */
	private void my_relate_list() {
		showWaitDialog();
		// Uses the same uid and token as friendlist but sends no type parameter; it is called only
		// from the friend-list success case.
		String url = String
				.format("https://www.service.example/index.php?r=default/friend/my_relate_list"
						+ "&uid=%1$s&token=%2$s",
						application.getUserinfobean().getUser_id(),
						application.getUserinfobean().getToken());
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_MY_RELATE_LIST);
	}

}
