/*
 * Backs a list of paid items. Each row shows an image, a title, an order id and an amount line
 * that depends on the item's type, and each row can be ticked or deleted. The constructor
 * registers three broadcast receivers on the given context, and they drive the adapter's state:
 * one shows or hides the delete icons, one ticks or clears every row, and one toggles a single row
 * and broadcasts back whether all, none or some rows are ticked. getView reads the shared status
 * and status1 fields and each item's isclicked flag, so each receiver calls notifyDataSetChanged
 * after changing them. Deleting posts a Volley request and drops the item from the shared list
 * only when the reply's result is "1001".
 */
package com.alromex.adapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;
import com.alromex.person.PayDataItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayDataAdapter extends BaseAdapter {

	List<PayDataItem> mlist;
	Context mContext;
	LayoutInflater mInflater;
	ViewHandler viewhandler;
	/**
	 * Whether delete icons are shown; set from the "status" extra of the MyOrderActivity
	 * broadcast.
	 */
	private boolean status = false;
	/**
	 * 1 ticks every row, 2 clears every row, and 3 leaves each row's own flag in charge; getView
	 * and the click receiver set it back to 3.
	 */
	private int status1 = 3;
	private BroadcastReceiver mBroadcastReceiver;
	private BroadcastReceiver mBroadcastReceiver1;
	public static final String BROADCAST_ACTION = "MyOrderActivity";
	public static final String BROADCAST_ACTION1 = "PayFragment";
	public static final String BROADCAST_ACTION2 = "MyOrderClick";
	/**
	 * Last index received from a click broadcast; 10000 is its initial value, and the click
	 * receiver never accepts it as a target.
	 */
	private int position=10000;
	/**
	 * Selection summary sent with the PayFragment_r broadcast: 1 when every row is ticked, 3 when
	 * none is, 2 for a mix.
	 */
	private int isAllClick=2; 
	/**
	 * Count of rows that match the toggled row's state; reset to 0 after each summary broadcast so
	 * the next count starts from zero.
	 */
	private int num = 0;
	private String TAG = "1111";
	private BroadcastReceiver mBroadcastReceiver2;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	/**
	 * The list is held by reference, so removals made here show in the caller's list and the
	 * caller's changes show here. It must be non-null, because its size is logged at once.
	 */
	public PayDataAdapter(List<PayDataItem> list, Context context) {
		mlist = list;
		Log.d("mlist", mlist.size() + "");
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		InitDate();
		InitDate1();
		InitDate2();
		InitImageLoader();
	}

	private void InitDate2() {
		mBroadcastReceiver2 =new ClickBroadcastReceiver(); 
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(BROADCAST_ACTION2);
		mContext.registerReceiver(mBroadcastReceiver2, intentFilter2);
	}

	private void InitDate1() {
		mBroadcastReceiver1 = new findBroadcastReceiver1();
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction(BROADCAST_ACTION1);
		mContext.registerReceiver(mBroadcastReceiver1, intentFilter1);
	}

	private class findBroadcastReceiver1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields 0, which leaves the items untouched but still redraws.
			status1 = intent.getIntExtra("status1", 0);
			// Every item takes the flag at once, not only the rows getView draws.
			if (status1 == 1 || status1 == 2) {
				for (int i = 0; i < mlist.size(); i++) {
					mlist.get(i).isclicked = status1 == 1;
				}
			}
			PayDataAdapter.this.notifyDataSetChanged();
		}

	}

	public int getCount() {
		return mlist.size();
	}

	public Object getItem(int position) {
		return mlist.get(position);
	}

	/**
	 * The id is the position, so ids shift when a delete removes an earlier row.
	 */
	public long getItemId(int position) {
		return position;
	}

	private class findBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields false and hides the delete icons.
			status = intent.getBooleanExtra("status", false);
			PayDataAdapter.this.notifyDataSetChanged();
		}

	}

	private void InitDate() {
		mBroadcastReceiver = new findBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ACTION);
		mContext.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * Unregisters the three receivers; the screen that owns this adapter calls it when it is
	 * destroyed.
	 */
	public void unregisterReceivers() {
		mContext.unregisterReceiver(mBroadcastReceiver);
		mContext.unregisterReceiver(mBroadcastReceiver1);
		mContext.unregisterReceiver(mBroadcastReceiver2);
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {

		// Views are looked up only for a freshly inflated row; a recycled row reuses the holder
		// stored as its tag. The holder is kept in a field, and the listeners below capture
		// dataItem rather than the holder.
		if (convertView == null) {
			viewhandler = new ViewHandler();
			convertView = mInflater.inflate(R.layout.pay_item, null);
			viewhandler.icon = (ImageView) convertView
					.findViewById(R.id.pay_data_icon);
			viewhandler.title = (TextView) convertView
					.findViewById(R.id.pay_item_title);
			viewhandler.money = (TextView) convertView
					.findViewById(R.id.pay_item_money);
			viewhandler.delete = (ImageView) convertView
					.findViewById(R.id.pay_item_delete);
			viewhandler.edit = (ImageView) convertView
					.findViewById(R.id.pay_item_selet);
			viewhandler.order_id = (TextView) convertView
					.findViewById(R.id.pay_item_order_id);
			viewhandler.edit_light = (ImageView) convertView
					.findViewById(R.id.pay_item_selet_light);
			viewhandler.pb = (ProgressBar) convertView
					.findViewById(R.id.pay_item_pb);

			convertView.setTag(viewhandler);

		} else {
			viewhandler = (ViewHandler) convertView.getTag();

		}

		// The delete callbacks remove dataItem itself, so a list that shrinks before the reply
		// arrives still loses the right row.
		final PayDataItem dataItem = mlist.get(position);
		if (status == true) {
			viewhandler.delete.setVisibility(View.VISIBLE);
		} else {
			viewhandler.delete.setVisibility(View.GONE);
		}
		/**
		 * 全选和反选状态
		 */
					if(status1==1){	
						// While a tick-all or clear-all is pending, each row drawn gets the forced
						// flag. Once the last position is drawn, status1 falls back to 3, so later
						// single-row toggles are no longer overwritten. Until that row is drawn,
						// each redraw keeps forcing the flag.
						viewhandler.isclicked = true;
						mlist.get(position).isclicked = true;
					if (position == mlist.size() - 1) {
						status1 = 3;		
					}
				}else if(status1==2){
						viewhandler.isclicked=false;
						mlist.get(position).isclicked=false;
					if(position==mlist.size()-1){
						status1=3;
					}}
							
			/**
			 * 
			 * 空/实心状态
			 * **/	
			if (mlist.get(position).isclicked) {
				// The item's flag, not the holder's, picks which of the two tick images shows.
				// INVISIBLE keeps the hidden image's space in the layout.
				viewhandler.edit.setVisibility(View.INVISIBLE);
				viewhandler.edit_light.setVisibility(View.VISIBLE);
				} else {
				viewhandler.edit.setVisibility(View.VISIBLE);
				viewhandler.edit_light.setVisibility(View.INVISIBLE);
					
				}

			viewhandler.title.setText(dataItem.title);
			viewhandler.order_id.setText(dataItem.order_id);
			// The ids are copied into the holder so the branch below can test them. They are
			// overwritten on every bind, so a recycled row never keeps the ids of its earlier
			// item.
			viewhandler.orderid=dataItem.order_id;
			viewhandler.comment_id=dataItem.comment_id;			
			// A row that has only an order id posts "orderid", and a row that has only a comment
			// id posts "comment_id". A row with both or neither gets no listener, so a recycled
			// view does not delete the order it showed before.
			if (viewhandler.comment_id==null&viewhandler.orderid!=null) {
				Log.d("orderid",  viewhandler.orderid);
				
				viewhandler.delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// delete is a method of this anonymous listener, so each row's listener
						// carries its own copy bound to that row's dataItem.
						delete();
					}
							private void delete() {
								String uri = "http://ylyone.example/index.php/Order/orderdel";
								StringRequest stringRequest = new StringRequest(
										Request.Method.POST, uri,
										new Response.Listener<String>() {
											public void onResponse(String response) {
												try {

													JSONObject jsonObject = new JSONObject(
															response);
													String	result = jsonObject.getString("result");
														// Only a result of "1001" shows the toast and
														// removes the item. Any other result keeps the row.
														// A missing result key or a reply that is not JSON
														// also keeps it, and then only a stack trace is
														// printed.
														if(result.equals("1001")){
														ToastTool.showToast(mContext,
																"已删除");
														mlist.remove(dataItem);
														notifyDataSetChanged();
													}

												} catch (Exception e) {
													e.printStackTrace();
												}

											}
										}, new Response.ErrorListener() {

											// Network and server errors are only logged, and the
											// row stays.
											public void onErrorResponse(VolleyError error) {
												Log.e(TAG, "POST -> " + error.getMessage(), error);
											}
										}) {
									@Override
									protected Map<String, String> getParams() {
										// Volley form-encodes these as the POST body: vid plus the
										// row's order id.
										Map<String, String> params = new HashMap<String, String>();
										params.put("vid", MyDate.getMyVid());
										params.put("orderid", dataItem.order_id);
										return params;
									}
								};
								// The tag lets code holding the request queue cancel these
								// requests together with cancelAll.
								stringRequest.setTag("volleyget");
								MyApplication.getHttpQueues().add(stringRequest);

							}
						});
					}
			else if (viewhandler.orderid==null&viewhandler.comment_id!=null) {
				Log.d("comment_id",  viewhandler.comment_id);
				
				viewhandler.delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						delete();
					}
							// Same endpoint and reply handling as the order-id branch; only the
							// key sent differs.
							private void delete() {
								String uri = "http://ylyone.example/index.php/Order/orderdel";
								StringRequest stringRequest = new StringRequest(
										Request.Method.POST, uri,
										new Response.Listener<String>() {
											public void onResponse(String response) {
												try {

													JSONObject jsonObject = new JSONObject(
															response);
													String	result = jsonObject.getString("result");
														if(result.equals("1001")){
														ToastTool.showToast(mContext,
																"已删除");
														mlist.remove(dataItem);
														notifyDataSetChanged();
													}

												} catch (Exception e) {
													e.printStackTrace();
												}

											}
										}, new Response.ErrorListener() {

											public void onErrorResponse(VolleyError error) {
												Log.e(TAG, "POST -> " + error.getMessage(), error);
											}
										}) {
									@Override
									protected Map<String, String> getParams() {
										Map<String, String> params = new HashMap<String, String>();
										params.put("vid", MyDate.getMyVid());
										params.put("comment_id", dataItem.comment_id);
										return params;
									}
								};
								stringRequest.setTag("volleyget");
								MyApplication.getHttpQueues().add(stringRequest);

							}
						});
					}
			else {
				viewhandler.delete.setOnClickListener(null);
			}
			
			Log.d("ttttttttt", viewhandler.orderid+viewhandler.comment_id);
		
			// The loader fetches the image off the UI thread and shows the placeholder from the
			// options until it arrives.
			imageLoader.displayImage(dataItem.img, viewhandler.icon, options);
			switch (dataItem.type) {
			case 1:

				viewhandler.pb.setVisibility(View.VISIBLE);
				// Type 1 fills the bar with num as a percentage of total. Both arrive as strings,
				// and a non-numeric one makes parseFloat throw out of getView. This local num
				// hides the field of the same name.
				float total = Float.parseFloat(dataItem.total);
				float num = Float.parseFloat(dataItem.num);
				int progress = (int) (num / total * 100);
				// Truncation can give 0 for a tiny share. For example, num 3 of total 400 is 0.75,
				// which casts to 0 and is raised to 1 so the bar never shows empty; num 50 of
				// total 200 gives 25.
				if (progress == 0) {
					progress = 1;
				}
				viewhandler.pb.setProgress(progress);
				viewhandler.money.setText("已购买:" + dataItem.num + "  总需:"
						+ dataItem.total + "  剩余:" + dataItem.rest);
				break;

			case 2:
				viewhandler.pb.setVisibility(View.GONE);
				viewhandler.money.setText("众筹获得者");
				break;

			case 3:
				viewhandler.pb.setVisibility(View.GONE);
				// A single share shows only the price; for example, num "2" also appends the
				// number of shares.
				if (dataItem.num.equals("1")) {
					viewhandler.money.setText("￥ " + dataItem.money);
				} else {
					viewhandler.money.setText("￥ " + dataItem.money + "     共"
							+ dataItem.num + " 份");
				}
				break;

			default:
				break;
			}

		

		return convertView;
	}



	/**
	 * Views of one row, plus the ids that the delete branch tests.
	 */
	class ViewHandler {
		public TextView title, money, order_id,proid,rest;
		public ImageView edit,edit_light,icon,delete;
		public ProgressBar pb;
		public String comment_id,orderid;
		public boolean isclicked = false;
	}

	
	private class ClickBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Resetting status1 first stops a pending tick-all or clear-all in getView from
			// overriding this toggle.
			status1 = 3;
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}
			// getInt yields 0 for a missing key, which toggles the first row. 10000 and indexes
			// out of range, including any index into an empty list, are ignored.
			position = bundle.getInt("position");
			if (position != 10000 && position >= 0 && position < mlist.size()) {
				
				mlist.get(position).isclicked = !mlist.get(position).isclicked;

				PayDataAdapter.this.notifyDataSetChanged();
				// Counts rows whose flag equals the toggled row's new flag. Example with three
				// rows: toggling row 1 on while rows 0 and 2 are on gives num 3, so all agree, row
				// 0 is on and isAllClick becomes 1. Toggling row 1 off instead gives num 1 and
				// isAllClick 2.
				for(int i=0;i<mlist.size();i++){
			if( mlist.get(i).isclicked==mlist.get(position).isclicked)
				{
					num++;
					Log.d("bbbbb", num+"num");
				}
			
				}
				if(num==mlist.size()){
					// When all rows agree, row 0's flag tells all-on from all-off. The list is
					// non-empty here because position passed the range check.
					if(mlist.get(0).isclicked==true){
					isAllClick=1;}
					else if(mlist.get(0).isclicked==false){
						isAllClick=3;
					}
				}else{
					
					isAllClick=2;
				}
				 // The summary goes out after every accepted toggle, even when isAllClick is
				 // unchanged.
				 Intent intent1=new Intent();
				 intent1.setAction("PayFragment_r");
     		         intent1.putExtra("isallclick", isAllClick);  				
     		         context.sendBroadcast(intent1);
     		         num=0;
			}
		}

	}

	/**
	 * Uses one shared loader instance. The options show the same drawable while loading, for an
	 * empty URI and on failure. They also cache in memory and on disk, decode down-sampled by an
	 * integer factor in RGB_565, and round the corners with a 20 px radius.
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
