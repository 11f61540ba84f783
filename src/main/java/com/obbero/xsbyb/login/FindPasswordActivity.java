/*
 * Resets a password by phone: one button requests a verification code, the other sends phone, code
 * and new password to the server. Field text is read at click time into member fields, which
 * sendCode and forgetPassword then use, so those calls depend on onClick filling them first.
 * Replies arrive in backSuccessHttp keyed by request id, and a successful reset closes the screen.
 * TimeCount keeps the send button disabled for 30 seconds after each request and then re-enables
 * it.
 */
package com.obbero.xsbyb.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.http.HttpStaticApi;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.utils.Constant;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;

import java.util.HashMap;

/**
 * 设置用户密码界面
 */
public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private Intent bigIntent;
	private String title;
	private EditText et_phone;
	private EditText et_intocode;
	private EditText et_inputpassword;
	private EditText et_inputpasswordtwo;
	private Button bt_complete;
	private String phone;
	private TextView tvTitle;
	private String code;
	private String password;
	private Button bt_sendcode;
	/**
	 * Created once in initData and restarted on each valid send-code click.
	 */
	private TimeCount timeCount;
	private String passwordtwo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		setTitle(R.string.kong, true, TITLE_TYPE_IMG, R.drawable.left_back, true,
				TITLE_TYPE_TEXT, R.string.kong);
		initViews();
		initListener();
		initData();

		registerBack();

		rightDo();
	}

	private void initListener() {
		bt_complete.setOnClickListener(this);
		bt_sendcode.setOnClickListener(this);
	}

	private void initData() {

		bigIntent = getIntent();
		// Without Constant.DATA the title view is left unchanged.
		if (bigIntent.hasExtra(Constant.DATA)) {
			title = bigIntent.getStringExtra(Constant.DATA);
			tvTitle.setText(title);
		}
		// 30000 ms in total, ticking every 1000 ms; the label shows whole seconds left, e.g. 15400
		// ms shows 15.
		timeCount = new TimeCount(30000, 1000);
	}

	private void initViews() {

		tvTitle = (TextView) findViewById(R.id.tv_title);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_intocode = (EditText) findViewById(R.id.et_intocode);
		et_inputpassword = (EditText) findViewById(R.id.et_inputpassword);
		et_inputpasswordtwo = (EditText) findViewById(R.id.et_inputpasswordtwo);
		bt_complete = (Button) findViewById(R.id.bt_complete);
		bt_sendcode = (Button) findViewById(R.id.bt_sendcode);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sendcode:

			phone = et_phone.getText() + "";
			// An empty or invalid number stops here, so neither the request nor the countdown
			// starts.
			if (StringUtil.isEmpty(phone) || !StringUtil.isPhoneNumberValid(phone)) {
				ToastUtil.makeShortText(this, "请输入手机号");
				return;
			}
			sendCode();
			// The countdown starts right after the request is sent, not after the reply, so it
			// runs whether or not the request succeeds.
			timeCount.start();

			break;
		case R.id.bt_complete:

			code = et_intocode.getText() + "";
			password = et_inputpassword.getText() + "";
			passwordtwo = et_inputpasswordtwo.getText() + "";
			phone = et_phone.getText() + "";
			// Checks run in order: the code first, then a non-empty password that equals the
			// confirmation; the first failure shows its toast and sends nothing.
			if (StringUtil.isEmpty(code)) {
				ToastUtil.makeShortText(this, "请输入验证码");
				return;
			}
			if (StringUtil.isEmpty(password) || !password.equals(passwordtwo)) {
				ToastUtil.makeShortText(this, "密码不能为空或者两次密码不一致");
				return;
			}
			forgetPassword();
			break;

		default:
			break;
		}

	}

	public void sendCode() {
		showWaitDialog();
		// The phone and type "2" go as query parameters; the phone was already checked in onClick.
		String url = String.format("https://www.server.example/index.php?r=default/login/sendCode&phone=%1$s&type=%2$s", phone, "2");
		// Request id HTTP_SENDCODE is what routes the reply to the matching case in backSuccessHttp.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET,
				FindPasswordActivity.this, url, map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_SENDCODE);

	}

	public void forgetPassword() {
		showWaitDialog();
		// A fresh map replaces the map field on each attempt and holds the three POST fields.
		map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("password", password);
		map.put("code", code);

		// Request id HTTP_FORGETPASSWORD routes the reply to backSuccessHttp, which closes the screen.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST,
				FindPasswordActivity.this, "https://www.server.example/index.php?r=default/login/forgetPassword", map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_FORGETPASSWORD);

	}

	@Override
	public void backSuccessHttp(String data, int method) {
		// The base handler runs before the request-specific case.
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_SENDCODE:
			// Only a confirmation toast; the countdown already started in onClick.
			ToastUtil.makeShortText(this, "已发送");
			break;
		case HttpStaticApi.HTTP_FORGETPASSWORD:
			finish();
			break;

		default:
			break;
		}

	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the button once the 30 seconds run out.
			bt_sendcode.setText("重新发送");
			bt_sendcode.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Set on every tick, so the button stays disabled for the whole countdown.
			bt_sendcode.setClickable(false);
			bt_sendcode.setText(millisUntilFinished / 1000
					+ "秒后重新获取验证码");

		}
	}

}
