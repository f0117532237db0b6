/*
 * Binds a list of MyRecordItem objects to rows of the myrecord_item layout, showing each item's
 * title in one TextView. The adapter keeps a reference to the caller's list, so getCount and
 * getView read its current size and contents on every call.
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
import com.alromex.person.MyRecordItem;

import java.util.List;

public class MyRecordAdapter extends BaseAdapter {
    List<MyRecordItem> mlist;
    Context mContext;
    LayoutInflater mInflater;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    public MyRecordAdapter(List<MyRecordItem> mlist, Context mContext) {
        this.mlist = mlist;
        Log.d("mlist", mlist.size() + "");
        this.mContext = mContext;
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
        // The row id is simply the position, so ids shift whenever items before a row are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("zn", position + "");
        ViewHandler viewhandler = null;

        // A row is inflated only when the list offers no recycled view. Its title TextView is
        // looked up once and cached in the tag, so later binds skip findViewById.
        if (convertView == null) {
            viewhandler = new ViewHandler();
            convertView = mInflater.inflate(R.layout.myrecord_item, null);

            viewhandler.title = (TextView) convertView
                    .findViewById(R.id.myrecord_title);

            convertView.setTag(viewhandler);
        } else {
            viewhandler = (ViewHandler) convertView.getTag();
        }
        MyRecordItem dataItem = mlist.get(position);

        // The title is rewritten on every call, for new and recycled rows alike, so a reused row
        // never keeps an earlier item's text.
        viewhandler.title.setText(dataItem.title);

        return convertView;

    }

    class ViewHandler {

        TextView title;
    }

}
