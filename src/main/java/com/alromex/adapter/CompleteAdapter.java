/*
 * Binds CompleteItem orders to arrive_item rows and lets the user delete them. On construction it
 * registers a receiver for the "MyOrderActivity" broadcast, whose boolean "status" extra toggles
 * whether every row shows its delete icon. Tapping delete removes the item locally at once and
 * sends a GET to the order delete endpoint with the saved vid and the order id. The owner must
 * call unregisterReceivers to balance the registration before the context goes away.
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
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;
import com.alromex.person.CompleteItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteAdapter extends BaseAdapter {

	List<CompleteItem> mlist;
	Context mContext;
	ViewHandler viewhandler;
	LayoutInflater mInflater;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	public static final String BROADCAST_ACTION = "MyOrderActivity";
	private BroadcastReceiver mBroadcastReceiver;
	private boolean status = false;

	public CompleteAdapter(List<CompleteItem> list, Context con) {
		mlist = list;
		Log.d("mlist", mlist.size() + "");
		mContext = con;
		mInflater = LayoutInflater.from(mContext);
		// This registration is tied to mContext, so the same context must be used to unregister.
		InitDate();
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
	private void InitDate() {
		mBroadcastReceiver = new findBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ACTION);
		mContext.registerReceiver(mBroadcastReceiver,
				intentFilter);
	}

	public void unregisterReceivers() {
		// Throws IllegalArgumentException if called a second time, since the receiver is then no
		// longer registered.
		mContext.unregisterReceiver(mBroadcastReceiver);
	}
	
	private class findBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Requires the intent to carry extras; a missing status key reads as false, which
			// hides the delete icons.
			status = intent.getExtras().getBoolean("status");
			// Redraws all rows so that each one re-applies the delete icon visibility in getView.
			CompleteAdapter.this.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewhandler = new ViewHandler();
			convertView = mInflater.inflate(R.layout.arrive_item, null);
			viewhandler.icon = (ImageView) convertView
					.findViewById(R.id.arrive_item_icon);
			viewhandler.title = (TextView) convertView
					.findViewById(R.id.arrive_item_title);
			viewhandler.money = (TextView) convertView
					.findViewById(R.id.arrive_item_money);
			viewhandler.delete = (ImageView) convertView
					.findViewById(R.id.arrive_item_delete);
			viewhandler.edit = (ImageButton) convertView
					.findViewById(R.id.arrive_item_selet);
			viewhandler.order_id = (TextView) convertView
					.findViewById(R.id.arrive_item_order_id);
			convertView.setTag(viewhandler);
		} else {
			viewhandler = (ViewHandler) convertView.getTag();
		}
		final CompleteItem dataItem = mlist.get(position);
		// Set on every bind because rows are recycled; relying on the inflated default would show
		// stale state.
		if (status) {
			viewhandler.delete.setVisibility(View.VISIBLE);
		} else {
			viewhandler.delete.setVisibility(View.GONE);
		}
		viewhandler.title.setText(dataItem.title);
		viewhandler.money.setText(dataItem.money);
		viewhandler.order_id.setText(dataItem.order_id);
		viewhandler.orderid = dataItem.order_id;
		imageLoader.displayImage(dataItem.img, viewhandler.icon, options);
		// A new listener on each bind replaces the old one, so the captured position and dataItem
		// belong to the item now shown.
		viewhandler.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the item by the position captured at bind time and redraws; the removal
				// happens before the request is sent and is not undone by its response.
				mlist.remove(position);
				notifyDataSetChanged();
				Log.d("zn11", "name");
				delete();
			}

			private void delete() {
				String url;
				Log.d("test", dataItem.order_id);
				// Builds the delete URL from MyDate's current vid and this item's order id as
				// query parameters.
				url = "http://api.travel.example/index.php/Order/orderdel?vid="
						+ MyDate.getMyVid() + "&orderid=" + dataItem.order_id;
				StringRequest request = new StringRequest(Request.Method.GET, url,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String result) {

								// 解析json数据
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									String s = jsonObject.getString("result");
									Log.d("jsontest", s);
									// Only result code "1001" shows the deleted toast; other codes
									// are just logged.
									if (s.equals("1001")) {
										ToastTool
												.showToast(mContext, "已删除");
									}
									Log.d("jsontest", "data解析成功！");
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
				// The tag lets callers cancel all such requests on the shared queue with
				// "volleyget".
				request.setTag("volleyget");
				MyApplication.getHttpQueues().add(request);
			}
		});
		return convertView;
	}

	/**
	 * Only icon, title, money, delete, order_id and orderid are set here.
	 */
	class ViewHandler {
		TextView proid;
		public TextView order_id;
		public String orderid;
		public ImageView delete;
		public ImageButton edit;
		public ImageView icon;
		TextView title;
		public TextView money;
		TextView rest;
	}

	/**
	 * Uses the same options as ArriveAdapter: low-memory decoding, memory and disk caching, and 20
	 * px rounded corners.
	 */
	protected void InitImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder() 
				.showImageOnLoading(R.drawable.moren) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.moren) // 设置图片[Uri为空或是错误的时候]显示的图片
				.showImageOnFail(R.drawable.moren) // 设置图片加载或解码过程中发生错误显示的图片
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
				.build(); // 构建完成
	}
}
