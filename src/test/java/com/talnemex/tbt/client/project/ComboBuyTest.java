/*
 * Walks one combo purchase through the home screen from a logged-out start. The combo tab's buy
 * button opens the check panel, and 确定 sends the user to the login screen, which closes after a
 * code login. The same 确定 then stores a combo order and starts WeChat. The pay screen's unpaid
 * answer moves that order's status from 1 to -1.
 */
package com.talnemex.tbt.client.project;

import static com.talnemex.tbt.client.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.telephone.TelephoneMessge;
import com.talnemex.tbt.client.util.UserSessionContainer;
import com.talnemex.tbt.client.wxapi.WXPayEntryActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ComboBuyTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@Test
	public void buyingAComboAsksForALoginReturnsToThePurchaseThenPaysByWeChatAndAnUnpaidAnswerCancelsIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The combo tab's label and the project list both come from server answers, so both are
		// awaited before tapping.
		waitFor(() -> "套餐卷".equals(((TextView) main.findViewById(R.id.six_anniu)).getText().toString())
				&& ((ListView) main.findViewById(R.id.project_listview)).getAdapter().getCount() > 0);
		main.findViewById(R.id.six_anniu).performClick();
		ExpandableListView combos = (ExpandableListView) main.findViewById(R.id.expandable);
		waitFor(() -> combos.getExpandableListAdapter() != null);
		// Group 1 is the second combo, the one the order below records as combo_id 2.
		combos.getExpandableListAdapter().getGroupView(1, false, null, combos)
				.findViewById(R.id.taocanjuan_button).performClick();

		main.findViewById(R.id.queding).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(TelephoneMessge.class.getName(), login.getComponent().getClassName());
		assertEquals(4, login.getIntExtra("typen", 0));

		// logged in with the server's code, the login screen closes back to the purchase
		TelephoneMessge screen = Robolectric.buildActivity(TelephoneMessge.class, login).setup().get();
		TestServer.askCode(screen, "13800000001");
		screen.findViewById(R.id.addnew_telecphone).performClick();
		waitFor(() -> screen.isFinishing());
		assertFalse(UserSessionContainer.getLogin());
		// Nothing is started from the login screen: it only finishes, so control returns to the
		// purchase waiting on main.
		assertNull(shadowOf(screen).getNextStartedActivity());
		main.findViewById(R.id.queding).performClick();
		// The data file has one combo order, so the new one makes two and sits at index 1.
		waitFor(() -> server.getStore().list("combo_orders").size() == 2);
		List<JsonObject> orders = server.getStore().list("combo_orders");
		JsonObject order = orders.get(1);
		assertEquals(1, order.get("user_id").getAsInt());
		assertEquals(2, order.get("combo_id").getAsInt());
		assertEquals(1, order.get("status").getAsInt());

		// WeChat starts only after the order request answers, hence the wait; peek leaves the
		// intent for the next line.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent wechat = shadowOf(main).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
		WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();
		// Read from the same stored object, the status changes in place when the unpaid answer
		// lands.
		waitFor(() -> order.get("status").getAsInt() == -1);
		assertTrue(pay.isFinishing());
	}
}
