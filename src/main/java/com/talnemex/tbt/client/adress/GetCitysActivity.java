/*
 * Lists the cities from the server and hands the picked one back to the caller. onCreate binds an
 * empty list, then getCityList posts with no parameters and, on a 200 reply, parses the data into
 * GetCitysBean items and rebinds the list view. Tapping a row writes that city's id and name into
 * AddressContainer, sets RESULT_OK and finishes. The back text and back image finish without
 * setting a result, so the caller gets RESULT_CANCELED and leaves its city unchanged.
 */
package com.talnemex.tbt.client.adress;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adapter.accessaddress.GetCitysAdapter;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.bean.accessaddress.GetCitysBean;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.util.AddressContainer;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class GetCitysActivity extends Activity implements AdapterView.OnItemClickListener {
	LinearLayout backimage;
	List<GetCitysBean> list = new ArrayList<GetCitysBean>();
	GetCitysAdapter adapter;
	ListView listview;
	Button button;
	TextView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_citys);
		MyApp.getapp().addActivity(this);
		listview = (ListView) findViewById(R.id.select_citys_listview);
		listview.setOnItemClickListener(this);
		backimage = (LinearLayout) findViewById(R.id.backimage);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The reply arrives later through the callback, which replaces both list and adapter.
		getCityList();
		adapter = new GetCitysAdapter(GetCitysActivity.this,list);
		listview.setAdapter(adapter);
	}
	
	/**
	 * 获取城市列表
	 */
	private void getCityList() {
		AsyncHttpTask task = new AsyncHttpTask(this);
		// The params are left empty, so the request asks for the whole city list.
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		MLog.d("http://www.service.example/mobile/api/open");
		task.asyncHttpPostTask(UrlConstant.getAdressCity, params,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(int code, String msg, Object data) {
						System.out.println("http://www.service.example/mobile/api/open/getCities.htm");
						if (code == 200) { 
							// Gson maps each JSON object onto city_id and city_name, and list is
							// reassigned to the new result.
							list = GsonUtil.getGson().fromJson(data.toString(),new TypeToken<List<GetCitysBean>>(){}.getType());
							adapter = new GetCitysAdapter(GetCitysActivity.this,list);
							listview.setAdapter(adapter);
						}else{
							Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
						}
					}
			});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		getCityList();
		// The position indexes list, the same list the current adapter was built from.
		AddressContainer.getadress().setCity_id(list.get(position).city_id);
		AddressContainer.getadress().setCity_name(list.get(position).city_name);
		// RESULT_OK is the signal GetAdressActivity checks before it reads the city from
		// AddressContainer.
		setResult(RESULT_OK);
		finish();
	}
}
