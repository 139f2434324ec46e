/*
 * Drives the logged-in user's coupon and combo pages and the address list against the stub server.
 * The coupon screen is a two-page ViewPager whose last fragment holds the combo list, and a combo
 * coupon hands a booking to ChooseTechnician. The address list works with the shared
 * ReservationPrestore order. Opened from a booking with extra n, it writes the chosen address into
 * the order and closes. Otherwise it deletes addresses, adds new ones through MapActivity and
 * refuses a sixth. Within each test, every step relies on the store state the previous step left.
 */
package com.talnemex.tbt.client.personactivity;

import static com.talnemex.tbt.client.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.map.MapActivity;
import com.talnemex.tbt.client.project.MainActivity;
import com.talnemex.tbt.client.technicianactivity.ChooseTechnician;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.util.UserSessionContainer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** My coupons and combos, and my addresses. */
@RunWith(RobolectricTestRunner.class)
public class VolumeAndAddressTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		TestServer.logIn();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void couponsShowTheirStateAndTheTabsAndBackRoutesWork() throws Exception {
		MyVolumeViewPage volumes = Robolectric.buildActivity(MyVolumeViewPage.class).setup().get();
		ListView coupons = (ListView) volumes.findViewById(R.id.mypreferentialvolume_listview);
		// The adapter is set only once the coupons answer, hence the null check before counting.
		waitFor(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 3);
		// The three stored coupons come back one in each state: usable, expired, used.
		assertEquals("去使用", text(coupons.getAdapter().getView(0, null, coupons), R.id.use));
		assertEquals("已过期", text(coupons.getAdapter().getView(1, null, coupons), R.id.use));
		assertEquals("已使用", text(coupons.getAdapter().getView(2, null, coupons), R.id.use));
		coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.use).performClick();
		Intent home = shadowOf(volumes).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Using a coupon goes to the home screen's first tab, tabnum 0.
		assertEquals(0, home.getIntExtra("tabnum", -1));

		ViewPager pager = (ViewPager) volumes.findViewById(R.id.volumeviewpage);
		volumes.findViewById(R.id.package_volume).performClick();
		// The package_volume button moves the pager to its second page, the combo page.
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, pager.getCurrentItem());

		// -1 stands for the hardware back key. Each way of leaving is tried on a fresh screen,
		// because a finished screen can't be left again.
		for (int back : new int[] {R.id.back, R.id.backimage, -1}) {
			MyVolumeViewPage screen = Robolectric.buildActivity(MyVolumeViewPage.class).setup().get();
			if (back == -1) {
				screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else {
				screen.findViewById(back).performClick();
			}
			// Every way back opens MainActivity at tabnum 3 and finishes this screen.
			assertEquals(3, shadowOf(screen).getNextStartedActivity().getIntExtra("tabnum", -1));
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void aComboCouponStartsABookingThatCanUseIt() throws Exception {
		MyVolumeViewPage volumes = Robolectric.buildActivity(MyVolumeViewPage.class).setup().get();
		volumes.findViewById(R.id.package_volume).performClick();
		// After the switch, the combo page is the last fragment in the list, so its view holds the
		// expandable combo list.
		List<Fragment> pages = volumes.getSupportFragmentManager().getFragments();
		ExpandableListView combos = (ExpandableListView) pages.get(pages.size() - 1).getView().findViewById(R.id.expandable);
		waitFor(() -> combos.getExpandableListAdapter() != null && combos.getExpandableListAdapter().getGroupCount() == 1);
		View group = combos.getExpandableListAdapter().getGroupView(0, false, null, combos);
		assertEquals("推拿周卡", text(group, R.id.vtitle));
		View coupon = combos.getExpandableListAdapter().getChildView(0, 0, false, null, combos);
		coupon.findViewById(R.id.useyn).performClick();

		// The booking is started from the application rather than from the coupon screen, so the
		// intent is read from the application's shadow.
		Intent booking = shadowOf(volumes.getApplication()).getNextStartedActivity();
		ChooseTechnician choose = Robolectric.buildActivity(ChooseTechnician.class, booking).setup().get();
		ListView technicians = (ListView) choose.findViewById(R.id.choose_technician_listview);
		waitFor(() -> technicians.getAdapter() != null && technicians.getAdapter().getCount() > 0);
		assertEquals("全身推拿", ((TextView) choose.findViewById(R.id.choose_technician_title)).getText().toString());
		technicians.performItemClick(null, 0, 0);
		choose.findViewById(R.id.yuyue).performClick();
		// the coupon is for the store: home, preselected, is refused until the store is chosen
		choose.findViewById(R.id.queding).performClick();
		assertEquals(null, shadowOf(choose).getNextStartedActivity());
		// The refusal shows a custom dialog, which is closed through its negative button before
		// switching to the store.
		TestServer.customDialog().findViewById(R.id.custom_dialog_negative).performClick();
		choose.findViewById(R.id.upshop).performClick();
		choose.findViewById(R.id.queding).performClick();
		// Choosing the store sets the order's service way to 1, which the coupon accepts, and the
		// booking moves on to the time grid.
		assertEquals(1, ReservationPrestore.getOrder().getServiceWay());
		assertEquals("com.talnemex.tbt.client.util.TimeGridView",
				shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void combosRefusedAfterTheScreenIsLeftAreDropped() throws Exception {
		// A bad token makes the first screen's combo request refused.
		UserSessionContainer.getUserSession().setToken("bad");
		// the server answers once the screen is left
		synchronized (server.getStore()) {
			Robolectric.buildActivity(MyVolumeViewPage.class).setup().pause().stop().destroy();
		}
		// Logging in again gives the second screen a valid token.
		TestServer.logIn();
		// a new screen's answers come after those of the one left
		MyVolumeViewPage volumes = Robolectric.buildActivity(MyVolumeViewPage.class).setup().get();
		volumes.findViewById(R.id.package_volume).performClick();
		List<Fragment> pages = volumes.getSupportFragmentManager().getFragments();
		ExpandableListView combos = (ExpandableListView) pages.get(pages.size() - 1).getView().findViewById(R.id.expandable);
		// One combo group appears, so the old screen's late refusal, arriving after that screen
		// was destroyed, neither broke nor emptied the new screen's list.
		waitFor(() -> combos.getExpandableListAdapter() != null && combos.getExpandableListAdapter().getGroupCount() == 1);
	}

	@Test
	public void theLastAddressDeletedLeavesNoRow() throws Exception {
		PersonCenterMyAdress list = Robolectric.buildActivity(PersonCenterMyAdress.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.addresslistview);
		// The data file gives the user one address.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.personcenter_listview_item_deletmage).performClick();
		// The delete button asks first; only the dialog's positive button removes the address.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 0);
	}

	@Test
	public void addressesTakeTheDefaultAskBeforeDeletingAndAreAddedUpToFive() throws Exception {
		// A second, non-default address for user 1 gives the list a row to choose other than the
		// default.
		JsonObject second = new JsonObject();
		second.addProperty("user_id", 1);
		second.addProperty("address", "重庆市江北区建新北路66号");
		second.addProperty("is_default", 0);
		server.getStore().add("addresses", second);
		// opened from a booking of 全身推拿 with 张敏 at home
		ReservationPrestore.getOrder().setProjectId(1);
		ReservationPrestore.getOrder().setTechnicianId(1);
		ReservationPrestore.getOrder().setServiceWay(0);
		// Extra n = 1 opens the list for the booking: tapping a row chooses it for the order and
		// finishes the screen.
		PersonCenterMyAdress list = Robolectric.buildActivity(PersonCenterMyAdress.class,
				new Intent().putExtra("n", 1)).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.addresslistview);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		// Position 1 is the added address; choosing it makes it the default and writes it into the
		// order.
		rows.performItemClick(null, 1, 1);
		waitFor(() -> list.isFinishing());
		assertEquals(1, second.get("is_default").getAsInt());
		assertEquals(0, server.getStore().find("addresses", 1).get("is_default").getAsInt());
		assertEquals("重庆市江北区建新北路66号", ReservationPrestore.getOrder().getUserAddress());

		ReservationPrestore.getOrder().setProjectId(-1);
		PersonCenterMyAdress again = Robolectric.buildActivity(PersonCenterMyAdress.class).setup().get();
		ListView rows2 = (ListView) again.findViewById(R.id.addresslistview);
		waitFor(() -> rows2.getAdapter() != null && rows2.getAdapter().getCount() == 2);
		// Row 1 is the address that is now the default.
		rows2.getAdapter().getView(1, null, rows2).findViewById(R.id.personcenter_listview_item_deletmage).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Nothing is deleted until the dialog is answered.
		assertEquals(2, server.getStore().list("addresses").size());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> server.getStore().list("addresses").size() == 1);
		// Deleting the default hands the default back to the remaining address 1.
		assertEquals(1, server.getStore().find("addresses", 1).get("is_default").getAsInt());

		// a new address: empty is refused with the server's message, then added with the location
		again.findViewById(R.id.add_new_adress).performClick();
		MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		// The map saves the session's coordinates, set here as the fix a device would have given.
		UserSessionContainer.getUserSession().setLat(29.56);
		UserSessionContainer.getUserSession().setLng(106.57);
		map.findViewById(R.id.map_save).performClick();
		waitFor(() -> "请填写地址".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) map.findViewById(R.id.map_address)).setText("重庆市南岸区南坪正街1号");
		map.findViewById(R.id.map_save).performClick();
		waitFor(() -> map.isFinishing());
		// The store again holds address 1, with the new one at index 1.
		JsonObject added = server.getStore().list("addresses").get(1);
		assertEquals(29.56, added.get("lat").getAsDouble(), 1e-9);
		// The map screen ends by opening the address list, which shows the new row second.
		PersonCenterMyAdress shown = Robolectric.buildActivity(PersonCenterMyAdress.class,
				shadowOf(map).getNextStartedActivity()).setup().get();
		ListView rows3 = (ListView) shown.findViewById(R.id.addresslistview);
		waitFor(() -> rows3.getAdapter() != null && rows3.getAdapter().getCount() == 2);
		assertEquals("重庆市南岸区南坪正街1号", text(rows3.getAdapter().getView(1, null, rows3), R.id.personcenter_listview_item_adress));

		// Three more addresses raise the count from two to five, the most the list allows.
		for (int i = 0; i < 3; i++) {
			JsonObject more = new JsonObject();
			more.addProperty("user_id", 1);
			more.addProperty("address", "地址" + i);
			more.addProperty("is_default", 0);
			server.getStore().add("addresses", more);
		}
		PersonCenterMyAdress full = Robolectric.buildActivity(PersonCenterMyAdress.class).setup().get();
		ListView rows4 = (ListView) full.findViewById(R.id.addresslistview);
		waitFor(() -> rows4.getAdapter() != null && rows4.getAdapter().getCount() == 5);
		full.findViewById(R.id.add_new_adress).performClick();
		// A sixth address is refused on the device: the toast is there at once, with no wait, and
		// the map is never opened.
		assertEquals("你的地址已经有五条了，请删除不用的地址再添加！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(full).getNextStartedActivity());
	}
}
