/*
 * Runs one HTTP POST in the background through httpUtils, either form-encoded or multipart, and
 * passes the resulting code, message and data to a listener on the UI thread. The request
 * parameters and listener are stored in this object's fields, and the inner AsyncTask classes read
 * them from there, so each instance is meant for a single request. A response code of -201 logs
 * the cached user out before the listener is called, so the listener already sees the logged-out
 * state.
 */
package com.talnemex.tbt.client.http;

import android.content.Context;
import android.os.AsyncTask;

import com.talnemex.tbt.client.bean.MessageJson;
import com.talnemex.tbt.client.util.UserCache;

public class AsyncHttpTask {

	/**
	 * Set by asyncHttpPostTask so that a later post call on the same instance throws instead of
	 * replacing the fields that a running task reads.
	 */
	private boolean mHasRuned = false;
	private HttpNameValuePairParams mHttpParms;
	private HttpMultipartEntity mMultipartFileParms;
	private HttpGsonResponseListener mResponser;
	private Context mContext;

	public AsyncHttpTask(Context context) {
		this.mContext = context;
	}

	public interface HttpGsonResponseListener {

		public void onComplete(int code, String desc, Object data);

	}

	public void asyncHttpPostTask(String url,
			HttpNameValuePairParams _httpParms,
			HttpGsonResponseListener _response) {
		// Rejecting reuse keeps mHttpParms and mResponser stable while PostTask's background work
		// reads them.
		if (mHasRuned) {
			throw new RuntimeException("该Task已经执行了，不能执行第二次");
		}
		mHttpParms = _httpParms;
		mResponser = _response;
		mHasRuned = true;
		new PostTask().execute(url);
	}

	public void asyncHttpPostMultipartTask(String url,
			HttpMultipartEntity _httpParms, HttpGsonResponseListener _response) {
		if (mHasRuned) {
			throw new RuntimeException("该Task已经执行了，不能执行第二次");
		}
		mMultipartFileParms = _httpParms;
		mResponser = _response;
		new PostMiultiparTask().execute(url);
	}

	class PostTask extends AsyncTask<String, Void, MessageJson> {
		String url;

		@Override
		protected MessageJson doInBackground(String... params) {
			url = params[0];
			return httpUtils.postHttpTool(params[0], mHttpParms);
		}

		@Override
		protected void onPostExecute(MessageJson result) {
			super.onPostExecute(result);

			// -201: the session is no longer valid
			if (result.code == -201) {
				UserCache.getInstance(mContext).logout();
			}

			// The listener is optional; without one, the -201 logout is the only effect of the
			// response.
			if (mResponser != null) {
				mResponser.onComplete(result.code, result.msg, result.data);
			}

		}
	}

	class PostMiultiparTask extends AsyncTask<String, Void, MessageJson> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected MessageJson doInBackground(String... params) {
			return httpUtils.postHttpMiltipartTool(params[0],
					mMultipartFileParms);
		}

		@Override
		protected void onPostExecute(MessageJson result) {
			super.onPostExecute(result);
			// Same -201 handling as PostTask, so the logout always runs before the listener
			// receives the code.
			if (result.code == -201) {
				UserCache.getInstance(mContext).logout();
			}
			if (mResponser != null) {
				mResponser.onComplete(result.code, result.msg, result.data);
			}

		}

	}
}
