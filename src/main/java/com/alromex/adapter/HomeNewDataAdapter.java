/*
 * Binds rows for new home-page items. Each row shows a title, a creator avatar and nickname, a
 * cover image, remaining and total counts with a progress bar and percentage, a join button and a
 * collect toggle. The join button opens Project_PopWindows with the item's proid and series. The
 * collect toggle flips the holder's status, swaps the icon, writes the new iscollect value back
 * into the item, and posts an add or a delete request through the application's shared Volley
 * queue. Server replies are parsed as JSON and reported with toasts, while errors are only logged.
 */
package com.alromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.calvolia.alromex.MyApplication;
import com.calvolia.alromex.Project_PopWindows;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alromex.DIYlass.CircleImageView;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;
import com.alromex.home.NewItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeNewDataAdapter extends BaseAdapter {
	List<NewItem> mlist;
	LayoutInflater mInflater;
	Context mContext;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	private TextView Homenew_percent;
	private ImageView zan;
	private ProgressBar myProgressBar;
	private ImageView v;

	public HomeNewDataAdapter(List<NewItem> list, Context context) {
		this.mlist = list;
		Log.d("mlist", mlist.size() + "");
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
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

	/*
	 * (non Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("zn", position + "");
		ViewHandler viewhandler;
		if (convertView == null) {
			viewhandler = new ViewHandler();
			convertView = mInflater.inflate(R.layout.homepage_new_item, null);

			Homenew_percent = (TextView) convertView
					.findViewById(R.id.homenew_percent);

			v = (ImageView) convertView.findViewById(R.id.view);
			// Alpha runs from 0 to 255, so 60 leaves the background mostly transparent. This runs
			// only when the row is first inflated.
			v.getBackground().setAlpha(60);

			viewhandler.zan = (ImageView) convertView.findViewById(R.id.zan);
			Log.d(tag, "zan");

			initEnvent();
			Log.d(tag, "zan1");

			viewhandler.icon = (CircleImageView) convertView
					.findViewById(R.id.talent_);
			viewhandler.img = (ImageView) convertView
					.findViewById(R.id.talent_back);
			viewhandler.title = (TextView) convertView
					.findViewById(R.id.title);

			viewhandler.rest = (TextView) convertView
					.findViewById(R.id.homenew_rest);
			viewhandler.canjia = (Button) convertView
					.findViewById(R.id.canjia);
			viewhandler.total = (TextView) convertView
					.findViewById(R.id.homenew_total);
			viewhandler.nickname = (TextView) convertView
					.findViewById(R.id.nickname);
			convertView.setTag(viewhandler);

		} else {
			viewhandler = (ViewHandler) convertView.getTag();
		}

		final NewItem dataItem = mlist.get(position);
		viewhandler.title.setText(dataItem.title);
		viewhandler.total.setText(dataItem.total);

		viewhandler.rest.setText(dataItem.rest);
		viewhandler.pid = dataItem.pid;
		viewhandler.proid = dataItem.proid;
		viewhandler.series = dataItem.series;
		viewhandler.iscollect = dataItem.iscollect;
		// Each bind resets the toggle state from the item, so a recycled row takes on the new
		// item's state rather than the one it last showed.
		viewhandler.status = dataItem.iscollect.equals("1");
		final ViewHandler handler = viewhandler;
		// Listeners are replaced on every bind. The final copy handler lets them read the fields
		// of whatever item the row holds now.
		viewhandler.canjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, Project_PopWindows.class);
				intent.putExtra("proid", handler.proid);
				intent.putExtra("series", handler.series);
				mContext.startActivity(intent);
			}
		});

		// Values other than "1" and "0" leave the background as it was, which on a recycled row is
		// whatever the previous item set.
		if (dataItem.iscollect.equals("1")) {
			viewhandler.zan.setBackgroundResource(R.drawable.btn_shoucanglight);
		} else if (dataItem.iscollect.equals("0")) {

			viewhandler.zan.setBackgroundResource(R.drawable.btn_shoucang);

		}
		viewhandler.collectid = dataItem.collectid;

		// These lookups repeat on each bind so the shared fields point at the current row's bar
		// and label before they are written.
		myProgressBar = (ProgressBar) convertView.findViewById(R.id.horiz);
		Homenew_percent = (TextView) convertView
				.findViewById(R.id.homenew_percent);

		// Integer.valueOf throws NumberFormatException for text that is not an integer. Example:
		// rest 30 and total 120 give bought 90 and percent 75.
		float rest = Integer.valueOf(dataItem.rest).intValue();
		float total = Integer.valueOf(dataItem.total).intValue();
		float bought = total - rest;
		float percent = (bought / total) * 100;
		// A share above 0 and up to 1 is raised to 1, so an item that has barely sold still shows
		// progress; rest 995 of total 1000 gives 0.5, shown as 1. Nothing bought stays at 0. A
		// total of 0 yields NaN, which both Math.round and the int cast turn into 0. The bar
		// rounds while the label truncates, so 99.6 shows as 100 on the bar but as 99%.
		if (percent <= 1 && percent > 0) {
			percent = 1;
		}
		myProgressBar.setProgress(Math.round(percent));
		Homenew_percent.setText((int) percent + "%");

		imageLoader.displayImage(dataItem.img, viewhandler.img, options);
		if (dataItem.icon.equals(false)) {
			viewhandler.icon.setBackgroundResource(R.drawable.touxaing);
		}
		imageLoader.displayImage(dataItem.icon, viewhandler.icon, options);
		viewhandler.nickname.setText(dataItem.nickname);

		viewhandler.zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(tag, "zan4");
				// The state flips locally and the item is updated before any server reply arrives.
				// The icon therefore does not wait for the request, and a failed request does not
				// roll the change back.
				if (handler.status == false) {

					Log.d(tag, "zan5");
					handler.zan
							.setBackgroundResource(R.drawable.btn_shoucanglight);
					add();

					handler.status = true;
					dataItem.iscollect = "1";

				} else if (handler.status == true) {

					handler.zan.setBackgroundResource(R.drawable.btn_shoucang);
					delete();
					handler.status = false;
					dataItem.iscollect = "0";
				}

			}

			// Posts the visitor id from MyDate along with the item's proid, its series and its pid
			// as strategy_id. Result "1001" means added and "1002" means already collected; other
			// results and JSON errors produce no toast.
			private void add() {
				String url = "http://api.tripshare.example/index.php/Product/addcollect";
				StringRequest stringRequest = new StringRequest(
						Request.Method.POST, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject jo = new JSONObject(response);
									String result = jo.getString("result");

									Log.i("TAG2", "POST-> " + result);
									if (result.equals("1001")) {
										ToastTool.showToast(mContext, "收藏成功");
										Log.i("TAG2", "" + result);
									} else if (result.equals("1002")) {
										ToastTool.showToast(mContext, "已收藏");
										Log.i("TAG2", "" + result);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							private Context getApplicationContext() {
								// TODO 自动生成的方法存根
								return null;
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e("TAG2", "POST -> " + error.getMessage(),
										error);
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("vid", MyDate.getMyVid());
						map.put("pro_id", handler.proid);
						map.put("series", handler.series);
						map.put("strategy_id", handler.pid);
						return map;
					}
				};
				// The tag lets all requests carrying it be cancelled together from the queue.
				stringRequest.setTag("volleypost");
				MyApplication.getHttpQueues().add(stringRequest);
			}

			// Removes the collection entry named by the holder's collectid, copied from the item
			// at its last bind. Only result "1001" produces a toast.
			private void delete() {
				String url = "http://api.tripshare.example/index.php/Person/delcollect";
				StringRequest stringRequest = new StringRequest(
						Request.Method.POST, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									// JSONObject实例化json传入的值
									JSONObject jo = new JSONObject(response);
									String result = jo.getString("result");
									// 测试输出字符
									Log.i("TAG3", "POST-> " + response);
									if (result.equals("1001")) {
										ToastTool.showToast(
												mContext, "删除成功");
										Log.i("TAG4", "POST-> " + response);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							private Context getApplicationContext() {
								// TODO 自动生成的方法存根
								return null;
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e("TAG2", "POST -> " + error.getMessage(),
										error);
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("vid", MyDate.getMyVid());
						map.put("collectid", handler.collectid);
						return map;
					}
				};
				stringRequest.setTag("volleypost");
				MyApplication.getHttpQueues().add(stringRequest);
			}
		});

		return convertView;

	}

	private String tag = "zan";

	private void initprogressbar() {
		myProgressBar.incrementProgressBy(20);
	}

	private void initEnvent() {
		Log.d(tag, "zan3");

	}

	/**
	 * Holds the row's views plus identifiers copied from its current item, which the click
	 * listeners read when they fire.
	 */
	class ViewHandler {

		ImageView img;
		public ImageView zan;
		CircleImageView icon;
		TextView rest;
		String pid;
		String proid;
		String series;
		TextView total;
		TextView vid;
		TextView title;
		String collectid;
		TextView date;
		TextView nickname;
		public Button canjia;
		public String iscollect;
		/**
		 * Mirrors whether iscollect is "1"; the collect toggle checks and flips this value.
		 */
		Boolean status = false;
	}

	/**
	 * Placeholders cover loading, an empty URI and failure, and results are cached in memory and
	 * on disk. The same options serve both the cover image and the avatar.
	 */
	protected void InitImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.moren)
				.showImageForEmptyUri(R.drawable.moren)
				.showImageOnFail(R.drawable.moren)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

}
