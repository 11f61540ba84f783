/*
 * Shares a fixed title and invitation text with an app icon to Sina Weibo, WeChat Moments or a
 * WeChat chat through ShareSDK, and reports a cancelled or failed share with a toast. Each share
 * method first initializes the SDK with the instance's context. It then fills a parameter object,
 * attaches a fresh listener and calls share. A separate static method runs on its own thread,
 * writes the icon to a JPEG file and publishes that file's path in a shared static field.
 */
package com.obbero.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 分享工具类
 */
public class ShareUtil {

	/**
	 * Used in this class only to initialize the SDK before each share.
	 */
	public Context context;

	public ShareUtil(Context context) {
		this.context = context;
	}

	private static final String FILE_NAME = "/share_xsbyb_pic.jpg";
	/**
	 * Set by initImagePath's background thread, so it stays null until that thread finishes, and
	 * it is set back to null if writing the file fails.
	 */
	public static String TEST_IMAGE = null;

	// 自定义的回调
	static class MyPlatformActionListener implements PlatformActionListener {

		@Override
		public void onCancel(Platform arg0, int arg1) {
			// Toasts are posted to the application-wide handler rather than shown directly, so
			// they run on that handler's thread whichever thread delivers the callback.
			MyApplication.handler.post(new Runnable() {
				@Override
				public void run() {
					// 任务在UI线程上执行
					ToastUtil.makeShortText(MyApplication.getInstance(), "取消分享");
				}
			});
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			// Success posts an empty task, so no message is shown.
			MyApplication.handler.post(new Runnable() {
				@Override
				public void run() {

					// 任务在UI线程上执行
				}
			});
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			MyApplication.handler.post(new Runnable() {
				@Override
				public void run() {
					// 任务在UI线程上执行
					ToastUtil.makeShortText(MyApplication.getInstance(), "分享失败");
				}
			});
		}

	}

	/**
	 * Static and public, so any change here alters the text of every later share on all three
	 * platforms.
	 */
	public static String content = "Hi，我正在使用相似病友帮，这是一个神奇的app，它帮我找到了与我病情、治疗情况最相似的病友，严谨却又通俗易懂的科普贴，让我在疾病的精准治疗历程中不再迷茫,不再孤单。现在邀请您在苹果和安卓应用商店搜索下载使用它.http://www.share.example/index.php?r=default/login/shareurl";
	public static String title = "相似病友帮";

	// 新浪微博分享
	public void shareSina() {
		// 在使用SDK各个功能之前都需要调用此方法初始化SDK
		ShareSDK.initSDK(context);
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle(title);// 标题
		sp.setTitleUrl(null); // 标题的超链接
		sp.setText(content);
		sp.setImageData(BitmapFactory.decodeResource(MyApplication.getInstance()
				.getResources(), R.drawable.icon));
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		// 设置分享事件回调
		weibo.setPlatformActionListener(new MyPlatformActionListener());
		// 执行图文分享
		weibo.share(sp);
	}

	// 朋友圈分享
	public void shareFriends() {
		// 在使用SDK各个功能之前都需要调用此方法初始化SDK
		ShareSDK.initSDK(context);
		Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);// 非常重要：一定要设置分享属性
		sp.setTitle(title); // 分享标题
		sp.setText(content); // 分享文本
		// 设置分享连接
		sp.setUrl(null);
		sp.setImagePath("");
		sp.setImageUrl("");
		// 设置分享事件回调
		plat.setPlatformActionListener(new MyPlatformActionListener());
		// The icon is decoded again on every call; the Weibo and Moments shares send the same
		// icon, while the WeChat chat share below uses the launcher icon.
		sp.setImageData(BitmapFactory.decodeResource(MyApplication.getInstance()
				.getResources(), R.drawable.icon));
		// 执行图文分享
		plat.share(sp);
	}

	// 微信分享
	public void shareWeiXin() {
		// 在使用SDK各个功能之前都需要调用此方法初始化SDK
		ShareSDK.initSDK(context);
		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);// 非常重要：一定要设置分享属性
		sp.setTitle(title); // 分享标题
		sp.setText(content); // 分享文本
		// 设置分享连接
		sp.setUrl("");
		// 设置分享事件回调
		plat.setPlatformActionListener(new MyPlatformActionListener());
		sp.setImageData(BitmapFactory.decodeResource(MyApplication.getInstance()
				.getResources(), R.drawable.ic_launcher));
		// 执行图文分享
		plat.share(sp);
	}

	public static void initImagePath(final Context context) {
		new Thread() {
			public void run() {
				try {
					// External storage is used only when it is mounted and its root exists;
					// otherwise the app's private files directory holds the image.
					if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())
							&& Environment.getExternalStorageDirectory()
									.exists()) {
						TEST_IMAGE = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + FILE_NAME;
					} else {
						TEST_IMAGE = context.getFilesDir().getAbsolutePath()
								+ FILE_NAME;
					}
					File file = new File(TEST_IMAGE);
					// An existing file is kept as is, so later calls only reset the path and never
					// rewrite the image.
					if (!file.exists()) {
						file.createNewFile();
						Bitmap pic = BitmapFactory.decodeResource(
								context.getResources(), R.drawable.icon);
						FileOutputStream fos = new FileOutputStream(file);
						pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
						fos.close();
					}
				} catch (Throwable t) {
					// Any exception or error while choosing the path or writing the file clears
					// the path, so readers see null instead of a name that may not point to a
					// finished image.
					t.printStackTrace();
					TEST_IMAGE = null;
				}
			};
		}.start();
	}
}
