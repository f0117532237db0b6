/*
 * Backs a tickable list of items that show a title and a price; the tick state lives in each
 * item's isclicked flag. Toggles arrive as PayQuanClick broadcasts carrying a row index. The
 * receiver flips that item's flag and calls notifyDataSetChanged, and getView then swaps the plain
 * and the lit tick images.
 */
package com.alromex.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.alromex.R;
import com.calvolia.alromex.PayDreamItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PayDreamAdapter extends BaseAdapter {

	List<PayDreamItem> mlist;
	Context mContext;
	LayoutInflater mInflater;
	public static final String BROADCAST_ACTION2 = "PayQuanClick";
	/**
	 * Last index received; 10000 is its initial value, and the click receiver never accepts it as
	 * a target.
	 */
	private int position=10000; 
	private int num = 0;
	private BroadcastReceiver mBroadcastReceiver2;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	/**
	 * The list is kept by reference. The receiver is registered on the given context; the owning
	 * screen calls unregisterReceivers() when it is destroyed.
	 */
	public PayDreamAdapter(List<PayDreamItem> list, Context context) {
		mlist = list;
		Log.d("mlist", mlist.size() + "");
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		InitDate2();
	}

	private void InitDate2() {
		mBroadcastReceiver2 =new ClickBroadcastReceiver(); 
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(BROADCAST_ACTION2);
		mContext.registerReceiver(mBroadcastReceiver2, intentFilter2);
	}

	public void unregisterReceivers() {
		mContext.unregisterReceiver(mBroadcastReceiver2);
	}

	public int getCount() {
		return mlist.size();
	}

	public Object getItem(int position) {
		return mlist.get(position);
	}

	/**
	 * The id is the position, so ids shift when rows before it are removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("zn", position + "");
		ViewHandler viewhandler;
		// Views are looked up only for a freshly inflated row; a recycled row reuses the holder
		// stored as its tag. Every bind sets both tick images, so a recycled row never keeps the
		// earlier item's tick state.
		if (convertView == null) {
			viewhandler = new ViewHandler();
			convertView = mInflater.inflate(R.layout.pay_dream_item, null);
			viewhandler.title = (TextView) convertView
					.findViewById(R.id.pay_dream_title);
			viewhandler.orderid = (TextView) convertView
					.findViewById(R.id.pay_dream_orderid);
			viewhandler.price = (TextView) convertView
					.findViewById(R.id.pay_dream_money);
			viewhandler.edit = (ImageView) convertView
					.findViewById(R.id.pay_dream);
			viewhandler.edit_light = (ImageView) convertView
					.findViewById(R.id.pay_dream_selete);
			
			convertView.setTag(viewhandler);

		} else {
			viewhandler = (ViewHandler) convertView.getTag();

		}

		final PayDreamItem dataItem = mlist.get(position);

		viewhandler.title.setText(dataItem.title);
		viewhandler.price.setText(dataItem.price);
		if (mlist.get(position).isclicked) {
			// GONE takes the hidden image out of the layout, so only one tick image takes up
			// space.
			viewhandler.edit.setVisibility(View.GONE);
			viewhandler.edit_light.setVisibility(View.VISIBLE);
			} else {
			viewhandler.edit.setVisibility(View.VISIBLE);
			viewhandler.edit_light.setVisibility(View.GONE);
				
			}
		return convertView;
	}



	class ViewHandler {
		TextView title, proid;
		public TextView price, orderid;
		public ImageView edit,edit_light;
		ImageView img;
		public boolean isclicked = false;
		TextView intr, money,rest;
	}

	
	private class ClickBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}
			// getInt yields 0 for a missing key, so such a broadcast toggles the first row. 10000
			// and indexes out of range, including any index into an empty list, are ignored.
			position = bundle.getInt("position");
			if (position != 10000 && position >= 0 && position < mlist.size()) {
				
				mlist.get(position).isclicked = !mlist.get(position).isclicked;

				PayDreamAdapter.this.notifyDataSetChanged();
			}
		}

	}

	
}
