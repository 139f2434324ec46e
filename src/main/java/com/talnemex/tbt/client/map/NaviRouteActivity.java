/*
 * Reads two coordinate pairs from the launching intent and prints them as the user's position and
 * the shop's position. If either latitude extra is absent, it shows a failure line and hides the
 * second text view instead.
 */
package com.talnemex.tbt.client.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.apploction.MyApp;

/**
 * 路线：从我的位置(latitude/longitude)到门店(latitude2/longitude2)。
 * 画出路线和导航属于地图渲染，这里不做，只显示两点的坐标。
 */
public class NaviRouteActivity extends Activity {
	LinearLayout backimage;
	TextView back;
	TextView navi_start, navi_end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navi_route);
		MyApp.getapp().addActivity(this);
		backimage = (LinearLayout) findViewById(R.id.backimage);
		back = (TextView) findViewById(R.id.back);
		OnClickListener finishListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		};
		back.setOnClickListener(finishListener);
		backimage.setOnClickListener(finishListener);

		navi_start = (TextView) findViewById(R.id.navi_start);
		navi_end = (TextView) findViewById(R.id.navi_end);
		Intent intent = getIntent();
		// 没有定位或门店坐标时无法规划路线
		if (!intent.hasExtra("latitude") || !intent.hasExtra("latitude2")) {
			navi_start.setText("获取定位信息失败，无法规划路线");
			navi_end.setVisibility(View.GONE);
			// Returning here leaves the coordinate extras unread and the end text hidden.
			return;
		}
		// Longitudes are not checked above, so an absent one reads as the default 0 and prints as
		// 0.0.
		double latitude = intent.getDoubleExtra("latitude", 0);
		double longitude = intent.getDoubleExtra("longitude", 0);
		double latitude2 = intent.getDoubleExtra("latitude2", 0);
		double longitude2 = intent.getDoubleExtra("longitude2", 0);
		// Doubles concatenate in Java's default form; for example, 31.23 and 121.47 give
		// 我的位置：31.23，121.47.
		navi_start.setText("我的位置：" + latitude + "，" + longitude);
		navi_end.setText("门店位置：" + latitude2 + "，" + longitude2);
	}
}
