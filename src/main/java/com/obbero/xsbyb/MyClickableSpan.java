/*
 * Makes ranges of a SpannableString tappable and styled. Each clickable range gets a
 * MyClickableSpan whose map is handed to the MyClickable callback on tap, plus a color span and
 * optionally a size span over the same range. setClickeAndBgColor must be applied to the TextView
 * for taps to reach the span.
 */
package com.obbero.xsbyb;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

public class MyClickableSpan extends ClickableSpan
{
    HashMap<String, Object> map;
    MyClickable myClickable;

    public MyClickableSpan(HashMap<String, Object> mapp, MyClickable m)
    {
        map = mapp;
        myClickable = m;
    }

    @Override
    public void onClick(View view)
    {
        // The map given at construction is passed as is, so the callback sees any changes made to
        // it since.
        myClickable.myClickable(map);
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        // Keeps the link styling from super except the underline.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    public static interface MyClickable
    {
        void myClickable(HashMap<String,Object> map);
    }

    public static void setClickableSpan(SpannableString ss, int start, int end, HashMap<String,Object> mapp, int color, MyClickable m)
    {
        // SPAN_EXCLUSIVE_EXCLUSIVE means text inserted exactly at start or end does not join the
        // span.
        ss.setSpan(new MyClickableSpan(mapp,m), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    public static void setClickableSpan(SpannableString ss, int start, int end, HashMap<String,Object> mapp, int color, MyClickable m, int size)
    {
        ss.setSpan(new MyClickableSpan(mapp,m), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan with one argument reads size as pixels, not dp.
        ss.setSpan(new AbsoluteSizeSpan(size), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    
    public static void setSpan(SpannableString ss, int start, int end, boolean setSize,int size, boolean setColor,int color)
    {
    	if (setColor) {
    		ss.setSpan(new ForegroundColorSpan(color), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}
    	if (setSize) {
    		ss.setSpan(new AbsoluteSizeSpan(size), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
    }
    public static void setClickeAndBgColor(Context c,TextView tv){
    		tv.setMovementMethod(LinkMovementMethod.getInstance());
    		// A transparent highlight hides the background flash LinkMovementMethod draws on the
    		// tapped range.
    		tv.setHighlightColor(c.getResources().getColor(android.R.color.transparent));
    }
}
