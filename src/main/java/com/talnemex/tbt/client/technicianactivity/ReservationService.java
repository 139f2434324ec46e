/*
 * Runs the order confirmation screen for booking a technician's service and submits the order for
 * payment. onCreate picks one of two layouts by Utils.technicianType, fills the views from the
 * shared ReservationPrestore order and the PreOrderVo extra, then builds the voucher, combo-coupon
 * and payment popups through init, initv and initp. Coupon choices update the shared fields
 * vocourid, tposition, voucherNumber and vpnumber, and jisuanzhongjia turns them into
 * needpaymoney. The pay button opens the payment popup through checkpayK. Its confirm button posts
 * addOrder or addExpertOrder, and a WeChat payment then goes on to genPayReq.
 */
package com.talnemex.tbt.client.technicianactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.vo.PreOrderVo;
import com.talnemex.tbt.client.model.vo.WeiXinAppPayVo;
import com.talnemex.tbt.client.personactivity.MyOrderViewpage;
import com.talnemex.tbt.client.personactivity.PersonCenterMyAdress;
import com.talnemex.tbt.client.personactivity.RechargeActivity;
import com.talnemex.tbt.client.telephone.TelephoneMessge;
import com.talnemex.tbt.client.util.ContainPay;
import com.talnemex.tbt.client.util.CustomDialog;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.util.SilentLogin;
import com.talnemex.tbt.client.util.TimeContainer;
import com.talnemex.tbt.client.util.TimeGridView;
import com.talnemex.tbt.client.util.UserSessionContainer;
import com.talnemex.tbt.client.util.Utils;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ReservationService extends Activity implements View.OnClickListener {

    TextView fushuxianmgushow;
    ImageView ivImageView;// 图片
    ImageView ivSex;// 性别
    Button bimmediate_pay;
    TextView tvgetLv1_price;// 金额
    TextView tvDuration;// 时长
    TextView tvThechnicianName;// 姓名
    TextView tvOrdering_information;// 注意事项
    TextView tvOrders;// 订单数
    TextView tvProjectName;// 项目名称
    TextView tvtelephone;// 手机号
    TextView tvservicetime;// 服务时间
    LinearLayout dianjiTelephone;// 点击电话
    TextView back;// 返回
    LinearLayout backimage;// 返回-点击事件
    EditText userName;// 用户名
    EditText remarks;// 备注
    /**
     * Unit count of the booked project, overwritten in onCreate from the shared order. It is the
     * upper bound for vpnumber and the multiplier of the project price in jisuanzhongjia.
     */
    int number = 1;
    /**
     * Order total in cents, before any coupon. It is displayed divided by 100, so 12800 shows as
     * ¥128.0. It is sent unchanged as "total" in both order requests.
     */
    int allMoney = 0;
    TextView tvorderAllmoney;// 订单总金额
    PreOrderVo preOrderVo;
    TextView xiangqingname;
    RelativeLayout lookxiadanxuzhi;
    TextView showaddress;// 地址
    TextView dizhixian;// 地址线
    TextView tvSelect_updoororupstore;// 选择上门还是上钟
    LinearLayout liSelectAddress;// 选择地址
    TextView howservice;
    FrameLayout popu_check;
    Button cancl;
    Button queding;
    int color;
    // 翻页优惠卷
    int vocourid = -1;
    /**
     * Counts confirm taps on the payment popup. An order request is sent only when the count is
     * exactly 1, which keeps repeated taps from posting duplicate orders. It is reset to 0 on
     * failures, on cancels, on every popup confirm and in onResume.
     */
    int clicks = 0;
    TextView expert_reservation;
    TextView expert_Treatment;
    /**
     * Holds the last result of isWXAppInstalledAndSupported.
     */
    boolean sIsWXAppInstalledAndSupported = false;
    /**
     * WeChat API handle created with no app id. genPayReq registers an app id on it right before
     * each payment request.
     */
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    LinearLayout checkVoucher;// 代金券选择
    LinearLayout checkpageVoucher;// 套餐券选择
    TextView titleVoucher;// 优惠券头部标题
    TextView checkVoucherNumeber;// 优惠券个数
    TextView titlepageVoucher;// 套餐券头部
    TextView checkpageVoucherNumeber;// 套餐券个数
    TextView tvothermoney;// 金额
    LinearLayout liService_way_updoor;
    LinearLayout liService_way_upstore;
    ImageView ivServiceUpdoorImage;
    ImageView ivServiceUpstoreImage;
    TextView tvnumber;// 数量

    /**
     * Builds the whole screen in one pass. Expert views are bound only when technicianType is 1,
     * and the voucher views and popups only otherwise, so the voucher handlers and jisuanzhongjia
     * depend on the non-expert layout. initp always runs last, because it reads needpaymoney,
     * which must already hold the full total.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 1 selects the expert layout, which has treatment-course fields in place of the
        // voucher and accessory rows.
        if (Utils.technicianType == 1) {
            setContentView(R.layout.expert_service);
            expert_reservation = (TextView) findViewById(R.id.expert_reservation);
            expert_Treatment = (TextView) findViewById(R.id.expert_Treatment);
        } else {
            setContentView(R.layout.reservation_service);
        }
        MyApp.getapp().addActivity(this);
        backimage = (LinearLayout) findViewById(R.id.backimage);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        // 购买须知弹出框
        popu_check = (FrameLayout) findViewById(R.id.popu_check);

        cancl = (Button) findViewById(R.id.cancl);
        cancl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popu_check.setVisibility(View.GONE);
            }
        });

        queding = (Button) findViewById(R.id.queding);

        queding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popu_check.setVisibility(View.GONE);
            }
        });

        // 购买须知
        lookxiadanxuzhi = (RelativeLayout) findViewById(R.id.lookxiadanxuzhi);

        lookxiadanxuzhi.setOnClickListener(this);

        // The PreOrderVo arrives as the "gcb" extra. It supplies the address, the shop address and
        // both coupon lists, so the launching intent must carry extras with that key.
        Intent intent = getIntent();
        // 获取传过来的值
        preOrderVo = (PreOrderVo) intent.getExtras().get("gcb");

        // The shared ReservationPrestore order is the main data source for this screen. Later
        // screens (time grid, address list) write back into it, and onResume reads it again.
        number = ReservationPrestore.getOrder().getNumber();
        howservice = (TextView) findViewById(R.id.howservice);
        ivImageView = (ImageView) findViewById(R.id.reservation_handimage);
        tvgetLv1_price = (TextView) findViewById(R.id.reservation_servicepice);
        tvDuration = (TextView) findViewById(R.id.reservation_servicetime);
        tvThechnicianName = (TextView) findViewById(R.id.reservation_technician_name);
        tvOrders = (TextView) findViewById(R.id.reservation_orders);
        ivSex = (ImageView) findViewById(R.id.reservation_gender);
        tvProjectName = (TextView) findViewById(R.id.reservation_project_name);
        dizhixian = (TextView) findViewById(R.id.dizhixian);
        liSelectAddress = (LinearLayout) findViewById(R.id.select_adress);
        tvSelect_updoororupstore = (TextView) findViewById(R.id.select_updoororupstore);
        tvorderAllmoney = (TextView) findViewById(R.id.rese_all_money);

        tvOrdering_information = (TextView) findViewById(R.id.Ordering_information);
        tvtelephone = (TextView) findViewById(R.id.reservation_service_telephone);
        showaddress = (TextView) findViewById(R.id.showaddress);
        dianjiTelephone = (LinearLayout) findViewById(R.id.dianjiTelephone);
        tvservicetime = (TextView) findViewById(R.id.rservice_time);
        userName = (EditText) findViewById(R.id.user_n);
        remarks = (EditText) findViewById(R.id.remarks);
        tvnumber = (TextView) findViewById(R.id.number);
        xiangqingname = (TextView) findViewById(R.id.xiangqingname);
        bimmediate_pay = (Button) findViewById(R.id.immediate_pay);
        Picasso.with(getBaseContext())
                .load(UrlConstant.SERVER_IMG + ReservationPrestore.getOrder().getProjectImage())
                .error(R.drawable.aaa01).fit().into(ivImageView);
        // Shows the undiscounted total until a coupon is applied. After that, jisuanzhongjia
        // rewrites this view with needpaymoney.
        tvorderAllmoney.setText("¥" + ReservationPrestore.getOrder().getAllmoney() / 100d);
        tvtelephone.setText(UserSessionContainer.getUserSession().getPhone());
        tvservicetime.setText(ReservationPrestore.getOrder().getChecktime());
        userName.setText(UserSessionContainer.getUserSession().getUserName());
        tvnumber.setText("x" + number);
        // The link text is four characters long, so spans 0 to 4 cover all of it with italic and
        // underline.
        SpannableString msp = new SpannableString("下单须知");

        msp.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new UnderlineSpan(), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        xiangqingname.setText(msp, TextView.BufferType.SPANNABLE);
        tvThechnicianName.setText(ReservationPrestore.getOrder().getTechnicianName());
        tvOrders.setText(ReservationPrestore.getOrder().getOrders() + "单");
        tvProjectName.setText(ReservationPrestore.getOrder().getProjectName());

        // Gender 0 selects one icon, and any other value selects the other.
        if (ReservationPrestore.getOrder().getGender() == 0) {
            ivSex.setBackgroundResource(R.drawable.a1012);
        } else {
            ivSex.setBackgroundResource(R.drawable.a10);
        }
        // Service way 0 means home service. It shows the user's address from the PreOrderVo (blank
        // if any part is missing) and the address picker row. Any other value shows the shop
        // address and hides the picker.
        if (ReservationPrestore.getOrder().getServiceWay() == 0) {
            try {
                showaddress.setText(preOrderVo.getAddress().getAddress());
            } catch (Exception e) {
                showaddress.setText("");
            }
            dizhixian.setVisibility(View.VISIBLE);
            liSelectAddress.setVisibility(View.VISIBLE);
            tvSelect_updoororupstore.setText("你的地址");
            howservice.setText("上门服务");
        } else {
            showaddress.setText(preOrderVo.getMassager().getShop_address());
            dizhixian.setVisibility(View.GONE);
            liSelectAddress.setVisibility(View.GONE);
            tvSelect_updoororupstore.setText("店铺地址");
            howservice.setText("到店服务");
        }

        // 下单须知
        noTags(ReservationPrestore.getOrder().getOrderingInformation());
        tvservicetime.setOnClickListener(this);
        dianjiTelephone.setOnClickListener(this);// 电话点击
        liSelectAddress.setOnClickListener(this);// 选择地址
        bimmediate_pay.setOnClickListener(this);// 立即支付

        // needpaymoney starts equal to the full total. This gives the balance check in initp and
        // the zero-amount check on the pay button a defined value before any coupon is chosen.
        allMoney = ReservationPrestore.getOrder().getAllmoney();
        needpaymoney = allMoney;
        if (Utils.technicianType != 1) {
            fushuxianmgushow = (TextView) findViewById(R.id.fushuxianmgushow);
            tvothermoney = (TextView) findViewById(R.id.rese_other_money);
            checkVoucher = (LinearLayout) findViewById(R.id.checkVoucher);
            titleVoucher = (TextView) findViewById(R.id.titleVoucher);
            checkVoucherNumeber = (TextView) findViewById(R.id.checkVoucherNumeber);
            checkpageVoucher = (LinearLayout) findViewById(R.id.checkpageVoucher);
            checkpageVoucherNumeber = (TextView) findViewById(R.id.checkpageVoucherNumeber);
            titlepageVoucher = (TextView) findViewById(R.id.titlepageVoucher);
            tvothermoney.setText("¥" + ReservationPrestore.getOrder().getOtherMoney() / 100d);
            // Each header shows how many coupons the user has, with the count digits styled by
            // bianse. For example, 3 vouchers gives "可用3张," with index 2 styled.
            titleVoucher.setText(
                    bianse("可用" + preOrderVo.getUserCouponVoList().size() + "张,",
                            preOrderVo.getUserCouponVoList().size()), TextView.BufferType.SPANNABLE);
            titlepageVoucher
                    .setText(bianse("可用" + preOrderVo.getUserComboCouponVoList().size() + "张,", preOrderVo
                            .getUserComboCouponVoList().size()), TextView.BufferType.SPANNABLE);

            // Both selection counters start at zero, matching vocourid -1 and vpnumber 0.
            checkVoucherNumeber.setText(bianse("已选0张", 0), TextView.BufferType.SPANNABLE);
            checkpageVoucherNumeber.setText(bianse("已选0张", 0), TextView.BufferType.SPANNABLE);

            // Project price and duration come from the shared order. Prices are stored in cents
            // and divided by 100 for display.
            tvgetLv1_price.setText(
                    ReservationPrestore.getOrder().getProjectMoney() / 100d + "元");
            tvDuration.setText(ReservationPrestore.getOrder().getProjectTime() + "分钟");
            // Fills the R.string.dr_real_goods_count template with the accessory text and its
            // total in yuan, then renders the result as HTML so the template's markup applies.
            String str = getString(R.string.dr_real_goods_count,
                    ReservationPrestore.getOrder().getFushuxianmgushow() + "合计: ", "¥"
                            + ReservationPrestore.getOrder().getFushuheji() / 100d);
            fushuxianmgushow.setText(Html.fromHtml(str));

            checkVoucher.setOnClickListener(this);
            checkpageVoucher.setOnClickListener(this);

            // When vouchers exist, the user is asked right away whether to use one. Confirming
            // (type 1) opens vpopu_check. That field is bound by init() below, which has already
            // run by the time the dialog can be tapped.
            if (preOrderVo.getUserCouponVoList().size() > 0) {
                showAlertDialog(1, "是否使用优惠卷？");
            }

            init();// 代金券
            initv();// 套餐券
        } else {
            // For experts, the price and duration views show course strings from the shared order
            // instead of numbers.
            tvgetLv1_price.setText(ReservationPrestore.getOrder().getLiaochengshengyu());
            tvDuration.setText(ReservationPrestore.getOrder().getLiaochengtotal());
            expert_reservation.setText(ReservationPrestore.getOrder().getYuyue());
            expert_Treatment.setText(ReservationPrestore.getOrder().getLiaocheng());
        }
        initp();// js选择支付方式
    }

    /**
     * Runs when a new intent reaches this existing instance, for example after returning from the
     * recharge screen. It refreshes the balance text and re-decides whether paying by balance is
     * possible. If the balance is positive and covers needpaymoney, balance payment (1) is
     * preselected. Otherwise only the recharge button is shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        yuepay_yue.setText("余额" + UserSessionContainer.getUserSession().getMoney() / 100d + "元");
        if (!(UserSessionContainer.getUserSession().getMoney() > 0)
                || needpaymoney > UserSessionContainer.getUserSession().getMoney()) {
            yuepay_check.setVisibility(View.GONE);
            yuepay_chongzhi.setVisibility(View.VISIBLE);
        } else {
            yuepay_check.setVisibility(View.VISIBLE);
            yuepay_chongzhi.setVisibility(View.GONE);
            payfangshi = 1;
            yuepay_check.setBackgroundResource(R.drawable.aa2302);
            weixin_check.setBackgroundResource(R.drawable.a23);
        }
    }

    /**
     * Each return to the screen re-enables ordering (clicks 0) and hides the payment popup. It
     * also reloads the address, phone and time that other screens may have changed in the shared
     * order and session. It uses vpopu_check_pay, so initp must have run in onCreate first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        clicks = 0;
        vpopu_check_pay.setVisibility(View.GONE);
        if (ReservationPrestore.getOrder().getServiceWay() == 0) {
            try {
                // The address is read only for home service (way 0). A failure while reading it
                // leaves the field blank.
                showaddress.setText(ReservationPrestore.getOrder().getUserAddress());
            } catch (Exception e) {
                showaddress.setText("");
            }
        }
        tvtelephone.setText(UserSessionContainer.getUserSession().getPhone());
        tvservicetime.setText(ReservationPrestore.getOrder().getChecktime());
    }

    /**
     * Posts a normal order to /addOrder.htm with the session credentials, booking details and
     * coupon choices, behind a non-cancelable progress dialog. payWay 1 is balance and 2 is
     * WeChat, as set by payfangshi. A non-200 reply shows the server's message and resets clicks
     * so the user can retry.
     */
    private void addOrder(final int payWay) {
        final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpTask task = new AsyncHttpTask(this);
        HttpNameValuePairParams params = new HttpNameValuePairParams();
        params.add("user_id", UserSessionContainer.getUserSession().getId());
        params.add("client_type", "android");
        params.add("token", UserSessionContainer.getUserSession().getToken());
        params.add("project_id", ReservationPrestore.getOrder().getProjectId());
        params.add("massager_id", ReservationPrestore.getOrder().getTechnicianId());
        // The address id is sent only for home service, because a shop visit has no user address.
        if (ReservationPrestore.getOrder().getServiceWay() == 0) {
            params.add("address_id", ReservationPrestore.getOrder().getAddressId());
        }
        params.add("amount", number);
        params.add("service_way", ReservationPrestore.getOrder().getServiceWay());
        // The reserve time is taken from the displayed text, which onResume keeps in sync with the
        // shared order's chosen time.
        params.add("reserve_time", tvservicetime.getText().toString());
        params.add("name", userName.getText().toString());
        params.add("pay_way", payWay);
        params.add("total", allMoney);
        // The accessory JSON is sent only when it is non-null and non-empty.
        if (ReservationPrestore.getOrder().getJsons() != null
                && !ReservationPrestore.getOrder().getJsons().equals("")) {
            params.add("accessoryAndCountJson", ReservationPrestore.getOrder().getJsons());
        }
        if (!TextUtils.isEmpty(remarks.getText()) || remarks.getText().toString().length() != 0) {
            params.add("remark", remarks.getText().toString());
        }
        // Coupon fields are omitted at their "none" values: vocourid -1 and vpnumber 0.
        if (vocourid != -1) {
            params.add("user_coupon_id", vocourid);
        }
        if (vpnumber != 0) {
            params.add("combo_coupon_count", vpnumber);
        }
        MLog.e("user_coupon_id" + vocourid);
        MLog.e("combo_coupon_count" + vpnumber);
        MLog.e("total " + allMoney);
        MLog.e("accessoryAndCountJson  " + ReservationPrestore.getOrder().getJsons());
        String url = UrlConstant.ACCESS_API;
        MLog.d(url);
        task.asyncHttpPostTask(url + "/addOrder.htm", params,
                new AsyncHttpTask.HttpGsonResponseListener() {
                    @Override
                    public void onComplete(int statusCode, String statusTips, Object jsonObject) {
                        progressDialog.dismiss();
                        if (statusCode != 200) {
                            Toast.makeText(getBaseContext(), statusTips, Toast.LENGTH_SHORT)
                                    .show();
                            clicks = 0;
                            return;
                        }
                        // Clears the chosen hour and minute on the shared order after a successful
                        // submission, so a new booking starts without a time.
                        ReservationPrestore.getOrder().setHhmm(null);
                        // For WeChat, the reply is parsed into a WeiXinAppPayVo. Its order id is
                        // saved on the shared order through setCannelordid, and the payment
                        // request is started. For balance, the server's reply text "completed"
                        // leads to the success dialog (type 5), which opens the order list.
                        if (payWay == 2) {
                            wxp = GsonUtil.getGson().fromJson(jsonObject.toString(),
                                    new TypeToken<WeiXinAppPayVo>() {
                                    }.getType());
                            ReservationPrestore.getOrder().setCannelordid(wxp.getOrder_id());
                            genPayReq(wxp);

                        } else {
                            MLog.e(jsonObject.toString());
                            if (jsonObject.toString().equals("completed")) {
                                showAlertDialog(5, "支付成功！");
                            }
                        }
                    }
                });
    }

    /**
     * Posts an expert order to /addExpertOrder.htm. The fields are the same as in addOrder, but
     * without address, accessories or coupons, and the shared order's time is not cleared
     * afterwards. A failure resets clicks just as addOrder does.
     */
    private void addExpertOrder(final int payway) {

        final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpTask task = new AsyncHttpTask(this);
        HttpNameValuePairParams params = new HttpNameValuePairParams();
        params.add("user_id", UserSessionContainer.getUserSession().getId());
        params.add("client_type", "android");
        params.add("token", UserSessionContainer.getUserSession().getToken());
        params.add("project_id", ReservationPrestore.getOrder().getProjectId());
        params.add("massager_id", ReservationPrestore.getOrder().getTechnicianId());
        params.add("amount", number);
        params.add("service_way", ReservationPrestore.getOrder().getServiceWay());
        params.add("reserve_time", tvservicetime.getText().toString());
        params.add("name", userName.getText().toString());
        params.add("pay_way", payway);
        params.add("total", allMoney);
        if (!TextUtils.isEmpty(remarks.getText()) || remarks.getText().toString().length() != 0) {
            params.add("remark", remarks.getText().toString());
        }
        MLog.e("project_id " + ReservationPrestore.getOrder().getProjectId());
        MLog.e("total " + allMoney);
        MLog.e("massager_id " + ReservationPrestore.getOrder().getTechnicianId());
        String url = UrlConstant.ACCESS_API;
        MLog.d(url);
        task.asyncHttpPostTask(url + "/addExpertOrder.htm", params,
                new AsyncHttpTask.HttpGsonResponseListener() {
                    @Override
                    public void onComplete(int statusCode, String statusTips, Object jsonObject) {
                        progressDialog.dismiss();
                        if (statusCode != 200) {
                            Toast.makeText(getBaseContext(), statusTips, Toast.LENGTH_SHORT)
                                    .show();
                            clicks = 0;
                            return;
                        }
                        // sendPayReq reads the wxp field, so wxp must be assigned first. genPayReq
                        // sets recordType to 4, and the next line then overwrites it with 6, so
                        // expert WeChat payments end with 6.
                        if (payway == 2) {
                            wxp = GsonUtil.getGson().fromJson(jsonObject.toString(),
                                    new TypeToken<WeiXinAppPayVo>() {
                                    }.getType());
                            ReservationPrestore.getOrder().setCannelordid(wxp.getOrder_id());
                            sendPayReq();
                            ContainPay.recordType = 6;
                        } else {
                            MLog.e(jsonObject.toString());
                            if (jsonObject.toString().equals("completed")) {
                                showAlertDialog(5, "支付成功！");
                            }
                        }
                    }
                });
    }

    /**
     * Returns true only when WeChat is installed and supports the API, and caches that result in
     * the field as it returns.
     */
    private boolean isWXAppInstalledAndSupported(IWXAPI api) {
        return sIsWXAppInstalledAndSupported =
                api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    /**
     * Shared click handler for the rows registered with this listener. The phone, time and address
     * rows only open a confirmation dialog, whose type decides where its positive button goes (see
     * showAlertDialog).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dianjiTelephone:// 电话
                showAlertDialog(6, "确定修改电话号码？");
                break;
            case R.id.rservice_time:// 修改时间
                showAlertDialog(8, "确定修改时间？");
                break;
            case R.id.select_adress:// 选地址
                showAlertDialog(7, "确定修改地址？");
                break;
            case R.id.lookxiadanxuzhi:// 下单须知
                popu_check.setVisibility(View.VISIBLE);
                break;
            case R.id.immediate_pay:// 选择支付
                // For home service, an address id of -1 blocks payment and offers to add an
                // address (type 9). When coupons bring the amount to 0 on a non-expert order, the
                // order is posted at once with pay way 1 and the payment popup is skipped.
                // Otherwise checkpayK opens the popup.
                if (ReservationPrestore.getOrder().getServiceWay() == 0) {
                    if (ReservationPrestore.getOrder().getAddressId() == -1) {
                        showAlertDialog(9, "请先添加地址！");
                    } else if (needpaymoney == 0 && Utils.technicianType != 1) {
                        addOrder(1);
                    } else {
                        checkpayK();
                    }
                } else {
                    if (needpaymoney == 0 && Utils.technicianType != 1) {
                        addOrder(1);
                    } else {
                        checkpayK();
                    }
                }
                break;
            // Opens the voucher list only when the user has vouchers. Otherwise it shows an
            // information-only dialog (type 0).
            case R.id.checkVoucher:
                if (preOrderVo.getUserCouponVoList().size() != 0
                        && preOrderVo.getUserCouponVoList() != null) {
                    vpopu_check.setVisibility(View.VISIBLE);
                } else {
                    showAlertDialog(0, "你没有代金卷可以使用！");
                }
                break;
            // The combo popup takes its title from the first combo coupon and shows the current
            // vpnumber. vpnumber is not applied to the price until the popup is confirmed.
            case R.id.checkpageVoucher:
                if (preOrderVo.getUserComboCouponVoList().size() != 0
                        && preOrderVo.getUserComboCouponVoList() != null) {
                    package_check_titl.setText(
                            preOrderVo.getUserComboCouponVoList().get(0).getCoupon_name());
                    vptvnumber.setText(vpnumber + "");
                    vppopu_check.setVisibility(View.VISIBLE);
                } else {
                    showAlertDialog(0, "你没有套餐卷可以使用！");
                }
                break;
            // Minus and plus keep vpnumber in 0..number. For example, with number 2, three plus
            // taps still leave vpnumber at 2.
            case R.id.csubtract_page:
                vpnumber--;
                if (vpnumber < 0) {
                    vpnumber = 0;
                }
                vptvnumber.setText(vpnumber + "");
                break;
            case R.id.cadd_page:
                vpnumber++;
                if (vpnumber > number) {
                    vpnumber = number;
                }
                vptvnumber.setText(vpnumber + "");
                break;
            default:
                break;
        }

    }

    /**
     * Shows a notice dialog whose positive button acts according to dialogType. 1 opens the
     * voucher list. 5 opens the order list. 6 opens phone editing with typen 4. 7 and 9 open the
     * address list with n 1. 8 clears the chosen time and opens the time grid in change mode.
     * Every other type only closes the dialog.
     */
    public void showAlertDialog(final int dialogType, String titl) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示信息");
        builder.setMessage(titl);

        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        if (dialogType == 1) {
                            vpopu_check.setVisibility(View.VISIBLE);
                        }
                        if (dialogType == 5) {
                            Intent intent = new Intent(ReservationService.this,
                                    MyOrderViewpage.class);
                            startActivity(intent);
                        }
                        if (dialogType == 6) {
                            Intent intent =
                                    new Intent(ReservationService.this, TelephoneMessge.class);
                            intent.putExtra("typen", 4);
                            startActivity(intent);
                        }
                        if (dialogType == 7) {
                            Intent intent =
                                    new Intent(ReservationService.this, PersonCenterMyAdress.class);
                            intent.putExtra("n", 1);
                            startActivity(intent);
                        }
                        // changingTime 1 marks that the time grid is opened to change the time of
                        // this order. Compare onKeyDown, which sets it to 0.
                        if (dialogType == 8) {
                            TimeContainer.changingTime = 1;
                            TimeContainer.year = -1;
                            ReservationPrestore.getOrder().setHhmm(null);
                            Intent intent =
                                    new Intent(ReservationService.this, TimeGridView.class);
                            intent.putExtra(TimeGridView.TAB_NUM, TimeGridView.NO_NEED_UPDATE);
                            startActivity(intent);
                        }
                        if (dialogType == 9) {
                            Intent intent =
                                    new Intent(ReservationService.this, PersonCenterMyAdress.class);
                            intent.putExtra("n", 1);
                            startActivity(intent);
                        }
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        System.out.println("CCCCCCCCCCCC");
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };
        builder.setPositiveButton("确定", clickListener);

        // Only the types that ask a question get a cancel button. Notices such as 0, 5 and 9 have
        // just the confirm button.
        if (dialogType == 1 || dialogType == 6 || dialogType == 7 || dialogType == 8) {
            builder.setNegativeButton("取消", clickListener);
        }
        builder.create().show();
    }

    /**
     * WeChat prepay data from the last successful order reply with pay way 2. It is read by
     * sendPayReq.
     */
    WeiXinAppPayVo wxp;// 微信支付

    private void sendPayReq() {
        genPayReq(wxp);
    }

    /**
     * Builds a WeChat PayReq from the server's partner id, prepay id, nonce, timestamp and
     * signature, with the fixed package value "Sign=WXPay". It sets ContainPay.recordType to 4
     * before sending. The app id is registered on msgApi before sendReq, and the result of the
     * registration is only logged.
     */
    private void genPayReq(WeiXinAppPayVo wx) {

        ContainPay.recordType = 4;
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = wx.partnerId;
        req.prepayId = wx.prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wx.nonceStr;
        req.timeStamp = wx.timeStamp;
        req.sign = wx.sign;
        boolean rt = msgApi.registerApp(req.appId);
        MLog.i("registerApp=" + rt);
        msgApi.sendReq(req);
    }

    ListView voucher_popu_list;
    FrameLayout vpopu_check;
    CheckVolumeAdapter cvadapter;
    Button vcancl;
    Button vqueding;

    /**
     * Binds the voucher popup and its list. Tapping an item marks it as selected (tposition,
     * vocourid, voucherNumber 1) at once. Confirm recalculates the price, and cancel clears all
     * three again. The adapter is built from the user's voucher list, so list positions match
     * indexes in that list.
     */
    public void init() {
        vpopu_check = (FrameLayout) findViewById(R.id.vpopu_check);
        voucher_popu_list = (ListView) findViewById(R.id.voucher_popu_list);
        vqueding = (Button) findViewById(R.id.vqueding);
        vcancl = (Button) findViewById(R.id.vcancl);
        vqueding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A voucher is applied only when a combo coupon does not already cover every unit.
                // If vpnumber equals number, a notice is shown instead and the voucher stays
                // selected but is not applied.
                if (tposition != -1) {
                    if (vpnumber != number) {
                        voucherNumber = 1;
                        jisuanzhongjia();
                        checkVoucherNumeber.setText(bianse("已选1张", 1),
                                TextView.BufferType.SPANNABLE);
                        vpopu_check.setVisibility(View.GONE);
                    } else {
                        showAlertDialog(0, "你已经选着了" + number + "张套餐卷！");
                    }
                    clicks = 0;
                } else {
                    jisuanzhongjia();
                    checkVoucherNumeber.setText(bianse("已选0张", 0), TextView.BufferType.SPANNABLE);
                    clicks = 0;
                }
            }
        });
        // Cancel resets the voucher selection to its "none" values, recalculates the price and
        // clears the adapter's marks through xiaochuxuanzhe.
        vcancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                checkVoucherNumeber.setText(bianse("已选0张", 0), TextView.BufferType.SPANNABLE);
                vpopu_check.setVisibility(View.GONE);
                voucherNumber = 0;
                vocourid = -1;
                tposition = -1;
                jisuanzhongjia();
                cvadapter.xiaochuxuanzhe();
                clicks = 0;
            }
        });

        voucher_popu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                voucherNumber = 1;
                cvadapter.changeImageVisable(position);
                tposition = position;
                vocourid = preOrderVo.getUserCouponVoList().get(position).getId();
            }

        });
        cvadapter = new CheckVolumeAdapter(getBaseContext(), preOrderVo.getUserCouponVoList());
        voucher_popu_list.setAdapter(cvadapter);
    }

    FrameLayout vppopu_check;// 套餐券选择弹框
    TextView package_check_titl;// 套餐券头
    TextView vptvnumber;// 套餐券数量
    TextView vptvadd;// 加
    TextView vptvsubtract;// 减
    Button vpcancl;// 取消
    Button vpqueding;// 确定

    /**
     * Binds the combo-coupon popup. Its plus and minus buttons go through onClick, and cancel sets
     * vpnumber back to 0 and recalculates the price.
     */
    public void initv() {
        vppopu_check = (FrameLayout) findViewById(R.id.vpopu_page_check);
        package_check_titl = (TextView) findViewById(R.id.package_check_titl);
        vptvadd = (TextView) findViewById(R.id.cadd_page);
        vptvsubtract = (TextView) findViewById(R.id.csubtract_page);
        vptvnumber = (TextView) findViewById(R.id.cnumber_page);
        vptvadd.setOnClickListener(this);
        vptvsubtract.setOnClickListener(this);
        vpcancl = (Button) findViewById(R.id.vcancl_page);
        vpqueding = (Button) findViewById(R.id.vqueding_page);
        vpcancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                vpnumber = 0;
                jisuanzhongjia();
                checkpageVoucherNumeber.setText(bianse("已选" + vpnumber + "张", vpnumber),
                        TextView.BufferType.SPANNABLE);
                vppopu_check.setVisibility(View.GONE);
                clicks = 0;
            }
        });
        vpqueding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Combo coupons covering every unit leave nothing for a voucher, so any voucher
                // selection is cleared before recalculating. The result is needpaymoney = allMoney
                // − number × project price.
                if (vpnumber == number) {
                    vocourid = -1;
                    voucherNumber = 0;
                    checkVoucherNumeber.setText(bianse("已选0张", 0), TextView.BufferType.SPANNABLE);
                }
                jisuanzhongjia();
                checkpageVoucherNumeber.setText(bianse("已选" + vpnumber + "张", vpnumber),
                        TextView.BufferType.SPANNABLE);
                vppopu_check.setVisibility(View.GONE);
                clicks = 0;
            }
        });
    }

    FrameLayout vpopu_check_pay;
    TextView yuepay_yue;// 余额加钱
    ImageView yuepay_chongzhi;// 充值
    ImageView yuepay_check;// 余额支付
    ImageView weixin_check;// 微信支付
    RelativeLayout yue_pay;// 余额支付选项
    RelativeLayout weixin_pay;// 微信支付选项
    Button vcancl_pay;// 取消
    Button vqueding_pay;// 确定

    /**
     * Index of the tapped voucher in the coupon list, or -1. jisuanzhongjia reads the coupon price
     * from this index whenever voucherNumber is non-zero.
     */
    int tposition = -1;
    /**
     * 1 while a voucher is selected and 0 otherwise.
     */
    int voucherNumber = 0;
    /**
     * Number of combo coupons to use, always kept in 0..number by the plus and minus handlers.
     */
    int vpnumber = 0;
    /**
     * Amount still to pay in cents, after coupons, and never below 0.
     */
    double needpaymoney = 0;

    /**
     * Binds the payment popup. The balance text uses the value returned by
     * SilentLogin.loginWithSilence, divided by 100. When the session balance is not positive or is
     * below needpaymoney, the balance option is hidden and the recharge button is shown. The
     * recharge button opens RechargeActivity with the ADD_ORDER marker.
     */
    public void initp() {
        vpopu_check_pay = (FrameLayout) findViewById(R.id.vpopu_check_pay);
        yuepay_yue = (TextView) findViewById(R.id.yuepay_yue);
        yuepay_chongzhi = (ImageView) findViewById(R.id.yuepay_chongzhi);
        yuepay_check = (ImageView) findViewById(R.id.yuepay_check);
        weixin_check = (ImageView) findViewById(R.id.weixin_check);
        yue_pay = (RelativeLayout) findViewById(R.id.yue_pay);
        weixin_pay = (RelativeLayout) findViewById(R.id.weixin_pay);
        yuepay_yue.setText("余额" + SilentLogin.loginWithSilence(this) / 100d + "元");
        if (!(UserSessionContainer.getUserSession().getMoney() > 0)
                || needpaymoney > UserSessionContainer.getUserSession().getMoney()) {
            yuepay_check.setVisibility(View.GONE);
            yuepay_chongzhi.setVisibility(View.VISIBLE);
        }
        yuepay_chongzhi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReservationService.this, RechargeActivity.class);
                intent.putExtra(RechargeActivity.SKIPNAME, RechargeActivity.ADD_ORDER);
                startActivity(intent);
            }
        });
        yue_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                yuepay_check.setBackgroundResource(R.drawable.aa2302);
                weixin_check.setBackgroundResource(R.drawable.a23);
                payfangshi = 1;
            }
        });
        weixin_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                yuepay_check.setBackgroundResource(R.drawable.a23);
                weixin_check.setBackgroundResource(R.drawable.aa2302);
                payfangshi = 2;
            }
        });
        vqueding_pay = (Button) findViewById(R.id.vqueding_pay);
        vcancl_pay = (Button) findViewById(R.id.vcancl_pay);

        // Confirm requires a non-empty name. It sets recordType 1, then posts an expert or normal
        // order with the selected pay way. payfangshi -1 (no choice yet) falls back to balance
        // (1). WeChat (2) first checks that the app is installed and supported.
        vqueding_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only the first tap after a reset (clicks 1) sends a request. Later taps just
                // raise the counter until a failure, a cancel or onResume resets it.
                clicks++;
                if (TextUtils.isEmpty(userName.getText())
                        || userName.getText().toString().length() == 0) {
                    Toast.makeText(getBaseContext(), "请输入姓名", Toast.LENGTH_SHORT).show();
                    clicks = 0;
                } else {
                    ContainPay.recordType = 1;
                    if (payfangshi == -1) {
                        payfangshi = 1;
                        if (clicks == 1) {
                            if (Utils.technicianType == 1) {
                                addExpertOrder(payfangshi);
                            } else {
                                addOrder(payfangshi);
                            }
                        }
                    } else if (payfangshi == 2) {
                        if (isWXAppInstalledAndSupported(msgApi)) {
                            if (clicks == 1) {
                                if (Utils.technicianType == 1) {
                                    addExpertOrder(payfangshi);
                                } else {
                                    addOrder(payfangshi);
                                }
                            }
                        } else {
                            Toast.makeText(getBaseContext(), "请先安装微信并且打开微信，在付款！！",
                                    Toast.LENGTH_SHORT).show();
                            clicks = 0;
                        }
                    } else if (payfangshi == 1) {
                        if (clicks == 1) {
                            if (Utils.technicianType == 1) {
                                addExpertOrder(payfangshi);
                            } else {
                                addOrder(payfangshi);
                            }
                        }
                    }
                }
            }

        });
        vcancl_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                vpopu_check_pay.setVisibility(View.GONE);
                clicks = 0;
            }
        });
    }

    /**
     * Counts checkpayK calls, so that a default pay way is preselected only the first time the
     * popup opens.
     */
    int checkpayKn = 0;
    /**
     * Selected pay way: -1 none, 1 balance, 2 WeChat. The value is passed unchanged as pay_way.
     */
    int payfangshi = -1;

    /**
     * Opens the payment popup. When needpaymoney exceeds the balance, the balance option is
     * swapped for recharge, and on the first opening WeChat is preselected. Otherwise balance is
     * preselected on the first opening. Later openings keep whatever the user last chose.
     */
    public void checkpayK() {
        checkpayKn++;
        if (needpaymoney > UserSessionContainer.getUserSession().getMoney()) {
            yuepay_check.setVisibility(View.GONE);
            yuepay_chongzhi.setVisibility(View.VISIBLE);
            if (checkpayKn == 1) {
                payfangshi = 2;
                weixin_check.setBackgroundResource(R.drawable.aa2302);
            }
            vpopu_check_pay.setVisibility(View.VISIBLE);
        } else {
            if (checkpayKn == 1) {
                payfangshi = 1;
                yuepay_check.setBackgroundResource(R.drawable.aa2302);
            }
            vpopu_check_pay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders the ordering notes as HTML in a fixed opaque blue (ARGB 0xff1192cb).
     */
    public void noTags(String str) {

        Spanned title = Html.fromHtml(str);
        tvOrdering_information.setText(title);
        tvOrdering_information.setTextColor(0xff1192cb);
    }

    // 计算钱
    public void jisuanzhongjia() {
        // Recalculates needpaymoney from vpnumber, voucherNumber and the coupon at tposition, and
        // writes the result to the total view. For example, with allMoney 30000, number 2, project
        // price 12800, vpnumber 1 and a 2000 voucher: 30000 − 12800 − 2000 = 15200, shown as
        // ¥152.0. With vpnumber 2: 30000 − 25600 = 4400.
        if (vpnumber == number) {
            needpaymoney = allMoney
                    - number * ReservationPrestore.getOrder().getProjectMoney();
        }
        if (vpnumber == 0 && voucherNumber == 0) {
            needpaymoney = allMoney;
        }
        if (vpnumber > 0 && vpnumber < number && voucherNumber == 0) {
            needpaymoney = allMoney
                    - vpnumber * ReservationPrestore.getOrder().getProjectMoney();
        }
        if (vpnumber > 0 && vpnumber < number && voucherNumber != 0) {
            needpaymoney = allMoney
                    - vpnumber * ReservationPrestore.getOrder().getProjectMoney()
                    - preOrderVo.getUserCouponVoList().get(tposition).getCoupon_price();
        }

        if (voucherNumber != 0 && vpnumber == 0) {
            needpaymoney = allMoney
                    - preOrderVo.getUserCouponVoList().get(tposition).getCoupon_price();
        }

        // Coupons worth more than the total would make the amount negative, so it is clamped to 0.
        // The pay button treats 0 as "no payment needed".
        if (needpaymoney <= 0) {
            needpaymoney = 0;
        }
        tvorderAllmoney.setText("¥" + needpaymoney / 100d);
    }

    /**
     * Styles the count digits that follow a two-character prefix in showText with R.style.style0.
     * A count below 10 styles index 2 only. Any larger count styles indexes 2 and 3, as in
     * "可用12张," where "12" is styled.
     */
    public SpannableString bianse(String showText, int bsnumber) {
        SpannableString pageVSteyled = new SpannableString(showText);
        if (bsnumber < 10) {
            pageVSteyled.setSpan(new TextAppearanceSpan(this, R.style.style0), 2, 3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 通过TextAppearanceSpan每次指定要改变的颜色区域
        } else {
            pageVSteyled.setSpan(new TextAppearanceSpan(this, R.style.style0), 2, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 通过TextAppearanceSpan每次指定要改变的颜色区域
        }
        return pageVSteyled;
    }

    /**
     * Back does not return to the previous screen. It clears the chosen time, sets changingTime 0
     * and year -1, opens the time grid and finishes this screen. Every other key uses the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                TimeContainer.changingTime = 0;
                TimeContainer.year = -1;
                ReservationPrestore.getOrder().setHhmm(null);
                Intent intent = new Intent(ReservationService.this, TimeGridView.class);
                intent.putExtra(TimeGridView.TAB_NUM, TimeGridView.NO_NEED_UPDATE);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
