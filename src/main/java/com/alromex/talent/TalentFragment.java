/*
 * Shows one recommended traveller's profile and a list of recommended itineraries, filled by two
 * GET requests queued on the inherited request queue once the activity is created. The profile
 * callback writes name, count and avatar into the views and stores up to three picture URLs in
 * imgs before showImages loads them. The itinerary callback turns each data element into a
 * TalentItem, collects them in fm1_list and binds a new adapter to the list view. initView must
 * run before either response arrives, and only the itinerary request's callbacks close the
 * inherited dialog.
 */
package com.alromex.talent;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.calvolia.alromex.BaseFragment;
import com.google.gson.Gson;
import com.alromex.DIYlass.CircleImageView;
import com.alromex.Tool.MyDate;
import com.alromex.adapter.TalentRecommendAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @解析服务器数据
 */
public class TalentFragment extends BaseFragment {

	private ScrollView sv;
	protected static final String TAG = "TalentFragment";
	private ListView listview_fm2;
	/*
	 * 第一个图片，第二个图片，第三个图片，头像，名字，数量
	 */
	private ImageView img1, img2, img3;
	private CircleImageView talent_icon;
	private TextView talent_name, talent_total;
	private TalentRecommendAdapter adapter;
	/**
	 * Holds up to three picture URLs; slots the latest response does not write keep their earlier
	 * value, null before any response.
	 */
	protected String[] imgs = new String[3];
	/**
	 * Reused across responses: cleared and refilled in the itinerary callback, then handed to the
	 * adapter.
	 */
	private List<TalentItem> fm1_list = new ArrayList<TalentItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root's layout parameters are not resolved against container.
		View view = inflater.inflate(R.layout.talent_fragment, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView reads views through getView(), which is set once onCreateView has returned, so
		// it must run before the requests whose callbacks write to those views.
		initView();

		getrecommendVolley();
		getrecommend2Volley();
		// initDialog runs after both requests are queued; the callbacks in
		// getrecommend2Volley rely on thisDialog being set by then.
		initDialog();
	}

	/**
	 * Volley框架请求达人推荐行程，返回数据，解析数据
	 */
	private void getrecommend2Volley() {
		final String url = "http://travel-api.example/index.php/Master/recommend_strategy";// 请求接口地址
		// 发送GET请求，请求json数据
		StringRequest request = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						Log.i(TAG, "GET请求成功" + result);
						try {
							// 实例化对象，并解析json数据
							JSONObject jsonobject = new JSONObject(result);
							JSONArray jsonArray = jsonobject
									.getJSONArray("data");

							Log.d("jsontest", "data解析成功！");
							/**
							 * 使用Gson解析json得到类对象
							 * */
							fm1_list.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject act = jsonArray.getJSONObject(i);
								// 使用gson解析每一个jsonobj
								Gson gson = new Gson();
								TalentItem data = gson.fromJson(
										act.toString(), TalentItem.class);

								fm1_list.add(data);
							}
							for (int i = 0; i < fm1_list.size(); i++) {
								Log.d(TAG,
										"fm1_list." + i + ":"
												+ fm1_list.get(i).icon);
							}
							// A fresh adapter is built on each response instead of updating the
							// previous one.
							adapter = new TalentRecommendAdapter(fm1_list,
									getActivity());
							listview_fm2.setAdapter(adapter);
							// The dialog is cancelled on success, on parse failure and on network
							// failure, so each of these outcomes closes it.
							thisDialog.cancel();
						} catch (JSONException e) {
							Log.i(TAG, "JSON解析失败");
							e.printStackTrace();
							thisDialog.cancel();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i(TAG, "GET请求失败 -> " + volleyError.toString());
						thisDialog.cancel();
					}
				});

		// Both requests in this fragment carry this tag, so cancelling by it stops both.
		request.setTag("volleyget");

		// 将请求添加到队列中
		mRequestQueue.add(request);

	}

	/**
	 * Volley框架请求服务器端达人信息，返回数据，解析数据
	 */
	private void getrecommendVolley() {
		final String url = "http://travel-api.example/index.php/Master/recommend_master?master_vid="
				+ MyDate.getMyVid();// 请求接口地址
		// 发送GET请求，请求json数据
		StringRequest request = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						Log.i(TAG, "GET请求成功" + result);
						try {
							// 实例化对象，并解析json数据
							JSONObject jsonobject = new JSONObject(result);
							JSONObject data_jsonobject = jsonobject
									.getJSONObject("data");

							Log.d("jsontest", "data解析成功！");
							talent_name
									.setText(data_jsonobject.getString("nickname"));
							talent_total
									.setText(data_jsonobject.getString("count"));
							imageLoader.displayImage(
									data_jsonobject.getString("icon"),
									talent_icon, options);
							JSONArray jsonArray = data_jsonobject
									.getJSONArray("img");
							// 只显示前3张图片
							for (int i = 0; i < jsonArray.length() && i < imgs.length; i++) {
								// 使用jsonarray获得每个对象
								JSONObject jsonObjectSon = (JSONObject) jsonArray
										.opt(i);

								imgs[i] = jsonObjectSon.getString("img");
							}
							showImages();
						} catch (JSONException e) {
							Log.i(TAG, "JSON解析失败");
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i(TAG, "GET请求失败 -> " + volleyError.toString());
					}
				});
		request.setTag("volleyget");

		// 将请求添加到队列中
		mRequestQueue.add(request);

	}

	/**
	 * 给3个imgageview添加背景图片资源
	 */
	protected void showImages() {
		// All three views are always requested, even when a slot was never filled.
		imageLoader.displayImage(imgs[0], img1, options);
		imageLoader.displayImage(imgs[1], img2, options);
		imageLoader.displayImage(imgs[2], img3, options);

	}

	/**
	 * 初始化控件，给控件添加内容
	 */
	private void initView() {
		sv = (ScrollView) getView().findViewById(R.id.mainView2);
		// Scrolls the container back to the top as the views are set up.
		sv.smoothScrollTo(0, 0);

		talent_name = (TextView) getView().findViewById(R.id.talent_nickname);
		talent_icon = (CircleImageView) getView()
				.findViewById(R.id.talent_icon);
		talent_total = (TextView) getView().findViewById(R.id.total);
		img1 = (ImageView) getView().findViewById(R.id.img1);
		img2 = (ImageView) getView().findViewById(R.id.img2);
		img3 = (ImageView) getView().findViewById(R.id.img3);

		listview_fm2 = (ListView) getView().findViewById(R.id.list_view2);

	}
}
