/*
 * Shows a pull-to-refresh list of posts under a header holding an auto-rotating ad banner with
 * position dots. onCreateView inflates the views once, and initView, initListener and initData
 * must run in that order because initData uses lvData, which initView finds. Two GET requests are
 * sent with this fragment as callback, and backSuccessHttp tells them apart by request code: list
 * rows are appended to datas, and ads are built into banner pages and dots by fillGuanggao. The
 * field page is reset to 1 by refresh, raised by pull-up and lowered again when that request
 * fails. Between onStart and onStop a background task advances currentItem every three seconds and
 * posts to handler, which moves the ViewPager on the thread that created the fragment.
 */
package com.obbero.xsbyb.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.Constant;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.utils.StringUtil;
import com.obbero.xsbyb.BaseFragment;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.GuangChangAdapter;
import com.obbero.xsbyb.look.DongtaiDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * 癌症科普fragment
 * 
 */
@SuppressLint("NewApi")
public class AiZhengKePuFragment extends BaseFragment implements
		View.OnClickListener, MyClicker {
	/**
	 * 列表头部，包含广告轮播
	 */
	private View headerview;
	/**
	 * 广告轮播图
	 */
	private ViewPager guidePages;
	/**
	 * 位置的点
	 */
	private LinearLayout ll_groupview;
	/**
	 * 列表数据
	 */
	private ArrayList<HashMap<String, Object>> datas;
	private GuangChangAdapter adapter;
	private PullToRefreshListView ptrListView;
	private ListView lvData;
	private ImageView iv_one;
	private ImageView iv_two;
	private ImageView iv_three;
	/**
	 * Set by myClick to the map of the row that was tapped.
	 */
	private HashMap<String, Object> selectMap;

	/**
	 * 轮播图下方的圆点
	 */
	private ImageView[] imageViews;
	/**
	 * 当前的图片位置
	 */
	private int currentItem = 0;
	/**
	 * 定时切换广告图片
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * 广告轮播图
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	/**
	 * 1-based page number of the next list request; refresh sets it to 1, pull-up raises it by
	 * one, and a failed or unparsable list response on a later page lowers it again.
	 */
	private int page = 1;
	
	/**
	 * Handler处理消息，切换ViewPager当前显示的图片
	 */
	private Handler handler = new Handler() {
		// The message carries no data; it only shows the currentItem that ViewPagerTask already
		// advanced, so the page change happens on the handler's thread rather than the executor's.
		public void handleMessage(Message msg) {
			// 更新当前页
			
			guidePages.setCurrentItem(currentItem);
			
		};
	};



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView outlives the view hierarchy, so setup runs only on the first call; on later
		// calls it is detached from its old parent, because a View can have only one parent and
		// adding it again would throw IllegalStateException.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_xinxizhixun, null);
			headerview = inflater.inflate(R.layout.header_xinxizhixun, null);
			/**
			 * 初始化View注册监听
			 */
			initView();
			initListener();
			// Must come after initView, which sets lvData and headerview used here.
			initData();

		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	private void initData() {
		/**
		 * 初始化数据到列表中来
		 */
		datas = new ArrayList<HashMap<String, Object>>();
		adapter = new GuangChangAdapter(getActivity(), datas, this);
		// The header goes in before setAdapter, because older Android versions reject
		// addHeaderView once an adapter is set; the header takes list position 0.
		lvData.addHeaderView(headerview);
		lvData.setAdapter(adapter);
		// refresh needs datas and adapter, so they are created first.
		refresh();
		zxbk_advert();
		
	}
	private void initView() {
		/**
		 * 广告条下方的一套圆点
		 */
		ll_groupview = (LinearLayout) headerview.findViewById(R.id.viewGroup);
		/**
		 * 广告轮播图
		 */
		guidePages = (ViewPager) headerview.findViewById(R.id.guidePages);
		/***
		 * 下拉刷新列表
		 */
		ptrListView = (PullToRefreshListView) rootView
				.findViewById(R.id.prlv_content);
		PullToRefreshViewUtils.setText(ptrListView, getActivity(), PullToRefreshViewUtils.BOTH);
		/**
		 * 内层的listview
		 */
		lvData = ptrListView.getRefreshableView();
	}
	

	

	private void initListener() {
		guidePages.setOnPageChangeListener(new NavigationPageChangeListener());
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request; backFailureHttp and the parse-error
				// branch undo it if the request does not succeed.
				page++;
				ring_invitation_list();
			}
			
		});
		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every row, whatever its position, opens the same detail screen with the fixed
				// URL constant.
				Intent intent = new Intent(getActivity(), ZiXunDetailActivity.class);
				intent.putExtra(Constant.URL, Constant.IV_DATAFIVE);
				startActivity(intent);
				
			}
		});
		
	}


	@Override
	public void onClick(View v) {
		
	}
	/**
	 * 停止广告自动轮播
	 */
	@Override
	public void onStop() {
		// A shut-down executor cannot be restarted, so onStart builds a new one each time.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * 开始广告自动轮播
	 */
	@Override
	public void onStart() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First tick after 1 second, then one every 3 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1, 3,
				TimeUnit.SECONDS);
		super.onStart();
	}

	/**
	 * 广告填充界面
	 * 
	 * @param arrayList
	 */
	public void fillGuanggao(ArrayList<HashMap<String, String>> arrayList) {
		// Old pages and dots are cleared so a second ad response replaces the banner instead of
		// adding to it.
		viewList.clear();
		ll_groupview.removeAllViews();

		for (int i = 0; i < arrayList.size(); i++) {
			final ImageView iv = new ImageView(getActivity());
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			/**
			 * 解析数据
			 */
			HashMap<String, String> map = arrayList.get(i);
			// The ad's "result" value is kept as the view tag and read back on click.
			String id = map.get("result");
			String url = map.get("img");
			ImageLoader.getInstance().displayImage(url, iv, MyApplication.options);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setTag(id);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String postId = v.getTag() + "";
					// An ad whose tag gives an empty string opens nothing.
					if (!StringUtil.isEmpty(postId)) {
						Intent intent = new Intent(getActivity(), DongtaiDetailActivity.class);
						intent.putExtra("id", postId);
						startActivity(intent);
					}
				}
			});
			viewList.add(iv);
		}

		guidePages.setAdapter(new MyViewPagerAdapter(viewList));
		// One dot per ad; this array is replaced each time, and ViewPagerTask and onPageSelected
		// read its length.
		imageViews = new ImageView[arrayList.size()];
		for (int i = 0; i < arrayList.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(StringUtil.dip2px(
					getActivity(), 10), StringUtil.dip2px(getActivity(), 10)));
			// Size is in dip, but this padding is in raw pixels.
			imageView.setPadding(5, 0, 5, 0);
			imageViews[i] = imageView;
			// Dot 0 starts black to match page 0, which the new adapter shows first.
			if (i == 0) {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.img_main_blackpoint));
			} else {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.img_main_graypoints));
			}
			ll_groupview.addView(imageViews[i]);
		}
	}
	

	@Override
	public void myClick(View view, int type) {
		// Only type 2 is handled; other types do nothing.
		switch (type) {
		case 2:
			// For type 2 the tag is the row's map, and its "id" is sent together with rid "3" and
			// type "1".
			selectMap = (HashMap<String, Object>) view.getTag();
			String id = selectMap.get("id") + "";
			Intent intent = new Intent(getActivity(), DongtaiDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("rid", "3");
			intent.putExtra("type","1");
			startActivity(intent);
			break;
		}
	}

	@Override
	public void myLongClick(View view, int type) {
		
	}

	/**
	 * 获取列表
	 */
	private void ring_invitation_list() {
		showWaitDialog();
		// token, uid, digest and name are sent empty, rid is "3" and num is 10; with page 2 the
		// query reads "...&rid=3&page=2&num=10&digest=&name=".
		String url = String
				.format("https://www.app.example/index.php?"
						+ "r=default/ring/ring_invitation_list&token=%1$s&uid=%2$s&rid=%3$s&page=%4$s&num=10&digest=%5$s&name=%6$s",
						"", "","3", page,"","");
		// The request code HTTP_RING_INVITATION_LIST is what backSuccessHttp switches on to treat this as list data.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET,
				getActivity(), url, map, this,
				MyApplication.getRequestQueue(getActivity()), HttpStaticApi.HTTP_RING_INVITATION_LIST);
	}

	/**
	 * 广告
	 */

	private void zxbk_advert() {
		String url = "https://www.app.example/index.php?" + "r=default/ring/zxbk_advert";
		// The request code HTTP_ZXBK_ADVERT marks this response as banner ads in backSuccessHttp.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET,
				getActivity(), url, map, this,
				MyApplication.getRequestQueue(getActivity()), HttpStaticApi.HTTP_ZXBK_ADVERT);
	}
	/**
	 * 刷新
	 */
	public void refresh(){
		// Emptying the list and notifying the adapter before the request makes the page-1 response
		// replace the rows rather than append to them.
		page=1;
		datas.clear();
		adapter.notifyDataSetChanged();
		ring_invitation_list();
	}
	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		
		// Stops the pull indicator whichever request answered.
		if(ptrListView.isRefreshing()){
			ptrListView.onRefreshComplete();
		}
		switch (method) {
		case HttpStaticApi.HTTP_RING_INVITATION_LIST:
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> datalist;
			try {
				// Rows are read from the "invitation" entry of the parsed Bundle; a null or empty
				// list leaves the rows unchanged.
				datalist = (ArrayList<HashMap<String, Object>>) ParserUtil
						.parserRing_invitation_list(data).getSerializable(
								"invitation");
				if (null != datalist && datalist.size() > 0) {
					datas.addAll(datalist);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse error on a later page lowers page like a failed request, so the next
				// pull-up asks for the same page.
				if(page>1){
					page--;
				}
			}
			break;
		case HttpStaticApi.HTTP_ZXBK_ADVERT:
			ArrayList<HashMap<String, String>> advertlist;
			try {
				advertlist = (ArrayList<HashMap<String, String>>) ParserUtil
						.parserZxbk_advert(data).getSerializable(
								"list");
				// With no ads in the response the previous banner stays as it is.
				if (null != advertlist && advertlist.size() > 0) {
					fillGuanggao(advertlist);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void backFailureHttp(String data, int method) {
		super.backFailureHttp(data, method);
		
		if(ptrListView.isRefreshing()){
			ptrListView.onRefreshComplete();
		}
		// The page that failed is asked for again by the next pull-up.
		if(method==HttpStaticApi.HTTP_RING_INVITATION_LIST&&page>1){
			page--;
		}
	}

	/**
	 * 广告轮播器的适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Index 0 places the page at the front of the container's children; paging order comes
			// from position, not from child order.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * 广告下方点点的设置
	 */
	class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// A swipe by the user also sets currentItem, so auto-rotation goes on from the page
			// now shown.
			currentItem = arg0;
			for (int i = 0; i < imageViews.length; i++) {
				if (arg0 == i) {
					imageViews[i].setImageDrawable(getResources().getDrawable(
							R.drawable.img_main_blackpoint));
				} else {
					imageViews[i].setImageDrawable(getResources().getDrawable(
							R.drawable.img_main_graypoints));
				}
			}
		}

	}

	/**
	 * 广告自动轮播的任务
	 */
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// 广告尚未加载时跳过，避免异常终止定时任务
			if (imageViews == null || imageViews.length == 0) {
				return;
			}
			// Wraps around: with 3 ads, currentItem 2 becomes (2 + 1) % 3 = 0.
			currentItem = (currentItem + 1) % (imageViews.length);
			// run executes on the executor thread, so views are changed only through the handler.
			handler.obtainMessage().sendToTarget();
		}

	}
}
