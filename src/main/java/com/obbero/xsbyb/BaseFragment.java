/*
 * Gives fragments the same title bar, loading dialog and HTTP result dispatch that BaseActivity
 * gives activities, with the dialog tied to the host activity. Views are looked up in rootView,
 * which a subclass must set before calling leftDo or rightDo, or in the view passed to setTitle.
 * Replies reach back, which posts to MyApplication.handler; unlike BaseActivity, back does not
 * dismiss the dialog itself and leaves that to backSuccessHttp and backFailureHttp.
 */
package com.obbero.xsbyb;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.utils.DialogUtils;
import com.obbero.utils.LogUtil;

import java.util.Map;

@SuppressLint("NewApi") 
public class BaseFragment extends Fragment implements AnsynHttpRequest.ObserverCallBack  {
	protected final int TITLE_TYPE_TEXT = 0;
	protected final int TITLE_TYPE_IMG = 1;
	protected View rootView;
	public MyApplication application;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must already be attached here, because getActivity() supplies the
		// application context.
		application = (MyApplication) getActivity().getApplicationContext();
	}
	/**
	 * 注册点击事件
	 */
	protected void leftDo() {
		LinearLayout leftLl = (LinearLayout) rootView.findViewById(R.id.ll_title_left);
		leftLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftDoWhat();
			}
		});
	}
	/**
	 * This is empty by default, unlike BaseActivity's version that finishes the screen, so a tap
	 * on the left area does nothing until a subclass overrides it.
	 */
	protected void leftDoWhat(){
		
	}
	/**
	 * 右边按钮的点击事件
	 * 
	 * @return "注意如果右边没有这个按钮，则需要onclick中执行文字的点击操作"
	 */
	protected View rightDo() {
		LinearLayout rightLl = (LinearLayout) rootView.findViewById(R.id.ll_title_right);
		rightLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightDoWhat();
			}
		});
		return rightLl;
	}
	protected void rightDoWhat(){
	}
	/**
	 * 
	 * @param view
	 * @param title
	 *            标题
	 * @param isLeft
	 *            是否有左导航键
	 * @param ltype
	 *            链接跳转 0:文字跳转；1：图片跳转
	 * @param leftValue
	 *            如果是图片该变量类型int；如果是文字跳转该变量类型String
	 * @param isRight
	 *            是否有右边导航
	 * @param rtype
	 *            0:文字跳转；1：图片跳转
	 * @param rightValue
	 */
	protected void setTitle(View view, Object title, boolean isLeft,int ltype, Object leftValue, boolean isRight, int rtype,
			Object rightValue
			) {
		try {
			// It follows the same rules as BaseActivity.setTitle, but the views are found in the
			// view passed in; exceptions are swallowed in the same way.
			TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
		TextView leftTv = (TextView) view.findViewById(R.id.tv_title_left);
		LinearLayout leftLl = (LinearLayout) view.findViewById(R.id.ll_title_left);
		ImageView leftImg = (ImageView) view.findViewById(R.id.iv_title_left);
		TextView rightTv = (TextView) view.findViewById(R.id.tv_title_right);
		ImageView rightImg = (ImageView) view.findViewById(R.id.iv_title_right);
		LinearLayout rightLl = (LinearLayout) view.findViewById(R.id.ll_title_right);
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
			if (ltype == TITLE_TYPE_TEXT ) {
				leftImg.setVisibility(View.GONE);
				leftTv.setVisibility(View.VISIBLE);
				if (leftValue instanceof String) {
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
			leftLl.setVisibility(View.INVISIBLE);
		}

		if (isRight) {
			rightLl.setVisibility(View.VISIBLE);
			if (rtype == TITLE_TYPE_TEXT) {
				rightImg.setVisibility(View.GONE);
				rightTv.setVisibility(View.VISIBLE);
				if (rightValue instanceof String) {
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
	protected Dialog waitDialog;

	public void showWaitDialog() {

		// Checked before posting so that a fragment with no activity, or with a finishing host,
		// shows nothing; the runnable checks isFinishing again because the host may start
		// finishing in the meantime.
		if (getActivity() == null || getActivity().isFinishing())
			return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getActivity().isFinishing())
					return;
				// A dialog that is already showing is kept, so repeated calls never stack dialogs.
				if (waitDialog != null && waitDialog.isShowing())
					return;
				waitDialog = DialogUtils.createLoadingDialog(getActivity(),
						"\u52aa\u529b\u52a0\u8f7d\u4e2d~~");
				waitDialog.show();
				LogUtil.i("waitDialong.......");
			}
		});
	}

	public void dismissWaitDialog() {
		if (getActivity() == null || getActivity().isFinishing())
			return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getActivity().isFinishing())
					return;
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
					// Clearing the field lets the next showWaitDialog create a fresh dialog.
					waitDialog = null;
				}
			}
		});
	}
	public void openActivity(Class<?> target) {
		// Starts the target with a plain intent from the host activity; this class has no bundle
		// or uri overloads.
		getActivity().startActivity(new Intent(getActivity(), target));
	}
	public String AccessType=null;
	public  Map<String, String> map;
	private boolean accessType;
	@Override
	public void onDestroy() {
		// dismissWaitDialog skips a finishing activity, so the dialog is dismissed here.
		if (waitDialog != null && waitDialog.isShowing())
			waitDialog.dismiss();
		super.onDestroy();
	}
	    /**重置环信通知*/  
		  @Override  
		  public void onResume() {  
		    super.onResume();  
		    // Resets HXSDKHelper's notifier each time the fragment resumes, as BaseActivity does.
		    HXSDKHelper.getInstance().getNotifier().reset();  
		  }
		@Override
		public void back(final String data, int state, final int method) {
			// Only SUCCESS_HTTP and FAILURE_HTTP reach a callback; the dialog is left alone here
			// and closed by those callbacks.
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
		 * Overrides should call super or dismiss the dialog themselves, because back does not
		 * dismiss it in a fragment.
		 */
		public void backSuccessHttp(String data, int method) {
			dismissWaitDialog();
		}
		public void backFailureHttp(String data, int method) {
			dismissWaitDialog();
		}
}
