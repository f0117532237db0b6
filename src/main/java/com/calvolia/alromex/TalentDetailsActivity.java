/*
 * Shows a talent's profile (name, signature, avatar and article count) and their article list, all
 * loaded by one GET request keyed by the "vid" intent extra. onCreate binds the views, reads the
 * id, wires the handlers and then fires the request, so initData must come before gettalent or the
 * URL would carry "null". The response fills the header and fm1_list; tapping a row opens that
 * row's link in a web screen.
 */
package com.calvolia.alromex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.google.gson.Gson;
import com.alromex.DIYlass.CircleImageView;
import com.alromex.adapter.TalentDetailsAdapter;
import com.alromex.home.Activity_Home_Web;
import com.alromex.talent.TalentDetailsItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalentDetailsActivity extends BaseActivity {
	protected static final String TAG = "TalentDetailsActivity";
	private String talentVid;
	private TextView user_name;
	private TextView user_sign;
	private RelativeLayout Ibtn_back;
	private TextView article_total;   //文章数量
	private CircleImageView user_icon;
	protected ListView listView_talent;
	private TalentDetailsAdapter adapter;
	/**
	 * Filled only by the GET response, this list supplies both the adapter rows and the links read
	 * on item click.
	 */
	private List<TalentDetailsItem> fm1_list = new ArrayList<TalentDetailsItem>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.talent_details);
        initView();
        initData();
        initEvent();
        gettalent();

    }
    private void initData() {
    	// Expects the starting activity to pass the talent id under "vid"; without it, talentVid
    	// is null.
    	talentVid = this.getIntent().getStringExtra("vid");
    	Log.d("vidd",talentVid);
	}
	private void initEvent() {

		Ibtn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView_talent.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context,
		                 Activity_Home_Web.class);
				  // The strategylink of the tapped row is passed to the web screen under "link".
				  intent.putExtra("link", fm1_list.get(position).strategylink);
		          startActivity(intent);
			}
		});
	}
	private void gettalent() {
		String url = "http://api.travel.example/index.php/Master/masterContent?vid="+talentVid;
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,        
              new Response.Listener<String>() {     
             @Override      
             public void onResponse(String result) {     
                 Log.i(TAG,"GET请求成功" + result);        
                try {      
                    JSONObject jsonObject = new JSONObject(result);    
                    // The header fields sit under "user". A missing key throws JSONException,
                    // which skips everything below, including the list.
                    JSONObject json = jsonObject.getJSONObject("user");    
                    Log.d("jsontest","data解析成功！");
                    user_name.setText(json.getString("nickname"));
                    user_sign.setText(json.getString("signature"));
                    // imageLoader and options come from the superclass; they load the icon URL
                    // into the round view.
                    imageLoader.displayImage(json.getString("icon"), user_icon, options);
                    // getString also returns a numeric procount as its text form, so the count is
                    // shown without formatting.
                    String procount = jsonObject.getString("procount");
                    article_total.setText(procount);
                    JSONArray jsonArray = jsonObject.getJSONArray("pro");    
					// Gson turns each element of "pro" into a TalentDetailsItem, using a new Gson
					// instance per element.
					for(int i=0;i<jsonArray.length();i++){    
					JSONObject item = jsonArray.getJSONObject(i);
					Gson g = new Gson();
					TalentDetailsItem datas = g.fromJson(item.toString(),TalentDetailsItem.class);
					fm1_list.add(datas);		
					Log.d("jsontest", datas.toString());				
					}	   					
					// The adapter is attached only after every item has parsed, so an error
					// partway through leaves the list with no adapter.
					adapter = new TalentDetailsAdapter(fm1_list,context);
					listView_talent.setAdapter(adapter);
                }catch (JSONException e) {
                    Log.i(TAG,"JSON解析失败");    
                    e.printStackTrace();     
                }   
            }      
       }, new Response.ErrorListener() {     
           @Override      
           public void onErrorResponse(VolleyError volleyError) {     
              // A network failure is only logged, and the views keep their layout defaults.
              Log.i(TAG, "GET请求失败 -> " + volleyError.toString());     
         }      
     });
        getRequest.setTag("volleyget");
       // 正式开启网络请求
        mRequestQueue.add(getRequest);
		
	}

	private void initView() {
		
		user_name = (TextView) findViewById(R.id.Talent);
		user_icon = (CircleImageView) findViewById(R.id.Talent_icon);
		user_sign = (TextView) findViewById(R.id.Talent_sign);
		article_total = (TextView) findViewById(R.id.article);    //文章数
		listView_talent = (ListView) findViewById(R.id.listView_talent);
		Ibtn_back = (RelativeLayout) findViewById(R.id.talent_details_back);
	}
}
