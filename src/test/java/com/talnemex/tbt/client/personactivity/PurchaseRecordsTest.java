/*
 * Robolectric tests of PurchaseRecords, the list of the user's combo orders, against the stub
 * server. A pending combo order is made by cloning stored combo order 1 with status 1. The list
 * shows the newest first, and its row buttons cancel an order, pay through WeChat or open
 * MyVolumeViewPage on the combo tab. Static fields in TimeContainer and ReservationPrestore are
 * set before the screen opens.
 */
package com.talnemex.tbt.client.personactivity;

import static com.talnemex.tbt.client.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.util.TimeContainer;
import com.talnemex.tbt.client.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The combo orders: the list, the user's combos from it, and cancelling or paying a pending one. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRecordsTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		TestServer.logIn();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A combo order of the data file's combo 1 that waits for payment, as buyCombo leaves it. */
	private JsonObject pending() {
		// Only the status differs from the cloned order; the object the store returns is the
		// stored one, through which later status changes are read.
		JsonObject order = server.getStore().find("combo_orders", 1).deepCopy();
		order.addProperty("status", 1);
		return server.getStore().add("combo_orders", order);
	}

	/**
	 * Waits until the adapter holds exactly count rows, then returns the list.
	 */
	private static ListView list(PurchaseRecords records, int count) throws Exception {
		ListView list = (ListView) records.findViewById(R.id.purchase_records_listview);
		waitFor(() -> list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void listsThePaidComboAndItsCheckOpensTheComboTab() throws Exception {
		// openPackageVolumes is a static shared between screens; it is set to -1 before the check
		// button opens MyVolumeViewPage, which must land on pager item 1.
		TimeContainer.openPackageVolumes = -1;
		PurchaseRecords records = Robolectric.buildActivity(PurchaseRecords.class).setup().get();
		ListView list = list(records, 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("推拿周卡", text(row, R.id.purchase_records_item_title));
		assertEquals("支付完成", text(row, R.id.purchase_records_item_static));
		// The amount is shown in yuan with one decimal, followed by the payment way in
		// parentheses.
		assertEquals("298.0元(微信)", text(row, R.id.purchase_records_item_money));

		row.findViewById(R.id.purchase_records_item_check).performClick();
		Intent volumes = shadowOf(records).getNextStartedActivity();
		assertEquals(MyVolumeViewPage.class.getName(), volumes.getComponent().getClassName());
		MyVolumeViewPage page = Robolectric.buildActivity(MyVolumeViewPage.class, volumes).setup().get();
		assertEquals(1, ((ViewPager) page.findViewById(R.id.volumeviewpage)).getCurrentItem());
	}

	@Test
	public void aPendingComboIsCancelledOrPaidAndCancelledWhenWeChatAnswersUnpaid() throws Exception {
		JsonObject toPay = pending();
		JsonObject toCancel = pending();
		// cannelordid is static; setting it to -1 keeps an id that another test left behind out of
		// play.
		ReservationPrestore.getOrder().setCannelordid(-1);
		PurchaseRecords records = Robolectric.buildActivity(PurchaseRecords.class).setup().get();
		// The stored order plus the two pending ones give three rows, and toCancel, added last,
		// comes first.
		ListView list = list(records, 3);
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("等待支付", text(newest, R.id.purchase_records_item_static));
		newest.findViewById(R.id.purchase_records_item_cannl).performClick();
		// The cancelled row is gone once the list reloads to two rows, which leaves toPay at index
		// 0.
		list(records, 2);
		assertEquals(-1, toCancel.get("status").getAsInt());

		// Confirming toPay starts a WeChat payment; the entry activity's answer cancels toPay, and
		// the activity finishes.
		list.getAdapter().getView(0, null, list).findViewById(R.id.purchase_records_item_determine).performClick();
		waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
		Intent wechat = shadowOf(records).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
		WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();
		waitFor(() -> toPay.get("status").getAsInt() == -1);
		assertTrue(pay.isFinishing());
	}
}
