/*
 * Robolectric tests of ExpertOrderDetails against the stub server. Each test edits an order in the
 * store, opens the details screen with that order as the "b" extra, and follows a payment,
 * cancellation, routing or record path. It then checks the order's status and the user's balance
 * in the store. In these paths status 11 awaits the reservation payment and moves to 12, and
 * status 13 allows buying the course and moves to 14. Static holders such as ReservationPrestore
 * and ContainPay carry state between screens, so the tests set them by hand where a path reads
 * them.
 */
package com.talnemex.tbt.client.personactivity;

import static com.talnemex.tbt.client.TestServer.customDialog;
import static com.talnemex.tbt.client.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.model.vo.OrderVo;
import com.talnemex.tbt.client.util.ContainPay;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** An expert order's details: paying the reservation or the course, cancelling, complaining, records. */
@RunWith(RobolectricTestRunner.class)
public class ExpertOrderDetailsTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		TestServer.logIn();
	}

	/** The details screen of the order, once the server's details have arrived. */
	private ExpertOrderDetails details(int orderId) throws Exception {
		// The store's JSON is turned into an OrderVo with the app's own Gson, so the extra carries
		// the fields the server sends.
		OrderVo order = GsonUtil.getGson().fromJson(server.getStore().find("orders", orderId).toString(), OrderVo.class);
		ExpertOrderDetails details = Robolectric.buildActivity(ExpertOrderDetails.class,
				new Intent().putExtra("b", order)).setup().get();
		// The content view becomes visible only once the screen's own details request has
		// answered, so the callers act on loaded data.
		waitFor(() -> details.findViewById(R.id.leirong).getVisibility() == View.VISIBLE);
		return details;
	}

	/**
	 * Reads the message view of the dialog that TestServer.customDialog returns.
	 */
	private static String message() {
		return ((TextView) customDialog().findViewById(R.id.custom_dialog_message)).getText().toString();
	}

	@Test
	public void theReservationAndThenTheCoursePaidByBalance() throws Exception {
		// Money is stored in hundredths: the reservation shown as 50.0 costs 5000 and the course
		// shown as 2500.0 costs 250000, and the balance checks below subtract these amounts.
		server.getStore().find("users", 1).addProperty("money", 300000);
		JsonObject order = server.getStore().find("orders", 4);
		order.addProperty("status", 11);
		ExpertOrderDetails details = details(4);
		assertEquals("预约：50.0元", ((TextView) details.findViewById(R.id.expert_order_reservationprice)).getText().toString());
		assertEquals("疗程：2500.0元", ((TextView) details.findViewById(R.id.expert_order_Treatmentprvice)).getText().toString());
		// No payment method is clicked before confirming, and the balance drop below shows that
		// this path charges the user's balance.
		details.findViewById(R.id.expertorder_pay).performClick();
		details.findViewById(R.id.vqueding_pay).performClick();
		waitFor(() -> customDialog() != null);
		// Kept so the later wait can tell the course payment's dialog apart from this one.
		Dialog paid = customDialog();
		assertEquals("支付成功！", message());
		assertEquals(12, order.get("status").getAsInt());
		assertEquals(300000 - 5000, server.getStore().find("users", 1).get("money").getAsInt());
		customDialog().findViewById(R.id.custom_dialog_positive).performClick();
		// Confirming the success dialog closes the screen, so a new details screen is opened for
		// the course step.
		assertTrue(details.isFinishing());

		// the expert has seen the patient: the course can be bought
		order.addProperty("status", 13);
		ExpertOrderDetails diagnosed = details(4);
		diagnosed.findViewById(R.id.expertorder_buy_course).performClick();
		diagnosed.findViewById(R.id.vqueding_pay).performClick();
		waitFor(() -> customDialog() != null && customDialog() != paid);
		assertEquals(14, order.get("status").getAsInt());
		assertEquals("支付成功！", message());
		assertEquals(300000 - 5000 - 250000, server.getStore().find("users", 1).get("money").getAsInt());
	}

	@Test
	public void aReservationUnpaidInWeChatCancelsThisExpertOrderOnly() throws Exception {
		JsonObject order = server.getStore().find("orders", 4);
		order.addProperty("status", 11);
		// what an earlier payment left behind: another cancellable expert order
		JsonObject other = server.getStore().find("orders", 3);
		other.addProperty("status", 12);
		// Static state that an earlier payment can leave behind: a cancel id pointing at order 3
		// and a record type. The WeChat answer must cancel only order 4, the order being paid, and
		// leave order 3 at 12.
		ReservationPrestore.getOrder().setCannelordid(3);
		ContainPay.recordType = 5;
		ExpertOrderDetails details = details(4);
		details.findViewById(R.id.expertorder_pay).performClick();
		details.findViewById(R.id.weixin_pay).performClick();
		details.findViewById(R.id.vqueding_pay).performClick();
		waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
		Intent wechat = shadowOf(details).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
		// Starting the WeChat entry activity with the intent delivers the payment answer; order 4
		// is cancelled asynchronously, hence the wait on its status.
		Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
		waitFor(() -> order.get("status").getAsInt() == -1);
		assertEquals(12, other.get("status").getAsInt());
		// Nothing is charged on this path, so the user's money is still 100000.
		assertEquals(100000, server.getStore().find("users", 1).get("money").getAsInt());
	}

	@Test
	public void cancellingADiagnosedOrderWarnsThereIsNoRefund() throws Exception {
		JsonObject order = server.getStore().find("orders", 4);
		ExpertOrderDetails details = details(4);
		// Cancelling order 4 in its stored status asks for confirmation first; the positive button
		// cancels it, after which the screen finishes and the store holds -1.
		details.findViewById(R.id.expertorder_cannel).performClick();
		assertEquals("确诊订单不能退款！是否取消订单？", message());
		customDialog().findViewById(R.id.custom_dialog_positive).performClick();
		waitFor(() -> details.isFinishing());
		assertEquals(-1, order.get("status").getAsInt());
	}

	@Test
	public void withoutALocationTheShopIsNotRouted() throws Exception {
		ExpertOrderDetails details = details(4);
		details.findViewById(R.id.expertorder_look_shopadress).performClick();
		assertEquals("获取定位信息失败请用手机联系技师！", message());
		// With no location in the user session, the button only shows the notice and starts no
		// route activity.
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void anOrderInTreatmentShowsItsCourseRecordAndTakesAComplaint() throws Exception {
		ExpertOrderDetails details = details(3);
		// The record screen gets the order id as the "orderid" int extra, and order 3's records
		// fill its list with three rows.
		details.findViewById(R.id.looking_course_record).performClick();
		Intent records = shadowOf(details).getNextStartedActivity();
		assertEquals(3, records.getIntExtra("orderid", 0));
		CourseRecordActivity course = Robolectric.buildActivity(CourseRecordActivity.class, records).setup().get();
		ListView list = (ListView) course.findViewById(R.id.courserecor_listview);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// The complaint button hands the whole order to the complaint screen and finishes the
		// details screen.
		details.findViewById(R.id.expertorder_complaint).performClick();
		Intent complaint = shadowOf(details).getNextStartedActivity();
		assertEquals(MyOrderCancelOrComplaint.class.getName(), complaint.getComponent().getClassName());
		assertEquals(3, ((OrderVo) complaint.getExtras().get("b")).getId().intValue());
		assertTrue(details.isFinishing());
	}
}
