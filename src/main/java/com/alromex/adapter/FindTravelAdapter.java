/*
 * Supplies list rows for a list of travel items. Each row shows an item's title and price text,
 * and loads its image through the shared Universal Image Loader instance. Rows are inflated once
 * and then recycled, with a holder kept in the view's tag so later binds skip the view lookups.
 * The image options are built once in the constructor and reused for every row.
 */
package com.alromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.alromex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alromex.find.FindTravelItem;

import java.util.List;

public class FindTravelAdapter extends BaseAdapter {
	List<FindTravelItem> mlist;
	LayoutInflater mInflater;
	Context mContext;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	public FindTravelAdapter(List<FindTravelItem> list, Context context) {
		this.mlist = list;
		// Reading the size here means a null list fails at construction rather than at first
		// layout.
		Log.d("mlist", mlist.size() + "");
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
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
		// The row position serves as the id, so ids shift whenever items are added or removed.
		return position;
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("zn", position + "");
		ViewHandler viewhandler;
		// A null convertView means no recycled row is available. Otherwise the holder saved in its
		// tag is reused and only the data is rebound.
		if (convertView == null) {
			viewhandler = new ViewHandler();
			convertView = mInflater.inflate(R.layout.findtravel_item, null);
			viewhandler.img = (ImageView) convertView
					.findViewById(R.id.findtravel_img);
			viewhandler.title = (TextView) convertView
					.findViewById(R.id.findtravel_title);
			viewhandler.proid = (TextView) convertView
					.findViewById(R.id.findtravel_proid);

			viewhandler.money = (TextView) convertView
					.findViewById(R.id.findtravel_price);
			convertView.setTag(viewhandler);

		} else {
			viewhandler = (ViewHandler) convertView.getTag();
		}

		final FindTravelItem dataItem = mlist.get(position);
		viewhandler.title.setText(dataItem.title);
		viewhandler.money.setText(dataItem.money);
		// This runs on every bind, including recycled rows, so the image view is pointed at the
		// current item's URI instead of keeping the previous row's picture.
		imageLoader.displayImage(dataItem.img, viewhandler.img,options);
		return convertView;
	}

	class ViewHandler {

		ImageView img;
		TextView rest;
		TextView proid;
		TextView title;
		TextView intr;
		TextView money;
	}

	protected void InitImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses two bytes per pixel and has no alpha, and IN_SAMPLE_INT downsamples by
		// whole-number factors; both keep decoded bitmaps small.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.moren)
				.showImageForEmptyUri(R.drawable.moren)
				.showImageOnFail(R.drawable.moren)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

}
