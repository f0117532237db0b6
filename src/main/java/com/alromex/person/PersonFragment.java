/*
 * Shows a profile header (nickname, mileage, avatar image) and a set of rows and buttons that each
 * open another screen. Profile data comes from a JSON string cached in shared preferences.
 * onActivityCreated fetches it over the network with Volley only when that cache is empty or
 * cannot be parsed, and each successful fetch overwrites the cache. Pull-to-refresh re-runs the
 * same fetch. initView must bind the views before initEvent wires their listeners, and both depend
 * on the view that onCreateView inflated.
 */
package com.alromex.person;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.calvolia.alromex.BaseFragment;
import com.calvolia.alromex.MyCollectionActivity;
import com.calvolia.alromex.MyOrderActivity;
import com.calvolia.alromex.MyWalletActivity;
import com.calvolia.alromex.PersonalDataActivity;
import com.calvolia.alromex.PersonalSettingsActivity;
import com.alromex.DIYlass.CircleImageView;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.UploadScrollView;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonFragment extends BaseFragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{

	private ImageButton Btn_xiaoxi;
	private RelativeLayout Dingdan;
	private RelativeLayout Wallet;
	private RelativeLayout Yiyouka;
	private RelativeLayout Dreamcoupons;
	private RelativeLayout Mycollection;
	private RelativeLayout Personal_data;
	private ImageButton Setting;
	private ImageButton Message;
	private CircleImageView Me;
	private TextView Name;
	private TextView distance;
	private RelativeLayout Invite;
	private RelativeLayout about_alromex;
	private RelativeLayout call;
	private LinearLayout LinearLayout_pay;
	private LinearLayout LinearLayout_complete;
	private LinearLayout LinearLayout_arrive;
	private SwipeRefreshLayout swipeRefreshLayout;
	private UploadScrollView sv;
	/**
	 * Private preferences file "persondata"; it holds the last successful profile response under
	 * the key "personlocaldata".
	 */
	SharedPreferences sp;
	/**
	 * Cached raw JSON response read at start-up; an empty string means nothing has been cached
	 * yet.
	 */
	String personlocaldata;
	
	private String TAG = "ProfitFragMent";

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent the inflated view is not attached here; the fragment manager adds the
		// returned view to its container itself.
		View view = inflater.inflate(R.layout.profit_fragment, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sp = getActivity().getSharedPreferences("persondata", Context.MODE_PRIVATE);
		personlocaldata = sp.getString("personlocaldata", "");
		initDialog();
		// Order matters: initView calls getView(), which is already set because onCreateView has
		// returned, and initEvent dereferences the fields that initView assigns.
		initView();
		initEvent();
		// On a cache hit the page is filled straight from the stored response and no request is
		// sent. A cached string that fails to parse, for example one with no "data" object, falls
		// back to a fresh fetch.
		if(!personlocaldata.equals("")){
			try {
				JSONObject json = new JSONObject(personlocaldata);
				JSONObject json2 = json.getJSONObject("data");
				distance.setText(json2.getString("mileage"));
				Name.setText(json2.getString("nickname"));
				// imageLoader and options are inherited; the avatar URL is taken from data.icon.
				imageLoader.displayImage(json2.getString("icon"), Me,
						options);
				thisDialog.cancel();
			} catch (JSONException e) {
				Log.i(TAG, "JSON解析失败");
				e.printStackTrace();
				getprofitVolley();
			}
		}else{
			getprofitVolley();
		}
		
	}

	/**
	 * Every clickable view routes to this fragment's onClick, which switches on the view id, so a
	 * view added here needs a matching case there.
	 */
	private void initEvent() {
		swipeRefreshLayout.setOnRefreshListener(this);
		Message.setOnClickListener(this);
		Setting.setOnClickListener(this);
		Mycollection.setOnClickListener(this);
		Personal_data.setOnClickListener(this);
		Dingdan.setOnClickListener(this);
		Me.setOnClickListener(this);
		Wallet.setOnClickListener(this);
		Yiyouka.setOnClickListener(this);
		Dreamcoupons.setOnClickListener(this);
		Invite.setOnClickListener(this);
		LinearLayout_pay.setOnClickListener(this);
		about_alromex.setOnClickListener(this);
		LinearLayout_arrive.setOnClickListener(this);
		LinearLayout_complete.setOnClickListener(this);
		call.setOnClickListener(this);
	}
	/**
	 * Builds the profile GET with MyDate.getMyVid() as the vid query parameter and queues it on
	 * the inherited request queue under the tag "volleyget". Volley delivers both callbacks on the
	 * main thread, so they can touch views directly.
	 */
	private void getprofitVolley() {
		String url = "http://api.tourapp.example/index.php/Person/index?vid="+MyDate.getMyVid();
		StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "GET请求成功" + response);
						try {
							JSONObject json = new JSONObject(response);
							// The response is cached only after its "data" object is found, so a
							// reply without one never replaces the previous cache. Fields are read
							// after the commit, so a reply that has data but lacks nickname,
							// mileage or icon is still cached and then throws.
							JSONObject json2 = json.getJSONObject("data");
							Log.d("jsontest", "data解析成功！");
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("personlocaldata", response);
							// commit() writes synchronously; the next onActivityCreated reads this
							// string and skips the request.
							editor.commit();
							Name.setText(json2.getString("nickname"));
							distance.setText(json2.getString("mileage"));
							imageLoader.displayImage(json2.getString("icon"), Me,
									options);
							thisDialog.cancel();
							
							
						} catch (JSONException e) {
							Log.i(TAG, "JSON解析失败");
							e.printStackTrace();
							// The dialog is cancelled on a parse failure too, so it is dismissed
							// whichever way the response turns out.
							thisDialog.cancel();
						}

					}
				},
				 new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i(TAG, "GET请求失败 -> " + volleyError.toString());
						// Stops the refresh spinner in case this fetch was started by a
						// pull-to-refresh.
						swipeRefreshLayout.setRefreshing(false);
						thisDialog.cancel();
					}
				});

		stringRequest.setTag("volleyget");
		mRequestQueue.add(stringRequest);

	}

	private void initView() {
		sv = (UploadScrollView) getView().findViewById(R.id.personmainView);
		 // Scrolls the container back to its top each time the view is set up.
		 sv.smoothScrollTo(0, 0);// 滚动到scrollview的正上方
		Me = (CircleImageView) getView().findViewById(R.id.logo_me);
		distance = (TextView) getView().findViewById(R.id.distance);
		Name = (TextView) getView().findViewById(R.id.name);
		Dingdan = (RelativeLayout) getView().findViewById(R.id.dingdan);
		Wallet = (RelativeLayout) getView().findViewById(R.id.wallet);
		Yiyouka = (RelativeLayout) getView().findViewById(R.id.yiyouka);
		Dreamcoupons = (RelativeLayout) getView().findViewById(R.id.dreamcoupons);
		Mycollection = (RelativeLayout) getView().findViewById(R.id.mycollection);
		Personal_data = (RelativeLayout) getView().findViewById(R.id.personal_data);
		Setting = (ImageButton) getView().findViewById(R.id.setting);
		Message = (ImageButton) getView().findViewById(R.id.message);
		Invite = (RelativeLayout) getView().findViewById(R.id.Invite);
		call = (RelativeLayout) getView().findViewById(R.id.call);
		LinearLayout_pay = (LinearLayout) getView().findViewById(R.id.LinearLayout_pay);
		about_alromex = (RelativeLayout) getView().findViewById(R.id.about_alromex);
		LinearLayout_arrive = (LinearLayout) getView().findViewById(R.id.LinearLayout_arrive);
		LinearLayout_complete = (LinearLayout) getView().findViewById(R.id.LinearLayout_complete);
		// Looked up through the hosting activity rather than this fragment's view, so the
		// activity's layout must contain this id.
		swipeRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeRefreshLayout_person);
		// setColorScheme takes color resource ids; all four spinner colors are the same theme
		// color.
		swipeRefreshLayout.setColorScheme(R.color.theme_blbl,R.color.theme_blbl,R.color.theme_blbl,R.color.theme_blbl);
	}
	@Override
	public void onRefresh() {
		
		refresh();
		
	}
	/**
	 * getprofitVolley only queues the request and returns, so the spinner is hidden before the
	 * response comes back.
	 */
	private void refresh() {
		getprofitVolley();
		swipeRefreshLayout.setRefreshing(false);//圈圈结束 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting:
			Intent intent = new Intent(getActivity(),PersonalSettingsActivity.class);
			startActivity(intent);
			break;
		case R.id.message:
			Intent intent2 = new Intent(getActivity(),MessageListActivity.class);
			startActivity(intent2);
			break;
		case R.id.logo_me:
			Intent intent3 = new Intent(getActivity(),PersonalDataActivity.class);
			startActivity(intent3);
			break;
		case R.id.dingdan:
			Intent intent0 = new Intent(getActivity(),MyOrderActivity.class);
			intent0.putExtra("page", "4");
			startActivity(intent0);
			break;
		case R.id.LinearLayout_pay:
			Intent intent_pay = new Intent(getActivity(),MyOrderActivity.class);
			intent_pay.putExtra("page", "1");
			startActivity(intent_pay);
			break;
		case R.id.LinearLayout_arrive:
			Intent intent_arrive = new Intent(getActivity(),MyOrderActivity.class);
			intent_arrive.putExtra("page", "2");
			startActivity(intent_arrive);
			break;
		case R.id.LinearLayout_complete:
			Intent intent_complete = new Intent(getActivity(),MyOrderActivity.class);
			intent_complete.putExtra("page", "3");
			startActivity(intent_complete);
			break;
		case R.id.wallet:
			Intent intent5 = new Intent(getActivity(),MyWalletActivity.class);
			startActivity(intent5);
			break;
		case R.id.dreamcoupons:
			Intent intent6 = new Intent(getActivity(),DreamCouponsActivity.class);
			startActivity(intent6);
			break;
		case R.id.yiyouka:
			Intent intent7 = new Intent(getActivity(),YiYouKaActivity.class);
			startActivity(intent7);
			break;
		case R.id.personal_data:
			Intent intent9 = new Intent(getActivity(),PersonalDataActivity.class);
			startActivity(intent9);
			break;
		case R.id.mycollection:
			Intent intent8 = new Intent(getActivity(),MyCollectionActivity.class);
			startActivity(intent8);
			break;
		case R.id.Invite:
			Intent intent10 = new Intent(getActivity(),InviteActivity.class);
			startActivity(intent10);
			break;
		case R.id.about_alromex:
			Intent intent11 = new Intent(getActivity(),AboutActivity.class);
			startActivity(intent11);
			break;
		case R.id.call:
			// ACTION_CALL places the call directly instead of only opening the dialer. It needs
			// the CALL_PHONE permission, and if that is not granted startActivity throws a
			// SecurityException.
			String number = "0000-00000000";
			Intent intent12=new Intent();
		    intent12.setAction(Intent.ACTION_CALL);
		    intent12.setData(Uri.parse("tel:"+number));
		    startActivity(intent12);
			break;
		default:
			break;
		}
		
	}
	
}
