/*
 * Shows the signed-in user's participation history: onCreate sets up the list and back button,
 * then issues one GET through the inherited request queue. The response callback, which Volley
 * runs on the main thread, fills the list and attaches the adapter.
 */
package com.calvolia.alromex;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.google.gson.Gson;
import com.alromex.Tool.MyDate;
import com.alromex.adapter.ParticipationHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的参与记录
 */
public class ParticipationHistoryActivity extends BaseActivity {
	private ListView participate_listView;
	private List<ParticipationHistory_item> fm1_list = new ArrayList<ParticipationHistory_item>();
	protected String TAG = "participationVolley";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.participationhistory);
		participate_listView = (ListView) findViewById(R.id.participate_listView);
		findViewById(R.id.participate_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		participationVolley();
	}

	private void participationVolley() {
		// The vid held by MyDate selects whose records the server returns.
		String url = "http://api.travel.example/index.php/Person/participation?vid=" + MyDate.getMyVid();
		StringRequest stringRequest = new StringRequest(Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "GET请求成功-->" + response);
				try {
					// The records sit in the data array of the top-level object; each element is
					// mapped by Gson onto ParticipationHistory_item and appended, so
					// {"data":[{...},{...}]} yields two rows. A missing data key or a malformed
					// body throws JSONException and leaves the list without an adapter.
					JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
					Gson gson = new Gson();
					for (int i = 0; i < jsonArray.length(); i++) {
						fm1_list.add(gson.fromJson(jsonArray.getJSONObject(i).toString(),
								ParticipationHistory_item.class));
					}
					participate_listView.setAdapter(new ParticipationHistoryAdapter(fm1_list, context));
				} catch (JSONException e) {
					Log.i(TAG, "JSON解析失败");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, "GET请求失败-->" + error.toString());
			}
		});
		// The tag lets the queue cancel this request together with others tagged volleyget through
		// cancelAll.
		stringRequest.setTag("volleyget");
		mRequestQueue.add(stringRequest);
	}
}
