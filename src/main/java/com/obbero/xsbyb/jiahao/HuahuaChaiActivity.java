/*
 * Shows one matched case and lets the user claim it, either right away or by sending a shipping
 * address first. The intent's "data" extra is parsed into content, type and mid when the screen
 * opens. Tapping the image plays VideoViewPlaying, and a RESULT_OK return sends a new match
 * request. Its response overwrites the same three fields, so the receive button and entering()
 * always act on the latest match. When type is "3", receiving opens an address dialog whose
 * confirmed fields are posted with mid; the activity closes only when that post succeeds.
 */
package com.obbero.xsbyb.jiahao;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 纷享，匹配病例火花拆的页面
 * 
 *
 */
public class HuahuaChaiActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_huayixia;
	private Button bt_receive, bt_no;
	//收货地址的对话框
	private View dialogView;
	/**
	 * Built once in initViews and reused for every receive tap; it is shown only for type "3".
	 */
	private Dialog myDialog;
	private Intent bigIntent;
	private String data;
	/**
	 * Null until a parse succeeds; while type is null the receive button never opens the dialog,
	 * since "3".equals(null) is false.
	 */
	private String content,type,mid;   //后台返回的数据
	private TextView tv_content;
	/**
	 * Filled from the dialog's edit texts on confirm and read by entering() for the post body.
	 */
	private String name, address, phone;  //收货人名字地址
	private EditText et_address, et_name, et_phonee;
	private Button btn_sure;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huahuochai);
		setTitle(R.string.huahuochai, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT,
				R.string.kong);
		// initViews must run first: initData writes to tv_content and initListener attaches to
		// buttons found there, including btn_sure inside the dialog view.
		initViews();
		initData();
		initListener();
		registerBack();
	}
	private void initListener() {
		bt_receive.setOnClickListener(this);
		bt_no.setOnClickListener(this);
		iv_huayixia.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
	}
	private void initData() {
		bigIntent = getIntent();
		// Without a "data" extra the fields stay null and tv_content keeps its layout text.
		if (bigIntent.hasExtra("data")) {
			data = bigIntent.getStringExtra("data");
			try {
				Bundle bundle = ParserUtil.parserMatch(data);
				content = bundle.getString("content");
				type = bundle.getString("type");
				 mid = bundle.getString("mid");
				tv_content.setText(content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private void initViews() {
		iv_huayixia = (ImageView) findViewById(R.id.iv_huayixia);
		tv_content = (TextView) findViewById(R.id.tv_content);
		bt_receive = (Button) findViewById(R.id.bt_receive);
		bt_no = (Button) findViewById(R.id.bt_no);
		dialogView = LayoutInflater.from(HuahuaChaiActivity.this).inflate(R.layout.dialog_address, null);
		myDialog = new Dialog(HuahuaChaiActivity.this, R.style.MyDialog);
		myDialog.setContentView(dialogView);
		// The inputs live in the inflated dialog layout, not the activity's content view, so they
		// must be looked up through dialogView.
		et_name = (EditText) dialogView.findViewById(R.id.et_name);
		et_address = (EditText) dialogView.findViewById(R.id.et_address);
		et_phonee = (EditText) dialogView.findViewById(R.id.et_phonee);
		btn_sure = (Button) dialogView.findViewById(R.id.btn_sure);
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_huayixia:
			 Intent intent = new Intent(HuahuaChaiActivity.this, VideoViewPlaying.class);
			// Request code 100 is the one onActivityResult checks before calling match().
			startActivityForResult(intent, 100);
			break;
		case R.id.bt_receive:
			//点击，领取
		if("3".equals(type)){
			myDialog.show();
		}else{
			if(StringUtil.isEmpty(content)) {
				ToastUtil.makeLongText(HuahuaChaiActivity.this, "火柴用完了，请明天再试");
			} else {
				ToastUtil.makeLongText(HuahuaChaiActivity.this, "恭喜您增加2个生命值");
			}
		
			finish();
		}
			
			break;
		case R.id.bt_no:
			//点击，不，让我再看看
			finish();
			break;
		case R.id.btn_sure:
			//点击收货地址确定
			 name = et_name.getText()+"";
			 address = et_address.getText()+"";
			 phone = et_phonee.getText()+"";
			// The checks run in order and the first failure breaks out with a toast, leaving the
			// dialog open. For example, a filled name with a blank address shows only the address
			// prompt.
			if (StringUtil.isEmpty(name)) {
				ToastUtil.makeShortText(HuahuaChaiActivity.this, "请输入名字");
				break;
			}
			if (StringUtil.isEmpty(address)) {
				ToastUtil.makeShortText(HuahuaChaiActivity.this, "请输入地址");
				break;
			}
			if (StringUtil.isEmpty(phone)) {
				ToastUtil.makeShortText(HuahuaChaiActivity.this, "请输入手机号");
				break;
			}
			if (!StringUtil.isPhoneNumberValid(phone)) {
				ToastUtil.makeShortText(HuahuaChaiActivity.this, "手机号格式不对，请重新输入");
				break;
			}
			// The dialog closes and the post is sent only after all four checks pass.
			StringUtil.dismiss(myDialog);
		
			entering();
			break;
		default:
			break;
		}
	}
	/**
	 * 匹配病例接口
	 */
	private void match() {
		showWaitDialog();
		// The positional specifiers put the user id in %1$s and the token in %2$s of the query
		// string.
		String url = String.format("https://www.backend.example/index.php?r=default/my/match&uid=%1$s&token=%2$s", application.getUserinfobean().getUser_id(),application.getUserinfobean().getToken());

		// The map passed is the field inherited from BaseActivity; the reply arrives in
		// backSuccessHttp tagged HTTP_MATCH.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, HuahuaChaiActivity.this, url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_MATCH);
	}
	/**
	 * 火花拆，报名接口
	 */
	public void entering(){
		showWaitDialog();
		 // Each sign-up replaces the inherited map, so values from an earlier request don't carry
		 // over; mid comes from the latest parsed match.
		 map = new HashMap<String, String>();
		map.put("uid", application.getUserinfobean().getUser_id());
		map.put("token", application.getUserinfobean().getToken());
		map.put("mid", mid);
		map.put("name", name);
		map.put("address", address);
		map.put("phone", phone);
	
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, HuahuaChaiActivity.this,
				"https://www.backend.example/index.php?r=default/my/entering", map, this, MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_ENTERING);
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed video return skips the match request.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 100:
				// 这是小视频带上来的。
				match();
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_MATCH:
			// 匹配病例
			try {
				// Uses the same parse as initData, so a new match replaces what the receive button
				// and entering() read.
				Bundle bundle = ParserUtil.parserMatch(data);
				content = bundle.getString("content");
				type = bundle.getString("type");
				 mid = bundle.getString("mid");
				tv_content.setText(content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		case HttpStaticApi.HTTP_ENTERING:
			// 报名，互花拆
			ToastUtil.makeShortText(HuahuaChaiActivity.this, "恭喜您增加2个生命值，请静候惊喜的送达");
			finish();
			break;
		default:
			break;
		}
	}
}
