/*
 * Common base for the app's activities. onCreate registers the instance twice with MyApplication,
 * prepares the shared ImageLoader options, opens a Volley request queue and shows a toast when no
 * network is up. Subclasses call super.onCreate first, then use mRequestQueue, imageLoader with
 * options, initDialog and initRefreshListView. onDestroy stops the queue and hands the activity
 * back to MyApplication.
 */
package com.calvolia.alromex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.alromex.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;

/**
 * 所有Activity父类
 */
public class BaseActivity extends Activity {
	protected RequestQueue mRequestQueue;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected SweetAlertDialog thisDialog;
	/**
	 * Read once when the instance is constructed, before onCreate, so a vid stored later is seen
	 * only by activities started afterwards.
	 */
	protected String vid=MyDate.getMyVid();//获取本地存储的用户vid

	protected Context context = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().addActivity(this); // 把当前Activity加入MyApplication的List中
		MyApplication.getInstance().addEXitactivity(this);

		InitImageLoader();

		mRequestQueue = Volley.newRequestQueue(context);
		checkNetworkState();

	}

	/**
	 * Default options: one placeholder serves for loading, an empty URI and failure. Images are
	 * subsampled by whole-number factors and use RGB_565 at 2 bytes per pixel instead of 4. They
	 * are cached in memory and on disk, and the corner radius is 0, so corners stay square.
	 */
	protected void InitImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.moren)
				.showImageForEmptyUri(R.drawable.moren)
				.showImageOnFail(R.drawable.moren)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(0))
				// 设置图片的显示方式此处imageLoader.displayImage(path, imgView);使用代码赋值
				.build();
	}
	/**
	 * 加载圆头像
	 */
	protected void InitCircleImageLoader() {
		// Overwrites imageLoader and options with the avatar set, which uses 20-pixel corners.
		// Call it after super.onCreate, because onCreate runs InitImageLoader and would replace
		// these settings.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxaing)
				.showImageForEmptyUri(R.drawable.touxaing)
				.showImageOnFail(R.drawable.touxaing)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(20))
				// 设置图片的显示方式此处imageLoader.displayImage(path, imgView);使用代码赋值
				.build();
	}

	protected void initDialog() {
		// Shows a progress dialog the user can cancel and keeps it in thisDialog so the caller can
		// dismiss it when its request ends.
		thisDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
				.setTitleText("Loading");
		thisDialog.setCancelable(true);
		thisDialog.show();
	}

	/**
	 * 刷新
	 * */
	protected void initRefreshListView(PullToRefreshListView pullToRefresh) {
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true,false);
		// setting the label on top text for pull down
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在刷新");
		startLabels.setReleaseLabel("放开以刷新");

		// setting the label on top text for push up
		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("放开加载更多...");
	}

	/**
	 * 此方法用来检查清单中的当前网络状态并返回truefalse基于它；
	 */
	protected boolean checkNetworkState() {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the flag stays false, so the toast shows for that case as well.
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		if (!flag) {
			setNetwork();
		}
		return flag;
	}

	/**
	 * 提示检查网络；
	 */
	private void setNetwork() {
		ToastTool.showToast(this, "请检查您的网络状况");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in onCreate, so requests still waiting are not dispatched.
		mRequestQueue.stop();
		MyApplication.getInstance().finishActivity(this);
	}

}
