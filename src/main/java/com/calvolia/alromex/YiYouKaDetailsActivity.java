/*
 * Shows one order's details: the trip name, start and end times, a round image and a list of order
 * entries, fetched by a GET keyed by the "orderid" extra. It also broadcasts the order number with
 * action "PayFragmenta" inside this app, once from onCreate and again after the response sets
 * order_number. initData must run before getyiyouka, because getyiyouka builds its URL from
 * comment_id.
 */
package com.calvolia.alromex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.google.gson.Gson;
import com.alromex.DIYlass.CircleImageView;
import com.alromex.Tool.ListViewForScrollView;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.UploadScrollView;
import com.alromex.adapter.YiYouKaDetailsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//界面为订单详情
public class YiYouKaDetailsActivity extends BaseActivity {

	private UploadScrollView sv;

	private CircleImageView yiyouka_me;

	/**
	 * Null until the response is parsed, so only the broadcast sent after parsing carries the
	 * server's number.
	 */
	protected String order_number;

	private RelativeLayout oder_details_back;  //返回键

	private TextView alromex_title;            //标题

	private TextView alromex_endtime ;        //结束时间

	private TextView alromex_starttime;       //开始时间

	private TextView alromex_number;          //使用码

	private static ImageView qr2_image ;            //二维码

	private ImageView qr1_image;
	
	private YiYouKaDetailsAdapter adapter;       //适配器
	private ListViewForScrollView yiyoukadetails_listView;
	private String comment_id;
	private int QR_HEIGHT=200;
	private int QR_WIDTH=200;
	protected String TAG="getyiyouka";
	
	private List<YiYouKaDetails_item> fm1_list = new ArrayList<YiYouKaDetails_item>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yiyoukadetails);
		initView();
		initEvent();
		initData();
		send();
		getyiyouka();
		
	}
	//广播订单号
	private void send(){
		Intent intent=new Intent();  
        intent.setAction("PayFragmenta");  
        // setPackage limits delivery to receivers in this app's own package; the number travels in
        // the extras under "ordernumber".
        intent.setPackage(context.getPackageName());
        //组装向接收广播的类传值部分
        Bundle   bundle=new   Bundle();
        bundle.putString("ordernumber", order_number);
        Log.i(TAG, "ordernumber="+order_number);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);  //发送广播  
	};
	//通过intent获得订单id
	private void initData() {
		// The order id arrives under "orderid" and is sent to the server as comment_id.
		comment_id = this.getIntent().getStringExtra("orderid");
		Log.d("bbbbb",""+"comment_id"+comment_id);
	}

	//获取服务器数据，获取行程名称、开始时间、结束时间、使用码、可使用条目
	private void getyiyouka() {

        // vid is a superclass field; comment_id and vid are joined into the query string as plain
        // text.
        String url = "http://api.travel.example/index.php/Order/orderdetail"+"?"+"comment_id="+comment_id+"&vid="+vid;
        Log.i(TAG, "comment_id="+comment_id+"vid="+MyDate.getMyVid());
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,       //GET
              new Response.Listener<String>() {   
             @Override      
             public void onResponse(String result) {     
                 Log.i(TAG,"GET请求成功" + result);       
                try {      
                    JSONObject jsonObject = new JSONObject(result);   
                    // Every field sits under "data", including the order array. A missing key
                    // throws JSONException and skips the rest, so neither the list nor the second
                    // broadcast is reached.
                    JSONObject json = jsonObject.getJSONObject("data");  
                    Log.d("jsontest","data解析成功！");
                    
                    alromex_title.setText(json.getString("name"));
                    alromex_starttime.setText(json.getString("starttime"));
                    alromex_endtime.setText(json.getString("endtime"));
                    // The later send() call depends on order_number being stored here.
                    order_number = json.getString("order_number");
                    
                    Log.i(TAG,"order_number="+order_number);
                    imageLoader.displayImage(json.getString("image"), yiyouka_me, options);
                    JSONArray jsonArray = json.getJSONArray("order");    
					Log.d("jsontest","data解析成功！");
					for(int i=0;i<jsonArray.length();i++){    
					JSONObject item = jsonArray.getJSONObject(i);
					Gson g = new Gson();
					// Gson maps each element onto YiYouKaDetails_item by field name, so only an
					// s_code key fills a field.
					YiYouKaDetails_item datas = g.fromJson(item.toString(),YiYouKaDetails_item.class);
					fm1_list.add(datas);							
					}	  
					//在这里填充ListView数据
					adapter = new YiYouKaDetailsAdapter(fm1_list,context);
					// Re-sends the broadcast now that order_number holds the server's value; the
					// adapter is built just before and attached right after.
					send();
					yiyoukadetails_listView.setAdapter(adapter);
                }catch (JSONException e) {
                    Log.i(TAG,"JSON解析失败");    
                    e.printStackTrace();     
                }   
            }      
       }, new Response.ErrorListener() {     
           @Override      
           public void onErrorResponse(VolleyError volleyError) {     
              // A failure is only logged; the views stay empty and no second broadcast is sent.
              Log.i(TAG, "GET请求失败 -> " + volleyError.toString());     
         }      
     });
        getRequest.setTag("volleyget");
       // 正式开启网络请求
        mRequestQueue.add(getRequest);
	};
	//事件处理,主要是按钮的监听事件
	private void initEvent() {

		//返回监听事件
		oder_details_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	//View初始化
	private void initView() {
		sv = (UploadScrollView) this.findViewById(R.id.yiyouka_details_view);
		// Scrolls the custom scroll view to its top-left corner as soon as it is found, before any
		// content loads.
		sv.smoothScrollTo(0, 0);
		
		yiyouka_me = (CircleImageView) findViewById(R.id.yiyouka_me);
		alromex_title = (TextView) this.findViewById(R.id.alromex_title);
		alromex_endtime = (TextView) this.findViewById(R.id.alromex_endtime);
		alromex_starttime = (TextView) this.findViewById(R.id.alromex_starttime);
		qr1_image = (ImageView) this.findViewById(R.id.qr1_image);
		qr2_image = (ImageView) this.findViewById(R.id.qr2_image);
		oder_details_back = (RelativeLayout) this.findViewById(R.id.yiyouka_details_back);   //返回键
		alromex_number = (TextView) this.findViewById(R.id.alromex_number);  //使用码
		yiyoukadetails_listView = (ListViewForScrollView) this.findViewById(R.id.yiyoukadetails_listView);  //ListView
	}

}
