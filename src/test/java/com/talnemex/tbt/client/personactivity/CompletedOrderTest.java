/*
 * Robolectric tests of the completed tab of MyOrderViewpage, each run against a freshly started
 * stub server with the test user logged in. setUp opens the activity, switches to the completed
 * tab and waits until the tab's list holds one order group. The tests then click the row's
 * buttons, check the Intent each click starts, and read back what the stub server's store
 * recorded. Pausing and resuming the activity makes the tab fetch its list again, which is how the
 * tests force a reload.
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
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.model.vo.MassagerVo;
import com.talnemex.tbt.client.model.TAccessory;
import com.talnemex.tbt.client.technicianactivity.TechnicianDatails;
import com.talnemex.tbt.client.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The completed tab: commenting on an order and looking up its massager. */
@RunWith(RobolectricTestRunner.class)
public class CompletedOrderTest {

	/**
	 * The stub server whose store the tests both seed and inspect; TestServer.start gives a new
	 * one for every test.
	 */
	private StubServer server;
	private ActivityController<MyOrderViewpage> screen;
	private MyOrderViewpage page;
	private ExpandableListView orders;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		TestServer.logIn();
		// setup() runs the activity through create, start and resume, so its tab buttons and
		// fragment manager exist before the click below.
		screen = Robolectric.buildActivity(MyOrderViewpage.class).setup();
		page = screen.get();
		page.findViewById(R.id.complete).performClick();
		// The tab's fragment appears only after the click is handled, so both the fragment and its
		// view must exist before the list can be looked up.
		waitFor(() -> tab() != null && tab().getView() != null);
		orders = ((PullToRefreshExpandableListView) tab().getView().findViewById(R.id.personcenter_myorder_complete_listview))
				.getRefreshableView();
		// order 1 alone
		waitFor(() -> orders.getExpandableListAdapter().getGroupCount() == 1);
	}

	/**
	 * Finds the completed-tab fragment by type among those the activity's fragment manager holds,
	 * or null while it is not yet added; the waits poll this.
	 */
	private Fragment tab() {
		return page.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof MyOrderComplete).findFirst().orElse(null);
	}

	/**
	 * Builds a new view for the first group on each call instead of keeping one, so every check
	 * sees the adapter's current data, such as the comment button's visibility after a reload.
	 */
	private View row() {
		return orders.getExpandableListAdapter().getGroupView(0, false, null, orders);
	}

	@Test
	public void aCommentIsSentOnceForTheOrder() throws Exception {
		assertEquals(View.VISIBLE, row().findViewById(R.id.pinglun).getVisibility());
		row().findViewById(R.id.pinglun).performClick();
		// getNextStartedActivity also removes the intent from the shadow's queue, so later checks
		// see only newer starts.
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(Pinglun.class.getName(), intent.getComponent().getClassName());
		Pinglun comment = Robolectric.buildActivity(Pinglun.class, intent).setup().get();
		((RatingBar) comment.findViewById(R.id.room_ratingbar)).setRating(4);
		((EditText) comment.findViewById(R.id.fankui_content)).setText("手法很好");
		comment.findViewById(R.id.fankui_tijiao).performClick();
		waitFor(() -> customDialog() != null);
		assertEquals("评论成功！", ((TextView) customDialog().findViewById(R.id.custom_dialog_message)).getText().toString());
		// The new comment is read at index 6 of the store's comments list and must name massager 1
		// with the rating and text entered above.
		JsonObject stored = server.getStore().list("comments").get(6);
		assertEquals(1, stored.get("massager_id").getAsInt());
		assertEquals(4, stored.get("star").getAsInt());
		assertEquals("手法很好", stored.get("content").getAsString());
		// Sending the comment also counts it on order 1; this count is what makes the comment
		// button disappear once the list is fetched again below.
		assertEquals(1, server.getStore().find("orders", 1).get("comment_count").getAsInt());
		customDialog().findViewById(R.id.custom_dialog_positive).performClick();
		assertTrue(comment.isFinishing());
		// back on the list, the order is fetched again and offers no second comment
		screen.pause().resume();
		waitFor(() -> row().findViewById(R.id.pinglun).getVisibility() == View.GONE);
	}

	@Test
	public void accessoryGoodsAreChargedToTheFen() throws Exception {
		// The first accessory of project 1 is repriced in the store, so the list shows 1999 only
		// after the reload that follows.
		server.getStore().find("projects", 1).getAsJsonArray("accessories").get(0).getAsJsonObject().addProperty("price", 1999);
		screen.pause().resume();
		waitFor(() -> ((TAccessory) orders.getExpandableListAdapter().getChild(0, 0)).getPrice() == 1999);
		// The first click expands group 0; only then does its first accessory child have a flat
		// position for the second click to select.
		orders.performItemClick(null, orders.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
		orders.performItemClick(null, orders.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		View tab = tab().getView();
		tab.findViewById(R.id.add).performClick();
		tab.findViewById(R.id.add).performClick();
		// The total is kept in fen: 1999 per unit, with one unit to start and two add clicks
		// making three, gives 5997, shown as 59.97, and the store's pay_price holds the same 5997.
		assertEquals("¥59.97", ((TextView) tab.findViewById(R.id.ongoing_zongjia)).getText().toString());
		tab.findViewById(R.id.ongoing_queding).performClick();
		tab.findViewById(R.id.vqueding_pay).performClick();
		waitFor(() -> customDialog() != null);
		assertEquals("支付成功！", ((TextView) customDialog().findViewById(R.id.custom_dialog_message)).getText().toString());
		assertEquals(5997, server.getStore().find("accessory_orders", 2).get("pay_price").getAsInt());
	}

	@Test
	public void aListTheServerFailsIsToldOnTheTab() throws Exception {
		// an order without its fields makes the server fail the list
		server.getStore().add("orders", new JsonObject());
		screen.pause().resume();
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		// Besides the toast, a failed fetch makes the tab's empty background visible.
		assertEquals(View.VISIBLE, tab().getView().findViewById(R.id.bgbgbg).getVisibility());
	}

	@Test
	public void aboutHimOpensTheMassagersDetails() throws Exception {
		// technicianType is a static that the click resets to 0, so it is first set to another
		// value to prove the reset happens.
		Utils.technicianType = 1;
		row().findViewById(R.id.then_about).performClick();
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(TechnicianDatails.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, ((MassagerVo) intent.getExtras().get("gcb")).getId().intValue());
		assertEquals(0, Utils.technicianType);
	}
}
