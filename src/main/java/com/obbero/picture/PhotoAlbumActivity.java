/*
 * Lists every image path from MediaStore, newest first, in a grid. A tap toggles a path in picked,
 * which keeps tap order and is capped so that it plus the images already chosen in
 * PublishTieziActivity stays within nine. Each tap redraws the grid so the check marks follow
 * picked. The title's right-hand action returns picked as the result.
 */
package com.obbero.picture;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.look.PublishTieziActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The device's pictures (MediaStore), newest first. Tapping one picks or unpicks it, up to 9 in
 * all with those already chosen (PublishTieziActivity.selectimages); 完成 returns the picked paths
 * under "data".
 */
public class PhotoAlbumActivity extends BaseActivity {
	private static final int MAX = 9;
	private GridView gv_photos;
	private final ArrayList<String> paths = new ArrayList<String>();
	/**
	 * Holds the picked paths in the order they were tapped. rightDoWhat returns it as is.
	 */
	private final ArrayList<String> picked = new ArrayList<String>();
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum);
		setTitle(R.string.xiangce_title, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT, R.string.wancheng);
		registerBack();
		rightDo();
		gv_photos = (GridView) findViewById(R.id.gv_photos);
		// Paths load synchronously before the adapter is created, so the grid's first draw already
		// has every image.
		loadPhotos();
		adapter = new PhotoAdapter();
		gv_photos.setAdapter(adapter);
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// Unpicking is always allowed, even when the limit is reached.
				if (picked.contains(path)) {
					picked.remove(path);
				} else if (picked.size() >= MAX - PublishTieziActivity.selectimages) {
					ToastUtil.makeShortText(PhotoAlbumActivity.this, "最多选择" + MAX + "张图片");
				} else {
					picked.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void loadPhotos() {
		// Only the file path column is read, sorted by DATE_ADDED descending so the newest
		// pictures come first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(column);
				// Rows with no path are skipped, so every index in paths maps to a real file path.
				if (path != null) {
					paths.add(path);
				}
			}
		} finally {
			cursor.close();
		}
	}

	@Override
	protected void rightDoWhat() {
		Intent data = new Intent();
		// An empty list is returned when nothing was picked. The result is still RESULT_OK.
		data.putStringArrayListExtra("data", picked);
		setResult(RESULT_OK, data);
		finish();
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Reused rows keep their old views, so both the photo and the check image are set
				// again for every position.
				convertView = LayoutInflater.from(PhotoAlbumActivity.this).inflate(R.layout.item_photoalbum, null);
			}
			String path = paths.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.iv_photo),
					MyApplication.options);
			((ImageView) convertView.findViewById(R.id.iv_check)).setImageResource(
					picked.contains(path) ? R.drawable.photo_checked : R.drawable.photo_unchecked);
			return convertView;
		}
	}
}
