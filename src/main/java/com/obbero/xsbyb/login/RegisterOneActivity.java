/*
 * Registers a new account by phone number and then signs it in. The code button checks the number,
 * asks for an SMS code and starts a 30 second countdown that blocks resending. The complete button
 * checks phone, code, password, role and agreement. For role 3 it also needs the certificate value
 * returned by UploadZigezhengActivity. Responses return to backSuccessHttp by request id: a
 * successful registration posts the same phone and password to the login endpoint, and the login
 * response fills the shared user info bean. The chat SDK login then opens RegisterTwoActivity
 * whether it succeeds or reports an error.
 */
package com.obbero.xsbyb.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.utils.UserUtils;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.ParserUtil;
import com.obbero.utils.AppManager;
import com.obbero.utils.CommonFunc;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;

import java.util.HashMap;

import org.json.JSONException;

public class RegisterOneActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_complete;
	private Button bt_sendcode;
	private EditText et_phone;
	private EditText et_intocode;
	private EditText et_inputpassword;
	/**
	 * phone, code and password are read in onClick and reused by register() and dologin(), so
	 * dologin signs in with exactly the values just registered.
	 */
	private String phone;
	private String code;
	private String password;
	private TimeCount timeCount;
	private RadioGroup rg_juese;
	/**
	 * Holds a display label until the complete button resets it to a numeric role code from 1 to
	 * 4, before register() reads it.
	 */
	private String juese;
	private TextView tv_content;
	private String username = "";
	/**
	 * Set only by onActivityResult for request code 100, and null until a certificate is uploaded.
	 */
	private String qualification;
	private CheckBox cb_xieyi;
	private TextView tv_xieyi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registerone);
		setTitle(R.string.zhuce, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT,
				R.string.kong);
		initViews();
		initData();
		initListener();
		registerBack();
		rightDo();
	}

	private void initListener() {
		btn_complete.setOnClickListener(this);
		bt_sendcode.setOnClickListener(this);
		tv_xieyi.setOnClickListener(this);
		tv_content.setOnClickListener(this);
		// The certificate link is visible only while radioButton3 is checked, which matches the
		// role 3 rule in onClick.
		rg_juese.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioButton3) {
					tv_content.setVisibility(View.VISIBLE);
				} else {
					tv_content.setVisibility(View.GONE);
				}
			}
		});

	}

	private void initData() {
		AppManager.getAppManager().addActivity(this);
		// 30000 ms in total with 1000 ms ticks, so the send-code button stays blocked for about 30
		// seconds.
		timeCount = new TimeCount(30 * 1000, 1000);
		juese = "患者";
		tv_content.setText("行医医师资格证");
		tv_content.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	private void initViews() {
		btn_complete = (Button) findViewById(R.id.btn_complete);
		bt_sendcode = (Button) findViewById(R.id.bt_sendcode);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_intocode = (EditText) findViewById(R.id.et_intocode);
		et_inputpassword = (EditText) findViewById(R.id.et_inputpassword);
		rg_juese = (RadioGroup) findViewById(R.id.rg_juese);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
		cb_xieyi = (CheckBox) findViewById(R.id.cb_xieyi);
		tv_content.setText("行医医师资格证");
		tv_content.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			code = et_intocode.getText() + "";
			password = et_inputpassword.getText() + "";
			phone = et_phone.getText() + "";
			// The checks run in order, and the first failure shows its toast and returns. This
			// branch validates with CommonFunc.isMobileNO, while the send-code branch uses
			// StringUtil.isPhoneNumberValid.
			if (StringUtil.isEmpty(phone) || !CommonFunc.isMobileNO(phone)) {
				ToastUtil.makeShortText(this, "手机号格式不对");
				return;
			}
			if (StringUtil.isEmpty(code)) {
				ToastUtil.makeShortText(this, "请输入验证码");
				return;
			}
			if (StringUtil.isEmpty(password)) {
				ToastUtil.makeShortText(this, "请输入密码");
				return;
			}

			// Defaults to 1 when no case matches. For example, with nothing checked
			// getCheckedRadioButtonId returns -1 and falls through to default.
			juese = "1";
			switch (rg_juese.getCheckedRadioButtonId()) {
			case R.id.radioButton1:
				juese = "1";
				break;
			case R.id.radioButton2:
				juese = "2";
				break;
			case R.id.radioButton3:
				juese = "3";
				break;
			case R.id.radioButton4:
				juese = "4";
				break;
			default:
				break;

			}
			// The agreement check comes before the certificate check, so an unchecked box is
			// reported first.
			if (!cb_xieyi.isChecked()) {
				ToastUtil.makeShortText(this, R.string.agreeyonghuxieyi);
				return;
			}
			// Only role 3 requires qualification; other roles register with whatever value it
			// holds.
			if ("3".equals(juese)) {
				if (StringUtil.isEmpty(qualification)) {
					ToastUtil.makeShortText(this, "请上传资格证书图片");
					return;
				}
			}
			register();

			break;
		case R.id.bt_sendcode:
			phone = et_phone.getText() + "";
			if (StringUtil.isEmpty(phone) || !StringUtil.isPhoneNumberValid(phone)) {
				ToastUtil.makeShortText(this, "请输入手机号");
				return;
			}
			// The countdown starts right after the request is sent, without waiting for the
			// HTTP_SENDCODE response.
			sendCode();
			timeCount.start();
			break;
		case R.id.tv_content:
			Intent intent = new Intent(this, UploadZigezhengActivity.class);
			// Request code 100 is the one onActivityResult matches to store the certificate value.
			startActivityForResult(intent, 100);
			break;
		case R.id.tv_xieyi:
			openActivity(RuleActivity.class);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result, or one without an Intent, leaves qualification unchanged.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 100:
				qualification = data.getStringExtra("data");
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Countdown for the send-code button; its callbacks change the button, so it is an inner class
	 * of the activity.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the button and changes its label once the 30 seconds are over.
			bt_sendcode.setText("重新发送");
			bt_sendcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the fraction, so 29850 ms left shows 29.
			bt_sendcode.setClickable(false);
			bt_sendcode.setText(millisUntilFinished / 1000 + "秒后重新获取验证码");
		}
	}

	public void sendCode() {
		showWaitDialog();
		String url = String.format("https://www.service.example/index.php?r=default/login/sendCode"
				+ "&phone=%1$s&type=%2$s", phone, "1");
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_SENDCODE);
	}

	public void register() {
		showWaitDialog();
		map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("password", password);
		// The phone number also serves as the username sent to the server.
		map.put("username", phone);
		map.put("role", juese);
		map.put("code", code);
		// Concatenation turns a null qualification into the text null, so the key is always
		// present.
		map.put("qualification", qualification + "");
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
				"https://www.service.example/index.php?r=default/login/register", map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_REGISTER);
	}

	/**
	 * 登录
	 */
	public void dologin() {
		// Sends the same login request as LoginActivity, using the phone number as the account;
		// its response arrives as HTTP_DOLOGIN.
		showWaitDialog();
		map = new HashMap<String, String>();
		map.put("accounts", phone);
		map.put("password", password);
		map.put("coord_x", MyApplication.latitude);
		map.put("coord_y", MyApplication.longitude);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
				"https://www.service.example/index.php?r=default/login/dologin", map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_DOLOGIN);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		// Base handling runs first, then the request id selects this screen's step.
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_DOLOGIN:
			Bundle bundle;
			try {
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
				MyApplication.getInstance().getUserinfobean()
						.setHx_account(hx_account);
				MyApplication.getInstance().getUserinfobean().setKeshi(cla);
				MyApplication.getInstance().getUserinfobean()
						.setHospital(hospital);
				MyApplication.getInstance().getUserinfobean().setLogon(true);
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure ends the chain here, with no chat login and no move to
				// RegisterTwoActivity.
				break;
			}
			login();
			break;
		case HttpStaticApi.HTTP_SENDCODE:
			ToastUtil.makeShortText(RegisterOneActivity.this, "已发送");
			// Only shows a toast; the countdown was already started in onClick.
			break;
		case HttpStaticApi.HTTP_REGISTER:
			ToastUtil.makeShortText(RegisterOneActivity.this, "注册成功，登陆中...");
			// A successful registration signs in at once with the phone and password still held in
			// the fields.
			dologin();
			break;

		default:
			break;
		}
	}

	/**
	 * Does not show a wait dialog itself; the dialog from dologin may still be open and is closed
	 * on success.
	 */
	public void login() {
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(
				MyApplication.getInstance().getUserinfobean().getHx_account(),
				"123456", new EMCallBack() {

					@Override
					public void onSuccess() {
						// 登陆成功，保存用户名密码
						MyApplication.getInstance().setUserName(phone);
						// The registered phone is saved as the user name, together with the fixed
						// chat password.
						MyApplication.getInstance().setPassword("123456");

						// A failure while loading groups, conversations or contacts stops here
						// with a toast, and the user stays on this screen instead of moving to
						// RegisterTwoActivity.
						try {
							// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
							// ** manually load all local groups and
							// conversations in case we are auto login
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance()
									.loadAllConversations();
							// 处理好友和群组
							UserUtils.processContactsAndGroups(RegisterOneActivity.this);
						} catch (Exception e) {
							e.printStackTrace();
							// 取好友或者群聊失败，不让进入主页面
							MyApplication.handler.post(new Runnable() {
								public void run() {
									dismissWaitDialog();
									ToastUtil.makeShortText(RegisterOneActivity.this,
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
						// A failed nickname update is logged and does not stop the move to
						// RegisterTwoActivity.
						if (!updatenick) {
							Log.e("LoginActivity",
									"update current user nick fail");
						}

						if (!RegisterOneActivity.this.isFinishing())
							dismissWaitDialog();
						// Success ends on the registration-complete screen.
						openActivity(RegisterTwoActivity.class);
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, final String message) {
						// A chat login error still leads to RegisterTwoActivity after the toast;
						// both run through MyApplication.handler.
						MyApplication.handler.post(new Runnable() {
							public void run() {
								ToastUtil.makeShortText(
										RegisterOneActivity.this, "聊天服务器登陆失败。请重新登录");
								openActivity(RegisterTwoActivity.class);
							}
						});
					}
				});
	}

}
