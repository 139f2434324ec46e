/*
 * Lets the user file a complaint about an order. onCreate registers the activity with the app's
 * activity list and reads an OrderVo from the "b" extra. It sends commit-button clicks to this
 * class's onClick, which calls addComplaint. addComplaint posts the session user id, token, client
 * type, the order id and the typed text. On status 200 it opens a dialog whose confirm button
 * closes this screen; on any other status it toasts the server message.
 */
package com.talnemex.tbt.client.personactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpStatus;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.AsyncHttpTask.HttpGsonResponseListener;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.vo.OrderVo;
import com.talnemex.tbt.client.util.CustomDialog;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.UserSessionContainer;

public class MyOrderCancelOrComplaint extends Activity implements View.OnClickListener {
	TextView cancel;
	TextView leftline;
	TextView rightline;
	EditText content;
	LinearLayout backimage;
	TextView back;
	Button  button;
	TextView miaoshu;
	/**
	 * The order being complained about; addComplaint reads its id, so it must be set from the "b"
	 * extra before the commit button is pressed.
	 */
	OrderVo ov;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenter_myorder_cancelorcomplaint);
		MyApp.getapp().addActivity(this);
		miaoshu=(TextView) findViewById(R.id.miaoshu);
		button=(Button) findViewById(R.id.cancelorcomplaint_commit);
		content=(EditText) findViewById(R.id.personcenter_myorder_cancelorcomplaint_reason);
		backimage=(LinearLayout) findViewById(R.id.backimage);
		back=(TextView) findViewById(R.id.back);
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
		button.setOnClickListener(this);
		Intent intent = getIntent();
		// Callers must put the order under the key "b", and the value is cast to OrderVo.
		ov=(OrderVo) intent.getExtras().get("b");
	}
	//添加投诉
	
	private void addComplaint() {
		AsyncHttpTask asyncHttpTask = new AsyncHttpTask(this);
		 HttpNameValuePairParams paramsadd = new HttpNameValuePairParams();
		 paramsadd.add("user_id", UserSessionContainer.getUserSession().getId());          //用户ID
		 paramsadd.add("client_type", "android");                                 //客户端类型
		 paramsadd.add("token", UserSessionContainer.getUserSession().getToken());        //已经登录token
		 paramsadd.add("order_id", ov.getId());                                          //订单
		 // The text is sent exactly as typed, and nothing here checks its length or whether it is
		 // empty.
		 paramsadd.add("content", content.getText().toString());
		 MLog.d("http://www.service.example/mobile/api/access");
			asyncHttpTask.asyncHttpPostTask(UrlConstant.addComplaint,
				paramsadd,new HttpGsonResponseListener(){
				@Override
				public void onComplete(int status, String message, Object data) {
					if(status==HttpStatus.SC_OK){
						showAlertDialog(0, "投诉成功！");
					}else{
						Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
					}
				}
			});
		
	}
	

	@Override
	public void onClick(View v) {
		// Only the commit button uses this listener, so any other id matches no case and does
		// nothing.
		switch(v.getId()){
		case R.id.cancelorcomplaint_commit:
			addComplaint();
			break;
		}
		
	}
	/**
	 * Builds a dialog whose confirm button finishes the activity. A cancel button, which only
	 * closes the dialog, is added only when type is 1, 6 or 7. addComplaint passes 0, so after a
	 * complaint only the confirm button appears and pressing it leaves the screen.
	 */
	public void showAlertDialog(int type,final String message) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示信息");
		builder.setMessage(message);
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
					// Confirming ends the complaint screen as well as closing the dialog.
					finish();
  					dialog.dismiss();					
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				System.out.println("CCCCCCCCCCCC");
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				dialog.dismiss();
				break;
			}
		}
	};		
	builder.setPositiveButton("确定", clickListener);
	if(type==1||type==6||type==7){
		builder.setNegativeButton("取消", clickListener);
	}
	builder.create().show();
	}

}
