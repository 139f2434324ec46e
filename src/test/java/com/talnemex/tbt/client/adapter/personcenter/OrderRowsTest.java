/*
 * Builds the completed and ongoing order adapters over three orders whose accessory lists are
 * empty and attaches each to the refreshable view of a PullToRefreshExpandableListView. Expanding
 * group 0 must succeed even with no children. A group row bound first for the shop service order
 * is then reused for an expert order, so the service type and price texts left by the first
 * binding must be replaced. Amounts are in fen: the ongoing expert order's 300000 plus 5000 is
 * expected as 3050.0 yuan.
 */
package com.talnemex.tbt.client.adapter.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.model.vo.OrderItemVo;
import com.talnemex.tbt.client.util.GsonUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Order rows of both tabs: orders without an accessory list, and rows reused for expert orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderRowsTest {

	/** A service order in the shop, then expert orders, as getUserOrders.htm gives them, without accessories. */
	private static final String ORDERS = "["
			+ "{\"order\":{\"id\":1,\"type\":0,\"status\":5,\"massager_id\":1,\"massager_name\":\"张敏\",\"massager_header_img\":\"/upload/m1.jpg\",\"massager_sex\":1,"
			+ "\"project_name\":\"全身推拿\",\"amount\":1,\"at_home\":1,\"pay_price\":10800,\"reserve_price\":0,\"reserve_time\":\"2026-11-20 15:00:00\","
			+ "\"canBuyAccessory\":0,\"comment_count\":0},\"accessoryOrderAlones\":[],\"accessoryOrderUnions\":[]},"
			+ "{\"order\":{\"id\":5,\"type\":1,\"status\":-12,\"massager_id\":7,\"massager_name\":\"孙医生\",\"massager_header_img\":\"/upload/m7.jpg\",\"massager_sex\":0,"
			+ "\"project_name\":\"颈椎病专家会诊\",\"amount\":1,\"at_home\":1,\"pay_price\":0,\"reserve_price\":5000,\"reserve_time\":\"2026-11-10 09:00:00\","
			+ "\"canBuyAccessory\":1,\"comment_count\":0},\"accessoryOrderAlones\":[],\"accessoryOrderUnions\":[]},"
			+ "{\"order\":{\"id\":3,\"type\":1,\"status\":15,\"massager_id\":7,\"massager_name\":\"孙医生\",\"massager_header_img\":\"/upload/m7.jpg\",\"massager_sex\":0,"
			+ "\"project_name\":\"颈椎病专家会诊\",\"amount\":1,\"at_home\":1,\"pay_price\":300000,\"reserve_price\":5000,\"reserve_time\":\"2026-11-10 09:00:00\","
			+ "\"canBuyAccessory\":1,\"comment_count\":0},\"accessoryOrderAlones\":[],\"accessoryOrderUnions\":[]}]";

	private Activity activity;
	private PullToRefreshExpandableListView list;
	private List<OrderItemVo> orders;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The completed tab uses only its refreshable ExpandableListView; the ongoing adapter also
		// takes the wrapper itself.
		list = new PullToRefreshExpandableListView(activity);
		orders = GsonUtil.getGson().fromJson(ORDERS, new TypeToken<List<OrderItemVo>>() {}.getType());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void completedOrderWithoutAccessoriesOpensAndItsRowIsReusedForAnExpertOrder() {
		CompletionExpandableAdapter adapter = new CompletionExpandableAdapter(activity, orders, null);
		ExpandableListView view = list.getRefreshableView();
		view.setAdapter(adapter);
		// expandGroup returns true only when the group was not already open, so this proves an
		// order without accessories can be expanded.
		assertTrue(view.expandGroup(0));
		assertEquals(0, adapter.getChildrenCount(0));

		View row = adapter.getGroupView(0, false, null, view);
		// Order 1 has type 0 and at_home 1, which is expected to read as shop service.
		assertEquals("（到店服务）", text(row, R.id.personcenter_myorder_complete_servicetype_completion));
		// Position 1 is order 5, an expert order with pay_price 0; reusing the row must clear both
		// the service type and the price.
		adapter.getGroupView(1, false, row, view);
		assertEquals("", text(row, R.id.personcenter_myorder_complete_servicetype_completion));
		assertEquals("", text(row, R.id.personcenter_myorder_complete_servicepice_completion));
	}

	@Test
	public void ongoingOrderWithoutAccessoriesOpensAndItsRowIsReusedForAnExpertOrder() {
		OngoingExpandableAdapter adapter = new OngoingExpandableAdapter(activity, orders, null, list);
		ExpandableListView view = list.getRefreshableView();
		view.setAdapter(adapter);
		assertTrue(view.expandGroup(0));
		assertEquals(0, adapter.getChildrenCount(0));

		View row = adapter.getGroupView(0, false, null, view);
		assertEquals("（到店服务）", text(row, R.id.personcenter_myorder_complete_servicetype_ongoing));
		// Position 2 is order 3, the expert order with pay_price 300000 and reserve_price 5000.
		adapter.getGroupView(2, false, row, view);
		assertEquals("", text(row, R.id.personcenter_myorder_complete_servicetype_ongoing));
		// 305000 fen shows as 3050.0 yuan; the trailing space is part of the expected text.
		assertEquals("3050.0元 ", text(row, R.id.personcenter_myorder_complete_servicepice_ongoing));
	}
}
