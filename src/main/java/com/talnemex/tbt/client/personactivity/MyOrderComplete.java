/*
 * Shows the signed-in user's orders of type 2 as an expandable list whose groups are orders and
 * whose children are accessories, loaded 15 per page with pull-to-refresh and auto-load at the
 * list end. Clicking an accessory opens a quantity popup whose total feeds a payment popup
 * offering balance or WeChat. Confirming either creates an accessory order or pays the one held in
 * PayUtile.accessory_order_id. A WeChat answer is turned into a PayReq and handed to the WeChat
 * SDK. The handlers share the list, the selected group and child positions, the quantity, the
 * total, the chosen payment way and a click counter.
 */
package com.talnemex.tbt.client.personactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adapter.personcenter.CompletionExpandableAdapter;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.TAccessory;
import com.talnemex.tbt.client.model.vo.AccessoryOrderVo;
import com.talnemex.tbt.client.model.vo.OrderItemVo;
import com.talnemex.tbt.client.model.vo.OrderVo;
import com.talnemex.tbt.client.model.vo.WeiXinAppPayVo;
import com.talnemex.tbt.client.util.ContainPay;
import com.talnemex.tbt.client.util.CustomDialog;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.PayUtile;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.util.SilentLogin;
import com.talnemex.tbt.client.util.UserSessionContainer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderComplete extends Fragment{
	CompletionExpandableAdapter adapter;
	/**
	 * Backs the adapter and is read by position in the click handlers, so rows and positions stay
	 * in step only while the adapter is refreshed after each change.
	 */
	List<OrderItemVo> list = new ArrayList<OrderItemVo>();
	private IWXAPI msgApi;
	private static final int PAGE_SIZE = 15;
	/**
	 * 1-based page sent to the server; it moves up on load-more and back down when a later page
	 * fails.
	 */
	private int				mOnGoingPage = 1;
	/**
	 * Set once a page returns fewer than PAGE_SIZE items, which stops auto-loading at the list
	 * end.
	 */
	private boolean			mOnGoingEnd;
	PullToRefreshExpandableListView mOnGoingExpandableListView = null;
	TextView emptyView;
	FrameLayout vpopu_check_pay;
	RelativeLayout weixin_pay,yue_pay;
	TextView ongoning_fushutitle,ongoing_danjia,ongoing_zongjia,yuepay_yue,subtract,add,number;
	WeiXinAppPayVo wxp;
	Button vcancl_pay,vqueding_pay,ongoing_queding,ongoing_cancl;
	FrameLayout popu_check_number;
	LinearLayout leirong;
	ImageView  weixin_check,yuepay_check,yuepay_chongzhi;
	/**
	 * Quantity in the popup, kept at 1 or more by the minus button and reset to 1 on either
	 * cancel.
	 */
	int fushunumber = 1;
	/**
	 * Total in yuan rounded to two decimals by calculationPrice; it is converted back to fen when
	 * sent.
	 */
	double total =0;
	/**
	 * Both stay -1 until a child is clicked, and every later lookup of the chosen accessory
	 * depends on them.
	 */
	int groupPositionp = -1;
	int childPositionp = -1;
	/**
	 * Counts checkpayK calls, and nothing here resets it, so only the first call in this fragment
	 * preselects balance payment.
	 */
	int checkpayKn = 0;
	/**
	 * Payment way: -1 none chosen, 1 balance, 2 WeChat. The value is sent as pay_way.
	 */
	int payfangshi = -1;
	int clicks = 0;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The popups and the list all live in this one layout, so check_pay and ckeckNumber below
		// must run before onResume touches their views.
		View view = inflater.inflate(R.layout.personcenter_myorder_complete_listview, null);
		// Created without an app id; genPayReq registers the id right before sending.
		msgApi = WXAPIFactory.createWXAPI(getActivity(), null);  
		mOnGoingExpandableListView = (PullToRefreshExpandableListView)view.findViewById(R.id.personcenter_myorder_complete_listview);
		emptyView = (TextView) view.findViewById(R.id.bgbgbg);
		leirong = (LinearLayout) view.findViewById(R.id.leirong);
		adapter = new CompletionExpandableAdapter( getActivity(),list,this );
		mOnGoingExpandableListView.getRefreshableView().setAdapter(adapter);
		mOnGoingExpandableListView.getRefreshableView().setAdapter(adapter);
		mOnGoingExpandableListView.getRefreshableView().setGroupIndicator(null);
		// The list is a field kept across view recreation, so it is emptied before the first load
		// fills it.
		list.clear();
		
		mOnGoingExpandableListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so groups whose order has a nonzero
				// getCanBuyAccessory do not toggle. Other groups expand and collapse normally.
				if (list.get(groupPosition)
				.getOrder().getCanBuyAccessory() != 0) {
					return true;
				}
				return false; 
			}
		});
		mOnGoingExpandableListView.getRefreshableView().setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			public void onGroupCollapse(int groupPosition) {
				
			}
		});
		
		mOnGoingExpandableListView.getRefreshableView().setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			public void onGroupExpand(int groupPosition) {
				
			}
		});
		mOnGoingExpandableListView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Stores the clicked accessory's position before calculationPrice reads it, then
				// shows the quantity popup.
				groupPositionp = groupPosition;
				childPositionp = childPosition;
				calculationPrice();
				popu_check_number.setVisibility(View.VISIBLE);
				
				
				// Returning false leaves the click unconsumed so the list's own handling still
				// runs.
				return false;
			}
		});
		initOnGoingRefreshView();
		check_pay(view);
		ckeckNumber(view);
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to the fragment reloads from page 1, and getUserOrderscom's page-1 branch
		// replaces the list on success.
		mOnGoingPage = 1;
		getUserOrderscom();
		// The returned value is divided by 100 and shown as yuan, e.g. 2550 becomes 25.5.
		yuepay_yue.setText("余额"+(SilentLogin.loginWithSilence(getActivity())/100.0)+"元");
	}
	private void initOnGoingRefreshView() {
		// Starts with pull-down only; pull-up is enabled temporarily by the last-item listener.
		mOnGoingExpandableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mOnGoingExpandableListView.setScrollingWhileRefreshingEnabled(false);
		mOnGoingExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

			
			public void onPullDownToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				// Pull-down starts over from page 1 and clears the end flag so auto-load works
				// again.
				mOnGoingPage = 1;
				mOnGoingEnd = false;

				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_ABBREV_ALL
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_SHOW_TIME);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"上次刷新:" + label);
				list.clear();
				getUserOrderscom();
			}

			
			public void onPullUpToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				MLog.e("onPullUpToRefresh...");
				// Advances the page before fetching; a failed fetch of a later page steps it back.
				mOnGoingPage++;
				getUserOrderscom();
			}

		});
		mOnGoingExpandableListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				MLog.e("onLastItemVisible...mOnGoingEnd=" + mOnGoingEnd);
				if (!mOnGoingEnd) {// 加载更多订单
					// Switches to both directions so the loading footer can show while the next
					// page is fetched.
					mOnGoingExpandableListView.setMode(PullToRefreshBase.Mode.BOTH);
					mOnGoingExpandableListView.setRefreshing(false);
					mOnGoingPage++;
					getUserOrderscom();
				} else {
					// When the end has been reached, only pull-down refresh stays available.
					mOnGoingExpandableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		});
	}
	private void getUserOrderscom(){
		final CustomProgressDialog progressDialog = new CustomProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		// order_type 2 selects the orders this list shows; page and page_size give the slice.
		params.add("order_type", 2);
		params.add("page", mOnGoingPage);
		params.add("page_size", PAGE_SIZE);
		
		MLog.d("https://www.shop.example/mobile/api/access");
		task.asyncHttpPostTask(UrlConstant.getUserOrders, params, new AsyncHttpTask.HttpGsonResponseListener() {
			
			@Override
			public void onComplete(int code, String msg, Object data) {
				progressDialog.dismiss();
				mOnGoingExpandableListView.onRefreshComplete();
				// Empty view first depends only on whether anything came back. The 200 branch then
				// refines it by whether the result array has items.
				if (data != null && !data.toString().equals("null")) {
					emptyView.setVisibility(View.GONE);
					leirong.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
					leirong.setVisibility(View.GONE);
				}
				
				if (code == 200) {
					List<OrderItemVo> localList = new ArrayList<OrderItemVo>();
					try {
						
						// The response is expected to be an object with a "result" array, each
						// element being one order with optional nested lists.
						JSONObject result = new JSONObject(data.toString());
						if (!result.isNull("result") ) {
							JSONArray jsonDataArray = result.getJSONArray("result");
							if(jsonDataArray.length()>0){
								for (int i = 0; i < jsonDataArray.length(); i++) {
									List<AccessoryOrderVo> accessoryOrderAlones = null;
									List<AccessoryOrderVo> accessoryOrderUnions = null;
									List<TAccessory> accessory=null;
									
									JSONObject jsonData = jsonDataArray.getJSONObject(i);
									if (!jsonData.isNull("accessoryOrderUnions")) {
										JSONArray accessoryOrderUnionsJson = jsonData.getJSONArray("accessoryOrderUnions");
										accessoryOrderAlones =GsonUtil.getGson().
												fromJson(accessoryOrderUnionsJson.toString(), new TypeToken<List<AccessoryOrderVo>>(){}.getType());
									}
									if (!jsonData.isNull("accessoryOrderAlones")) {
										JSONArray accessoryOrderAlonesJson = jsonData.getJSONArray("accessoryOrderAlones");
										accessoryOrderUnions =GsonUtil.getGson().
												fromJson(accessoryOrderAlonesJson.toString(), new TypeToken<List<AccessoryOrderVo>>(){}.getType());
									}
									if (!jsonData.isNull("accessories")) {
										JSONArray accessoryJson = jsonData.getJSONArray("accessories");
										accessory =GsonUtil.getGson().
												fromJson(accessoryJson.toString(), new TypeToken<List<TAccessory>>(){}.getType());
										
									}
									// The order itself is read from the whole element, and the
									// nested lists are parsed separately above and may stay null.
									OrderVo order = GsonUtil.getGson().fromJson(jsonData.toString(), OrderVo.class);
									OrderItemVo item= new OrderItemVo(order, accessoryOrderAlones, accessoryOrderUnions, accessory);
									localList.add(item);
								}
								emptyView.setVisibility(View.GONE);
								leirong.setVisibility(View.VISIBLE);
							}else{
								emptyView.setVisibility(View.VISIBLE);
								leirong.setVisibility(View.GONE);
							}
						}else{
							emptyView.setVisibility(View.VISIBLE);
							leirong.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						// If parsing fails partway, the items already built remain in localList
						// and are still added below.
						MLog.e("进入一场");
						e.printStackTrace();
					}
					
					// Page 1 replaces the rows, while later pages append them, e.g. page 2 adds
					// after the first 15.
					if (mOnGoingPage == 1)	
						list.clear();
					if (localList != null) {
						list.addAll(localList);
					}
					
					// A short page marks the end, e.g. 7 items when 15 were asked for means there
					// is no page 3.
					if (localList == null || localList.size() < PAGE_SIZE) {
						mOnGoingEnd = true;
						
						mOnGoingExpandableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					// The adapter is given the shared list again and redrawn, so the positions
					// used by the click handlers match the rows on screen.
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					MLog.e("parse completed " + System.currentTimeMillis()/1000);
				} else {
					// Rolls the page back so the next load-more asks for the same page again; page
					// 1 is never decremented.
					if (mOnGoingPage > 1)
						mOnGoingPage--;
					// The answer can arrive after the fragment is detached, so the toast needs an
					// activity check.
					if (getActivity() != null)
						Toast.makeText(getActivity().getBaseContext(), msg, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	public void ckeckNumber(View view){
		popu_check_number = (FrameLayout) view.findViewById(R.id.popu_check_number);
		ongoning_fushutitle = (TextView) view.findViewById(R.id.ongoning_fushutitle);
		subtract = (TextView) view.findViewById(R.id.subtract);
		number = (TextView) view.findViewById(R.id.number);
    	add = (TextView) view.findViewById(R.id.add);
    	ongoing_danjia = (TextView) view.findViewById(R.id.ongoing_danjia);
    	ongoing_zongjia = (TextView) view.findViewById(R.id.ongoing_zongjia);
    	ongoing_queding = (Button) view.findViewById(R.id.ongoing_queding);
    	ongoing_cancl = (Button) view.findViewById(R.id.ongoing_cancl);
		
    	subtract.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The minus button never goes below 1; the total is recomputed for the current
				// child after each change.
				fushunumber--;
				if(fushunumber<1){
					fushunumber=1;
				}
				calculationPrice();
			}
		});
    	add.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The plus button has no upper bound.
				fushunumber++;
				calculationPrice();
			}
		});
    	
    	ongoing_queding.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Hides the quantity popup and opens the payment popup with the current total.
				popu_check_number.setVisibility(View.GONE);
				checkpayK(total);
			}
		});
    	ongoing_cancl.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Cancelling resets the quantity, so the next child click starts at 1 again.
				fushunumber=1;
				popu_check_number.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * WeChat payment is allowed only when the app is both installed and supports the API.
	 */
	private boolean isWXAppInstalledAndSupported(IWXAPI msgApi) {
		return msgApi.isWXAppInstalled()
				&& msgApi.isWXAppSupportAPI();
	}
	public void checkpayK(double fushu){
		checkpayKn++;
        // The parameter receives total, so both comparisons test the same value against the
        // session money. If it is larger, balance can't be chosen and the recharge icon is shown
        // instead.
        if(total>UserSessionContainer.getUserSession().getMoney()||fushu>UserSessionContainer.getUserSession().getMoney()){
        	yuepay_check.setVisibility(View.GONE);;
			yuepay_chongzhi.setVisibility(View.VISIBLE); 
			
			vpopu_check_pay.setVisibility(View.VISIBLE);
		}else{
			// Only the very first call preselects balance; later calls keep whatever the user
			// chose before.
			if(checkpayKn==1){
				payfangshi = 1;
				yuepay_check.setBackgroundResource(R.drawable.aa2302);
			}
			
			vpopu_check_pay.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * Computes the total shown in the quantity popup. Prices are whole fen, and the total is in
	 * yuan to the fen. For example, 3 × 1999 = 5997 fen gives 59.97. It reads list at
	 * groupPositionp/childPositionp, so a child must have been clicked first.
	 */
	public void calculationPrice(){
		ongoning_fushutitle.setText(list.get(groupPositionp).getAccessories().get(childPositionp).getName());
    	number.setText(fushunumber+"");
    	ongoing_danjia.setText("¥"+(list.get(groupPositionp).getAccessories().get(childPositionp).getPrice()/100.0));
    	int every = list.get(groupPositionp)
				.getAccessories().get(childPositionp).getPrice();
    	total = (fushunumber*every)/100.0;
    	//载这里取总额……
    	total = new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    	ongoing_zongjia.setText("¥"+total);
	}
	public void check_pay(View view){

    	vpopu_check_pay = (FrameLayout) view.findViewById(R.id.vpopu_check_pay);
		yue_pay = (RelativeLayout) view.findViewById(R.id.yue_pay);
		weixin_pay = (RelativeLayout) view.findViewById(R.id.weixin_pay);
		yuepay_yue = (TextView) view.findViewById(R.id.yuepay_yue);
		yuepay_check = (ImageView) view.findViewById(R.id.yuepay_check);
		yuepay_chongzhi = (ImageView) view.findViewById(R.id.yuepay_chongzhi);
		weixin_check = (ImageView) view.findViewById(R.id.weixin_check);
		vqueding_pay = (Button) view.findViewById(R.id.vqueding_pay);
		vcancl_pay = (Button) view.findViewById(R.id.vcancl_pay);
		
		// Same balance text as in onResume, set here so it shows before the first resume.
		yuepay_yue.setText("余额"+(SilentLogin.loginWithSilence(getActivity())/100.0)+"元");
		// With zero money the balance checkmark is replaced by the recharge icon from the start.
		if(UserSessionContainer.getUserSession().getMoney()==0){
			yuepay_check.setVisibility(View.GONE);;
			yuepay_chongzhi.setVisibility(View.VISIBLE); 
			
		}
		yue_pay.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				yuepay_check.setBackgroundResource(R.drawable.aa2302);
				weixin_check.setBackgroundResource(R.drawable.a23);
				// Each row swaps the two check drawables and records its way, 1 for balance and 2
				// for WeChat.
				payfangshi = 1;
				
			}
		});
		weixin_pay.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				yuepay_check.setBackgroundResource(R.drawable.a23);
				weixin_check.setBackgroundResource(R.drawable.aa2302);
				payfangshi = 2;
				
				
			}
		});
		yuepay_chongzhi.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Recharge opens a separate screen, and the balance text is rebuilt in onResume on
				// return.
				Intent intent = new Intent(getActivity(),RechargeActivity.class);
				startActivity(intent);
			}
		});
		vqueding_pay.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// clicks makes only the first confirm after the popup opens send a request. It
				// goes back to 0 on cancel, without WeChat and after any addAccessoryOrder answer.
				clicks++;
				
				// With no way chosen, confirm falls back to balance and sends it with pay_way 1.
				if(payfangshi==-1){
					payfangshi = 1;
					if(clicks==1){
						// A set PayUtile.accessory_order_id means an existing accessory order is
						// paid. Otherwise a new one is created from the selected order and
						// accessory.
						if(PayUtile.accessory_order_id!=-1){
							payAccessoryOrder(PayUtile.accessory_order_id, payfangshi);
						}else{
							addAccessoryOrder(list.get(groupPositionp)
									.getOrder().getId(), list.get(groupPositionp)
									.getAccessories().get(childPositionp).getId(), payfangshi);
						}
						
					}
					
				}else if(payfangshi==2){
					// WeChat payment is sent only when the WeChat app is installed and supports
					// the API. Otherwise a toast is shown, no request is made and clicks is reset.
					if(isWXAppInstalledAndSupported(msgApi)){
						if(clicks==1){
							if(PayUtile.accessory_order_id!=-1){
								payAccessoryOrder(PayUtile.accessory_order_id, payfangshi);
							}else{
								addAccessoryOrder(list.get(groupPositionp)
										.getOrder().getId(), list.get(groupPositionp)
										.getAccessories().get(childPositionp).getId(), payfangshi);
							}
						}
						
					}else{
						clicks = 0;
						Toast.makeText(getActivity().getBaseContext(), "请先安装微信并且打开微信，在付款！！", Toast.LENGTH_SHORT).show();
					}
				}else{
					// Balance branch, taken when balance was chosen or preselected; it follows the
					// same pay-or-create choice as above.
					if(payfangshi==1){
						if(clicks==1){
							if(PayUtile.accessory_order_id!=-1){
								payAccessoryOrder(PayUtile.accessory_order_id, payfangshi);
							}else{
								addAccessoryOrder(list.get(groupPositionp)
										.getOrder().getId(), list.get(groupPositionp)
										.getAccessories().get(childPositionp).getId(), payfangshi);
							}
							}
						}
				}
				
			}
		});
		vcancl_pay.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				fushunumber=1;
				vpopu_check_pay.setVisibility(View.GONE);
				clicks = 0;
				// Clearing the held id makes the next confirm create a new accessory order instead
				// of paying an old one.
				PayUtile.accessory_order_id = -1;
			}
		});
	}
	/**
	 * Creates an accessory order for the given order and accessory, using the current quantity and
	 * total. pay_way decides whether the answer is WeChat pay data or a completion result.
	 */
	private void addAccessoryOrder(int orderid,int accessory_id,int pay_way) {
		final CustomProgressDialog progressDialog = new CustomProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("order_id", orderid);
		params.add("amount", fushunumber);
		params.add("accessory_id", accessory_id);
		// The server receives the yuan total converted back to fen, rounded to the nearest fen.
		// In the example above that is 5997. amount carries the quantity.
		params.add("total", (int)Math.round(total*100));
		params.add("pay_way", pay_way);
		
		MLog.d("https://www.shop.example/mobile/api/access");
		task.asyncHttpPostTask(UrlConstant.addAccessoryOrder, params, new AsyncHttpTask.HttpGsonResponseListener() {
			
			@Override
			public void onComplete(int code, String msg, Object data) {
				progressDialog.dismiss();
				// Also ends any pull-to-refresh indicator left running by a list load.
				mOnGoingExpandableListView.onRefreshComplete();
				MLog.e("request completed " + System.currentTimeMillis()/1000);
				if (code == 200) {
					// A successful answer resets the counter and closes the payment popup before
					// handling the payment way.
					clicks = 0;
					vpopu_check_pay.setVisibility(View.GONE);
					if(pay_way==2){
						// For WeChat the data is the pay parameters. Their order id is stored
						// through ReservationPrestore before handing off to the SDK.
						wxp = GsonUtil.getGson().fromJson(data.toString(), new TypeToken<WeiXinAppPayVo>(){}.getType());
						ReservationPrestore.getOrder().setCannelordid(wxp.getOrder_id());
						sendPayReq();
					}else{
						//支付成功
						MLog.e(data.toString());
						// Balance payment counts as done only when the data is exactly
						// "completed"; any other 200 answer shows nothing.
						if(data.toString().equals("completed")){
							showAlertDialog(5,"支付成功！");
						}
						
					}
					
				}else{
					// On failure the counter is reset so the user can confirm again, and the
					// server message is shown.
					clicks = 0;
					Toast.makeText(getActivity().getBaseContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Pays an accessory order that already exists; the id passed in is sent as accessory_order_id.
	 * The answer is handled as in addAccessoryOrder.
	 */
	private void payAccessoryOrder(int accessory_id,int pay_way) {
		final CustomProgressDialog progressDialog = new CustomProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("accessory_order_id", accessory_id);
		params.add("pay_way", pay_way);
		
		MLog.d("https://www.shop.example/mobile/api/access");
		task.asyncHttpPostTask(UrlConstant.payAccessoryOrder, params, new AsyncHttpTask.HttpGsonResponseListener() {
			
			@Override
			public void onComplete(int code, String msg, Object data) {
				progressDialog.dismiss();
				mOnGoingExpandableListView.onRefreshComplete();
				MLog.e("request completed " + System.currentTimeMillis()/1000);
				// The held id is cleared before the code is checked, so one attempt uses it
				// whatever the outcome.
				PayUtile.accessory_order_id = -1;
				if (code == 200) {
					// Same WeChat and balance handling as in addAccessoryOrder, except clicks is
					// not reset here.
					if(pay_way==2){
						wxp = GsonUtil.getGson().fromJson(data.toString(), new TypeToken<WeiXinAppPayVo>(){}.getType());
						ReservationPrestore.getOrder().setCannelordid(wxp.getOrder_id());
						sendPayReq();
					}else{
						//支付成功
						MLog.e(data.toString());
						if(data.toString().equals("completed")){
							showAlertDialog(5,"支付成功！");
						}
						
					}
					
				}else{
					Toast.makeText(getActivity().getBaseContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
    /**
     * Needs wxp to be set by one of the response handlers first. genPayReq(wxp) builds and sends
     * the request that reaches WeChat.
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
	 * Builds and sends the WeChat payment request. ContainPay.recordType is set to 5 before sending.
	 * packageValue must be the fixed "Sign=WXPay" the WeChat SDK expects, and the app is
	 * registered before sendReq.
	 */
	private void genPayReq(WeiXinAppPayVo r) {
		ContainPay.recordType = 5;
		PayReq req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";// 微信开放平台审核通过的应用APPID
		req.partnerId = r.partnerId;// 微信支付分配的商户号
		req.prepayId = r.prepayId;// 微信返回的支付交易会话ID
		req.packageValue = "Sign=WXPay";// 暂填写固定值Sign=WXPay
		req.nonceStr = r.nonceStr;
		req.timeStamp = r.timeStamp;
		req.sign = r.sign; // 签名

		// The registration result is only logged, and sendReq runs either way.
		boolean b = msgApi.registerApp(req.appId);

		MLog.i("registerApp=" + b);

		msgApi.sendReq(req);
	}
	/**
	 * n picks the behaviour: 5 makes the positive button open the order pager and finish the host
	 * activity, and 1 adds a cancel button. The handlers here only pass 5.
	 */
	public void showAlertDialog(final int n,String titl) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle("提示信息");
		builder.setMessage(titl);
		
		DialogInterface.OnClickListener clickListener =new	DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
				// One listener serves every button, and which tells them apart.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					if(n==5){
						Intent intent = new Intent(getActivity(),MyOrderViewpage.class);
						startActivity(intent);
						// Finishing the host activity after starting the pager leaves the pager as
						// the visible screen.
						getActivity().finish();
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
				default:
					break;
				}
			}
		};
		builder.setPositiveButton("确定", clickListener);
		// Only n 1 gets a second button, so other dialogs have a single confirm button.
		if(n==1){
			builder.setNegativeButton("取消", clickListener);
		}
		
		builder.create().show();
	}
}
