/*
 * Lets the user pick a city in one of three ways and returns RESULT_OK after saving it, or
 * RESULT_CANCELED from the back button. Names come from the allcity raw resource: the "热门" array
 * fills the hot grid, and each letter key adds that letter as a header row followed by its cities
 * in one flat list. The side bar jumps to a letter by finding that header's index in the same
 * list. AMap network location runs alongside, and the located city becomes a clickable button once
 * a fix succeeds.
 */
package com.alromex.liveaddress;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.example.alromex.R;
import com.calvolia.alromex.BaseActivity;
import com.alromex.Tool.ClickFilter;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;
import com.alromex.adapter.LiveAddChooseAdapter;
import com.alromex.adapter.LiveAddChooseHotAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * City picker. It offers the located city, a hot-city grid and an A–Z list with a letter side bar.
 * The choice is stored in MyDate and in the "city" preferences.
 */
public class AddChooseCityActivity extends BaseActivity implements AMapLocationListener,View.OnClickListener {

	private ListView listview;
    private AddChooseSlideBar mslideBar;
    private Button btn_city;
    private TextView Tv_title,float_letter;
    private ImageButton IBtn_back;
    LocationManagerProxy mLocationManagerProxy;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Flat list of header letters and city names, for example ["A", a1, a2, "B", b1];
     * single-character entries are the headers.
     */
    private List<String> mlist=new ArrayList<String>();
	private List<String> remenlist=new ArrayList<String>();

    /**
     * getjson reads these keys in this order; once a key is missing, getJSONArray throws and every
     * later letter is skipped.
     */
    private String letters[] = new String[] { "A", "B", "C", "D", "E", "F","G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S","T","W", "X", "Y","Z"};
    private GridView gridview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city_choose);
		IBtn_back=(ImageButton) findViewById(R.id.city_back);
		IBtn_back.setOnClickListener(this);
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Results are delivered to onLocationChanged(AMapLocation) below.
		mLocationManagerProxy.requestLocationData(
				LocationProviderProxy.AMapNetwork, -1, 15, this);
        listview=(ListView) findViewById(R.id.listview);
        mslideBar=(AddChooseSlideBar) findViewById(R.id.slideBar);
        btn_city=(Button) findViewById(R.id.button_city);
        float_letter=(TextView) findViewById(R.id.float_letter);
        gridview=(GridView) findViewById(R.id.dw_gridview);
        // The lists are filled here, before either adapter is created.
        getjson();
        //右侧slideBar触摸事件
        mslideBar.setOnTouchLetterChangeListenner(new AddChooseSlideBar.OnTouchLetterChangeListenner() {
			
			@Override
			public void onTouchLetterChange(MotionEvent event, String letter) {
				float_letter.setText(letter);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					float_letter.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_MOVE:
					float_letter.setVisibility(View.VISIBLE);
					break;
				default:
					// Any action other than down or move, such as up or cancel, hides the letter
					// overlay after 100 ms.
					float_letter.postDelayed(new Runnable() {
						
						@Override
						public void run() {
								float_letter.setVisibility(View.GONE);					
						}
					}, 100);
					break;
				}
				// Finds the header row; with "A" followed by three cities, "B" is at index 4.
				int position = mlist.indexOf(letter);
        		//根据右侧提示定位listview
                listview.setSelection(position);
			}
		});
        gridview.setAdapter(new LiveAddChooseHotAdapter(remenlist,getApplicationContext()));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A hot-city pick is stored in MyDate and under "city" in the "city" preferences
				// before the screen closes.
				MyDate.setCity(remenlist.get(position));
				setResult(RESULT_OK);
	        	sp=getSharedPreferences("city", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor1=sp.edit();
				editor1.putString("city", remenlist.get(position));
				editor1.commit();
				finish();				
			}
		});
        listview.setAdapter(new LiveAddChooseAdapter(mlist, getApplicationContext()));
        
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String itemstr = mlist.get(position);
				// 单个字母是分组标题，不可选择
				if(itemstr.length() > 1){
					MyDate.setCity(itemstr);
					setResult(RESULT_OK);
					sp=getSharedPreferences("city", Context.MODE_PRIVATE);
					editor=sp.edit();
					editor.putString("city", itemstr);
					editor.commit();
					finish();
				}
			}
		}); 
	}
	/**
	 * Reads the whole resource into a buffer sized by available() and parses it as UTF-8; on an
	 * error the trace is printed and the lists keep what was added so far.
	 */
	private void getjson() {
		try {
			InputStream is = this.getResources().openRawResource(R.raw.allcity);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			String json = new String(buffer, "UTF-8");
			JSONObject jsonObject=new JSONObject(json);
			//城市列表
			JSONArray ReMenitemarray=jsonObject.getJSONArray("热门");
			for(int k=0;k<ReMenitemarray.length();k++){
				remenlist.add(ReMenitemarray.getJSONObject(k).getString("name"));
			}
			for(int i=0;i<letters.length;i++){							
				JSONArray itemarray=jsonObject.getJSONArray(letters[i]);
				mlist.add(letters[i]);
				for(int j=0;j<itemarray.length();j++){
					String name=itemarray.getJSONObject(j).getString("name");
					mlist.add(name);
				}				
            }
		} catch (IOException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();

		}
		
	}
	/**
	 * These four callbacks come from the plain location listener interface and do nothing here.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
	    // A fix counts as good only when the location is non-null and its error code is 0.
	    if (amapLocation != null
	            && amapLocation.getAMapException().getErrorCode() == 0) {
	        //获取位置信息
	        String city=amapLocation.getCity();
	        // The city lists name a city without its trailing 市, so it is dropped here.
	        if (city.endsWith("市")) {
	        	city = city.substring(0, city.length() - 1);
	        }
			ToastTool.showToast(getApplicationContext(), "您当前的城市定位为:"+city);
	        btn_city.setText(city);
	        // The button gets its click listener only here, so it does nothing before a successful
	        // fix.
	        btn_city.setOnClickListener(this);
	    } else {
	    	//定位失败
			ToastTool.showToast(getApplicationContext(), "定位失败");
	    }
	}
	@Override
	public void onClick(View v) {
		// Clicks that ClickFilter.isFastClick reports are ignored.
		if (!ClickFilter.isFastClick()) {
			switch (v.getId()) {
			case R.id.button_city:
				// The located city is saved the same way as a list or grid pick.
				MyDate.setCity(btn_city.getText().toString());
				setResult(RESULT_OK);
				getSharedPreferences("city", Context.MODE_PRIVATE).edit().putString("city", btn_city.getText().toString()).commit();
				finish();
				break;
			case R.id.city_back:
				setResult(RESULT_CANCELED);
				finish();
				break;
			default:
				break;
			}
		}		
	}
}
