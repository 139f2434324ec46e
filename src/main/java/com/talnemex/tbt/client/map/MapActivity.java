package com.talnemex.tbt.client.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.apploction.MyApp;

/**
 * 新增地址（地图选点，待完成）
 */
public class MapActivity extends Activity {
	LinearLayout backimage;
	TextView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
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
	}
}
