/*
 * Binds a list of recommended people to rows that show a rounded icon, a title and a nickname.
 * getView reuses inflated rows through a holder stored as the view tag. It passes each icon URL to
 * the shared Universal Image Loader, which loads it off the UI thread and shows a placeholder
 * until the image arrives.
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
import com.alromex.talent.TalentItem;

import java.util.List;

public class TalentRecommendAdapter extends BaseAdapter {

	List<TalentItem> mlist;
	Context mContext;
	LayoutInflater mInflater;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	/**
	 * The list is held by reference and must be non-null, because its size is logged at once.
	 * Later changes show after notifyDataSetChanged.
	 */
	public TalentRecommendAdapter(List<TalentItem> list, Context context) {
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
		// The id is the position, so ids shift when the list changes order or size.
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("zn", position + "");
		ViewHandler viewhandler;
		// Views are looked up only for a freshly inflated row; a recycled row reuses the holder
		// stored as its tag.
		if (convertView == null) {
			viewhandler = new ViewHandler();
			convertView = mInflater.inflate(R.layout.talent_recommend_item, null);
			viewhandler.icon = (ImageView) convertView
					.findViewById(R.id.recommend_talent);
			viewhandler.title = (TextView) convertView
					.findViewById(R.id.recommend_talent_title);
			viewhandler.nickname = (TextView) convertView
					.findViewById(R.id.recommend_talent_name);

			convertView.setTag(viewhandler);

		} else {
			viewhandler = (ViewHandler) convertView.getTag();

		}

		TalentItem dataItem = mlist.get(position);

		viewhandler.title.setText(dataItem.title);
		viewhandler.nickname.setText(dataItem.nickname);
		// Every bind requests the current item's icon, so a recycled row shows the placeholder and
		// then its new icon.
		imageLoader.displayImage(dataItem.icon, viewhandler.icon, options);
		return convertView;
	}



	class ViewHandler {
		TextView title, proid,rest;
		public TextView nickname;
		public ImageView icon;
		
	}

	/**
	 * The options show the same drawable while loading, for an empty URI and on failure. They
	 * cache in memory and on disk, decode down-sampled by an integer factor in RGB_565, and round
	 * the corners with a 20 px radius.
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
