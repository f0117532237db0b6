/*
 * Binds a list of article entries to rows that show an image, a title and a time text. getView
 * reuses inflated rows through a holder stored as the view tag. It passes each image URL to the
 * shared Universal Image Loader, which loads it off the UI thread and shows a placeholder
 * meanwhile.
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
import com.alromex.talent.TalentDetailsItem;

import java.util.List;

public class TalentDetailsAdapter extends BaseAdapter {

	List<TalentDetailsItem> mlist;
	Context mContext;
	LayoutInflater mInflater;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	/**
	 * The list is held by reference and must be non-null, because its size is logged at once.
	 * Changes to it show after notifyDataSetChanged.
	 */
	public TalentDetailsAdapter(List<TalentDetailsItem> list, Context context) {
		mlist = list;
		Log.d("mlist", mlist.size() + "");
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		InitImageLoader();
	}

	public int getCount() {
		return mlist.size();
	}

	public Object getItem(int position) {
		return mlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("zn", position + "");
		ViewHandler viewhandler;
		// Views are looked up only for a freshly inflated row; a recycled row reuses the holder
		// stored as its tag.
		if (convertView == null) {
			viewhandler = new ViewHandler();
			convertView = mInflater.inflate(R.layout.talent_details_article_item, null);
			viewhandler.img = (ImageView) convertView
					.findViewById(R.id.talent_article);
			viewhandler.title = (TextView) convertView
					.findViewById(R.id.talent_title);
			viewhandler.ctime = (TextView) convertView
					.findViewById(R.id.talent_time);

			convertView.setTag(viewhandler);

		} else {
			viewhandler = (ViewHandler) convertView.getTag();

		}

		TalentDetailsItem dataItem = mlist.get(position);

		viewhandler.title.setText(dataItem.title);
		viewhandler.ctime.setText(dataItem.ctime);
		// Every bind requests the current item's image, so a recycled row shows the placeholder
		// and then its new picture.
		imageLoader.displayImage(dataItem.img, viewhandler.img, options);

		return convertView;
	}



	class ViewHandler {
		TextView title, money,proid,rest;
		public TextView ctime;
		ImageView img;
		TextView  intr;
	}

	/**
	 * Same placeholder, caching and decoding settings as the rounded lists, but no rounded-corner
	 * displayer is set, so article images keep their square corners.
	 */
	protected void InitImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.moren)
				.showImageForEmptyUri(R.drawable.moren)
				.showImageOnFail(R.drawable.moren).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
