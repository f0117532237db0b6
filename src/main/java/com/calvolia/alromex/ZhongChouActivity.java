/*
 * Shows the prize detail screen for one product run. It reads proid and series from the launching
 * intent, fetches the prize detail JSON with a Volley GET, and fills in the header, the progress
 * figures, the draw result, the winner row and a list of participant entries. onCreate binds the
 * views first, then reads the extras, then wires the click handlers, and only then sends the
 * request. That order matters because the URL needs proid and series and the response callback
 * writes into the bound views. The details row forwards the same proid and series to
 * ZhongChouGaiActivity.
 */
package com.calvolia.alromex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.google.gson.Gson;
import com.alromex.DIYlass.CircleImageView;
import com.alromex.Tool.ListViewForScrollView;
import com.alromex.Tool.UploadScrollView;
import com.alromex.adapter.ZhongChouAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhongChouActivity extends BaseActivity {

	private ZhongChouAdapter adapter;
	/**
	 * Holds the participant entries parsed from the response's join array. The response callback
	 * appends to it and then hands it to the adapter, and nothing here ever clears it.
	 */
	private List<ZhongChou_item> fm1_list = new ArrayList<ZhongChou_item>();
	private RelativeLayout participation_history;
	private RelativeLayout tuwen_details;
	/**
	 * Product id and run number from the launching intent, used in the request URL and passed
	 * unchanged to the details screen. A missing extra leaves the field null, and string
	 * concatenation then puts the text null into the URL.
	 */
	private String proid;
	private String series;
	private ImageButton zhongchou_back;
	private TextView zhongchou_details_total;
	private ProgressBar zhongchou_details_horiz;
	private TextView zhongchou_details_collect;
	private TextView zhongchou_details_lest;
	private UploadScrollView sv;
	private LinearLayout zhongjiangren;
	private CircleImageView zhongchou_me;
	private TextView winnemobile;
	private LinearLayout process_linear;
	private TextView zhongchou_title;
	private ImageView zhongchou_img;
	private ListViewForScrollView zhongchou_listView;
	private TextView winnerseries;
	private TextView lucknumber;
	private TextView luckctime;
	private TextView lucktotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects a window feature request once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhongchou);
		initView();
		initData();
		initEvent();
		getzhongchou();
	}

	private void initData() {
		Intent intent = getIntent();
		proid = intent.getStringExtra("proid");
		series = intent.getStringExtra("series");
		Log.d("...", proid + "+" + series);
	}

	private void getzhongchou() {
		// Both values are concatenated as they are, with no URL encoding.
		String url = "http://backend.example/index.php/Order/prizedetail?proid="
				+ proid + "&series=" + series;
		StringRequest request = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						try {
							// Malformed JSON or a missing key outside the inner try throws
							// JSONException. That jumps to the outer catch, leaving every later
							// view and the list unfilled.
							JSONObject jsonObject = new JSONObject(result);
							JSONObject jsonObject2 = jsonObject
									.getJSONObject("pro");
							// The server sends the literal string false when there is no winning
							// series, and that case shows an empty label instead of the word.
							if (jsonObject2.getString("series").equals("false")) {
								winnerseries.setText("");
							} else {
							winnerseries.setText(jsonObject2.getString("series"));
							}
							zhongchou_title
									.setText(jsonObject2.getString("title"));
							// Any failure in this block is caught by the generic catch, whether a
							// missing key or non-numeric text passed to Integer.valueOf. The catch
							// only hides the progress row, so the rest of the response is still
							// shown.
							try {
								zhongchou_details_lest.setText(jsonObject2
										.getString("rest"));

								zhongchou_details_total.setText(jsonObject2
										.getString("total"));

								zhongchou_details_collect.setText(jsonObject2
										.getString("already"));
								float rest = Integer.valueOf(
										jsonObject2.getString("rest")).intValue();
										float total = Integer.valueOf(
										jsonObject2.getString("total")).intValue();
										float already = Integer.valueOf(
										jsonObject2.getString("already")).intValue();
								// show at least 1% once anything has been collected
								float percent = already / total * 100;
								// For example, already 3 of total 500 gives 0.6, which is raised
								// to 1. Already 0 gives 0 and stays 0 because the test excludes
								// zero, and already 125 of 500 gives 25.
								if (percent <= 1 && percent > 0) {
									percent = 1;
								}
								// The cast truncates, so 24.9 becomes 24.
								zhongchou_details_horiz.setProgress((int) percent);
							} catch (Exception e) {
								process_linear.setVisibility(View.GONE);
							}
							
							imageLoader.displayImage(jsonObject2
									.getString("img"), zhongchou_img, options);
							// The luck object holds the draw number and time, which are displayed
							// exactly as sent.
							JSONObject jsonObject3 = jsonObject
									.getJSONObject("luck");
							lucknumber.setText(jsonObject3.getString("number"));
							luckctime.setText(jsonObject3.getString("ctime"));

							JSONObject jsonObject4 = jsonObject
									.getJSONObject("prize");
							// A num of false means there is no count, and 0 is shown instead.
							if (jsonObject4.getString("num").equals("false")) {
								lucktotal.setText("0");
							} else {
								lucktotal.setText(jsonObject4.getString("num"));
							}
							// A mobile of false means there is no winner, so the winner row is
							// hidden. Otherwise the number is shown.
							if (jsonObject4.getString("mobile")
									.equals("false")) {
								winnemobile.setText("0");
								zhongjiangren.setVisibility(View.GONE);
							} else {
								winnemobile.setText(jsonObject4
										.getString("mobile"));
							}
							imageLoader.displayImage(jsonObject4
									.getString("icon"), zhongchou_me, options);
							// Gson maps each join element onto ZhongChou_item by field name and
							// the item is appended. The adapter is built after the loop, so it
							// sees the complete list.
							JSONArray joinArray = jsonObject.getJSONArray("join");
							for(int i=0;i<joinArray.length();i++){
								JSONObject item_json = joinArray.getJSONObject(i);
								Gson gson = new Gson();
								ZhongChou_item item = gson.fromJson(item_json.toString(),
										ZhongChou_item.class);
								fm1_list.add(item);
							Log.d("jsontest", item.toString());}
							
							adapter = new ZhongChouAdapter(fm1_list, context);
							zhongchou_listView.setAdapter(adapter);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					// Network and HTTP errors are ignored, and the screen keeps its layout
					// defaults.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		// Tags the request so that all requests with this tag can be cancelled together through
		// the queue.
		request.setTag("volleyget");
		mRequestQueue.add(request);

	}

	private void initEvent() {
		zhongchou_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ZhongChouActivity.this.finish();
			}
		});
		participation_history.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the history screen with no extras.
				Intent intent = new Intent(context,
						ParticipationHistoryActivity.class);
				startActivity(intent);
			}
		});
		tuwen_details.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ZhongChouGaiActivity.class);
				intent.putExtra("proid", proid);
				intent.putExtra("series", series);
				startActivity(intent);
			}
		});

	}

	/**
	 * Binds every view that the callbacks and click handlers use. It must run before initEvent and
	 * before any response arrives, since both dereference these fields.
	 */
	private void initView() {
		sv = (UploadScrollView) findViewById(R.id.zhongchou_ScrollView);
		sv.smoothScrollTo(0, 0);
		zhongchou_details_total = (TextView) findViewById(R.id.zhongchou_details_total);
		zhongchou_details_collect = (TextView) findViewById(R.id.zhongchou_details_already);
		zhongchou_details_lest = (TextView) findViewById(R.id.zhongchou_details_rest);
		zhongchou_me = (CircleImageView) findViewById(R.id.zhongchou_me);
		winnemobile = (TextView) findViewById(R.id.winnemobile);
		lucktotal = (TextView) findViewById(R.id.lucktotal);
		winnerseries = (TextView) findViewById(R.id.winnerseries);
		lucknumber = (TextView) findViewById(R.id.lucknumber);
		luckctime = (TextView) findViewById(R.id.luckctime);
		zhongchou_back = (ImageButton) findViewById(R.id.zhongchou_back);
		zhongchou_img = (ImageView) findViewById(R.id.zhongchou_img);
		zhongchou_title = (TextView) findViewById(R.id.zhongchou_title);
		zhongchou_listView = (ListViewForScrollView) findViewById(R.id.zhongchou_listview);
		participation_history = (RelativeLayout) findViewById(R.id.participation_history);
		tuwen_details = (RelativeLayout) findViewById(R.id.tuwen_details);
		zhongchou_details_horiz = (ProgressBar) findViewById(R.id.zhongchou_details_horiz);
		zhongjiangren = (LinearLayout) findViewById(R.id.zhongjiangren);
		process_linear = (LinearLayout) findViewById(R.id.process_linear);
	}
}
