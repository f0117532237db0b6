/*
 * Feeds a grid with plain strings, placing each one in the text view of a dw_gridview_item cell.
 * Cells are inflated once and recycled, with a static holder in the view's tag so later binds skip
 * findViewById. The list and context come from BaseListAdapter.
 */
package com.alromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.alromex.R;

import java.util.List;

public class LiveAddChooseHotAdapter extends BaseListAdapter<String> {

	public LiveAddChooseHotAdapter(List<String> listItems, Context context) {
		super(context, listItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHandler viewHandler;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dw_gridview_item, null);
			viewHandler = new ViewHandler();
			viewHandler.Tv_cityname = (TextView) convertView.findViewById(R.id.dw_gridview_tv);
			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}

		viewHandler.Tv_cityname.setText(listItems.get(position));

		return convertView;
	}

	static class ViewHandler {
		TextView Tv_cityname;
	}
}
