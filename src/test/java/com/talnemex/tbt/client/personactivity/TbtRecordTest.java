/*
 * Checks the recharge records screen for a logged-in user: the list and its total, built from the
 * stored recharges, and the two buttons on a pending row. pending() adds copies of record 1 with
 * status 0 before the screen opens, so the first load already sees them. Cancelling drops the row
 * from the list and sets the record's status to -1. Paying starts WeChat, whose unpaid answer also
 * sets -1.
 */
package com.talnemex.tbt.client.personactivity;

import static com.talnemex.tbt.client.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The recharge records: the list with its total, and cancelling or paying a pending one. */
@RunWith(RobolectricTestRunner.class)
public class TbtRecordTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		TestServer.logIn();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A record for the data file's card 1 that waits for payment, as buyPrepaidCard leaves it. */
	private JsonObject pending() {
		// deepCopy leaves the paid record 1 untouched while the copy is given status 0.
		JsonObject record = server.getStore().find("recharges", 1).deepCopy();
		record.addProperty("status", 0);
		return server.getStore().add("recharges", record);
	}

	@Test
	public void listsThePaidRechargeWithTheTotal() throws Exception {
		TbtRecord records = Robolectric.buildActivity(TbtRecord.class).setup().get();
		// With only the paid record, the total reads 500.0, the card's amount, while its row below
		// shows 450.0 actually paid.
		waitFor(() -> text(records.findViewById(android.R.id.content), R.id.total_recharge).equals("充值总额：500.0元"));
		ListView list = (ListView) records.findViewById(R.id.tbtrecord_listview);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("500元充值卡", text(row, R.id.tbt_records_item_title));
		assertEquals("充值成功", text(row, R.id.tbt_records_item_static));
		assertEquals("实付：450.0元(微信)", text(row, R.id.actually_paid));
	}

	@Test
	public void aPendingRechargeIsCancelledOrPaidAndCancelledWhenWeChatAnswersUnpaid() throws Exception {
		JsonObject toPay = pending();
		// Added second, this record is the newest and is shown first in the list.
		JsonObject toCancel = pending();
		ReservationPrestore.getOrder().setCannelordid(-1);
		TbtRecord records = Robolectric.buildActivity(TbtRecord.class).setup().get();
		ListView list = (ListView) records.findViewById(R.id.tbtrecord_listview);
		// Two pending copies plus the paid record make three rows.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("等待支付", text(newest, R.id.tbt_records_item_static));
		newest.findViewById(R.id.tbt_records_item_cannl).performClick();
		// A cancelled record leaves the list, so two rows remain and toPay moves up to position 0.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(-1, toCancel.get("status").getAsInt());

		list.getAdapter().getView(0, null, list).findViewById(R.id.tbt_records_item_determine).performClick();
		waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
		Intent wechat = shadowOf(records).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
		WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();
		// This is the same in-place check as for the cancel: WeChat's unpaid answer cancels the
		// record that was being paid for.
		waitFor(() -> toPay.get("status").getAsInt() == -1);
		assertTrue(pay.isFinishing());
	}
}
