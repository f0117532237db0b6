/*
 * Adapter for a city list in which one-character entries are letter group headers and longer
 * entries are city names. listItems and mInflater come from BaseListAdapter.
 */
package com.alromex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.alromex.R;

import java.util.List;

/**
 * 城市列表：单个字母为分组标题（不可点击），其余为城市名
 */
public class LiveAddChooseAdapter extends BaseListAdapter<String> {

	public LiveAddChooseAdapter(List<String> listItems, Context context) {
		super(context, listItems);
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers are disabled, so the list treats them as not clickable. An empty string is
		// disabled too, but is styled like a city.
		return listItems.get(position).length() > 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHandler viewHandler;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dw_list_item, null);
			viewHandler = new ViewHandler();
			viewHandler.Tv_cityname = (TextView) convertView.findViewById(R.id.item_tv);
			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}
		String item = listItems.get(position);
		// Every style attribute is set in both branches because a recycled row may last have shown
		// the other kind.
		boolean header = item.length() == 1;
		viewHandler.Tv_cityname.setText(item);
		viewHandler.Tv_cityname.setTypeface(null, header ? Typeface.BOLD : Typeface.NORMAL);
		viewHandler.Tv_cityname.setTextColor(header ? Color.GRAY : Color.BLACK);
		convertView.setBackgroundColor(header ? 0xFFEEEEEE : Color.WHITE);
		return convertView;
	}

	static class ViewHandler {
		TextView Tv_cityname;
	}
}
