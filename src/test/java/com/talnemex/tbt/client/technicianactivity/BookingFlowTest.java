/*
 * Robolectric tests that walk the booking path screen by screen, from technician list to time grid
 * to confirmation to payment, against a stub server, then check the orders, balances and coupon
 * records left in its store. No screen is really launched: next() takes the intent the previous
 * activity recorded, checks its target class and builds that activity from it, so extras travel as
 * they would in the app. Some state lives outside the screens: Utils.technicianType picks
 * technician or expert mode and is reset to 0 in setUp, ReservationPrestore holds the order being
 * put together, and TestServer.logIn gives a session where a test needs one. The helpers read the
 * time grid by building its adapter's row views directly, and a slot's text color tells whether it
 * can be picked.
 */
package com.talnemex.tbt.client.technicianactivity;

import static com.talnemex.tbt.client.TestServer.waitFor;
import static com.talnemex.tbt.client.TestServer.customDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easier.checktime.CalendarView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.model.TProject;
import com.talnemex.tbt.client.personactivity.MyOrderViewpage;
import com.talnemex.tbt.client.personactivity.PersonCenterMyAdress;
import com.talnemex.tbt.client.telephone.TelephoneMessge;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.util.TimeGridView;
import com.talnemex.tbt.client.util.Utils;
import com.talnemex.tbt.client.wxapi.WXPayEntryActivity;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** From choosing a technician to a paid or cancelled order. Text is measured as on a phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookingFlowTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		// technicianType is static, so a test that sets it to 1 would carry expert mode into the
		// next test without this reset.
		Utils.technicianType = 0;
	}

	/**
	 * Each call consumes the next recorded intent of that activity, so calling it twice on one
	 * screen moves on to the following intent; it fails when the opened screen is of another
	 * class.
	 */
	private <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private ChooseTechnician choose(int projectId) throws Exception {
		// The store record is turned into a TProject through the app's Gson and passed as the
		// "gcb" extra, so any store edits made before this call are part of the project.
		TProject project = GsonUtil.getGson().fromJson(server.getStore().find("projects", projectId).toString(), TProject.class);
		ChooseTechnician choose = Robolectric.buildActivity(ChooseTechnician.class,
				new Intent().putExtra("gcb", project)).setup().get();
		ListView technicians = (ListView) choose.findViewById(R.id.choose_technician_listview);
		// The adapter may still be null until the technicians arrive, so it is checked before
		// counting.
		waitFor(() -> technicians.getAdapter() != null && technicians.getAdapter().getCount() > 0);
		// the project's header above the technicians stays in sight
		assertEquals(0, ((PullToRefreshScrollView) choose.findViewById(R.id.scrollview)).getRefreshableView().getScrollY());
		return choose;
	}

	/** The slot's view in the time grid, and whether it can be picked. */
	private static View slot(TimeGridView times, String hhmm) {
		// Each row is built fresh with no recycled view and matched by its checktime label, for
		// example "10:00"; the label view is returned because it carries the color and the click.
		// An hour not in the grid fails the test with the hour as its message.
		GridView grid = (GridView) times.findViewById(R.id.timegridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			if (((TextView) v.findViewById(R.id.checktime)).getText().toString().equals(hhmm)) {
				return v.findViewById(R.id.checktime);
			}
		}
		throw new AssertionError(hhmm);
	}

	/** The grid's row at the position (0 is 09:00, one every half hour), bound into the recycled view. */
	private static View bind(TimeGridView times, int position, View recycled) {
		// With a non-null recycled view the adapter is handed that view to rebind; the checks
		// after each bind read the same row object, so old state left on it shows up.
		GridView grid = (GridView) times.findViewById(R.id.timegridview);
		return grid.getAdapter().getView(position, recycled, grid);
	}

	private static int background(View slot) {
		// Gives the drawable resource id the background was created from, so looks are compared by
		// resource and not by pixels.
		return shadowOf(slot.getBackground()).getCreatedFromResId();
	}

	private static boolean free(View slot) {
		// A slot counts as free unless its text color is exactly 0xffdddddd, so any other color, a
		// selected one included, counts as free.
		return ((TextView) slot).getCurrentTextColor() != 0xffdddddd;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Tomorrow's grid, once the massager's times have arrived. */
	private static TimeGridView tomorrow(TimeGridView times) throws Exception {
		// Waiting for the adapter first means tomorrow is clicked on a grid that already has its
		// times.
		waitFor(() -> ((GridView) times.findViewById(R.id.timegridview)).getAdapter() != null);
		times.findViewById(R.id.tommor).performClick();
		return times;
	}

	@Test
	public void technicianBookingWithACouponPaidByBalanceTakesItsTime() throws Exception {
		TestServer.logIn();
		ChooseTechnician choose = choose(1);
		// Booking before any technician is picked shows a prompt dialog, and its positive button
		// closes it.
		choose.findViewById(R.id.yuyue).performClick();
		assertEquals("请选择技师！", ((TextView) customDialog().findViewById(R.id.custom_dialog_message)).getText().toString());
		customDialog().findViewById(R.id.custom_dialog_positive).performClick();

		((ListView) choose.findViewById(R.id.choose_technician_listview)).performItemClick(null, 0, 0);
		choose.findViewById(R.id.yuyue).performClick();
		assertEquals(View.VISIBLE, choose.findViewById(R.id.popu_check).getVisibility());
		// One person costs ¥128.0 and the + below makes two at ¥256.0.
		assertEquals("¥128.0", text(choose, R.id.rese_all_money));
		// the count panel's own +, not an accessory row's
		choose.findViewById(R.id.popu_check).findViewById(R.id.add).performClick();
		assertEquals("¥256.0", text(choose, R.id.rese_all_money));
		// Switching to the in-store way after the + changes the total to ¥108.0, not to a doubled
		// price.
		choose.findViewById(R.id.upshop).performClick();
		assertEquals("¥108.0", text(choose, R.id.rese_all_money));
		choose.findViewById(R.id.queding).performClick();

		// The grid is built from the intent queding recorded, then switched to tomorrow.
		TimeGridView times = tomorrow(next(choose, TimeGridView.class));
		times.findViewById(R.id.timeyuyue).performClick();
		assertEquals("请选择服务时间！", ((TextView) customDialog().findViewById(R.id.custom_dialog_message)).getText().toString());
		customDialog().findViewById(R.id.custom_dialog_positive).performClick();
		slot(times, "10:00").performClick();
		times.findViewById(R.id.timeyuyue).performClick();
		// The grid closes only after an asynchronous step, so the test waits on isFinishing before
		// reading its next intent.
		waitFor(() -> times.isFinishing());

		ReservationService confirm = next(times, ReservationService.class);
		assertEquals("张敏", text(confirm, R.id.reservation_technician_name));
		// the coupon offer opens the coupon list; 新人立减券 takes 20 yuan off
		customDialog().findViewById(R.id.custom_dialog_positive).performClick();
		ListView coupons = (ListView) confirm.findViewById(R.id.voucher_popu_list);
		assertEquals(1, coupons.getAdapter().getCount());
		// a coupon picked, then cancelled, is no longer taken off by a later 确定
		coupons.performItemClick(null, 0, 0);
		confirm.findViewById(R.id.vcancl).performClick();
		confirm.findViewById(R.id.checkVoucher).performClick();
		confirm.findViewById(R.id.vqueding).performClick();
		// ¥108.0 is the total from before any coupon, so the cancelled pick took nothing off.
		assertEquals("¥108.0", text(confirm, R.id.rese_all_money));
		confirm.findViewById(R.id.checkVoucher).performClick();
		coupons.performItemClick(null, 0, 0);
		confirm.findViewById(R.id.vqueding).performClick();
		// With the coupon confirmed, 108 - 20 = 88.
		assertEquals("¥88.0", text(confirm, R.id.rese_all_money));

		confirm.findViewById(R.id.immediate_pay).performClick();
		// immediate_pay opens the pay panel and vqueding_pay confirms with the way already chosen,
		// here the balance.
		confirm.findViewById(R.id.vqueding_pay).performClick();
		waitFor(() -> customDialog() != null && "支付成功！".equals(
				((TextView) customDialog().findViewById(R.id.custom_dialog_message)).getText().toString()));
		customDialog().findViewById(R.id.custom_dialog_positive).performClick();
		// Acknowledging the success dialog moves on to the order list.
		assertEquals(MyOrderViewpage.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

		// The new order has id 5 in the store; prices are kept in hundredths of a yuan, so ¥88.0
		// is 8800, status is 2, the balance is 100000 less 8800, and the used coupon record has
		// status 1.
		JsonObject order = server.getStore().find("orders", 5);
		assertEquals(2, order.get("status").getAsInt());
		assertEquals(8800, order.get("pay_price").getAsInt());
		assertEquals(100000 - 8800, server.getStore().find("users", 1).get("money").getAsInt());
		assertEquals(1, server.getStore().find("user_coupons", 1).get("status").getAsInt());

		// the booked hour and the hour before it are no longer free
		TimeGridView again = tomorrow(Robolectric.buildActivity(TimeGridView.class).setup().get());
		assertFalse(free(slot(again, "10:00")));
		assertFalse(free(slot(again, "09:30")));
		assertTrue(free(slot(again, "11:30")));

		// a row view recycled between a taken and a free slot takes the new slot's look and click
		View row = bind(again, 2, null);
		assertFalse(free(row));
		bind(again, 5, row);
		assertTrue(free(row));
		// A free unselected slot uses yeschecktmie_itme, and once clicked it changes to
		// checktmie_itme.
		assertEquals(R.drawable.yeschecktmie_itme, background(row));
		row.performClick();
		assertEquals("11:30", ReservationPrestore.getOrder().getHhmm());
		assertEquals(R.drawable.checktmie_itme, background(row));
		// Rebinding the selected view to 12:00 (position 6) must drop the selected look.
		bind(again, 6, row);
		assertEquals(R.drawable.yeschecktmie_itme, background(row));
		// Clicking a taken slot leaves the chosen time at 11:30.
		bind(again, 2, row).performClick();
		assertEquals("11:30", ReservationPrestore.getOrder().getHhmm());
		// A fresh view for 12:30 (position 7) takes the choice, while row, last bound to the taken
		// 10:00, shows that slot's look nochecktmie_itme.
		bind(again, 7, null).performClick();
		assertEquals("12:30", ReservationPrestore.getOrder().getHhmm());
		assertEquals(R.drawable.nochecktmie_itme, background(row));
	}

	/** The confirmation of the project's first technician at the hour tomorrow, coupon offer declined. */
	private ReservationService confirmation(int projectId, String hhmm) throws Exception {
		ChooseTechnician choose = choose(projectId);
		((ListView) choose.findViewById(R.id.choose_technician_listview)).performItemClick(null, 0, 0);
		choose.findViewById(R.id.yuyue).performClick();
		choose.findViewById(R.id.queding).performClick();
		TimeGridView times = tomorrow(next(choose, TimeGridView.class));
		slot(times, hhmm).performClick();
		times.findViewById(R.id.timeyuyue).performClick();
		waitFor(() -> times.isFinishing());
		ReservationService confirm = next(times, ReservationService.class);
		// Declining here lets every caller start at the confirmation with no dialog open.
		customDialog().findViewById(R.id.custom_dialog_negative).performClick();
		return confirm;
	}

	@Test
	public void anUnpaidWeChatBookingIsCancelledAndTheUserIsBackAtTheConfirmation() throws Exception {
		TestServer.logIn();
		ReservationService confirm = confirmation(3, "15:00");

		confirm.findViewById(R.id.immediate_pay).performClick();
		// weixin_pay changes the pay way from the balance to WeChat before confirming.
		confirm.findViewById(R.id.weixin_pay).performClick();
		confirm.findViewById(R.id.vqueding_pay).performClick();
		// peek leaves the intent in place so that next() can still consume it.
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		WXPayEntryActivity wx = next(confirm, WXPayEntryActivity.class);
		JsonObject order = server.getStore().find("orders", 5);
		// Order 5 at status -1 means the unpaid order was cancelled; the WeChat screen closes, the
		// confirmation stays open and the balance stays at 100000.
		waitFor(() -> order.get("status").getAsInt() == -1);
		assertTrue(wx.isFinishing());
		assertFalse(confirm.isFinishing());
		assertEquals(100000, server.getStore().find("users", 1).get("money").getAsInt());
	}

	@Test
	public void afterAMissingNameOrARefusedOrderTheNextConfirmIsSent() throws Exception {
		TestServer.logIn();
		ReservationService confirm = confirmation(3, "16:00");
		// the balance the pay panel shows has arrived
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CustomProgressDialog && d.isShowing()));

		((EditText) confirm.findViewById(R.id.user_n)).setText("");
		// An empty name is refused with a toast when the payment is confirmed.
		confirm.findViewById(R.id.immediate_pay).performClick();
		confirm.findViewById(R.id.vqueding_pay).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((EditText) confirm.findViewById(R.id.user_n)).setText("测试用户");
		// Zeroing the stored balance makes the balance payment fail with a toast.
		server.getStore().find("users", 1).addProperty("money", 0);
		confirm.findViewById(R.id.vqueding_pay).performClick();
		waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		// After both refusals the WeChat confirm still goes out: the WeChat screen starts and
		// order 5 stays at status 1, not the 2 of a paid order.
		confirm.findViewById(R.id.weixin_pay).performClick();
		confirm.findViewById(R.id.vqueding_pay).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		assertEquals(WXPayEntryActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, server.getStore().find("orders", 5).get("status").getAsInt());
	}

	@Test
	public void theCountPanelFollowsEachTechniciansWayAndAReloadDropsTheChoice() throws Exception {
		// home visits of 全身推拿 start at two people; 赵刚 works at the store only
		server.getStore().find("projects", 1).addProperty("min_reserve", 2);
		server.getStore().find("massagers", 4).addProperty("service_way", 1);
		ChooseTechnician choose = choose(1);
		ListView technicians = (ListView) choose.findViewById(R.id.choose_technician_listview);
		// row() finds a position by name because the list order comes from the server.
		technicians.performItemClick(null, row(choose, "赵刚"), 0);
		choose.findViewById(R.id.yuyue).performClick();
		// For the store-only technician the home option is hidden and the count starts at 1, not
		// the home minimum of 2; ¥108.0 is one store visit.
		assertEquals(View.GONE, choose.findViewById(R.id.athome).getVisibility());
		assertEquals("1", ((TextView) choose.findViewById(R.id.popu_check).findViewById(R.id.number)).getText().toString());
		assertEquals("¥108.0", text(choose, R.id.rese_all_money));
		choose.findViewById(R.id.cancl).performClick();
		technicians.performItemClick(null, row(choose, "李强"), 0);
		choose.findViewById(R.id.yuyue).performClick();
		// For this technician the home option shows and the store one does not, so the count
		// starts at the project's minimum of 2.
		assertEquals(View.VISIBLE, choose.findViewById(R.id.athome).getVisibility());
		assertEquals(View.GONE, choose.findViewById(R.id.upshop).getVisibility());
		assertEquals("2", ((TextView) choose.findViewById(R.id.popu_check).findViewById(R.id.number)).getText().toString());
		choose.findViewById(R.id.cancl).performClick();

		// the last row is picked, then the pulled-down list comes back one row shorter
		technicians.performItemClick(null, choose.listBean.size() - 1, 0);
		// Moving the picked technician to city 6 leaves it out of this city's list on the next
		// load.
		server.getStore().find("massagers", choose.listBean.get(choose.listBean.size() - 1).getId()).addProperty("city_id", 6);
		// getMassagerList is called by name through reflection to reload the list without a
		// gesture.
		ReflectionHelpers.callInstanceMethod(choose, "getMassagerList");
		// One row fewer than before the reload leaves 3.
		waitFor(() -> technicians.getAdapter().getCount() == 3);
		choose.findViewById(R.id.yuyue).performClick();
		// The choice pointed at a row the reload removed, so it is dropped and booking asks for a
		// technician again.
		assertEquals("请选择技师！", ((TextView) customDialog().findViewById(R.id.custom_dialog_message)).getText().toString());
	}

	private static int row(ChooseTechnician choose, String name) {
		int position = 0;
		while (!choose.listBean.get(position).getName().equals(name)) {
			position++;
		}
		return position;
	}

	@Test
	public void expertBookingOnAPickedDayWhoseWeChatPaymentFailsCancelsTheExpertOrder() throws Exception {
		TestServer.logIn();
		// Expert mode for this test; setUp resets it before the next one.
		Utils.technicianType = 1;
		ChooseTechnician choose = choose(6);
		((ListView) choose.findViewById(R.id.choose_technician_listview)).performItemClick(null, 0, 0);
		choose.findViewById(R.id.yuyue).performClick();
		// The controller is kept so the grid can be paused and resumed after the calendar screen
		// returns.
		ActivityController<TimeGridView> timesScreen = Robolectric.buildActivity(TimeGridView.class,
				shadowOf(choose).getNextStartedActivity()).setup();
		TimeGridView times = timesScreen.get();
		waitFor(() -> ((GridView) times.findViewById(R.id.timegridview)).getAdapter() != null);

		// a Wednesday at least two days ahead: the experts see patients on weekdays only
		Calendar day = Calendar.getInstance();
		// Start two days ahead and step forward to a Wednesday: from a Monday, +2 lands on
		// Wednesday itself; from a Tuesday, +2 is Thursday and six more days follow.
		day.add(Calendar.DAY_OF_YEAR, 2);
		while (day.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) {
			day.add(Calendar.DAY_OF_YEAR, 1);
		}
		times.findViewById(R.id.otherday).performClick();
		CalendarView picker = next(times, CalendarView.class);
		android.widget.CalendarView calendar = (android.widget.CalendarView) picker.findViewById(R.id.calendar);
		// The listener is read from the CalendarView's delegate by reflection and called directly,
		// as a tap on that day would.
		android.widget.CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(
				ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
		listener.onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		assertTrue(picker.isFinishing());
		timesScreen.pause().resume();
		// The label reads month-day with no zero padding; the month is zero-based in Calendar,
		// hence the + 1.
		assertEquals((day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH), text(times, R.id.otherday));
		// 18:00 cannot be picked on the expert's day.
		assertFalse(free(slot(times, "18:00")));
		slot(times, "10:00").performClick();
		times.findViewById(R.id.timeyuyue).performClick();
		waitFor(() -> times.isFinishing());

		ReservationService confirm = next(times, ReservationService.class);
		confirm.findViewById(R.id.immediate_pay).performClick();
		confirm.findViewById(R.id.weixin_pay).performClick();
		confirm.findViewById(R.id.vqueding_pay).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		JsonObject order = server.getStore().find("orders", 5);
		// An expert order is stored with status 11, unit_price 300000 and reserve_price 5000.
		assertEquals(11, order.get("status").getAsInt());
		assertEquals(300000, order.get("unit_price").getAsInt());
		assertEquals(5000, order.get("reserve_price").getAsInt());
		next(confirm, WXPayEntryActivity.class);
		// Once the WeChat screen opens without a payment, the expert order is cancelled to -1.
		waitFor(() -> order.get("status").getAsInt() == -1);
	}

	@Test
	public void anExpertWithNoPlaceLeftCannotBeBooked() throws Exception {
		Utils.technicianType = 1;
		// With max_reserve 0 on expert 7 the booking is refused with a dialog and no screen is
		// started.
		server.getStore().find("massagers", 7).addProperty("max_reserve", 0);
		ChooseTechnician choose = choose(6);
		((ListView) choose.findViewById(R.id.choose_technician_listview)).performItemClick(null, 0, 0);
		choose.findViewById(R.id.yuyue).performClick();
		assertEquals("专家已经没有剩余预约名额了！", ((TextView) customDialog().findViewById(R.id.custom_dialog_message)).getText().toString());
		assertNull(shadowOf(choose).getNextStartedActivity());
	}

	@Test
	public void confirmationRoutesAndAFreeBookingByComboCoupon() throws Exception {
		TestServer.logIn();
		ReservationService confirm = confirmation(1, "20:00");

		// Each pair is a view id and the screen its click opens after the dialog's positive
		// button; the recorded intents are consumed one by one in this order.
		Object[][] routes = {{R.id.dianjiTelephone, TelephoneMessge.class}, {R.id.rservice_time, TimeGridView.class},
				{R.id.select_adress, PersonCenterMyAdress.class}};
		for (Object[] route : routes) {
			confirm.findViewById((Integer) route[0]).performClick();
			customDialog().findViewById(R.id.custom_dialog_positive).performClick();
			assertEquals(((Class<?>) route[1]).getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		}

		// one 全身推拿券 covers the one home visit: booked at once, nothing to pay
		confirm.findViewById(R.id.checkpageVoucher).performClick();
		confirm.findViewById(R.id.cadd_page).performClick();
		confirm.findViewById(R.id.vqueding_page).performClick();
		assertEquals("¥0.0", text(confirm, R.id.rese_all_money));
		confirm.findViewById(R.id.immediate_pay).performClick();
		// With nothing to pay, immediate_pay creates order 5 at once with pay_price 0 and status
		// 2, and the combo's first coupon shows coupon_last 2.
		waitFor(() -> server.getStore().find("orders", 5) != null);
		JsonObject order = server.getStore().find("orders", 5);
		assertEquals(0, order.get("pay_price").getAsInt());
		assertEquals(2, order.get("status").getAsInt());
		assertEquals(2, server.getStore().find("user_combos", 1).getAsJsonArray("coupons").get(0)
				.getAsJsonObject().get("coupon_last").getAsInt());
	}

	@Test
	public void aHomeBookingWithoutAnAddressAsksForOneAndTimesNeedALogin() throws Exception {
		ChooseTechnician choose = choose(2);
		((ListView) choose.findViewById(R.id.choose_technician_listview)).performItemClick(null, 0, 0);
		choose.findViewById(R.id.yuyue).performClick();
		choose.findViewById(R.id.queding).performClick();
		ActivityController<TimeGridView> timesScreen = Robolectric.buildActivity(TimeGridView.class,
				shadowOf(choose).getNextStartedActivity()).setup();
		TimeGridView times = tomorrow(timesScreen.get());
		slot(times, "21:00").performClick();
		times.findViewById(R.id.timeyuyue).performClick();
		// Without a session the grid opens TelephoneMessge with typen 1 instead of booking.
		Intent login = shadowOf(times).getNextStartedActivity();
		assertEquals(TelephoneMessge.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("typen", 0));

		TestServer.logIn();
		// Giving address 1 to user 99 leaves the logged-in user with no address.
		server.getStore().find("addresses", 1).addProperty("user_id", 99);
		// Pausing and resuming after logIn lets the grid go on to book with the new session.
		timesScreen.pause().resume();
		times.findViewById(R.id.timeyuyue).performClick();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		// The checktime string is year-month-day with month and day unpadded, followed by the slot
		// as 21:00:00.
		assertEquals(tomorrow.get(Calendar.YEAR) + "-" + (tomorrow.get(Calendar.MONTH) + 1) + "-"
				+ tomorrow.get(Calendar.DAY_OF_MONTH) + " 21:00:00", ReservationPrestore.getOrder().getChecktime());
		waitFor(() -> times.isFinishing());
		ReservationService confirm = next(times, ReservationService.class);
		confirm.findViewById(R.id.immediate_pay).performClick();
		assertEquals("请先添加地址！", ((TextView) customDialog().findViewById(R.id.custom_dialog_message)).getText().toString());
		customDialog().findViewById(R.id.custom_dialog_positive).performClick();
		Intent addresses = shadowOf(confirm).getNextStartedActivity();
		assertEquals(PersonCenterMyAdress.class.getName(), addresses.getComponent().getClassName());
		// The address screen is opened with n = 1, and no order 5 was created.
		assertEquals(1, addresses.getIntExtra("n", 0));
		assertNull(server.getStore().find("orders", 5));
	}
}
