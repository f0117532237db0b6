/*
 * Pays a batch of pending orders from the user's account balance, optionally reducing the price
 * with vouchers. The Intent supplies the total, a list of selected order positions, and a JSON
 * string with up to three order groups. getList flattens these into mlist and marks the selected
 * positions. getDream fetches the balance and the voucher list and hands the vouchers to
 * PayDreamAdapter. Tapping a voucher broadcasts "PayQuanClick" with its position and recomputes
 * the remaining price. When the balance covers the remaining price, startCompleteOrder submits the
 * orders one request at a time, removing the head of mlist after each success until it is empty.
 */
package com.calvolia.alromex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.google.gson.Gson;
import com.alromex.Tool.ListViewForScrollView;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;
import com.alromex.adapter.PayDreamAdapter;
import com.alromex.person.PayDataItem;
import com.alromex.volley.BaseStrVolleyInterFace;
import com.alromex.volley.BaseVolleyRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 全部支付页面
public class AllPayActivity extends BaseActivity {

	private String price; // 物品价格
	private TextView paymoney_total, paymoney_money, paymoney_lest; // 总价格,
																	// 我的账户，剩余价格
	private RelativeLayout paymoney_back, pay_dream_relative; // navi_back
																// 和抵用券栏
	private ListViewForScrollView pay_dream_list_view;
	private ImageButton paymoney_xiala;
	protected String TAG = "getDream";
	protected String usermoney;
	private String order_cid;
	/**
	 * Vouchers from the server, in list-row order. Their isclicked flags decide which prices are
	 * subtracted when the remaining price is recomputed.
	 */
	private List<PayDreamItem> fm1_list = new ArrayList<PayDreamItem>();
	/**
	 * Orders parsed from the Intent JSON in data1, data2, data3 order. startCompleteOrder consumes
	 * them from the front.
	 */
	private List<PayDataItem> mlist = new ArrayList<PayDataItem>();
	private PayDreamAdapter adapter;
	protected boolean status = false; // 控制dream_ticket的展合
	private ImageView paymoney_shangla;
	private Button paymoney__account; // 账户支付
	/**
	 * total is fixed from the Intent. nowprice is what remains after vouchers and is clamped at 0.
	 */
	private float total; // 总价格
	private float nowprice; // 当前剩余的价格
	private String common_money; // 日游线路、套票数据的金额
	private String comment_money; // 日游线路、套票数据的金额
	/**
	 * Indexes into the combined mlist of the orders the user chose to pay.
	 */
	private List<Integer> cposition = new ArrayList<Integer>();;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account);
		initView();
		initData();
		initEvent();
		getDream();
	}

	/**
	 * The balance stays null until this response arrives, and the pay button refuses to proceed
	 * while it is null. Each item is appended, so calling this twice would duplicate the voucher
	 * rows.
	 */
	private void getDream() {
		String url = "http://travel-pay.example/index.php/Person/pay?vid="
				+ MyDate.getMyVid();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "GET请求成功啦啦啦啦啦");
						try {
							JSONObject jsobject = new JSONObject(response);
							usermoney = jsobject.getString("usermoney");
							paymoney_money.setText(usermoney); // 余额

							JSONArray jsonArray = jsobject.getJSONArray("dream");
							Log.d("jsontest", "data解析成功！");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject data = jsonArray.getJSONObject(i);
								Gson gson = new Gson();
								PayDreamItem item = gson.fromJson(
										data.toString(), PayDreamItem.class);
								fm1_list.add(item);
							}
							// 填充listview
							adapter = new PayDreamAdapter(fm1_list, context);
							pay_dream_list_view.setAdapter(adapter);
						} catch (JSONException e) {
							Log.i(TAG, "JSON解析失败");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "GET请求失败 -> " + error.toString());
					}
				});
		stringRequest.setTag("volleyget");
		mRequestQueue.add(stringRequest);
	}

	/**
	 * getExtras() must be non-null. cposition is assigned before getList, which marks those
	 * positions as chosen.
	 */
	private void initData() {
		Intent it = getIntent();
		total = it.getExtras().getFloat("nowprice");
		cposition = it.getExtras().getIntegerArrayList("cposition");
		getList(it.getExtras().getString("jsonresult"));
		// 显示价格
		paymoney_total.setText(total + "");
		paymoney_lest.setText(total + "");
		nowprice = total;
	}

	/**
	 * Wires the pay button, the back button, the voucher panel toggle and the voucher selection.
	 */
	private void initEvent() {
		paymoney__account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (usermoney == null) { // 余额未返回或获取失败
					ToastTool.showToast(getApplicationContext(), "未获取到账户余额");
					return;
				}
				float money = Float.parseFloat(usermoney);
				// Compares against the price after vouchers; for example, a balance of 100 with 80
				// remaining proceeds, while a balance of 50 shows the top-up toast.
				if (money >= nowprice) { // 与抵用券后的剩余价格比较
					startCompleteOrder();
				} else {// 余额不足
					ToastTool.showToast(getApplicationContext(), "余额不足,请充值");
				}
			}
		});
		paymoney_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back returns RESULT_CANCELED to the caller.
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		pay_dream_relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("pay_status", status + "");
				// INVISIBLE hides the list but keeps its layout space.
				if (!status) { // 未展开
					paymoney_xiala.setBackgroundResource(R.drawable.btn_shangla);
					status = true;
					pay_dream_list_view.setVisibility(View.VISIBLE);
					Log.d("pay_status", status + "");
				} else if (status) { // 展开了
					paymoney_xiala.setBackgroundResource(R.drawable.btn_xiala);
					pay_dream_list_view.setVisibility(View.INVISIBLE);
					Log.d("pay_status", status + "");
					status = false;
				}
			}
		});
		pay_dream_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The remaining price is re-read from its label, so the label carries the value
				// between taps.
				nowprice = Float.parseFloat(paymoney_lest.getText().toString());
				Log.d("bbbbb", nowprice + "nowprice");

				PayDreamItem item = fm1_list.get(position);

				// A tap on an already selected voucher deselects it. A tap on an unselected one
				// when nothing is left to pay is refused with a toast.
				if (item.isclicked || nowprice <= 0) {
					if (item.isclicked) {
						Intent intent = new Intent();
						intent.setAction("PayQuanClick");
						Bundle bundle = new Bundle();
						bundle.putInt("position", position);
						intent.putExtras(bundle);
						context.sendBroadcast(intent);
						// Deselecting rebuilds the price from total minus every other selected
						// voucher; for example, with a total of 100 and selected vouchers of 30
						// (tapped) and 20, the result is 80.
						float countprice = total;
						// 根据是否选择相应的优惠券来更新价格
						for (int i = 0; i < fm1_list.size(); i++) {
							PayDreamItem mPayDreamItem = fm1_list.get(i);
							if (mPayDreamItem.isclicked && i != position) {
								String str = mPayDreamItem.price;
								float clickprice = Float.parseFloat(str);
								countprice = countprice - clickprice;
							}
						}
						nowprice = countprice;
						if (nowprice > 0) {
							paymoney_lest.setText(nowprice + "");
						} else {
							nowprice = 0;
							paymoney_lest.setText("0.00");
						}
					} else {
						ToastTool.showToast(context, "您使用的抵用券已足够免费支付，无需更多抵用券");
					}
				} else { // 有没选中的优惠券。
					Intent intent = new Intent();
					intent.setAction("PayQuanClick");
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
					// 根据是否选择相应的优惠券来更新价格
					String str = item.price;
					float clickprice = Float.parseFloat(str);
					// Subtracts through BigDecimal built from the float's decimal string, so the
					// result follows the shown digits. For example, 50.5 − 20 gives 30.5, while 15
					// − 20 gives −5, which is clamped to 0 and shown as "0.00".
					BigDecimal nowprice1 = new BigDecimal(Float
							.toString(nowprice));
					BigDecimal clickprice1 = new BigDecimal(Float
							.toString(clickprice));
					nowprice = nowprice1.subtract(clickprice1).floatValue();
					if (nowprice > 0) {
						paymoney_lest.setText(nowprice + "");
					} else {
						nowprice = 0;
						paymoney_lest.setText("0.00");
					}
				}

			}

		});

	}

	/**
	 * Works on the head of mlist. A chosen order is sent as type 1 when it has an order_id and as
	 * type 2 when it has an order_number. An unchosen order is dropped without a request. When the
	 * list empties through drops alone, the screen finishes with RESULT_OK and no toast.
	 */
	protected void startCompleteOrder() {
		if (mlist.size() > 0) {
			if (mlist.get(0).isclicked) {
				if (mlist.get(0).order_id!=null) {
					completeOrder(1, 0);
				}
				
				if (mlist.get(0).order_number!=null) {
					completeOrder(2, 0);
				}
				
			} else {
				mlist.remove(0);
				if (mlist.size()>0) {
					startCompleteOrder();
				}else {
					setResult(RESULT_OK);		
					finish();
				}
				
			}
		} else {
			// Reached only when mlist is empty on entry. This path opens the success screen and
			// leaves this activity open.
			setResult(RESULT_OK);
			ToastTool.showToast(getApplicationContext(), "支付成功");
			Intent it = new Intent(context, AllPaySuccessActivity.class);
			startActivity(it);
		}
	}

	/*
	 * 网络请求参数：均提交 vid；type 1 提交 order_id 和 series，
	 * type 2 以 order_number 作为 order_cid 提交
	 */
	private void completeOrder(final int type, int position) {
			// Callers always pass position 0, matching the head that startCompleteOrder examines.
			// The reply is matched by substring: "1001" removes the head and continues or finishes
			// with success, "1002" stops with a failure toast, and anything else does nothing.
			Log.d("bbbb","执行"+position);
			String url = "https://travel-pay.example/index.php/Order/paysubmit";
			Map<String, String> map = new HashMap<String, String>();
			map.put("vid", vid);
			if (type == 1) {
				map.put("order_id", mlist.get(position).order_id);
				map.put("series", mlist.get(position).series);
			}
			if (type == 2) {
				map.put("order_cid", mlist.get(position).order_number);
			}
			BaseVolleyRequest.StringRequestPost(context, url, "completeOrder",
					map, new BaseStrVolleyInterFace(context,
							BaseStrVolleyInterFace.mListener,
							BaseStrVolleyInterFace.mErrorListener) {

						@Override
						public void onMySuccess(String result) {
							Log.d("bbbbb", "zhifu " + result);
							if (result.contains("1001")) {
								mlist.remove(0);
								if (mlist.size() > 0) {
									startCompleteOrder();
								} else {
									setResult(RESULT_OK);
									ToastTool.showToast(
											getApplicationContext(), "支付成功");
									finish();
								}
							}
							if (result.contains("1002")) { // 服务器拒绝支付，停止提交
								ToastTool.showToast(getApplicationContext(), "支付失败");
							}
						}

						@Override
						public void onMyError(VolleyError error) {
							ToastTool.showToast(getApplicationContext(), "支付失败");
						}

					});
		
	}

	/**
	 * The adapter is still null if the voucher request never succeeded, so its receivers are
	 * unregistered only when it exists.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.unregisterReceivers();
		}
	}

	/**
	 * Binds the views that initData, initEvent and getDream write to; it must run before them.
	 */
	private void initView() {
		paymoney_total = (TextView) findViewById(R.id.paymoney_total);
		paymoney_back = (RelativeLayout) findViewById(R.id.paymoney_back);
		pay_dream_list_view = (ListViewForScrollView) findViewById(R.id.pay_dream_list_view);
		paymoney_xiala = (ImageButton) findViewById(R.id.paymoney_xiala);
		paymoney_lest = (TextView) findViewById(R.id.paymoney_lest);
		pay_dream_relative = (RelativeLayout) findViewById(R.id.pay_dream_relative);
		paymoney__account = (Button) findViewById(R.id.paymoney__account);
		paymoney_money = (TextView) findViewById(R.id.paymoney_money);
	}

	/**
	 * Reads each group only when its "dataNisnull" flag is "0", and tags items 1, 2 or 3 by group.
	 * cposition indexes the combined list: with two data1 items and one data2 item, position 2 is
	 * that data2 item. An index past the end throws IndexOutOfBoundsException, which the
	 * JSONException handler does not catch.
	 */
	private void getList(String jsonresult) {
		try {
			JSONObject jsobject = new JSONObject(jsonresult);

			if (jsobject.getString("data1isnull").equals("0")) {
				JSONArray jsarray = jsobject.getJSONArray("data1");
				for (int i = 0; i < jsarray.length(); i++) {
					JSONObject data = jsarray.getJSONObject(i);
					Gson gson = new Gson();
					PayDataItem item = gson.fromJson(data.toString(),
							PayDataItem.class);
					item.isclicked = false;
					item.type = 1;
					mlist.add(item);
				}
			}
			if (jsobject.getString("data2isnull").equals("0")) {
				JSONArray jsarray = jsobject.getJSONArray("data2");
				for (int i = 0; i < jsarray.length(); i++) {
					JSONObject data = jsarray.getJSONObject(i);
					Gson gson = new Gson();
					PayDataItem item = gson.fromJson(data.toString(),
							PayDataItem.class);
					item.isclicked = false;
					item.type = 2;
					mlist.add(item);
				}
			}
			if (jsobject.getString("data3isnull").equals("0")) {
				JSONArray jsarray = jsobject.getJSONArray("data3");
				for (int i = 0; i < jsarray.length(); i++) {
					JSONObject data = jsarray.getJSONObject(i);
					Gson gson = new Gson();
					PayDataItem item = gson.fromJson(data.toString(),
							PayDataItem.class);
					item.isclicked = false;
					item.type = 3;
					mlist.add(item);
				}
			}
			for (int i = 0; i < cposition.size(); i++) {
				mlist.get(cposition.get(i)).isclicked = true;
			}
		} catch (JSONException e) {
			Log.i(TAG, "JSON解析失败");
			e.printStackTrace();
		}
	}

}
