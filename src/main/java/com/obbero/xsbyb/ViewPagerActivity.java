/*
 * Full-screen image viewer. The URLs come from the intent, a pager adapter builds one image view
 * per page, and a counter shows the one-based page number. The counter is updated on every page
 * change and once more after the start page is set.
 */
package com.obbero.xsbyb;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Swipes through pictures: "list" holds their URLs, "position" the one shown first. A tap closes.
 */
public class ViewPagerActivity extends Activity {
	private ViewPager vp_images;
	private TextView tv_index;
	private ArrayList<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager);
		vp_images = (ViewPager) findViewById(R.id.vp_images);
		tv_index = (TextView) findViewById(R.id.tv_index);
		list = getIntent().getStringArrayListExtra("list");
		// A missing extra becomes an empty list, so getCount and showIndex need no null checks.
		if (list == null) {
			list = new ArrayList<String>();
		}
		vp_images.setAdapter(new ImagesAdapter());
		vp_images.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		// Clamps the requested start page to the list. With 5 URLs, position 9 becomes 4 and -2
		// becomes 0. With an empty list, min gives -1 and max lifts it to 0.
		position = Math.max(0, Math.min(position, list.size() - 1));
		vp_images.setCurrentItem(position);
		// Called directly because setting the pager to the page it already shows, such as page 0,
		// fires no selection callback.
		showIndex(position);
	}

	private void showIndex(int position) {
		// An empty list shows blank text; otherwise position 2 of 5 URLs reads "3/5".
		tv_index.setText(list.isEmpty() ? "" : (position + 1) + "/" + list.size());
	}

	private class ImagesAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ViewPagerActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Loading is handed to the image loader with the app-wide display options, and the
			// view is returned before the picture arrives.
			ImageLoader.getInstance().displayImage(list.get(position), iv, MyApplication.options);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The image view itself is the page key, which is why isViewFromObject compares by
			// identity and destroyItem removes the object it is given.
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
