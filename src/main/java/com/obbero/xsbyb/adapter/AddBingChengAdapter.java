/*
 * Feeds a list of BingChengBean items into rows that show a name, a value with a hint, an optional
 * unit and an arrow. Values are changed before display: http URLs become a prompt to view the
 * image, gender codes become labels, and one key is blanked inside TwoItemActivity. The type
 * passed to the constructor decides whether the unit column shows the bean's unit.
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

import com.obbero.bean.BingChengBean;
import com.obbero.utils.StringUtil;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.jiahao.TwoItemActivity;

import java.util.ArrayList;

//添加病程
public class AddBingChengAdapter extends BaseAdapter
{
    private ArrayList<BingChengBean> list;
    private LayoutInflater inflater;
    private boolean isShowArrow = true;
    private Context context;
    /**
     * 1 shows the unit and 2 clears it; any other value leaves the unit text untouched, so a
     * recycled row keeps what its earlier item showed.
     */
    private int type;
    public AddBingChengAdapter(Context context, ArrayList<BingChengBean> list, int type)
    {
        inflater = LayoutInflater.from(context);
        setData(list);
        this.context = context;
        this.type = type;
    }

    public void setShowArrow(boolean isShowArrow)
    {
        this.isShowArrow = isShowArrow;
    }

    /**
     * Null becomes an empty list so getCount and getView never meet null; the given list is kept,
     * not copied, so changes to it show after notifyDataSetChanged.
     */
    public void setData(ArrayList<BingChengBean> list)
    {
        if (list == null)
        {
            this.list = new ArrayList<BingChengBean>();
        }
        else
        {
            this.list = list;
        }
    }

    @Override
    public int getCount()
    {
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
        // Rows are inflated once and reused; the ViewHolder in the tag saves repeated findViewById
        // calls.
        if (view == null)
        {
            view = inflater.inflate(R.layout.adapter_addbingcheng, null);
            holder = new ViewHolder();
            holder.tv_shuxing = (TextView) view.findViewById(R.id.tv_shuxing);
            holder.tv_shuxingdanwei = (TextView) view.findViewById(R.id.tv_shuxingdanwei);
            holder.tv_shuxingvalue = (TextView) view.findViewById(R.id.tv_shuxingvalue);
            holder.iv_right = (ImageView) view.findViewById(R.id.iv_right);
            holder.rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }
        BingChengBean bcb = list.get(position);
        String value = bcb.value;
        //以http://开头的值是图片地址，只显示查看提示
        if(!StringUtil.isEmpty(value) && value.startsWith("http://")){
        	holder.tv_shuxingvalue.setText("点击查看图片");
        }
        else {//否则的话根据key值正常调用
        	// bcb.hide must not be null, or equals throws. For gender, "1" shows 男, "2" shows 女,
        	// and anything else shows the raw value.
        	if (bcb.hide.equals("gender")) {//性别特殊处理
        		if ("1".equals(value)) {
        			holder.tv_shuxingvalue.setText("男");
        		}else if ("2".equals(value)) {
        			holder.tv_shuxingvalue.setText("女");
				}else {
					holder.tv_shuxingvalue.setText(bcb.value);
				}
			}
        	else if (bcb.hide.equals("tumor_molecular_classification") && context instanceof TwoItemActivity) {//在TwoItemActivity中此项不显示值
				holder.tv_shuxingvalue.setText("");
			}
        	else {
        		holder.tv_shuxingvalue.setText(bcb.value);
			}
		}
        // The hint shows only when the value set above is empty.
        holder.tv_shuxingvalue.setHint(bcb.strdefault);
        // Visibility is set on every call because a recycled row keeps whatever its last item
        // left.
        if (isShowArrow)
        {
            holder.iv_right.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the arrow's space, so values line up the same way in both modes.
            holder.iv_right.setVisibility(View.INVISIBLE);
        }
        switch (type)
        {
            case 1:
                holder.tv_shuxingdanwei.setText(bcb.danwei);
                break;
            case 2:
                holder.tv_shuxingdanwei.setText("");
                break;
        }
        holder.tv_shuxing.setText(bcb.name);
        return view;
    }

    class ViewHolder
    {
        TextView tv_shuxing;
        TextView tv_shuxingdanwei;
        TextView tv_shuxingvalue;
        ImageView iv_right;
        RelativeLayout rl_bg;
    }
}
