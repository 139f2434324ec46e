/*
 * Shows one city's districts in a grid and lets the user pick a district or switch to another
 * city. onCreate reads the starting city from the "gcb" extra, then getDistrictList posts city_id
 * and, on a 200 reply, parses the data into AccessAddressBean items and rebinds the grid. Tapping
 * selectcitys opens GetCitysActivity for a result; on RESULT_OK the new city is read back from the
 * shared AddressContainer and the districts reload. Tapping a district stores city and district in
 * AddressContainer and starts MainActivity.
 */
package com.talnemex.tbt.client.adress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adapter.accessaddress.AccessAddressAdapter;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.bean.accessaddress.AccessAddressBean;
import com.talnemex.tbt.client.bean.accessaddress.GetCitysBean;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.project.MainActivity;
import com.talnemex.tbt.client.util.AddressContainer;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class GetAdressActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	GridView gridView;
	TextView selectcitys;
	TextView cityadress;
	Button accessaddress_back;
	/**
	 * Each successful reply replaces this list with a new object rather than filling it, and
	 * onItemClick reads districts from it.
	 */
	List<AccessAddressBean> list = new ArrayList<AccessAddressBean>();
	AccessAddressAdapter adapter;
	/**
	 * These defaults are always replaced in onCreate by the city carried in the "gcb" extra, and
	 * in onActivityResult by a city picked in GetCitysActivity.
	 */
	int city_id = 5;
	String city_name = "重庆市";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.access_address);
		MyApp.getapp().addActivity(this);
		gridView = (GridView) findViewById(R.id.gridview);
		selectcitys = (TextView) findViewById(R.id.selectcitys);
		cityadress = (TextView) findViewById(R.id.cityadress);
		gridView.setOnItemClickListener(this);
		selectcitys.setOnClickListener(this);
		accessaddress_back = (Button) findViewById(R.id.accessaddress_back);
		Intent intent = getIntent();
		// The caller must supply a Serializable GetCitysBean under the key "gcb"; only its id and
		// name are copied out.
		GetCitysBean gcb = (GetCitysBean) intent.getExtras().get("gcb");
		city_id = gcb.city_id;
		city_name = gcb.city_name;
		cityadress.setText(city_name);
		// The request is asynchronous, so the adapter bound just below wraps the still-empty list
		// until the reply callback rebinds it.
		getDistrictList();
		adapter = new AccessAddressAdapter(GetAdressActivity.this,list);
		gridView.setAdapter(adapter);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A city was picked in GetCitysActivity: show that city's districts.
		if (resultCode == RESULT_OK) {
			city_id = AddressContainer.getadress().getCity_id();
			city_name = AddressContainer.getadress().getCity_name();
			cityadress.setText(city_name);
			getDistrictList();
		}
	}
	/**
	 * 按城市获取区县列表
	 */
	private void getDistrictList() {
		// Each call sends the current city_id, and the reply replaces the list instead of
		// appending to it, so after a city switch only the new city's districts show.
		AsyncHttpTask task = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("city_id", city_id);
		MLog.d("http://www.service.example/mobile/api/open");
		task.asyncHttpPostTask(UrlConstant.getAdress, params,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(int code, String msg, Object data) {
						System.out.println("http://www.service.example/mobile/api/open/getCities.htm");
						if (code == 200) { 
							
							// The data is parsed by Gson as a JSON array whose objects map by
							// field name onto district_id and district_name.
							list = GsonUtil.getGson().fromJson(data.toString(),new TypeToken<List<AccessAddressBean>>(){}.getType());
							// A new adapter is needed because list now points to a new object,
							// while the old adapter still holds the previous list.
							adapter = new AccessAddressAdapter(getBaseContext(),list);
							gridView.setAdapter(adapter);
						}else{
							// On any code other than 200 the server message is shown and the grid
							// keeps its previous districts.
							Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
						}
					}
			});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// City and district are written together, so AddressContainer holds a matching set before
		// MainActivity starts.
		AddressContainer.getadress().setCity_id(city_id);
		AddressContainer.getadress().setCity_name(city_name);
		// The position indexes list directly, which holds only while the adapter is built from
		// this same list.
		AddressContainer.getadress().setDistrict_id(list.get(position).district_id);
		AddressContainer.getadress().setDistrict_name(list.get(position).district_name);
		Intent intent = new Intent(this,MainActivity.class);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectcitys:
			// The picked city is written to AddressContainer by GetCitysActivity, which answers
			// RESULT_OK when a city was picked.
			Intent intent = new Intent(this,GetCitysActivity.class);
			// Request code 0 is not checked in onActivityResult, which reacts to resultCode alone.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}
}
