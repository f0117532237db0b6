/*
 * Shows ParticipationHistory_item entries as rows of participationhistory_item, each with an
 * image, ctime, title and num. The constructor fetches the shared ImageLoader and builds one
 * option set, and getView reuses both for every row, with the touxaing drawable as the
 * placeholder. Rows are recycled through a ViewHandler kept in the view tag, and each shown field
 * is rewritten on every bind so reused rows never keep an earlier item's values.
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
import com.calvolia.alromex.ParticipationHistory_item;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ParticipationHistoryAdapter extends BaseAdapter {
    List<ParticipationHistory_item> mlist;
    Context mContext;
    LayoutInflater mInflater;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    public ParticipationHistoryAdapter(List<ParticipationHistory_item> mlist, Context mContext) {
        this.mlist = mlist;
        // Logging the size dereferences the list, so a null list fails here in the constructor.
        Log.d("mlist", mlist.size() + "");
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        // This must run before getView, which uses imageLoader and options without a null check.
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

        // First-time rows are inflated without a parent, and their views are cached in the holder.
        // Recycled rows take that holder from getTag and skip the findViewById lookups.
        if (convertView == null) {
            viewhandler = new ViewHandler();
            convertView = mInflater.inflate(R.layout.participationhistory_item, null);
            viewhandler.img = (ImageView) convertView
                    .findViewById(R.id.participationhistory_img);
            viewhandler.ctime = (TextView) convertView
                    .findViewById(R.id.participationhistory_ctime);
            viewhandler.title = (TextView) convertView
                    .findViewById(R.id.participationhistory_title);
            viewhandler.num = (TextView) convertView
                    .findViewById(R.id.participationhistory_num);
            viewhandler.pid = (TextView) convertView
                    .findViewById(R.id.participationhistory_pid);

            convertView.setTag(viewhandler);
        } else {
            viewhandler = (ViewHandler) convertView.getTag();
        }
        // The position indexes straight into the list. getView is only asked for positions below
        // getCount, which is the list size at that moment.
        ParticipationHistory_item dataItem = mlist.get(position);
        viewhandler.ctime.setText(dataItem.ctime);
        viewhandler.num.setText(dataItem.num);
        viewhandler.title.setText(dataItem.title);
        // The image loads asynchronously. touxaing shows while it loads, and stays for an empty
        // URI or a failed load.
        imageLoader.displayImage(dataItem.img,
                viewhandler.img, options);

        return convertView;

    }

    class ViewHandler {
        ImageView img;
        TextView ctime;
        TextView title;
        TextView num;
        TextView pid;

    }

    /**
     * Same settings as the other image adapters apart from the placeholder. Images are cached in
     * memory and on disk, downscaled by a whole-number sample size, decoded as RGB_565 at 2 bytes
     * per pixel instead of 4, and shown with corners of radius 20 pixels.
     */
    protected void InitImageLoader() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.touxaing)
                .showImageForEmptyUri(R.drawable.touxaing)
                .showImageOnFail(R.drawable.touxaing).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20)).build();
    }
}
