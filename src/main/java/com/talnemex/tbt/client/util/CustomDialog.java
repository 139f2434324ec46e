/*
 * Builds a titled message dialog from custom_dialog with up to two buttons. The Builder only
 * stores values. Each create() makes a new CustomDialog with CustomDialogStyle, fills its views
 * and wires each button to its listener, so one builder can be set once and used again.
 */
package com.talnemex.tbt.client.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnemex.tbt.client.R;

/**
 * 提示对话框：标题、内容和最多两个按钮（确定/取消）。
 * 按钮只回调调用者的监听器（which 为 BUTTON_POSITIVE / BUTTON_NEGATIVE），
 * 对话框不会自己关闭，由监听器调用 dialog.dismiss()。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		/**
		 * Defaults to true; false keeps the dialog open on the back key and on taps outside it.
		 */
		private boolean cancelable = true;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Final so the click handlers below can pass this same dialog to the caller's
			// listener.
			final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialogStyle);
			// The content view must be set before the findViewById calls below, which find the
			// title, message and buttons inside it.
			dialog.setContentView(R.layout.custom_dialog);
			dialog.setCancelable(cancelable);
			((TextView) dialog.findViewById(R.id.custom_dialog_title)).setText(title);
			((TextView) dialog.findViewById(R.id.custom_dialog_message)).setText(message);

			// 没有设置文字的按钮不显示（例如强制升级时没有“取消”）
			Button positiveButton = (Button) dialog.findViewById(R.id.custom_dialog_positive);
			// A button that has text must also have a listener, because its click calls the
			// listener with no null check.
			if (positiveButtonText != null) {
				positiveButton.setText(positiveButtonText);
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			} else {
				// GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
				positiveButton.setVisibility(View.GONE);
			}
			Button negativeButton = (Button) dialog.findViewById(R.id.custom_dialog_negative);
			if (negativeButtonText != null) {
				negativeButton.setText(negativeButtonText);
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						negativeButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});
			} else {
				negativeButton.setVisibility(View.GONE);
			}
			return dialog;
		}
	}
}
