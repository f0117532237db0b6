/*
 * Process-wide state: onCreate stores the application as the static instance, builds the shared
 * Volley request queue and sets up the image loader, so getInstance and getHttpQueues return null
 * until it has run. Screens join the lists through the add methods, leave them through
 * finishActivity, and finishAllEXitactivity closes every screen registered for exit.
 */
package com.calvolia.alromex;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局Application：单例、Volley请求队列、Activity列表（退出登录时关闭）
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private static RequestQueue queues;
	private List<Activity> activityList = new ArrayList<Activity>();
	private List<Activity> exitList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		queues = Volley.newRequestQueue(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static RequestQueue getHttpQueues() {
		return queues;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void addEXitactivity(Activity activity) {
		exitList.add(activity);
	}

	// 在onDestroy中调用，从列表中移除
	public void finishActivity(Activity activity) {
		activityList.remove(activity);
		exitList.remove(activity);
	}

	// 关闭所有仍存在的Activity
	public void finishAllEXitactivity() {
		// The loop walks a copy so that removals from exitList while it runs cannot throw
		// ConcurrentModificationException; screens already finishing are skipped.
		for (Activity activity : new ArrayList<Activity>(exitList)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		exitList.clear();
	}
}
