/*
 * Drives the ongoing tab of the order screen against the stub server to buy accessory goods for
 * order 2, then checks what the server's store holds. open() builds the screen and waits for its
 * fragment and three orders. The helpers then tap through the order row, its accessory offer, the
 * counter and the payment sheet. A balance payment ends in a success dialog that restarts the
 * order screen, while a WeChat payment hands over to WXPayEntryActivity. Static payment state in
 * PayUtile, ContainPay and ReservationPrestore is set first so that one test's leftovers do not
 * steer the next.
 */
package com.talnemex.tbt.client.personactivity;

import static com.talnemex.tbt.client.TestServer.customDialog;
import static com.talnemex.tbt.client.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.util.ContainPay;
import com.talnemex.tbt.client.util.PayUtile;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Accessory goods bought for an ongoing order from the ongoing tab. */
@RunWith(RobolectricTestRunner.class)
public class AccessoryGoodsTest {

	private StubServer server;
	private MyOrderViewpage page;
	private View ongoing;
	private ExpandableListView orders;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		TestServer.logIn();
		// accessory_order_id is static; -1 clears any id an earlier test left behind.
		PayUtile.accessory_order_id = -1;
		open();
	}

	/** The order screen on its ongoing tab, its orders loaded. */
	private void open() throws Exception {
		page = Robolectric.buildActivity(MyOrderViewpage.class).setup().get();
		// The ongoing fragment is attached after setup, so both it and its view are awaited before
		// the list is looked up.
		waitFor(() -> tab() != null && tab().getView() != null);
		ongoing = tab().getView();
		orders = ((PullToRefreshExpandableListView) ongoing.findViewById(R.id.personcenter_myorder_ongoing_listview))
				.getRefreshableView();
		// newest first: orders 4, 3, 2
		waitFor(() -> orders.getExpandableListAdapter().getGroupCount() == 3);
	}

	private Fragment tab() {
		// Returns the ongoing fragment among those attached, or null while none is attached yet.
		return page.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof MyOrderOngoing).findFirst().orElse(null);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps order 2's row, then its 艾条 offer, takes two and confirms the count. */
	private void chooseTwoMoxaSticks() {
		// Group 2 is order 2, the oldest; tapping it opens the row, and child 0 of that group is
		// the accessory offer.
		orders.performItemClick(null, orders.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 0);
		orders.performItemClick(null, orders.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
		assertEquals("艾条", text(ongoing, R.id.ongoning_fushutitle));
		ongoing.findViewById(R.id.add).performClick();
		// The counter starts at 1, so one tap gives 2 sticks at 2000 fen each: 4000 fen, shown as
		// ¥40.0.
		assertEquals("¥40.0", text(ongoing, R.id.ongoing_zongjia));
		ongoing.findViewById(R.id.ongoing_queding).performClick();
		// Confirming the count brings up the payment choice.
		assertEquals(View.VISIBLE, ongoing.findViewById(R.id.vpopu_check_pay).getVisibility());
	}

	private void confirmPaidByBalance() throws Exception {
		waitFor(() -> customDialog() != null);
		assertEquals("支付成功！", ((TextView) customDialog().findViewById(R.id.custom_dialog_message)).getText().toString());
		customDialog().findViewById(R.id.custom_dialog_positive).performClick();
		// After the success dialog the screen starts a new order screen and finishes itself.
		assertEquals(MyOrderViewpage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void accessoryGoodsPaidByBalanceAreAddedToTheOrder() throws Exception {
		chooseTwoMoxaSticks();
		ongoing.findViewById(R.id.vqueding_pay).performClick();
		confirmPaidByBalance();
		// The new accessory order is id 2, since the store already holds pending accessory order
		// 1.
		JsonObject bought = server.getStore().find("accessory_orders", 2);
		assertEquals(2, bought.get("order_id").getAsInt());
		assertEquals(2, bought.get("amount").getAsInt());
		// Status 2 is what a finished balance payment leaves; the user's 100000 fen drop by
		// exactly 4000.
		assertEquals(2, bought.get("status").getAsInt());
		assertEquals(100000 - 4000, server.getStore().find("users", 1).get("money").getAsInt());
	}

	@Test
	public void accessoryGoodsAreChargedToTheFen() throws Exception {
		// After the accessory price is raised in the stub store, the screen is opened again so the
		// new price is loaded.
		server.getStore().find("projects", 4).getAsJsonArray("accessories").get(0).getAsJsonObject().addProperty("price", 1999);
		open();
		orders.performItemClick(null, orders.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 0);
		orders.performItemClick(null, orders.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
		ongoing.findViewById(R.id.add).performClick();
		ongoing.findViewById(R.id.add).performClick();
		// Three sticks at 1999 fen make 5997 fen, shown as ¥59.97.
		assertEquals("¥59.97", text(ongoing, R.id.ongoing_zongjia));
		ongoing.findViewById(R.id.ongoing_queding).performClick();
		ongoing.findViewById(R.id.vqueding_pay).performClick();
		confirmPaidByBalance();
		// The server is charged exactly 5997 fen, with nothing rounded on the way.
		assertEquals(5997, server.getStore().find("accessory_orders", 2).get("pay_price").getAsInt());
		assertEquals(100000 - 5997, server.getStore().find("users", 1).get("money").getAsInt());
	}

	@Test
	public void accessoryGoodsUnpaidInWeChatAreCancelled() throws Exception {
		// what an earlier payment left behind: the pending accessory order
		ReservationPrestore.getOrder().setCannelordid(1);
		ContainPay.recordType = -1;
		chooseTwoMoxaSticks();
		// Switches the payment choice to WeChat before confirming.
		ongoing.findViewById(R.id.weixin_pay).performClick();
		ongoing.findViewById(R.id.vqueding_pay).performClick();
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent wechat = shadowOf(page).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
		// The WeChat pay entry screen is built from the intent the app started.
		Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
		JsonObject bought = server.getStore().find("accessory_orders", 2);
		assertEquals(2, bought.get("order_id").getAsInt());
		// Status -1 reaches the store asynchronously, so it is awaited; the earlier pending order
		// 1 keeps status 1 and the balance is untouched.
		waitFor(() -> bought.get("status").getAsInt() == -1);
		assertEquals(1, server.getStore().find("accessory_orders", 1).get("status").getAsInt());
		assertEquals(100000, server.getStore().find("users", 1).get("money").getAsInt());
	}

	@Test
	public void aPendingAccessoryOrderIsPaidFromItsRow() throws Exception {
		// A row is built straight from the adapter for group 2; its pending accessory order shows
		// as one stick with a 20.0 yuan surcharge.
		View row = orders.getExpandableListAdapter().getGroupView(2, false, null, orders);
		assertEquals("艾条x1(加购¥20.0)", text(row, R.id.ongoin_fushutitle));
		// Paying from the row pays the pending order itself: the store still holds one accessory
		// order, now with status 2, and 2000 fen leave the balance.
		row.findViewById(R.id.fushu_zaizhifu).performClick();
		ongoing.findViewById(R.id.vqueding_pay).performClick();
		confirmPaidByBalance();
		assertEquals(1, server.getStore().list("accessory_orders").size());
		assertEquals(2, server.getStore().find("accessory_orders", 1).get("status").getAsInt());
		assertEquals(100000 - 2000, server.getStore().find("users", 1).get("money").getAsInt());
	}
}
