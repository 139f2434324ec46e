/*
 * Lists prepaid cards that can be bought, shows the chosen card in the popu_check panel, and pays
 * for it through WeChat. onCreate reads the "skip" extra into skipway and loads up to 20 cards.
 * Tapping a row records checkcardposition and fills the panel with the card's name and prices. The
 * confirm button either opens TelephoneMessge or, when WeChat is installed, writes the purchase
 * details into ContainPay's static fields and calls buyPrepaidCard once, guarded by clicks. A
 * successful purchase response goes through sendPayReq to genPayReq; onResume resets clicks and
 * hides the panel.
 */
package com.talnemex.tbt.client.personactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adapter.RechargeableCardAdapter;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.AsyncHttpTask.HttpGsonResponseListener;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.vo.PrepaidCardMobileVo;
import com.talnemex.tbt.client.model.vo.WeiXinAppPayVo;
import com.talnemex.tbt.client.telephone.TelephoneMessge;
import com.talnemex.tbt.client.util.ContainPay;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.util.UserSessionContainer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值卡
 */
public class RechargeActivity extends Activity implements OnClickListener, OnItemClickListener {

	TextView back, emptyView, card_name, rchargeable_card_jilu, tvnumber;
	FrameLayout popu_check;
	LinearLayout backimage, leirong;
	int n = 0;
	/**
	 * Fixed at 5000; onClick copies it unchanged into ContainPay.purchaseRecordsMoney.
	 */
	double allMoney = 5000;
	TextView tvsubtract, tvadd, tvorderAllmoney, rese_actual_money;
	/**
	 * Always 1 here; onClick copies it into ContainPay.purchaseRecordsNumber.
	 */
	int number = 1;
	/**
	 * Intent extra key read in onCreate; callers pass ADD_ORDER or PERSON_RECHARGE under it.
	 */
	public static final String SKIPNAME = "skip";
	private WeiXinAppPayVo wxp;
	Button cancl, queding;
	PullToRefreshListView listview;
	RechargeableCardAdapter adapter;
	List<PrepaidCardMobileVo> listBean = new ArrayList<PrepaidCardMobileVo>();
	private IWXAPI msgApi;
	/**
	 * -1 means no card chosen. onClick and buyPrepaidCard index listBean with it, so a row must be
	 * tapped before confirming or listBean.get(-1) throws.
	 */
	int checkcardposition = -1;
	/**
	 * Counts confirm taps since the last reset; only the tap that makes it 1 sends a purchase.
	 */
	int clicks = 0;
	int skipway = -1;
	public static final int ADD_ORDER = 1;
	public static final int PERSON_RECHARGE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rechargeable_card);
		MyApp.getapp().addActivity(this);
		msgApi = WXAPIFactory.createWXAPI(this, null);
		popu_check = (FrameLayout) findViewById(R.id.popu_check);
		backimage = (LinearLayout) findViewById(R.id.backimage);
		back = (TextView) findViewById(R.id.back);
		listview = (PullToRefreshListView) findViewById(R.id.rechargeable_listview);
		listview.setOnItemClickListener(this);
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
		cancl = (Button) findViewById(R.id.cancl);
		cancl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popu_check.setVisibility(View.GONE);
			}
		});
		emptyView = (TextView) findViewById(R.id.bgbgbg);
		leirong = (LinearLayout) findViewById(R.id.leirong);
		rchargeable_card_jilu = (TextView) findViewById(R.id.rchargeable_card_jilu);
		rchargeable_card_jilu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RechargeActivity.this, TbtRecord.class);
				startActivity(intent);
			}
		});
		queding = (Button) findViewById(R.id.queding);
		queding.setOnClickListener(this);
		tvnumber = (TextView) findViewById(R.id.cnumber);
		tvorderAllmoney = (TextView) findViewById(R.id.rese_all_money);
		card_name = (TextView) findViewById(R.id.card_name);
		rese_actual_money = (TextView) findViewById(R.id.rese_actual_money);
		// A missing extra gives 0, which matches neither constant, so onClick treats it like
		// PERSON_RECHARGE.
		skipway = getIntent().getIntExtra(SKIPNAME, 0);
		adapter = new RechargeableCardAdapter(this, listBean);
		listview.setAdapter(adapter);
		// Calls getEnabledPrepaidCard to load the first 20 cards as soon as the screen is built.
		getEnabledPrepaidCard();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-arms the confirm button and closes the panel whenever the screen returns, for example
		// after the payment app hands control back.
		clicks = 0;
		popu_check.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queding:/* 确定 */
			// When getLogin() returns true, confirm opens TelephoneMessge with typen 4 and no
			// purchase is made.
			if (UserSessionContainer.getLogin()) {
				Intent intent3 = new Intent(this, TelephoneMessge.class);
				intent3.putExtra("typen", 4);
				startActivity(intent3);
			} else {
				if (isWXAppInstalledAndSupported()) {
					// ADD_ORDER sets recordType 20; PERSON_RECHARGE or the default 0 sets 3.
					if (skipway == ADD_ORDER) {
						ContainPay.recordType = 20;
					} else {
						ContainPay.recordType = 3;
					}
					ContainPay.purchaseRecordsMoney = allMoney;
					ContainPay.purchaseRecordsNumber = number;
					// The ContainPay fields are written before the request, so they hold these
					// values even if the purchase later fails.
					ContainPay.purchaseRecordsTitle = listBean.get(checkcardposition).getName();
					// 防止重复下单
					clicks++;
					// For example, a first tap makes clicks 1 and sends the order, and a quick
					// second tap makes it 2 and sends nothing. Only a server error or onResume
					// sets it back to 0.
					if (clicks == 1) {
						buyPrepaidCard();
					}

				} else {
					Toast.makeText(getBaseContext(), "请先安装微信并且打开微信，在付款！！", Toast.LENGTH_SHORT).show();
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 充值卡购买
	 */
	private void buyPrepaidCard() {
		// No progress dialog is shown here; the clicks counter is the only guard against sending
		// twice.
		AsyncHttpTask task = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("prepaidCard_id", listBean.get(checkcardposition).getId());
		MLog.d("http://service.example/mobile/api/open");
		task.asyncHttpPostTask(UrlConstant.buyPrepaidCard, params,
				new HttpGsonResponseListener() {

					@Override
					public void onComplete(int code, String msg, Object data) {
						if (code == 200) {
							wxp = GsonUtil.getGson().fromJson(data.toString(), new TypeToken<WeiXinAppPayVo>() {
							}.getType());
							ReservationPrestore.getOrder().setCannelordid(wxp.getOrder_id());
							sendPayReq();
						} else {
							// An error response sets clicks back to 0, so the next confirm tap
							// tries again.
							clicks = 0;
							Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 获取可用的充值卡
	private void getEnabledPrepaidCard() {
		final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		// Only the first page of up to 20 cards is requested, and there is no paging.
		params.add("page", 1);
		params.add("page_size", 20);
		MLog.d("http://service.example/mobile/api/access");
		task.asyncHttpPostTask(UrlConstant.getEnabledPrepaidCard, params,
				new HttpGsonResponseListener() {

					@Override
					public void onComplete(int code, String msg, Object data) {
						progressDialog.dismiss();
						if (code == 200) {
							try {
								// Reads the same "result" array layout as other list calls; a
								// JSONException is only printed, leaving the list and views
								// unchanged.
								JSONArray jArray = new JSONObject(data.toString()).getJSONArray("result");
								if (jArray.length() > 0) {
									listBean = GsonUtil.getGson().fromJson(jArray.toString(), new TypeToken<List<PrepaidCardMobileVo>>() {
									}.getType());
									adapter.setList(listBean);
									adapter.notifyDataSetChanged();
									emptyView.setVisibility(View.GONE);
									leirong.setVisibility(View.VISIBLE);
								} else {
									emptyView.setVisibility(View.VISIBLE);
									leirong.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private boolean isWXAppInstalledAndSupported() {
		// Payment needs both the WeChat app to be installed and its API to be supported; otherwise
		// onClick shows a toast instead.
		boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
		System.out.println("isWXAppInstalledAndSupported = " + sIsWXAppInstalledAndSupported);
		return sIsWXAppInstalledAndSupported;
	}

	/**
	 * Fills a local PayReq from wxp, then hands wxp to genPayReq, which builds and sends the
	 * request actually used.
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
	 * Uses a fixed appId and packageValue plus r's partner, prepay, nonce, timestamp and
	 * signature. Registering comes before sending, and both boolean results are only logged.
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表带有刷新头，位置需减一
		checkcardposition = position - 1;
		// The list adds a refresh header row, so tapping the first card gives position 1 and reads
		// listBean index 0.
		card_name.setText(listBean.get(position - 1).getName());
		// Prices are whole numbers divided by 100.0. For example, a pay_price of 5000 shows
		// "¥50.0" and 1999 shows "¥19.99". pay_price fills the total, and price fills the actual
		// amount.
		tvorderAllmoney.setText("¥" + listBean.get(position - 1).getPay_price().intValue() / 100.0);
		rese_actual_money.setText("¥" + listBean.get(position - 1).getPrice().intValue() / 100.0);
		popu_check.setVisibility(View.VISIBLE);
	}
}
