/*
 * Shows five full-screen guide images in a ViewPager, with a row of dot indicators and buttons to
 * register, log in or enter the main screen. While the activity is started, a single-thread
 * scheduler advances the page every 3 seconds. The background task only computes the next index
 * into currentItem and posts a message; the main-thread handler then moves the pager. Every page
 * selection, automatic or swiped, updates currentItem and repaints the dots, so the next automatic
 * step continues from the page shown.
 */
package com.obbero.xsbyb.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbero.utils.AppManager;
import com.obbero.utils.StringUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MainActivity;
import com.obbero.xsbyb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @category 广告欢迎页
 */
public class WelcomeActivity extends BaseActivity implements
		View.OnClickListener {
	private Button bt_zhuce, bt_login,bt_intomain;
	private ViewPager guidePages;

	private LinearLayout ll_groupview;

	/**
	 * Dot indicators, one per page, in the same order as viewList; their count is also the modulo
	 * for the automatic page step.
	 */
	private List<ImageView> imageViews;
	private ArrayList<Integer> pics;
	/**
	 * Shared by the scheduler thread and the main thread: ViewPagerTask and onPageSelected both
	 * write it.
	 */
	private int currentItem = 0;
	private ArrayList<View> viewList = new ArrayList<View>();
	private ScheduledExecutorService scheduledExecutorService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initView();
		initListener();
		initData();
	}

    private void initData() {
        AppManager.getAppManager().addActivity(this);
        pics = new ArrayList<>();
        pics.add(R.drawable.yindaoyeone);
        pics.add(R.drawable.yindaoyetwo);
        pics.add(R.drawable.yindaoyethree);
        pics.add(R.drawable.yindaoyefour);
        pics.add(R.drawable.yindaoyefive);
        fillGuanggao(pics);
    }

    private void initListener() {
        guidePages.setOnPageChangeListener(new NavigationPageChangeListener());

        bt_zhuce.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        bt_intomain.setOnClickListener(this);
    }

    private void initView() {
        ll_groupview = (LinearLayout) findViewById(R.id.viewGroup);
        guidePages = (ViewPager) findViewById(R.id.guidePages);
        bt_zhuce=(Button)findViewById(R.id.bt_zhuce);
        bt_login=(Button)findViewById(R.id.bt_login);
        bt_intomain=(Button)findViewById(R.id.bt_intomain);
    }

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch the
	 * ViewPager, which the scheduler thread must not do.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			guidePages.setCurrentItem(currentItem);
		}
	};

	@Override
	public void onStop() {
		// Stopping the scheduler with the activity halts page changes while the screen is hidden;
		// onStart builds a new one, since a shut-down executor cannot be reused.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	public void onStart() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first step comes after 1 second, then one every 3 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1, 3,
				TimeUnit.SECONDS);// 设定定时任务
		super.onStart();
	}

	/**
	 * 专门拼广告条的
	 */
	@SuppressWarnings("deprecation")
	public void fillGuanggao(ArrayList<Integer> arrayList) {
		for (int i = 0; i < arrayList.size(); i++) {
			ImageView iv = new ImageView(WelcomeActivity.this);
			ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			iv.setLayoutParams(vp);
			int pic = arrayList.get(i);
			iv.setImageResource(pic);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewList.add(iv);
		}
		// The adapter receives views that are created once here, so pages are reused, not rebuilt.
		guidePages.setAdapter(new MyViewPagerAdapter(viewList));
		imageViews = new ArrayList<>();
		for (int i = 0; i < arrayList.size(); i++) {
			ImageView imageView;
			imageView = new ImageView(this);
			// Dots are 10 dp square with 5 px padding on each side; the first starts black to
			// match page 0.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					StringUtil.dip2px(this, 10), StringUtil.dip2px(this, 10)));
			imageView.setPadding(5, 0, 5, 0);
			imageViews.add(imageView);
			if (i == 0) {
				imageViews.get(i).setImageDrawable(
						getResources().getDrawable(
								R.drawable.img_main_blackpoint));
			} else {
				imageViews.get(i).setImageDrawable(
						getResources().getDrawable(R.drawable.img_main_graypoints));
			}
			ll_groupview.addView(imageViews.get(i));
		}
	}

	public class MyViewPagerAdapter extends PagerAdapter {

		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added, so each page view has at most one
			// parent at a time.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the view itself as the page key, which is why isViewFromObject compares by
			// identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
	}

	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// Wraps around: with five pages, currentItem 4 becomes (4 + 1) % 5 = 0. imageViews is
			// filled in onCreate, before onStart schedules this task; an empty list would make the
			// modulo divide by zero.
			currentItem = (currentItem + 1) % imageViews.size();
			handler.obtainMessage().sendToTarget();
		}
	}

	class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeping currentItem in step with swipes makes the next automatic step start from the
			// page now shown.
			currentItem = arg0;
			for (int i = 0; i < imageViews.size(); i++) {
				if (arg0 == i) {
					imageViews.get(i).setImageDrawable(
							getResources().getDrawable(
									R.drawable.img_main_blackpoint));
				} else {
					imageViews.get(i).setImageDrawable(
							getResources().getDrawable(
									R.drawable.img_main_graypoints));
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_zhuce:
			// Register and login open over this screen without finishing it here, so going back
			// returns to the guide.
			openActivity(RegisterOneActivity.class);
			break;
		case R.id.bt_intomain:
			// Entering the main screen finishes the guide, so it is not kept in the back stack.
			Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
			startActivity(intent);
			WelcomeActivity.this.finish();
			break;
		case R.id.bt_login:
			openActivity(LoginActivity.class);
			break;
		}
	}
}
