/*
 * Wraps Android logging under the tag tbt and offers a shared prompt dialog built with
 * CustomDialog.
 */
package com.talnemex.tbt.client.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.talnemex.tbt.client.project.MainActivity;

public class MLog {
	public static void d(String msg) {
		Log.d("tbt",msg);
	}
	public static void i(String string){
		Log.i("tbt", string);
	}
	public static void e(String string) {
		Log.e("tbt",string);
	}
	/***
	 * 公有静态的 提示框  二次封装
	 * 确认 和取消两个按钮  
	 * @param type  什么类型的消息 
	 * @param title  消息内容
	 * @param activity  是在哪个类调用 
	 */
	public static void diaolog(final int type,String title,final Activity activity){
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage(title);
		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Type 1 means the login has expired: confirm sets the session's N to -1, marking
				// it logged out, and opens the home tab of MainActivity, while cancel only
				// dismisses. Other types show only the confirm button, which just dismisses.
				switch (which) {
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				case DialogInterface.BUTTON_POSITIVE:
					if(type==1){//登陆失效
						UserSessionContainer.getUsersession().setN(-1);
						Intent intent = new Intent(activity,MainActivity.class);
						intent.putExtra(MainActivity.TAB_NUM, MainActivity.PAGE_HOME);
						activity.startActivity(intent);
					}
					dialog.dismiss();
					break;
				}
			}
		};
		builder.setPositiveButton("确定", l);
		if(type==1){//登陆失效
			builder.setNegativeButton("取消", l);
		}
		builder.create().show();
		
	}
}
