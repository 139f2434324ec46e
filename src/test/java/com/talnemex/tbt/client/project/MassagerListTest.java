/*
 * Robolectric tests that drive the main screen's technician page and expert page against a stub
 * server. They check the names, order and size of the list each request leaves in the fragments'
 * static listBean. setUp starts the server, puts the session at a fixed latitude and longitude and
 * builds MainActivity before each test, so every test begins from the list the server returns for
 * that point. The helpers fake gestures on a PullToRefreshListView: reachEnd reports the last row
 * visible and the scroll settling, pullDown dispatches a drag from the top, and names turns a list
 * into comma-joined names so one string comparison checks both content and order. Between gestures
 * the tests edit records in server.getStore() so the next response differs.
 */
package com.talnemex.tbt.client.project;

import static com.talnemex.tbt.client.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.adress.GetCitysActivity;
import com.talnemex.tbt.client.model.vo.MassagerVo;
import com.talnemex.tbt.client.util.AddressContainer;
import com.talnemex.tbt.client.util.UserSessionContainer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MassagerListTest {

	private StubServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// A fresh stub server for each test; later assertions read its store and later steps edit
		// it to shape the next response.
		server = TestServer.start();
		// the location of the 解放碑 shop
		UserSessionContainer.getUserSession().setLat(29.557);
		UserSessionContainer.getUserSession().setLng(106.577);
		// The location is set before setup() so it is already in place while the activity runs
		// through create, start and resume and the pages make their first requests.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	@Test
	public void techniciansSortFilterAndPage() throws Exception {
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
		// main.list holds the pager's fragments by index, and index 1 is the page just selected
		// above.
		SecondPageFramgent page = (SecondPageFramgent) main.list.get(1);
		// listBean is static on the fragment class, so it is read without going through the page
		// instance; this first order is what the server returns for the session's location.
		waitFor(() -> names(SecondPageFramgent.listBean).equals("赵刚,张敏,王芳,李强,陈静"));

		// Each sort header click sends a new request, and the whole list order changes from the
		// default one.
		page.getView().findViewById(R.id.select_order_quantity).performClick();
		waitFor(() -> names(SecondPageFramgent.listBean).equals("王芳,陈静,张敏,李强,赵刚"));
		page.getView().findViewById(R.id.select_Feedback_Rate).performClick();
		// Under the rating sort only the first four names are fixed; startsWith leaves the fifth
		// place open.
		waitFor(() -> names(SecondPageFramgent.listBean).startsWith("王芳,张敏,李强,赵刚"));

		// reaching the last row loads the next page
		PullToRefreshListView list = (PullToRefreshListView) page.getView().findViewById(R.id.technician_listview);
		// The first page holds 5 rows, so reaching its end asks for the next page, which brings
		// one more record and makes 6.
		reachEnd(list);
		waitFor(() -> SecondPageFramgent.listBean.size() == 6);

		page.getView().findViewById(R.id.select_gender).performClick();
		// menuWindow is the gender popup opened by the click above; its btn_pick_photo choice sets
		// the label to 男, as the assertion below shows.
		PopupWindow popup = page.menuWindow;
		popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		// The filter replaces the list instead of appending to it, so the 6 rows become 3.
		waitFor(() -> names(SecondPageFramgent.listBean).equals("李强,赵刚,刘洋"));
		assertEquals("男", ((TextView) page.getView().findViewById(R.id.select_gender)).getText().toString());
		assertTrue(!popup.isShowing());

		// pull-down reloads from page 1
		server.getStore().find("massagers", 5).addProperty("sex", 0);
		// Record 5 had its sex changed just above, so the reload under the same gender filter now
		// includes it: four names instead of three.
		pullDown(list);
		waitFor(() -> names(SecondPageFramgent.listBean).equals("李强,赵刚,陈静,刘洋"));
	}

	@Test
	public void expertsShowTheirQuota() throws Exception {
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
		ExpertFragement page = (ExpertFragement) main.list.get(2);
		// Before anything in the store is changed, the expert page holds these two entries.
		waitFor(() -> names(ExpertFragement.listBean).equals("孙医生,周医生"));
		ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.technician_listview)).getRefreshableView();
		// The adapter builds row 0 directly with no recycled view, so the quota text is checked
		// without laying out the list.
		View row = page.adapter.getView(0, null, list);
		assertEquals("预约名额5位", ((TextView) row.findViewById(R.id.expert_quotaofpeople)).getText().toString());
	}

	@Test
	public void cityLabelPicksAnotherCityAndTheListReloadsFromPageOne() throws Exception {
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
		SecondPageFramgent page = (SecondPageFramgent) main.list.get(1);
		// The first page of 5 must arrive before reachEnd, so page 2 is loaded and the city change
		// below has two pages to drop.
		waitFor(() -> SecondPageFramgent.listBean.size() == 5);
		reachEnd((PullToRefreshListView) page.getView().findViewById(R.id.technician_listview));
		waitFor(() -> SecondPageFramgent.listBean.size() == 6);
		page.getView().findViewById(R.id.adress).performClick();
		// Robolectric records the intent the city label starts instead of launching it, so the
		// picker is built from it by hand.
		Intent cities = shadowOf(main).getNextStartedActivity();
		assertEquals(GetCitysActivity.class.getName(), cities.getComponent().getClassName());

		GetCitysActivity picker = Robolectric.buildActivity(GetCitysActivity.class, cities).setup().get();
		ListView cityList = (ListView) picker.findViewById(R.id.select_citys_listview);
		// The server returns two cities; position 1 below is the second of them.
		waitFor(() -> cityList.getAdapter().getCount() == 2);
		// performItemClick with a null view still passes position 1 to the list's item-click
		// listener.
		cityList.performItemClick(null, 1, 1);
		assertTrue(picker.isFinishing());

		// Returning to the main screen is played as pause then resume; the assertions below show
		// the page then reloads from page 1 with only the new city's one name and the new label.
		controller.pause().resume();
		waitFor(() -> names(SecondPageFramgent.listBean).equals("吴倩"));
		assertEquals("成都市", ((TextView) page.getView().findViewById(R.id.adress)).getText().toString());
	}

	@Test
	public void failedExpertRequestsKeepThePageAndOutliveTheScreen() throws Exception {
		// 2 experts plus 4 copies make 6 records: a first page of 5 with one left for the next
		// page.
		for (int i = 0; i < 4; i++) {
			// deepCopy keeps the stored expert 8 unchanged while each copy gets its own name.
			JsonObject expert = server.getStore().find("massagers", 8).deepCopy();
			expert.addProperty("name", "医生" + i);
			server.getStore().add("massagers", expert);
		}
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
		ExpertFragement page = (ExpertFragement) main.list.get(2);
		waitFor(() -> ExpertFragement.listBean.size() == 5);
		PullToRefreshListView list = (PullToRefreshListView) page.getView().findViewById(R.id.technician_listview);
		// while an expert's record lacks its shop the server drops the connection: "网络错误"
		JsonObject expert = server.getStore().find("massagers", 7);
		// remove returns the element, which is kept so it can be put back after the failing
		// request.
		JsonElement shop = expert.remove("shop_id");
		reachEnd(list);
		// Exactly one toast reports the failure; since the retry below reaches 6, the failed
		// request did not move the page on.
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		expert.add("shop_id", shop);
		reachEnd(list);
		waitFor(() -> ExpertFragement.listBean.size() == 6);

		// Breaking the record again makes the sort request below fail while the screen is being
		// torn down.
		expert.remove("shop_id");
		page.getView().findViewById(R.id.select_order_quantity).performClick();
		// The activity is destroyed with that request still open; the test passes only if the
		// latest dialog ends up no longer showing.
		controller.pause().stop().destroy();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Calls the list's scroll callbacks directly instead of scrolling, so the end-of-list handling
	 * runs without any layout or touch.
	 */
	static void reachEnd(PullToRefreshListView ptr) {
		AbsListView list = ptr.getRefreshableView();
		// With 5 rows this is onScroll(list, 0, 5, 5): the first visible row plus the visible
		// count reaches the total, so the last row counts as visible, and the idle state then ends
		// the scroll.
		ptr.onScroll(list, 0, list.getCount(), list.getCount());
		ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A finger dragging the list down from its top and letting go. */
	static void pullDown(PullToRefreshListView ptr) {
		// One timestamp serves as both down time and event time for every event of the gesture.
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// 30 moves in 30 px steps, from y=30 to y=900, give a long downward drag from the down
		// point at y=10 instead of one jump.
		for (int y = 30; y <= 900; y += 30) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		// Releasing at y=900, the last move's point, ends the gesture.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 900, 0));
	}

	/**
	 * Joins the names in list order with commas and no spaces, so three rows give "a,b,c".
	 */
	static String names(List<MassagerVo> list) {
		List<String> names = new ArrayList<String>();
		for (MassagerVo m : list) {
			names.add(m.getName());
		}
		return String.join(",", names);
	}
}
