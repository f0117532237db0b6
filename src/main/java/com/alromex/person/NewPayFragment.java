/*
 * Lists the items returned by the order endpoint queried with status 0, keeps a running total of
 * the selected ones, and hands the selection to a payment screen. onActivityCreated binds the
 * views, attaches listeners and starts the fetch. The response rebuilds fm1_list from up to three
 * arrays, snapshots it into loaded, and swaps in a fresh adapter. Row taps and the all-select
 * control change the selection through adapter.setMode, then adjust nowprice from each item's
 * money string. The pay button sends nowprice, the raw JSON and the selected indexes to
 * AllPayActivity, and a RESULT_OK return clears and refetches.
 */
package com.alromex.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.calvolia.alromex.AllPayActivity;
import com.calvolia.alromex.BaseFragment;
import com.google.gson.Gson;
import com.alromex.Tool.MyDate;
import com.alromex.adapter.NewPayAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPayFragment extends BaseFragment implements OnClickListener{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.pay_fragment, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up through getView(), which is non-null only after onCreateView, and
		// initEvent needs the fields initView assigns, so this order is required.
		initView();
        initEvent();
        InitDate();
        getpayVolley();
	}
	private ListView listview_fm;
	private Button account1;
	private NewPayAdapter adapter;
	private String jsonresult;
    /**
     * The adapter is built over this same list, so row positions in the list view index directly
     * into it.
     */
    private List<PayDataItem> fm1_list = new ArrayList<PayDataItem>();
    /**
     * Copy of fm1_list taken after each load; indexOf on it compares by identity, since
     * PayDataItem does not override equals.
     */
    private List<PayDataItem> loaded = new ArrayList<PayDataItem>();
    private String TAG = "NewPayFragment";
    private LinearLayout All_select;
    private ImageButton Btn_all_select;
    private TextView Text_all_delete;
    private TextView Total_price;
    private void initView(){
        listview_fm = (ListView) getView().findViewById(R.id.pay_listview);
        account1=(Button) getView().findViewById(R.id.payfragment_account1);
        adapter = new NewPayAdapter(fm1_list, getActivity());
        listview_fm.setAdapter(adapter);
        Total_price = (TextView) getView().findViewById(R.id.total_price);
        All_select = (LinearLayout)getView().findViewById(R.id.all_select);
        Btn_all_select = (ImageButton)getView().findViewById(R.id.btn_all_select);
        Text_all_delete = (TextView)getView().findViewById(R.id.text_all_delete);
    }
    /**
     * Running total of the selected items' money, as a float; reset to 0 on every reload and by
     * all-cancel.
     */
    private float nowprice=0;
	private void initEvent() {
		All_select.setOnClickListener(this);
        listview_fm.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setMode runs first and the branch below then reads isclicked, so the
				// add-or-subtract choice follows whatever state setMode leaves on this item.
				adapter.setMode(NewPayAdapter.MODE_SINGLE_SELECTED,position);
				 PayDataItem dataItem = fm1_list.get(position);
	             String money = dataItem.money;
	             float price = Float.parseFloat(money);
	             if(dataItem.isclicked) {
		             nowprice = nowprice+ price;
		             Total_price.setText(nowprice+ "");
	             }else{
	            	 // Subtraction goes through decimal strings so the result matches the shown
	            	 // digits; for example, nowprice 30.5 minus price 10.2 gives exactly 20.3
	            	 // before converting back to float.
	            	 BigDecimal bigDecimal1=new BigDecimal(Float.toString(nowprice));
	  	               BigDecimal bigDecimal2=new BigDecimal(Float.toString(price));
	  	              nowprice=bigDecimal1.subtract(bigDecimal2).floatValue();
	                  Total_price.setText(nowprice+ "");
	             }
			}
        });
        account1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,AllPayActivity.class);
				Bundle bundle=new Bundle();
				bundle.putFloat("nowprice", nowprice);
				bundle.putString("jsonresult", jsonresult);
				// Holds each selected row's index in loaded; because loaded has the same objects
				// in the same order, selecting rows 0 and 2 gives [0, 2].
				ArrayList<Integer> cposition=new ArrayList<>();
	            for(int i=0;i<fm1_list.size();i++){
	            	if(fm1_list.get(i).isclicked){
	            		cposition.add(loaded.indexOf(fm1_list.get(i)));
	            	}
	            }
				bundle.putIntegerArrayList("cposition", cposition);
				intent.putExtras(bundle);
				Log.d("nowprice", nowprice+"");
				// Request code 1001 is the one onActivityResult checks before refreshing.
				startActivityForResult(intent,1001);
			}
		});
	}
	private void InitDate() {
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		adapter.unregisterReceivers();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from this request triggers a refresh; the list is cleared and
		// the adapter notified first, so old rows vanish while the new fetch is in flight.
		if (requestCode==1001&& resultCode==Activity.RESULT_OK) {
			Log.d("bbbbb", "支付成功返回刷新");
			fm1_list.clear();
			adapter.notifyDataSetChanged();
			getpayVolley();
		}
	}
	private void getpayVolley(){
        String url = "http://api.tourshop.example/index.php/Order/order?vid="+MyDate.getMyVid()+"&status="+0;
        StringRequest stringRequest=new StringRequest(Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONArray jsonArray;
				Log.i(TAG, "GET请求成功"+response);
				// Kept even if parsing fails below, and forwarded unchanged to AllPayActivity.
				jsonresult=response;
				try {
					JSONObject jsonObject=new JSONObject(response);
					// the reloaded list starts with nothing selected
					fm1_list.clear();
					nowprice=0;
					isallselect=false;
					Total_price.setText("0.00");
					Btn_all_select.setBackgroundResource(R.drawable.edit);
					Text_all_delete.setText("全选");
					// Each flag must equal "0" for its array to be read; getString throws
					// JSONException if a flag key is missing, which leaves the list cleared but
					// the old adapter in place.
					if (jsonObject.getString("data1isnull").equals("0")) {
						jsonArray = jsonObject.getJSONArray("data1");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonObjectdata=jsonArray.getJSONObject(i);
		                	Gson gson = new Gson();
		                	// Gson fills the fields named in the JSON; isclicked and type are then
		                	// set so every row starts unselected and carries the number of the
		                	// array it came from, here 1.
		                	PayDataItem dataItem = gson.fromJson(jsonObjectdata.toString(), PayDataItem.class);
		                	dataItem.isclicked=false;
		                	dataItem.type=1;
		                	fm1_list.add(dataItem);
		                }
					}
					if (jsonObject.getString("data2isnull").equals("0")) {
						jsonArray = jsonObject.getJSONArray("data2");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonObjectdata=jsonArray.getJSONObject(i);
		                	Gson gson = new Gson();
		                	PayDataItem dataItem = gson.fromJson(jsonObjectdata.toString(), PayDataItem.class);
		                	dataItem.isclicked=false;
		                	dataItem.type=2;
		                	fm1_list.add(dataItem);
		                }
					}
					if (jsonObject.getString("data3isnull").equals("0")) {
						jsonArray = jsonObject.getJSONArray("data3");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonObjectdata=jsonArray.getJSONObject(i);
		                	Gson gson = new Gson();
		                	PayDataItem dataItem = gson.fromJson(jsonObjectdata.toString(), PayDataItem.class);
		                	dataItem.isclicked=false;
		                	dataItem.type=3;
		                	fm1_list.add(dataItem);
		                }
					}
					// Snapshot taken once all three arrays are appended, so its order matches
					// fm1_list.
					loaded = new ArrayList<PayDataItem>(fm1_list);
					// The previous adapter's receivers are released before it is replaced by one
					// over the refilled list.
					adapter.unregisterReceivers();
					adapter = new NewPayAdapter(fm1_list, getActivity());
			        listview_fm.setAdapter(adapter);
				} catch (JSONException e) {
					Log.i(TAG, "JSON解析失败");
					e.printStackTrace();
				}
			}
        }, new Response.ErrorListener() {
			// Failures are ignored: the list, total and selection keep their current state.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
        stringRequest.setTag("volleyget");
        mRequestQueue.add(stringRequest);
 }
	/**
	 * Whether the all-select control is in its selected state; flipped at the end of each handled
	 * click except when the list is empty.
	 */
	private boolean isallselect = false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.all_select:
           if (!isallselect) {
               adapter.setMode(NewPayAdapter.MODE_ALL_SELECTED, 0);
               Btn_all_select.setBackgroundResource(R.drawable.edit_select);
               Text_all_delete.setText("取消");
               int size = fm1_list.size();
               if(size == 0){
            	   // nothing to select: the selection state stays unchanged
            	   break;
               } else {
	               // The total is recomputed over every item rather than added to nowprice, so
	               // rows already selected singly are not counted twice; money "12.5" and "7.5"
	               // give 20.0.
	               float sum = 0;
	               for(int i = 0; i <size; i++){
	            	   String money=(fm1_list.get(i)).money;
	            	   Log.d("moneya", money);
	            	   float itemPrice = Float.parseFloat(money);
	            	   Log.d("bbbbb", itemPrice+"");
	                   sum = sum + itemPrice;
	                   nowprice=sum;
	                   Log.d("money",sum+"");
	                   Total_price.setText(sum+"");
	               }
               }
           } else {
               // Cancelling clears every selection and resets the total to zero, in both the label
               // and nowprice.
               adapter.setMode(NewPayAdapter.MODE_ALL_CANCEL, 0);
               Btn_all_select.setBackgroundResource(R.drawable.edit);
               Text_all_delete.setText("全选");
               Total_price.setText("0.00");
               nowprice=0;
           }
           isallselect = !isallselect;
          break;
      
        default:
             break;
		}
	}
}
