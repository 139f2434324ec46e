/*
 * Confirms a submitted reservation by showing the technician name taken from the shared
 * ReservationPrestore order. A button opens MyOrderViewpage, and both back views only finish.
 */
package com.talnemex.tbt.client.personactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.util.ReservationPrestore;

/**
 * 预约成功提交页
 */
public class SumbitSuccess extends Activity implements OnClickListener {
	TextView back, tvsumbitSuccessName;
	LinearLayout backimage;
	Button biknow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sumbit_success);
		MyApp.getapp().addActivity(this);
		backimage = (LinearLayout) findViewById(R.id.backimage);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		backimage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		tvsumbitSuccessName = (TextView) findViewById(R.id.sumbit_success_name);
		// A full-width closing parenthesis is added after the name; because strings are joined by
		// concatenation, a null name shows as "null）".
		tvsumbitSuccessName.setText(ReservationPrestore.getOrder().getTechnicianName() + "）");
		biknow = (Button) findViewById(R.id.i_know_submit);
		biknow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Starts MyOrderViewpage without finishing this screen, so pressing back there returns
		// here.
		Intent intent = new Intent(this, MyOrderViewpage.class);
		startActivity(intent);
	}
}
