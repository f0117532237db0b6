/*
 * Full-width purchase panel where the user picks a quantity and places an order for the project
 * passed in as proid and series. The quantity lives only in the edit box: plus and minus read it,
 * change it by one and write it back, and the preset buttons overwrite it with 5, 10, 20 or 50.
 * Tapping buy posts the quantity together with the stored vid. A success code then opens the
 * payment screen with the new order number.
 */
package com.calvolia.alromex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Project_PopWindows extends BaseActivity implements View.OnClickListener{

	private TextView project_popwindows_buy;//声明参与
	private ImageView img_jia;//声明加号
	private ImageView img_jian;//声明减号
	private TextView tv_num5;//声明5按钮
	private TextView tv_num10;//声明10按钮
	private TextView tv_num20;//声明20按钮
	private TextView tv_num50;//声明50按钮
	private String pro_id;//声明产品id
	private String series;//声明期数
	private String nowprice;//声明现在的价格
	private EditText edit_num;//声明编辑框
	private ImageView project_popwindows_back;//声明返回键
	protected String order_id;
	protected String comment_money;
	protected String TAG;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_popwindows);		
		//设置屏幕大小
		SetWindow();
		//查找控件
		initView();
		
		//初始化数据
		initData();
		
		//事件
		initEvent();
		
	}

	private void initEvent() {
		//加减号监听
		img_jia.setOnClickListener(this);
		img_jian.setOnClickListener(this);
		//5,10,20,50按钮监听
		tv_num5.setOnClickListener(this);
		tv_num10.setOnClickListener(this);
		tv_num20.setOnClickListener(this);
		tv_num50.setOnClickListener(this);
		//返回键
		project_popwindows_back.setOnClickListener(this);
		//购买
		project_popwindows_buy.setOnClickListener(this);
	}
	/**
	 * 初始化数据 
	 */
	private void initData() {
		Intent intent = getIntent();
		pro_id = intent.getStringExtra("proid");
		series = intent.getStringExtra("series");
	}

	private void initView() {
		img_jia = (ImageView) findViewById(R.id.img_jia);
		img_jian = (ImageView) findViewById(R.id.img_jian);
		tv_num5 = (TextView) findViewById(R.id.tv_num5);
		tv_num10 = (TextView) findViewById(R.id.tv_num10);
		tv_num20 = (TextView) findViewById(R.id.tv_num20);
		tv_num50 = (TextView) findViewById(R.id.tv_num50);
		edit_num = (EditText) findViewById(R.id.project_popwindows_edit_num);
		project_popwindows_back = (ImageView) findViewById(R.id.project_popwindows_back);
		project_popwindows_buy = (TextView) findViewById(R.id.project_popwindows_buy);
	}
	private void SetWindow() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Multiplies the display width by 1.0, so the window spans the whole screen width, e.g.
		// 1080 pixels on a display 1080 pixels wide.
		p.width = (int) (d.getWidth() * 1.0);
		getWindow().setAttributes(p);
	}

	@Override
	public void onClick(View v) {
		int count;
		// One handler serves every clickable view, because initEvent registers this activity as
		// the listener on each of them.
		switch (v.getId()) {
		case R.id.project_popwindows_back://返回
			finish();
			break;
			//加减号及5,10,20,50按钮监听
		case R.id.img_jia:
			// Parses the current text, adds one and writes the result back, e.g. "7" becomes "8".
			// parseInt needs the box to hold a plain integer.
			count=Integer.parseInt(edit_num.getText().toString().trim())+1;
			edit_num.setText(count+"");
			// Moves the cursor to the end of the new text, so further typing appends rather than
			// inserting at the old position.
			edit_num.setSelection(edit_num.getText().toString().length());
			break;
        case R.id.img_jian:
        		count=Integer.parseInt(edit_num.getText().toString().trim())-1;
			edit_num.setText(count+"");
			edit_num.setSelection(edit_num.getText().toString().length());
			break;						
		case R.id.tv_num5:
			edit_num.setText("5");
			edit_num.setSelection(edit_num.getText().toString().length());
			break;
		case R.id.tv_num10:
			edit_num.setText("10");
			edit_num.setSelection(edit_num.getText().toString().length());
			break;
		case R.id.tv_num20:
			edit_num.setText("20");
			edit_num.setSelection(edit_num.getText().toString().length());
			break;
		case R.id.tv_num50:
			edit_num.setText("50");
			edit_num.setSelection(edit_num.getText().toString().length());
			break;
		case R.id.project_popwindows_buy:
			xiadan();//下单
			break;
		default:
			break;
		}
	}
	private void xiadan() {
		// The server replies with a result code: "1001" means the order was created and "1002"
		// means the quantity is too large. Any other code gets no feedback.
		String url = "http://api.tripapp.example/index.php/Order/generate_order";
		StringRequest request = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject=new JSONObject(response);
							Log.d("xx",response);
							String result=jsonObject.getString("result");
							if(result.equals("1001")){
								ToastTool.showToast(context,"已下单");
								order_id=jsonObject.getString("order_id");
								title=jsonObject.getString("title");
								Log.d("order_id",order_id);
								// The payment screen receives the order id, together with the
								// series, the title and the quantity as currently shown in the
								// box.
								Intent intent=new Intent(context, NewZhongChouPayActivity.class);
								intent.putExtra("order_number",order_id);
								intent.putExtra("series",series);
								intent.putExtra("title",title+"");
								intent.putExtra("num",edit_num.getText().toString());
								Log.d("order_number",order_id);
								startActivity(intent);
								Log.d("11sb",edit_num.getText().toString()+"p"+pro_id+"s"+series);
							}else if(result.equals("1002")){
								ToastTool.showToast(context,"购买份数过大,请选择其他商品");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "POST -> " + error.getMessage(), error);
						ToastTool.showToast(context, "错了");
						Log.d("11sb",edit_num.getText().toString()+"p"+pro_id+"s"+series);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("vid", MyDate.getMyVid());
				map.put("num", edit_num.getText().toString());
				map.put("series", series);
				map.put("pro_id", pro_id);
				Log.d("11sb","v"+MyDate.getMyVid()+edit_num.getText().toString()+"p"+pro_id+"s"+series);
				return map;
			}
		};
		request.setTag("volleyget");
		// This request goes to the application-wide queue, under the same "volleyget" tag that the
		// detail screen uses.
		MyApplication.getHttpQueues().add(request);
	}
}
