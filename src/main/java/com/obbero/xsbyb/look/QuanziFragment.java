/*
 * Lists groups under a header that holds an auto-advancing image banner with dot indicators and a
 * horizontal list of recommended groups. Rows come from ring_my when the header is attached, or
 * from ring_all when it is removed. The ListView's header count works as the mode flag: 2 means
 * the banner header is attached and 1 means it is not. A single-thread scheduler started in
 * onStart ticks every five seconds, and its task moves currentItem forward and posts to a Handler
 * that turns the ViewPager on the main thread. Responses arrive in backSuccessHttp. They replace
 * the banner and recommended data but append rows to quanziDatas, so paging extends the list.
 */
package com.obbero.xsbyb.look;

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
import com.obbero.customview.HorizontalListView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.utils.StringUtil;
import com.obbero.xsbyb.BaseFragment;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.MyQuanziAdapter;
import com.obbero.xsbyb.adapter.QuanZiAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

@SuppressLint("NewApi")
public class QuanziFragment extends BaseFragment implements View.OnClickListener, MyClicker {

	private ViewPager guidePages;
	private ImageView[] imageViews;
	private LinearLayout ll_groupview;
	private View headerview;
	private HorizontalListView hlv;
	private PullToRefreshListView ptrListView;
	private ListView lvData;
	private MyQuanziAdapter adapter;
	private QuanZiAdapter qzadapter;
	/**
	 * Set in onCreateView and cleared in onDestroyView so outside code can call setType or
	 * setHeaderview only while the view exists.
	 */
	public static QuanziFragment instance;
	/**
	 * A new executor is made in every onStart and shut down in onStop, because a shut-down
	 * executor cannot be rescheduled.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Written both by the background task and by onPageSelected, so auto-advance continues from a
	 * page the user swiped to.
	 */
	private int currentItem = 0;
	private ArrayList<View> viewList = new ArrayList<View>();
	ArrayList<HashMap<String, String>> pics;
	ArrayList<HashMap<String, String>> datas;
	ArrayList<HashMap<String, String>> quanziDatas;
	ArrayList<HashMap<String, String>> tuijianDatas;
	private HashMap<String, String> selectMap;
	private int page = 1;
	/**
	 * Sent as the type query value of ring_my; setType changes it and reloads.
	 */
	private String quanziType="2";

	/**
	 * Runs on the executor thread and only computes the next index; with 3 images, index 2 wraps
	 * to (2+1)%3 = 0. The page change itself is posted to the handler because views must be
	 * touched on the main thread.
	 */
	private class ViewPagerTask implements Runnable {
		public void run() {
			// banner images not loaded yet
			if (imageViews == null || imageViews.length == 0) {
				return;
			}
			currentItem = (currentItem + 1) % imageViews.length;
			handler.obtainMessage().sendToTarget();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept across view recreation so setup runs once; a reused view is detached
		// from its old parent because a view cannot be added to two parents.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_myquanzi, null);
			headerview = inflater.inflate(R.layout.header_myquanzi, null);
			initView();
			initListener();
			initData();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		instance = this;
		return rootView;
	}

	private void initData() {
		pics = new ArrayList<HashMap<String, String>>();
		datas = new ArrayList<HashMap<String, String>>();
		quanziDatas = new ArrayList<HashMap<String, String>>();
		tuijianDatas = new ArrayList<HashMap<String, String>>();
		
		adapter = new MyQuanziAdapter(getActivity(), quanziDatas, this);
		// The header is added before setAdapter, since older ListView versions reject headers
		// added after an adapter is set.
		lvData.addHeaderView(headerview);
		lvData.setAdapter(adapter);

		qzadapter = new QuanZiAdapter(getActivity(), tuijianDatas);
		hlv.setAdapter(qzadapter);
		ring_my();
	}

	public void setType(String type){
		quanziType=type;
		refresh();
	}
	/**
	 * Switches modes. Attaching re-adds the banner header when it is missing and reloads through
	 * ring_my. Detaching acts only while the header is attached, then reloads through ring_all;
	 * both paths clear the rows first.
	 */
	public void setHeaderview(boolean isHas) {
		if (isHas) {
			if (lvData.getHeaderViewsCount() == 1) {
				lvData.addHeaderView(headerview);
			}
				// The adapter is set again so the ListView wraps it together with the re-added
				// header.
				lvData.setAdapter(adapter);
				quanziDatas.clear();
				adapter.notifyDataSetChanged();
				ring_my();
		} else {
			if (lvData.getHeaderViewsCount() == 2) {
				lvData.removeHeaderView(headerview);
				quanziDatas.clear();
				adapter.notifyDataSetChanged();
				ring_all();
			}

		}
	}

	private void initView() {
		instance = this;
		ll_groupview = (LinearLayout) headerview.findViewById(R.id.viewGroup);
		guidePages = (ViewPager) headerview.findViewById(R.id.guidePages);
		hlv = (HorizontalListView) headerview.findViewById(R.id.hlv);
		ptrListView = (PullToRefreshListView) rootView.findViewById(R.id.prlv_content);
		PullToRefreshViewUtils.setText(ptrListView, getActivity(), PullToRefreshViewUtils.BOTH);
		lvData = ptrListView.getRefreshableView();
		

	}

	/**
	 * Always reloads through ring_my from page 1, whichever mode is showing.
	 */
	public void refresh() {
		quanziDatas.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		ring_my();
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
				page++;
				// The header count decides which request continues paging: 2 keeps ring_my,
				// anything else uses ring_all.
				if (lvData.getHeaderViewsCount() == 2) {
					ring_my();
				} else {
					ring_all();
				}
			}
		});
		hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// The position indexes tuijianDatas directly because the horizontal list has no
				// header.
				HashMap<String, String> map = tuijianDatas.get(position);
				String id = map.get("id");
				String is_join = map.get("is_join");
				String name = map.get("name");
				// is_join "0" opens the info screen, "1" opens the detail screen with the name,
				// and any other value does nothing.
				if ("0".equals(is_join)) {
					Intent intent = new Intent(getActivity(), QuanziInfoActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				} else if ("1".equals(is_join)) {
					Intent intent = new Intent(getActivity(), QuanziDetailActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("name", name);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		instance = null;
	}

	@Override
	public void onStop() {
		// Stops the banner ticks while the fragment is not visible; onStart creates a new
		// executor.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	public void onStart() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first tick fires after 1 second, then one every 5 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1, 5, TimeUnit.SECONDS);
		super.onStart();
	}

	@SuppressWarnings("static-access")
	public void fillGuanggao(ArrayList<HashMap<String, String>> datalists) {
		// Old pages and dots are removed first so each ring_my response rebuilds the banner
		// instead of adding duplicates.
		viewList.clear();
		ll_groupview.removeAllViews();
		for (int i = 0; i < datalists.size(); i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			HashMap<String, String> map = datalists.get(i);
			String id = map.get("result");
			String url = map.get("img");
			ImageLoader.getInstance().displayImage(url, iv, MyApplication.options);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The tag carries the row's "result" value, and the click reads it back to pick the
			// detail id.
			iv.setTag(id);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String idd = "" + v.getTag();
					if (!StringUtil.isEmpty(idd)) {
						Intent intent = new Intent(getActivity(), DongtaiDetailActivity.class);
						intent.putExtra("id", idd);
						startActivity(intent);
					}
				}
			});
			viewList.add(iv);
		}
		guidePages.setAdapter(new MyViewPagerAdapter(viewList));
		// One dot per banner image, sized 10 dp with 5 px of side padding; the first starts black
		// and the rest gray, matching page 0.
		imageViews = new ImageView[datalists.size()];
		for (int i = 0; i < datalists.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageViews[i] = new ImageView(getActivity());
			imageView
					.setLayoutParams(new ViewGroup.LayoutParams(StringUtil.dip2px(getActivity(), 10), StringUtil.dip2px(getActivity(), 10)));
			imageView.setPadding(5, 0, 5, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.img_main_blackpoint));
			} else {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.img_main_graypoints));
			}
			ll_groupview.addView(imageViews[i]);
		}
	}

	/**
	 * Each page is a prebuilt view: instantiateItem adds it to the pager and returns the view
	 * itself as the key, which is why isViewFromObject compares by identity.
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
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Repaints every dot so only the selected page's dot is black.
			currentItem = position;
			for (int i = 0; i < imageViews.length; i++) {
				if (position == i) {
					imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.img_main_blackpoint));
				} else {
					imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.img_main_graypoints));
				}
			}
		}

	}

	/**
	 * The Handler is bound to the looper of the thread creating the fragment, so handleMessage
	 * changes the page there rather than on the executor thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			guidePages.setCurrentItem(currentItem);
		}
	};
	@Override
	public void myClick(View view, int type) {
		// The row's map is taken from the clicked view's tag; type 0 opens the detail screen and 1
		// opens the info screen, both with id and name.
		selectMap = (HashMap<String, String>) view.getTag();
		String id = selectMap.get("id");
		String name = selectMap.get("name");
		switch (type) {
		case 0:
			Intent intent = new Intent(getActivity(), QuanziDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			startActivity(intent);
			break;
		case 1: {
			Intent intent4 = new Intent(getActivity(), QuanziInfoActivity.class);
			intent4.putExtra("id", id);
			intent4.putExtra("name", name);
			startActivity(intent4);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void myLongClick(View view, int type) {
		
	}
	public void ring_all() {
		showWaitDialog();
		// Sends only the page and a fixed num of 10, with no token or user id.
		String url = String.format("https://www.backend.example/index.php?r=default/ring/ring_all&page=%1$s&num=10", page);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, map, this,
				MyApplication.getRequestQueue(getActivity()), HttpStaticApi.HTTP_RING_ALL);
	}

	private void ring_my() {
		showWaitDialog();
		String url = String.format(
				"https://www.backend.example/index.php?r=default/ring/ring_my&token=%1$s&id=%2$s&page=%3$s&num=10&type=%4$s",
				application.getUserinfobean().getToken(), application.getUserinfobean().getUser_id(), page,quanziType);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, map, this,
				MyApplication.getRequestQueue(getActivity()), HttpStaticApi.HTTP_RING_MY);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		if (getActivity() == null) {// 切到广场后才返回的结果
			return;
		}
		if (ptrListView.isRefreshing()) {
			ptrListView.onRefreshComplete();
		}
		switch (method) {
		case HttpStaticApi.HTTP_RING_ALL:
			try {
				Bundle bundle = ParserUtil.parserRing_all(data);
				ArrayList<HashMap<String, String>> datalist = (ArrayList<HashMap<String, String>>) bundle
						.getSerializable("ring_list");
				if (datalist != null && datalist.size() > 0) {
					quanziDatas.addAll(datalist);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_RING_MY:
			try {
				Bundle be = ParserUtil.parserRing_my(data);
				ArrayList<HashMap<String, String>> datapics = (ArrayList<HashMap<String, String>>) be
						.getSerializable("img");
				ArrayList<HashMap<String, String>> datamy = (ArrayList<HashMap<String, String>>) be
						.getSerializable("my_list");
				ArrayList<HashMap<String, String>> datarecommend = (ArrayList<HashMap<String, String>>) be
						.getSerializable("recommend");
				// The banner and the recommended list are replaced only when the response carries
				// them, so a page without them keeps the current ones.
				if (datapics != null && datapics.size() > 0) {
					pics.clear();
					pics.addAll(datapics);
					fillGuanggao(pics);
				}
				if (datarecommend != null && datarecommend.size() > 0) {
					tuijianDatas.clear();
					tuijianDatas.addAll(datarecommend);
					qzadapter.notifyDataSetChanged();
				}
				// Rows are appended, so page 2 follows page 1; refresh is what clears them for a
				// new first page.
				if (datamy != null && datamy.size() > 0) {
					quanziDatas.addAll(datamy);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
