/*
 * Shows the records for one order in a list. onCreate reads the "orderid" extra, makes both back
 * views close the screen, attaches the adapter and then calls getExpertCureRecords. That method
 * posts the session user id, token, client type and order id. A progress dialog that cannot be
 * cancelled stays up until the reply arrives. On status 200 the JSON data is parsed into
 * TOrderStatusRecords and given to the adapter; any other status shows the server message in a
 * toast.
 */
package com.talnemex.tbt.client.personactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpStatus;

import com.google.gson.reflect.TypeToken;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adapter.personcenter.CourserecorAdapter;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.AsyncHttpTask.HttpGsonResponseListener;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.TOrderStatusRecords;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.UserSessionContainer;

import java.util.List;

public class CourseRecordActivity extends Activity{
	LinearLayout backimage;
	TextView back;
	ListView courserecor_listview;
	CourserecorAdapter adapter;
	/**
	 * Holds the last parsed server list; each successful reply replaces it as a whole rather than
	 * adding to it.
	 */
	List<TOrderStatusRecords> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.courserecor);
		backimage=(LinearLayout) findViewById(R.id.backimage);
		back=(TextView) findViewById(R.id.back);
		courserecor_listview=(ListView) findViewById(R.id.courserecor_listview);
		// 0 is the fallback when the caller put no "orderid" extra, and that 0 is still sent to
		// the server as order_id.
		int orderid=this.getIntent().getIntExtra("orderid", 0);
		backimage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CourseRecordActivity.this.finish();
			}
		});
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CourseRecordActivity.this.finish();
			}
		});
		// The adapter is attached before the request is made; the reply later swaps in its data
		// through setList.
		adapter=new CourserecorAdapter(CourseRecordActivity.this, list);
		courserecor_listview.setAdapter(adapter);
		getExpertCureRecords(orderid);
	}
	public void getExpertCureRecords(int orderid) {
		// The callback dismisses this dialog first, on success and failure alike, so any reply
		// releases the screen.
		final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
		progressDialog.setMessage("");
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask asyncHttpTask = new AsyncHttpTask(this);
		 HttpNameValuePairParams paramsadd = new HttpNameValuePairParams();
		 paramsadd.add("user_id", UserSessionContainer.getUserSession().getId());          //用户ID
		 paramsadd.add("client_type", "android");                                 //客户端类型
		 paramsadd.add("token", UserSessionContainer.getUserSession().getToken());        //已经登录token
		 paramsadd.add("order_id",orderid);                                          //订单
	    MLog.d("http://www.service.example/mobile/api/open");
		asyncHttpTask.asyncHttpPostTask(UrlConstant.getExpertCureRecords,
				paramsadd,new HttpGsonResponseListener(){
			@Override
			public void onComplete(int status, String message, Object data) {
				progressDialog.dismiss();
				if(status==HttpStatus.SC_OK){
					// The data is turned back into a JSON string and parsed with a TypeToken,
					// because the list's element type is erased at runtime.
					list=GsonUtil.getGson().fromJson(data.toString(), new TypeToken<List<TOrderStatusRecords>>(){}.getType());
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
