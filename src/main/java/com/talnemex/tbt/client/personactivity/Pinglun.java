/*
 * Lets the user rate and comment on an order, then posts the review to the server. The submit
 * button sends the session's user id and token, the order id held in the session, the typed text
 * and the star rating. On success a dialog appears whose confirm button closes the screen. On
 * failure the server's message is shown as a toast.
 */
package com.talnemex.tbt.client.personactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.AsyncHttpTask.HttpGsonResponseListener;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.util.CustomDialog;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.UserSessionContainer;

public class Pinglun extends Activity implements OnClickListener {
	Button button;
	RatingBar room_ratingbar;
	EditText content;
	LinearLayout backimage;
	TextView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinglunxml);
		button = (Button) findViewById(R.id.fankui_tijiao);
		room_ratingbar = (RatingBar) findViewById(R.id.room_ratingbar);
		content = (EditText) findViewById(R.id.fankui_content);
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
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fankui_tijiao:
			// The order id is read from the user session rather than from the intent.
			publishComment(UserSessionContainer.getUsersession().getOrdid());
			break;
		}
	}

	/**
	 * 发布评论
	 */
	private void publishComment(int oid) {
		// The non-cancellable progress dialog keeps the screen blocked until the reply arrives,
		// and is dismissed whatever the outcome.
		final CustomProgressDialog progressDialog = new CustomProgressDialog(
				this);
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask httpTask = new AsyncHttpTask(this);
		HttpNameValuePairParams httpParams = new HttpNameValuePairParams();
		httpParams.add("user_id", UserSessionContainer
				.getUserSession().getId());
		httpParams.add("client_type", "android");
		httpParams.add("token", UserSessionContainer
				.getUserSession().getToken());
		httpParams.add("order_id", oid);
		// The text is sent exactly as typed, including when it is empty.
		httpParams.add("content", content.getText().toString());
		// The cast drops any fraction, so a rating of 3.5 is sent as 3.
		httpParams.add("stars", (int) room_ratingbar.getRating());
		MLog.d("http://www.service.example/mobile/api/open");
		httpTask.asyncHttpPostTask(UrlConstant.publishComment, httpParams,
				new HttpGsonResponseListener() {

					@Override
					public void onComplete(int statusCode, String errorMsg,
							Object responseBody) {
						progressDialog.dismiss();
						if (statusCode == 200) {
							// Type 0 is not in the cancel set, so the success dialog offers only
							// the confirm button.
							showAlertDialog(0, "评论成功！");
						} else {
							Toast.makeText(Pinglun.this, errorMsg,
									Toast.LENGTH_SHORT).show();
						}
					}

				});
	}

	
	/**
	 * 显示提示信息
	 */
	public void showAlertDialog(final int type, String title) {
		// Builds and shows a titled message dialog. The type only decides whether a cancel button
		// is added.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示信息");
		builder.setMessage(title);
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// The positive button finishes the activity, so confirming the success message
					// also leaves the review screen.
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

		// A cancel button is added only for types 1, 6 and 7. Every other type gets just the
		// confirm button.
		if (type == 1 || type == 6
				|| type == 7) {
			builder.setNegativeButton("取消", clickListener);
		}
		builder.create().show();
	}
}
