/*
 * Shows a frame-by-frame splash animation, then routes the user once the animation reports it has
 * finished. A returning user who is logged in both in the app's user info and in DemoHXSDKHelper
 * gets local groups and conversations loaded. Two chained HTTP requests then fill bigFriends with
 * friends and related contacts, which become the in-memory contact map before MainActivity opens.
 * Anyone else, and any failed request, lands on WelcomeActivity. The minimum wait of sleepTime is
 * counted from the end of the animation.
 */
package com.obbero.xsbyb.login;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.UserUtils;
import com.easemob.exceptions.EaseMobException;
import com.obbero.http.HttpStaticApi;
import com.obbero.bean.FriendBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.ParserUtil;
import com.obbero.utils.SceneAnimation;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.DemoHXSDKHelper;
import com.obbero.xsbyb.MainActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * @类描述：启动页面
 */
public class SplashActivity extends BaseActivity {
	/**
	 * Minimum wait in milliseconds after the animation ends; in the logged-in path the time spent
	 * loading is subtracted from it.
	 */
	private static final int sleepTime = 2000;
	private AlphaAnimation aa;
	private View view;
	/**
	 * Collects both contact lists: the first response fills it and the second extends it, so it is
	 * complete only after the relate list arrives.
	 */
	private ArrayList<FriendBean> bigFriends;

	private AnimationDrawable animDown;
	private SceneAnimation sa;
	private int[] pFrameRess;

	private ImageView gifView1;
	private int[] mDurations;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_splash, null);
		setContentView(view);
		// Frames are paired index by index with mDurations, so both arrays must keep the same
		// length; fourteen frames at 150 ms each play for 2100 ms before doComplete fires.
		pFrameRess = new int[] { R.drawable.splach_one,
                                    R.drawable.splach_two, R.drawable.splach_three,
				R.drawable.splach_four, R.drawable.splach_five, R.drawable.splach_six,
				R.drawable.splach_seven, R.drawable.splach_eight, R.drawable.splach_nine,
                    R.drawable.splach_ten, R.drawable.splach_eleven, R.drawable.splach_onetwo,
                R.drawable.splach_onethree,R.drawable.splach_onefour };
		mDurations = new int[] { 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150,150, 150,
				150 };
		gifView1 = (ImageView) findViewById(R.id.gifView1);
		// doFinish starts from the completion callback, so routing waits for the last frame rather
		// than for the end of onCreate.
		sa=new SceneAnimation(gifView1, pFrameRess, mDurations, new SceneAnimation.DoComplete() {

			@Override
			public void doComplete() {
				doFinish();
			}
		});
		bigFriends = new ArrayList<FriendBean>();
		// Alpha from 1 to 1 keeps the root view fully opaque for the whole 3000 ms.
		aa = new AlphaAnimation(1, 1);
		aa.setDuration(3000);
		view.startAnimation(aa);
		
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 
	 * 完成动画后跳转
	 */
	private void doFinish() {
		// 加载
		new Thread(new Runnable() {
			public void run() {
				// Both login flags must hold; if either is false the stored session is not reused
				// and the user goes to WelcomeActivity.
				if (MyApplication.getInstance().getUserinfobean().isLogin() && DemoHXSDKHelper.getInstance().isLogined()) {
					long start=System.currentTimeMillis();
					// ** 免登陆情况 加载所有本地群和会话 
					EMGroupManager.getInstance().loadAllGroups(); 
					EMChatManager.getInstance().loadAllConversations();
					try {
						// A server failure here is only printed; the groups already loaded locally
						// stay and the flow continues.
						EMGroupManager.getInstance().getGroupsFromServer();
					} catch (EaseMobException e) {
						e.printStackTrace();
					}

					// Only the rest of sleepTime is slept: if loading took 500 ms the thread
					// sleeps 1500 ms; if it took 2000 ms or more there is no sleep.
					long costTime=System.currentTimeMillis()-start;
					//等待sleeptime时长
					if(sleepTime-costTime>0){
						try {
							Thread.sleep(sleepTime-costTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Starts the friend list request; navigation then continues in backSuccessHttp
					// or backFailureHttp, not on this thread.
					friendlist();
				}else{
					try {
						// Not logged in: waits the full sleepTime, then opens the welcome screen
						// and finishes the splash.
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
					}
					startActivity(new Intent(SplashActivity.this,WelcomeActivity.class));
					finish();
				}
			};
		}).start();

	}

	/**
	 * 
	 * 跳转到欢迎页
	 */
	private void redirectTo() {
		openActivity(WelcomeActivity.class);
			finish();
	}

	private void friendlist() {
		showWaitDialog();
		// Requests the current user's friends by user id and token, with type fixed to "1"; the
		// answer is handled under HTTP_MY_FRIEND_LIST.
		String url = String.format(
				"https://www.api-host.example/index.php?r=default/friend/my_friend_list&uid=%1$s&token=%2$s&type=%3$s",
				application.getUserinfobean()
						.getUser_id(),application.getUserinfobean()
						.getToken(),"1");
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map,this,
				MyApplication.getRequestQueue(this),HttpStaticApi.HTTP_MY_FRIEND_LIST);
	}

	private void my_relate_list() {
		showWaitDialog();
		// Second request in the chain, sent only after the friend list has parsed; the answer is
		// handled under HTTP_MY_RELATE_LIST.
		String url = String.format(
				"https://www.api-host.example/index.php?r=default/friend/my_relate_list&uid=%1$s&token=%2$s",
				application.getUserinfobean()
						.getUser_id(),application.getUserinfobean()
						.getToken());
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map,this,
				MyApplication.getRequestQueue(this),HttpStaticApi.HTTP_MY_RELATE_LIST);
	}
	

	@Override
    public void backSuccessHttp(String json, int method) {
		// The method code tells which request answered; each branch reads its list from the parsed
		// Bundle under its own key.
		switch (method) {
		case HttpStaticApi.HTTP_MY_FRIEND_LIST:
			try {
				Bundle smallbundle = ParserUtil.parserMy_friend_list(json);
				ArrayList<FriendBean> smalllist = (ArrayList<FriendBean>) smallbundle
				.getSerializable("friend_list");
				bigFriends.addAll(smalllist);
				// Chaining here makes the relate list follow the friend list, so bigFriends holds
				// both lists when the map is built.
				my_relate_list();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_MY_RELATE_LIST:
			try {
				Bundle smallbundle = ParserUtil.parserMy_relate_list(json);
				ArrayList<FriendBean> smalllist = (ArrayList<FriendBean>) smallbundle
				.getSerializable("relate_list");
				bigFriends.addAll(smalllist);
				// 设置好友user list到内存中
				Map<String, User> contactList = new HashMap<String, User>();
				// Keys are usernames, so a contact that appears in both lists, or twice in one,
				// keeps only the last User put.
				for (int i = 0; i < bigFriends.size(); i++) {
					User user = User.FTU(bigFriends.get(i));
					contactList.put(user.getUsername(), user);
				}
				// 把当前登录用户也加入联系人列表
				User user = new User();
				user.setAvatar(application.getUserinfobean().getLogo());
				user.setUsername(application.getUserinfobean().getHx_account());
				user.setPhone(application.getUserinfobean().getPhoneNumber());
				user.setNick(application.getUserinfobean().getNickname());
				UserUtils.setUserHearder(UserUtils.getUserNike(user.getUsername()), user);
				contactList.put(user.getUsername(), user);
				
				// The map is handed to the application before MainActivity starts, so the next
				// screen can read the contacts.
				application.setContactList(contactList);

				Intent intent = new Intent(SplashActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returns false without calling super, so the base class's key handling is skipped while
    	// the splash is shown.
    	return false;
    }
	@Override
	public void backFailureHttp(String data, int method) {
		// If either request fails, the stored user info is cleared and the user is marked logged
		// out, so the next launch takes the welcome path.
		super.backFailureHttp(data, method);
		application.getUserinfobean().clearUserInfo(this);
		application.getUserinfobean().setLogon(false);
		startActivity(new Intent(SplashActivity.this,WelcomeActivity.class));
		finish();
	}
}
