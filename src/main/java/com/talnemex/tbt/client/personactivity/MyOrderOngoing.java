/*
 * Shows the user's in-progress orders in a pull-to-refresh expandable list loaded page by page
 * from the server, and lets the user buy an accessory for one of those orders. Tapping a child row
 * stores its group and child position, prices it, and opens a quantity panel. Confirming there
 * opens a payment panel, whose confirm button either pays an accessory order whose id is already
 * held in PayUtile or creates one through addAccessoryOrder. Balance payment ends in a success
 * dialog when the server answers "completed". WeChat payment parses pay parameters into wxp and
 * sends a PayReq through msgApi. Fields such as list, the two positions, fushunumber, total,
 * payfangshi and clicks carry state between the panels and the HTTP callbacks, so orders must be
 * loaded before a child can be priced.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adapter.personcenter.OngoingExpandableAdapter;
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

/**
 * 我的订单
 */
public class MyOrderOngoing extends Fragment {

	/**
	 * Empty-state view. It is made visible when the server returns a null or empty result, and
	 * hidden, with leirong shown, when at least one order arrives or an accessory request
	 * completes.
	 */
	TextView bgbgbg;
	LinearLayout leirong;
	/**
	 * WeChat pay parameters parsed from the last successful response with pay_way 2. sendPayReq
	 * and genPayReq read them.
	 */
	WeiXinAppPayVo wxp;
	private IWXAPI msgApi;
	/**
	 * Backing data for the adapter. The same instance goes to the adapter and back through
	 * adapter.setList, so clearing it also empties what the list shows after the next notify.
	 */
	List<OrderItemVo> list = new ArrayList<OrderItemVo>();
	PullToRefreshExpandableListView mOnGoingExpandableListView = null;
	OngoingExpandableAdapter adapter;
	ListView listview;
	/**
	 * Every page request asks for this many orders. A reply shorter than this marks the last page.
	 */
	private static final int PAGE_SIZE = 15;
	/**
	 * 1-based page number sent to the server. It is raised for pull-up and last-item loads and
	 * stepped back when such a load fails.
	 */
	private int mOnGoingPage = 1;
	/**
	 * True once a short page has arrived. onLastItemVisible then stops loading and leaves only
	 * pull-down enabled.
	 */
	private boolean mOnGoingEnd;
	FrameLayout popu_check_number;
	TextView ongoning_fushutitle, subtract, number, add;
	/**
	 * Accessory quantity chosen in the quantity panel. The minus button keeps it at least 1, and
	 * cancelling either panel resets it to 1.
	 */
	int fushunumber = 1;
	TextView ongoing_danjia, ongoing_zongjia;
	/**
	 * Price of fushunumber units in yuan, rounded to two decimals by calculationPrice.
	 * addAccessoryOrder sends it converted back to fen.
	 */
	double total = 0;
	Button ongoing_queding, ongoing_cancl;
	FrameLayout vpopu_check_pay;
	RelativeLayout yue_pay, weixin_pay;
	TextView yuepay_yue;
	ImageView yuepay_check, yuepay_chongzhi, weixin_check;
	Button vqueding_pay, vcancl_pay;
	/**
	 * Group and child position of the last tapped accessory row. Both are -1 until a child is
	 * clicked; calculationPrice and the pay button index list with them.
	 */
	int groupPositionp = -1, childPositionp = -1;
	/**
	 * Chosen payment method: 1 is balance, 2 is WeChat, -1 means nothing chosen yet.
	 */
	int payfangshi = -1;
	/**
	 * Counts pay-button presses since the last reset. A request is sent only when the count equals
	 * 1, so extra taps send nothing. Cancel, the addAccessoryOrder callback and a missing WeChat
	 * app reset it to 0.
	 */
	int clicks = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.personcenter_myorder_ongoing,
				null);

		msgApi = WXAPIFactory.createWXAPI(getActivity(), null);// 初始化工作

		bgbgbg = (TextView) contentView.findViewById(R.id.bgbgbg);
		leirong = (LinearLayout) contentView.findViewById(R.id.leirong);
		mOnGoingExpandableListView = (PullToRefreshExpandableListView) contentView
				.findViewById(R.id.personcenter_myorder_ongoing_listview);
		adapter = new OngoingExpandableAdapter(getActivity(), list, this,
				mOnGoingExpandableListView);
		mOnGoingExpandableListView.getRefreshableView().setAdapter(adapter);
		mOnGoingExpandableListView.getRefreshableView().setGroupIndicator(null);
		// Empties the list so a recreated view does not show orders from an earlier one; onResume
		// reloads page 1.
		list.clear();

		mOnGoingExpandableListView.getRefreshableView()
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent, View v,
							int groupPosition, long id) {
						// Returning false leaves expanding and collapsing to the default handling.
						return false;
					}
				});// 给ExpandableListView设置分组监听，获取一级菜单

		mOnGoingExpandableListView.getRefreshableView()
				.setOnGroupCollapseListener(
						new ExpandableListView.OnGroupCollapseListener() {

							@Override
							public void onGroupCollapse(int groupPosition) {

							}
						});// 给ExpandableListView设置“折叠”监听，判断一级列表类

		mOnGoingExpandableListView.getRefreshableView()
				.setOnGroupExpandListener(
						new ExpandableListView.OnGroupExpandListener() {

							@Override
							public void onGroupExpand(int groupPosition) {

							}
						});// 给ExpandableListView设置“展开”监听，判断一级列表类

		mOnGoingExpandableListView.getRefreshableView()
				.setOnChildClickListener(
						new ExpandableListView.OnChildClickListener() {

							@Override
							public boolean onChildClick(
									ExpandableListView parent, View v,
									int groupPosition, int childPosition, long id) {
								// The tapped accessory is remembered so the price, the pay button
								// and the order request all use the same row. calculationPrice
								// must come after these two assignments because it indexes list
								// with them.
								groupPositionp = groupPosition;
								childPositionp = childPosition;
								calculationPrice();
								popu_check_number.setVisibility(View.VISIBLE);
								return false;
							}
						});// 给ExpandableListView设置二级菜单监听，判断二级列表
		initOnGoingRefreshView();

		// Both panels are bound here, before any child click or confirm can make them visible.
		ckeckNumber(contentView);
		check_pay(contentView);
		return contentView;
	}

	private void initOnGoingRefreshView() {
		// Starts as pull-down only. onLastItemVisible turns on both directions while more pages
		// may remain.
		mOnGoingExpandableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mOnGoingExpandableListView.setScrollingWhileRefreshingEnabled(false);
		mOnGoingExpandableListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// Pull-down restarts paging and clears the list before reloading the first
						// page.
						mOnGoingPage = 1;
						mOnGoingEnd = false;
						String label = DateUtils
								.formatDateTime(getActivity()
										.getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel("上次刷新:" + label);
						list.clear();
						getUserOrdersOngoing();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						MLog.e("onPullUpToRefresh...");
						// If this page fails, getUserOrdersOngoing steps the counter back, so the
						// next try asks for the same page.
						mOnGoingPage++;
						getUserOrdersOngoing();
					}
				});

		mOnGoingExpandableListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						MLog.e("onLastItemVisible...mOnGoingEnd="
								+ mOnGoingEnd);
						// While more pages may remain, the list is switched to both directions and
						// put in its refreshing state, then the next page is requested. Once the
						// end is reached, only pull-down stays available.
						if (!mOnGoingEnd) {
							mOnGoingExpandableListView.setMode(PullToRefreshBase.Mode.BOTH);
							mOnGoingExpandableListView.setRefreshing(false);
							mOnGoingPage++;
							getUserOrdersOngoing();
						} else {
							mOnGoingExpandableListView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				});
	}

	/**
	 * 选择附属品数量的弹窗
	 */
	public void ckeckNumber(View v) {
		popu_check_number = (FrameLayout) v
				.findViewById(R.id.popu_check_number);
		ongoning_fushutitle = (TextView) v
				.findViewById(R.id.ongoning_fushutitle);
		subtract = (TextView) v.findViewById(R.id.subtract);
		number = (TextView) v.findViewById(R.id.number);
		add = (TextView) v.findViewById(R.id.add);
		ongoing_danjia = (TextView) v.findViewById(R.id.ongoing_danjia);
		ongoing_zongjia = (TextView) v.findViewById(R.id.ongoing_zongjia);
		ongoing_queding = (Button) v.findViewById(R.id.ongoing_queding);
		ongoing_cancl = (Button) v.findViewById(R.id.ongoing_cancl);

		subtract.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Minus stops at 1. Every change is repriced at once so the title, count and
				// totals stay in step.
				fushunumber = fushunumber - 1;
				if (fushunumber < 1) {
					fushunumber = 1;
				}
				calculationPrice();
			}
		});

		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				fushunumber = fushunumber + 1;

				calculationPrice();
			}
		});

		ongoing_queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Hides the quantity panel and opens the payment panel with the total just
				// computed.
				popu_check_number.setVisibility(View.GONE);
				checkpayK(total);

			}
		});
		ongoing_cancl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Cancelling resets the quantity so the next accessory starts at 1.
				fushunumber = 1;
				popu_check_number.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 计算价格
	 */
	public void calculationPrice() {
		// Works only after a child click has set groupPositionp and childPositionp; with -1 the
		// list lookups fail.
		ongoning_fushutitle.setText(list.get(groupPositionp).getAccessories()
				.get(childPositionp).getName());
		number.setText(fushunumber + "");
		// The price is held in fen and shown in yuan. For example, 1250 displays as ¥12.5.
		ongoing_danjia.setText("¥"
				+ list.get(groupPositionp).getAccessories().get(childPositionp)
						.getPrice().intValue() / 100.0);
		// Multiplies in whole fen before dividing, then rounds half-up to two decimals. For
		// example, a price of 199 with quantity 3 gives 597 / 100.0 = 5.97.
		total = list.get(groupPositionp).getAccessories().get(childPositionp)
				.getPrice().intValue()
				* fushunumber / 100.0;
		total = new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		ongoing_zongjia.setText("¥" + total);
	}

	public void check_pay(View v) {
		vpopu_check_pay = (FrameLayout) v.findViewById(R.id.vpopu_check_pay);
		yue_pay = (RelativeLayout) v.findViewById(R.id.yue_pay);
		weixin_pay = (RelativeLayout) v.findViewById(R.id.weixin_pay);
		yuepay_yue = (TextView) v.findViewById(R.id.yuepay_yue);
		yuepay_check = (ImageView) v.findViewById(R.id.yuepay_check);
		yuepay_chongzhi = (ImageView) v.findViewById(R.id.yuepay_chongzhi);
		weixin_check = (ImageView) v.findViewById(R.id.weixin_check);
		vqueding_pay = (Button) v.findViewById(R.id.vqueding_pay);
		vcancl_pay = (Button) v.findViewById(R.id.vcancl_pay);
		// With a zero balance, the balance tick is replaced by a recharge button from the start.
		if (UserSessionContainer.getUserSession().getMoney() == 0) {
			yuepay_check.setVisibility(View.GONE);
			yuepay_chongzhi.setVisibility(View.VISIBLE);
		}
		yue_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Picking a method swaps the two check drawables and records the choice in
				// payfangshi.
				yuepay_check.setBackgroundResource(R.drawable.aa2302);
				weixin_check.setBackgroundResource(R.drawable.a23);
				payfangshi = 1;
			}
		});
		weixin_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				yuepay_check.setBackgroundResource(R.drawable.a23);
				weixin_check.setBackgroundResource(R.drawable.aa2302);
				payfangshi = 2;
			}
		});
		yuepay_chongzhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), RechargeActivity.class);
				startActivity(intent);
			}
		});
		vqueding_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				MLog.e("fdfsfspmfwpmfpw");
				// The counter rises on every press, and the branches below act only when it is 1.
				clicks++;
				// With no method chosen, balance (1) is assumed and used.
				if (payfangshi == -1) {
					payfangshi = 1;
					if (clicks == 1) {
						// A pending accessory order id in PayUtile means that order already
						// exists, so only payment is requested. Otherwise a new accessory order is
						// created for the tapped order and accessory, with the chosen pay way.
						if (PayUtile.accessory_order_id != -1) {

							payAccessoryOrder(
									PayUtile.accessory_order_id,
									payfangshi);
						} else {
							addAccessoryOrder(list.get(groupPositionp)
											.getOrder().getId(),
											list.get(groupPositionp)
													.getAccessories()
													.get(childPositionp)
													.getId(), payfangshi);
						}

					}
				}

				else if (payfangshi == 2) {
					// WeChat payment needs the app installed and supporting the pay API. If it is
					// not, the counter is reset so the user can choose again.
					if (isWXAppInstalledAndSupported(msgApi)) {
						if (clicks == 1) {
							if (PayUtile.accessory_order_id != -1) {
								payAccessoryOrder(
										PayUtile.accessory_order_id,
										payfangshi);
							} else {
								addAccessoryOrder(list.get(groupPositionp)
												.getOrder().getId(),
												list.get(groupPositionp)
														.getAccessories()
														.get(childPositionp)
														.getId(), payfangshi);
							}
						}
					} else {
						clicks = 0;
						Toast.makeText(getActivity().getBaseContext(),
								"请先安装微信并且打开微信，在付款！！", Toast.LENGTH_SHORT).show();
					}
				} else if (payfangshi == 1) {
					if (clicks == 1) {
						if (PayUtile.accessory_order_id != -1) {
							payAccessoryOrder(
									PayUtile.accessory_order_id,
									payfangshi);
						} else {
							addAccessoryOrder(list.get(groupPositionp)
											.getOrder().getId(),
											list.get(groupPositionp)
													.getAccessories()
													.get(childPositionp)
													.getId(), payfangshi);
						}
					}
				}
			}
		});
		vcancl_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Cancelling resets the quantity and the press counter and drops any pending
				// accessory order id, so the next attempt creates a new order.
				fushunumber = 1;
				vpopu_check_pay.setVisibility(View.GONE);
				clicks = 0;
				PayUtile.accessory_order_id = -1;
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from page 1. Because page 1 replaces the list on success, returning
		// from recharge or payment shows fresh orders.
		mOnGoingEnd = false;
		mOnGoingPage = 1;
		getUserOrdersOngoing();
	}

	/**
	 * 获取进行中订单
	 */
	private void getUserOrdersOngoing() {

		// A progress dialog that cannot be cancelled blocks the screen until the callback
		// dismisses it.
		final CustomProgressDialog progressDialog = new CustomProgressDialog(
				this.getActivity());
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task;
		task = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("order_type", 1);
		params.add("page", mOnGoingPage);
		params.add("page_size", PAGE_SIZE);
		MLog.d("http://www.carservice.example/mobile/api/access");
		MLog.e("request started " + (System.currentTimeMillis() / 1000));
		task.asyncHttpPostTask(UrlConstant.getUserOrders, params,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(int statusCode, String statusMsg,
							Object data) {
						progressDialog.dismiss();
						mOnGoingExpandableListView.onRefreshComplete();
						// On failure the page counter is stepped back so the next load repeats
						// this page. The current list is left as it was.
						if (statusCode != 200) {
							if (mOnGoingPage > 1)
								mOnGoingPage--;
							return;
						}

						List<OrderItemVo> localList = new ArrayList<OrderItemVo>();
						if (statusCode == 200) {
							try {
								JSONObject jsonObject = new JSONObject(data
										.toString());
								// A null result or an empty array switches to the empty-state
								// view. Any orders in the list stay untouched until the code below
								// runs.
								if(!jsonObject.isNull("result")){
								JSONArray dataArray = jsonObject.getJSONArray("result");
								if(dataArray.length() > 0){
								for (int i = 0; i < dataArray.length(); i++) {
									List<AccessoryOrderVo> accessoryOrderAlones = null;
									List<AccessoryOrderVo> accessoryOrderUnions = null;
									// 附属品列表
									List<TAccessory> accessories = null;
									JSONObject object = dataArray
											.getJSONObject(i);
									// Each nested array is parsed with Gson only when present;
									// otherwise it stays null in the OrderItemVo.
									if(!object.isNull("accessoryOrderUnions")){
									JSONArray accessoryOrderUnionsJson = object
											.getJSONArray("accessoryOrderUnions");
									accessoryOrderAlones = GsonUtil
											.getGson()
											.fromJson(
													accessoryOrderUnionsJson
															.toString(),
													new TypeToken<List<AccessoryOrderVo>>() {
													}.getType());
									}
									if(!object.isNull("accessoryOrderAlones")){
									JSONArray accessoryOrderAlonesJson = object
											.getJSONArray("accessoryOrderAlones");
									accessoryOrderUnions = GsonUtil
											.getGson()
											.fromJson(
													accessoryOrderAlonesJson
															.toString(),
													new TypeToken<List<AccessoryOrderVo>>() {
													}.getType());
									}
									
									if(!object.isNull("accessories")){
									JSONArray accessoriesJson = object
											.getJSONArray("accessories");
									accessories = GsonUtil
											.getGson()
											.fromJson(
													accessoriesJson.toString(),
													new TypeToken<List<TAccessory>>() {
													}.getType());
									}
									// The whole order object is also parsed as OrderVo, and the
									// nested lists are stored beside it in one OrderItemVo per
									// order.
									OrderVo order = GsonUtil.getGson()
											.fromJson(object.toString(),
													OrderVo.class);
									OrderItemVo item = new OrderItemVo(order,
											accessoryOrderAlones,
											accessoryOrderUnions, accessories);
									localList.add(item);
								}
								bgbgbg.setVisibility(View.GONE);
								leirong.setVisibility(View.VISIBLE);
							}else{
								bgbgbg.setVisibility(View.VISIBLE);
								leirong.setVisibility(View.GONE);
							}
								}else{
									bgbgbg.setVisibility(View.VISIBLE);
									leirong.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								MLog.e("进入一场");
								e.printStackTrace();
							}
							// Page 1 replaces the list; later pages append to it.
							if (mOnGoingPage == 1) {
								list.clear();
							}
							if (localList != null) {
								list.addAll(localList);
							}
							// A page shorter than PAGE_SIZE marks the end. For example, 7 orders
							// out of 15 stops further pull-up and last-item loading.
							if (localList == null
									|| localList.size() < PAGE_SIZE) {
								mOnGoingEnd = true;
								mOnGoingExpandableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity().getBaseContext(),
									statusMsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private boolean isWXAppInstalledAndSupported(IWXAPI api) {
		// Both checks must pass: the app must be installed, and it must support the API.
		return msgApi.isWXAppInstalled()
				&& api.isWXAppSupportAPI();
	}

	public void checkpayK(double fushu) {
		// The balance label shows the value returned by SilentLogin divided by 100.
		yuepay_yue.setText("余额" + SilentLogin.loginWithSilence(getActivity())
				/ 100.0 + "元");
		// Counts how often the payment panel has opened. Balance is preselected only on the first
		// opening, and only when the balance is enough.
		checkpayKn++;
		// If total or the passed amount exceeds the session money, the balance tick is hidden and
		// recharge is offered. The panel opens either way.
		if (total > UserSessionContainer.getUserSession().getMoney()
				|| fushu > UserSessionContainer.getUserSession().getMoney()) {
			yuepay_check.setVisibility(View.GONE);
			yuepay_chongzhi.setVisibility(View.VISIBLE);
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
	 * Number of times checkpayK has run; it only grows in this class.
	 */
	int checkpayKn = 0;

	/**
	 * 附属品提交 addAccessoryOrder
	 */
	private void addAccessoryOrder(int orderid, int accessory_id, final int pay_way) {

		final CustomProgressDialog progressDialog = new CustomProgressDialog(
				this.getActivity());
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task;
		task = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("order_id", orderid);
		// Sends the chosen quantity together with the rounded total, so the server gets both the
		// count and the price.
		params.add("amount", fushunumber);
		params.add("accessory_id", accessory_id);
		// The total goes back to fen. Math.round absorbs floating error, so 37.5 becomes 3750 and
		// 5.97 becomes 597.
		params.add("total", (int) Math.round(total * 100));
		params.add("pay_way", pay_way);

		task.asyncHttpPostTask(UrlConstant.addAccessoryOrder, params,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(int statusCode, String statusMsg,
							Object data) {
						progressDialog.dismiss();
						bgbgbg.setVisibility(View.GONE);
						leirong.setVisibility(View.VISIBLE);
						mOnGoingExpandableListView.onRefreshComplete();
						MLog.e("request completed "
								+ (System.currentTimeMillis() / 1000));
						// On success the payment panel closes and the press counter is cleared for
						// the next purchase.
						if (statusCode == 200) {
							vpopu_check_pay.setVisibility(View.GONE);
							clicks = 0;

							// For WeChat, the response holds the pay parameters. Their order id is
							// stored in ReservationPrestore before the request goes to the WeChat
							// app.
							if (pay_way == 2) {
								wxp = GsonUtil
										.getGson()
										.fromJson(
												data.toString(),
												new TypeToken<WeiXinAppPayVo>() {
												}.getType());
								ReservationPrestore.getOrder().setCannelordid(
										wxp.getOrder_id());
								sendPayReq();
							} else {
								MLog.e(data.toString());
								// For balance payment, only the exact body "completed" shows the
								// success dialog; any other body is only logged.
								if (data.toString().equals("completed")) {
									// 支付成功
									showAlertDialog(5, "支付成功！");
								}
							}
						} else {
							// On failure the counter is cleared so the pay button works again, and
							// the server's message is shown.
							clicks = 0;
							Toast.makeText(getActivity().getBaseContext(),
									statusMsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 支付已下订单
	 */
	private void payAccessoryOrder(int accessory_id, final int pay_way) {

		final CustomProgressDialog progressDialog = new CustomProgressDialog(
				this.getActivity());
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task;
		task = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("accessory_order_id", accessory_id);
		params.add("pay_way", pay_way);
		MLog.d("http://www.carservice.example/mobile/api/access");
		task.asyncHttpPostTask(UrlConstant.payAccessoryOrder, params,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(int statusCode, String statusMsg,
							Object data) {
						// 清除待支付的附属品订单id
						PayUtile.accessory_order_id = -1;
						progressDialog.dismiss();
						bgbgbg.setVisibility(View.GONE);
						leirong.setVisibility(View.VISIBLE);
						mOnGoingExpandableListView.onRefreshComplete();
						MLog.e("request completed "
								+ (System.currentTimeMillis() / 1000));
						// Handles the result the same way as addAccessoryOrder: WeChat parameters
						// go to sendPayReq, and "completed" shows success.
						if (statusCode == 200) {
							if (pay_way == 2) {
								wxp = GsonUtil
										.getGson()
										.fromJson(
												data.toString(),
												new TypeToken<WeiXinAppPayVo>() {
												}.getType());
								ReservationPrestore.getOrder().setCannelordid(
										wxp.getOrder_id());
								sendPayReq();
							} else {
								MLog.e(data.toString());
								if (data.toString().equals("completed")) {
									// 支付成功
									showAlertDialog(5, "支付成功！");
								}

							}
						} else {
							Toast.makeText(getActivity().getBaseContext(),
									statusMsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 微信支付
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
		// genPayReq builds the request that is sent, using the same wxp.
		genPayReq(wxp);
	}

	/**
	 * 注册应用并向微信客户端发送支付请求
	 */
	private void genPayReq(WeiXinAppPayVo r) {
		// Set before sending, so code that reads ContainPay.recordType when the payment result
		// returns sees 5.
		ContainPay.recordType = 5;
		PayReq req = new PayReq();
		req.appId = "YOUR_WEIXIN_APP_ID";
		req.partnerId = r.partnerId;
		req.prepayId = r.prepayId;
		// The package value is fixed; partner, prepay id, nonce, timestamp and sign come from the
		// server response.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = r.nonceStr;
		req.timeStamp = r.timeStamp;
		req.sign = r.sign;
		// The app is registered right before each request. The result is only logged, and sendReq
		// runs either way.
		boolean b = msgApi.registerApp(req.appId);
		MLog.i("registerApp=" + b);
		msgApi.sendReq(req);

	}

	public void showAlertDialog(final int n, String titl) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle("提示信息");
		builder.setMessage(titl);
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog1, int which) {
				switch (which) {
				// 点击确定键要触发的事情
				case DialogInterface.BUTTON_POSITIVE:

					// After a successful payment (n == 5), OK opens MyOrderViewpage and finishes
					// the current activity, so this screen is not left behind.
					if (n == 5) {
						Intent intent = new Intent(getActivity(),
								MyOrderViewpage.class);
						startActivity(intent);
						getActivity().finish();
					}

					dialog1.dismiss();
					break;

				// 点击取消键要触发的事情
				case DialogInterface.BUTTON_NEGATIVE:
					System.out.println("CCCCCCCCCCCC");
					dialog1.dismiss();
					break;

				case DialogInterface.BUTTON_NEUTRAL:
					dialog1.dismiss();
					break;
				}
			}
		};

		// 点击的两个键，一个确定一个取消
		builder.setPositiveButton("确定", clickListener);
		// A cancel button appears only for n == 1. The calls in this class pass 5, so they show
		// only OK.
		if (n == 1) {
			builder.setNegativeButton("取消", clickListener);
		}
		builder.create().show();
	}
}
