/*
 * Gives subclass screens a shared title bar, a loading dialog and one entry point for asynchronous
 * HTTP results. Subclasses call setTitle after setting their layout, then registerBack or rightDo
 * to wire the side areas to leftDoWhat and rightDoWhat, which they may override. When a request
 * answers through back, the loading dialog is dismissed and the result is posted to
 * MyApplication.handler, which then calls backSuccessHttp or backFailureHttp. waitDialog is shared
 * by showWaitDialog, both dismiss methods and onDestroy; only onDestroy touches it outside
 * runOnUiThread.
 */
package com.obbero.xsbyb;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.utils.DialogUtils;
import com.obbero.utils.LogUtil;
import com.obbero.utils.StringUtil;

import java.util.Map;

public class BaseActivity extends FragmentActivity implements AnsynHttpRequest.ObserverCallBack {
public MyApplication application;
	/**
	 * These are the values accepted for ltype and rtype in setTitle: 0 shows text and 1 shows an
	 * image, while any other value leaves that side's contents unchanged.
	 */
	protected final int TITLE_TYPE_TEXT = 0;
	protected final int TITLE_TYPE_IMG = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before a subclass calls setContentView, because a window feature cannot be
		// requested once content is added, so subclasses call super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消默认标题栏
		application = (MyApplication) getApplicationContext();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dismissWaitDialog skips a finishing activity, so the dialog is dismissed here.
		if (waitDialog != null && waitDialog.isShowing())
			waitDialog.dismiss();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/** 重置环信通知 */
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Resets HXSDKHelper's notifier each time any subclass screen resumes.
		HXSDKHelper.getInstance().getNotifier().reset();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 
	 * @param title  标题
	 * @param isLeft 是不是有左导航键
	 * @param ltype 链接跳转 type 0:文字；1：图片
	 * @param leftValue int 、String(String)"如果是图片该变量类型int
	 * @param isRight 右按钮是不是存在
	 * @param rtype 0:文字；1：图片
	 * @param rightValue
	 */
//	(0:文字；1：图片
	protected void setTitle(Object title, boolean isLeft,
			int ltype, Object leftValue, boolean isRight, int rtype,
			Object rightValue) {
		try {
			
		// The bar is looked up by fixed ids, so the subclass layout must contain them; any
		// exception, such as a missing view, ends the method quietly and leaves the later settings
		// unapplied.
		TextView titleTv = (TextView) findViewById(R.id.tv_title);
		TextView leftTv = (TextView) findViewById(R.id.tv_title_left);
		LinearLayout leftLl = (LinearLayout) findViewById(R.id.ll_title_left);
		ImageView leftImg = (ImageView) findViewById(R.id.iv_title_left);
		TextView rightTv = (TextView) findViewById(R.id.tv_title_right);
		ImageView rightImg = (ImageView) findViewById(R.id.iv_title_right);
		LinearLayout rightLl = (LinearLayout) findViewById(R.id.ll_title_right);
		// A String title shows as text and an Integer as a string resource id; an empty string or
		// an id of 0 or less hides the title but keeps its space, while null or any other type
		// leaves it untouched.
		if (null != title && title instanceof String) {
			if (!TextUtils.isEmpty((String) title)) {
				titleTv.setVisibility(View.VISIBLE);
				titleTv.setText((String) title);
			} else {
				titleTv.setVisibility(View.INVISIBLE);
			}
		} else if (null != title && title instanceof Integer) {
			if ((Integer) title > 0) {
				titleTv.setVisibility(View.VISIBLE);
				titleTv.setText((Integer) title);
			} else {
				titleTv.setVisibility(View.INVISIBLE);
			}
		}

		if (isLeft) {
			leftLl.setVisibility(View.VISIBLE);
			if (ltype == TITLE_TYPE_TEXT) {
				leftImg.setVisibility(View.GONE);
				leftTv.setVisibility(View.VISIBLE);
				// Text mode accepts a String or a string resource id; image mode uses only an
				// Integer drawable id, so a String there leaves the previous image in place.
				if ( leftValue instanceof String) {
					leftTv.setText((String) leftValue);
				} else if (leftValue instanceof Integer) {
					leftTv.setText((Integer) leftValue);
				}
			} else if (ltype == TITLE_TYPE_IMG) {
				leftImg.setVisibility(View.VISIBLE);
				leftTv.setVisibility(View.GONE);
				if (leftValue instanceof Integer) {
					leftImg.setImageResource((Integer) leftValue);
				}
			}
		} else {
			// INVISIBLE keeps the area's space in the layout, unlike GONE.
			leftLl.setVisibility(View.INVISIBLE);
		}

		if (isRight) {
			rightLl.setVisibility(View.VISIBLE);
			if (rtype == TITLE_TYPE_TEXT ) {
				rightImg.setVisibility(View.GONE);
				rightTv.setVisibility(View.VISIBLE);
				if ( rightValue instanceof String) {
					rightTv.setText((String) rightValue);
				} else if (rightValue instanceof Integer) {
					rightTv.setText((Integer) rightValue);
				}
			} else if (rtype == TITLE_TYPE_IMG) {
				rightImg.setVisibility(View.VISIBLE);
				rightTv.setVisibility(View.GONE);
				if (rightValue instanceof Integer) {
					rightImg.setImageResource((Integer) rightValue);
				}
			}
		} else {
			rightLl.setVisibility(View.INVISIBLE);
		}
		}catch (Exception e) {
		}
	}

	/**
	 * 注册左边导航的点击事件
	 */
	protected void registerBack() {
		LinearLayout leftLl = (LinearLayout) findViewById(R.id.ll_title_left);
		leftLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftDoWhat();
			}
		});
	}

	/**
	 * 右边按钮的点击事件
	 * 
	 * @return "注意如果右边没有这个按钮，则需要onclick中执行文字的点击操作"
	 */
	protected View rightDo() {
		// Returns the right-hand container so a caller can adjust it further; the click goes to
		// rightDoWhat, which does nothing unless overridden.
		LinearLayout rightLl = (LinearLayout) findViewById(R.id.ll_title_right);
		rightLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightDoWhat();
			}
		});
		return rightLl;
	}

	protected void rightDoWhat() {
	}

	/**
	 * 左边导航键的逻辑代码
	 */
	protected void leftDoWhat() {
		// The default back action finishes the screen and then hides the soft keyboard through
		// StringUtil.
		finish();
		StringUtil.hideSoftKeyboard(this);
	}

	/**
	 * 取消加载对话框
	 */
	public void dismissDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Behaves exactly like dismissWaitDialog.
				if (!isFinishing()) {
					if (waitDialog != null && waitDialog.isShowing()) {
						waitDialog.dismiss();
						waitDialog = null;
					}
				}

			}
		});
	}

	/**
	 * 打开相应的Activity
	 * 
	 * @param target
	 *            目标Activity的Class
	 */
	public void openActivity(Class<?> target) {
		openActivity(target, null);
	}

	/**
	 * 打开相应的Activity
	 * 
	 * @param target
	 *            目标Activity的Class
	 * @param bundle
	 */
	public void openActivity(Class<?> target, Bundle bundle) {
		openActivity(target, bundle, null);
	}

	/**
	 * 打开相应的Activity
	 * 
	 * @param target
	 * @param bundle
	 * @param uri
	 */
	public void openActivity(Class<?> target, Bundle bundle, Uri uri) {
		// The shorter overloads pass null, and a null bundle or uri is simply not added to the
		// intent.
		Intent intent = new Intent(this, target);
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		if (null != uri) {
			intent.setData(uri);
		}
		startActivity(intent);
	}

	protected Dialog waitDialog;

	public void showWaitDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is skipped while finishing or while one is already showing, so
				// repeated calls never stack dialogs; a reference that is no longer showing is
				// replaced by a new dialog.
				if (isFinishing())
					return;
				if (waitDialog != null && waitDialog.isShowing())
					return;
				waitDialog = DialogUtils.createLoadingDialog(BaseActivity.this,
						"\u52aa\u529b\u52a0\u8f7d\u4e2d");
				waitDialog.show();
				LogUtil.i("waitDialong.......");
			}
		});
	}

	public void dismissWaitDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing())
					return;
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
					// Clearing the field lets the next showWaitDialog build a fresh dialog.
					waitDialog = null;
				}
			}
		});
	}
	@Override
	public void back(final String data, int state, final int method) {
		// The dialog is dismissed for every state, but only SUCCESS_HTTP and FAILURE_HTTP go on to
		// a callback; any other state ends here.
		dismissWaitDialog();
		switch (state) {
		case HttpStaticApi.SUCCESS_HTTP:
			MyApplication.handler.post(new Runnable() {
				@Override
				public void run() {
					backSuccessHttp(data, method);
				}
			});
			break;
		case HttpStaticApi.FAILURE_HTTP:
			MyApplication.handler.post(new Runnable() {
				@Override
				public void run() {
					backFailureHttp(data, method);
				}
			});
			break;
		}
	}
	 /**
	  * Subclasses override these to handle replies, with method passed through unchanged from
	  * back; an override may skip super because back has already dismissed the dialog.
	  */
	 public     void backSuccessHttp(String data, int method){
		 dismissWaitDialog();
	}
	public void backFailureHttp(String data, int method) {

	}
public String AccessType=null;
public Map<String, String> map; 
private boolean accessType;
}
