/*
 * Opens the route screen the way a user reaches it: the details of expert order 4 are shown, its
 * shop address is tapped, and the activity that tap starts is built from the same intent. The
 * user's position is read from the shared user session, so the test sets it before each route()
 * call, and each call builds fresh screens. With a location, both ends are written as latitude and
 * longitude. With latitude -1, a dialog explains the failure and the end line is hidden.
 */
package com.talnemex.tbt.client.map;

import static com.talnemex.tbt.client.TestServer.customDialog;
import static com.talnemex.tbt.client.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.model.vo.OrderVo;
import com.talnemex.tbt.client.personactivity.ExpertOrderDetails;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.UserSessionContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The route to an expert order's shop, from the order's details. */
@RunWith(RobolectricTestRunner.class)
public class NaviRouteActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		TestServer.logIn();
	}

	/** Taps the shop address of order 4 (周医生, 观音桥店) and opens the route screen it starts. */
	private NaviRouteActivity route() throws Exception {
		// Order 4 is read from the stub store and parsed into OrderVo, which travels to the
		// details screen in the intent extra "b".
		OrderVo order = GsonUtil.getGson().fromJson(server.getStore().find("orders", 4).toString(), OrderVo.class);
		ExpertOrderDetails details = Robolectric.buildActivity(ExpertOrderDetails.class,
				new Intent().putExtra("b", order)).setup().get();
		// Waits until the content view is visible before tapping the address.
		waitFor(() -> details.findViewById(R.id.leirong).getVisibility() == View.VISIBLE);
		details.findViewById(R.id.expertorder_look_shopadress).performClick();
		// The intent started by the tap is passed on unchanged to build the route screen.
		Intent intent = shadowOf(details).getNextStartedActivity();
		return Robolectric.buildActivity(NaviRouteActivity.class, intent).setup().get();
	}

	@Test
	public void showsBothEndsOfTheRouteOrSaysThereIsNoneWithoutALocation() throws Exception {
		UserSessionContainer.getUserSession().setLat(29.56);
		UserSessionContainer.getUserSession().setLng(106.57);
		NaviRouteActivity route = route();
		assertEquals("我的位置：29.56，106.57", ((TextView) route.findViewById(R.id.navi_start)).getText().toString());
		// The shop's coordinates come from the stub data for order 4.
		assertEquals("门店位置：29.575，106.531", ((TextView) route.findViewById(R.id.navi_end)).getText().toString());

		// Only the latitude changes to -1; the longitude keeps 106.57, so a latitude of -1 alone
		// is enough to take the failure path.
		UserSessionContainer.getUserSession().setLat(-1);
		NaviRouteActivity none = route();
		assertEquals("获取定位信息失败请用手机联系技师！",
				((TextView) customDialog().findViewById(R.id.custom_dialog_message)).getText().toString());
		assertEquals("获取定位信息失败，无法规划路线", ((TextView) none.findViewById(R.id.navi_start)).getText().toString());
		assertEquals(View.GONE, none.findViewById(R.id.navi_end).getVisibility());
	}
}
