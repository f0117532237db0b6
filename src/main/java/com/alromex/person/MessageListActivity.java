/*
 * Lists the current vid's notification messages and opens one on tap. onCreate calls
 * MyDate.setJPush(false), binds the views, starts the GET and registers listeners. The response
 * maps each element of data into a MessageListItem and sets a MessageListAdapter over fm1_list. A
 * tapped row's messageid is passed as the messageid extra to MessageDetailsActivity, and the clear
 * action only hides and empties the list locally.
 */
package com.alromex.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.calvolia.alromex.BaseActivity;
import com.google.gson.Gson;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;
import com.alromex.adapter.MessageListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity {

	private ListView message_listview;
	private MessageListAdapter adapter;
	private TextView messagelist_clear;
	private RelativeLayout messagelist_back;

	protected String PLACE_TAG = "getplaceVolley";
	/**
	 * Shared by the adapter and the item click handler, so a list position maps directly to a row
	 * here.
	 */
	private List<MessageListItem> fm1_list = new ArrayList<MessageListItem>();
	protected String TAG = "getnearVolley";
	private ImageButton findnear_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.messagelist);
		MyDate.setJPush(false);
		initView();
		// Sending before initEvent works because Volley delivers the response on the main thread
		// after onCreate returns, by which time the listeners exist.
		getMessagelist();
		initEvent();
	}

	private void initView() {
		messagelist_clear=(TextView)findViewById(R.id.messagelist_clear);
		messagelist_back=(RelativeLayout)findViewById(R.id.messagelist_back);
		message_listview = (ListView) findViewById(R.id.message_listview);

	}

	private void initEvent() {

		messagelist_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		messagelist_clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hiding the ListView is what clears the screen. Emptying fm1_list removes the
				// rows the adapter reads, and a hidden list cannot be tapped, so the click handler
				// cannot index the emptied list.
				message_listview.setVisibility(View.GONE);
			fm1_list.removeAll(fm1_list);
				
			}
		});
		message_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(context, MessageDetailsActivity.class);
				intent.putExtra("messageid",
						fm1_list.get(position).messageid);
				startActivity(intent);

			}
		});

	}

	private void getMessagelist() {

		String url = "http://api.tourapp.example/index.php/Person/messagelist?vid="
				+ MyDate.getMyVid();
		StringRequest postRequest = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i(TAG, "GET请求成功啦啦啦啦啦");

						try {
							JSONObject o = new JSONObject(response);
							// A toast is shown when isnull is "1", but parsing still goes on. If
							// data is then not an array, the JSONException is caught and logged,
							// and no adapter is set.
							if (o.getString("isnull").equals("1")) {
								ToastTool.showToast(
										context, "无通知消息");

							}

							JSONArray arr = o.getJSONArray("data");

							Log.d("jsontest", "data解析成功！");
							// Rows are appended, so each response adds to whatever fm1_list
							// already holds.
							for (int i = 0; i < arr.length(); i++) {
								JSONObject res = arr.getJSONObject(i);
								Gson gson = new Gson();
								MessageListItem item = gson.fromJson(
										res.toString(), MessageListItem.class);
								fm1_list.add(item);
							}

							adapter = new MessageListAdapter(fm1_list,
									context);
							message_listview.setAdapter(adapter);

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

		postRequest.setTag("volleyget");
		mRequestQueue.add(postRequest);

	}

}
