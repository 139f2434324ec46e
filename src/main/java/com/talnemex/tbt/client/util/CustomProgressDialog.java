/*
 * A loading dialog. The constructor sets its content view and finds the message view at once, so
 * setMessage works both before and after show().
 */
package com.talnemex.tbt.client.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.talnemex.tbt.client.R;

/**
 * 加载中对话框：一个转圈的 ProgressBar 和下面的提示文字。
 */
public class CustomProgressDialog extends Dialog {

	private TextView tvMessage;

	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialogStyle);
		setContentView(R.layout.custom_progress_dialog);
		tvMessage = (TextView) findViewById(R.id.custom_progress_message);
	}

	public void setMessage(String message) {
		tvMessage.setText(message);
	}
}
