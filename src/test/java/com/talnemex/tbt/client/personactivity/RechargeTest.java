/*
 * Drives the prepaid card screen against a stub server started fresh for each test. Cards load
 * into a pull-to-refresh list, and tapping one opens a check panel. 确定 then either sends an
 * anonymous user to the login screen or creates a pending recharge and starts WeChat payment.
 * tapSecondCard and buyUnpaid are shared steps: buyUnpaid needs a logged-in session and a screen
 * whose second card is already chosen.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.telephone.TelephoneMessge;
import com.talnemex.tbt.client.util.ContainPay;
import com.talnemex.tbt.client.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Buying a prepaid card: the cards, the check panel, login, and an unpaid WeChat answer. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The screen with its cards loaded, the second card tapped. */
	private static RechargeActivity tapSecondCard(Intent intent) throws Exception {
		RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
		// The refreshable view carries its own header and footer rows, so the wait subtracts both
		// to count only the two cards.
		ListView cards = ((PullToRefreshListView) screen.findViewById(R.id.rechargeable_listview)).getRefreshableView();
		int header = cards.getHeaderViewsCount();
		waitFor(() -> cards.getCount() - header - cards.getFooterViewsCount() == 2);
		assertEquals("500元充值卡", text(cards.getAdapter().getView(header, null, cards), R.id.rechargeable_card_item_name));
		// Positions here include the headers, so header + 1 is the second card.
		cards.performItemClick(null, header + 1, 0);
		return screen;
	}

	/** 确定 buys the card: a pending record for it, which WeChat's unpaid answer cancels. */
	private JsonObject buyUnpaid(RechargeActivity screen) throws Exception {
		screen.findViewById(R.id.queding).performClick();
		// WeChat starts only after the purchase request answers, hence the wait; peek leaves the
		// intent in place for getNextStartedActivity below.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		// The data file holds one recharge, so the purchase just made sits at index 1.
		JsonObject record = server.getStore().list("recharges").get(1);
		assertEquals(2, record.get("card_id").getAsInt());
		assertEquals(0, record.get("status").getAsInt());
		Intent wechat = shadowOf(screen).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
		WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();
		// The wait reads the object fetched above, so it relies on the store changing that record
		// in place when WeChat's answer arrives.
		waitFor(() -> record.get("status").getAsInt() == -1);
		assertTrue(pay.isFinishing());
		return record;
	}

	@Test
	public void aCardIsCheckedAskedForALoginBoughtAndCancelledWhenWeChatAnswersUnpaid() throws Exception {
		RechargeActivity screen = tapSecondCard(new Intent().putExtra("skip", 2));
		View panel = screen.findViewById(R.id.popu_check);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("1000元充值卡", text(panel, R.id.card_name));
		assertEquals("¥880.0", text(panel, R.id.rese_all_money));
		assertEquals("¥1000.0", text(panel, R.id.rese_actual_money));

		// Without a session, 确定 opens the login screen with typen 4.
		screen.findViewById(R.id.queding).performClick();
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(TelephoneMessge.class.getName(), login.getComponent().getClassName());
		assertEquals(4, login.getIntExtra("typen", 0));

		// Logging in on the server side lets the same screen's next 确定 go through without
		// reopening it.
		TestServer.logIn();
		buyUnpaid(screen);
		// Cancelling the new record leaves the earlier paid recharge, record 1, at status 1.
		assertEquals(1, server.getStore().find("recharges", 1).get("status").getAsInt());

		screen.findViewById(R.id.rchargeable_card_jilu).performClick();
		assertEquals(TbtRecord.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRefusedPurchaseIsToldAndCanBeTriedAgain() throws Exception {
		TestServer.logIn();
		RechargeActivity screen = tapSecondCard(new Intent().putExtra("skip", 2));
		JsonObject card = server.getStore().find("prepaid_cards", 2);
		// Card 2 is disabled only after the list has loaded, so it is still shown and chosen, but
		// the purchase is refused.
		card.addProperty("enabled", false);
		screen.findViewById(R.id.queding).performClick();
		waitFor(() -> "该充值卡不可购买".equals(ShadowToast.getTextOfLatestToast()));
		// Re-enabling the card and buying again on the same screen shows that a refusal leaves the
		// screen usable.
		card.addProperty("enabled", true);
		buyUnpaid(screen);
	}

	@Test
	public void aTopUpFromAnOrderAfterAComboPurchaseCancelsTheRechargeNotACombo() throws Exception {
		TestServer.logIn();
		// recordType is a static set before the screen opens, here without the skip extra;
		// buyUnpaid then checks that the unpaid answer lands on the recharge record.
		ContainPay.recordType = 2;
		buyUnpaid(tapSecondCard(new Intent()));
	}
}
