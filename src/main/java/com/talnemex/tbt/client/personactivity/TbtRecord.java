/*
 * Shows the signed-in user's recharge records in a pull-to-refresh list and lets a record be
 * cancelled or paid through WeChat. getRechargeRecords posts the session id and token, and on a
 * non-empty result it replaces list, rebinds the adapter, swaps the empty placeholder for the
 * content view, and then asks queryUserRechargeSum for the total. cancelRecharge reloads the
 * records after a successful cancel. payRecharge fills wxp from the server reply and only then
 * calls sendPayReq, so the shared wxp field must be set before any payment request is built.
 */
package com.talnemex.tbt.client.personactivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adapter.personcenter.TbtRecordsAdapter;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.vo.UserPrepaidCardVo;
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

public class TbtRecord extends Activity implements AdapterView.OnItemClickListener{
	LinearLayout backimage;
	TextView back;
	TextView bgbgbg;
	LinearLayout leirong;
	ExpandListView listview;
	TbtRecordsAdapter adapter;
	/**
	 * Starts empty and is bound to the adapter in onCreate; each successful load replaces this
	 * reference, so the adapter must be handed the new list through setList.
	 */
	List<UserPrepaidCardVo> list = new ArrayList<UserPrepaidCardVo>();
	/**
	 * Written only by payRecharge's success callback and read by sendPayReq, so it stays null
	 * until a pay reply has been parsed.
	 */
	private WeiXinAppPayVo wxp;			//微信支付VO
	private IWXAPI msgApi; 				//微信应用接口

	private PullToRefreshScrollView mRefreshScrollView;				//下拉刷新控件
	int page = 1;
	TextView total_recharge;
	/**
	 * Holds the server's total as an integer; it is divided by 100.00 only when displayed.
	 */
	int rechargeSum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any payment so that genPayReq can register the app id and send through
		// it.
		msgApi = WXAPIFactory.createWXAPI(TbtRecord.this, null);
		setContentView(R.layout.tbt_record);
		MyApp.getapp().addActivity(TbtRecord.this);
		backimage = (LinearLayout) findViewById(R.id.backimage);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bgbgbg = (TextView) findViewById(R.id.bgbgbg);
		leirong = (LinearLayout) findViewById(R.id.leirong);
		listview = (ExpandListView) findViewById(R.id.tbtrecord_listview);
		listview.setOnItemClickListener(this);
		mRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.tbt_records_scrollview);
		total_recharge = (TextView) findViewById(R.id.total_recharge);

		// The adapter starts on the empty list, so nothing shows until the first response arrives.
		adapter = new TbtRecordsAdapter(TbtRecord.this,list);
		listview.setAdapter(adapter);
		initRefreshView();
		// Starts the first load right away; later loads come from a pull-down or a successful
		// cancel.
		getRechargeRecords();

	}

	/**
	 * 初始化
	 */
	private void initRefreshView(){
		// Only pulling down is enabled, so onPullUpToRefresh is never triggered and is left empty.
		mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);		//设置刷新模式，只可下拉
		mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);			//true实时更新组件的位置,false就是禁止滚动
		//下拉刷新事件,上拉刷新事件
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The label is stamped with the time of this pull before the request goes out, so
				// it reads as the last refresh even if the request then fails.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新:" + label);	// Update the LastUpdatedLabel
				getRechargeRecords();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {}
		});
	}


	//*********************************************************
	//         请求网络数据
	//*********************************************************
	/**
	 * 获取充值记录
	 */
	private void getRechargeRecords() {
		//显示进度对话框
		final CustomProgressDialog progressDialog = new CustomProgressDialog(TbtRecord.this);
		// The dialog cannot be cancelled, so it blocks input until onComplete dismisses it.
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task = new AsyncHttpTask(TbtRecord.this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		// Every load asks for page 1 with 20 items, so at most the first 20 records are shown.
		params.add("page", 1);
		params.add("pageSize", 20);
		String url = UrlConstant.ACCESS_API;
		MLog.d(url);
		task.asyncHttpPostTask(url+"/getRechargeRecords.htm", params, new AsyncHttpTask.HttpGsonResponseListener(){
			public void onComplete(int httpStatus, String msg, Object obj) {
				// Both the dialog and the pull indicator are closed on every reply, success or
				// error, before the status is checked.
				progressDialog.dismiss();
				mRefreshScrollView.onRefreshComplete();
				if(httpStatus == 200) {
					try {
						// The body must be a JSON object with a "result" array; if it is not, the
						// JSONException is only printed and the screen keeps its previous state.
						JSONObject jsonObject = new JSONObject(obj.toString());
						JSONArray jArray = jsonObject.getJSONArray("result");
						if(jArray.length()>0){
							// Gson returns a new list, which is why setList and
							// notifyDataSetChanged must follow before the rows change.
							list = GsonUtil.getGson().fromJson(jArray.toString(), new TypeToken<List<UserPrepaidCardVo>>(){}.getType());
							adapter.setList(list);
							adapter.notifyDataSetChanged();
							bgbgbg.setVisibility(View.GONE);
							leirong.setVisibility(View.VISIBLE);
							// The total is fetched only when records exist; with an empty result
							// the placeholder bgbgbg is shown, leirong is hidden, and
							// total_recharge keeps its old text.
							queryUserRechargeSum();
						}else{
							bgbgbg.setVisibility(View.VISIBLE);
							leirong.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Any status other than 200 shows the server's message in a toast and leaves
					// the list unchanged.
					Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
				}
			};
		});
	}

	/**
	 * 列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	




	/**
	 * 取消充值
	 * @param recharge_record_id	:充值记录id
	 */
	public void cancelRecharge(int recharge_record_id){
		//显示进度对话框
		final CustomProgressDialog progressDialog = new CustomProgressDialog(TbtRecord.this);
		progressDialog.setMessage("");
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task = new AsyncHttpTask(TbtRecord.this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("recharge_record_id", recharge_record_id);
        MLog.e(recharge_record_id+"");
		String url = UrlConstant.OPEN_API;
		MLog.d(url);
		// The request goes to UrlConstant.cancelRecharge and carries the same session fields as
		// the list request, plus the record id.
		task.asyncHttpPostTask(UrlConstant.cancelRecharge, params, new AsyncHttpTask.HttpGsonResponseListener(){
			public void onComplete(int httpStatus, String msg, Object obj) {
				progressDialog.dismiss();
				mRefreshScrollView.onRefreshComplete();
				if(httpStatus == 200) {
					// A successful cancel reloads the whole list, which opens a new progress
					// dialog and, if records remain, queries the total again.
					getRechargeRecords();							//刷新充值记录
				} else {
					Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
				}
			};
		});
	}
	/**
	 * 接收 按钮-充值
	 * @param recharge_record_id	:充值记录id
	 */
	public void payRecharge(int recharge_record_id){
		//显示进度对话框
		final CustomProgressDialog progressDialog = new CustomProgressDialog(TbtRecord.this);
		progressDialog.setMessage("");
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task = new AsyncHttpTask(TbtRecord.this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("recharge_record_id", recharge_record_id);
		String url = UrlConstant.OPEN_API;
		MLog.d(url);
		task.asyncHttpPostTask(UrlConstant.payRecharge, params, new AsyncHttpTask.HttpGsonResponseListener(){
			public void onComplete(int httpStatus, String msg, Object obj) {
				progressDialog.dismiss();
				mRefreshScrollView.onRefreshComplete();
				if(httpStatus == 200) {
					// The whole reply body is parsed into wxp; it has to be set first because
					// sendPayReq reads it.
					wxp = GsonUtil.getGson().fromJson(obj.toString(), new TypeToken<WeiXinAppPayVo>(){}.getType());
					// Stores the returned order id on the shared ReservationPrestore order before
					// control passes to the payment app.
					ReservationPrestore.getOrder().setCannelordid(wxp.getOrder_id());
					sendPayReq();				//调用微信接口
				} else {
					Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
				}
			};
		});
	}
	/**
	 访问微信支付接口
	 */
	private void sendPayReq() {
		PayReq req = new PayReq();
		req.appId = wxp.getAppId();
		req.partnerId = wxp.getPartnerId();
		req.prepayId = wxp.getPrepayId();
		req.packageValue = wxp.getPackageValue();
		req.nonceStr = wxp.getNonceStr();
		req.timeStamp = wxp.getTimeStamp();
		req.sign = wxp.getSign();
		// genPayReq builds the request that is actually sent, reading wxp's fields directly.
		genPayReq(wxp);
	}

	//*********************************************************
	//         微信支付接口
	//*********************************************************
	/**
	 生成支付请求
	 */
	private void genPayReq(WeiXinAppPayVo wxp) {
		PayReq req = new PayReq();
		// The app id is fixed here instead of taken from wxp, and this same id is registered with
		// msgApi below.
		req.appId ="YOUR_WECHAT_APP_ID";  			//APP_ID;
		req.partnerId = wxp.partnerId;
		req.prepayId = wxp.prepayId;				//返回的微信订单号
		// The package value is always "Sign=WXPay", whatever wxp.packageValue holds.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = wxp.nonceStr;
		req.timeStamp = wxp.timeStamp;
		req.sign = wxp.sign;
		// Registration happens before sendReq on every payment; both results are only logged, so a
		// failure shows nothing to the user.
		boolean result = msgApi.registerApp(req.appId);
		MLog.i("registerApp="+result);
		result = msgApi.sendReq(req);
		MLog.i("sendReq="+result);
	}

	/**
	 * 查询用户充值总额
	 */
	private void queryUserRechargeSum() {
		// No progress dialog is shown here, because this call runs right after the list has
		// already been displayed.
		AsyncHttpTask task = new AsyncHttpTask(TbtRecord.this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		String url = UrlConstant.OPEN_API;
		MLog.d(url);
		task.asyncHttpPostTask(UrlConstant.queryUserRechargeSum, params, new AsyncHttpTask.HttpGsonResponseListener(){
			public void onComplete(int httpStatus, String msg, Object obj) {

				if(httpStatus == 200) {
					// The body must be a plain integer; Integer.valueOf throws
					// NumberFormatException on anything else, and this callback does not catch it.
					rechargeSum  = Integer.valueOf(obj.toString());
					// The stored amount is divided by 100.00 for display: a reply of 12345 shows
					// 123.45元, and 0 shows 0.0元.
					total_recharge.setText("充值总额："+rechargeSum/100.00 + "元");

				} else {
					Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
				}
			};
		});
	}



}
