/*
 * Keeps every activity handed to addActivity in a single stack so they can all be finished at
 * once. The instance is created lazily on first use and then shared.
 */
package com.obbero.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录打开的页面，以便一起关闭
 */
public class AppManager {
	private static AppManager instance;
	/**
	 * Activities stay here until finishAllActivityAndExit clears the stack; nothing else removes
	 * them.
	 */
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 关闭记录的页面；进程不退出，调用者随后打开的页面照常显示 */
	public void finishAllActivityAndExit() {
		for (Activity activity : activityStack) {
			// Activities already finishing are skipped, so none is asked to finish twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
