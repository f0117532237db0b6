/*
 * Binds YilvyoutalentsItem records to list-view rows showing a nickname and a rounded icon loaded
 * from a URL. The constructor builds the display options before any row is drawn, so getView can
 * hand each icon address to the Universal Image Loader singleton with them. Rows are inflated once
 * and their child views cached in a ViewHandler tag, so a recycled row is only rebound. The
 * singleton needs a configuration set elsewhere before the first getView, or displayImage fails.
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alromex.home.YilvyoutalentsItem;

import java.util.List;

public class YilvyoutalentsAdapter extends BaseAdapter {
	LayoutInflater mInflater;
    Context mContext;
    List<YilvyoutalentsItem> mlist;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    class ViewHandler {
    	TextView nickname;
    	TextView title; 
    	ImageView icon;
       
    }
	
	/**
	 * The options must exist before the first getView, so InitImageLoader runs here rather than
	 * lazily; a null list throws at the size log.
	 */
	public YilvyoutalentsAdapter(List<YilvyoutalentsItem> list, Context context) {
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
	
	public View getView(int position, View convertView, ViewGroup parent){
		Log.d("zn",position+"");
		ViewHandler viewhandler;
		if(null == convertView){
			viewhandler = new ViewHandler();
			convertView = mInflater.inflate(R.layout.yilvyoutalents_item,null);
			viewhandler.icon = (ImageView)convertView.findViewById(R.id.talent1_icon);
			viewhandler.nickname = (TextView)convertView.findViewById(R.id.talent1_name);
			convertView.setTag(viewhandler);
			
		}else{
			viewhandler = (ViewHandler)convertView.getTag();
		}
		YilvyoutalentsItem dataItem = mlist.get(position);
		viewhandler.nickname.setText(dataItem.nickname);
		// The loader tracks requests per ImageView, so a recycled row shows the placeholder and
		// then this item's icon instead of an older item's.
		imageLoader.displayImage(dataItem.icon,viewhandler.icon,options);
		return convertView;
	}
	
	/**
	 * Loading, empty-address and failure cases all show the same default drawable. IN_SAMPLE_INT
	 * shrinks large images by a whole-number factor, RGB_565 stores two bytes per pixel instead of
	 * four for ARGB_8888, and results are cached in memory and on disk.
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
