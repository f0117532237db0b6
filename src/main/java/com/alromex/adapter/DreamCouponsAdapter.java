/*
 * Shows DreamCouponsItem entries in dreamcoupons_item rows with title, time, price and order id.
 * Each row's zhuanrang button opens ZhuanRangActivity and passes that entry's orderid as the
 * "orderid" extra. Rows are recycled through a holder kept in the view tag.
 */
package com.alromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.alromex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alromex.person.DreamCouponsItem;
import com.alromex.person.ZhuanRangActivity;

import java.util.List;

public class DreamCouponsAdapter extends BaseAdapter {

	List<DreamCouponsItem> mlist;
	Context mContext;
	LayoutInflater mInflater;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	public DreamCouponsAdapter(List<DreamCouponsItem> list, Context con) {
		mlist = list;
		Log.d("mlist", mlist.size() + "");
		mContext = con;
		mInflater = LayoutInflater.from(mContext);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("zn", position + "");
		// A local holder, unlike the field in the other adapters, so each call works only on the
		// row it binds.
		ViewHandler viewhandler;
		if (convertView == null) {
			viewhandler = new ViewHandler();
			convertView = mInflater.inflate(R.layout.dreamcoupons_item, null);
			viewhandler.zhuanrang = (Button) convertView
					.findViewById(R.id.zhuanrang);
			viewhandler.price = (TextView) convertView
					.findViewById(R.id.dreamcoupons_price);
			viewhandler.title = (TextView) convertView
					.findViewById(R.id.dreamcoupons_title);
			viewhandler.time = (TextView) convertView
					.findViewById(R.id.dreamcoupons_time);
			viewhandler.orderid = (TextView) convertView
					.findViewById(R.id.dreamcoupons_orderid);
			convertView.setTag(viewhandler);
		} else {
			viewhandler = (ViewHandler) convertView.getTag();
		}
		// Declared final so the click listener can capture this row's item.
		final DreamCouponsItem dataItem = mlist.get(position);
		viewhandler.title.setText(dataItem.title);
		viewhandler.time.setText(dataItem.time);
		viewhandler.price.setText(dataItem.price);
		viewhandler.orderid.setText(dataItem.orderid);
		// Reset on each bind so that a recycled button opens the entry now shown, not the one it
		// was first bound to.
		viewhandler.zhuanrang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, ZhuanRangActivity.class);
				Log.d("zn", "点击");
				intent.putExtra("orderid", dataItem.orderid);
				// mContext must be an Activity, because starting an activity from another kind of
				// context without FLAG_ACTIVITY_NEW_TASK fails.
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Looked up once per inflated row and reused through the view tag.
	 */
	class ViewHandler {
		public Button zhuanrang;
		TextView title;
		TextView time;
		TextView price;
		TextView orderid;
	}
}
