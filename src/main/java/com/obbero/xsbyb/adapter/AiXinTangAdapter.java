/*
 * Supplies rows from a list of string maps to a list view, inflating each row once and reusing it
 * afterwards. Each row's background and its tv_shenqing view forward taps to the MyClicker given
 * at construction. The listeners are set up inside getView at inflation time, and the holder
 * stored in the view's tag carries the row's views for reuse.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;

import java.util.ArrayList;
import java.util.HashMap;

//爱心堂
public class AiXinTangAdapter extends BaseAdapter
{
    private ArrayList<HashMap<String, String>> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Receives the tapped view and a fixed index: 0 for the row background, 1 for tv_shenqing.
     */
    private MyClicker myClicker;

    public AiXinTangAdapter(Context context, ArrayList<HashMap<String, String>> list, MyClicker myClicker)
    {
        inflater = LayoutInflater.from(context);
        setData(list);
        this.context = context;
        this.myClicker = myClicker;
    }

    /**
     * Null becomes an empty list so getCount never meets null; the given list is kept, not copied,
     * so later changes to it show after notifyDataSetChanged.
     */
    public void setData(ArrayList<HashMap<String, String>> list)
    {
        if (list == null)
        {
            this.list = new ArrayList<HashMap<String, String>>();
        }
        else
        {
            this.list = list;
        }
    }

    @Override
    public int getCount()
    {
        // One row for each item of the list, so getItem holds for every row.
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (view == null)
        {
            view = inflater.inflate(R.layout.adapter_aixintang, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_post = (TextView) view.findViewById(R.id.tv_post);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_shenqing = (TextView) view.findViewById(R.id.tv_shenqing);
            holder.riv_photo = (ImageView) view.findViewById(R.id.riv_photo);
            holder.rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
            // Listeners are attached only when a row is inflated, so a recycled row keeps them;
            // they capture no position, so the callback can tell rows apart only by the view it
            // receives.
            holder.rl_bg.setOnClickListener(new android.view.View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    myClicker.myClick(v, 0);
                }
            });
            holder.tv_shenqing.setOnClickListener(new android.view.View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Index 1 tells the callback the tap came from tv_shenqing rather than from
                    // the row background.
                    myClicker.myClick(v, 1);
                }
            });
            // The holder goes in the tag so a recycled view skips inflation and the findViewById
            // lookups.
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        return view;
    }

    class ViewHolder
    {
        TextView tv_name;
        TextView tv_post;
        TextView tv_content;
        TextView tv_shenqing;
        ImageView riv_photo;
        RelativeLayout rl_bg;
    }
}
