/*
 * Builds ImageViews ready to add to a LinearLayout, each with a 10dp left margin, no other margins
 * and center-crop scaling; one variant fixes a square size and the other wraps its content.
 */
package com.obbero.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageViewUtils {
	/**
	 * 获取宽高相同的  imageview
	 * */
		public static ImageView getIv(Context context,float wh){
			// wh is given in dp and converted to pixels for each side, so the view is always
			// square.
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(StringUtil.dip2px(context, wh),
					StringUtil.dip2px(context, wh));
			imageParams.setMargins(StringUtil.dip2px(context, 10), 0, 0, 0);
			ImageView iv = new  ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(imageParams);
			return iv;
			
		}

		/**
		 * 获取宽高自适应的  imageview
		 * */
			public static ImageView getIv(Context context){
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				imageParams.setMargins(StringUtil.dip2px(context, 10), 0, 0, 0);
				ImageView iv = new  ImageView(context);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setLayoutParams(imageParams);
				return iv;
				
			}
}
