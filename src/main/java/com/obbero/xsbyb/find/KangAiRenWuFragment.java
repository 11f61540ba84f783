/*
 * Shows a pull-to-refresh list of posts under a header carousel of advert images. The list is
 * fetched ten rows per page with rid fixed to 4, and the carousel advances every three seconds
 * while the fragment is started. onCreateView builds the views once and reuses them, and initData
 * sends the first list request and the advert request. Both replies return through backSuccessHttp
 * or backFailureHttp and are told apart by their request code. Pull-down resets to page 1 and
 * empties the list, while pull-up raises page and appends the next reply. fillGuanggao builds the
 * carousel pages and dots; the timer task and the page-change listener share currentItem, and a
 * Handler applies each timed change on the views' thread.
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
 * Implements MyClicker so that GuangChangAdapter, which is given this fragment in initData, can
 * report row clicks to myClick; the View.OnClickListener method onClick does nothing.
 */
@SuppressLint("NewApi")
public class KangAiRenWuFragment extends BaseFragment implements
        View.OnClickListener, MyClicker {
    private PullToRefreshListView ptrListView;
    private ListView lvData;
    private View headerview;

    /**
     * Row data shared by reference with the adapter, so it is only ever cleared or appended to and
     * never replaced; myClick reads each row map's id key.
     */
    private ArrayList<HashMap<String, Object>> datas;
    private GuangChangAdapter adapter;
    /**
     * Row map from the most recent type 2 click in myClick.
     */
    private HashMap<String, Object> selectMap;

    // 轮播相关
    private ViewPager guidePages;
    private LinearLayout ll_groupview;
    /**
     * Dot indicators, one per advert page. Stays null until the first non-empty advert reply
     * reaches fillGuanggao, and the timer task checks for that.
     */
    private ImageView[] imageViews;
    /**
     * Created anew in each onStart and shut down in onStop, because an executor that has been shut
     * down accepts no new tasks.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Index of the carousel page to show. The timer thread in ViewPagerTask writes it,
     * onPageSelected writes it on the UI thread, and the Handler reads it.
     */
    private int currentItem = 0;
    private ArrayList<View> viewList = new ArrayList<View>();
    private ImageView iv_one, iv_two, iv_three;
    /**
     * Page number sent with the list request. refresh sets it to 1, each pull-up raises it, and it
     * is stepped back when that page's reply fails or cannot be parsed.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // rootView is kept across view recreation, so the views, listeners and first requests are
        // set up only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_xinxizhixun, null);
            headerview = inflater.inflate(R.layout.header_xinxizhixun, null);

            // Order matters: initListener needs the views found by initView, and initData starts
            // requests whose replies use the adapter and the list.
            initView();
            initListener();
            initData();
        } else {
            // A cached root may still be attached to its previous container, and a View can have
            // only one parent, so it is detached before being returned to be added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void initData() {

        datas = new ArrayList<HashMap<String, Object>>();
        adapter = new GuangChangAdapter(getActivity(), datas, this);

        // The header is added before setAdapter because older platform versions of ListView reject
        // a header added after an adapter is set. It also shifts every row position by one.
        lvData.addHeaderView(headerview);
        lvData.setAdapter(adapter);

        // Both requests are in flight together and may return in either order, since each reply is
        // routed by its own request code.
        refresh();
        zxbk_advert();
    }

    private void initView() {

        ll_groupview = (LinearLayout) headerview.findViewById(R.id.viewGroup);
        guidePages = (ViewPager) headerview.findViewById(R.id.guidePages);

        ptrListView = (PullToRefreshListView) rootView
                .findViewById(R.id.prlv_content);
        // BOTH enables pull-down and pull-up, which are handled by the listener set in
        // initListener.
        PullToRefreshViewUtils.setText(ptrListView, getActivity(), PullToRefreshViewUtils.BOTH);

        lvData = ptrListView.getRefreshableView();

    }

    private void initListener() {

        guidePages.setOnPageChangeListener(new NavigationPageChangeListener());
        ptrListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        refresh();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The page is raised before sending, and it is stepped back if that page's
                        // reply fails or cannot be parsed.
                        page++;
                        ring_invitation_list();
                    }
                });

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {

                // Every row tap opens ZiXunDetailActivity with the same Constant.IV_DATAFIVE
                // value, whatever the position.
                Intent intent = new Intent(getActivity(),
                        ZiXunDetailActivity.class);
                intent.putExtra(Constant.URL, Constant.IV_DATAFIVE);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View arg0) {

    }

    /**
     * 当Fragment不可见的时候停止切换
     */
    @Override
    public void onStop() {
        // Stops future ticks; a page change already posted to the Handler may still run.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    /**
     * 当Fragment显示出来后，每三秒钟切换一次图片显示
     */
    @Override
    public void onStart() {
        // The first tick comes after one second and then every three. The task runs on the
        // executor's thread, so it only computes the index and posts to the Handler.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1, 3,
                TimeUnit.SECONDS);
        super.onStart();
    }

    public void fillGuanggao(
            final ArrayList<HashMap<String, String>> arrayList) {
        // Clearing the pages and dots first makes a later call replace the carousel rather than
        // add to it.
        viewList.clear();
        ll_groupview.removeAllViews();

        for (int i = 0; i < arrayList.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            HashMap<String, String> map = arrayList.get(i);
            // The result value is stored as the image's tag and becomes the id passed to
            // DongtaiDetailActivity when the image is tapped.
            String id = map.get("result");
            String url = map.get("img");

            ImageLoader.getInstance().displayImage(url, iv,
                    MyApplication.options);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setTag(id);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String postId = v.getTag() + "";
                    if (!StringUtil.isEmpty(postId)) {
                        Intent intent = new Intent(getActivity(),
                                DongtaiDetailActivity.class);
                        intent.putExtra("id", postId);
                        startActivity(intent);
                    }
                }
            });
            viewList.add(iv);
        }

        // A fresh adapter over viewList makes the ViewPager drop any earlier pages.
        guidePages.setAdapter(new MyViewPagerAdapter(viewList));

        // One dot per advert, 10dp square. The first dot starts black because the pager starts on
        // page 0, and the rest stay gray until onPageSelected recolors them.
        imageViews = new ImageView[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {

            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(StringUtil.dip2px(
                    getActivity(), 10f), StringUtil.dip2px(getActivity(), 10f)));
            imageView.setPadding(5, 0, 5, 0);
            imageViews[i] = imageView;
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

    /**
     * The pages are the prebuilt image views themselves, so instantiateItem returns the view as
     * its key and isViewFromObject compares by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;// 构造方法，参数是页卡列表
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));// 删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
            container.addView(mListViews.get(position), 0);// 添加页卡
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Taking the selected index keeps the timer in step with manual swipes, so the next
            // tick continues from the page actually shown.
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

    private class ViewPagerTask implements Runnable {

        @Override
        public void run() {
            // 广告尚未加载时跳过，避免异常终止定时任务
            if (imageViews == null || imageViews.length == 0) {
                return;
            }
            // Wraps to the first page: with 3 adverts, index 2 becomes (2 + 1) % 3 = 0.
            currentItem = (currentItem + 1) % imageViews.length;
            // The ViewPager must be changed on the thread that owns it, so the new index is handed
            // to the Handler instead of being applied here.
            handler.obtainMessage().sendToTarget();
        }
    }

    /**
     * Created without a Looper argument, so it runs on the Looper of the thread that constructs
     * the fragment. It ignores the message contents and applies currentItem.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            guidePages.setCurrentItem(currentItem);
        }
    };

    @Override
    public void myClick(View view, int type) {

        // Only type 2 is handled. The view's tag must be the row's map, whose id opens
        // DongtaiDetailActivity with rid 4 and type 1.
        switch (type) {
        case 2:
            selectMap = (HashMap<String, Object>) view.getTag();
            String id = selectMap.get("id") + "";
            Intent intent = new Intent(getActivity(),
                    DongtaiDetailActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("rid", "4");
            intent.putExtra("type", "1");
            startActivity(intent);
            break;
        default:
            break;
        }

    }

    @Override
    public void myLongClick(View view, int type) {

    }

    private void ring_invitation_list() {
        // Shows the wait dialog for every list request, whether it comes from a refresh or a
        // pull-up.
        showWaitDialog();
        // Asks for the current page with ten rows per page and rid fixed to 4.
        String url = String
                .format("https://www.app-server.example/index.php?r=default/ring/ring_invitation_list&token=%1$s&uid=%2$s&rid=%3$s&page=%4$s&num=10&digest=%5$s&name=%6$s",
                        "", "", "4",
                        page, "", "");
        // Code HTTP_RING_INVITATION_LIST routes the response in backSuccessHttp to the list.
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(),
                url, map, this, MyApplication.getRequestQueue(getActivity()),
                HttpStaticApi.HTTP_RING_INVITATION_LIST);
    }

    private void zxbk_advert() {
        // 资讯百科广告
        String url = "https://www.app-server.example/index.php?r=default/ring/zxbk_advert";
        // Code HTTP_ZXBK_ADVERT routes the response in backSuccessHttp to fillGuanggao.
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(),
                url, map, this, MyApplication.getRequestQueue(getActivity()),
                HttpStaticApi.HTTP_ZXBK_ADVERT);
    }

    public void refresh() {
        // Clearing and notifying before the request empties the list at once, so page 1's rows are
        // not appended after stale ones.
        page = 1;
        datas.clear();
        adapter.notifyDataSetChanged();
        ring_invitation_list();
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);

        // Runs for either request code, so whichever reply arrives stops the pull indicator.
        if (ptrListView.isRefreshing()) {
            ptrListView.onRefreshComplete();
        }

        switch (method) {
        case HttpStaticApi.HTTP_RING_INVITATION_LIST:
            try {
                Bundle bundle = ParserUtil.parserRing_invitation_list(data);
                ArrayList<HashMap<String, Object>> datalist = (ArrayList<HashMap<String, Object>>) bundle
                        .getSerializable("invitation");
                // A missing or empty list leaves the rows unchanged, and page keeps its raised
                // value.
                if (datalist != null && datalist.size() > 0) {
                    datas.addAll(datalist);
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Steps back the page whose reply could not be parsed, so the next pull-up asks
                // for it again. For example, a failed page 3 leaves page at 2, and the next
                // pull-up sends 3. The page > 1 check keeps it at least 1.
                if (page > 1) {
                    page--;
                }
            }
            break;
        case HttpStaticApi.HTTP_ZXBK_ADVERT:
            try {
                Bundle bundle = ParserUtil.parserZxbk_advert(data);
                ArrayList<HashMap<String, String>> advertlist = (ArrayList<HashMap<String, String>>) bundle
                        .getSerializable("list");
                // A missing or empty advert list keeps whatever carousel is already shown.
                if (advertlist != null && advertlist.size() > 0) {
                    fillGuanggao(advertlist);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        }
    }

    @Override
    public void backFailureHttp(String data, int method) {
        super.backFailureHttp(data, method);
        // Stops the pull indicator on failure as well, so it does not keep showing after the
        // request ends.
        if (ptrListView.isRefreshing()) {
            ptrListView.onRefreshComplete();
        }
        // The page that failed is asked for again by the next pull-up.
        if (method == HttpStaticApi.HTTP_RING_INVITATION_LIST && page > 1) {
            page--;
        }
    }
}
