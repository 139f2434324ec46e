/*
 * Shows one order's details and lets the user act on it: for an unpaid order, pick a voucher and
 * combo coupons, choose balance or WeChat payment and pay; otherwise cancel or complain. onCreate
 * fills the header from the OrderVo passed under extra "b" and picks which bottom panel to show by
 * status, then getUserOrderDetail fetches the full OrderDetailVo. Only when that request succeeds
 * does it fill the coupon, address and accessory rows and call init, initv and initp, which wire
 * the voucher, combo-coupon and pay-method panels. Those panels share vocourid, tposition,
 * voucherNumber, vpnumber, number and needpaymoney, which the pay button reads to decide the
 * amount and whether the pay-method panel is needed. Money values from the server are in
 * hundredths of a yuan and are divided by 100 only for display.
 */
package com.talnemex.tbt.client.personactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adapter.CheckVolumeAdapter;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.AsyncHttpTask.HttpGsonResponseListener;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.map.NaviRouteActivity;
import com.talnemex.tbt.client.model.TOrder;
import com.talnemex.tbt.client.model.vo.AccessoryOrderVo;
import com.talnemex.tbt.client.model.vo.OrderDetailVo;
import com.talnemex.tbt.client.model.vo.OrderVo;
import com.talnemex.tbt.client.model.vo.UserCouponVo;
import com.talnemex.tbt.client.model.vo.WeiXinAppPayVo;
import com.talnemex.tbt.client.util.ContainPay;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.util.SilentLogin;
import com.talnemex.tbt.client.util.UserSessionContainer;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/** 个人中心 我的订单详情 */
public class MyOrderDetails extends Activity implements OnClickListener {
	TextView back;
	LinearLayout backimage;

	// 头部布局
	ImageView ivImageView;// 按摩师头像
	TextView tvDuration;// 多久时间
	TextView tvThechnicianName;// 技师名字
	ImageView ivSex;

	TextView tvProjectName;// 项目名字
	TextView tvgetLv1_price, tvorderAllmoney;
	TextView tvordernum;
	TextView tvservicetime;
	TextView tvmarke;
	TextView tvorderName, tvtelephone;
	TextView servic_way_dia;// 服务方式
	TextView tvaddress;
	TextView paystate;
	LinearLayout digaodu;

	TextView money_title, myorder_telphone_title;
	int n = 1;
	LinearLayout leirong;
	/**
	 * Full order detail from the server; stays null until getUserOrderDetail succeeds, and every
	 * handler that reads it relies on that request having completed.
	 */
	OrderDetailVo odv;
	/**
	 * Units still payable after combo coupons already applied to the order: order amount minus the
	 * count of combo coupons used. It caps vpnumber, and vpnumber == number means every unit is
	 * covered.
	 */
	int number = 1;
	TextView youhuijuanshiyongmei;
	TextView taocanjuanshiyongmei;
	LinearLayout youhuijuanshifouxianshi, taocanjuanshifouxianshi, shangxia;

	RelativeLayout zhengzaifuwu, dengdaifuwu, dengdaiqueren, dengdaifukuan;

	Button zhengzaifuwu_toushu, dengdaifuwu_toushu, dengdaifuwu_quxiao,
			dengdaiqueren_quxiao, dengdaifukuan_zhifu, dengdaifukuan_quxiao;// 底部按钮

	// 代金券
	RelativeLayout checkVoucher;
	TextView titleVoucher;
	TextView checkVoucherNumeber;
	TextView daijinjuan;
	/**
	 * Id of the chosen user coupon, or -1 for none; pay sends user_coupon_id only when this is not
	 * -1.
	 */
	int vocourid = -1;
	/**
	 * Counts presses of the pay-confirm button so that only the first press sends a request; pay's
	 * callback resets it to 0.
	 */
	int clicks = 0;
	/**
	 * Amount still to pay, in hundredths of a yuan, computed by the pay and panel-confirm handlers
	 * and compared with the session balance in checkpayK.
	 */
	int needpaymoney = 0;
	OrderVo ov;
	/**
	 * Taken from the OrderVo in onCreate, in yuan, and used as the base when a voucher is
	 * subtracted.
	 */
	double allMoney = -1;// 总订单金额
	/**
	 * Total shown for an unpaid order after the coupons already attached to it, in yuan and never
	 * below 0; the cancel buttons of both coupon panels restore this text.
	 */
	double needshowprice = -1;

	// 套餐卷
	RelativeLayout checkpageVoucher;
	TextView checkpageVoucherNumeber;
	TextView titlepageVoucher;

	// 投诉
	Integer complaints = null;

	/**
	 * Created when the activity instance is constructed and used both to check WeChat support and
	 * to send the payment request.
	 */
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	/**
	 * WeChat payment parameters parsed from the pay response; set just before sendPayReq reads it.
	 */
	WeiXinAppPayVo wxp;

	// 上门费优惠
	TextView daojianyouhui;

	// 附属项目显示
	TextView fushuxianmgushow, dizhiline, dianpudizhi;
	LinearLayout ongoningfushuxianmgushow;
	LinearLayout dianpudizhil;

	/**
	 * Reads the order under extra "b" and assumes it is present, so a missing extra ends in an
	 * exception. The status branches only choose which panels and buttons show; the detail request
	 * at the end fills the rest.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenter_myorder);
		MyApp.getapp().addActivity(this);
		Intent intent = getIntent();
		// The key "b" matches what the complaint screen is started with in onClick, so the same
		// OrderVo travels between the two screens.
		ov = (OrderVo) intent.getExtras().get("b");
		MLog.e(ov.toString());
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

		// 头布局
		leirong = (LinearLayout) findViewById(R.id.leirong);// 布局
		digaodu = (LinearLayout) findViewById(R.id.digaodu);

		dianpudizhi = (TextView) findViewById(R.id.dianpudizhi);
		paystate = (TextView) findViewById(R.id.pay_state_dia);
		ivImageView = (ImageView) findViewById(R.id.reservation_handimage_dia);
		tvgetLv1_price = (TextView) findViewById(R.id.reservation_servicepice_dia);
		tvDuration = (TextView) findViewById(R.id.reservation_servicetime_dia);
		tvThechnicianName = (TextView) findViewById(R.id.reservation_technician_name_dia);
		ivSex = (ImageView) findViewById(R.id.reservation_gender_dia);
		tvProjectName = (TextView) findViewById(R.id.reservation_project_name_dia);
		tvorderAllmoney = (TextView) findViewById(R.id.rese_all_money_dia);
		tvtelephone = (TextView) findViewById(R.id.reservation_service_telephone_dia);
		servic_way_dia = (TextView) findViewById(R.id.servic_way_dia);
		tvaddress = (TextView) findViewById(R.id.adress_or);
		tvorderName = (TextView) findViewById(R.id.you_name_dia);
		tvservicetime = (TextView) findViewById(R.id.service_time_dia);
		tvmarke = (TextView) findViewById(R.id.remarks_dia);
		tvordernum = (TextView) findViewById(R.id.personcenter_myorder_number_dia);
		youhuijuanshiyongmei = (TextView) findViewById(R.id.youhuijuanshiyongmei);
		taocanjuanshiyongmei = (TextView) findViewById(R.id.taocanjuanshiyongmei);
		youhuijuanshifouxianshi = (LinearLayout) findViewById(R.id.youhuijuanshifouxianshi);
		taocanjuanshifouxianshi = (LinearLayout) findViewById(R.id.taocanjuanshifouxianshi);
        dizhiline=(TextView)findViewById(R.id.dizhiline);
		// 附属项目显示
		fushuxianmgushow = (TextView) findViewById(R.id.fushuxianmgushow);
		daojianyouhui = (TextView) findViewById(R.id.daojianyouhui);
		money_title = (TextView) findViewById(R.id.money_title);
		myorder_telphone_title = (TextView) findViewById(R.id.myorder_telphone_title);
		ongoningfushuxianmgushow = (LinearLayout) findViewById(R.id.ongoningfushuxianmgushow);
		checkVoucher = (RelativeLayout) findViewById(R.id.checkVoucher);// 布局

		checkVoucher.setOnClickListener(this);
		titleVoucher = (TextView) findViewById(R.id.titleVoucher);
		checkVoucherNumeber = (TextView) findViewById(R.id.checkVoucherNumeber);

		checkpageVoucher = (RelativeLayout) findViewById(R.id.checkpageVoucher);// 布局
		checkpageVoucher.setOnClickListener(this);
		checkpageVoucherNumeber = (TextView) findViewById(R.id.checkpageVoucherNumeber);
		titlepageVoucher = (TextView) findViewById(R.id.titlepageVoucher);
		
		dianpudizhil = (LinearLayout) findViewById(R.id.dianpudizhil);
		dianpudizhil.setOnClickListener(this);


		// 底部
		shangxia = (LinearLayout) findViewById(R.id.shangxia);

		// Each status branch looks up only its own bottom panel and buttons, so fields such as
		// dengdaifuwu_toushu stay null for other statuses; the complaint-text update in
		// getUserOrderDetail checks status for that reason.
		if (ov.getStatus() == 4) {

			zhengzaifuwu = (RelativeLayout) findViewById(R.id.zhengzaifuwu);
			zhengzaifuwu_toushu = (Button) findViewById(R.id.zhengzaifuwu_toushu);
			zhengzaifuwu_toushu.setOnClickListener(this);
			zhengzaifuwu.setVisibility(View.VISIBLE);
			digaodu.setVisibility(View.VISIBLE);
			youhuijuanshifouxianshi.setVisibility(View.VISIBLE);
			taocanjuanshifouxianshi.setVisibility(View.VISIBLE);
			shangxia.setVisibility(View.GONE);
			checkVoucher.setVisibility(View.GONE);
			checkpageVoucher.setVisibility(View.GONE);

			// Paid orders show the amount actually paid with the pay method in brackets; a pay_way
			// outside the listed strings leaves the amount text unset in this branch.
			if (ov.getPay_way().equals("weixin")
					|| ov.getPay_way().equals("weixinApp")) {
				tvorderAllmoney.setText(ov.getPay_price() / 100.0 + "(微信)");
			} else if (ov.getPay_way().equals("balance")) {
				tvorderAllmoney.setText(ov.getPay_price() / 100.0 + "(余额)");
			}
			money_title.setText("实付：");

		} else if (ov.getStatus() == 2) {// 等待服务

			dengdaifuwu = (RelativeLayout) findViewById(R.id.dengdaifuwu);
			dengdaifuwu_quxiao = (Button) findViewById(R.id.dengdaifuwu_quxiao);
			dengdaifuwu_toushu = (Button) findViewById(R.id.dengdaifuwu_toushu);
			dengdaifuwu_quxiao.setOnClickListener(this);
			dengdaifuwu_toushu.setOnClickListener(this);
			dengdaifuwu.setVisibility(View.VISIBLE);
			digaodu.setVisibility(View.VISIBLE);
			shangxia.setVisibility(View.GONE);
			youhuijuanshifouxianshi.setVisibility(View.VISIBLE);
			taocanjuanshifouxianshi.setVisibility(View.VISIBLE);
			checkVoucher.setVisibility(View.GONE);
			checkpageVoucher.setVisibility(View.GONE);

			if (ov.getPay_way().equals("weixin")
					|| ov.getPay_way().equals("weixinApp")) {
				tvorderAllmoney.setText(ov.getPay_price() / 100.0 + "(微信)");
			} else if (ov.getPay_way().equals("balance")) {
				tvorderAllmoney.setText(ov.getPay_price() / 100.0 + "(余额)");
			}
			money_title.setText("实付：");

		} else if (ov.getStatus() == 3) {
			zhengzaifuwu = (RelativeLayout) findViewById(R.id.zhengzaifuwu);
			zhengzaifuwu_toushu = (Button) findViewById(R.id.zhengzaifuwu_toushu);
			zhengzaifuwu_toushu.setOnClickListener(this);
			zhengzaifuwu.setVisibility(View.VISIBLE);
			digaodu.setVisibility(View.VISIBLE);
			youhuijuanshifouxianshi.setVisibility(View.VISIBLE);
			taocanjuanshifouxianshi.setVisibility(View.VISIBLE);
			shangxia.setVisibility(View.GONE);
			checkVoucher.setVisibility(View.GONE);
			checkpageVoucher.setVisibility(View.GONE);
			if(ov.getPay_way().equals("weixin"))
			{
				tvorderAllmoney.setText(ov.getPay_price() / 100.0 + "(微信)");
			}else if(ov.getPay_way().equals("balance"))
			{
				tvorderAllmoney.setText(ov.getPay_price() / 100.0 + "(余额)");
			}
			
			money_title.setText("实付：");

		} else if (ov.getStatus() == 5) {
			youhuijuanshifouxianshi.setVisibility(View.VISIBLE);
			taocanjuanshifouxianshi.setVisibility(View.VISIBLE);
			shangxia.setVisibility(View.GONE);
			checkVoucher.setVisibility(View.GONE);
			checkpageVoucher.setVisibility(View.GONE);
			MLog.e("====================发是佛======" + ov.getPay_way());
			if(ov.getPay_way().equals("weixin")||ov.getPay_way().equals("weixinApp"))
			{
				tvorderAllmoney.setText(ov.getPay_price() / 100.0 + "(微信)");
			}else if(ov.getPay_way().equals("balance"))
			{
				tvorderAllmoney.setText(ov.getPay_price() / 100.0 + "(余额)");
			}else {
				tvorderAllmoney.setText(ov.getPay_price() / 100.0 + "");
			}
			money_title.setText("实付：");
		} else if (ov.getStatus() == 1
				|| ov.getStatus() == -4 ) {// 等待付款
			// 显示等待付款
			dengdaifukuan = (RelativeLayout) findViewById(R.id.dengdaifukuan);
			// Status 1 and -4 are the only ones that show the coupon pickers and the pay and
			// cancel buttons; the total here is replaced later by needshowprice once the detail
			// arrives.
			dengdaifukuan_zhifu = (Button) findViewById(R.id.dengdaifukuan_zhifu);
			dengdaifukuan_quxiao = (Button) findViewById(R.id.dengdaifukuan_quxiao);
			dengdaifukuan_quxiao.setOnClickListener(this);
			dengdaifukuan_zhifu.setOnClickListener(this);
			dengdaifukuan.setVisibility(View.VISIBLE);
			youhuijuanshifouxianshi.setVisibility(View.VISIBLE);
			taocanjuanshifouxianshi.setVisibility(View.VISIBLE);
			shangxia.setVisibility(View.VISIBLE);
			checkVoucher.setVisibility(View.VISIBLE);
			checkpageVoucher.setVisibility(View.VISIBLE);
			digaodu.setVisibility(View.VISIBLE);
			// For example a pay_price of 12850 shows as "128.5元".
			tvorderAllmoney.setText(ov.getPay_price() / 100.0 + "元");
			money_title.setText("合计：");

		}

		// TOrder maps the status code to both the label text and its colour.
		paystate.setText(TOrder.getStatusDisplayName(ov.getStatus()));
		paystate.setTextColor(TOrder.getStatusDisplayColor(ov.getStatus()));
		// 在布局上应用从订单activity获取的数据
		// 设置按摩师头像ImageView
		Picasso.with(this.getBaseContext())
				.load(UrlConstant.SERVER_IMG + ov.getMassager_header_img())
				.error(R.drawable.aaa01).fit().into(ivImageView);
		// 设置单价
		tvgetLv1_price.setText(ov.getUnit_price() / 100.0 + "元");
		// The price line above divides unit_price by 100.0, so 9800 shows as "98.0元".
		tvDuration.setText(ov.getProject_duration() + "分钟");
		tvThechnicianName.setText(ov.getMassager_name());
		// Sex 0 picks one drawable and any other value the other.
		if (ov.getMassager_sex() == 0) {
			ivSex.setBackgroundResource(R.drawable.a1012);

		} else {
			ivSex.setBackgroundResource(R.drawable.a10);

		}
		tvProjectName.setText(ov.getProject_name());
		tvorderName.setText(ov.getCustomer_name());
		tvservicetime.setText(ov.getReserve_time());
		if (ov.getRemark() == null) {
			tvmarke.setText("");
		} else {
			tvmarke.setText(ov.getRemark());
		}
		// Shows the ordered quantity with an "x" prefix, such as "x2".
		tvordernum.setText("x" + ov.getAmount());

		// Stored in yuan, so a total_price of 20000 becomes 200.0.
		allMoney = ov.getTotal_price() / 100.0;

		// 获取订单详情
		getUserOrderDetail();
	}

	/**
	 * 取消订单
	 */
	private void cancelOrder() {
		// Posts the order id with the session user id and token; on code 200 the screen closes,
		// otherwise the server message is shown as a toast.
		AsyncHttpTask asyncHttpTask = new AsyncHttpTask(this);
		HttpNameValuePairParams httpNameValuePairParams = new HttpNameValuePairParams();
		httpNameValuePairParams.add("user_id",
				UserSessionContainer.getUserSession().getId());
		httpNameValuePairParams.add("client_type", "android");
		httpNameValuePairParams.add("token",
				UserSessionContainer.getUserSession().getToken());

		httpNameValuePairParams.add("order_id", ov.getId());
		MLog.d("http://www.app-service.example/mobile/api/access");
		asyncHttpTask.asyncHttpPostTask(
				UrlConstant.cancelOrderInfo,
				httpNameValuePairParams, new HttpGsonResponseListener() {

					@Override
					public void onComplete(int code, String msg, Object data) {
						if (code == 200) {

							finish();

						} else {
							Toast.makeText(getBaseContext(), msg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 获取用户订单详情
	 */

	private void getUserOrderDetail() {

		// Sends the same user id, token and order id as cancelOrder. On success it reads
		// complaints, parses the full detail, fills the coupon, contact, address and accessory
		// views, and finally builds the three popup panels, which depend on odv.
		AsyncHttpTask asyncHttpTask = new AsyncHttpTask(this);
		HttpNameValuePairParams httpNameValuePairParams = new HttpNameValuePairParams();
		httpNameValuePairParams.add("user_id",
				UserSessionContainer.getUserSession().getId());
		httpNameValuePairParams.add("client_type", "android");
		httpNameValuePairParams.add("token",
				UserSessionContainer.getUserSession().getToken());

		httpNameValuePairParams.add("order_id", ov.getId());
		MLog.d("http://www.app-service.example/mobile/api/access");
		asyncHttpTask.asyncHttpPostTask(
				UrlConstant.getUserOrderDetail,
				httpNameValuePairParams, new HttpGsonResponseListener() {

					@Override
					public void onComplete(int code, String msg, Object data) {
						// Any code other than 200 only shows a toast, so leirong stays hidden and
						// the coupon panels are never wired.
						if (code == 200) {
							MLog.e(data.toString());

							// complaints is read separately as raw JSON so that a null value stays
							// null; only a non-zero count marks the order as already complained
							// about.
							try {
								JSONObject dataJson = new JSONObject(
										data.toString());
								if (!dataJson.isNull("complaints")) {
									complaints = dataJson.getInt("complaints");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							if (complaints != null && complaints != 0) {
								if (ov.getStatus() == 2) {
									dengdaifuwu_toushu.setText("订单已投诉");
								} else if (ov.getStatus() == 4
										|| ov.getStatus() == 3) {
									zhengzaifuwu_toushu.setText("订单已投诉");
								}

							}

							// The same response text is parsed again, this time into OrderDetailVo
							// through Gson.
							odv = GsonUtil
									.getGson()
									.fromJson(
											data.toString(),
											new TypeToken<OrderDetailVo>() {
											}.getType());

							// 判断优惠券和套餐劵的显示
							if (ov.getStatus() == 1
									|| ov.getStatus() == -4) {
								// The counts come from the coupon lists available to the user, not
								// from those already on the order.
								titleVoucher.setText("可用优惠卷"
										+ odv.getUserCoupons().size() + "张");// 可用代金券数量
								titlepageVoucher.setText("可用套餐卷"
										+ odv.getUserComboCouponVoList().size()
										+ "张");// 可用套餐券数量
								if (odv.getOrderUserCoupon() == null) {
									youhuijuanshiyongmei.setText("未使用优惠券");
								} else {
									youhuijuanshiyongmei.setText(odv
											.getOrderUserCoupon()
											.getCoupon_name());// 代金券
									checkVoucherNumeber.setText("已选1张");// 已成功使用代金券
								}
								if (odv.getOrderUserComboCoupons().size() == 0) {
									taocanjuanshiyongmei.setText("未使用套餐券");// 套餐券
								} else {
									taocanjuanshiyongmei.setText("使用了"
											+ odv.getOrderUserComboCoupons()
													.size() + "张套餐券");// 套餐券
									checkpageVoucherNumeber.setText("已选"
											+ odv.getOrderUserComboCoupons()
													.size() + "张");
								}
								// Starts from the order total and subtracts whichever coupons are
								// already attached. For example, a total of 20000 with a 3000
								// voucher gives 170.0; with two combo coupons of 5000 each and no
								// voucher it gives (20000 - 5000 * 2) / 100.0 = 100.0. Every combo
								// coupon is priced as the first one in the list.
								needshowprice = 0;
								if (odv.getOrderUserCoupon() == null
										&& (odv.getOrderUserComboCoupons() == null || odv
												.getOrderUserComboCoupons()
												.size() == 0)) {
									needshowprice = odv.getOrder()
											.getTotal_price() / 100.0;
								} else if (odv.getOrderUserCoupon() != null
										&& (odv.getOrderUserComboCoupons() == null || odv
												.getOrderUserComboCoupons()
												.size() == 0)) {
									needshowprice = (odv.getOrder()
											.getTotal_price() - odv
											.getOrderUserCoupon()
											.getCoupon_price()) / 100.0;
								} else if (odv.getOrderUserCoupon() == null
										&& (!(odv.getOrderUserComboCoupons() == null) || odv
												.getOrderUserComboCoupons()
												.size() != 0)) {
									needshowprice = (odv.getOrder()
											.getTotal_price() - odv
											.getOrderUserComboCoupons().get(0)
											.getCoupon_price()
											* odv.getOrderUserComboCoupons()
													.size()) / 100.0;
								} else if (odv.getOrderUserCoupon() != null
										&& (!(odv.getOrderUserComboCoupons() == null) || odv
												.getOrderUserComboCoupons()
												.size() != 0)) {
									needshowprice = (odv.getOrder()
											.getTotal_price()
											- odv.getOrderUserCoupon()
													.getCoupon_price() - odv
											.getOrderUserComboCoupons().get(0)
											.getCoupon_price()
											* odv.getOrderUserComboCoupons()
													.size()) / 100.0;
								}

								// A discount larger than the total would give a negative amount,
								// so the shown total is clamped to 0.
								if (needshowprice <= 0) {
									needshowprice = 0;
								}
								tvorderAllmoney
										.setText(needshowprice + "");// 代金券处理

							} else {

								// Orders that are not awaiting payment only report which coupons
								// were used; the price shown in onCreate is left alone.
								if (odv.getOrderUserCoupon() == null) {
									youhuijuanshiyongmei.setText("未使用优惠券");
								} else {
									youhuijuanshiyongmei.setText(odv
											.getOrderUserCoupon()
											.getCoupon_name());// 代金券
								}

								if (odv.getOrderUserComboCoupons().size() == 0) {
									taocanjuanshiyongmei.setText("未使用套餐券");// 套餐券
								} else {
									taocanjuanshiyongmei.setText("使用了"
											+ odv.getOrderUserComboCoupons()
													.size() + "张套餐券");// 套餐券
								}
							}
							//若是到店显示门店地址
							if(ov.getAt_home()==0)
							{
								// At-home service shows the customer's own phone and address and
								// hides the shop-navigation row; any other at_home value shows the
								// technician's phone, the shop address and the row that opens
								// navigation.
								tvtelephone.setText(ov.getCustomer_phone());
								servic_way_dia.setText("上门服务");
								
								myorder_telphone_title.setText("联系电话");
								dianpudizhi.setText("你的地址");
								dizhiline.setVisibility(View.GONE);
								dianpudizhil.setVisibility(View.GONE);
						        tvaddress.setText(odv.getOrder().getCustomer_address());
								
							}else {
								tvtelephone.setText(ov.getMassager_phone());
								myorder_telphone_title.setText("技师电话");
								servic_way_dia.setText("到店服务");
								dianpudizhi.setText("店铺地址");
								
								dizhiline.setVisibility(View.VISIBLE);
							    dianpudizhil.setVisibility(View.VISIBLE);
								tvaddress.setText(odv.getShop().getAddress());
							}
							
							
							// 显示附属库
							number = odv.getOrder().getAmount()
									- odv.getOrderUserComboCoupons().size();// 订单数量-使用的套餐劵数量
							// Accessory unions are listed on one line with their combined price.
							// For example, 2 of a 1500 item plus 1 of a 3000 item gives fushutotal
							// = 6000, shown as "¥60.0" through the dr_real_goods_count format
							// string and rendered as HTML.
							String alones = "";
							int fushutotal = 0;
							if (odv.getAccessoryOrderUnions() != null
									&& odv.getAccessoryOrderUnions().size() > 0) {
								for (int i = 0; i < odv
										.getAccessoryOrderUnions().size(); i++) {
									alones += odv.getAccessoryOrderUnions()
											.get(i).getAccessory_name()
											+ "x"
											+ odv.getAccessoryOrderUnions()
													.get(i).getAmount();
									// unitPrice and amount are multiplied as ints, so fushutotal
									// stays in hundredths until the division by 100.0 below.
									int unitPrice = odv.getAccessoryOrderUnions()
											.get(i).getUnit_price();
									fushutotal += odv.getAccessoryOrderUnions()
											.get(i).getAmount() * unitPrice;
								}
								String str = getString(
										R.string.dr_real_goods_count, alones
												+ "合计: ", "\u00a5" + fushutotal
												/ 100.0);
								fushuxianmgushow.setText(Html.fromHtml(str));

							}

							// 上门费优惠
							if (odv.getOrder().getAt_home_fee() == null) {
								// A null at-home fee is shown as zero rather than left blank.
								daojianyouhui.setText("\u00a50.0");
							} else {
								daojianyouhui.setText("\u00a5"
										+ odv.getOrder().getAt_home_fee()
										/ 100.0);
							}

							// 附属项目
							ongoningfushuxianmgushow.removeAllViews();
							// Rows are cleared first so that repeated calls do not add duplicate
							// accessory rows.
							if (odv.getAccessoryOrderAlones() != null
									&& odv.getAccessoryOrderAlones().size() > 0) {
								for (int i = 0; i < odv
										.getAccessoryOrderAlones().size(); i++) {
									View view = LayoutInflater.from(
											MyOrderDetails.this).inflate(
											R.layout.jiagoufushu_item, null);

									// Each row is fixed at 40 dp, converted to pixels with the
									// screen density; at density 3.0 that is 120 px.
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									lp.height = (int) (40 * getResources()
											.getDisplayMetrics().density);

									view.setLayoutParams(lp);

									ongoningfushuxianmgushow.addView(view);
									TextView tv1 = (TextView) view
											.findViewById(R.id.ongoin_fushutitle);
									TextView tv2 = (TextView) view
											.findViewById(R.id.fushu_zaizhifu);
									tv1.setText(odv
											.getAccessoryOrderAlones().get(i)
											.getAccessory_name()
											+ "x"
											+ odv.getAccessoryOrderAlones()
													.get(i).getAmount()
											+ "(加购)");
									// 判断付款方式
									if (odv.getOrder().getPay_way()
											.equals("weixin")) {
										// Only the weixin and balance pay ways label the price;
										// any other pay way leaves tv2 with its layout text.
										tv2.setText(((odv.getAccessoryOrderAlones()
												.get(i).getUnit_price()) / 100.0)
												+ "(微信)");
									} else if (odv.getOrder().getPay_way()
											.equals("balance")) {
										tv2.setText(((odv.getAccessoryOrderAlones()
												.get(i).getUnit_price()) / 100.0)
												+ "(余额)");
									}
								}
							}

							// init, initv and initp must run after odv is set, because the voucher
							// adapter and the combo-coupon limits read from it.
							leirong.setVisibility(View.VISIBLE);
							init();// 初始化代金券
							initv();// 初始化套餐劵
							initp();
						} else {
							Toast.makeText(getBaseContext(), msg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 支付
	 */
	private void pay(final int n) {
		// n is the pay way sent to the server (1 balance, 2 WeChat, as payfangshi documents).
		// Coupon parameters are added only when something is chosen, so an order paid with no
		// coupons sends neither key.
		AsyncHttpTask asyncHttpTask = new AsyncHttpTask(this);
		HttpNameValuePairParams httpNameValuePairParams = new HttpNameValuePairParams();
		httpNameValuePairParams.add("user_id",
				UserSessionContainer.getUserSession().getId());
		httpNameValuePairParams.add("client_type", "android");
		httpNameValuePairParams.add("token",
				UserSessionContainer.getUserSession().getToken());

		httpNameValuePairParams.add("order_id", ov.getId());
		httpNameValuePairParams.add("pay_way", n);
		if (vocourid != -1) {
			httpNameValuePairParams.add("user_coupon_id", vocourid);// 优惠券id
		}

		if (vpnumber != 0) {
			httpNameValuePairParams.add("combo_coupon_count", vpnumber);// 套餐卷数量
		}

		MLog.d("http://www.app-service.example/mobile/api/access");
		asyncHttpTask.asyncHttpPostTask(
				UrlConstant.pay,
				httpNameValuePairParams, new HttpGsonResponseListener() {

					@Override
					public void onComplete(int code, String msg, Object data) {
						// Reset on every reply, success or failure, so the pay-confirm button can
						// send again.
						clicks = 0;
						if (code == 200) {
							// For WeChat the response is the parameter set for the client SDK; for
							// balance the server reports completion with the literal string
							// "completed", and any other body leaves the screen as it is.
							if (n == 2) {// 微信
								wxp = GsonUtil.getGson().fromJson(
										data.toString(),
										new TypeToken<WeiXinAppPayVo>() {
										}.getType());
								sendPayReq();
							} else {// 余额支付
								if (data.toString().equals("completed")) {
									showAlertDialog(3, "支付成功！");
								}
							}

						} else {
							Toast.makeText(getBaseContext(), msg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Handles every button registered with this activity. The coupon and navigation cases read
	 * odv, and the pay case reads the state that the coupon panels leave behind.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.dengdaifuwu_toushu:
			// Without a complaint, or with a count of 0, the order is handed to
			// MyOrderCancelOrComplaint and this screen closes; otherwise a notice dialog is shown.
			if (complaints == null) {
				Intent intent = new Intent(this, MyOrderCancelOrComplaint.class);
				Bundle b = new Bundle();
				b.putSerializable("b", ov);
				intent.putExtras(b);
				startActivity(intent);
				finish();
			} else if (!(complaints == null) && complaints == 0) {
				Intent intent = new Intent(this, MyOrderCancelOrComplaint.class);
				Bundle b = new Bundle();
				b.putSerializable("b", ov);
				intent.putExtras(b);
				startActivity(intent);
				finish();
			} else {
				showAlertDialog(0, "你已经投诉过了！");
			}
			break;

		// Same complaint rule as the button above, for the panel shown when status is 3 or 4.
		case R.id.zhengzaifuwu_toushu:
			if (complaints == null) {
				Intent intent = new Intent(this, MyOrderCancelOrComplaint.class);
				Bundle b = new Bundle();
				b.putSerializable("b", ov);
				intent.putExtras(b);
				startActivity(intent);
				finish();
			} else if (!(complaints == null) && complaints == 0) {
				Intent intent = new Intent(this, MyOrderCancelOrComplaint.class);
				Bundle b = new Bundle();
				b.putSerializable("b", ov);
				intent.putExtras(b);
				startActivity(intent);
				finish();
			} else {
				showAlertDialog(0, "你已经投诉过了！");
			}
			break;
		// Type 5 dialogs call cancelOrder only after the user confirms.
		case R.id.dengdaiqueren_quxiao:
			showAlertDialog(5, "你确定要取消该订单？");
			break;
		case R.id.dengdaifukuan_zhifu:// 支付
			// Decides what is still owed. If combo coupons cover every unit (vpnumber == number),
			// it pays at once with way 1 without showing the pay-method panel. Otherwise it
			// computes needpaymoney and opens the panel through checkpayK. A state with both a
			// voucher and combo coupons chosen matches no branch and does nothing.
			if (vpnumber == number) {
				pay(1);
			} else if (vpnumber > 0 && vpnumber < number && voucherNumber == 0) {

				// The division by 100 and multiplication by 100 are integer steps that drop
				// anything below a whole yuan. For example 2 units at 12855 gives 25710, then 257,
				// then 25700.
				needpaymoney = (number - vpnumber)
						* ov.getUnit_price() / 100 * 100;

				tvorderAllmoney.setText(((number - vpnumber) * ov.getUnit_price() / 100) + "元");
				checkpayK();
			} else if (voucherNumber != 0 && vpnumber == 0) {
				// Voucher only: for allMoney 200.0 and a coupon_price of 3000 this gives (200.0 -
				// 30.0) * 100 = 17000. When the voucher covers the whole order the balance payment
				// goes straight through.
				needpaymoney = (int) ((allMoney - odv.getUserCoupons()
						.get(tposition).getCoupon_price() / 100.0) * 100);
				if (needpaymoney <= 0) {
					needpaymoney = 0;
					pay(1);
				} else {
					tvorderAllmoney.setText((needpaymoney / 100.0) + "元");
					checkpayK();
				}
			} else if (voucherNumber == 0 && vpnumber == 0) {
				// No coupons: the full order total is owed, converted back to hundredths.
				needpaymoney = (int) (allMoney * 100);
				checkpayK();
			}
			break;
		case R.id.dengdaifukuan_quxiao:// 取消
			showAlertDialog(5, "你确定要取消该订单？");
			break;
		case R.id.dengdaifuwu_quxiao:
			showAlertDialog(5, "你确定要取消该订单？");
			break;
		// Opens the voucher list only when the user has vouchers. The list is handed to cvadapter
		// again before it shows.
		case R.id.checkVoucher:// 代金券
			if (odv.getUserCoupons().size() != 0
					&& !(odv.getUserCoupons() == null)) {
				cvadapter.setList(odv.getUserCoupons());
				cvadapter.notifyDataSetChanged();
				vpopu_check.setVisibility(View.VISIBLE);
			} else {
				showAlertDialog(0, "你没有代金卷可以使用！");
			}

			break;
		case R.id.checkpageVoucher:// 套餐券
			// Every combo coupon is shown under the first coupon's name, and the counter starts at
			// the current vpnumber.
			if (odv.getUserComboCouponVoList().size() != 0
					&& !(odv.getUserComboCouponVoList() == null)) {
				package_check_titl.setText(odv.getUserComboCouponVoList()
						.get(0).getCoupon_name());
				vptvnumber.setText(vpnumber + "");
				vppopu_check.setVisibility(View.VISIBLE);
			} else {
				showAlertDialog(0, "你没有套餐卷可以使用！");
			}

			break;
		// The count is kept between 0 and number, so at most one combo coupon is chosen per unit
		// still payable.
		case R.id.csubtract_page:// 减少
			vpnumber--;
			if (vpnumber < 0) {
				vpnumber = 0;
			}
			vptvnumber.setText(vpnumber + "");
			break;
		case R.id.cadd_page:// 增加
			vpnumber++;
			if (vpnumber > number) {
				vpnumber = number;
			}
			vptvnumber.setText(vpnumber + "");
			break;
		// Passes the user's position as latitude and longitude and the shop's position as
		// latitude2 and longitude2 to NaviRouteActivity.
		case R.id.dianpudizhil:
			// 若是获取不到门店地址
			Intent intent2 = new Intent(MyOrderDetails.this,
					NaviRouteActivity.class);
			// A shop without a latitude, or a session latitude of -1, means no route can be drawn,
			// so a dialog is shown and the break skips startActivity.
			if (odv.getShop().getLat() == null
					|| UserSessionContainer.getUserSession().getLat() == -1)// 若是无法获取我的位置信息
			{
				showAlertDialog(0, "获取定位信息失败请用手机联系技师！");
				break;
			} else {
				intent2.putExtra("latitude",
						UserSessionContainer.getUserSession().getLat());
				intent2.putExtra("longitude",
						UserSessionContainer.getUserSession().getLng());
				intent2.putExtra("latitude2",
						odv.getShop().getLat());
				intent2.putExtra("longitude2",
						odv.getShop().getLng());
			}
			startActivity(intent2);
			break;
		}
	}

	/**
	 * Shows a notice whose positive button depends on n: 1 reopens the voucher panel, 3 closes the
	 * screen and 5 cancels the order. Any other n, such as 0, just dismisses.
	 */
	public void showAlertDialog(final int n, String titl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.a005);
		builder.setTitle("提示");
		builder.setMessage(titl);
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:// "确定"按钮
					if (n == 1) {
						vpopu_check.setVisibility(View.VISIBLE);
					}
					if (n == 3) {
						finish();
					}

					if (n == 5) {
						cancelOrder();
					}
					dialog.dismiss();
					break;
				case DialogInterface.BUTTON_NEUTRAL:// "取消"第二个按钮取消对话框
					dialog.dismiss();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					System.out.println("CCCCCCCCCCCC");
					break;

				default:
					break;
				}
			}
		};
		builder.setPositiveButton("确定", clickListener);
		// Only types 1 and 5 are questions, so only they get a second button that dismisses
		// without acting.
		if (n == 1 || n == 5) {
			builder.setNeutralButton("取消", clickListener);
		}
		// The key listener returns true for every key, so the back key never closes the dialog and
		// the user must press a button.
		builder.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					System.out.println("DDDDDDDDDDDDD");
					break;

				default:
					break;
				}
				return true;
			}
		});
		builder.create().show();
	}

	/**
	 * 发起微信支付请求
	 */
	private void sendPayReq() {

		// Called from pay's callback once wxp holds the response; the request that is actually
		// sent is built in genPayReq.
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
	 * Builds the WeChat SDK request from r and sends it through msgApi. The app is registered
	 * before every send; both results are only logged.
	 */
	private void genPayReq(WeiXinAppPayVo r) {

		PayReq req = new PayReq();
		// appId and packageValue are fixed strings instead of values from r; the other fields are
		// copied from the server response.
		req.appId = "YOUR_WEIXIN_APP_ID";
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

	ListView voucher_popu_list;
	FrameLayout vpopu_check;
	Button vcancl;
	Button vqueding;
	CheckVolumeAdapter cvadapter;
	/**
	 * Position of the voucher picked in the list, or -1 before any pick; the pay handler reads it
	 * to look up the coupon price.
	 */
	int tposition = -1;
	/**
	 * 1 once a voucher is chosen and 0 when none is; together with vpnumber it selects the pricing
	 * branch in onClick.
	 */
	int voucherNumber = 0;

	/** 二级弹出菜单初始化 */
	public void init() {
		// Builds the voucher panel: a list to pick from, a confirm button that applies the pick
		// and a cancel button that clears it. Picking a row only records it; the price changes on
		// confirm.
		vpopu_check = (FrameLayout) findViewById(R.id.vpopu_check);
		voucher_popu_list = (ListView) findViewById(R.id.voucher_popu_list);
		vqueding = (Button) findViewById(R.id.vqueding);
		vcancl = (Button) findViewById(R.id.vcancl);
		vqueding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm does nothing to the price unless a row has been picked. A voucher is
				// refused when combo coupons already cover every unit.
				if (tposition != -1) {
					if (vpnumber != number) {
						voucherNumber = 1;

						// The price is updated here only when no combo coupons are chosen; with
						// both kinds chosen the shown total is left unchanged.
						if (voucherNumber != 0 && vpnumber == 0) {
							needpaymoney = (int) ((allMoney - odv
									.getUserCoupons().get(tposition)
									.getCoupon_price() / 100.0) * 100);
							if (needpaymoney <= 0) {
								needpaymoney = 0;
								tvorderAllmoney.setText(0.0 + "元");
							} else {
								tvorderAllmoney.setText((needpaymoney / 100.0)
										+ "元");
							}

						}
						checkVoucherNumeber.setText("已选" + 1 + "张");
						vpopu_check.setVisibility(View.GONE);
					} else {
						showAlertDialog(0, "你已经选着了" + number + "张套餐卷！");
					}
				} else {
					checkVoucherNumeber.setText("已选" + 0 + "张");
				}
			}
		});

		// Cancel restores the total from needshowprice and clears the voucher id, flag and adapter
		// selection. tposition keeps its last value.
		vcancl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvorderAllmoney.setText(needshowprice + "");
				checkVoucherNumeber.setText("已选" + 0 + "张");
				vpopu_check.setVisibility(View.GONE);
				voucherNumber = 0;
				vocourid = -1;
				cvadapter.xiaochuxuanzhe();
			}
		});

		// A tap records the position and the coupon id and marks the row in the adapter, which
		// makes it the voucher sent with pay.
		voucher_popu_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				voucherNumber = 1;
				cvadapter.changeImageVisable(position);
				tposition = position;
				vocourid = odv.getUserCoupons().get(position).getId();
			}
		});
		// The adapter is created from the user's available coupons, which is why init can only run
		// after odv is parsed.
		cvadapter = new CheckVolumeAdapter(getBaseContext(),
				odv.getUserCoupons());
		voucher_popu_list.setAdapter(cvadapter);
	}

	FrameLayout vppopu_check;// 套餐卷
	FrameLayout vpopu_check_pay;// 支付方式
	Button vpcancl;
	Button vpqueding;
	TextView vptvadd, vptvsubtract, vptvnumber;
	/**
	 * Combo coupons chosen in the panel; sent as combo_coupon_count when non-zero and kept between
	 * 0 and number by the plus and minus buttons.
	 */
	int vpnumber = 0;
	TextView package_check_titl;

	/** 初始化套餐卷 **/
	public void initv() {
		// Builds the combo-coupon panel. The plus and minus buttons go through this activity's
		// onClick; cancel and confirm have their own listeners.
		vppopu_check = (FrameLayout) findViewById(R.id.vpopu_page_check);
		package_check_titl = (TextView) findViewById(R.id.package_check_titl);
		vptvadd = (TextView) findViewById(R.id.cadd_page);
		vptvsubtract = (TextView) findViewById(R.id.csubtract_page);
		vptvnumber = (TextView) findViewById(R.id.cnumber_page);
		vptvadd.setOnClickListener(this);
		vptvsubtract.setOnClickListener(this);
		vpcancl = (Button) findViewById(R.id.vcancl_page);
		vpqueding = (Button) findViewById(R.id.vqueding_page);
		// Cancel resets the chosen count to 0 and restores the total shown after the detail
		// request.
		vpcancl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				vpnumber = 0;
				// 设置价格
				tvorderAllmoney.setText(needshowprice + "");// 代金券处理

				checkpageVoucherNumeber.setText("已选" + vpnumber + "张");
				vppopu_check.setVisibility(View.GONE);
			}
		});
		vpqueding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When combo coupons cover every unit, any chosen voucher is dropped, because
				// nothing is left for it to reduce.
				if (vpnumber == number)// 若是套餐券跟订单数量一样代金券
				{
					vocourid = -1;
					voucherNumber = 0;
					checkVoucherNumeber.setText("已选" + 0 + "张");
				}

				// With no voucher, the total becomes the uncovered units times the unit price. For
				// example number 3, vpnumber 1 and a unit price of 9800 gives 19600, shown as
				// "196元".
				if (vpnumber > 0 && voucherNumber == 0) {

					needpaymoney = (number - vpnumber)
							* ov.getUnit_price() / 100
							* 100;

					tvorderAllmoney.setText(((number - vpnumber) * ov.getUnit_price() / 100) + "元");
				}
				if (vpnumber == 0 && voucherNumber == 0) {
					needpaymoney = (number - vpnumber)
							* ov.getUnit_price() / 100
							* 100;

					tvorderAllmoney.setText(((number - vpnumber) * ov.getUnit_price() / 100) + "元");
				}

				checkpageVoucherNumeber.setText("已选" + vpnumber + "张");
				vppopu_check.setVisibility(View.GONE);
			}
		});

	}

	TextView yuepay_yue;
	ImageView yuepay_chongzhi;
	RelativeLayout yue_pay, weixin_pay;
	ImageView yuepay_check, weixin_check;
	Button vqueding_pay;
	Button vcancl_pay;
	int payfangshi = -1;// 1=余额 ;2=微信

	/** 支付方式 **/
	public void initp() {
		vpopu_check_pay = (FrameLayout) findViewById(R.id.vpopu_check_pay);
		yuepay_yue = (TextView) findViewById(R.id.yuepay_yue);
		yuepay_chongzhi = (ImageView) findViewById(R.id.yuepay_chongzhi);
		yuepay_check = (ImageView) findViewById(R.id.yuepay_check);
		weixin_check = (ImageView) findViewById(R.id.weixin_check);
		yue_pay = (RelativeLayout) findViewById(R.id.yue_pay);
		weixin_pay = (RelativeLayout) findViewById(R.id.weixin_pay);
		// The balance label divides the value returned by SilentLogin.loginWithSilence by 100.0.
		yuepay_yue.setText("余额"
				+ SilentLogin.loginWithSilence(MyOrderDetails.this) / 100.0
				+ "元");
		// A zero session balance hides the balance tick and shows the recharge icon, which opens
		// RechargeActivity.
		if (UserSessionContainer.getUserSession().getMoney() == 0) {
			yuepay_check.setVisibility(View.GONE);
			yuepay_chongzhi.setVisibility(View.VISIBLE);
		}
		yuepay_chongzhi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyOrderDetails.this,
						RechargeActivity.class);
				startActivity(intent);
			}
		});

		// The two rows act as a radio pair: each swaps the two tick drawables and records its pay
		// way in payfangshi.
		yue_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				yuepay_check.setBackgroundResource(R.drawable.aa2302);
				weixin_check.setBackgroundResource(R.drawable.a23);
				payfangshi = 1;
			}
		});

		weixin_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				yuepay_check.setBackgroundResource(R.drawable.a23);
				weixin_check.setBackgroundResource(R.drawable.aa2302);
				payfangshi = 2;
			}
		});

		vqueding_pay = (Button) findViewById(R.id.vqueding_pay);
		vcancl_pay = (Button) findViewById(R.id.vcancl_pay);
		// Sends at most one pay request per round: clicks must be exactly 1, and pay's callback
		// sets it back to 0. ContainPay.recordType is set to 1 before any request.
		vqueding_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MLog.e("clicks===" + clicks);
				clicks++;
				ContainPay.recordType = 1;
				// With no pay way chosen, balance is used.
				if (payfangshi == -1) {
					payfangshi = 1;
					if (clicks == 1) {
						pay(payfangshi);
					}

				} else if (payfangshi == 2) {
					// WeChat payment goes ahead only when the client is installed and supports the
					// API; otherwise clicks is cleared so a later press can try again.
					if (isWXAppInstalledAndSupported(msgApi)) {
						if (clicks == 1) {
							pay(payfangshi);
						}
					} else {
						clicks = 0;
						Toast.makeText(getBaseContext(), "请先安装微信，在付款！！",
								Toast.LENGTH_SHORT).show();
					}
				} else if (payfangshi == 1) {
					if (clicks == 1) {
						pay(payfangshi);
					}
				}
			}
		});

		// Cancel only hides the panel; the chosen pay way and clicks keep their values.
		vcancl_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				vpopu_check_pay.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * Counts calls to checkpayK so that balance is pre-selected only the first time the panel
	 * opens.
	 */
	int checkpayKn = 0;

	/**
	 * Opens the pay-method panel. needpaymoney is compared directly with the session money value,
	 * so both must be in the same units. When the balance is short, the balance tick is hidden and
	 * the recharge icon is shown instead.
	 */
	public void checkpayK() {
		checkpayKn++;
		if (needpaymoney > UserSessionContainer.getUserSession().getMoney()) {
			yuepay_check.setVisibility(View.GONE);
			yuepay_chongzhi.setVisibility(View.VISIBLE);
			vpopu_check_pay.setVisibility(View.VISIBLE);
		} else {
			// On the first opening with enough balance, payfangshi becomes 1 and the balance tick
			// is drawn as selected; later openings keep whatever the user chose.
			if (checkpayKn == 1) {
				payfangshi = 1;
				yuepay_check.setBackgroundResource(R.drawable.aa2302);
			}
			vpopu_check_pay.setVisibility(View.VISIBLE);
		}
	}

	boolean sIsWXAppInstalledAndSupported = false;

	/**
	 * Check if there is any WeChat client installed and wechat support the
	 * payment feature.
	 * 
	 * @param api
	 *            IWXAPI
	 * @return boolean true for support and false for not support.
	 */
	private boolean isWXAppInstalledAndSupported(IWXAPI api) {
		// Both checks run on every call; the field only keeps the latest result.
		sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
				&& api.isWXAppSupportAPI();
		return sIsWXAppInstalledAndSupported;
	}
}
