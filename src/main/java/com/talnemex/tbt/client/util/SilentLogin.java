/*
 * Logs in again in the background with the phone and code already held in the current user
 * session, showing a non-cancelable progress dialog while the POST runs. On a 200 response it
 * parses the body into a TbtPhoneUserSession and copies that user's money into the current
 * session.
 */
package com.talnemex.tbt.client.util;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.AsyncHttpTask.HttpGsonResponseListener;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.vo.session.TbtPhoneUserSession;

public class SilentLogin {

	/**
	 * Holds the session parsed from the last successful response; each 200 reply replaces it.
	 */
	static TbtPhoneUserSession mtbtUserSession;

	public static int loginWithSilence(final Activity mActivity) {
		final CustomProgressDialog customProgressDialog = new CustomProgressDialog(
				mActivity);
		customProgressDialog.setCancelable(false);
		customProgressDialog.show();
		AsyncHttpTask task = new AsyncHttpTask(mActivity);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("phone", UserSessionContainer.getUserSession().getUser());
		params.add("code", UserSessionContainer.getUserSession().getPassword());
		MLog.d("https://tbt.example/mobile/api/open");
		task.asyncHttpPostTask(UrlConstant.getautologin, params,
				new HttpGsonResponseListener() {

					@Override
					public void onComplete(int resultCode, String reason,
							Object result) {
						customProgressDialog.dismiss();
						if (resultCode == 200) {
							mtbtUserSession = GsonUtil.getGson().fromJson(
									result.toString(),
									new TypeToken<TbtPhoneUserSession>() {
									}.getType());
							MLog.e("有没有到这里面来啊===="+mtbtUserSession.getUser().getMoney());
							UserSessionContainer.getUserSession().setMoney(
									mtbtUserSession.getUser().getMoney());
						}

					}

				});
		// This is read right after the request is handed to asyncHttpPostTask. It reflects the new
		// balance only if the listener has already run; otherwise it is the money already in the
		// session.
		return UserSessionContainer.getUserSession().getMoney();
	}
}
