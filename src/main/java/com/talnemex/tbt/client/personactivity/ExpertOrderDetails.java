/*
 * Shows one expert order's details and lets the user pay, buy a course, cancel, complain, open the
 * shop route or view the course record. onCreate reads the OrderVo passed under key "b", binds the
 * views and sets up the pay-method panel, then requests the order detail. The reply fills odv and
 * complaints, and assignment uses them to show the rows and buttons that fit the order status. The
 * pay buttons set paytype and open the panel through checkpayK; the confirm button then calls
 * payExpert or payExpertCure based on paytype and payfangshi, and a WeChat reply continues into
 * genPayReq.
 */
package com.talnemex.tbt.client.personactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.AsyncHttpTask.HttpGsonResponseListener;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.map.NaviRouteActivity;
import com.talnemex.tbt.client.model.TOrder;
import com.talnemex.tbt.client.model.vo.OrderDetailVo;
import com.talnemex.tbt.client.model.vo.OrderVo;
import com.talnemex.tbt.client.model.vo.WeiXinAppPayVo;
import com.talnemex.tbt.client.util.ContainPay;
import com.talnemex.tbt.client.util.CustomDialog;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.SilentLogin;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.util.UserSessionContainer;
import com.talnemex.tbt.customControl.XCRoundImageView;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the action buttons, the shop address row and the course-record
 * row; the two back controls use their own anonymous listeners.
 */
public class ExpertOrderDetails extends Activity implements OnClickListener{

	LinearLayout backimage,leirong,expertorder_look_shopadress,digaodu,expert_service_in,
	   llexpertorder_service_time,pay_detailinout;
	RelativeLayout order_details_operation,yue_pay,weixin_pay;
	TextView back,expertorder_detailes_name,expertorder_detailes_pay_state,expertorder_project_name,expertorder_number,expertorder_servic_way,
	         expertorder_service_telephone,expertorder_adress,expertorder_service_time,expertorder_remarks,expertorder_allmoney,
	         expertorder_service_time_line,expert_order_reservationprice,expert_order_Treatmentprvice,reservation_order_frequencytreatment,
	         reservation_order_timefrequency,pay_detials,yuepay_yue;
	XCRoundImageView expertorder_handimage;
	ImageView expertorder_detailes_gender,yuepay_chongzhi,yuepay_check,weixin_check;
	Button expertorder_buy_course,expertorder_cannel,expertorder_complaint,expertorder_pay,vqueding_pay,vcancl_pay;
	/**
	 * ov comes from the launching intent and supplies the order id and pay-way strings; odv stays
	 * null until the first successful detail reply, so handlers that read odv depend on that reply
	 * having arrived.
	 */
	OrderVo ov;
	OrderDetailVo odv;
	/**
	 * Stays null unless the detail reply has a non-null "complaints" value; a nonzero value means
	 * the order was already complained about.
	 */
	Integer complaints=null;
	/**
	 * payfangshi is -1 when no method has been chosen, 1 for balance and 2 for WeChat; clicks
	 * counts confirm taps so that only the first tap sends a pay request until it is reset.
	 */
	int payfangshi=-1,clicks=0;
	boolean sIsWXAppInstalledAndSupported =false;//判断是否安装微信客户端，true为已安装
	/**
	 * Created when the activity is constructed, with the activity as context; used for the install
	 * check, app registration and sending the pay request.
	 */
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null); // 发送到微信
	FrameLayout vpopu_check_pay;
	
	//这里是服务中的name
	LinearLayout looking_course_record,llnext_next_treatment_time;
	TextView expertorder_servicein_total,expertorder_servicein_residue_degree,expertorder_servicein_next_treatment,
	llnext_next_treatment_line;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expertorder_details);
		// getExtras() must hold an OrderVo under "b", because ov.getId() is read right away.
		Intent intent=getIntent();
		ov =(OrderVo) intent.getExtras().get("b");
		// Both bind steps must run before the detail request, because its reply writes into views
		// from both groups.
		loadControl();
		serviceInLoadControl();
		initp(ov.getId());
		getUserOrderDetail(ov.getId());
	}
	
	private void loadControl(){
		backimage=(LinearLayout)findViewById(R.id.backimage);
		back=(TextView)findViewById(R.id.back);
		leirong=(LinearLayout)findViewById(R.id.leirong);
		expertorder_look_shopadress=(LinearLayout)findViewById(R.id.expertorder_look_shopadress);
		digaodu=(LinearLayout)findViewById(R.id.digaodu);
		order_details_operation=(RelativeLayout)findViewById(R.id.order_details_operation);
		
		expert_service_in=(LinearLayout)findViewById(R.id.expert_service_in);
		llexpertorder_service_time=(LinearLayout)findViewById(R.id.llexpertorder_service_time);
		pay_detailinout=(LinearLayout)findViewById(R.id.pay_detailinout);
		
		expertorder_handimage=(XCRoundImageView)findViewById(R.id.expertorder_handimage);
		expertorder_detailes_gender=(ImageView)findViewById(R.id.expertorder_detailes_gender);
		expertorder_detailes_name=(TextView)findViewById(R.id.expertorder_detailes_name);
		expertorder_detailes_pay_state=(TextView)findViewById(R.id.expertorder_detailes_pay_state);
		expertorder_project_name=(TextView)findViewById(R.id.expertorder_project_name);
		expertorder_number=(TextView)findViewById(R.id.expertorder_number);
		expertorder_servic_way=(TextView)findViewById(R.id.expertorder_servic_way);
		expertorder_service_telephone=(TextView)findViewById(R.id.expertorder_service_telephone);
		expertorder_adress=(TextView)findViewById(R.id.expertorder_adress);
		expertorder_service_time=(TextView)findViewById(R.id.expertorder_service_time);
		expertorder_remarks=(TextView)findViewById(R.id.expertorder_remarks);
		expertorder_allmoney=(TextView)findViewById(R.id.expertorder_allmoney);
		expertorder_service_time_line=(TextView)findViewById(R.id.expertorder_service_time_line);
		pay_detials=(TextView)findViewById(R.id.pay_detials);
		expert_order_reservationprice=(TextView)findViewById(R.id.expert_order_reservationprice);
		expert_order_Treatmentprvice=(TextView)findViewById(R.id.expert_order_Treatmentprvice);
		reservation_order_frequencytreatment=(TextView)findViewById(R.id.reservation_order_frequencytreatment);
		reservation_order_timefrequency=(TextView)findViewById(R.id.reservation_order_timefrequency);
		
		expertorder_buy_course=(Button)findViewById(R.id.expertorder_buy_course);
		expertorder_cannel=(Button)findViewById(R.id.expertorder_cannel);
		expertorder_complaint=(Button)findViewById(R.id.expertorder_complaint);
		expertorder_pay=(Button)findViewById(R.id.expertorder_pay);
		
		expertorder_buy_course.setOnClickListener(this);
		expertorder_cannel.setOnClickListener(this);
		expertorder_look_shopadress.setOnClickListener(this);
		expertorder_complaint.setOnClickListener(this);
		expertorder_pay.setOnClickListener(this);
		backimage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExpertOrderDetails.this.finish();
			}
		});
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExpertOrderDetails.this.finish();
			}
		});
		
	}
	
	/**
	 * Posts the session user id, token and order id to ACCESS_API plus "/getUserOrderDetail.htm".
	 * On code 200 it reads complaints, parses the whole body into odv and fills the screen; any
	 * other code shows the server message as a toast.
	 */
	private void getUserOrderDetail(int orderid) {
		AsyncHttpTask task = new AsyncHttpTask(ExpertOrderDetails.this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id",
				UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("order_id", orderid);
		String url = UrlConstant.ACCESS_API;
		MLog.d(url);
		url += "/getUserOrderDetail.htm";
		task.asyncHttpPostTask(url, params, new HttpGsonResponseListener() {
			@Override
			public void onComplete(int code, String msg, Object data) {
				if (code == 200) {
					MLog.e(data.toString());
					try {
						// complaints is read with org.json, not from odv. A JSONException is only
						// printed, and the Gson parse below still runs.
						JSONObject dataJson = new JSONObject(data.toString());
						if(!dataJson.isNull("complaints")){
							complaints = dataJson.getInt("complaints");
				        }
					} catch (JSONException e) {
						e.printStackTrace();
					}
					odv =GsonUtil.getGson().fromJson(data.toString(), new TypeToken<OrderDetailVo>(){}.getType());
					// Only a nonzero count changes the complaint button label; a value of 0 or no
					// value leaves the layout text.
					if(complaints!=null){
						if(complaints!=0){
							expertorder_complaint.setText("订单已投诉");
						}
					}
					assignment(odv);
				}else{
					Toast.makeText(getBaseContext(),msg, Toast.LENGTH_SHORT).show(); 
				}
			}
		});
	}
	
	private void assignment(OrderDetailVo odv){
		// The image URL is SERVER_IMG joined with the header path; if the load fails, the aaa01
		// drawable is shown instead.
		Picasso.with(getBaseContext()).load(UrlConstant.SERVER_IMG+odv.getOrder().getMassager_header_img())
		.error(R.drawable.aaa01).fit().into(expertorder_handimage);
		// A sex of 0 selects a1012; any other value selects a10.
		if(odv.getOrder().getMassager_sex()==0){
			expertorder_detailes_gender.setBackgroundResource(R.drawable.a1012);
		}else{
			expertorder_detailes_gender.setBackgroundResource(R.drawable.a10);
		}
		expertorder_detailes_name.setText(odv.getOrder().getMassager_name());
		// Each status from 11 to 17 sets which rows and buttons show. A status outside that range
		// leaves the layout defaults and fills only the shared fields below.
		if(odv.getOrder().getStatus()==11){
			llexpertorder_service_time.setVisibility(View.VISIBLE);
			expertorder_service_time_line.setVisibility(View.VISIBLE);
			
			expertorder_buy_course.setVisibility(View.GONE);
			expertorder_cannel.setVisibility(View.VISIBLE);
			expertorder_complaint.setVisibility(View.GONE);
			expertorder_pay.setVisibility(View.VISIBLE);
			
			expert_service_in.setVisibility(View.GONE);
			pay_detailinout.setVisibility(View.GONE);
		}else if(odv.getOrder().getStatus()==12){
			llexpertorder_service_time.setVisibility(View.VISIBLE);
			expertorder_service_time_line.setVisibility(View.VISIBLE);
			
			expertorder_buy_course.setVisibility(View.GONE);
			expertorder_cannel.setVisibility(View.VISIBLE);
			expertorder_complaint.setVisibility(View.GONE);
			expertorder_pay.setVisibility(View.GONE);
			
			expert_service_in.setVisibility(View.GONE);
			// Prices are divided by 100.0 for display, so a reserve_price of 2500 shows as
			// "¥25.0".
			expertorder_allmoney.setText("¥"+odv.getOrder().getReserve_price()/100.0);
			
			// The pay way is read from ov, not odv. Only "weixin", "weixinApp" or "balance" set
			// pay_detials; any other value leaves its earlier text.
			if(ov.getReserve_pay_way().equals("weixin")||ov.getReserve_pay_way().equals("weixinApp")){
				pay_detials.setText("¥"+odv.getOrder().getReserve_price()/100.0+"(微信)");
			}else if(ov.getReserve_pay_way().equals("balance")){
				pay_detials.setText("¥"+odv.getOrder().getReserve_price()/100.0+"(余额)");
			}
			pay_detailinout.setVisibility(View.VISIBLE);
		}else if(odv.getOrder().getStatus()==13){
			llexpertorder_service_time.setVisibility(View.VISIBLE);
			expertorder_service_time_line.setVisibility(View.VISIBLE);
			
			expertorder_buy_course.setVisibility(View.VISIBLE);
			expertorder_cannel.setVisibility(View.VISIBLE);
			expertorder_complaint.setVisibility(View.GONE);
			expertorder_pay.setVisibility(View.GONE);
			
			expert_service_in.setVisibility(View.GONE);
			expertorder_allmoney.setText("¥"+odv.getOrder().getReserve_price()/100.0);
			
			if(ov.getReserve_pay_way().equals("weixin")||ov.getReserve_pay_way().equals("weixinApp")){
				pay_detials.setText("¥"+odv.getOrder().getReserve_price()/100.0+"(微信)");
			}else if(ov.getReserve_pay_way().equals("balance")){
				pay_detials.setText("¥"+odv.getOrder().getReserve_price()/100.0+"(余额)");
			}
			pay_detailinout.setVisibility(View.VISIBLE);
		}else if(odv.getOrder().getStatus()==14){
			// Status 14 hides the next-treatment row and the course-record entry, while status 15
			// shows both and hides the service-time row instead.
			llnext_next_treatment_time.setVisibility(View.GONE);
			llnext_next_treatment_line.setVisibility(View.GONE);
			llexpertorder_service_time.setVisibility(View.VISIBLE);
			expertorder_service_time_line.setVisibility(View.VISIBLE);
			
			expertorder_buy_course.setVisibility(View.GONE);
			expertorder_cannel.setVisibility(View.GONE);
			expertorder_complaint.setVisibility(View.VISIBLE);
			expertorder_pay.setVisibility(View.GONE);
			
			expert_service_in.setVisibility(View.VISIBLE);
			looking_course_record.setVisibility(View.GONE);//服务中的这里是没有带有查看课程记录的
			
			// The total adds the course payment to the reservation: with pay_price 30000 and
			// reserve_price 2500 it shows "¥325.0".
			expertorder_allmoney.setText("¥"+(odv.getOrder().getPay_price()+odv.getOrder().getReserve_price())/100.0);
			serviceInAssignment(odv);
			// The reservation part and the course part are joined with no separator, for example
			// "¥25.0(微信)¥300.0(余额)"; "cash" is recognised only for the course part.
			String str ="";
			if(ov.getReserve_pay_way().equals("weixin")||ov.getReserve_pay_way().equals("weixinApp")){
				str+="¥"+odv.getOrder().getReserve_price()/100.0+"(微信)";
			}else if(ov.getReserve_pay_way().equals("balance")){
				str+="¥"+odv.getOrder().getReserve_price()/100.0+"(余额)";
			}
			if(ov.getPay_way().equals("weixin")||ov.getPay_way().equals("weixinApp")){
				str+="¥"+odv.getOrder().getPay_price()/100.0+"(微信)";
			}else if(ov.getPay_way().equals("balance")){
				str+="¥"+odv.getOrder().getPay_price()/100.0+"(余额)";
			}else if(ov.getPay_way().equals("cash")){
				str+="¥"+odv.getOrder().getPay_price()/100.0+"(现金)";
			}
			pay_detials.setText(str);
			pay_detailinout.setVisibility(View.VISIBLE);
		}else if(odv.getOrder().getStatus()==15){
			// Same fill as status 14, except for which rows are visible.
			llnext_next_treatment_time.setVisibility(View.VISIBLE);
			llnext_next_treatment_line.setVisibility(View.VISIBLE);
			llexpertorder_service_time.setVisibility(View.GONE);
			expertorder_service_time_line.setVisibility(View.GONE);
			
			expertorder_buy_course.setVisibility(View.GONE);
			expertorder_cannel.setVisibility(View.GONE);
			expertorder_complaint.setVisibility(View.VISIBLE);
			expertorder_pay.setVisibility(View.GONE);
			
			expert_service_in.setVisibility(View.VISIBLE);
			looking_course_record.setVisibility(View.VISIBLE);//这里可以查看课程记录
			
			expertorder_allmoney.setText("¥"+(odv.getOrder().getPay_price()+odv.getOrder().getReserve_price())/100.0);
			serviceInAssignment(odv);
			
			String str ="";
			if(ov.getReserve_pay_way().equals("weixin")||ov.getReserve_pay_way().equals("weixinApp")){
				str+="¥"+odv.getOrder().getReserve_price()/100.0+"(微信)";
			}else if(ov.getReserve_pay_way().equals("balance")){
				str+="¥"+odv.getOrder().getReserve_price()/100.0+"(余额)";
			}
			if(ov.getPay_way().equals("weixin")||ov.getPay_way().equals("weixinApp")){
				str+="¥"+odv.getOrder().getPay_price()/100.0+"(微信)";
			}else if(ov.getPay_way().equals("balance")){
				str+="¥"+odv.getOrder().getPay_price()/100.0+"(余额)";
			}else if(ov.getPay_way().equals("cash")){
				str+="¥"+odv.getOrder().getPay_price()/100.0+"(现金)";
			}
			pay_detials.setText(str);
			pay_detailinout.setVisibility(View.VISIBLE);
		}else if(odv.getOrder().getStatus()==16){
			llnext_next_treatment_time.setVisibility(View.GONE);
			llnext_next_treatment_line.setVisibility(View.GONE);
			llexpertorder_service_time.setVisibility(View.VISIBLE);
			expertorder_service_time_line.setVisibility(View.VISIBLE);
			
			expert_service_in.setVisibility(View.VISIBLE);
			// Status 16 hides digaodu and the whole operation bar, so no action button is
			// reachable. serviceInAssignment is not called here, so the total and next-treatment
			// fields keep their layout text.
			digaodu.setVisibility(View.GONE);
			looking_course_record.setVisibility(View.VISIBLE);//这里可以查看课程记录
			order_details_operation.setVisibility(View.GONE);
			
			//已完成的订单剩余服务次数为0
			expertorder_allmoney.setText("¥"+(odv.getOrder().getPay_price()+odv.getOrder().getReserve_price())/100.0);
			expertorder_servicein_residue_degree.setText("0次");
			
			String str ="";
			if(ov.getReserve_pay_way().equals("weixin")||ov.getReserve_pay_way().equals("weixinApp")){
				str+="¥"+odv.getOrder().getReserve_price()/100.0+"(微信)";
			}else if(ov.getReserve_pay_way().equals("balance")){
				str+="¥"+odv.getOrder().getReserve_price()/100.0+"(余额)";
			}
			if(ov.getPay_way().equals("weixin")||ov.getPay_way().equals("weixinApp")){
				str+="¥"+odv.getOrder().getPay_price()/100.0+"(微信)";
			}else if(ov.getPay_way().equals("balance")){
				str+="¥"+odv.getOrder().getPay_price()/100.0+"(余额)";
			}else if(ov.getPay_way().equals("cash")){
				str+="¥"+odv.getOrder().getPay_price()/100.0+"(现金)";
			}
			pay_detials.setText(str);
			pay_detailinout.setVisibility(View.VISIBLE);
		}else if(odv.getOrder().getStatus()==17){
			llexpertorder_service_time.setVisibility(View.VISIBLE);
			expertorder_service_time_line.setVisibility(View.VISIBLE);
			
			expert_service_in.setVisibility(View.GONE);
			order_details_operation.setVisibility(View.GONE);
			expertorder_allmoney.setText("¥"+odv.getOrder().getReserve_price()/100.0);
			if(ov.getReserve_pay_way().equals("weixin")||ov.getReserve_pay_way().equals("weixinApp")){
				pay_detials.setText("¥"+odv.getOrder().getReserve_price()/100.0+"(微信)");
			}else if(ov.getReserve_pay_way().equals("balance")){
				pay_detials.setText("¥"+odv.getOrder().getReserve_price()/100.0+"(余额)");
			}
			pay_detailinout.setVisibility(View.VISIBLE);
			
		}
		
		// These shared fields are filled for every status. The status label's text and colour both
		// come from TOrder for the same status value.
		expertorder_detailes_pay_state.setText(TOrder.getStatusDisplayName(odv.getOrder().getStatus()));
		expertorder_detailes_pay_state.setTextColor(TOrder.getStatusDisplayColor(odv.getOrder().getStatus()));
		expertorder_project_name.setText(odv.getOrder().getProject_name());//项目
		expertorder_number.setText("x"+odv.getOrder().getAmount());//数量
		// The service way text is fixed and does not depend on the order.
		expertorder_servic_way.setText("到店服务");//方式
		expertorder_service_telephone.setText(odv.getOrder().getMassager_phone());//联系电话
		expertorder_adress.setText(odv.getShop().getAddress());
		expertorder_service_time.setText(odv.getOrder().getReserve_time());
		// The reservation and course prices use the same hundredths-to-yuan division as the totals
		// above.
		expert_order_reservationprice.setText("预约："+odv.getOrder().getReserve_price()/100.0+"元");
		expert_order_Treatmentprvice.setText("疗程："+odv.getOrder().getUnit_price()/100.0+"元");
		reservation_order_frequencytreatment.setText(odv.getOrder().getCure_times()+"次/疗程");
		reservation_order_timefrequency.setText(odv.getOrder().getProject_duration()+"分钟/次");
		if(odv.getOrder()==null){
			expertorder_remarks.setText("");
		}else{
			expertorder_remarks.setText(odv.getOrder().getRemark());//备注
		}
		// leirong is made visible only here, so the content area stays hidden until a detail reply
		// has been applied.
		leirong.setVisibility(View.VISIBLE);
		
	}
	
	
	//这是专家服务中view页面和功能
	private void serviceInLoadControl(){
		looking_course_record=(LinearLayout)findViewById(R.id.looking_course_record);
		llnext_next_treatment_time=(LinearLayout)findViewById(R.id.llnext_next_treatment_time);
		expertorder_servicein_total=(TextView)findViewById(R.id.expertorder_servicein_total);
		expertorder_servicein_residue_degree=(TextView)findViewById(R.id.expertorder_servicein_residue_degree);
		expertorder_servicein_next_treatment=(TextView)findViewById(R.id.expertorder_servicein_next_treatment);
		llnext_next_treatment_line=(TextView)findViewById(R.id.llnext_next_treatment_line);
		
		looking_course_record.setOnClickListener(this);
		
	}
	
	/**
	 * Shows the course's total treatments, current_cure_times as the remaining count, and the next
	 * service time from odv; called only for statuses 14 and 15.
	 */
	private void serviceInAssignment(OrderDetailVo odv){
		expertorder_servicein_total.setText(odv.getOrder().getCure_times()+"次");
		expertorder_servicein_residue_degree.setText(odv.getOrder().getCurrent_cure_times()+"次");
		expertorder_servicein_next_treatment.setText(odv.getNext_service_time());
	}
	
	//自定义支付方式初始化
		
	public void initp(final int orderid){
		vpopu_check_pay =(FrameLayout)findViewById(R.id.vpopu_check_pay);
		yuepay_yue =(TextView)findViewById(R.id.yuepay_yue);
		yuepay_chongzhi =(ImageView)findViewById(R.id.yuepay_chongzhi);
		yuepay_check =(ImageView)findViewById(R.id.yuepay_check);
		weixin_check =(ImageView)findViewById(R.id.weixin_check);
		
		yue_pay =(RelativeLayout)findViewById(R.id.yue_pay);
		weixin_pay =(RelativeLayout)findViewById(R.id.weixin_pay);
		
		// The value returned by SilentLogin.loginWithSilence is treated as hundredths, so 1050
		// shows as "余额10.5元".
		yuepay_yue.setText("余额"+SilentLogin.loginWithSilence(this)/100.0+"元");
		
		// This check runs once, at setup. When the session money is exactly 0, the recharge icon
		// replaces the balance check mark.
		if(UserSessionContainer.getUserSession().getMoney()==0){
			yuepay_check.setVisibility(View.GONE);
			yuepay_chongzhi.setVisibility(View.VISIBLE);
		}
		yuepay_chongzhi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(ExpertOrderDetails.this, RechargeActivity.class);
				startActivity(intent);
			}
		});
		
		yue_pay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Choosing a row swaps the two check drawables so that only it looks selected, and
				// records the method in payfangshi.
				yuepay_check.setBackgroundResource(R.drawable.aa2302);
			    weixin_check.setBackgroundResource(R.drawable.a23);
			    payfangshi=1;
			}
		});
		
		weixin_pay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yuepay_check.setBackgroundResource(R.drawable.a23);
				weixin_check.setBackgroundResource(R.drawable.aa2302);
				payfangshi=2;
			}
		});
		vqueding_pay =(Button)findViewById(R.id.vqueding_pay);
		vcancl_pay =(Button)findViewById(R.id.vcancl_pay);
		vqueding_pay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MLog.e("clicks==="+clicks);
				// clicks increases before any check, so further taps send nothing until the cancel
				// button or payExpertCure's reply sets it back to 0.
				clicks+=1;
				// Marks the payment kind in ContainPay before the request; genPayReq later changes
				// it to 6 for WeChat.
				ContainPay.recordType=1;
				// With no method chosen, the tap falls back to balance (1) and pays with it.
				if(payfangshi==-1){
					payfangshi=1;//余额支付

					if(clicks==1){
						// paytype 0 pays the reservation and 1 pays the course; while paytype is
						// still -1, no request is sent.
						if(paytype==0){
							payExpert(orderid, payfangshi);
						}else if(paytype==1){
							payExpertCure(orderid, payfangshi);
						}
					}
					
				}else if(payfangshi==2){//微信支付
					// WeChat is used only when the client is installed and supports the API;
					// otherwise a toast asks the user to install and open it.
					if(isWXAppInstalledAndSupported(msgApi)){
						if(clicks==1){
							if(paytype==0){
								payExpert(orderid, payfangshi);
							}else if(paytype==1){
								payExpertCure(orderid, payfangshi);
							}
						}
					}else{
						Toast.makeText(getBaseContext(),"请先安装微信并且打开微信，在付款！！", Toast.LENGTH_SHORT).show();
					} 
				}else if(payfangshi==1){
					//余额支付
					if(clicks==1){
						if(paytype==0){
							payExpert(orderid, payfangshi);
						}else if(paytype==1){
							payExpertCure(orderid, payfangshi);
						}
					}
				}
				
			}
		});
		
		vcancl_pay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the panel and resets clicks, so the next confirm tap can send a request
				// again.
				vpopu_check_pay.setVisibility(View.GONE);
				clicks=0;
			}
		});
		
	}
	/**
	 * Stores the check result in sIsWXAppInstalledAndSupported as well as returning it.
	 */
	private boolean isWXAppInstalledAndSupported(IWXAPI api) {//判断是否安装了微信客户端
		sIsWXAppInstalledAndSupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
		return sIsWXAppInstalledAndSupported;
	}
		
	/**
	 * Builds a WeChat PayReq from the server-supplied partner id, prepay id, nonce, timestamp and
	 * signature, and records the order id in ReservationPrestore before handing the request to the
	 * SDK.
	 */
	private void genPayReq(WeiXinAppPayVo payVo) {
		ContainPay.recordType=6;
		ReservationPrestore.getOrder().setCannelordid(payVo.getOrder_id());
		PayReq req = new PayReq();//调用微信支付
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = payVo.partnerId;//商家号
		req.prepayId = payVo.prepayId;
		//the value is always "Sign=WXPay"
		req.packageValue = "Sign=WXPay";
		req.nonceStr = payVo.nonceStr;  //随机串
		req.timeStamp = payVo.timeStamp;
		req.sign = payVo.sign;
		// The registration result is only logged; sendReq runs either way.
		boolean registered = msgApi.registerApp(req.appId);
		MLog.i("registerApp="+registered);
		msgApi.sendReq(req);
	}
	
	/**
	 * Pays the course through ACCESS_API plus "/payExpertCure.htm" with pay_way 1 or 2. Any reply
	 * first hides the panel and resets clicks. On code 200 with WeChat, the body is parsed into
	 * WeiXinAppPayVo and passed to genPayReq; with balance, only a body of exactly "completed"
	 * shows the success dialog.
	 */
	private void payExpertCure(final int orderid,final int payway){
		AsyncHttpTask task = new AsyncHttpTask(ExpertOrderDetails.this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id",
				UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("order_id", orderid);
		params.add("pay_way", payway);
		String url = UrlConstant.ACCESS_API;
		MLog.d(url);
		url += "/payExpertCure.htm";
		task.asyncHttpPostTask(url, params, new HttpGsonResponseListener() {
			@Override
			public void onComplete(int code, String msg, Object data) {
				// The reset happens before the code check, so a failed payment can also be
				// retried.
				clicks=0;
				vpopu_check_pay.setVisibility(View.GONE);
				if (code == 200) {
					if(payway==2){
						WeiXinAppPayVo wxp = GsonUtil.getGson().fromJson(data.toString(), new TypeToken<WeiXinAppPayVo>(){}.getType());
						genPayReq(wxp);
						
					}else{
						if(data.toString().equals("completed")){
							showAlertDialog(10, "支付成功！");//提示支付成功
						}
					}
					
				}else{
					Toast.makeText(getBaseContext(),msg, Toast.LENGTH_SHORT).show();  
				}
			}
		});
		
	}
	
	/**
	 * Pays the reservation through UrlConstant.payExpert, using the same reply handling as
	 * payExpertCure. A progress dialog that cannot be cancelled blocks the screen until the reply
	 * arrives.
	 */
	private void payExpert(final int orderid,final int payway){
		
		final CustomProgressDialog progressDialog = new CustomProgressDialog(ExpertOrderDetails.this);
		progressDialog.setMessage("");
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task = new AsyncHttpTask(ExpertOrderDetails.this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id",
				UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("order_id",ov.getId());
		params.add("pay_way", payway);
		
		MLog.d("http://www.app.example/mobile/api/open");
		task.asyncHttpPostTask(UrlConstant.payExpert, params, new HttpGsonResponseListener() {
			@Override
			public void onComplete(int code, String msg, Object data) {
				progressDialog.dismiss();
				if (code == 200) {
					if(payway==2){
						WeiXinAppPayVo wxp = GsonUtil.getGson().fromJson(data.toString(), new TypeToken<WeiXinAppPayVo>(){}.getType());
						genPayReq(wxp);
						
					}else{
						// Any other 200 body for a balance payment shows nothing and leaves the
						// screen open.
						if(data.toString().equals("completed")){
							showAlertDialog(10, "支付成功！");//提示支付成功
						}
					}
					
				}else{
					Toast.makeText(getBaseContext(),msg, Toast.LENGTH_SHORT).show();  
				}
			}
		});
	}
	
	/**
	 * Shows a notice with a confirm button. For type 1 it adds a cancel button, and confirm runs
	 * cancelExpertOrder; for type 10, confirm closes the activity; for other types such as 0,
	 * confirm only dismisses the dialog.
	 */
	public void showAlertDialog(final int type,String titl) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示信息");
		builder.setMessage(titl);
		
		final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					if(type==1){
						cancelExpertOrder();//取消订单
					}
					if(type==10){
						ExpertOrderDetails.this.finish();
					}
					
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					System.out.println("CCCCCCCCCCCC");
					break;
				case DialogInterface.BUTTON_NEUTRAL:
					dialog.dismiss();
					break;
				default:
					break;
				}

			}
		};
		builder.setPositiveButton("确定", clickListener);
		if(type==1){
			builder.setNegativeButton("取消", clickListener);
		}
		
		builder.create().show();
	}
	
	/**
	 * Counts its calls in checkpayKn and always opens the pay panel. Negative session money shows
	 * the recharge icon instead of the balance check. Otherwise only the first call preselects
	 * balance, so a method chosen later is kept when the panel reopens.
	 */
	public void checkpayK(){
		checkpayKn+=1;
		if(UserSessionContainer.getUserSession().getMoney()<0){
			yuepay_check.setVisibility(View.GONE);
			yuepay_chongzhi.setVisibility(View.VISIBLE);
			vpopu_check_pay.setVisibility(View.VISIBLE);
		}else{
			if(checkpayKn==1){
				payfangshi=1;
				yuepay_check.setBackgroundResource(R.drawable.aa2302);
			}
			vpopu_check_pay.setVisibility(View.VISIBLE);//这里是选择支付方式
		}
	}
	
	//取消预约订单		
	public void cancelExpertOrder() {
		final CustomProgressDialog progressDialog = new CustomProgressDialog(ExpertOrderDetails.this);
		progressDialog.setMessage("");
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task = new AsyncHttpTask(ExpertOrderDetails.this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id",
				UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("order_id", ov.getId());
		MLog.d("http://www.app.example/mobile/api/open");
		task.asyncHttpPostTask(UrlConstant.cancelExpertOrder, params, new HttpGsonResponseListener() {
			@Override
			public void onComplete(int code, String msg, Object data) {
				progressDialog.dismiss();
				if (code == 200) {
                    ExpertOrderDetails.this.finish();
				}else{
					Toast.makeText(getBaseContext(),msg, Toast.LENGTH_SHORT).show();  
				}
			}
		});
	}
	
	/**
	 * Never reset in this class, so the balance preselection in checkpayK happens once per
	 * activity instance.
	 */
	int checkpayKn=0;
	/**
	 * Stays -1 until one of the two pay buttons sets it.
	 */
	int paytype=-1;//支付类型：0预约，1疗程
	@Override
	public void onClick(View v) {
		// Dispatches clicks for every view registered with this listener, using its id.
		switch (v.getId()) {
		case R.id.expertorder_buy_course:
			paytype=1;//这里是疗程支付
			checkpayK();
			break;
		case R.id.expertorder_cannel:
			// A status-13 order gets an extra no-refund warning; both messages use dialog type 1,
			// so confirming cancels the order.
			if(odv.getOrder().getStatus()==13){
				showAlertDialog(1, "确诊订单不能退款！是否取消订单？");
			}else{
				showAlertDialog(1, "是否取消订单？");
			}
			
			break;
		case R.id.expertorder_look_shopadress:
			// The session position is passed as the start point and the shop position as the
			// second point.
			Intent intent=new Intent(ExpertOrderDetails.this, NaviRouteActivity.class);
			// A missing shop latitude or a session latitude of -1 counts as no location. A notice
			// is shown and the route screen is not opened.
			if( odv.getShop().getLat()==null
					|| UserSessionContainer.getUserSession().getLat()==-1 ){
				showAlertDialog(0,"获取定位信息失败请用手机联系技师！");
				break;
			}else{
				intent.putExtra("latitude", UserSessionContainer.getUserSession().getLat());
				intent.putExtra("longitude", UserSessionContainer.getUserSession().getLng());
				intent.putExtra("latitude2", odv.getShop().getLat());
				intent.putExtra("longitude2", odv.getShop().getLng());
			}
				
					
					startActivity(intent);
			break;
		case R.id.expertorder_complaint:
			// With no complaint yet (null or 0), opens the complaint screen with ov under "b" and
			// closes this screen; a nonzero count only shows an already-complained notice.
			if(complaints==null){
				Intent intent1 = new Intent(this, MyOrderCancelOrComplaint.class);
				Bundle b = new Bundle();
				b.putSerializable("b", ov);
				intent1.putExtras(b);
				startActivity(intent1);
				finish();
			}else{
				if(complaints!=null){
					if(complaints==0){
						Intent intent1 = new Intent(this, MyOrderCancelOrComplaint.class);
						Bundle b = new Bundle();
						b.putSerializable("b", ov);
						intent1.putExtras(b);
						startActivity(intent1);
						finish();
					}else{
						showAlertDialog(0,"你已经投诉过了！");
					}
				}
				
			}

			break;
		case R.id.expertorder_pay:
			paytype=0;
			checkpayK();//这里检查支付方式
			break;
			
			//服务中的操作代码
		case R.id.looking_course_record:
			// Opens the course record with the order id under "orderid".
			Intent intent1=new Intent(ExpertOrderDetails.this, CourseRecordActivity.class);
		    intent1.putExtra("orderid", ov.getId());
		    startActivity(intent1);
			break;
		default:

			break;
		}
	}

}
