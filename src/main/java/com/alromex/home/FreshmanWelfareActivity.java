/*
 * Lets the user pick one of three recharge amounts and opens the payment screen with the chosen
 * amount. It also asks the server whether the user is new and shows or hides the blank image
 * accordingly. onCreate binds the views, registers this activity as the click listener for the
 * three amount buttons and the recharge button, then sends the isnew GET. The money field links
 * the clicks: the amount buttons set it and the recharge button reads it. It stays null until an
 * amount is picked.
 */
package com.alromex.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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
import com.calvolia.alromex.BaseActivity;
import com.calvolia.alromex.PayNew_PopWindows;
import com.calvolia.alromex.YiYouKaDetails_item;
import com.alromex.DIYlass.CircleImageView;
import com.alromex.Tool.ListViewForScrollView;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;
import com.alromex.adapter.YiYouKaDetailsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//新手福利的activity
//选择充值金额后跳转到支付页面

public class FreshmanWelfareActivity extends BaseActivity implements OnClickListener{
	//本页面上控件的声明
	private Button Btn1_money,Btn2_money,Btn3_money;
	private RelativeLayout freshmanwelfare_back;
	private Button freshmanwelfare_chongzhi;
	private ImageView Btn1_money_img,Btn2_money_img,Btn3_money_img;
	//使用第二中方式展示未阅读 、已阅读
	private ImageView weiyuedu,yiyuedu;
	private RelativeLayout weiyuedu_relative;
	//本类自定义了一个适配器
	private YiYouKaDetailsAdapter adapter;
	private ImageButton oder_details_back;
	//金钱和时间 
	private TextView alromex_number,alromex_starttime,alromex_endtime,alromex_title;
	//二维码
	private ImageView qr1_image;
	private int QR_HEIGHT = 200,QR_WIDTH = 200;
	protected String TAG="getyiyouka";
	private List<YiYouKaDetails_item> fm1_list=new ArrayList<YiYouKaDetails_item>();
	protected String value;
	//listview
	private ListViewForScrollView yiyoukadetails_listView;
	private CircleImageView yiyouka_me;
	//是否领取过迎新福利
	protected String kong;
	//如果存在迎新福利，这个blank就显示
	private ImageView blank;
	protected boolean status=false;
	private static ImageView qr2_image; 
	protected String order_number;
	/**
	 * Holds the chosen amount as "10", "20" or "50". Null means nothing has been picked yet, which
	 * the recharge case checks.
	 */
	private String money;
	private String comment_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.freshmanwelfare);
		
		initView();
		initEvent();
		// Asynchronous: the blank image keeps its layout visibility until the response arrives,
		// and keeps it if the request fails.
		getblank();
	}
	
	/*
	 * 判断是否有页面显示
	 */
	private void getblank(){
		String url="http://api.tour.example/index.php/Person/isnew?vid="+MyDate.getMyVid();
		StringRequest request=new StringRequest(Request.Method.GET ,url, new Response.Listener<String>() {
			@Override
			public void onResponse(String str) {
				Log.i(TAG, "GET请求成功啦啦啦啦啦");
				JSONObject jsonObject;
				try {
					jsonObject=new JSONObject(str);
					// "1" hides the blank image; any other value shows it. A missing "isnew" key
					// throws and is caught below, leaving the visibility unchanged.
					kong=jsonObject.getString("isnew");
					if("1".equals(kong)){
						// INVISIBLE keeps the image's layout space, so the surrounding views do
						// not shift when it hides.
						blank.setVisibility(View.INVISIBLE);
					} else{
						blank.setVisibility(View.VISIBLE);
					}
					
				} catch (JSONException e) {
					Log.i(TAG, "JSON解析失败");
					e.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError err){
				// Failures are only logged; the page stays usable and the blank image keeps its
				// current state.
				Log.i(TAG, "GET请求失败"+" -> "+err.toString());
			}
		});
		request.setTag("volleyget");
		mRequestQueue.add(request);
	}

	private void initEvent() {
		// All four buttons share this activity's onClick, which branches on the view id; the back
		// button has its own listener.
		Btn1_money.setOnClickListener(this);
		Btn2_money.setOnClickListener(this);
		Btn3_money.setOnClickListener(this);
		freshmanwelfare_chongzhi.setOnClickListener(this);
		//点击标头上的返回按钮，返回上一页
		freshmanwelfare_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					finish();
			}
		});
	}
	//控件的声明
	private void initView() {
		//初始化控件
		
		Btn1_money=(Button) findViewById(R.id.freshbtn1_money);
		Btn2_money=(Button) findViewById(R.id.freshbtn2_money);
		Btn3_money=(Button) findViewById(R.id.freshbtn3_money);
		freshmanwelfare_back=(RelativeLayout) findViewById(R.id.freshmanwelfare_back);
		freshmanwelfare_chongzhi=(Button) findViewById(R.id.freshmanwelfare_chongzhi);
		Btn1_money_img=(ImageView) findViewById(R.id.freshbtn1_money_img);
		Btn2_money_img=(ImageView) findViewById(R.id.freshbtn2_money_img);
		Btn3_money_img=(ImageView) findViewById(R.id.freshbtn3_money_img);
		blank=(ImageView) findViewById(R.id.blank);
	}
	@Override
	public void onClick(View v) {
		// Clears all three check marks before each amount click, so at most one amount is marked.
		// The recharge button keeps the mark of the amount it pays.
		if (v.getId() != R.id.freshmanwelfare_chongzhi) {
			resetImgs();
		}
		switch (v.getId()) {
		case R.id.freshbtn1_money://10元按钮被点击
			Btn1_money_img.setVisibility(View.VISIBLE);
			money="10";
			break;
		case R.id.freshbtn2_money://20元按钮被点击
			Btn2_money_img.setVisibility(View.VISIBLE);
			money="20";
			break;
		case R.id.freshbtn3_money://50元按钮被点击
			Btn3_money_img.setVisibility(View.VISIBLE);
			money="50";
			break;
		case R.id.freshmanwelfare_chongzhi://充值按钮被点击
			// Tapping recharge before choosing an amount only shows a toast and does not navigate.
			if(money==null){
				ToastTool.showToast(context, "请输入金额");
			} else{
				// For example, tapping the 20 button and then recharge sends money="20" under the
				// "money" key to PayNew_PopWindows.
				Intent intent=new Intent(context, PayNew_PopWindows.class);
				intent.putExtra("money",money);
				Log.d("money", money);
				startActivity(intent);
			}
			break;
		// Only the four registered buttons call this method, and each has its own case above.
		default:
			break;
		}
	}
	/**
	 * Hides every selection mark. Called at the start of onClick for an amount button so that the
	 * case for the chosen button can then show only its own mark.
	 */
	private void resetImgs(){
		Btn1_money_img.setVisibility(View.INVISIBLE);
		Btn2_money_img.setVisibility(View.INVISIBLE);
		Btn3_money_img.setVisibility(View.INVISIBLE);
	}
}
