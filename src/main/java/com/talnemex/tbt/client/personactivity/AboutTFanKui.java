/*
 * Feedback screen: the user types text, and the submit button posts it with the session user's
 * phone number. onCreate binds the views and listeners, onClick routes the submit button to
 * submitFeedback, and the HTTP callback chooses between showAlertDialog and a toast with the
 * server message. On success the dialog's confirm button closes the screen. The activity registers
 * itself with MyApp when it is created.
 */
package com.talnemex.tbt.client.personactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.util.CustomDialog;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.UserSessionContainer;

public class AboutTFanKui extends Activity implements View.OnClickListener{
	Button button;
	LinearLayout backimage;
	TextView back;
	/**
	 * 内容
	 */
	EditText content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fankui);
		MyApp.getapp().addActivity(this);
		
		button=(Button) findViewById(R.id.fankui_tijiao);
		content=(EditText) findViewById(R.id.fankui_content);
		
		backimage = (LinearLayout) findViewById(R.id.backimage);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AboutTFanKui.this.finish();
			}
		});
		backimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutTFanKui.this.finish();
			}
		});
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fankui_tijiao:
			submitFeedback();
			break;

		default:
			break;
		}
	}
	private void submitFeedback(){
		AsyncHttpTask task = new AsyncHttpTask(this);
		HttpNameValuePairParams params =new HttpNameValuePairParams();
		// The phone comes from the current user session, so a session must exist before a submit.
		// The content is sent as typed, even when it is empty.
		params.add("phone", UserSessionContainer.getUserSession().getPhone());
		
		params.add("content", content.getText().toString());
		
		MLog.d("http://www.service.example/mobile/api/access");
		task.asyncHttpPostTask(UrlConstant.submitFeedback,
				params, new AsyncHttpTask.HttpGsonResponseListener() {
					
					@Override
					public void onComplete(int code, String msg, Object data) {
						// Only code 200 counts as success. The call passes n = 0, so the dialog
						// has just the confirm button, and that button closes this screen.
						if (code==200) {
							
							showAlertDialog(0,"意见反馈成功！");
						} else {
							Toast.makeText(AboutTFanKui.this.getBaseContext(), msg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		
	}
	/**
	 * n selects the buttons: confirm is always added, cancel only for 1, 6 or 7. titl becomes the
	 * message under a fixed title.
	 */
	public void showAlertDialog(final int n, String titl) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示信息");
		builder.setMessage(titl);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// 确认按钮
				case DialogInterface.BUTTON_POSITIVE:
					// Confirm finishes the activity and then dismisses the dialog; cancel and
					// neutral only dismiss it.
					AboutTFanKui.this.finish();
					dialog.dismiss();
					break;
				// 取消按钮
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

		builder.setPositiveButton("确定", listener);
		if ((n == 1) || (n == 6) || (n == 7)) {
			builder.setNegativeButton("取消", listener);
		}

		builder.create().show();
	}

}
