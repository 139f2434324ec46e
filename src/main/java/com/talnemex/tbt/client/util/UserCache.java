/*
 * Keeps one login state for the whole process: a single lazily created instance holds the session,
 * a login flag and two callback sets. login sets the loading flag, clears the session, stores the
 * credentials and posts them asynchronously. On code 200 the response is parsed into a
 * MobileUserSession with Gson and the login callbacks are notified; any other code shows the
 * message as a toast. refreshUserInfo reads the id and token of the current session, so a
 * successful login must come first. Callbacks live in HashSets, so adding the same instance twice
 * registers it once.
 */
package com.talnemex.tbt.client.util;

import android.content.Context;
import android.widget.Toast;

import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;

import java.util.HashSet;
import java.util.Set;

/**
 * 用户缓存
 */
public class UserCache {
	public static double latitude;
	public static double longitude;
	private static final boolean DEBUG = true;
	public Set<RefreshUserCallback> mRefreshCallbackSet = new HashSet<RefreshUserCallback>();
	public Set<LoginCompletedCallback> mLoginCallbackSet = new HashSet<LoginCompletedCallback>();

	private boolean mLoading;
	private String mLoginUserName;
	private String mLoginPassword;
	private static UserCache mCache;
	private Context mContext;
	public boolean mIsLogin;

	public MobileUserSession mUserSession;
	public static final String USER_BROADCAST_ACTION = "com.talnemex.chenzhuwang.UPDATE_USER";

	private UserCache(Context context) {
		mContext = context;
	}

	/**
	 * The context from the first call is kept for the life of the process; the context argument of
	 * later calls is ignored.
	 */
	public static UserCache getInstance(Context context) {
		if (mCache == null) {
			mCache = new UserCache(context);
		}
		return mCache;
	}

	public void addRefreshUserCallback(RefreshUserCallback callback) {
		mRefreshCallbackSet.add(callback);
	}

	public void addLoginCallback(LoginCompletedCallback callback) {
		mLoginCallbackSet.add(callback);
	}

	public boolean isLoading() {
		return mLoading;
	}

	/**
	 * A call made while a login is in flight is dropped, not queued. Of two quick calls, only the
	 * first reaches the server.
	 */
	public synchronized void login(String userName, String password) {
		if (!mLoading) {
			mLoading = true;
			mUserSession = null;
			mLoginUserName = userName;
			mLoginPassword = password;
			loginTask(userName, password);
		}

	}
	private void loginTask(final String phone,final String password){
		AsyncHttpTask mTask = new AsyncHttpTask(mContext);
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("phone",phone);
		httpParms.add("password",password);
		MLog.e("登录：url=https://www.booking-service.example/mobile/api/open");
		mTask.asyncHttpPostTask(UrlConstant.userLogin, httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(int code, String msg, Object data) {
						// Cleared before the code is checked, so a failed login still lets the
						// next login call through.
						mLoading = false;
						if (code == 200) {
							mIsLogin = true;
							mUserSession = GsonUtil.getGson().fromJson(data.toString(), MobileUserSession.class);
							for (LoginCompletedCallback lc : mLoginCallbackSet) {
								lc.afterLogin(msg, code);
							}
							// Refresh callbacks registered before this login are discarded here
							// without being called.
							mRefreshCallbackSet.clear();
						}else{
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	public void refreshUserInfo() {
		AsyncHttpTask task = new AsyncHttpTask(mContext);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		// mUserSession is dereferenced directly, so this needs a session that is already set.
		params.add("userId", mUserSession.getId());
		params.add("token", mUserSession.getToken());
		MLog.e("刷新用户：url=https://www.booking-service.example/mobile/api/open");
		task.asyncHttpPostTask(UrlConstant.refreshUserInfo, params,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(int code, String msg, Object data) {
						if (code == 200) {
							mUserSession = GsonUtil.getGson().fromJson(data.toString(), MobileUserSession.class);
							for (RefreshUserCallback uc : mRefreshCallbackSet) {
								uc.afterUpdate(msg, code);
							}
							// Clearing the set makes each refresh callback one-shot; it has to
							// register again for the next refresh.
							mRefreshCallbackSet.clear();
						}else{
							// Any non-200 response drops the current session.
							logout();
						}
					}
				});
	}

	public synchronized void logout() {
		mUserSession = null;
	}

	public interface LoginCompletedCallback {
		void afterLogin(String msg, int code);
	}

	public interface RefreshUserCallback {
		void afterUpdate(String msg, int code);
	}
}
