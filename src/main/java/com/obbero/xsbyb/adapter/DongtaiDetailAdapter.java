/*
 * Binds a list of post maps into numbered floor rows, each showing the author, avatar, time,
 * content with smileys, at most one image and the row's replies. A second list of booleans, one
 * per row, records whether that row's replies past the third are expanded. setData, addData and
 * clear keep that list the same length as the rows, and setBoolean turns one row's flag on and
 * redraws. Taps on the more icon, avatar, "more" text and row background go to the shared
 * MyClicker with codes 0, 3, 1 and 2. Each reply line built by getTextView carries clickable spans
 * that open a profile or ReplyLouNumActivity.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.utils.ImageViewUtils;
import com.obbero.utils.LogUtil;
import com.obbero.utils.SmileUtils;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.XsbybUtils;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClickableSpan;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.look.ReplyLouNumActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 动态
 */
public class DongtaiDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> list;
	private Context context;
	private MyClicker myClicker;
	/**
	 * Indexed by row position. It must hold an entry for every row whose map has an "id", because
	 * getView reads bools.get(position) for those rows.
	 */
	private ArrayList<Boolean> bools;

	/**
	 * Starts with one collapsed flag per row of the given list. Later rows get their flags through
	 * addData.
	 */
	public DongtaiDetailAdapter(Context activity, ArrayList<HashMap<String, Object>> list, MyClicker myClicker) {
		inflater = LayoutInflater.from(activity);
		setData(list);
		this.context = activity;
		this.myClicker = myClicker;
		bools = new ArrayList<Boolean>();
		for(int i = 0; i < this.list.size(); i++) {
			bools.add(false);
		}
	}

	/**
	 * A null list becomes an empty one. Otherwise the caller's list is kept by reference, so later
	 * changes to it show up here. The expand flags are kept; rows past them get collapsed ones.
	 */
	public void setData(ArrayList<HashMap<String, Object>> data) {
		if (data == null) {
			this.list = new ArrayList<HashMap<String, Object>>();
		} else {
			this.list = data;
		}
		while (bools != null && bools.size() < list.size()) {
			bools.add(false);
		}
	}

	/**
	 * Appends the rows and one collapsed flag for each, so flags stay aligned with rows. A null
	 * argument throws. Nothing is redrawn here, so the caller must call notifyDataSetChanged.
	 */
	public void addData(ArrayList<HashMap<String, Object>> data) {
		if (list != null) {
			list.addAll(data);
		}
		for(int i = 0; i < data.size(); i++) {
			bools.add(false);
		}
	}
	/**
	 * Single-row form of addData with the same flag rule. It does not redraw either.
	 */
	public void addData(HashMap<String, Object> map) {
		if (list != null) {
			list.add(map);
		}
		bools.add(false);
	}
	/**
	 * Replaces one row and redraws. The row's expand flag is left as it was.
	 */
	public void setMap(int pos, HashMap<String, Object> map) {
		if (list != null) {
			list.set(pos, map);
			notifyDataSetChanged();
		}
	}

	/**
	 * Empties rows and flags together so their indexes stay aligned. It does not redraw.
	 */
	public void clear() {
		list.clear();
		bools.clear();
	}

	/**
	 * Marks a row as expanded. Only clear resets flags, so an expanded row stays expanded.
	 * position must be below bools.size().
	 */
	public void setBoolean(int position) {
		bools.set(position, true);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when rows are inserted ahead of others.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Listeners are attached once per inflated view. They read the view's tag at click time,
		// and every bind below resets that tag, so a recycled view reports its current row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_dongtaidetail, null);
			vh = new ViewHolder();
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_lounum = (TextView) convertView.findViewById(R.id.tv_lounum);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			vh.tv_ckgd = (TextView) convertView.findViewById(R.id.tv_ckgd);
			vh.riv_photo = (ImageView) convertView.findViewById(R.id.riv_photo);
			vh.iv_more = (ImageView) convertView.findViewById(R.id.iv_morepj);
			vh.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			vh.ll_images = (LinearLayout) convertView.findViewById(R.id.ll_images);
			vh.ll_pinglun = (LinearLayout) convertView.findViewById(R.id.ll_pinglun);
			vh.ll_pingluntwo = (LinearLayout) convertView.findViewById(R.id.ll_pingluntwo);
			
			
			vh.iv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myClicker.myClick(v, 0);
				}
			});
			vh.riv_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myClicker.myClick(v, 3);
				}
			});
			// This tag is the row position as an Integer, while the icon, avatar and background
			// get the row map.
			vh.tv_ckgd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myClicker.myClick(v, 1);
				}
			});
			vh.rl_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myClicker.myClick(v, 2);
				}
			});
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A recycled view still holds the previous row's replies and image, so these containers
		// are emptied before refilling.
		vh.ll_pinglun.removeAllViews();
		vh.ll_pingluntwo.removeAllViews();
		vh.ll_images.removeAllViews();
		
		
		vh.tv_ckgd.setTag(position);
		ArrayList<HashMap<String, String>> comms = null;
		ArrayList<String> images = null;
		HashMap<String,Object> map = list.get(position);
		
		// A map without "id" hides the whole row body and skips all binding below.
		if(!map.containsKey("id")){//空数据
			vh.rl_bg.setVisibility(View.GONE);
		}else{
			vh.rl_bg.setVisibility(View.VISIBLE);
			// Writes the 1-based floor number into the row map itself, so click handlers reading
			// "position" get it. Row 0 becomes floor 1.
			map.put("position", position+1);
			vh.iv_more.setTag(map);
			vh.rl_bg.setTag(map);
			vh.riv_photo.setTag(map);
			if (map.containsKey("uname")) {
				vh.tv_name.setText(""+map.get("uname"));
			}
			if (map.containsKey("content")) {
				String msg = ""+map.get("content");
				
				vh.tv_content.setText(SmileUtils.getSmiledText(context, StringUtil.getStr(msg)),
						TextView.BufferType.SPANNABLE);
			}
			
			
			// For example, position 4 gives 第5楼.
			vh.tv_lounum.setText("第"+(position+1)+"楼");
			if (map.containsKey("avatar")) {
				ImageLoader.getInstance().displayImage(""+map.get("avatar"), vh.riv_photo);
			}
			if (map.containsKey("create_time")) {
				vh.tv_time.setText(""+map.get("create_time"));
			}
			
			if (map.containsKey("child")) {
				comms = (ArrayList<HashMap<String, String>>) map.get("child");
			}
			if (map.containsKey("img")) {
				images = (ArrayList<String>) map.get("img");
			}
			
			// Only the first image of the list is shown.
			if(images !=null && images.size() > 0) {
				ImageView iv = ImageViewUtils.getIv(context);
				ImageLoader.getInstance().displayImage(images.get(0), iv,MyApplication.options);
				vh.ll_images.addView(iv);
			}
			
			// Collapsed rows show "more" only when there are over three replies. With 5 replies
			// collapsed, 3 go into ll_pinglun, 2 into the hidden ll_pingluntwo, and tv_ckgd is
			// visible.
			if(bools.get(position)){//展开
				vh.ll_pingluntwo.setVisibility(View.VISIBLE);
				vh.tv_ckgd.setVisibility(View.GONE);
			}else{
				vh.ll_pingluntwo.setVisibility(View.GONE);
				if(null!=comms && comms.size()>3) {
					vh.tv_ckgd.setVisibility(View.VISIBLE);
				}else{
					vh.tv_ckgd.setVisibility(View.GONE);
				}
			}
			if(comms!=null){
				// Replies 0–2 always show. Replies from index 3 go into the container that the
				// flag shows or hides. The index i is passed so span clicks can find the same
				// reply again.
				for(int i = 0; i < comms.size(); i++) {
					HashMap<String, String> commap = comms.get(i);
					if(i<3){
						vh.ll_pinglun.addView(getTextView(commap,map,i));
					}else{
						vh.ll_pingluntwo.addView(getTextView(commap,map,i));
					}
				}
				
			}
		}
		return convertView;
	}
	
	/**
	 * Builds one reply line as a single spanned TextView. The span offsets are computed from the
	 * same strings that make up the text, so they must change together with the text layout.
	 */
	private TextView getTextView(HashMap<String,String> comm,final HashMap<String,Object> rowMap,final int pos){
		
		String name = comm.get("uname");
		String toname = comm.get("aname");
		String at = comm.get("at");
		String content = StringUtil.getStr(comm.get("content"));
		// The three leading spaces belong to the time span, and time.length() counts them.
		String time = "   "+comm.get("create_time");
		
		TextView tv = new TextView(context);
		
		tv.setTextSize(16);
		
		SpannableString ss = null;
		
		// With no reply target, the text is name:content time. For name "Ann", content "hi" and
		// time "   10:00", the text is "Ann:hi   10:00", and the spans are 0–4 "Ann:", 4–6 "hi"
		// and 6–14 for the time.
		if(StringUtil.isEmpty(at) || "0".equals(at)){//没有人回复人
			 String replycontent = name+":"+content+time; 
			 
			  ss = new SpannableString(replycontent);
			  // name and colon, then content, then time
			  int start1 = 0;
			  int end1 = name.length() + 1;
			  
			  int start2 = name.length() + 1;
			  int end2 = name.length() + 1 + content.length();
			  
			  int start3 = name.length() + 1 + content.length();
			  int end3 = name.length() + 1 + content.length()+time.length();
			  
			  // Name span. When logged in, it takes the reply at index pos from the clicked map's
			  // "child" list and opens that user's profile unless the role is "0". Logged-out
			  // users get a toast instead.
			  MyClickableSpan.setClickableSpan(ss, start1, end1, rowMap,context.getResources().getColor(R.color.textcolor_blue),new MyClickableSpan.MyClickable() {
					public void myClickable(HashMap<String, Object> map) {
						if(MyApplication.getInstance().getUserinfobean().isLogin()){
							ArrayList<HashMap> data = (ArrayList<HashMap>) map.get("child");
							HashMap cdata = data.get(pos);
							String uid = ""+cdata.get("uid");
							
							String role =""+ cdata.get("role");
							if(!"0".equals(role)){
								XsbybUtils.startPersonInfo(context, uid, role,1);
							}
						}else{
							ToastUtil.makeShortText(context, R.string.notlogin);
						}
						
						
					}
			  });
			  // Content span. It opens ReplyLouNumActivity with the post id, the floor number
			  // stored in getView and the reply index.
			  MyClickableSpan.setClickableSpan(ss, start2, end2, rowMap, context.getResources().getColor(R.color.black),new MyClickableSpan.MyClickable() {
					public void myClickable(HashMap<String, Object> map) {
						  Intent intent =new Intent(context,ReplyLouNumActivity.class);
							String pid = ""+map.get("id");
							String loum = ""+map.get("position");//楼号
							intent.putExtra("pid",pid);
							intent.putExtra("data",loum);
							intent.putExtra("dat", pos);
							LogUtil.e(pos+"======");
							context.startActivity(intent);
						
					}
			  });
			  // The time span opens the same screen with the same extras as the content span.
			  MyClickableSpan.setClickableSpan(ss, start3, end3,rowMap,context.getResources().getColor(R.color.graytwo),new MyClickableSpan.MyClickable() {
					public void myClickable(HashMap<String, Object> map) {
						
						 Intent intent =new Intent(context,ReplyLouNumActivity.class);
							String pid = ""+map.get("id");
							String loum = ""+map.get("position");//楼号
							intent.putExtra("pid",pid);
							intent.putExtra("data",loum);
							intent.putExtra("dat", pos);
							LogUtil.e(pos+"======");
							context.startActivity(intent);
						
					}
			  },24);
		}else{
			 // "回复" is two characters, hence the +2 offsets. For "Ann", "Bo", "hi" and "   10:00",
			 // the text is "Ann回复Bo:hi   10:00", and the spans are 0–3, 5–8 "Bo:", 8–10 and 10–18.
			 // The characters "回复" themselves get no span.
			 String replycontent = name+"回复"+toname+":"+content+time;
			 ss = new SpannableString(replycontent);
			 
			  // name, then reply target with colon, then content, then time
			  int start1 = 0;
			  int end1 = name.length();
			  int start2 = name.length()+2;
			  int end2 = name.length()+2 + toname.length()+1;
			  
			  int start3 = name.length()+2 + toname.length()+1;
			  int end3 = start3 +content.length();
			  int start4 = end3;
			  int end4 = start4+time.length();
			  
			  MyClickableSpan.setClickableSpan(ss, start1, end1, rowMap,context.getResources().getColor(R.color.textcolor_blue),new MyClickableSpan.MyClickable() {
					public void myClickable(HashMap<String, Object> map) {
						if(MyApplication.getInstance().getUserinfobean().isLogin()){
							ArrayList<HashMap> data = (ArrayList<HashMap>) map.get("child");
							HashMap cdata = data.get(pos);
							String uid = ""+cdata.get("uid");
							String role =""+ cdata.get("role");
							if(!"0".equals(role)){
								XsbybUtils.startPersonInfo(context, uid, role,1);
							}
							
							
						}else{
							ToastUtil.makeShortText(context, R.string.notlogin);
						}
					}
			  });
			  
			  // The target name is only coloured; its click does nothing.
			  MyClickableSpan.setClickableSpan(ss, start2, end2, rowMap, context.getResources().getColor(R.color.textcolor_blue),new MyClickableSpan.MyClickable() {
					public void myClickable(HashMap<String, Object> map) {
					}
			  });
			  MyClickableSpan.setClickableSpan(ss, start3, end3, rowMap, context.getResources().getColor(R.color.black),new MyClickableSpan.MyClickable() {
					public void myClickable(HashMap<String, Object> map) {
						 Intent intent =new Intent(context,ReplyLouNumActivity.class);
							String pid = ""+map.get("id");
							String loum = ""+map.get("position");//楼号
							intent.putExtra("pid",pid);
							intent.putExtra("data",loum);
							intent.putExtra("dat", pos);
							LogUtil.e(pos+"======");
							context.startActivity(intent);
					}
			  });
			  MyClickableSpan.setClickableSpan(ss, start4, end4,rowMap,context.getResources().getColor(R.color.graytwo),new MyClickableSpan.MyClickable() {
					public void myClickable(HashMap<String, Object> map) {
						
						 Intent intent =new Intent(context,ReplyLouNumActivity.class);
							String pid = ""+map.get("id");
							String loum = ""+map.get("position");//楼号
							intent.putExtra("pid",pid);
							intent.putExtra("data",loum);
							intent.putExtra("dat", pos);
							LogUtil.e(pos+"======");
							context.startActivity(intent);
					}
			  },24);
		}
		MyClickableSpan.setClickeAndBgColor(context, tv);
		tv.setText(SmileUtils.getSmiledText(context, ss));
		return tv;
	}
	

	/**
	 * Caches the row's child views so findViewById runs only when a view is first inflated.
	 */
	class ViewHolder {
		TextView tv_name,tv_content,tv_time,tv_lounum;
		TextView tv_ckgd;//查看更多评论
		ImageView riv_photo,iv_more;
		RelativeLayout rl_bgg,rl_bg;
		LinearLayout ll_images,ll_pinglun,ll_pingluntwo;
	}

}
