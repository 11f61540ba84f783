/*
 * Renders feed posts, each a HashMap of string keys to loosely typed values, into rows with an
 * avatar, a name, a time, content with smileys, a praise count, a comment count, an optional
 * tv_tname label, tv_zd and tv_jp flags and up to three thumbnails. Values are read by string
 * concatenation, so a missing key reads as the text "null" instead of failing, and most fields are
 * set only when their key is present. Taps on the row background go to MyClicker with code 2 and
 * the post's map as the tag, and the avatar's tag carries a DataBean when the post is not
 * anonymous. addIVView and initClick build a separate three-image strip whose images open
 * ViewPagerActivity at a fixed index.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.bean.DataBean;
import com.obbero.customview.RoundImageView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.utils.Constant;
import com.obbero.utils.SmileUtils;
import com.obbero.utils.StringUtil;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.ViewPagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class GuangChangAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Each entry is one post; keys read below include uid, role, anonymity, praise, comment,
	 * is_top, is_digest, uname, name, avater, content, create_time and img.
	 */
	private ArrayList<HashMap<String,Object>> list;
	private MyClicker myclicker;

	public GuangChangAdapter(Context context, ArrayList<HashMap<String,Object>> list,MyClicker myclicker) {
		inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
		this.myclicker= myclicker;
	}

	/**
	 * A null argument becomes an empty list; a non-null list is kept by reference, not copied.
	 */
	public void setData(ArrayList<HashMap<String,Object>> arrayList) {
		if (arrayList == null) {
			list = new ArrayList<HashMap<String,Object>>();
		} else {
			list = arrayList;
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_guangchang, null);
			holder = new ViewHolder();
			holder.riv_photo = (RoundImageView) convertView.findViewById(R.id.riv_photo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.tv_pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun);
			holder.tv_tname = (TextView) convertView.findViewById(R.id.tv_tname);
			holder.iv_one = (ImageView) convertView.findViewById(R.id.iv_one);
			holder.iv_two = (ImageView) convertView.findViewById(R.id.iv_two);
			holder.iv_three = (ImageView) convertView.findViewById(R.id.iv_three);
			holder.tv_zd = (TextView) convertView.findViewById(R.id.tv_zd);
			holder.tv_jp = (TextView) convertView.findViewById(R.id.tv_jp);
			holder.ll_addview = (LinearLayout) convertView
					.findViewById(R.id.ll_addview);
			holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			holder.rl_bg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myclicker.myClick(v,2);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The map itself becomes rl_bg's tag, so the code 2 callback receives the whole post, not
		// just its position.
		HashMap<String,Object> map = list.get(position);
		String anonymity="" + map.get("anonymity");
		// Only an anonymity of "0" exposes the poster: the avatar's tag then holds a DataBean with
		// uid, role and position 1. Any other value, including a missing key read as "null",
		// clears the tag so a recycled row cannot keep another poster's data.
		if("0".equals(anonymity)){
			DataBean db = new DataBean();
			db.setDataone(""+map.get("uid"));
			db.setDatatwo(""+map.get("role"));
			db.setPosition(1);
			holder.riv_photo.setTag(db);
		}else{
			holder.riv_photo.setTag(null);
		}
		holder.rl_bg.setTag(map);
		String praise= ""+map.get("praise");
		// The praise value serves as both the count text and the icon choice: "0" gets zanno,
		// while any other value, for example "5", gets zanyes.
		if("0".equals(praise)){
			StringUtil.setDrawbleLeft(context, holder.tv_zan, R.drawable.zanno);
		}else{
			StringUtil.setDrawbleLeft(context, holder.tv_zan, R.drawable.zanyes);
		}
		holder.tv_zan.setText(praise);
		if(map.containsKey("comment")){
			holder.tv_pinglun.setText(""+map.get("comment"));
		}
		if(map.containsKey("is_top")){
			String is_top= ""+map.get("is_top");
			// INVISIBLE rather than GONE keeps the flag's space, so the row layout does not shift
			// when the flag toggles.
			if("0".equals(is_top)){
				holder.tv_zd.setVisibility(View.INVISIBLE);
			}else{
				holder.tv_zd.setVisibility(View.VISIBLE);
			}
		}
		if(map.containsKey("is_digest")){
			String is_digest= ""+map.get("is_digest");
			if("0".equals(is_digest)){
				holder.tv_jp.setVisibility(View.INVISIBLE);
			}else{
				holder.tv_jp.setVisibility(View.VISIBLE);
			}
		}
		// A uid equal to Constant.GLY_ID shows the app's name in place of uname.
		if(Constant.GLY_ID.equals(map.get("uid"))){
			holder.tv_name.setText(context.getResources().getText(R.string.app_name));
		}else if(map.containsKey("uname")){
			holder.tv_name.setText(""+map.get("uname"));
		}
		if(map.containsKey("name")){
			String tname= ""+map.get("name");
			// An empty name hides tv_tname with GONE, so the label takes no space at all.
			if(StringUtil.isEmpty(tname)){
				holder.tv_tname.setVisibility(View.GONE);
			}else{
				holder.tv_tname.setVisibility(View.VISIBLE);
				holder.tv_tname.setText(tname);
			}
		}
		if(map.containsKey("comment")){
			holder.tv_pinglun.setText(""+map.get("comment"));
		}
		if(map.containsKey("avater")){
			AnsynHttpRequest.readBitmapViaImageLoader(""+map.get("avater"), holder.riv_photo,MyApplication.getRequestQueue(context));
		}
		if(map.containsKey("content")){
			// The content is passed through StringUtil.getStr and then SmileUtils.getSmiledText,
			// whose result is what tv_content displays.
			String content= StringUtil.getStr(""+map.get("content"));
			holder.tv_content.setText(SmileUtils.getSmiledText(context, content));
		}
		if(map.containsKey("create_time")){
			holder.tv_time.setText(""+map.get("create_time"));
		}
		// All three thumbnails start hidden on every bind, so a recycled row never shows images
		// left over from a post with more pictures.
		holder.iv_one.setVisibility(View.INVISIBLE);
		holder.iv_two.setVisibility(View.INVISIBLE);
		holder.iv_three.setVisibility(View.INVISIBLE);
		if(map.containsKey("img")){
			ArrayList<String> images = (ArrayList<String>) map.get("img");
			if (images != null && images.size() > 0) {
				holder.ll_addview.setVisibility(View.VISIBLE);

				// More than three URLs are capped to the first three; for example, five images
				// fill iv_one, iv_two and iv_three with indices 0, 1 and 2.
				if (images.size() > 3) {
					holder.iv_one.setVisibility(View.VISIBLE);
					holder.iv_two.setVisibility(View.VISIBLE);
					holder.iv_three.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							images.get(2), holder.iv_three,MyApplication.options);
					ImageLoader.getInstance().displayImage(
							images.get(1), holder.iv_two,MyApplication.options);
					ImageLoader.getInstance().displayImage(
							images.get(0), holder.iv_one,MyApplication.options);
				} else {
					// Cases fall through with no break: size 3 shows iv_three and then runs the
					// case 2 and case 1 steps too, while size 2 shows only iv_two and iv_one and
					// leaves iv_three hidden.
					switch (images.size()) {
					case 3:
						holder.iv_three.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								images.get(2), holder.iv_three,MyApplication.options);
					case 2:
						holder.iv_two.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								images.get(1), holder.iv_two,MyApplication.options);
					case 1:
						holder.iv_one.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								images.get(0), holder.iv_one,MyApplication.options);
						break;

					default:
						break;
					}

				}
			} else {
				holder.ll_addview.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Inflates a new three-image strip and loads each of the three URLs that is non-empty. which
	 * picks a block of click indices into arrayList: 1 gives 0 to 2, 2 gives 3 to 5 and 3 gives 6
	 * to 8, so with which 2 the middle image opens at index 4. Any other which value sets no click
	 * listeners.
	 */
	@SuppressWarnings("rawtypes")
	public View addIVView(String ivone, String ivtwo, String ivthree,
			int which, ArrayList arrayList) {

		View view_three = inflater.inflate(R.layout.item_quanzi_iv_three, null);
		ImageView iv_one = (ImageView) view_three.findViewById(R.id.iv_one);
		ImageView iv_two = (ImageView) view_three.findViewById(R.id.iv_two);
		ImageView iv_three = (ImageView) view_three.findViewById(R.id.iv_three);

		switch (which) {
		case 1:
			if (!StringUtil.isEmpty(ivone)) {
				ImageLoader.getInstance().displayImage(ivone, iv_one,MyApplication.options);
				initClick(iv_one, arrayList, 0);
			}

			if (!StringUtil.isEmpty(ivtwo)) {
				ImageLoader.getInstance().displayImage(ivtwo, iv_two,MyApplication.options);
				initClick(iv_two, arrayList, 1);
			}

			if (!StringUtil.isEmpty(ivthree)) {
				ImageLoader.getInstance().displayImage(ivthree, iv_three,MyApplication.options);
				initClick(iv_three, arrayList, 2);
			}
			break;

		case 2:
			if (!StringUtil.isEmpty(ivone)) {
				ImageLoader.getInstance().displayImage(ivone, iv_one);
				initClick(iv_one, arrayList, 3);
			}

			if (!StringUtil.isEmpty(ivtwo)) {
				ImageLoader.getInstance().displayImage(ivtwo, iv_two);
				initClick(iv_two, arrayList, 4);
			}

			if (!StringUtil.isEmpty(ivthree)) {
				ImageLoader.getInstance().displayImage(ivthree, iv_three);
				initClick(iv_three, arrayList, 5);
			}
			break;

		case 3:
			if (!StringUtil.isEmpty(ivone)) {
				ImageLoader.getInstance().displayImage(ivone, iv_one);
				initClick(iv_one, arrayList, 6);
			}

			if (!StringUtil.isEmpty(ivtwo)) {
				ImageLoader.getInstance().displayImage(ivtwo, iv_two);
				initClick(iv_two, arrayList, 7);
			}

			if (!StringUtil.isEmpty(ivthree)) {
				ImageLoader.getInstance().displayImage(ivthree, iv_three);
				initClick(iv_three, arrayList, 8);
			}
			break;
		}

		if (!StringUtil.isEmpty(ivone)) {
			ImageLoader.getInstance().displayImage(ivone, iv_one);
		}

		if (!StringUtil.isEmpty(ivtwo)) {
			ImageLoader.getInstance().displayImage(ivtwo, iv_two);
		}

		if (!StringUtil.isEmpty(ivthree)) {
			ImageLoader.getInstance().displayImage(ivthree, iv_three);
		}
		return view_three;
	}

	/**
	 * Sets a listener that starts ViewPagerActivity with the whole list under "list" and the
	 * tapped image's index under "position"; putParcelableArrayListExtra needs the list's elements
	 * to be Parcelable.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void initClick(ImageView iv, final ArrayList arrayList,
			final int position) {
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ViewPagerActivity.class);
				intent.putParcelableArrayListExtra("list", arrayList);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		RoundImageView riv_photo;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
		TextView tv_zan;
		TextView tv_pinglun;
		TextView tv_tname;
		ImageView iv_one;
		ImageView iv_two;
		ImageView iv_three;
		TextView tv_zd;
		TextView tv_jp;
		LinearLayout ll_addview;
		RelativeLayout rl_bg;
	}

}
