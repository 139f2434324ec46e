/*
 * Shows the order completion layout and registers itself with the app's activity list; it does
 * nothing else.
 */
package com.talnemex.tbt.client.personactivity;

import android.app.Activity;
import android.os.Bundle;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.apploction.MyApp;

public class MyOrderComment extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenter_myorder_complete);
		MyApp.getapp().addActivity(this);
	}

}
