/*
 * Binds MyWalletItem objects to rows of the mywallet_item layout, writing each item's ctime and
 * money into two TextViews. The list is held by reference and read live. Row views are recycled
 * through a ViewHandler kept in each row's tag.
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
import com.calvolia.alromex.MyWalletItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyWalletAdapter extends BaseAdapter {
    List<MyWalletItem> mlist;
    Context mContext;
    LayoutInflater mInflater;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    public MyWalletAdapter(List<MyWalletItem> mlist, Context mContext) {
        this.mlist = mlist;
        // Logging the size dereferences the list, so a null list fails here in the constructor
        // rather than later in getCount.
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("zn", position + "");
        ViewHandler viewhandler = null;

        // New rows are inflated and their two TextViews cached in a ViewHandler. Recycled rows
        // take that holder back from getTag, which works because every row this adapter creates
        // carries one.
        if (convertView == null) {
            viewhandler = new ViewHandler();
            convertView = mInflater.inflate(R.layout.mywallet_item, null);

            viewhandler.ctime = (TextView) convertView
                    .findViewById(R.id.chongzhi_ctime);
            viewhandler.money = (TextView) convertView
                    .findViewById(R.id.chongzhi_money);
            convertView.setTag(viewhandler);
        } else {
            viewhandler = (ViewHandler) convertView.getTag();
        }
        MyWalletItem dataItem = mlist.get(position);
        // Both fields are rewritten on each bind, so a recycled row drops the previous item's
        // values. The values are shown as they are, with no formatting.
        viewhandler.ctime.setText(dataItem.ctime);
        viewhandler.money.setText(dataItem.money);

        return convertView;

    }

    class ViewHandler {
        TextView ctime;
        TextView money;
    }

}
