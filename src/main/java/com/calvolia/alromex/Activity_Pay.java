/*
 * Order-entry screen for one product: the launching Intent supplies the product id, name and unit
 * price, the user sets a quantity and a buyer name and phone, and a Volley POST creates the order.
 * The name and phone are prefilled from the "test" preferences file or from a contact picked in
 * the phone book. They are written back to that file when the request parameters are built. On a
 * "1001" result the screen opens NewCommonPayActivity with the order number, quantity and
 * subtotal. initView must run before initData, because initData reads and writes the views it
 * binds.
 */
package com.calvolia.alromex;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Pay extends BaseActivity implements View.OnClickListener {
	protected String TAG = "Activity_Pay";
	private RelativeLayout pay_img_back;
	private LinearLayout llyt_dream_ticket;
	private EditText pay_edit_name, pay_edit_phone;
	private TextView pay_tv_phonebook, pay_tv_goods_name, pay_tv_goods_price,
			pay_tv_totalprice, pay_tv_discount, pay_tv_goods_num,
			pay_tv_subtotalprice, pay_tv_submit;
	private ImageView pay_img_subtract, pay_img_add;
	/**
	 * Starts from the number written in the quantity label's layout text. The subtract button
	 * keeps it at zero or above.
	 */
	private int goods_num; // 商品数量
	/**
	 * Always price × goods_num, recomputed on each quantity change; for example 12.50 × 3 gives
	 * 37.50.
	 */
	private BigDecimal subtotalprice; // 小计
	private BigDecimal price;
	/**
	 * Raw unit-price string from the Intent. It must be a decimal that BigDecimal can parse, or
	 * initData throws NumberFormatException.
	 */
	private String comment_money;
	private String username, usernumber, proid; // 用户名，手机号，商品id
	protected String order_number;
	private String title;

	/**
	 * Preferences file "test", which holds the last used "username" and "usernumber". It is read
	 * in initView and rewritten in getParams.
	 */
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay);
		initView();
		initEvent();
		initData();
	}

	/**
	 * Fills the product fields from the Intent extras "comment_id", "title" and "comment_money".
	 */
	private void initData() {// 获得数据onCreate
		Intent it = getIntent();
		proid = it.getStringExtra("comment_id"); // 商品id
		title = it.getStringExtra("title"); // 商品名
		pay_tv_goods_name.setText(it.getStringExtra("title"));
		comment_money = it.getStringExtra("comment_money"); // 商品单价
		pay_tv_goods_price.setText(comment_money);
		// The starting quantity comes from the label text, so non-numeric text in the layout
		// throws here.
		goods_num = Integer.parseInt(pay_tv_goods_num.getText().toString()); // 数量
		price = new BigDecimal(comment_money); // 单价
		subtotalprice = price.multiply(new BigDecimal(goods_num)); // 小计
		// Both labels show the unit-price string as given. They are replaced by the computed
		// subtotal on the first press of plus or minus.
		pay_tv_subtotalprice.setText(comment_money);
		pay_tv_totalprice.setText(comment_money); // 合计
	}

	private void initEvent() {
		pay_img_back.setOnClickListener(this);
		pay_tv_phonebook.setOnClickListener(this);
		pay_img_subtract.setOnClickListener(this);
		pay_img_add.setOnClickListener(this);
		pay_tv_submit.setOnClickListener(this);
		findViewById(R.id.traceroute_rootview).setOnClickListener(this);
	}

	private void initView() {
		pay_img_back = (RelativeLayout) findViewById(R.id.pay_img_back);
		pay_edit_name = (EditText) findViewById(R.id.pay_edit_name);
		pay_edit_phone = (EditText) findViewById(R.id.pay_edit_phone);
		pay_tv_phonebook = (TextView) findViewById(R.id.pay_tv_phonebook);
		pay_tv_goods_name = (TextView) findViewById(R.id.pay_tv_goods_name);
		pay_tv_goods_price = (TextView) findViewById(R.id.pay_tv_goods_price);
		pay_tv_totalprice = (TextView) findViewById(R.id.pay_tv_totalprice);
		pay_img_subtract = (ImageView) findViewById(R.id.pay_img_subtract);
		pay_tv_goods_num = (TextView) findViewById(R.id.pay_tv_goods_num);
		pay_img_add = (ImageView) findViewById(R.id.pay_img_add);
		pay_tv_subtotalprice = (TextView) findViewById(R.id.pay_tv_subtotalprice);
		pay_tv_submit = (TextView) findViewById(R.id.pay_tv_submit);
		sp = this.getSharedPreferences("test", Context.MODE_PRIVATE);
		// Prefills the form only when both a saved name and a saved number exist; one without the
		// other is ignored.
		if (!sp.getString("username", "").toString().equals("")
				&& !sp.getString("usernumber", "").toString().equals("")) {
			pay_edit_phone.setText(sp.getString("usernumber", ""));
			pay_edit_name.setText(sp.getString("username", ""));
		}

	}

	/**
	 * Any RESULT_OK is treated as a contact pick, since request code 0 from the phone-book button
	 * is the only one started here.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Get the URI and query the content provider for the phone number
			Uri contactUri = data.getData();
			ContentResolver contentResolver = this.getContentResolver();

			// Run query
			Cursor cursor = managedQuery(contactUri, null, null, null, null);
			cursor.moveToFirst();

			// 取得联系人名字
			int nameFieldColumnIndex = cursor
					.getColumnIndex(PhoneLookup.DISPLAY_NAME);
			username = cursor.getString(nameFieldColumnIndex);
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			// Looks up all phone rows for the chosen contact id. Each row overwrites the fields,
			// so with several numbers the last row is the one kept.
			Cursor phone = contentResolver.query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + " = " + contactId, null, null);

			while (phone.moveToNext()) {
				int numberIndex = phone.getColumnIndex(Phone.NUMBER);
				usernumber = phone.getString(numberIndex);
				pay_edit_phone.setText(usernumber);
				pay_edit_name.setText(username);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_img_back:
			finish();
			break;
		case R.id.pay_tv_phonebook:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI), 0);
			break;
		case R.id.pay_img_subtract:
			// At zero the subtotal and total both become 0.
			if (goods_num > 0) {
				goods_num--;
			}
			pay_tv_goods_num.setText(goods_num + "");
			// Multiplies unit price by the new count and writes the result to both subtotal and
			// total; for example 12.50 × 2 shows 25.00 twice.
			subtotalprice = price.multiply(new BigDecimal(goods_num));
			pay_tv_subtotalprice.setText(subtotalprice + "");
			pay_tv_totalprice.setText(subtotalprice + "");
			break;
		case R.id.pay_img_add:
			goods_num++;
			pay_tv_goods_num.setText(goods_num + "");
			subtotalprice = price.multiply(new BigDecimal(goods_num));
			pay_tv_subtotalprice.setText(subtotalprice + "");
			pay_tv_totalprice.setText(subtotalprice + "");
			break;
		case R.id.pay_tv_submit:
			dingdan();
			break;
		// Tapping the root view hides the soft keyboard.
		case R.id.traceroute_rootview:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		}
	}

	private void dingdan() {
		// Reads the fields at submit time, so manual edits made after a contact pick are what gets
		// sent.
		username = pay_edit_name.getText().toString();
		usernumber = pay_edit_phone.getText().toString();
		String url = "http://order-shop.example/index.php/Order/generate_order";
		StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "POST请求成功-->" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only result "1001" counts as success. Any other code ends here with
							// no message to the user.
							if (jsonObject.getString("result").equals("1001")) {
								try {
									order_number = jsonObject.getString("order_number");
									ToastTool.showToast(
											getApplicationContext(), "下单成功");
									// Quantity and subtotal are passed as strings, captured from
									// the fields when the response arrives.
									Intent intent1 = new Intent(context,
											NewCommonPayActivity.class);
									intent1.putExtra("title", title);
									intent1.putExtra("num", goods_num+"");
									intent1.putExtra("order_number", order_number);
									intent1.putExtra("proid", proid);
									Log.i(TAG, order_number);
									intent1.putExtra("subtotalprice",
											subtotalprice + "");
									startActivity(intent1);
								} catch (Exception e) {
									Log.i(TAG, "data无数据");
								}
							}
						} catch (JSONException e) {
							Log.i(TAG, "JSON解析失败" + response);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "POST请求失败-->" + error.toString());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("comment_id", proid); // 商品ID
				map.put("username", username + ""); // 用户名
				map.put("mobile", usernumber + ""); // 手机号
				map.put("vid", MyDate.getMyVid());
				map.put("num", goods_num + ""); // 商品数量
				Log.i(TAG, vid + "." + proid + username + usernumber);
				SharedPreferences.Editor editor = sp.edit();// 获取编辑器
				editor.putString("username", username);
				editor.putString("usernumber", usernumber);
				editor.commit();// 提交
				return map;
			}
		};
		// Tags the request "volleyget" on the shared queue so it can be found by that tag.
		mStringRequest.setTag("volleyget");
		mRequestQueue.add(mStringRequest);
	}

}
