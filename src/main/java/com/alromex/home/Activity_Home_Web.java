/*
 * Shows a web page whose address arrives as the "link" extra, in a WebView under a fixed header
 * with a back button. onCreate binds the views, installs a WebViewClient that loads followed links
 * in the same view, then loads the link. The views must be bound before the other two steps,
 * because both use them.
 */
package com.alromex.home;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.example.alromex.R;
import com.calvolia.alromex.BaseActivity;

//首页及推荐活动/项目跳转
//本类是专门用于显示从首页及推荐活动/项目跳转过来的连接。
//这个页面上，有一个顶部的固定标头和一个固定的布局
//他只要显示这个连接网页的内容，然后，将连接网页的内容布局和我的本地布局集合起来
public class Activity_Home_Web extends BaseActivity{
	//顶部的固定标头中有一个按钮
	private RelativeLayout strategydetails_back;
	//webview控件
	private WebView wb;
	//续传过来的参数
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_web);
		
		initView();
		initEvent();
		initData();
	}

	private void initEvent() {
		//return true代表，点击页面上的连接不会跳转到外部或者跳转到内置浏览器，而是在本WebView内跳转
		wb.setWebViewClient(new WebViewClient() {  //自定义WebViewClient子类覆写shouldOverrideUrlLoading方法来控制页面内部跳转
			//重写url加载
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            //重新加载页面
	        	view.loadUrl(url);
	            // Returning true after calling loadUrl tells the WebView the load is already
	            // handled, so navigation stays inside this view.
	            return true;
	        }
	    });
		//返回一页
		strategydetails_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the whole screen; the WebView's back history is not consulted, so pages
				// visited inside it are not stepped back through.
				finish();
			}
		});
	}

	private void initData() {
		//访问地址
		Bundle bu=getIntent().getExtras();
		// Requires the starting intent to carry extras with a "link" string; the address is loaded
		// as given.
		url=bu.getString("link");
		wb.loadUrl(url);
	}

	private void initView() {
		//控件声明
		wb=(WebView) findViewById(R.id.home_web);
		strategydetails_back=(RelativeLayout) findViewById(R.id.strategydetails_back);
	}
}
