/*
 * Offers ways to send an invitation: copy the shared text to the clipboard, or share it through
 * ShareSDK by Wechat, email or SMS. Every choice, cancel included, closes the activity right after
 * it is handled. Share results therefore come to a static listener that uses the application
 * context and MyApplication.handler rather than this activity. All shared text comes from
 * ShareUtil.title and ShareUtil.content.
 */
package com.obbero.xsbyb.contact;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;

import com.obbero.utils.ShareUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;

import java.util.HashMap;

/**
 * 邀请好友
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_fuzhi, tv_wxfriend, tv_youjian, tv_duanxin, tv_cancle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_invite);
		initViews();
		initData();
		initListener();
	}

	private void initListener() {
		tv_wxfriend.setOnClickListener(this);
		tv_youjian.setOnClickListener(this);
		tv_duanxin.setOnClickListener(this);
		tv_fuzhi.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
	}

	private void initData() {

	}

	private void initViews() {
		tv_fuzhi = (TextView) findViewById(R.id.tv_fuzhi);
		tv_wxfriend = (TextView) findViewById(R.id.tv_wxfriend);
		tv_youjian = (TextView) findViewById(R.id.tv_youjian);
		tv_duanxin = (TextView) findViewById(R.id.tv_duanxin);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:// 取消
			finish();
			break;
		// The share is started before finish, so it carries on while the activity closes, and its
		// outcome is shown by MyPlatformActionListener.
		case R.id.tv_wxfriend:// 微信好友
			shareWeiXin();
			finish();
			break;
		case R.id.tv_youjian:// 邮件
			shareYoujian();
			finish();
			break;
		case R.id.tv_duanxin:// 短信
			shareDuanxin();
			finish();
			break;
		case R.id.tv_fuzhi:// 复制到剪切板
			// Copies ShareUtil.content only, not the title.
			StringUtil.copy(ShareUtil.content, this);
			ToastUtil.makeShortText(this, "复制成功");
			finish();
			break;
		}
	}

	/**
	 * 微信好友
	 */
	public void shareWeiXin() {
		// initSDK is called before every getPlatform, so each share method works on its own
		// without earlier setup.
		ShareSDK.initSDK(this);
		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		// Shared as a webpage, with title, text, a link and the app icon as its image.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(ShareUtil.title);
		sp.setText(ShareUtil.content);
		sp.setUrl("https://www.app.example/index.php?r=default/login/shareurl");
		plat.setPlatformActionListener(new MyPlatformActionListener());
		// The icon is decoded from the application's resources, not this activity's.
		sp.setImageData(BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.icon));
		plat.share(sp);
	}

	/**
	 * 短信
	 */
	public void shareDuanxin() {
		ShareSDK.initSDK(this);
		// SMS and email get only the title and text, with no link or image.
		Platform plat = ShareSDK.getPlatform(ShortMessage.NAME);
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle(ShareUtil.title);
		sp.setText(ShareUtil.content);
		sp.setAddress("");
		plat.setPlatformActionListener(new MyPlatformActionListener());
		plat.share(sp);
	}

	/**
	 * 邮件
	 */
	public void shareYoujian() {
		ShareSDK.initSDK(this);
		Platform plat = ShareSDK.getPlatform(Email.NAME);
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle(ShareUtil.title);
		sp.setText(ShareUtil.content);
		sp.setAddress("");
		plat.setPlatformActionListener(new MyPlatformActionListener());
		plat.share(sp);
	}

	/**
	 * 分享回调监听
	 */
	static class MyPlatformActionListener implements PlatformActionListener {

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			MyApplication.handler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.makeShortText(MyApplication.getInstance(), "分享失败");
				}
			});
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
			// On success nothing is shown, because the posted Runnable is empty.
			MyApplication.handler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onCancel(Platform platform, int action) {
			MyApplication.handler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.makeShortText(MyApplication.getInstance(), "取消分享");
				}
			});
		}
	}
}
