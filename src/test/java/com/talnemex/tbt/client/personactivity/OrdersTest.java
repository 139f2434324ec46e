/*
 * Robolectric tests of the order screens against the stub server. They cover the two-tab
 * MyOrderViewpage list with paging and its empty state, MyOrderDetails for unpaid, paid and
 * in-service orders, the complaint screen and the route to a shop. The order helper clones stored
 * order 1 with a chosen status and prices, and details opens the details screen on it and waits
 * for the server's answer. Each test then clicks through the screen and checks the order, coupon,
 * combo and balance records in the store. Amounts are kept in hundredths of the yuan shown on
 * screen.
 */
package com.talnemex.tbt.client.personactivity;

import static com.talnemex.tbt.client.TestServer.customDialog;
import static com.talnemex.tbt.client.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.map.NaviRouteActivity;
import com.talnemex.tbt.client.model.vo.OrderVo;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.UserSessionContainer;
import com.talnemex.tbt.client.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The order lists, an order's details by status, and complaints. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		TestServer.logIn();
	}

	/**
	 * The ongoing tab's list, taken out of its pull-to-refresh wrapper.
	 */
	private static ExpandableListView list(View page) {
		return ((PullToRefreshExpandableListView) page.findViewById(R.id.personcenter_myorder_ongoing_listview)).getRefreshableView();
	}

	/** A copy of the data file's order 1 as another of the user's orders, in the given state. */
	private JsonObject order(int status, int atHome) {
		// deepCopy leaves stored order 1 untouched; the object the store's add returns is the one
		// tests read later, so it reflects the server's changes.
		JsonObject order = server.getStore().find("orders", 1).deepCopy();
		order.addProperty("status", status);
		order.addProperty("at_home", atHome);
		// Two units at 12800 give the 25600 total that the coupon, combo and refund arithmetic
		// below starts from.
		order.addProperty("amount", 2);
		order.addProperty("unit_price", 12800);
		order.addProperty("total_price", 25600);
		order.addProperty("pay_price", 25600);
		order.addProperty("customer_address", "重庆市渝中区民权路28号");
		return server.getStore().add("orders", order);
	}

	private MyOrderDetails details(JsonObject order) throws Exception {
		OrderVo vo = GsonUtil.getGson().fromJson(order.toString(), OrderVo.class);
		// The order goes in as the "b" extra, converted with the app's Gson.
		MyOrderDetails details = Robolectric.buildActivity(MyOrderDetails.class, new Intent().putExtra("b", vo)).setup().get();
		// leirong becomes visible only after the details request has answered.
		waitFor(() -> details.findViewById(R.id.leirong).getVisibility() == View.VISIBLE);
		return details;
	}

	/**
	 * Presses the positive button of a platform AlertDialog, the kind the cancel confirmations
	 * use.
	 */
	private static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theTwoTabsListPageAndOpenTheirDetails() throws Exception {
		// Fifteen extra ongoing orders fill the first load with 15 groups, so the rest arrive only
		// when the next page is fetched on scrolling to the end.
		for (int i = 0; i < 15; i++) {
			order(2, 1);
		}
		MyOrderViewpage host = Robolectric.buildActivity(MyOrderViewpage.class).setup().get();
		// In the host's fragment manager, index 1 holds the ongoing tab and index 2 the completed
		// tab.
		View ongoing = host.getSupportFragmentManager().getFragments().get(1).getView();
		ExpandableListView rows = list(ongoing);
		waitFor(() -> rows.getExpandableListAdapter() != null && rows.getExpandableListAdapter().getGroupCount() == 15);
		PullToRefreshExpandableListView ptr = (PullToRefreshExpandableListView) ongoing.findViewById(R.id.personcenter_myorder_ongoing_listview);
		// an order without its fields makes the server fail the next page
		JsonObject broken = server.getStore().add("orders", new JsonObject());
		// Reporting the last row as visible and then an idle scroll state makes the list load its
		// next page.
		ptr.onScroll(rows, 0, rows.getCount(), rows.getCount());
		ptr.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Waiting until the failed load has ended its refresh keeps the retry below from
		// overlapping it.
		waitFor(() -> !ptr.isRefreshing());
		// With the broken order gone, the same scroll loads the next page and the list grows from
		// 15 to 18 groups.
		server.getStore().remove("orders", broken);
		ptr.onScroll(rows, 0, rows.getCount(), rows.getCount());
		ptr.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows.getExpandableListAdapter().getGroupCount() == 18);

		// the newest first; the expert order opens the expert details
		View expertRow = rows.getExpandableListAdapter().getGroupView(16, false, null, rows);
		expertRow.findViewById(R.id.ongoing_xiangqing).performClick();
		Intent expert = shadowOf(host).getNextStartedActivity();
		assertEquals(ExpertOrderDetails.class.getName(), expert.getComponent().getClassName());
		// Group 16 is order 3, an expert order, so it opens ExpertOrderDetails; group 17 opens the
		// ordinary details screen.
		assertEquals(3, ((OrderVo) expert.getExtras().get("b")).getId().intValue());
		rows.getExpandableListAdapter().getGroupView(17, false, null, rows).findViewById(R.id.ongoing_xiangqing).performClick();
		assertEquals(MyOrderDetails.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		host.findViewById(R.id.complete).performClick();
		ViewPager pager = (ViewPager) host.findViewById(R.id.myorder_viewpager);
		// The complete button moves the pager to page 1.
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		// Paging back to 0 gives the ongoing tab's title the selected colour.
		assertEquals(0xff199300, ((TextView) host.findViewById(R.id.ongoing)).getCurrentTextColor());
		View complete = host.getSupportFragmentManager().getFragments().get(2).getView();
		ExpandableListView done = ((PullToRefreshExpandableListView) complete.findViewById(R.id.personcenter_myorder_complete_listview)).getRefreshableView();
		waitFor(() -> done.getExpandableListAdapter() != null && done.getExpandableListAdapter().getGroupCount() == 1);
	}

	@Test
	public void aUserWithoutOrdersSeesTheEmptyView() throws Exception {
		// Moving every order to another user leaves the list empty, so the tab shows its empty
		// background and hides the content.
		for (JsonObject order : server.getStore().list("orders")) {
			order.addProperty("user_id", 99);
		}
		MyOrderViewpage host = Robolectric.buildActivity(MyOrderViewpage.class).setup().get();
		View ongoing = host.getSupportFragmentManager().getFragments().get(1).getView();
		waitFor(() -> ongoing.findViewById(R.id.bgbgbg).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, ongoing.findViewById(R.id.leirong).getVisibility());
	}

	@Test
	public void anUnpaidHomeOrderIsPaidByBalanceWithACouponOrByComboCouponsOrCancelled() throws Exception {
		// With at_home 0 the address line shows the customer address;
		// aStoreOrderShowsTheShopAndRoutesToIt uses at_home 1 and sees the shop's address instead.
		JsonObject withCoupon = order(1, 0);
		MyOrderDetails details = details(withCoupon);
		assertEquals("重庆市渝中区民权路28号", text(details, R.id.adress_or));
		details.findViewById(R.id.checkVoucher).performClick();
		ListView coupons = (ListView) details.findViewById(R.id.voucher_popu_list);
		// The first coupon in the popup is user coupon 1, worth 2000. The order then pays 25600 -
		// 2000 = 23600 from the balance, the coupon's status becomes 1, and the money falls from
		// 100000 to 76400.
		coupons.performItemClick(null, 0, 0);
		details.findViewById(R.id.vqueding).performClick();
		details.findViewById(R.id.dengdaifukuan_zhifu).performClick();
		details.findViewById(R.id.yue_pay).performClick();
		details.findViewById(R.id.vqueding_pay).performClick();
		waitFor(() -> withCoupon.get("status").getAsInt() == 2);
		assertEquals(25600 - 2000, withCoupon.get("pay_price").getAsInt());
		assertEquals(1, server.getStore().find("user_coupons", 1).get("status").getAsInt());
		assertEquals(100000 - 23600, server.getStore().find("users", 1).get("money").getAsInt());

		JsonObject withCombo = order(1, 0);
		MyOrderDetails second = details(withCombo);
		second.findViewById(R.id.checkpageVoucher).performClick();
		// One combo step covers one of the two units, so the total shown is 128 yuan and pay_price
		// becomes 12800. The combo's first coupon is left with coupon_last 2.
		second.findViewById(R.id.cadd_page).performClick();
		second.findViewById(R.id.vqueding_page).performClick();
		assertEquals("128元", text(second, R.id.rese_all_money_dia));
		second.findViewById(R.id.dengdaifukuan_zhifu).performClick();
		second.findViewById(R.id.yue_pay).performClick();
		second.findViewById(R.id.vqueding_pay).performClick();
		waitFor(() -> withCombo.get("status").getAsInt() == 2);
		assertEquals(12800, withCombo.get("pay_price").getAsInt());
		assertEquals(2, server.getStore().find("user_combos", 1).getAsJsonArray("coupons").get(0)
				.getAsJsonObject().get("coupon_last").getAsInt());

		// WeChat answers unpaid: the order stays as it was, to be paid or cancelled
		JsonObject unpaid = order(1, 0);
		MyOrderDetails third = details(unpaid);
		third.findViewById(R.id.dengdaifukuan_zhifu).performClick();
		third.findViewById(R.id.weixin_pay).performClick();
		third.findViewById(R.id.vqueding_pay).performClick();
		waitFor(() -> shadowOf(third).peekNextStartedActivity() != null);
		// On this answer the entry activity finishes at once and the order keeps status 1, so the
		// same screen can still pay or cancel it.
		WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(third).getNextStartedActivity()).setup().get();
		assertTrue(wx.isFinishing());
		assertEquals(1, unpaid.get("status").getAsInt());
		// Cancelling asks through a platform AlertDialog; confirming it sets the order to -1 and
		// closes the screen.
		third.findViewById(R.id.dengdaifukuan_quxiao).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		waitFor(() -> third.isFinishing());
		assertEquals(-1, unpaid.get("status").getAsInt());
	}

	@Test
	public void aPaymentRefusedForLackOfBalanceCanBeConfirmedAgain() throws Exception {
		// A balance of 100 is below the 25600 due, so the server refuses. After the top-up, the
		// same confirm button retries without reopening the payment choice.
		server.getStore().find("users", 1).addProperty("money", 100);
		JsonObject unpaid = order(1, 0);
		MyOrderDetails details = details(unpaid);
		details.findViewById(R.id.dengdaifukuan_zhifu).performClick();
		details.findViewById(R.id.yue_pay).performClick();
		details.findViewById(R.id.vqueding_pay).performClick();
		waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		server.getStore().find("users", 1).addProperty("money", 100000);
		details.findViewById(R.id.vqueding_pay).performClick();
		waitFor(() -> unpaid.get("status").getAsInt() == 2);
	}

	@Test
	public void aPaidOrderIsCancelledWithARefundOrComplainedAboutOnce() throws Exception {
		JsonObject paid = order(2, 1);
		// With pay_way set to balance, the refund goes back to the balance: cancelling returns the
		// 25600 paid, so the money goes from 100000 to 125600.
		paid.addProperty("pay_way", "balance");
		MyOrderDetails details = details(paid);
		details.findViewById(R.id.dengdaifuwu_quxiao).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		waitFor(() -> paid.get("status").getAsInt() == -1);
		assertEquals(100000 + 25600, server.getStore().find("users", 1).get("money").getAsInt());

		// Stored order 2 opens with the in-service section and its complaint button shown.
		MyOrderDetails arrived = details(server.getStore().find("orders", 2));
		assertEquals(View.VISIBLE, arrived.findViewById(R.id.zhengzaifuwu).getVisibility());
		arrived.findViewById(R.id.zhengzaifuwu_toushu).performClick();
		Intent complain = shadowOf(arrived).getNextStartedActivity();
		MyOrderCancelOrComplaint complaint = Robolectric.buildActivity(MyOrderCancelOrComplaint.class, complain).setup().get();
		((EditText) complaint.findViewById(R.id.personcenter_myorder_cancelorcomplaint_reason)).setText("迟到了半小时");
		complaint.findViewById(R.id.cancelorcomplaint_commit).performClick();
		waitFor(() -> customDialog() != null);
		customDialog().findViewById(R.id.custom_dialog_positive).performClick();
		assertTrue(complaint.isFinishing());
		// The complaint reason is stored as the first entry of the store's complaints list.
		assertEquals("迟到了半小时", server.getStore().list("complaints").get(0).get("content").getAsString());

		// Reopened after the complaint, the button's text shows that it is recorded; a second
		// press only brings up an alert, and the screen stays open.
		MyOrderDetails again = details(server.getStore().find("orders", 2));
		waitFor(() -> "订单已投诉".equals(text(again, R.id.zhengzaifuwu_toushu)));
		again.findViewById(R.id.zhengzaifuwu_toushu).performClick();
		assertEquals("你已经投诉过了！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(again.isFinishing());
	}

	@Test
	public void aStoreOrderShowsTheShopAndRoutesToIt() throws Exception {
		MyOrderDetails details = details(order(2, 1));
		// at_home 1 shows the shop's address instead of the customer's.
		assertEquals("重庆市渝中区民族路88号", text(details, R.id.adress_or));
		// no location yet: a notice, and no route
		details.findViewById(R.id.dianpudizhil).performClick();
		// Routing needs the user's location: without it, only a notice appears and no activity
		// starts.
		assertEquals("获取定位信息失败请用手机联系技师！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(details).getNextStartedActivity());
		// With the session's lat and lng set, the same click starts NaviRouteActivity, whose
		// latitude2 extra is 29.557 and not the session's 29.56.
		UserSessionContainer.getUserSession().setLat(29.56);
		UserSessionContainer.getUserSession().setLng(106.57);
		details.findViewById(R.id.dianpudizhil).performClick();
		Intent route = shadowOf(details).getNextStartedActivity();
		assertEquals(NaviRouteActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(29.557, route.getDoubleExtra("latitude2", 0), 1e-9);
	}
}
