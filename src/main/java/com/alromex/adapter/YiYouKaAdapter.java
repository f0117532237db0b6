/*
 * Binds a list of YiYouKaItem records to list-view rows, one row per item, showing a name, end
 * time, type and order id plus one of two images. The constructor keeps the caller's list and an
 * inflater, and getCount, getItem and getItemId all index that same list, so a row position equals
 * a list index. getView inflates a row layout once, caches its child views in a ViewHandler stored
 * as the view's tag, and on recycled rows only rebinds texts and image visibility.
 */
package com.alromex.adapter;

import android.content.Context;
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
import com.alromex.person.YiYouKaItem;

import java.util.List;

public class YiYouKaAdapter extends BaseAdapter {
	LayoutInflater mInflater;
    Context mContext;
    List<YiYouKaItem> mlist;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    class ViewHandler {
    	TextView name;
    	TextView endtime; 
    	TextView type;
    	TextView orderid;
    	ImageView yilvyoupiao_image;
    	ImageView alromex_image;
    }
	
	/**
	 * Keeps a reference to the caller's list, not a copy, so changes to it appear after the list
	 * view refreshes; a null list throws at the size log.
	 */
	public YiYouKaAdapter(List<YiYouKaItem> list, Context context) {
		mlist = list;
		Log.d("mlist", mlist.size() + "");
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		
	}
	public int getCount(){
		return mlist.size();
	}
	public Object getItem(int position){
		return mlist.get(position);
	}
	/**
	 * The id is just the position, so ids shift when items are inserted or removed.
	 */
	public long getItemId(int position){
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		Log.d("zn",position+"");
		ViewHandler viewhandler;
		// Only a newly created row pays for inflation and findViewById; the holder tagged onto it
		// lets a recycled row skip both.
		if(null == convertView){
			viewhandler = new ViewHandler();
			convertView = mInflater.inflate(R.layout.yiyouka_item,null);
			viewhandler.yilvyoupiao_image = (ImageView)convertView.findViewById(R.id.yilvyoupiao_image);
			viewhandler.alromex_image = (ImageView)convertView.findViewById(R.id.alromex_image);
			viewhandler.type = (TextView)convertView.findViewById(R.id.yiyouka_type);
			viewhandler.name = (TextView)convertView.findViewById(R.id.yiyouka_title);
			viewhandler.endtime = (TextView)convertView.findViewById(R.id.yiyouka_time);
			viewhandler.orderid = (TextView)convertView.findViewById(R.id.yiyouka_orderid);
			convertView.setTag(viewhandler);
			
		}else{
			viewhandler = (ViewHandler)convertView.getTag();
		}
		// Every view is set on every call, because a recycled row would otherwise keep the
		// previous item's values.
		YiYouKaItem dataItem = mlist.get(position);
		viewhandler.name.setText(dataItem.name);
		viewhandler.endtime.setText(dataItem.endtime);
		viewhandler.type.setText(dataItem.type);
		Log.d("znz", dataItem.type);
		// Type "2" shows the ticket image; any other type shows the card image, as a newly
		// inflated row does. A null type throws at the log call above.
		if(dataItem.type.equals("2")){
			viewhandler.yilvyoupiao_image.setVisibility(View.VISIBLE);
			viewhandler.alromex_image.setVisibility(View.INVISIBLE);
		}else{
			viewhandler.yilvyoupiao_image.setVisibility(View.INVISIBLE);
			viewhandler.alromex_image.setVisibility(View.VISIBLE);
		}
		viewhandler.orderid.setText(dataItem.orderid);
		return convertView;
	}
	
	
	
}
