/*
 * Binds message rows, writing each item's content and ctime text into a message_item layout.
 * Inflated rows are recycled through a holder kept in the view's tag, so each row's text views are
 * looked up only once. Positions index straight into the list given to the constructor, and that
 * same list's size is the row count.
 */
package com.alromex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.alromex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alromex.person.MessageListItem;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
	List<MessageListItem> mlist;
	LayoutInflater mInflater;
	Context mContext;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	public MessageListAdapter(List<MessageListItem> list, Context context) {
		this.mlist = list;
		Log.d("mlist", mlist.size() + "");
		this.mContext = context;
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
		// Only a freshly inflated row has its views looked up. Recycled rows reuse the tagged
		// holder and just get new text.
		if (convertView == null) {
			viewhandler = new ViewHandler();
			convertView = mInflater.inflate(R.layout.message_item, null);
			viewhandler.content = (TextView) convertView
					.findViewById(R.id.message_title);
			viewhandler.ctime = (TextView) convertView
					.findViewById(R.id.message_ctime);
			convertView.setTag(viewhandler);

		} else {
			viewhandler = (ViewHandler) convertView.getTag();
		}

		// The item at this position supplies both strings; text in a recycled row is always
		// overwritten, so no stale message remains.
		MessageListItem dataItem = mlist.get(position);

		viewhandler.content.setText(dataItem.content);
		viewhandler.ctime.setText(dataItem.ctime);
		return convertView;
	}

	/**
	 * getView fills in only content and ctime.
	 */
	class ViewHandler {

		TextView title;

		TextView money;

		TextView content;
		TextView ctime;
	}

}
