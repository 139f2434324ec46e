/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh list, and lets the user pick a
 * default, delete an address or go on to add a new one. Every request posts the session's user id
 * and token, with client type "android", through AsyncHttpTask and handles the reply in its
 * callback. The list field is shared with the adapter and reloaded after each load and deletion.
 * Tapping a row marks it in the adapter and sets it as the default on the server. The screen then
 * closes, or it first fetches preorder info so the chosen address is copied into the pending order
 * in ReservationPrestore.
 */
package com.talnemex.tbt.client.personactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adapter.personcenter.MyAdressAdapter;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.AsyncHttpTask.HttpGsonResponseListener;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.map.MapActivity;
import com.talnemex.tbt.client.model.TUserAddress;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.util.UserSessionContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterMyAdress extends Activity implements OnClickListener,OnItemClickListener{
	Button button;
	ListView listView;
	MyAdressAdapter adapter;
	/**
	 * Backing list for the adapter. A successful load replaces it with a new list, which is then
	 * handed to the adapter, so both always refer to the same object.
	 */
	List<TUserAddress> listBean = new ArrayList<>();
	String address;
	/**
	 * Value of the "n" intent extra, or 0 when the extra is absent.
	 */
	int typen;
	/**
	 * Address parsed from the most recent preorder-info reply.
	 */
	TUserAddress addressvo;
	LinearLayout backimage;
	TextView back;
	private PullToRefreshScrollView mRefreshScrollView;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_myadress);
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
		button = (Button)findViewById(R.id.add_new_adress);
		button.setOnClickListener(this);
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		typen=getIntent().getIntExtra("n", 0);
		listView = (ListView)findViewById(R.id.addresslistview);
		listView.setOnItemClickListener(this);
		// The adapter starts on the still-empty list and is filled once the first load returns.
		adapter = new MyAdressAdapter(this, listBean);
		listView.setAdapter(adapter);
		// Loads the list once on creation; pulling down reloads it through the same method.
		getUserAddressList();
		initRefreshView();
	}

	
	private void initRefreshView() {
		// Only pulling from the top is enabled, which is why onPullUpToRefresh is left empty.
		mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Stops the user from scrolling while a reload is in flight.
		mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
		mRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 更新时间
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Shows when the list was last pulled, formatted with date, time and
						// abbreviations.
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"上次刷新:" + label);
						getUserAddressList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}
				});
	}
	/*
	 * 获取用户地址列表
	 */
	private void getUserAddressList() {
		// The dialog cannot be cancelled, so the screen stays blocked until the callback dismisses
		// it.
		final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
		AsyncHttpTask httpTask = new AsyncHttpTask(this);
		HttpNameValuePairParams httpParams = new HttpNameValuePairParams();
		httpParams.add("user_id", UserSessionContainer.getUserSession().getId());
		httpParams.add("client_type", "android");
		httpParams.add("token", UserSessionContainer.getUserSession().getToken());
		MLog.d("http://www.service.example/mobile/api/access");
		httpTask.asyncHttpPostTask(UrlConstant.getuseraddress, httpParams, new HttpGsonResponseListener() {
			
			@Override
			public void onComplete(int statusCode, String errorMsg, Object responseBody) {
				// The dialog and the refresh indicator are both cleared before the status is
				// checked, so they also stop when the request fails.
				progressDialog.dismiss();
				mRefreshScrollView.onRefreshComplete();
				if(statusCode == 200)
				{
					try {
						// The reply body is expected to be a JSON array. If parsing fails, the
						// error is only printed and the previous list stays on screen.
						JSONArray jArray = new JSONArray(responseBody.toString());
						if(jArray.length()>0)
						{		
							// Gson builds a new list object, so it must be passed to the adapter
							// with setList before notifying.
							listBean = GsonUtil.getGson().fromJson(jArray.toString(), new TypeToken<List<TUserAddress>>(){}.getType());
							adapter.setList(listBean);
							adapter.notifyDataSetChanged();
						}else{
							// An empty array clears the list in place. Because listBean is the
							// same object the adapter holds, the notify then shows no rows.
							listBean.clear();
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					
					Toast.makeText(getBaseContext(), errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Deletes an address by id. On success it reloads the whole list from the server instead of
	 * removing the row locally.
	 */
	public void deleteAddress(int id)
	{

		AsyncHttpTask httpTask = new AsyncHttpTask(this);
		HttpNameValuePairParams httpParams = new HttpNameValuePairParams();
		//userId, clientType, token
		httpParams.add("user_id", UserSessionContainer.getUserSession().getId());
		httpParams.add("client_type", "android");	
		httpParams.add("address_id",id);	
		httpParams.add("token", UserSessionContainer.getUserSession().getToken());	
		MLog.d("http://www.service.example/mobile/api/access");
		httpTask.asyncHttpPostTask(UrlConstant.deleteAddress, httpParams, new HttpGsonResponseListener() {
			
			@Override
			public void onComplete(int statusCode, String errorMsg, Object responseBody) {
				if(statusCode == 200)
				{
					getUserAddressList();
				}else{
					
					Toast.makeText(getBaseContext(), errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	
		
	}
	
	/*
	 * 设置默认地址
	 */
	public void setDefaultAddress(int id)
	{
		AsyncHttpTask httpTask = new AsyncHttpTask(this);
		HttpNameValuePairParams httpParams = new HttpNameValuePairParams();
		//userId, clientType, token
		httpParams.add("user_id", UserSessionContainer.getUserSession().getId());
		httpParams.add("client_type", "android");	
		httpParams.add("address_id",id);	
		httpParams.add("token", UserSessionContainer.getUserSession().getToken());	
		MLog.d("http://www.service.example/mobile/api/access");
		httpTask.asyncHttpPostTask(UrlConstant.setDefaultAddress, httpParams, new HttpGsonResponseListener() {
			
			@Override
			public void onComplete(int statusCode, String errorMsg, Object responseBody) {
				if(statusCode == 200)
				{
					// A project id of -1 on the pending order means the screen simply closes. Any
					// other value leads to fetching preorder info first.
					if(ReservationPrestore.getOrder().getProjectId() == -1) {
						finish();
					} else {
						getPreorderInfo();
					}
				}else{
					Toast.makeText(PersonCenterMyAdress.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	
	}
	/**
	 * Sends the pending order's technician, project and service way. The "address" object in the
	 * reply is then written back into that same order.
	 */
	public void getPreorderInfo()
	{

		AsyncHttpTask httpTask = new AsyncHttpTask(this);
		HttpNameValuePairParams httpParams = new HttpNameValuePairParams();
		httpParams.add("client_type", "android");
		httpParams.add("token", UserSessionContainer.getUserSession().getToken());
		httpParams.add("user_id", UserSessionContainer.getUserSession().getId());
		httpParams.add("massager_id", ReservationPrestore.getOrder().getTechnicianId());
		httpParams.add("project_id", ReservationPrestore.getOrder().getProjectId());
		httpParams.add("service_way", ReservationPrestore.getOrder().getServiceWay());
		MLog.d("http://www.service.example/mobile/api/access");
		httpTask.asyncHttpPostTask(UrlConstant.getPreorderInfo, httpParams, new HttpGsonResponseListener() {
			
			@Override
			public void onComplete(int statusCode, String errorMsg, Object responseBody) {
				if (statusCode == 200) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(responseBody.toString());
					
					JSONObject obj=jsonObject.optJSONObject("address");
					// When the reply has no "address" object, nothing is updated and the screen
					// stays open.
					if(obj!=null){
					addressvo = GsonUtil.getGson().fromJson(obj.toString(), new TypeToken<TUserAddress>(){}.getType());
					// Only the id and the address text of the returned address are copied into the
					// order.
					ReservationPrestore.getOrder().setAddressId(addressvo.getId());
					ReservationPrestore.getOrder().setUserAddress(addressvo.getAddress());
					if(typen == 1){
						finish();	
					}else{
						finish();	
					}
					}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					
					Toast.makeText(getBaseContext(), errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.add_new_adress:
			// Caps saved addresses at five. With five rows loaded, tapping add shows a toast and
			// returns without opening the map.
			if(listBean.size()>=5)
			{
				Toast.makeText(getBaseContext(), "你的地址已经有五条了，请删除不用的地址再添加！", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this,MapActivity.class);
			startActivity(intent);
			// This screen closes after MapActivity starts, so it is not left underneath it.
			finish();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is marked in the adapter at once, before the server has confirmed the new
		// default.
		adapter.changeImageVisable(position);
		// The position indexes listBean, the same list the adapter is showing.
		setDefaultAddress(listBean.get(position).getId());
	}
}
