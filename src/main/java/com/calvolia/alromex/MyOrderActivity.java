/*
 * Hosts three order tabs in a ViewPager, with an animated underline beneath the tab labels.
 * onCreate must call InitView, InitEvent, InitWidth, InitViewPager and getpage in that order.
 * InitWidth computes the underline x positions that InitViewPager and the page listener animate
 * between, and getpage can select a page only after the adapter is set. Tab taps, throttled by
 * ClickFilter, and swipes both reach onPageSelected, which slides the underline from position_old
 * to the new tab and shows the edit button only on tabs 0 and 2. The edit button toggles status
 * and broadcasts it with action "MyOrderActivity".
 */
package com.calvolia.alromex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.alromex.R;
import com.alromex.Tool.ClickFilter;
import com.alromex.adapter.ViewPagerAdapter;
import com.alromex.person.ArriveFragment;
import com.alromex.person.CompleteFragment;
import com.alromex.person.NewPayFragment;

import java.util.ArrayList;

public class MyOrderActivity extends BaseFragmentActivity implements View.OnClickListener{

	 private ViewPager viewPager;  
	 private TextView Tv_tab_pay;
	 private TextView Tv_tab_arrive;
	 private TextView Tv_tab_complete;
	 private ImageView ivBottomLine;
	 private FragmentManager fragmentManager;
	 private Fragment payFragment;
	 private Fragment arriveFragment;
	 private Fragment completeFragment;
	 private ArrayList<Fragment> fragmentList;
	 /**
	  * Left margin that centres the underline within one tab; set in InitWidth.
	  */
	 private int offset=0;
	 /**
	  * Number of tabs. The screen width is divided by it to get each tab's width.
	  */
	 public static final int num=3; 
	 
	 private TextView Pay_item_edit;
	 private String page;
	 /**
	  * Edit mode flag shared by all tabs. The edit button toggles and broadcasts it, and switching
	  * pages does not reset it.
	  */
	 protected boolean status =false;
	 private RelativeLayout Pay_item_back;
	 TranslateAnimation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
        setContentView(R.layout.myorder);	
		InitView();
		InitEvent();
		InitWidth();
		InitViewPager();
		getpage();
	}
	//接收从不同页面过来的标签值
	private void getpage() {
		// Pages "1" and "4" both select the first tab, "2" the second and "3" the third. Any other
		// value leaves the current page unchanged.
		page = getIntent().getStringExtra("page");
		if (page.equals("1")) {
			viewPager.setCurrentItem(0);
		}
		if (page.equals("2")) {
			viewPager.setCurrentItem(1);
		}
		if (page.equals("3")) {
			viewPager.setCurrentItem(2); 
		}
		if (page.equals("4")) {
			viewPager.setCurrentItem(0); 
		}
	}
	/**
	 * 事件监听
	 */
	private void InitEvent() {
		Tv_tab_pay.setOnClickListener(this);  
        Tv_tab_arrive.setOnClickListener(this);  
        Tv_tab_complete.setOnClickListener(this);  
        
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());  
        //返回上一页
        Pay_item_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
        //编辑，广播给adapter并动态修改编辑字为完成
        Pay_item_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();  
				intent.setAction("MyOrderActivity");
				Bundle bundle = new Bundle();    
				if(status){
					status =false;
					bundle.putBoolean("status",status);
					Pay_item_edit.setText("编辑");
				}else{
					status = true;
					bundle.putBoolean("status",status);
					Pay_item_edit.setText("完成");
					
				}
				
				  intent.putExtras(bundle);
				  context.sendBroadcast(intent);
				  Log.d("tag", status+"");
			}
		});
	}

	/**
	 * 初始化所有控件
	 */
    private void InitView() {  
        Tv_tab_pay = (TextView) findViewById(R.id.tv_tab_pay);  
        Tv_tab_arrive = (TextView) findViewById(R.id.tv_tab_arrive);  
        Tv_tab_complete = (TextView) findViewById(R.id.tv_tab_complete);  
        viewPager = (ViewPager) findViewById(R.id.vPager1);
        // With three pages, a limit of 3 keeps every fragment alive off screen, so switching tabs
        // does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        Pay_item_edit = (TextView) findViewById(R.id.pay_item_edit);
        Pay_item_back = (RelativeLayout) findViewById(R.id.pay_item_back);
       

    }  
	 
    /**
     * 初始化底部滑动滚动条宽度
     */
    private void InitWidth() {
        ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line1);
        // Read from the layout params, so the layout must give the underline a fixed pixel width
        // for the offset math to hold.
        bottomLineWidth = ivBottomLine.getLayoutParams().width;


        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
          
        int  screenW = dm.widthPixels;
        // Example: on a 1080 px wide screen with a 120 px line, each tab is 1080 / 3 = 360 px and
        // offset = (360 - 120) / 2 = 120. The three positions are then 120, 480 and 840.
        offset = (screenW / num - bottomLineWidth) / 2;  
        
        int avg = screenW / num; 
        position_zero=offset; 
        position_one=offset + avg;
        position_two=offset + 2 * avg;
        // position_old records where the underline currently sits, so the next animation starts
        // from there.
        position_old = position_zero;
    }  
    
	 /**
	  * 底部滑动滚动条监听类
	  */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
			
				position_now = position_zero;
				// TranslateAnimation x values are deltas from the line's laid-out position, so the
				// stored absolute positions are used directly as start and end.
				animation = new TranslateAnimation(position_old, position_now, 
						 0, 0);  
				position_old = position_now;
				Pay_item_edit.setVisibility(View.VISIBLE);
				break;
			case 1:
				position_now = position_one;
				animation = new TranslateAnimation(position_old, position_now, 
						 0, 0);  
				Pay_item_edit.setVisibility(View.INVISIBLE);
				position_old = position_now;
				break;
			case 2:
				 position_now = position_two;
				 animation = new TranslateAnimation(position_old, position_now, 
						 0, 0);  
				position_old = position_now;		
				Pay_item_edit.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			// setFillAfter keeps the line at its end point once the 300 ms animation finishes;
			// without it the line would snap back.
			animation.setFillAfter(true);
			animation.setDuration(300);  	          
	        ivBottomLine.startAnimation(animation);
		}				          
	}
    
    int dpwidth,dpheight;
	private int position_zero,position_one,position_two,position_old;
	private int position_now;
	private int bottomLineWidth;

	@Override  
     public void onClick(View v) {
    	// Taps that ClickFilter reports as too fast are dropped entirely.
    	if (!ClickFilter.isFastClick()) { 	 
         switch (v.getId()) {  
         case R.id.tv_tab_pay:  
         	viewPager.setCurrentItem(0);  
         	// Visibility is set here as well as in onPageSelected. Tapping the tab that is already
         	// shown causes no page change, so only this line runs then.
         	Pay_item_edit.setVisibility(View.VISIBLE);
             break;  
         case R.id.tv_tab_arrive:  
         	viewPager.setCurrentItem(1);  
            Pay_item_edit.setVisibility(View.INVISIBLE);
         	break;  
         case R.id.tv_tab_complete:  
         	viewPager.setCurrentItem(2);
         	Pay_item_edit.setVisibility(View.VISIBLE);
         	break; 

         }    
     } 
     }
	
    /**
     * 初始化fragment
     */
	public void InitViewPager() {
		viewPager.setCurrentItem(3); 
		
		// position_zero and offset were made equal in InitWidth, so this moves the line zero
		// distance and leaves it resting under the first tab.
		animation = new TranslateAnimation(position_zero, offset, 
				 0, 0);  
		  animation.setFillAfter(true);
		  animation.setDuration(300);
		  ivBottomLine.startAnimation(animation);
		  
		  fragmentList = new ArrayList<Fragment>(); 
		  
		  payFragment = new NewPayFragment();  
          arriveFragment = new ArriveFragment();  
          completeFragment = new CompleteFragment();  
          
          fragmentList.add(payFragment);  
          fragmentList.add(arriveFragment);  
          fragmentList.add(completeFragment);    
          // The order of fragmentList fixes the page indexes used by getpage, onClick and
          // onPageSelected: 0 pay, 1 arrive, 2 complete.
          viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),  
                  fragmentList));  }  
}
