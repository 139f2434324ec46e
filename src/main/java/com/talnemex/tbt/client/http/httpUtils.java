/*
 * Sends blocking GET and POST requests and turns each reply into a MessageJson. Every call builds
 * its own HttpClient with 20-second connect and read timeouts and shuts it down in finally. Only
 * an HTTP 200 with a non-empty body is parsed, through fromString. Empty bodies, other statuses,
 * parse errors and I/O errors all become code -1 with a readable message, so callers such as
 * AsyncHttpTask always get a non-null result.
 */
package com.talnemex.tbt.client.http;

import com.talnemex.tbt.client.bean.MessageJson;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.StringUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *	发送请求,服务器返回信息的包装类
 *
 */
public class httpUtils {
	// 连接超时，毫秒
	private static final int CONNECTION_TIMEOUT = 20000;
	// Socket连接超时时间
	private static final int SO_TIMEOUT = 20000;   
	private static final int REQUEST_TIMEOUT = 20000;   
	/*
	 * 初始化http，设置相应的参数
	 * @return HttpClient
	 */
	private static HttpClient getHttpClient() {
		// Each call builds a new client, so no connections or cookies carry over between requests.
		int soTimeout = SO_TIMEOUT;
		int connectTimeout = CONNECTION_TIMEOUT;   
		HttpParams httpParameters = new BasicHttpParams();   
		HttpConnectionParams.setConnectionTimeout(httpParameters, connectTimeout);   
		HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);   
		DefaultHttpClient  httpclient= new DefaultHttpClient (httpParameters);
		return httpclient;
	}
	
	/**
	 * @param url           服务器url
	 * @param httpParms     Http参数
	 * @return              返回服务器的回应数据
	 */
	public static MessageJson postHttpTool(String url, HttpNameValuePairParams httpParms) {
		// This default is kept only if no branch below replaces it; every path either assigns a
		// new MessageJson or calls set on this one.
		MessageJson msg=new MessageJson();
		// 初始化http
		HttpClient httpClient = getHttpClient();
		HttpPost post = new HttpPost(url);
		try {
			// A null params object, or null pairs, sends the POST with no body.
			if (httpParms != null && httpParms.pairs != null) {
				UrlEncodedFormEntity  entity = new UrlEncodedFormEntity (httpParms.pairs, "utf-8");
				entity.setContentType("application/x-www-form-urlencoded");	
		
				post.setEntity(entity);
			}
			// 发送
			HttpResponse response = httpClient.execute(post);
			// Any status other than 200, for example 500, becomes code -1 with the numeric status
			// added to the message.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                //得到返回数据
			    String str = EntityUtils.toString(response.getEntity(), "utf-8");
			    if (StringUtil.isEmpty(str)) {
					msg = new MessageJson(-1,"无法返回数据，请检查网络连接", null);
				} else {
					MLog.d(str);
					msg = fromString(str);
				}
			} else {
				//失败
			    msg = new MessageJson(-1,"请检查服务器是否开启！code = "+response.getStatusLine().getStatusCode(), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// This catch comes first because JSONException is also an Exception; malformed or
			// incomplete JSON is reported separately from network failure.
			msg.set(-1, "数据转换出错！", null);
		} catch (Exception e) {
			e.printStackTrace();
			msg.set(-1, "网络错误", null);
		} finally {
			// Shutting down the per-call manager releases its connection on success and on every
			// error path.
			httpClient.getConnectionManager().shutdown();
		}
		
		return msg;
	}
	
	/**
	 * Same flow as postHttpTool without a body. The failure message here does not include the
	 * status code.
	 */
	public static MessageJson getHttpTool(String url) {
	    MessageJson msg = new MessageJson();
		HttpClient httpClient = getHttpClient();
		// 初始化http
		HttpGet get = new HttpGet(url);
		try {
			// 发送
			HttpResponse response = httpClient.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String str = EntityUtils.toString(response.getEntity(), "utf-8");
				if (StringUtil.isEmpty(str)) {
					msg = new MessageJson(-1,"无法返回数据，请检查网络连接", null);
				} else {
					msg = fromString(str);
				}
			} else {
				//失败
				msg = new MessageJson(-1,"请检查服务器是否开启！", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msg.set(-1, "数据转换出错！", null);
		} catch (Exception e) {
			e.printStackTrace();
			msg.set(-1, "网络错误", null);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return msg;
	}
	
	// 上传文件
	public static MessageJson postHttpMiltipartTool(String url,
			HttpMultipartEntity httpParms) {
		
		MessageJson msg=new MessageJson();
		// 初始化http
		HttpClient httpClient = getHttpClient();

		// Only the multipart path forces HTTP/1.1 on the client.
		httpClient.getParams().setParameter(
				CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpPost post = new HttpPost(url);

		try {
			// The MultipartEntity is passed through unchanged, so its part boundary and content
			// type come from the entity itself.
			if (httpParms != null && httpParms.pairs != null) {
				//图片集合
				post.setEntity(httpParms.pairs);
			}

			// 执行
			HttpResponse response = httpClient.execute(post);

			// 成功
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String str = EntityUtils.toString(response.getEntity(), "utf-8");
				if (StringUtil.isEmpty(str)) {
					msg.set(-1, "无法返回数据，请检查网络连接", null);
				} else {
					MLog.e("Str>>>" + str);
					msg = fromString(str);
				}

			} else {
				msg.set(-1, "请检查服务器是否开启！", null);
			}
		} catch (JSONException e) {

			e.printStackTrace();
			msg.set(-1, "数据转换出错！", null);
		} catch (Exception e) {
			e.printStackTrace();
			msg.set(-1, "网络错误", null);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return msg;
	}
	
	
	/**
	 * Reads the reply envelope. Both "code" and "msg" must be present, and "code" must be an int,
	 * or a JSONException is thrown and the caller reports a conversion error. "data" can be any
	 * JSON value; for example {"code":0,"msg":"ok","data":[]} gives code 0 and a JSONArray as
	 * data.
	 */
	public static MessageJson fromString(String s) throws JSONException {
		JSONObject json = new JSONObject(s);
		MessageJson msg = new MessageJson();
		msg.code = json.getInt("code");
		msg.data = json.get("data");
		msg.msg = json.getString("msg");
		MLog.i("respone  data = "+msg.getData());
		return msg;
	}
}
