/*
 * Shows one message's time, title and content. initData reads the messageid extra that
 * MessageListActivity puts on the intent. getMessageDetails then requests that message for the
 * current vid and writes the three fields of the response's data object into the text views.
 * initData must run before getMessageDetails because the URL is built from messageid.
 */
package com.alromex.person;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.calvolia.alromex.BaseActivity;
import com.alromex.DIYlass.CircleImageView;
import com.alromex.Tool.MyDate;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailsActivity extends BaseActivity {

	private ImageButton Personal_data_back;
	protected String TAG = "getpersonaldata";
	private RelativeLayout Changenickname;
	private RelativeLayout Changesex;
	private RelativeLayout Changecity;
	private RelativeLayout Changephonenumber;
	private RelativeLayout Changeemail;
	private RelativeLayout Changesign;
	private RelativeLayout Changepassword;
	private CircleImageView personal_data_icon;
	private RelativeLayout rlyt_changeicon;
	private Bitmap bitmap, yasuobm;

	private String img_upload;
	private Uri imageFileUri;
	private TextView personal_data_sign;
	private TextView personal_data_email;
	private TextView personal_data_phone;
	private TextView personal_data_area;
	private TextView personal_data_sex;
	private TextView personal_data_nickname;
	private TextView messagedetails_ctime;
	private TextView messagedetails_title;
	private TextView messagedetails_content;
	private String messageid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.messagedetails);
		initView();
		initEvent();
		initData();
		getMessageDetails();
	}

	private void initData() {

		// Null when the activity is started without the messageid extra.
		messageid = getIntent().getStringExtra("messageid");
		Log.i("messageid", messageid);

	}

	private void initEvent() {

	}

	private void initView() {

		messagedetails_ctime = (TextView) findViewById(R.id.messagedetails_ctime);
		messagedetails_title = (TextView) findViewById(R.id.messagedetails_title);
		messagedetails_content = (TextView) findViewById(R.id.messagedetails_content);
	}

	private void getMessageDetails() {

		// messageid is appended as-is; by Java string concatenation, a null id becomes the text
		// "null" in the query.
		String url = "http://api.tourapp.example/index.php/Person/messagedetail?vid="
				+ MyDate.getMyVid() + "&messageid=" + messageid;
		StringRequest postRequest = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i(TAG, "GET请求成功" + response);

						try {
							JSONObject o = new JSONObject(response);
							// Expects data to be an object. The setText calls run in order, so a
							// missing title key leaves ctime set and title and content unchanged
							// before the catch runs.
							JSONObject jsonObject = o.getJSONObject("data");
							Log.d("jsontest", "data解析成功！");
							messagedetails_ctime.setText(jsonObject
									.getString("ctime"));
							messagedetails_title.setText(jsonObject
									.getString("title"));
							messagedetails_content.setText(jsonObject
									.getString("content"));

						} catch (JSONException e) {
							Log.i(TAG, "JSON解析失败");
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					// Network or HTTP failures are only logged, and the text views keep whatever
					// the layout gave them.
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "GET请求失败 -> " + error.toString());
					}
				});

		postRequest.setTag("volleyget");
		mRequestQueue.add(postRequest);

	}
}
