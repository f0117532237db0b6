/*
 * Main screen with four bottom tabs. The parallel arrays give each tab its button, icon, label,
 * and normal and highlighted icons, all in the same index order, and fragments holds the page
 * created for each tab. Clicking a tab calls select, which hides the other pages, recolours the
 * bar, and then either adds the page once under the tag tab plus its index or shows the one
 * already added.
 */
package com.calvolia.alromex;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.alromex.R;
import com.alromex.find.FindFragment;
import com.alromex.home.HomeFragment;
import com.alromex.person.PersonFragment;
import com.alromex.talent.TalentFragment;

/**
 * 主界面：底部导航（首页、发现、达人、我的），各Fragment只添加一次，之后显示/隐藏
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
	private int[] tabIds = { R.id.homepage, R.id.found, R.id.talent, R.id.profit };
	private int[] iconIds = { R.id.icon_homepage, R.id.icon_found, R.id.icon_talent, R.id.icon_profit };
	private int[] textIds = { R.id.tv_homepage, R.id.tv_find, R.id.tv_talent, R.id.tv_profit };
	private int[] normal = { R.drawable.btn_shouye, R.drawable.btn_faxian, R.drawable.btn_daren, R.drawable.btn_wode };
	private int[] light = { R.drawable.btn_shouyelight, R.drawable.btn_faxianlight, R.drawable.btn_darenlight, R.drawable.btn_wodelight };
	private Fragment[] fragments = new Fragment[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < tabIds.length; i++) {
			findViewById(tabIds[i]).setOnClickListener(this);
			// After the activity is recreated, the fragment manager still holds pages added
			// earlier; looking them up by tag keeps select from adding a second copy.
			fragments[i] = fm.findFragmentByTag("tab" + i);
		}
		select(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabIds.length; i++) {
			if (v.getId() == tabIds[i]) {
				select(i);
			}
		}
	}

	// 切换到第index个标签
	private void select(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null && i != index) {
				ft.hide(fragments[i]);
			}
			((ImageView) findViewById(iconIds[i])).setImageResource(i == index ? light[i] : normal[i]);
			((TextView) findViewById(textIds[i])).setTextColor(i == index
					? getResources().getColor(R.color.theme_blbl) : Color.GRAY);
		}
		if (fragments[index] == null) {
			// Pages are created only on first selection, with indexes 0 to 3 mapping to home,
			// find, talent and person. For example, select(2) with only tab 0 added hides tab 0
			// and adds a TalentFragment tagged tab2.
			fragments[index] = index == 0 ? new HomeFragment() : index == 1 ? new FindFragment()
					: index == 2 ? new TalentFragment() : new PersonFragment();
			ft.add(R.id.id_content, fragments[index], "tab" + index);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
	}
}
