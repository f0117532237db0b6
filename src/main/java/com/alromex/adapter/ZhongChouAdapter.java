/*
 * Binds ZhongChou_item records to list-view rows showing a time, a number, a mobile text and an
 * icon loaded from a URL into a CircleImageView. The constructor keeps the caller's list and
 * builds the image display options once, and getCount, getItem and getItemId index that same list
 * by position. getView inflates a row once, caches its child views in a ViewHandler tag, then on
 * every call sets the three texts and asks the Universal Image Loader singleton to load the icon.
 * That singleton must be configured before the first row is drawn.
 */
package com.alromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.alromex.R;
import com.calvolia.alromex.ZhongChou_item;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alromex.DIYlass.CircleImageView;

import java.util.List;

public class ZhongChouAdapter extends BaseAdapter {
	LayoutInflater mInflater;
    Context mContext;
    List<ZhongChou_item> mlist;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    

    class ViewHandler {
    	TextView vid;
    	TextView title; 
    	TextView ctime;
    	TextView num;
    	TextView mobile;
    	CircleImageView icon;
       
    }
	
	/**
	 * Keeps the caller's list by reference, so later edits show after a refresh; a null list
	 * throws at the size log.
	 */
	public ZhongChouAdapter(List<ZhongChou_item> list, Context context) {
		mlist = list;
		Log.d("mlist", mlist.size() + "");
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		InitImageLoader();
		
	}
	public int getCount(){
		return mlist.size();
	}
	public Object getItem(int position){
		return mlist.get(position);
	}
	public long getItemId(int position){
		return position;
	}
	
	/**
	 * Each call rebinds every shown field, since a recycled row still holds the previous item's
	 * values.
	 */
	public View getView(int position, View convertView, ViewGroup parent){
		Log.d("zn",position+"");
		ViewHandler viewhandler;
		if(null == convertView){
			viewhandler = new ViewHandler();
			convertView = mInflater.inflate(R.layout.zhongchou_item,null);
			// The cast needs join_icon in the layout to be a CircleImageView, or the first
			// inflated row throws ClassCastException.
			viewhandler.icon = (CircleImageView) convertView.findViewById(R.id.join_icon);
			viewhandler.ctime = (TextView)convertView.findViewById(R.id.join_ctime);
			viewhandler.mobile = (TextView)convertView.findViewById(R.id.join_mobile);
			viewhandler.num = (TextView)convertView.findViewById(R.id.join_num);
			convertView.setTag(viewhandler);
			
		}else{
			viewhandler = (ViewHandler)convertView.getTag();
		}
		ZhongChou_item dataItem = mlist.get(position);
		
		viewhandler.ctime.setText(dataItem.ctime);
		viewhandler.num.setText(dataItem.num);
		viewhandler.mobile.setText(dataItem.mobile);
		
		// The loader cancels any pending request for this view first, so fast scrolling does not
		// leave an earlier item's icon on a reused row.
		imageLoader.displayImage(dataItem.icon,viewhandler.icon,options);
		return convertView;
	}
	
	/**
	 * One placeholder covers loading, empty-address and failure cases; images are downsampled by a
	 * whole-number factor, stored at two bytes per pixel with RGB_565, and cached in memory and on
	 * disk.
	 */
	protected void InitImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxaing) // resource or drawable
				.showImageForEmptyUri(R.drawable.touxaing) // resource or drawable
				.showImageOnFail(R.drawable.touxaing) // resource or drawable
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true)	
				.displayer(new RoundedBitmapDisplayer(20))//设置成圆角图片
				.build();
		
	}
	
	
}
