/*
 * Shows the signed-in user's combo and coupon purchase orders in a pull-to-refresh list, and lets
 * each order be cancelled or paid through WeChat. onCreate wires the views and the adapter, then
 * getComboRecords posts the session id, token and page to the server and replaces the adapter's
 * list with the returned "result" array, switching between emptyView and leirong. cancelCombo
 * reloads the list on success. payCombo stores the returned payment data in wxp, then sendPayReq
 * passes it to genPayReq, which registers the app id with msgApi and sends the request. onResume
 * resets adapter.clicks each time the screen returns.
 */
package com.talnemex.tbt.client.personactivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adapter.personcenter.PurchaseRecordsAdapter;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.AsyncHttpTask.HttpGsonResponseListener;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.vo.ComboOrderVo;
import com.talnemex.tbt.client.model.vo.WeiXinAppPayVo;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.util.UserSessionContainer;
import com.talnemex.tbt.customControl.ExpandListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买记录
 */
public class PurchaseRecords extends Activity implements OnItemClickListener {

	/**
	 * Both back views only call finish(); emptyView and leirong are always shown opposite each
	 * other, depending on whether the last load returned any rows.
	 */
	TextView back, emptyView;
	LinearLayout backimage, leirong;
	ExpandListView listView;
	private PullToRefreshScrollView mRefreshScrollView;
	PurchaseRecordsAdapter adapter;
	/**
	 * Starts as the empty list given to the adapter; each successful load assigns a new Gson-built
	 * list and hands it to the adapter through setList.
	 */
	List<ComboOrderVo> list = new ArrayList<ComboOrderVo>();
	// 页码
	int page = 1;
	/**
	 * Created in onCreate and used only by genPayReq, which registers the app id on it before
	 * sending each payment request.
	 */
	private IWXAPI msgApi;
	/**
	 * Set by payCombo's success callback immediately before sendPayReq reads it, so sendPayReq
	 * must run only after a successful payCombo response.
	 */
	private WeiXinAppPayVo wxp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_records);
		MyApp.getapp().addActivity(this);
		// The null app id means no id is bound here; genPayReq calls registerApp before every
		// send.
		msgApi = WXAPIFactory.createWXAPI(this, null);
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
		emptyView = (TextView) findViewById(R.id.bgbgbg);
		leirong = (LinearLayout) findViewById(R.id.leirong);
		listView = (ExpandListView) findViewById(R.id.purchase_records_listview);
		listView.setOnItemClickListener(this);
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.purchase_records_scrollview);
		// The adapter starts on this same list object; later loads replace the field with a new
		// list, so they must also call adapter.setList rather than rely on this reference.
		adapter = new PurchaseRecordsAdapter(PurchaseRecords.this, list);
		listView.setAdapter(adapter);
		initRefreshView();
		// The first load runs at once with page 1; pulling down later repeats the same request and
		// replaces the rows.
		getComboRecords();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting the adapter's click counter to 0 each time the screen comes back to the front
		// lets the rows respond to taps again.
		adapter.clicks = 0;
	}
	/**
	 * 初始化刷新控件
	 */
	private void initRefreshView() {
		// 只允许下拉刷新
		mRefreshScrollView.setMode(Mode.PULL_FROM_START);
		// 刷新时禁止滚动
		mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
		// 设置刷新事件监听器
		mRefreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Builds a date and time with abbreviated names for the "last refreshed" header
				// label.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 更新“上次更新时间”的label标签的文本
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新:" + label);
				// Reloads with the same page value, so a refresh replaces the shown rows rather
				// than adding to them.
				getComboRecords();
			}

			// 上拉加载不用做任何操作
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
	}
	/**
	 * 获取(套餐、优惠卷)购买记录
	 */
	private void getComboRecords() {
		// The non-cancelable dialog blocks input until onComplete dismisses it, which happens on
		// both the success path and the error path.
		final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
		progressDialog.setMessage("");
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		// Asks for one page of ten records, starting from the page field.
		params.add("page", page);
		params.add("pageSize", 10);
		MLog.d("http://service.example/mobile/api/open");
		task.asyncHttpPostTask(UrlConstant.getComboRecords, params,
				new HttpGsonResponseListener() {

					@Override
					public void onComplete(int code, String msg, Object data) {
						progressDialog.dismiss();
						// Runs after every response, including the first load that no pull
						// started, so the refresh header always collapses.
						mRefreshScrollView.onRefreshComplete();
						if (code == 200) {
							try {
								// Expects data to be a JSON object holding a "result" array. A
								// missing key or bad JSON throws JSONException, which is only
								// printed, so the previous rows and view visibility stay as they
								// were.
								JSONArray jArray = new JSONObject(data.toString()).getJSONArray("result");
								if (jArray.length() > 0) {
									// The anonymous TypeToken subclass keeps the
									// List<ComboOrderVo> element type at runtime, so Gson builds
									// ComboOrderVo objects and not plain maps.
									list = GsonUtil.getGson().fromJson(jArray.toString(), new TypeToken<List<ComboOrderVo>>() {
									}.getType());
									adapter.setList(list);
									adapter.notifyDataSetChanged();
									emptyView.setVisibility(View.GONE);
									leirong.setVisibility(View.VISIBLE);
								} else {
									// An empty result only hides the content; the adapter keeps
									// its previous list.
									emptyView.setVisibility(View.VISIBLE);
									leirong.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// Any code other than 200 shows the server's msg text as a toast.
							Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * 取消订单
	 * 
	 * @param combo_order_id
	 *            订单id
	 */
	public void cancelCombo(int combo_order_id) {
		// Posts the order id with the session credentials. A 200 response reloads the whole list
		// through getComboRecords, which shows its own dialog; any other code only shows a toast.
		final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
		progressDialog.setMessage("");
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("combo_order_id", combo_order_id);
		MLog.d("http://service.example/mobile/api/open");
		task.asyncHttpPostTask(UrlConstant.cancelCombo, params,
				new HttpGsonResponseListener() {

					@Override
					public void onComplete(int code, String msg, Object data) {
						progressDialog.dismiss();
						// Collapses the refresh header even though no pull started this request.
						mRefreshScrollView.onRefreshComplete();
						if (code == 200) {
							getComboRecords();
						} else {
							Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 支付
	 * 
	 * @param combo_order_id
	 *            订单id
	 */
	public void payCombo(int combo_order_id) {
		// On a 200 response, data is parsed into WeiXinAppPayVo and its order id is written to the
		// shared ReservationPrestore order through setCannelordid before the WeChat request goes
		// out.
		final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
		progressDialog.setMessage("");
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("combo_order_id", combo_order_id);
		MLog.d("http://service.example/mobile/api/open");
		task.asyncHttpPostTask(UrlConstant.payCombo, params,
				new HttpGsonResponseListener() {

					@Override
					public void onComplete(int code, String msg, Object data) {
						progressDialog.dismiss();
						mRefreshScrollView.onRefreshComplete();
						if (code == 200) {
							wxp = GsonUtil.getGson().fromJson(data.toString(), new TypeToken<WeiXinAppPayVo>() {
							}.getType());
							ReservationPrestore.getOrder().setCannelordid(wxp.getOrder_id());
							sendPayReq();
						} else {
							Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Copies wxp's fields into a local PayReq, then passes wxp on to genPayReq; the request that
	 * is sent is the one genPayReq builds.
	 */
	private void sendPayReq() {
		PayReq request = new PayReq();
		request.appId = wxp.getAppId();
		request.partnerId = wxp.getPartnerId();
		request.prepayId = wxp.getPrepayId();
		request.packageValue = wxp.getPackageValue();
		request.nonceStr = wxp.getNonceStr();
		request.timeStamp = wxp.getTimeStamp();
		request.sign = wxp.getSign();
		genPayReq(wxp);
	}

	/**
	 * Takes appId and packageValue as fixed strings and the partner, prepay, nonce, timestamp and
	 * signature fields from r. registerApp must come before sendReq so the SDK has the app id;
	 * both results are only logged and the method returns nothing either way.
	 */
	private void genPayReq(WeiXinAppPayVo r) {

		PayReq req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = r.partnerId;
		req.prepayId = r.prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = r.nonceStr;
		req.timeStamp = r.timeStamp;
		req.sign = r.sign;

		boolean b = msgApi.registerApp(req.appId);
		MLog.i("registerApp=" + b);
		b = msgApi.sendReq(req);
		MLog.i("sendReq=" + b);
	}
}
