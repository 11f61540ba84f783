/*
 * Lists reminder maps as "date time" and content rows. Binding a row also schedules a one-shot
 * AlarmManager broadcast to CallAlarm when the reminder is still in the future. Because getView
 * runs each time a row is bound, scheduling repeats whenever a row scrolls into view. The
 * constructor empties the "TEST" preferences file before any row is shown.
 */
package com.obbero.xsbyb.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.utils.CallAlarm;
import com.obbero.utils.TimeUtils;
import com.obbero.xsbyb.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 事件提醒
 */
public class EventRemindAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> list;
	private Context context;
	
	private Calendar calendar;
	private SharedPreferences preferences ;
	private SharedPreferences.Editor edit ;

	public EventRemindAdapter(Context activity, ArrayList<HashMap<String, String>> list) {
		inflater = LayoutInflater.from(activity);
		setData(list);
		this.context = activity;
		
		calendar = Calendar.getInstance();
		
		// Every new adapter removes all entries in the "TEST" preferences. commit writes them
		// synchronously.
		preferences = activity.getSharedPreferences("TEST",Context.MODE_PRIVATE);
		edit = preferences.edit();
		edit.clear();
		edit.commit();
	}
	
	/**
	 * A null list becomes an empty one; otherwise the caller's list is kept by reference. It does
	 * not redraw.
	 */
	public void setData(ArrayList<HashMap<String, String>> data) {
		if (data == null) {
			this.list = new ArrayList<HashMap<String,String>>();
		} else {
			this.list = data;
		}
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_eventremind, null);
			vh = new ViewHolder();
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		String date = map.get("dat");
		String time = map.get("time");
		String content = map.get("content");
		vh.tv_time.setText(date+" "+time);
		vh.tv_content.setText(content);
		try {
			// The timestamp is parsed back from the shown "dat time" text. If parsing fails, the
			// error is logged, the row still displays and no alarm is set.
			long t = TimeUtils.getTimestamp(""+vh.tv_time.getText());
			long nowt = System.currentTimeMillis();
			// Reminders at or before the current time schedule nothing, so rows in the past never
			// fire an alarm from here.
			if(nowt < t){
				setAlarm(t, position, content,false);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 具体提醒方法
	 * 
	 * @param alarmTime
	 *            提醒开始时间
	 * @param setPosition
	 *            哪个事件 点
	 */
	public void setAlarm(long alarmTime, int setPosition, String data,boolean repeat) {


		// The request code is the row position, so rescheduling a position replaces its earlier
		// alarm rather than adding another. FLAG_UPDATE_CURRENT puts this event's extras into a
		// PendingIntent that already exists for that position.
		Intent intent = new Intent(context, CallAlarm.class);
		intent.putExtra("flag", setPosition);
		intent.putExtra("data", data);
		PendingIntent sender = PendingIntent.getBroadcast(context, setPosition, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


		// When repeat is true, the alarm fires again every 120000 ms, that is 2 minutes. getView
		// always passes false.
		if (repeat)
			alarm.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, 120000, sender);
		else
			alarm.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);

	}

	class ViewHolder {
		TextView tv_time,tv_content;
	}

}
