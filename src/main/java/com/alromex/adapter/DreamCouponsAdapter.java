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
	public Object getItem(int arg0) {
		return mlist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		Log.d("zn", arg0 + "");
		ViewHandler viewhandler;
		if (arg1 == null) {
			viewhandler = new ViewHandler();
			arg1 = mInflater.inflate(R.layout.dreamcoupons_item, null);
			viewhandler.zhuanrang = (Button) arg1
					.findViewById(R.id.zhuanrang);
			viewhandler.price = (TextView) arg1
					.findViewById(R.id.dreamcoupons_price);
			viewhandler.title = (TextView) arg1
					.findViewById(R.id.dreamcoupons_title);
			viewhandler.time = (TextView) arg1
					.findViewById(R.id.dreamcoupons_time);
			viewhandler.orderid = (TextView) arg1
					.findViewById(R.id.dreamcoupons_orderid);
			arg1.setTag(viewhandler);
		} else {
			viewhandler = (ViewHandler) arg1.getTag();
		}
		final DreamCouponsItem dataItem = mlist.get(arg0);
		viewhandler.title.setText(dataItem.title);
		viewhandler.time.setText(dataItem.time);
		viewhandler.price.setText(dataItem.price);
		viewhandler.orderid.setText(dataItem.orderid);
		viewhandler.zhuanrang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, ZhuanRangActivity.class);
				Log.d("zn", "点击");
				intent.putExtra("orderid", dataItem.orderid);
				mContext.startActivity(intent);
			}
		});
		return arg1;
	}

	class ViewHandler {
		public Button zhuanrang;
		TextView title;
		TextView time;
		TextView price;
		TextView orderid;
	}
}
