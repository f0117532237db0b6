/*
 * Shows the user's collected items. Each row has a cover image, a title, a progress bar of the
 * share bought, and a bought/total/remaining line. The constructor registers two broadcast
 * receivers on the context for the same action: one sets the flag that shows or hides every row's
 * delete icon, and the other stores status1 and redraws the list. Tapping a delete icon posts a
 * delete request through the shared Volley queue, then removes the item locally and refreshes
 * without waiting for the reply. The owner must call unregisterReceivers to release the
 * registrations made here.
 */
package com.alromex.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.calvolia.alromex.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;
import com.alromex.person.MyCollectionItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyCollectionAdapter extends BaseAdapter {
	List<MyCollectionItem> mlist;
	LayoutInflater mInflater;
	Context mContext;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	private findBroadcastReceiver mBroadcastReceiver;
	private findBroadcastReceiver1 mBroadcastReceiver1;
	private boolean status = false;
	public boolean isclicked = false;
	private int status1 = 3;
	/**
	 * Holds the same action as BROADCAST_ACTION, so a single broadcast reaches both receivers.
	 */
	private String BROADCAST_ACTION1 = "MyCollectionActivity";
	private String zn;
public static final String BROADCAST_ACTION = "MyCollectionActivity";
	public MyCollectionAdapter(List<MyCollectionItem> list, Context context) {
		this.mlist = list;
		Log.d("mlist", mlist.size() + "");
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		InitDate();
		InitDate1();
		Log.d("zn1", "name");
		InitImageLoader();

	}

	private void InitDate() {
		mBroadcastReceiver = new findBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ACTION);
		mContext.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void InitDate1() {
		mBroadcastReceiver1 = new findBroadcastReceiver1();
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction(BROADCAST_ACTION1);
		mContext.registerReceiver(mBroadcastReceiver1, intentFilter1);
		}

	// 界面销毁时注销两个广播接收器
	public void unregisterReceivers() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// must run only once per adapter.
		mContext.unregisterReceiver(mBroadcastReceiver);
		mContext.unregisterReceiver(mBroadcastReceiver1);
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
	/**
	 * A shared field, overwritten on each getView with the holder of the row being bound.
	 */
	ViewHandler viewhandler;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			viewhandler = new ViewHandler();
			convertView = mInflater.inflate(R.layout.mycollection_item, null);
			viewhandler.img = (ImageView) convertView
					.findViewById(R.id.mycollect_data_icon);
			viewhandler.title = (TextView) convertView
					.findViewById(R.id.mycollect_item_title);
			viewhandler.money = (TextView) convertView
					.findViewById(R.id.mycollect_item_money);
			viewhandler.delete = (ImageView) convertView
					.findViewById(R.id.mycollect_item_delete);
			viewhandler.pb = (ProgressBar) convertView
					.findViewById(R.id.mycollect_item_pb);
			
			convertView.setTag(viewhandler);

		} else {
			viewhandler = (ViewHandler) convertView.getTag();
		}

		// The flag applies to every row alike. It changes only through the first receiver, and new
		// visibility appears once rows are rebound.
		if (status == true) {
			viewhandler.delete.setVisibility(View.VISIBLE);
		} else {
			viewhandler.delete.setVisibility(View.GONE);
		}
		final MyCollectionItem dataItem = mlist
				.get(position);
		viewhandler.title.setText(dataItem.title);
		viewhandler.collectid = dataItem.collectid;
		viewhandler.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delete();
				// The position was captured at bind time. Removing it and calling
				// notifyDataSetChanged rebinds every row with fresh positions. The request still
				// reads collectid from the dataItem the listener keeps, even after that item
				// leaves the list.
				mlist.remove(position);

				notifyDataSetChanged();
				Log.d("zn11", "name");
			}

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
									// Only result "1001" shows a toast. Other results and
									// unparseable replies change nothing, since the item is
									// already gone locally.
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
						map.put("collectid", dataItem.collectid);
						return map;

					}
				};
				stringRequest.setTag("volleypost");
				MyApplication.getHttpQueues().add(stringRequest);
			}
		});

		imageLoader.displayImage(dataItem.img, viewhandler.img, options);
		viewhandler.pb.setVisibility(ProgressBar.VISIBLE);

		Log.d("zn111", dataItem.rest);
		// Float.parseFloat throws NullPointerException for null and NumberFormatException for
		// non-numeric text. Example: rest 40 and total 200 give num 160 and progress 80.
		float rest = Float.parseFloat(dataItem.rest);
		float total = Float.parseFloat(dataItem.total);

		float num = total - rest;
		
		float progress = (num/ total) * 100;

		// Nothing bought gives 0, which is raised to 1 so the bar is never empty. A share such as
		// 0.5 is not raised, and the int cast shows it as 0. A total of 0 makes progress NaN,
		// which does not equal 0 and casts to 0.
		if (progress == 0) {
			progress = 1;
		}

		viewhandler.pb.setProgress((int) progress);

		// num is truncated for display, while total and rest are shown as received.
		viewhandler.money.setText("已购买:"+(int)num + "  总需:" + dataItem.total
				+ "  剩余:" + dataItem.rest );
		
		return convertView;
	}

	class ViewHandler {
		public ImageView delete;
		public ImageView edit;
		public ImageView edit_light;
		public ProgressBar pb;
		public ImageView img;
		public TextView rest;
		public TextView proid;
		public TextView title;
		public String collectid;
		public TextView money;
		public boolean isclicked = false;
	}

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

	private class findBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Bundle.getBoolean returns false when the "status" key is missing, which hides the
			// delete icons. No redraw happens in this receiver.
			status = intent.getExtras().getBoolean("status");

		}

	}

	private class findBroadcastReceiver1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Stores the int extra status1, or 0 when it is absent. Then it redraws all rows so
			// they pick up the current status flag.
			status1 = intent.getExtras().getInt("status1");
			notifyDataSetChanged();
		}

	}
}
