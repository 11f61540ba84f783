/*
 * Shows a pull-to-refresh list of posts with a banner pager in the list header. onCreateView
 * builds the views once, and through initData it sends the banner request and the first page
 * request. Both replies come back in backSuccessHttp, routed by request code: posts are appended
 * to datas, and banners become pages and dot indicators in fillGuanggao. Between onStart and
 * onStop a single-thread scheduler advances currentItem every 3 seconds and posts to handler,
 * which moves the pager on the main thread. page holds the last page asked for; pull-down resets
 * it to 1, pull-up raises it, and failures step it back.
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
 * @ClassName XinXiZhiXunFragment
 * @Description:资讯百科，信息资讯fragment
 */
@SuppressLint("NewApi")
public class XinXiZhiXunFragment extends BaseFragment implements View.OnClickListener, MyClicker {
	private ViewPager guidePages;
	/**
	 * Index of the banner page on show. The scheduler thread writes it, swipes write it through
	 * NavigationPageChangeListener, and handler reads it.
	 */
	private int currentItem = 0;
	private LinearLayout ll_groupview;
	/**
	 * Dot indicators, one per banner. The array stays null until the first non-empty banner reply,
	 * and ViewPagerTask checks for that before rotating.
	 */
	private ImageView[] imageViews;
	private ImageView iv_one;
	private ImageView iv_two;
	private ImageView iv_three;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Banner pages given to MyViewPagerAdapter; fillGuanggao clears and refills this same list.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	private View headerview;
	private PullToRefreshListView ptrListView;
	/**
	 * Last page number requested from the server, starting at 1.
	 */
	private int page = 1;
	private GuangChangAdapter adapter;
	/**
	 * Rows shown by adapter. Replies are appended, so only refresh empties it.
	 */
	private ArrayList<HashMap<String, Object>> datas;
	private ListView lvData;
	private HashMap<String, Object> selectMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view tree is built once and kept in rootView. On a later call it is first detached
		// from its old parent, since a view that has a parent cannot be added again, and no data
		// is reloaded.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_xinxizhixun, null);
			headerview = inflater.inflate(R.layout.header_xinxizhixun, null);

			// initView must run first, because initListener and initData use the views it looks
			// up.
			initView();
			initListener();
			initData();
		} else {
			ViewGroup p = (ViewGroup) rootView.getParent();
			if (p != null) {
				p.removeView(rootView);
			}
		}
		return rootView;
	}

	private void initData() {
		datas = new ArrayList<HashMap<String, Object>>();
		adapter = new GuangChangAdapter(getActivity(), datas, this);
		// The banner header is added before setAdapter, the order that older ListView versions
		// need for header views.
		lvData.addHeaderView(headerview);
		lvData.setAdapter(adapter);

		//轮播广告
		zxbk_advert();
		refresh();
	}

	public void setImages() {
	}

	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是我们的页卡，这样比较方便。
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		/**
		 * Each page is the list's own view. It is added to the container and returned as its key,
		 * which isViewFromObject matches by identity.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		public int getCount() {
			return mListViews.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeping currentItem in step with swipes makes the timer continue from the page the
			// user chose.
			currentItem = arg0;
			// Only the dot at the selected index is black; all the others are gray.
			for (int i = 0; i < imageViews.length; i++) {
				if (arg0 == i) {
					imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.img_main_blackpoint));
				} else {
					imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.img_main_graypoints));
				}
			}
		}
	}

	private class ViewPagerTask implements Runnable {
		public void run() {
			// 广告尚未加载时不切换
			if (imageViews == null || imageViews.length == 0) {
				return;
			}
			// Wraps back to the first banner: with 3 banners and currentItem 2, (2 + 1) % 3 gives
			// 0.
			currentItem = (currentItem + 1) % imageViews.length;
			// This runs on the scheduler thread, so the pager change is handed to handler to run
			// on the main thread.
			handler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * Created on the thread that builds the fragment, so handleMessage runs there; each empty
	 * message moves the pager to currentItem.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			guidePages.setCurrentItem(currentItem);
		}

	};

	private void initView() {
		ll_groupview = (LinearLayout) headerview.findViewById(R.id.viewGroup);
		guidePages = (ViewPager) headerview.findViewById(R.id.guidePages);

		ptrListView = (PullToRefreshListView) rootView.findViewById(R.id.prlv_content);
		PullToRefreshViewUtils.setText(ptrListView, getActivity(), PullToRefreshViewUtils.BOTH);
		// lvData is the inner ListView held by the pull-to-refresh wrapper; the header, adapter
		// and item clicks are set on it.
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
				// The page number is raised before the request is sent. backFailureHttp, or a
				// parse error in backSuccessHttp, lowers it again.
				page++;
				ring_invitation_list();
			}
		});
		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every row opens the same detail screen with the fixed Constant.IV_DATAFIVE as
				// its URL extra; position is not used.
				Intent intent = new Intent(getActivity(), ZiXunDetailActivity.class);
				intent.putExtra(Constant.URL, Constant.IV_DATAFIVE);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onStop() {
		// Stops the banner timer while the fragment is not visible. onStart makes a new executor,
		// since a shut-down one cannot be scheduled again.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	public void onStart() {
		// A new single-thread executor is made on each start. The first ViewPagerTask runs after 1
		// second, then every 3 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每3秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1, 3, TimeUnit.SECONDS);
		super.onStart();
	}
	
	public void fillGuanggao(ArrayList<HashMap<String, String>> banners){
		// Old pages and dots are dropped first, so a later banner reply replaces the banners
		// instead of adding to them.
		viewList.clear();
		ll_groupview.removeAllViews();
		for (int i = 0; i < banners.size(); i++) {
			final ImageView iv=new ImageView(getActivity());
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			
			HashMap<String, String> map=banners.get(i);
			// The banner's post id comes from the key "result" and its image address from "img".
			// The id travels on the view's tag to the click handler.
			String id=map.get("result");
			String url=map.get("img");
			
			ImageLoader.getInstance().displayImage(url, iv, MyApplication.options);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setTag(id);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String postId=""+v.getTag();
					// A banner whose tag text is empty opens nothing; any other opens the post
					// detail with that id.
					if(!StringUtil.isEmpty(postId)){
						Intent intent=new Intent(getActivity(), DongtaiDetailActivity.class);
						intent.putExtra("id", postId);
						startActivity(intent);
					}
				}
			});
			viewList.add(iv);
		}
		// A fresh adapter over viewList puts the pager back on its first page, which matches the
		// first dot being set black below.
		guidePages.setAdapter(new MyViewPagerAdapter(viewList));
		int size = banners.size();
		// One dot per banner: 3 banners give 3 dots, the first black and two gray. Once this array
		// is non-empty, ViewPagerTask starts rotating.
		imageViews = new ImageView[size];
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(StringUtil.dip2px(getActivity(), 10), StringUtil.dip2px(
					getActivity(), 10)));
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

	/* (non-Javadoc)
	 * @see com.obbero.xsbyb.MyClicker#myClick(android.view.View, int)
	 */
	@Override
	public void myClick(View view, int type) {
		switch (type) {
		case 2:
			// The view's tag must hold the row's map. Its "id" is passed to the post detail
			// together with rid "2" and type "1"; other click types are ignored.
			selectMap = (HashMap<String, Object>) view.getTag();
			String id = "" + selectMap.get("id");
			Intent intent = new Intent(getActivity(), DongtaiDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("rid", "2");
			intent.putExtra("type", "1");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/* (non-Javadoc)
	 * @see com.obbero.xsbyb.MyClicker#myLongClick(android.view.View, int)
	 */
	@Override
	public void myLongClick(View view, int type) {

	}

	/**
	 * 获取帖子列表
	 */
	private void ring_invitation_list() {
		showWaitDialog();
		// Asks for 10 posts from page number page, with rid "2".
		String url = String
				.format("https://www.app.example/index.php?r=default/ring/ring_invitation_list&token=%1$s&uid=%2$s&rid=%3$s&page=%4$s&num=10&digest=%5$s&name=%6$s",
						"",
						"",
						"2", page, "", "");
		// The request code HTTP_RING_INVITATION_LIST routes the reply in backSuccessHttp and must match its case.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, map, this,
				MyApplication.getRequestQueue(getActivity()), HttpStaticApi.HTTP_RING_INVITATION_LIST);
	}
	/**
	 * 资讯百科轮播广告
	 */
	private void zxbk_advert() {
		// The reply reaches fillGuanggao through backSuccessHttp, and only when it holds at least
		// one banner.
		String url="https://www.app.example/index.php?r=default/ring/zxbk_advert";
		// The banner reply is routed by the request code HTTP_ZXBK_ADVERT.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, map, this,
				MyApplication.getRequestQueue(getActivity()), HttpStaticApi.HTTP_ZXBK_ADVERT);
	}

	public void refresh() {
		// Resets to page 1 and empties the list before asking, because backSuccessHttp appends
		// every reply to datas.
		page = 1;
		datas.clear();
		adapter.notifyDataSetChanged();
		ring_invitation_list();
	}

	/* (non-Javadoc)
	 * @see com.obbero.xsbyb.BaseFragment#backSuccessHttp(java.lang.String, int)
	 */
	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		// Any reply ends a pull gesture's spinner, whichever request it answers.
		if (ptrListView.isRefreshing()) {
			ptrListView.onRefreshComplete();
		}
		switch (method) {
		case HttpStaticApi.HTTP_RING_INVITATION_LIST:
			try {
				Bundle b = ParserUtil.parserRing_invitation_list(data);
				ArrayList<HashMap<String, Object>> datalist = (ArrayList<HashMap<String, Object>>) b
						.getSerializable("invitation");
				// An empty or missing list adds nothing, so a page past the end leaves the rows as
				// they were, and page is not lowered in that case.
				if (datalist != null && datalist.size() > 0) {
					datas.addAll(datalist);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure steps page back so the next pull-up asks for the same page
				// again; page 1 is never lowered.
				if (page > 1) {
					page--;
				}
			}
			break;
		case HttpStaticApi.HTTP_ZXBK_ADVERT:
			try {
				Bundle b = ParserUtil.parserZxbk_advert(data);
				ArrayList<HashMap<String, String>> datalist = (ArrayList<HashMap<String, String>>) b
						.getSerializable("list");
				// Banners are rebuilt only from a non-empty list, so earlier banners stay if the
				// server returns none.
				if (datalist!=null&&datalist.size()>0) {
					fillGuanggao(datalist);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		}
	}

	/* (non-Javadoc)
	 * @see com.obbero.xsbyb.BaseFragment#backFailureHttp(java.lang.String, int)
	 */
	@Override
	public void backFailureHttp(String data, int method) {
		super.backFailureHttp(data, method);
		if (ptrListView.isRefreshing()) {
			ptrListView.onRefreshComplete();
		}
		// The page that failed is asked for again by the next pull-up.
		if (method == HttpStaticApi.HTTP_RING_INVITATION_LIST && page > 1) {
			page--;
		}
	}
}
