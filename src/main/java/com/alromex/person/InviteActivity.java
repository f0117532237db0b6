/*
 * Shows how many friends the current vid has invited and the money earned, and shares an invite
 * link to QQ or WeChat. onCreate creates the Tencent client and starts two independent GETs.
 * getShare stores the link, title, picture URL and summary in fields and queues a 200x200 download
 * of the picture into bitmap; getInvite fills the two counters. The share entries read those
 * fields when tapped, so a tap before the responses arrive passes null values. The share panel
 * stays hidden until btn_invite is tapped.
 */
package com.alromex.person;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.example.yilvyou.wxapi.BaseUiListener;
import com.example.yilvyou.wxapi.WXLoginHelper;
import com.calvolia.alromex.BaseActivity;
import com.calvolia.alromex.MyApplication;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;
import com.alromex.Tool.MyDate;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends BaseActivity implements OnClickListener {

	private Button btn_invite;
	private RelativeLayout invite_back;
	private LinearLayout invite_linear;
	private TextView invite_num;
	private TextView invite_money;
	private LinearLayout invite_qq;
	private LinearLayout invite_weixin;
	private LinearLayout invite_pengyouquan;

	protected String TAG = "cityVolley";
	private Tencent mTencent;
	private final String APP_ID = "YOUR_QQ_APP_ID";
	private String otherurl;
	private String title;
	private String pic;
	private String summary;
	/**
	 * Set asynchronously by the image request in getShare and null until that request succeeds.
	 */
	Bitmap bitmap;
	private WXLoginHelper wxLoginHelper = new WXLoginHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invite);
		initView();
		initEvent();
		// Created once per activity; shareToQQ uses it with this activity as the host.
		mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
		getShare();
		getInvite();
	}

	private void getInvite() {
		String url = "http://api.tourapp.example/index.php/Person/invite_friend?vid="
				+ MyDate.getMyVid();

		StringRequest postRequest = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);

							// Expects data to be a nested object holding num and money. A missing
							// key jumps to the catch, so money keeps its earlier text if num was
							// already set.
							JSONObject jsonu = jsonObject.getJSONObject("data");

							invite_num.setText(jsonu.getString("num"));
							invite_money.setText(jsonu.getString("money"));

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		postRequest.setTag("volleyget");
		mRequestQueue.add(postRequest);

	}

	private void initEvent() {

		btn_invite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				invite_linear.setVisibility(View.VISIBLE);

			}
		});
		invite_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// The three share entries all go to this activity's onClick, which tells them apart by
		// view id.
		invite_qq.setOnClickListener(this);
		invite_weixin.setOnClickListener(this);
		invite_pengyouquan.setOnClickListener(this);

	}

	private void initView() {

		btn_invite = (Button) findViewById(R.id.btn_invite);
		invite_back = (RelativeLayout) findViewById(R.id.invite_back);
		invite_linear = (LinearLayout) findViewById(R.id.invite_linear);
		invite_num = (TextView) findViewById(R.id.invite_num);
		invite_money = (TextView) findViewById(R.id.invite_money);
		invite_qq = (LinearLayout) findViewById(R.id.invite_qq);
		invite_weixin = (LinearLayout) findViewById(R.id.invite_weixin);
		invite_pengyouquan = (LinearLayout) findViewById(R.id.invite_pengyouquan);

	}

	private void shareToQQ() {

		// Uses the default QQ share type, built from title, summary, target URL and image URL, all
		// copied from the getShare response.
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, otherurl);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, pic);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "易旅游");
		mTencent.shareToQQ(this, params, new BaseUiListener());

	}

	private void getShare() {

		// Uses a vid field that is not declared in this class, whereas getInvite uses
		// MyDate.getMyVid().
		String url = "http://api.tourapp.example/index.php/Person/share?vid=" + vid;

		StringRequest postRequest = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i(TAG, "GET请求成功-->" + response);

						try {
							JSONObject o = new JSONObject(response);

							// All four keys are read at the top level. If one is missing, the
							// fields read before it are set, later ones keep their previous
							// values, and no image request is queued.
							otherurl = o.getString("link");
							title = o.getString("title");
							pic = o.getString("pic");
							summary = o.getString("summary");

							// preload the share thumbnail for the WeChat share
							ImageRequest imageRequest = new ImageRequest(pic,
									new Response.Listener<Bitmap>() {

										@Override
										public void onResponse(Bitmap _bitmap) {

											bitmap = _bitmap;

										}
									}, 200, 200, Config.RGB_565,
									new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {
										}
									});
							// Sent on the application-wide queue from MyApplication rather than
							// mRequestQueue, and without a tag.
							MyApplication.getHttpQueues().add(imageRequest);

						} catch (JSONException e) {
							Log.i(TAG, "JSON解析失败" + response);
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(InviteActivity.this, error.toString(),
								Toast.LENGTH_LONG).show();
						Log.i(TAG, "GET请求失败-->" + error.toString());
					}
				});
		postRequest.setTag("volleyget");
		mRequestQueue.add(postRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_weixin:

			// Both WeChat entries pass the same content and differ only in the first argument: 0
			// here and 1 for invite_pengyouquan.
			wxLoginHelper.share2weixin(0, context, summary, title, otherurl,
					bitmap);
			break;
		case R.id.invite_pengyouquan:

			wxLoginHelper.share2weixin(1, context, summary, title, otherurl,
					bitmap);
			break;

		case R.id.invite_qq:

			shareToQQ();
			break;

		default:
			break;
		}

	}
}
