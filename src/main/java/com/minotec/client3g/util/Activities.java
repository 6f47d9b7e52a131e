/*
 * Process-wide registry of open activities, so that one exit call can finish every screen. Callers
 * add activities; they are removed only all together by exit(), and getActivities() returns the
 * live list itself.
 */
package com.minotec.client3g.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存所有打开的Activity，退出时全部关闭
 */
public class Activities {

	private static final Activities instance = new Activities();

	private final List<Activity> activities = new ArrayList<Activity>();

	private Activities() {
	}

	public static Activities getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public List<Activity> getActivities() {
		return activities;
	}

	/**
	 * 关闭所有Activity
	 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
