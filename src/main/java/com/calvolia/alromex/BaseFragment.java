/*
 * Base for fragments. Once the host activity exists, onActivityCreated takes it as context, opens
 * a Volley queue, reads the stored vid and builds the default image options. Unlike BaseActivity,
 * it does no network check and registers nothing with MyApplication. onDestroyView stops and
 * empties the queue, and the next onActivityCreated builds a fresh one.
 */
package com.calvolia.alromex;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.alromex.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alromex.Tool.MyDate;

public class BaseFragment extends Fragment {
	protected Context context;
	protected RequestQueue mRequestQueue;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected String vid;
	protected SweetAlertDialog thisDialog;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context stays null until this runs, so the queue, initDialog and the image options are
		// usable only after onActivityCreated.
		context = getActivity();
		mRequestQueue = Volley.newRequestQueue(context);
		// Read on each onActivityCreated, so a value stored after the fragment was constructed is
		// still picked up.
		vid = MyDate.getMyVid();
		InitImageLoader();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mRequestQueue.stop();
		// answers still on their way would reach a view that is gone
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

	protected void initDialog() {
		thisDialog = new SweetAlertDialog(context,
				SweetAlertDialog.PROGRESS_TYPE).setTitleText("Loading");
		thisDialog.setCancelable(true);
		thisDialog.show();
	}

	protected void InitImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// Same placeholders, subsampling and caching as BaseActivity, but no displayer is set, so
		// the loader's default display is used with no corner rounding.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.moren)
				.showImageForEmptyUri(R.drawable.moren)
				.showImageOnFail(R.drawable.moren)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true)
				// 设置图片的显示方式此处imageLoader.displayImage(path, imgView);使用代码赋值
				.build();
	};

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


}
