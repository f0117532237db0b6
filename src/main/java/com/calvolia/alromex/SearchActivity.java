/*
 * Posts a typed keyword to the product search service and shows the matches in a grid; tapping a
 * cell opens that product's project page. The search button rejects empty input, shows the
 * inherited progress dialog and queues a Volley POST. search_list is shared: the response listener
 * refills it, and the grid's item click reads the proid at the tapped position.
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.google.gson.Gson;
import com.alromex.Tool.ToastTool;
import com.alromex.adapter.FindTravelAdapter;
import com.alromex.find.FindTravelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements OnClickListener{
	private String TAG = "SearchActivity";
	private ImageButton search_back;
	
	private Button btn_search;
	
	private GridView gridView_search;
	
	private AutoCompleteTextView search_content;
	
	/**
	 * The grid's backing list. It is cleared on every response, so grid positions index straight
	 * into it.
	 */
	private List<FindTravelItem> search_list = new ArrayList<FindTravelItem>();
	private FindTravelAdapter myadapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		initView();
		initEvent();

	}
	private void initEvent() {
		search_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		gridView_search.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context,
		                 CommonProjectActivity.class);

				  // The grid position matches search_list because the adapter is built from this
				  // same list.
				  intent.putExtra("proid", search_list.get(position).proid);

				 startActivity(intent);
			}


		});
	}

	private void initView() {
		search_back = (ImageButton) this.findViewById(R.id.back);
		btn_search = (Button) this.findViewById(R.id.btn_search);
		gridView_search = (GridView) this.findViewById(R.id.gridView_search);
		search_content = (AutoCompleteTextView) this.findViewById(R.id.search_content);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.btn_search:
			// Only a completely empty string is rejected, so input made only of spaces is still
			// sent.
			if (search_content.getText().toString().equals("")){
				ToastTool.showToast(context, "搜索内容不能为空");
			}
			else{
				// The dialog is shown before the request is queued. Every branch of the response
				// and error listeners dismisses it.
				initDialog();
				volley_search();
			}
			break;
		}
	}
	private void volley_search() {
		String url = "http://api.travel.example/index.php/Product/search";
		StringRequest postRequest = new StringRequest(
		    Request.Method.POST,
		    url,
		     new Response.Listener<String>() {
		      		@Override
		      		public void onResponse(String response) {
		      			Log.i(TAG, "POST请求成功-->" + response);

		      			// Clearing and notifying first means that a failed or non-"1001" reply
		      			// leaves the grid empty instead of showing the previous results.
		      			search_list.clear();
		      			if (myadapter != null)
		      				myadapter.notifyDataSetChanged();
		      			try
		      			{
		      						JSONObject jsonObject = new JSONObject(response);
		      						// Items are read only when result equals "1001". Any other
		      						// code just closes the dialog.
		      						if (jsonObject.getString("result").equals("1001"))
		      						{
		      							try
		      							{
		      							    JSONArray jsonArray = jsonObject.getJSONArray("data1");
		      		    					for(int i=0;i<jsonArray.length();i++){
		      		    					JSONObject item = jsonArray.getJSONObject(i);
		      		    					Gson g = new Gson();
		      		    					FindTravelItem datas = g.fromJson(item.toString(),FindTravelItem.class);
		      		    					search_list.add(datas);	
		      		    					thisDialog.cancel();
		      		    					}	
		      		    					// Each successful response builds a fresh adapter,
		      		    					// which replaces the old one on the grid.
		      		    					myadapter = new FindTravelAdapter(search_list,context);
		      		    					gridView_search.setAdapter(myadapter);
		      		    					// An empty data1 array still installs the empty
		      		    					// adapter and then shows the no-results toast.
		      		    					if (jsonArray.length()==0)
		      		    					ToastTool.showToast(context, "无对应内容");
		      		    					thisDialog.dismiss();
		      							}catch (JSONException e)
		      							{
		      								Log.d(TAG,"data1解析错误");
		      								thisDialog.dismiss();
		      							}  
		      						}
		      						else
		      						{
		      							thisDialog.dismiss();
		      						}

		      			}catch (JSONException e)
		      			{
		      				Log.i(TAG, "JSON解析失败"+response);
		      				thisDialog.dismiss();
		      				e.printStackTrace();
		      			}

		      		}
		   },
		     new Response.ErrorListener() {
		      		@Override
		      		public void onErrorResponse(VolleyError error) {
		      			Log.i(TAG, "POST请求失败-->" + error.toString());
		      			thisDialog.dismiss();
		      			}
		     }) {
		   		@Override
		   		protected Map<String, String> getParams()
		   		throws AuthFailureError {
		    		Map<String, String> hashMap = new HashMap<String, String>();
		    		// Volley calls getParams when it builds the request body, so the key is read
		    		// from the text box at that point.
		    		hashMap.put("key","" +search_content.getText().toString());
		    		Log.d(TAG, "hashMap:" + hashMap.toString());
		    		return hashMap;
		   			}
		  	};
		   	// The tag lets queued requests be cancelled as a group through the request queue.
		   	postRequest.setTag("volleyget");
		   	mRequestQueue.add(postRequest);
	}

}
