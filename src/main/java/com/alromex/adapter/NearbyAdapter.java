/*
 * Shows NearbyItem entries as rows with a remote image and three texts: title, intr and money. The
 * constructor takes the shared ImageLoader and builds one DisplayImageOptions in InitImageLoader.
 * getView reuses both for every row, so all rows share the same placeholders, caching and rounded
 * corners. Rows are recycled through a ViewHandler held in each view's tag.
 */
package com.alromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alromex.find.NearbyItem;

import java.util.List;

public class NearbyAdapter extends BaseAdapter {
    List<NearbyItem> mlist;
    Context mContext;
    LayoutInflater mInflater;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;


    public NearbyAdapter(List<NearbyItem> mlist, Context mContext) {
        this.mlist = mlist;
        Log.d("mlist", mlist.size() + "");
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        // This must run before the first getView, which dereferences imageLoader and options
        // without checking them.
        InitImageLoader();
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

        // First-time rows are inflated without a parent. Their image and three text views are then
        // cached in the holder, so recycled rows avoid repeated lookups.
        if (convertView == null) {
            viewhandler = new ViewHandler();
            convertView = mInflater.inflate(R.layout.find_nearby_item, null);
            viewhandler.img = (ImageView) convertView
                    .findViewById(R.id.find_nearby_img);
            viewhandler.title = (TextView) convertView
                    .findViewById(R.id.find_nearby_title);
            viewhandler.intr = (TextView) convertView
                    .findViewById(R.id.find_nearby_intr);
            viewhandler.money = (TextView) convertView
                    .findViewById(R.id.find_nearby_money);

            convertView.setTag(viewhandler);
        } else {
            viewhandler = (ViewHandler) convertView.getTag();
        }
        // The position indexes straight into the list. The list view only asks for positions below
        // getCount, which is the list size at that moment.
        NearbyItem dataItem = mlist.get(position);
        viewhandler.title.setText(dataItem.title);
        viewhandler.intr.setText(dataItem.intr);
        viewhandler.money.setText(dataItem.money);
        // The image loads asynchronously into the row's ImageView. The moren drawable shows while
        // it loads, and stays if the URI is empty or the load fails.
        imageLoader.displayImage(dataItem.img,
                viewhandler.img, options);


        return convertView;

    }

    class ViewHandler {
        ImageView img;
        TextView title;
        TextView intr;
        TextView money;
        TextView proid;
        TextView rest;

    }
    /**
     * Builds the options once per adapter: moren as the placeholder for loading, empty URI and
     * failure. Images are cached in memory and on disk, downscaled by a whole-number sample size,
     * decoded as RGB_565 at 2 bytes per pixel instead of 4, and shown with corners of radius 20
     * pixels.
     */
    protected void InitImageLoader() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.moren)
                .showImageForEmptyUri(R.drawable.moren)
                .showImageOnFail(R.drawable.moren).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20)).build();
    }
}
