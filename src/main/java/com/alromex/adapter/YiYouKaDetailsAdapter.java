/*
 * Shows the s_code of each item, one row per item, and reuses rows passed back by the list.
 */
package com.alromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.alromex.R;
import com.calvolia.alromex.YiYouKaDetails_item;

import java.util.List;

/**
 * 订单详情中的使用码列表
 */
public class YiYouKaDetailsAdapter extends BaseAdapter {
	List<YiYouKaDetails_item> mlist;
	LayoutInflater mInflater;

	public YiYouKaDetailsAdapter(List<YiYouKaDetails_item> mlist, Context mContext) {
		this.mlist = mlist;
		this.mInflater = LayoutInflater.from(mContext);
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
		// Positions double as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.yiyoukadetails_item, null);
		}
		((TextView) convertView.findViewById(R.id.alromex_number)).setText(mlist.get(position).s_code);
		return convertView;
	}
}
