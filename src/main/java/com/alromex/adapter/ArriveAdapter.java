/*
 * Binds ArriveDataItem records to order_item rows and reuses inflated rows through a holder kept
 * in the view tag. The item type picks the status line: type 1 shows a progress bar with bought,
 * total and remaining counts, type 2 a finished label, and type 3 a price. Images load through the
 * shared Universal Image Loader instance, using the options built in InitImageLoader.
 */
package com.alromex.adapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.alromex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alromex.person.ArriveDataItem;

import java.util.List;

public class ArriveAdapter extends BaseAdapter {

	List<ArriveDataItem> mlist;
	Context mContext;
	ViewHandler viewhandler;
	LayoutInflater mInflater;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	public static final String BROADCAST_ACTION = "MyOrderActivity";
	private BroadcastReceiver mBroadcastReceiver;
	private boolean status = false;

	public ArriveAdapter(List<ArriveDataItem> list, Context con) {
		mlist = list;
		Log.d("mlist", mlist.size() + "");
		mContext = con;
		mInflater = LayoutInflater.from(mContext);
		// Must run before any getView call, because getView uses imageLoader and options.
		InitImageLoader();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated and looked up only for new rows; recycled rows bring their holder in
		// the tag, so findViewById runs once per row view.
		if (convertView == null) {
			viewhandler = new ViewHandler();
			convertView = mInflater.inflate(R.layout.order_item, null);
			viewhandler.icon = (ImageView) convertView
					.findViewById(R.id.order_item_icon);
			viewhandler.title = (TextView) convertView
					.findViewById(R.id.order_item_title);
			viewhandler.money = (TextView) convertView
					.findViewById(R.id.order_item_type);
			viewhandler.pb = (ProgressBar) convertView.findViewById(R.id.order_item_pb);
			convertView.setTag(viewhandler);
		} else {
			viewhandler = (ViewHandler) convertView.getTag();
		}
		ArriveDataItem dataItem = mlist.get(position);
		viewhandler.title.setText(dataItem.title);
		// Because rows are recycled, each case sets the bar's visibility itself; any other type
		// leaves the bar and text as the previous item left them.
		switch(dataItem.type) {
		case 1:
			viewhandler.pb.setVisibility(View.VISIBLE);
			// The counts are parsed from strings, so a non-numeric value throws
			// NumberFormatException out of getView.
			float total = Float.parseFloat(dataItem.total);
			float num = Float.parseFloat(dataItem.num);
			// Gives the truncated percentage: 120 of 250 gives 48, and 1 of 250 gives 0.4, which
			// becomes 0 and is raised to 1 below.
			int progress = (int) ((num / total)*100);
			if(progress == 0) {
				progress = 1;
			}
			viewhandler.pb.setProgress(progress);
			viewhandler.money.setText("已购买:" + dataItem.num
					+ "  总需:" + dataItem.total + "  剩余:"
					+ dataItem.rest);
			break;
		case 2:
			viewhandler.pb.setVisibility(View.GONE);
			viewhandler.money.setText("众筹结束");
			break;
		case 3:
			viewhandler.pb.setVisibility(View.GONE);
			viewhandler.money.setText("￥ " + dataItem.money);
		}
		imageLoader.displayImage(dataItem.img, viewhandler.icon, options);
		return convertView;
	}

	/**
	 * Row view holder; only icon, title, money and pb are filled in here.
	 */
	class ViewHandler {
		TextView proid;
		public TextView order_id;
		public String orderid;
		public ImageView delete;
		public ImageButton edit;
		public ImageView icon;
		TextView title;
		public TextView money;
		public ProgressBar pb;
		TextView rest;
	}

	/**
	 * RGB_565 and IN_SAMPLE_INT reduce decoded bitmap memory; images are cached in memory and on
	 * disk and drawn with 20 px rounded corners.
	 */
	protected void InitImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder() 
				.showImageOnLoading(R.drawable.moren) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.moren) // 设置图片[Uri为空或是错误的时候]显示的图片
				.showImageOnFail(R.drawable.moren) // 设置图片加载或解码过程中发生错误显示的图片
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
				.build(); // 构建完成
	}
}
