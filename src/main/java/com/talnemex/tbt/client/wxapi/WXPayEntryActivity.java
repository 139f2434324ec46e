/*
 * Shows the result of a payment made through the WeChat SDK. onCreate inflates the pay_result
 * layout, adds itself to MyApp and hands its launch intent to the SDK; onNewIntent does the same
 * for an instance that is reused. onResp acts only on type 5 responses. Because the recordType
 * values it tests don't overlap, it sends at most one cancel request on failure, then calls
 * tiaozhuan to choose the next screen. The cancel methods and getPreorderInfo read the user id and
 * token from UserSessionContainer and the order from ReservationPrestore, so both must be filled
 * before payment starts. Requests run asynchronously, so a cancel request may still be running
 * after tiaozhuan has finished this activity.
 */
package com.talnemex.tbt.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.vo.PreOrderVo;
import com.talnemex.tbt.client.personactivity.MyOrderViewpage;
import com.talnemex.tbt.client.personactivity.PurchaseRecords;
import com.talnemex.tbt.client.personactivity.TbtRecord;
import com.talnemex.tbt.client.technicianactivity.ReservationService;
import com.talnemex.tbt.client.util.ContainPay;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.util.SilentLogin;
import com.talnemex.tbt.client.util.UserSessionContainer;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Receives WeChat SDK callbacks. Which order is cancelled and which screen follows depend on the
 * static ContainPay.recordType set before payment, not on the response.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Created in onCreate and reused by onNewIntent, which relies on onCreate having run first.
	 */
	private IWXAPI api;
	LinearLayout pay_result_manager, pay_result_time;
	Button qud;
	ImageView payimage;
	TextView paytitle, maintitle, projecttitle, projectmanger, servway, servprice, servtime, pay_result_title,
			pay_result_fangshiornumber, pay_result_money;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		MyApp.getapp().addActivity(this);

		payimage = (ImageView) findViewById(R.id.payimage);
		paytitle = (TextView) findViewById(R.id.paytitle);
		maintitle = (TextView) findViewById(R.id.maintitle);
		projecttitle = (TextView) findViewById(R.id.projecttitle);
		projectmanger = (TextView) findViewById(R.id.projectmanger);
		servway = (TextView) findViewById(R.id.servway);
		servprice = (TextView) findViewById(R.id.servprice);
		servtime = (TextView) findViewById(R.id.servtime);
		qud = (Button) findViewById(R.id.qud);
		pay_result_title = (TextView) findViewById(R.id.pay_result_title);
		pay_result_fangshiornumber = (TextView) findViewById(R.id.pay_result_fangshiornumber);
		pay_result_money = (TextView) findViewById(R.id.pay_result_money);
		pay_result_time = (LinearLayout) findViewById(R.id.pay_result_time);
		pay_result_manager = (LinearLayout) findViewById(R.id.pay_result_manager);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// The SDK reads the intent's payload and calls back onReq or onResp on this activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the latest payment intent instead of the one that
		// launched the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			// On any non-zero errCode the record matching ContainPay.recordType is cancelled on the
			// server first, and tiaozhuan then runs for success and failure alike. Values 3 and 20
			// both cancel a recharge.
			if (resp.errCode != 0) {
				if (ContainPay.recordType == 4) {
					cancelOrder();// 服务支付取消服务订单
				}
				if (ContainPay.recordType == 2) {
					cancelCombo();// 套餐支付取消套餐
				}
				if (ContainPay.recordType == 3 || ContainPay.recordType == 20) {
					cancelRecharge();// 充余额支付取消充值
				}
				if (ContainPay.recordType == 5) {
					cancelAccessoryOrder();// 配件支付取消配件订单
				}
				if (ContainPay.recordType == 6) {
					cancelExpertOrder();// 取消专家订单
				}
			}
			tiaozhuan(resp.errCode);
		}
	}

	/**
	 * Routes by ContainPay.recordType and errCode. A successful combo (2) or recharge (3) fills the
	 * result views, then opens its record screen and finishes. errCode -1 or -2 only closes this
	 * screen. A successful recordType 20 refreshes the balance and loads pre-order data. Every other
	 * case, including other failure codes, opens MyOrderViewpage.
	 */
	public void tiaozhuan(final int codeid) {
		// Example: recordType 2 with errCode 0 relabels the rows for a combo, hides the time and
		// manager rows, fills title, count and money with "元" appended, then opens PurchaseRecords
		// and closes this screen.
		if (ContainPay.recordType == 2 && codeid == 0) {
			pay_result_title.setText("套餐项目：");
			pay_result_fangshiornumber.setText("套餐数量：");
			pay_result_money.setText("套餐金额：");
			pay_result_time.setVisibility(View.GONE);
			pay_result_manager.setVisibility(View.GONE);

			projecttitle.setText(ContainPay.purchaseRecordsTitle);
			// Appending to a StringBuilder turns the value into its text form, so setText always
			// receives a CharSequence, whatever the field's type.
			servway.setText(new StringBuilder().append(ContainPay.purchaseRecordsNumber).toString());
			servprice.setText(new StringBuilder().append(ContainPay.purchaseRecordsMoney).append("元").toString());

			Intent intent = new Intent(WXPayEntryActivity.this, PurchaseRecords.class);
			startActivity(intent);
			finish();
		} else if (ContainPay.recordType == 3 && codeid == 0) {
			pay_result_title.setText("充值名字：");
			pay_result_fangshiornumber.setText("充值数量：");
			pay_result_money.setText("充值金额：");
			pay_result_time.setVisibility(View.GONE);
			pay_result_manager.setVisibility(View.GONE);

			projecttitle.setText(ContainPay.purchaseRecordsTitle);
			servway.setText(new StringBuilder().append(ContainPay.purchaseRecordsNumber).toString());
			servprice.setText(new StringBuilder().append(ContainPay.purchaseRecordsMoney).append("元").toString());

			Intent intent = new Intent(WXPayEntryActivity.this, TbtRecord.class);
			startActivity(intent);
			finish();
		} else if (codeid == -1 || codeid == -2) {
			this.finish();
		} else {
			// Reached for errCode 0 with any recordType other than 2 or 3, or for a failure code
			// other than -1 and -2; such a failure opens MyOrderViewpage after its cancel request
			// was sent.
			if (ContainPay.recordType == 20 && codeid == 0) {
				// The value returned by SilentLogin.loginWithSilence is stored as the session's
				// balance before the pre-order request. This branch doesn't finish the activity
				// itself; getPreorderInfo does that on success.
				UserSessionContainer.getUserSession().setMoney(SilentLogin.loginWithSilence(WXPayEntryActivity.this));
				getPreorderInfo();
			} else {
				Intent intent = new Intent(WXPayEntryActivity.this, MyOrderViewpage.class);
				startActivity(intent);
				finish();
			}

		}
	}

	/**
	 * Sends notify as 1. Unlike the other cancel methods, a 200 response finishes this activity,
	 * while the others stay silent on success.
	 */
	private void cancelOrder() {
		AsyncHttpTask task = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		// Every cancel method takes its id from getCannelordid, so before payment that field must
		// hold the id of the record being paid.
		params.add("order_id", ReservationPrestore.getOrder().getCannelordid());
		params.add("notify", 1);
		MLog.d("https://www.booking-service.example/mobile/api/access");
		task.asyncHttpPostTask(UrlConstant.cancelOrderInfo, params,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(int code, String msg, Object data) {
						if (code == 200) {
							WXPayEntryActivity.this.finish();
						} else {
							Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 通用客户取消套餐
	 */
	public void cancelCombo() {
		AsyncHttpTask task = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("combo_order_id", ReservationPrestore.getOrder().getCannelordid());

		MLog.d("https://www.booking-service.example/mobile/api/open");
		task.asyncHttpPostTask(UrlConstant.cancelCombo, params,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(int code, String msg, Object data) {
						// Success is silent; only a failure shows the server's message.
						if (code != 200) {
							Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 通用客户取消充值订单
	 */
	public void cancelRecharge() {
		AsyncHttpTask task = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("recharge_record_id", ReservationPrestore.getOrder().getCannelordid());

		MLog.d("https://www.booking-service.example/mobile/api/open");
		task.asyncHttpPostTask(UrlConstant.cancelRecharge, params,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(int code, String msg, Object data) {
						if (code != 200) {
							Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 通用客户取消配件订单
	 */
	public void cancelAccessoryOrder() {
		AsyncHttpTask task = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("accessory_order_id", ReservationPrestore.getOrder().getCannelordid());

		MLog.d("https://www.booking-service.example/mobile/api/open");
		task.asyncHttpPostTask(UrlConstant.cancelAccessoryOrder, params,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(int code, String msg, Object data) {
						if (code != 200) {
							Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 通用客户取消专家订单
	 */
	public void cancelExpertOrder() {
		AsyncHttpTask task = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("order_id", ReservationPrestore.getOrder().getCannelordid());

		MLog.d("https://www.booking-service.example/mobile/api/open");
		task.asyncHttpPostTask(UrlConstant.cancelExpertOrder, params,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(int code, String msg, Object data) {
						if (code != 200) {
							Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Filled from the getPreorderInfo response and passed to ReservationService in the extras
	 * under the key "gcb".
	 */
	PreOrderVo preOrderVo;

	@SuppressWarnings("deprecation")
	public void getPreorderInfo() {
		// Not cancelable, so the user can't leave while the request runs; the callback dismisses
		// it first, whatever code comes back.
		final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("massager_id", ReservationPrestore.getOrder().getTechnicianId());
		params.add("project_id", ReservationPrestore.getOrder().getProjectId());
		params.add("service_way", ReservationPrestore.getOrder().getServiceWay());
		params.add("type", 0);
		MLog.d("https://www.booking-service.example/mobile/api/access");
		task.asyncHttpPostTask(UrlConstant.getPreorderInfo, params,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(int code, String msg, Object data) {
						progressDialog.dismiss();
						if (code == 200) {
							preOrderVo = GsonUtil.getGson().fromJson(data.toString(),
									new TypeToken<PreOrderVo>() {
									}.getType());

							// Any exception while reading the address, such as a response with no
							// address object, falls back to a blank address " " and id -1, so the
							// reservation screen still opens.
							try {
								ReservationPrestore.getOrder().setUserAddress(preOrderVo.getAddress().getAddress());
								ReservationPrestore.getOrder().setAddressId(preOrderVo.getAddress().getId());
							} catch (Exception e) {
								ReservationPrestore.getOrder().setUserAddress(" ");
								ReservationPrestore.getOrder().setAddressId(-1);
							}

							Intent intent2 = new Intent(WXPayEntryActivity.this, ReservationService.class);
							Bundle b = new Bundle();
							// Passed as a Serializable extra, so PreOrderVo has to implement
							// Serializable.
							b.putSerializable("gcb", preOrderVo);
							intent2.putExtras(b);

							startActivity(intent2);// 预约界面
							finish();
						} else {
							// On failure the dialog is already gone and only a toast shows; the
							// activity stays open on the result screen.
							Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
