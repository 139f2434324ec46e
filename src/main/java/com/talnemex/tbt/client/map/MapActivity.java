/*
 * Lets the user type an address and save it. The save button posts the typed text to the
 * createAddress endpoint, together with the user id, the token and the latitude and longitude
 * already held in the session. On a 200 reply it opens the address list and closes itself. Any
 * other code shows the server's message as a short toast and leaves the form open.
 */
package com.talnemex.tbt.client.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.personactivity.PersonCenterMyAdress;
import com.talnemex.tbt.client.util.UserSessionContainer;

/**
 * 新增地址：填写的地址和当前定位一起提交，成功后回到地址列表。
 * 地图的绘制属于地图渲染，这里不做。
 */
public class MapActivity extends Activity {
	LinearLayout backimage;
	TextView back;
	EditText address;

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
		address = (EditText) findViewById(R.id.map_address);
		findViewById(R.id.map_save).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createAddress();
			}
		});
	}

	/**
	 * 创建地址
	 */
	private void createAddress() {
		AsyncHttpTask task = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		// Every value here is read from the current session, so a user session must already exist
		// before save is pressed.
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		// The text is sent exactly as typed, with no local validation.
		params.add("address", address.getText().toString());
		params.add("lat", UserSessionContainer.getUserSession().getLat());
		params.add("lng", UserSessionContainer.getUserSession().getLng());
		task.asyncHttpPostTask(UrlConstant.createAddress, params,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(int code, String msg, Object data) {
						if (code == 200) {
							// Starts a fresh address list screen rather than returning a result,
							// then finishes so that back does not lead to this form again.
							startActivity(new Intent(MapActivity.this, PersonCenterMyAdress.class));
							finish();
						} else {
							Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
