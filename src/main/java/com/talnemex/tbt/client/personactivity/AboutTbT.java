/*
 * About screen that shows the installed version name and two entries: one opens the AboutTFanKui
 * feedback screen, the other runs a version check against the server. onCreate wires every click
 * target, and onClick dispatches by view id. The version checker is built on first use and then
 * reused.
 */
package com.talnemex.tbt.client.personactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.util.AppVersionChecker;
import com.talnemex.tbt.client.util.TimeContainer;

public class AboutTbT extends Activity implements View.OnClickListener {
	RelativeLayout about_rabbit_feedback;
	RelativeLayout about_rabbit_build_sanity_check;
	TextView currentVersion;
	LinearLayout backimage;
	TextView back;
	/**
	 * 版本更新
	 */
	private AppVersionChecker mVersionChecker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.aboutrabbit);
		MyApp.getapp().addActivity(this);
		about_rabbit_feedback = (RelativeLayout) findViewById(R.id.about_rabbit_feedback);
		about_rabbit_feedback.setOnClickListener(this);
		about_rabbit_build_sanity_check = (RelativeLayout) findViewById(R.id.about_rabbit_build_sanity_check);
		about_rabbit_build_sanity_check.setOnClickListener(this);
		currentVersion = (TextView) findViewById(R.id.cc);
		currentVersion.setText("当前版本：" + getCurrentName());
		backimage = (LinearLayout) findViewById(R.id.backimage);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AboutTbT.this.finish();
			}
		});
		backimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AboutTbT.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_rabbit_feedback:
			Intent intent = new Intent(AboutTbT.this, AboutTFanKui.class);
			startActivity(intent);

			break;
		case R.id.about_rabbit_build_sanity_check:

			// The shared flag is set before checkversion runs, so it is already 1 when
			// AppVersionChecker starts its request.
			TimeContainer.manualVersionCheck = 1;

			checkversion();

			break;

		}
	}

	// 获取版本号
	private String getCurrentName() {
		// "0.0" is the fallback when package info cannot be read; any exception is swallowed, so
		// the label is still filled in.
		String s = "0.0";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			s = pi.versionName;
		} catch (Exception e) {
		}
		return s;
	}

	private void checkversion() {
		// 版本更新
		if (mVersionChecker == null) {
			mVersionChecker = new AppVersionChecker(this);// 版本提示
		}
		mVersionChecker.getServerVersion();
	}
}
