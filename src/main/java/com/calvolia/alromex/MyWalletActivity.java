/*
 * Shows the wallet balance and its record list, and lets the user pick a top-up amount to pass to
 * the payment screen. getMoney sends one GET request keyed by MyDate.getMyVid(). Its listener
 * writes data.balance into the balance view and maps each entry of data.recode into a MyWalletItem
 * for the list adapter. The shared money field holds the chosen amount: a preset button sets it to
 * the button's value and shows only that button's checkmark image, typing in the amount box
 * overwrites it through the TextWatcher, and the top-up button reads it. Whichever of these
 * happened last decides the amount.
 */
package com.calvolia.alromex;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.google.gson.Gson;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;
import com.alromex.adapter.MyWalletAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity  implements View.OnClickListener {

	private Button Btn5_money;
	private Button Btn10_money;
	private Button Btn20_money;
	private Button Btn30_money;
	private Button Btn50_money;
	private Button Btn100_money;
	private Button Btn200_money;
	private EditText Edt_money;
	private RelativeLayout mywalletback;
	/**
	 * Amount to send, kept as a string. It is null until a preset is tapped or text is typed, and
	 * becomes empty again if the box is cleared.
	 */
	private String money;
	private ImageView Btn5_money_img;
	private ImageView Btn10_money_img;
	private ImageView Btn20_money_img;
	private ImageView Btn30_money_img;
	private ImageView Btn50_money_img;
	private ImageView Btn100_money_img;
	private ImageView Btn200_money_img;
	private TextView mywallet_money;
	private ListView mywallet_listView;
	private MyWalletAdapter adapter;
	/**
	 * Filled only by the getMoney response; entries are appended.
	 */
	private List<MyWalletItem> fm1_list = new ArrayList<MyWalletItem>();
	private Button Btn_chongzhi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
        setContentView(R.layout.mywallet); 
		initView();
		initEvent();
		getMoney();
	}
	
	/**
	 * 获得账户余额和充值历史
	 */
	private void getMoney() {
		String url = "https://api.travel.example/index.php/Person/money?vid="+MyDate.getMyVid();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("mywallet", response+MyDate.getMyVid());
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject json = jsonObject.getJSONObject("data");
						// The balance is shown exactly as the server sends it, with no formatting.
						mywallet_money.setText(json.getString("balance"));
						// If the recode key is missing, this throws after the balance is already
						// shown, so the list and adapter are skipped.
						JSONArray jsonArray = json.getJSONArray("recode");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjecttwo = jsonArray.getJSONObject(i);
						//解析JSON
						Gson gson = new Gson();
						MyWalletItem dataItem = gson.fromJson(jsonObjecttwo.toString(), 
								MyWalletItem.class);
						// 将实体类存放到集合中
						fm1_list.add(dataItem);	
						Log.d("jsontest", dataItem.toString());
						}
					//设置adapter
					adapter = new MyWalletAdapter(fm1_list, context);
					// The adapter is built over fm1_list only after every record has parsed.
					mywallet_listView.setAdapter(adapter);	
				} catch (JSONException e) {
					// Any JSON failure, including a body that is not an object or has no data key,
					// ends here with the failure toast.
					e.printStackTrace();
					ToastTool.showToast(context, "获取余额失败");
				}
			}
			
		},new Response.ErrorListener() {			
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				
			}
		});
		//设置TAG标签
		stringRequest.setTag("volleyget");
		//将请求添加到请求队列里面
		mRequestQueue.add(stringRequest);
	}
	/**
	 * 编辑框内容改变监听事件
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		
			// Reads the whole box rather than the s argument; both hold the same text. Typing
			// after a preset tap replaces the preset amount.
			money = Edt_money.getText().toString();

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	};
	/**
	 * 设置监听事件
	 */
	private void initEvent() {
		Btn5_money.setOnClickListener(this);
		Btn10_money.setOnClickListener(this);
		Btn20_money.setOnClickListener(this);
		Btn30_money.setOnClickListener(this);
		Btn50_money.setOnClickListener(this);
		Btn100_money.setOnClickListener(this);
		Btn200_money.setOnClickListener(this);
		Btn_chongzhi.setOnClickListener(this);
		Edt_money.addTextChangedListener(watcher);
		mywalletback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	/**
	 * 初始化所有控件
	 */
	private void initView() {
		Btn5_money = (Button) findViewById(R.id.btn1_money);
		Btn10_money = (Button) findViewById(R.id.btn2_money);
		Btn20_money = (Button) findViewById(R.id.btn3_money);
		Btn30_money = (Button) findViewById(R.id.btn4_money);
		Btn50_money = (Button) findViewById(R.id.btn5_money);
		Btn100_money = (Button) findViewById(R.id.btn6_money);
		Btn200_money = (Button) findViewById(R.id.btn7_money);
		Edt_money = (EditText) findViewById(R.id.Edt_money);
		mywalletback = (RelativeLayout) findViewById(R.id.mywalletback);
		Btn5_money_img = (ImageView) findViewById(R.id.btn1_money_img);
		Btn10_money_img = (ImageView) findViewById(R.id.btn2_money_img);
		Btn20_money_img = (ImageView) findViewById(R.id.btn3_money_img);
		Btn30_money_img = (ImageView) findViewById(R.id.btn4_money_img);
		Btn50_money_img = (ImageView) findViewById(R.id.btn5_money_img);
		Btn100_money_img = (ImageView) findViewById(R.id.btn6_money_img);
		Btn200_money_img = (ImageView) findViewById(R.id.btn7_money_img);
		mywallet_money = (TextView) findViewById(R.id.mywallet_money);
		mywallet_listView = (ListView) findViewById(R.id.mywallet_listView);
		Btn_chongzhi = (Button) findViewById(R.id.Btn_chongzhi);
	}

	@Override
	public void onClick(View v) {
		/**重置所有金额图片选中状态设为不可见（充值按钮保留所选金额的选中状态）
		 * 
		 */
		if (v.getId() != R.id.Btn_chongzhi) {
			resetImgs();
		}
		switch (v.getId()) {
		case R.id.btn1_money:			
			Btn5_money_img.setVisibility(View.VISIBLE);
			// Each preset case shows its own checkmark and stores its value as a string; for
			// example, btn3_money sets money to "20".
			money = "5";
			break;
		case R.id.btn2_money:		
			Btn10_money_img.setVisibility(View.VISIBLE);
			money = "10";
			break;
		case R.id.btn3_money:
			
			Btn20_money_img.setVisibility(View.VISIBLE);
			money = "20";
			break;
		case R.id.btn4_money:
			
			Btn30_money_img.setVisibility(View.VISIBLE);
			money = "30";
			break;
		case R.id.btn5_money:
			
			Btn50_money_img.setVisibility(View.VISIBLE);
			money = "50";
			break;
		case R.id.btn6_money:
			
			Btn100_money_img.setVisibility(View.VISIBLE);
			money = "100";
			break;
		case R.id.btn7_money:
			
			Btn200_money_img.setVisibility(View.VISIBLE);
			money = "200";
			break;
		case R.id.Edt_money:		
			Edt_money.setFocusable(true);
			money = Edt_money.getText().toString()+"";
			break;
			//跳转到支付页面
		case R.id.Btn_chongzhi:
			// Only a null or empty amount is blocked here. Any other text is passed on unchanged.
			if (money==null || money.length()==0) {
				ToastTool.showToast(context, "请输入金额");
			}else{
			Intent intent = new Intent(context, Pay_PopWindows.class);
			// Pay_PopWindows receives the amount as a String under the key "money".
			intent.putExtra("money", money);
			Log.d("money", money);
			startActivity(intent);
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * 重置所有金额图片为不可见状态
	 */
	private void resetImgs() {
		// Hides all seven checkmarks, so after a preset tap only that preset's image is visible.
		Btn5_money_img.setVisibility(View.INVISIBLE);
		Btn10_money_img.setVisibility(View.INVISIBLE);
		Btn20_money_img.setVisibility(View.INVISIBLE);
		Btn30_money_img.setVisibility(View.INVISIBLE);
		Btn50_money_img.setVisibility(View.INVISIBLE);
		Btn100_money_img.setVisibility(View.INVISIBLE);
		Btn200_money_img.setVisibility(View.INVISIBLE);
		
	}
	
}
