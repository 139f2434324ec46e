/*
 * Opens the balance ledger screen for the logged-in user against the stub store and checks its
 * totals, its rows, its paging and its empty state. Each test edits the stored orders first, since
 * the screen loads them when it is built. rows() counts only the adapter's own items, so the
 * header and footer views added by the pull-to-refresh list do not inflate the count.
 */
package com.talnemex.tbt.client.personactivity;

import static com.talnemex.tbt.client.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The balance ledger: orders paid from the balance, its totals and its pages. */
@RunWith(RobolectricTestRunner.class)
public class BalanceRecordTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		TestServer.logIn();
	}

	private static PullToRefreshListView list(BalanceConsumptionRecord screen) {
		return (PullToRefreshListView) screen.findViewById(R.id.balance_consumption_record_listview);
	}

	/** The rows on screen, the pull-to-refresh header and footer left out. */
	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheOrdersPaidFromTheBalanceNewestFirstWithTheTotals() throws Exception {
		// A refund of 2000 fen on order 1 must appear in the refund total as 20.0 yuan and on that
		// order's row.
		server.getStore().find("orders", 1).addProperty("refund_money", 2000);
		BalanceConsumptionRecord screen = Robolectric.buildActivity(BalanceConsumptionRecord.class).setup().get();
		View page = screen.findViewById(android.R.id.content);
		// The totals arrive with the load, so the refund text is awaited before the rest is read.
		waitFor(() -> text(page, R.id.total_refunds).equals("退款总计：20.0元"));
		assertEquals("支出总计：3158.0元", text(page, R.id.total_expenditure));
		ListView list = list(screen).getRefreshableView();
		assertEquals(3, rows(list));
		// Adapter positions include the header views, so the first item sits at
		// getHeaderViewsCount(); a null convertView yields a fresh row.
		View newest = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("T1764900000004", text(newest, R.id.tbt_records_item_title));
		assertEquals("支付：¥50.00", text(newest, R.id.tbt_records_item_money));
		// Two past the first is the third and oldest row, the order that carries the refund.
		View oldest = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);
		assertEquals("退款：¥20.00", text(oldest, R.id.tbt_records_item_static));
	}

	@Test
	public void reachingTheEndOfTheListLoadsTheRest() throws Exception {
		for (int i = 0; i < 20; i++) {
			// Twenty copies of order 1 raise the balance-paid orders from 3 to 23; deepCopy keeps
			// each added order a separate object.
			server.getStore().add("orders", server.getStore().find("orders", 1).deepCopy());
		}
		BalanceConsumptionRecord screen = Robolectric.buildActivity(BalanceConsumptionRecord.class).setup().get();
		ListView list = list(screen).getRefreshableView();
		waitFor(() -> rows(list) > 0);
		// The first page must stop short of all 23.
		assertTrue(rows(list) < 23);
		// Reports the last item as visible and then the idle state, which is how the list learns
		// it has reached its end.
		list(screen).onScroll(list, 0, list.getCount(), list.getCount());
		list(screen).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(list) == 23);
	}

	@Test
	public void aUserWithNoBalancePaymentsSeesTheEmptyView() throws Exception {
		for (JsonObject order : server.getStore().list("orders")) {
			// Moving every order to user 99 leaves the logged-in user with none.
			order.addProperty("user_id", 99);
		}
		BalanceConsumptionRecord screen = Robolectric.buildActivity(BalanceConsumptionRecord.class).setup().get();
		waitFor(() -> screen.findViewById(R.id.bgbgbg).getVisibility() == View.VISIBLE);
		// The empty view is shown and the content view is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.leirong).getVisibility());
	}
}
