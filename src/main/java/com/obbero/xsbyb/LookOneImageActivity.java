/*
 * Shows one image full screen with pinch zoom and closes on a single tap. The image comes from the
 * "url" extra through ImageLoader with MyApplication.options, or otherwise from a local file named
 * by the "path" extra through Picasso. PhotoViewAttacher is created after the load starts and
 * released in onDestroy.
 */
package com.obbero.xsbyb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class LookOneImageActivity extends Activity {

	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;

	private Toast mCurrentToast;
	private Matrix mCurrentDisplayMatrix = null;
	private Intent bigIntent;
	private String path;
	private String url;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookoneimage);
		mImageView = (ImageView) findViewById(R.id.iv_photo);
		bigIntent=getIntent();
		// url wins when both extras are present; with neither, the view stays empty, but zoom and
		// tap-to-close still work.
		if(bigIntent.hasExtra("url")){
			url=bigIntent.getStringExtra("url");
			ImageLoader.getInstance().displayImage(url, mImageView,MyApplication.options);
		}else if(bigIntent.hasExtra("path")){
			path=bigIntent.getStringExtra("path");
			// The placeholder shows until the file has been decoded.
			Picasso.with(this)
					.load(new File(path))
					.placeholder(R.drawable.default_avatar)
					.into(mImageView);
		}
		mAttacher = new PhotoViewAttacher(mImageView);
		
		/**
         * Sets the Listener that's called when the User 'singular taps'
         * (i.e. Touch down and up) the Photo. You can use this to dismiss
         * an Activity, for example.
         */
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		/**
		 * Clean-up the PhotoViewAttacher and remove OnGlobalLayoutListener
		 * since PhotoView keeps an internal cache of shown Bitmap
		 * we'll need to clean previously attached
		 */
		mAttacher.cleanup();
	}
	
}
