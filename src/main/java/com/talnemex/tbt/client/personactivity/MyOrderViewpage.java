/*
 * Order list screen that holds two fragment pages in a ViewPager and keeps them in step with the
 * tab bar in TopFragment. A tab click moves the pager, and any page change, by swipe or by that
 * move, marks the matching tab, so both always show the same index. The back text, the back image
 * and the hardware back key all leave the same way: they open MainActivity on its personal page
 * and finish this activity.
 */
package com.talnemex.tbt.client.personactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.project.ButtomOnClick;
import com.talnemex.tbt.client.project.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：进行中(0)和已完成(1)两页，滑动或点顶部的TopFragment切换
 */
public class MyOrderViewpage extends FragmentActivity implements ButtomOnClick {

	ViewPager viewPager;
	/**
	 * Shared with the adapter; a page's position in this list is the index TopFragment uses for
	 * its tab.
	 */
	List<Fragment> list = new ArrayList<Fragment>();
	TopFragment topFragment;
	LinearLayout backimage;
	TextView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_viewpage);
		viewPager = (ViewPager) findViewById(R.id.myorder_viewpager);
		MyApp.getapp().addActivity(this);
		backimage = (LinearLayout) findViewById(R.id.backimage);
		back = (TextView) findViewById(R.id.back);

		// 返回到个人中心（MainActivity第3页）
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backToPersonCenter();
			}
		});
		backimage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backToPersonCenter();
			}
		});
		// TopFragment is declared in the layout, so it can only be found after setContentView has
		// inflated it.
		topFragment = (TopFragment) getSupportFragmentManager()
				.findFragmentById(R.id.myorder_top);
		topFragment.setOnBottomItemClickListener(this);
		// 添加当前要显示的2个Fragment页面
		MyOrderOngoing myOrderOngoing = new MyOrderOngoing();
		MyOrderComplete myOrderComplete = new MyOrderComplete();
		list.add(myOrderOngoing);
		list.add(myOrderComplete);
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), list));

		//当ViewPager中的页面改变时，顶部对应的按钮被选中
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				topFragment.setSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onBottomItemClick(View view, int position) {
		// Smoothly scrolls to the tab's page; the pager then calls onPageSelected, which marks the
		// tab, so no separate setSelected call is needed here.
		viewPager.setCurrentItem(position, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish, which would not open
		// MainActivity, never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToPersonCenter();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Opens MainActivity with TAB_NUM set to PAGE_MY, then finishes so this screen is not left
	 * beneath it.
	 */
	private void backToPersonCenter() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra(MainActivity.TAB_NUM, MainActivity.PAGE_MY);
		startActivity(intent);
		finish();
	}

	/**
	 * Serves the pages straight from the list it was given; getCount follows that list's size, two
	 * here.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

}
