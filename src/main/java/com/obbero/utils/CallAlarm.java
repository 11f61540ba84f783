/*
 * Posts the reminder text as a notification when the alarm broadcast arrives, using the intent's
 * flag as the notification id.
 */
package com.obbero.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obbero.xsbyb.R;

/**
 * 事件提醒的闹钟到时：以通知显示提醒内容（flag 为事件的位置，data 为内容）
 */
public class CallAlarm extends BroadcastReceiver {
	private static final String CHANNEL = "remind";

	@Override
	public void onReceive(Context context, Intent intent) {
		int flag = intent.getIntExtra("flag", 0);
		String data = intent.getStringExtra("data");
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification needs a channel. Creating a channel whose id already exists
		// does not add a second one.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "事件提醒",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle("事件提醒").setContentText(data)
				.setAutoCancel(true);
		// Because flag is the id, a later alarm with the same flag replaces the earlier
		// notification instead of adding another. A missing flag defaults to 0.
		nm.notify(flag, builder.build());
	}
}
