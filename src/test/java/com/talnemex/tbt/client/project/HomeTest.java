/*
 * Covers the splash screen and the home screen against the stub server. The splash locates the
 * city and logs in with saved credentials. The home screen has the bottom bar and pager, the
 * classify tabs, the ad slider and the combo panel, and the city and district pickers fill the
 * shared AddressContainer. The location is fed either through the tbt.location system property,
 * set before the splash starts, or by calling onLocationChanged directly; the property is cleared
 * after every test. The main looper is idled by hand wherever the splash's delay matters.
 */
package com.talnemex.tbt.client.project;

import static com.talnemex.tbt.client.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.daimajia.slider.library.SliderLayout;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.adress.GetAdressActivity;
import com.talnemex.tbt.client.adress.GetCitysActivity;
import com.talnemex.tbt.client.bean.accessaddress.GetCitysBean;
import com.talnemex.tbt.client.technicianactivity.ProjectDatails;
import com.talnemex.tbt.client.telephone.TelephoneMessge;
import com.talnemex.tbt.client.util.AddressContainer;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.UserSessionContainer;
import com.talnemex.tbt.client.util.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void clearLocation() {
		System.clearProperty("tbt.location");
	}

	/** The lists' replies land in the test that asked for them, not in the next one. */
	@After
	public void letRepliesLand() throws Exception {
		// A CustomProgressDialog still showing marks a request whose reply has not yet arrived.
		waitFor(() -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof CustomProgressDialog && d.isShowing()));
	}

	@Test
	public void splashLocatesTheCityAndLogsInWithSavedCredentials() throws Exception {
		// The code the store returns for the number is saved as the password, so the splash can
		// log in with it unaided.
		String code = server.getStore().newCode("13800000001");
		RuntimeEnvironment.getApplication().getSharedPreferences("saveUserNamePwd", Context.MODE_PRIVATE)
				.edit().putString("username", "13800000001").putString("password", code).commit();
		// The property holds latitude, longitude and city code, the same three values the late fix
		// below carries.
		System.setProperty("tbt.location", "30.657,104.080,028");
		// -1 clears the city, so the wait below can pass only once the splash has located it.
		AddressContainer.getadress().setCity_id(-1);

		OneActivity one = Robolectric.buildActivity(OneActivity.class).setup().get();
		// The located code leads to city 6, 成都市.
		waitFor(() -> AddressContainer.getadress().getCity_id() == 6);
		assertEquals("成都市", AddressContainer.getadress().getCity_name());
		assertTrue(!UserSessionContainer.getLogin());
		// The session is filled from the user data in the login reply.
		assertEquals(100000, UserSessionContainer.getUserSession().getMoney());
		assertEquals("测试用户", UserSessionContainer.getUserSession().getUserName());

		// The splash moves on between 3.9 and 4.1 seconds after setup: nothing is started at 3900
		// ms, and MainActivity is started after 200 ms more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertNull(shadowOf(one).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(one).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	@Test
	public void bottomBarAndSwipesMoveTogetherAndThePersonalTabAsksForALogin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		main.findViewById(R.id.selectexpert).performClick();
		assertEquals(2, pager.getCurrentItem());
		// Moving the pager by code rather than through the bar still recolours the bar's texts,
		// which shows the two stay in step.
		pager.setCurrentItem(1);
		assertEquals(0xff1192cb, ((TextView) main.findViewById(R.id.selecttechnician_text)).getCurrentTextColor());
		assertEquals(0xff797979, ((TextView) main.findViewById(R.id.selectexpert_text)).getCurrentTextColor());

		// Without a login, the personal tab opens the login screen with typen 3 and finishes the
		// main screen.
		main.findViewById(R.id.personage).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(TelephoneMessge.class.getName(), login.getComponent().getClassName());
		assertEquals(3, login.getIntExtra("typen", 0));
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeTabShowsClassifiesProjectsAndAds() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView projects = (ListView) main.findViewById(R.id.project_listview);
		// Two projects load for the first classify before the tabs are checked.
		waitFor(() -> projects.getAdapter().getCount() == 2);
		assertEquals("推拿按摩", ((TextView) main.findViewById(R.id.one_anniu)).getText().toString());
		assertEquals("专家会诊", ((TextView) main.findViewById(R.id.fivif_anniu)).getText().toString());
		SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
		waitFor(() -> slider.getCurrentSlider() != null);
		// the slider moves on every five seconds of real time: look at its first ad
		slider.stopAutoCycle();
		// The position is set only after auto-cycling has stopped, so the slider can't move
		// between this line and the check.
		slider.setCurrentPosition(0, false);
		assertTrue(slider.getCurrentSlider().getUrl().endsWith("/upload/ad1.jpg"));

		main.findViewById(R.id.two_anniu).performClick();
		// The second classify's list holds only 足底按摩, so a count of 1 shows that the list was
		// replaced, not appended to.
		waitFor(() -> projects.getAdapter().getCount() == 1
				&& "足底按摩".equals(title(projects, 0)));

		main.findViewById(R.id.fivif_anniu).performClick();
		waitFor(() -> projects.getAdapter().getCount() == 2 && "颈椎病专家会诊".equals(title(projects, 0)));
		// The fifth classify switches the list to experts and sets technicianType to 1;
		// fewerClassifiesThanTabs checks the opposite case.
		assertEquals(1, Utils.technicianType);
		View expertRow = projects.getAdapter().getView(0, null, projects);
		assertEquals(View.VISIBLE, expertRow.findViewById(R.id.expert_first_item).getVisibility());
		// Expert rows show their own first item and a booking price, here 50.0 as the lowest.
		assertEquals("预约：50.0元起", ((TextView) expertRow.findViewById(R.id.reservation_money)).getText().toString());
	}

	@Test
	public void comboTabBuyPanelCountsAndTotals() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> "套餐卷".equals(((TextView) main.findViewById(R.id.six_anniu)).getText().toString())
				&& ((ListView) main.findViewById(R.id.project_listview)).getAdapter().getCount() > 0);
		main.findViewById(R.id.six_anniu).performClick();
		ExpandableListView combos = (ExpandableListView) main.findViewById(R.id.expandable);
		waitFor(() -> combos.getExpandableListAdapter() != null);
		// There are two combos; group 1 is 足疗月卡 at 498.0 each.
		assertEquals(2, combos.getExpandableListAdapter().getGroupCount());
		View group = combos.getExpandableListAdapter().getGroupView(1, false, null, combos);
		group.findViewById(R.id.taocanjuan_button).performClick();

		assertEquals(View.VISIBLE, main.findViewById(R.id.popu_check).getVisibility());
		assertEquals("足疗月卡", text(main, R.id.card_name));
		main.findViewById(R.id.cadd).performClick();
		assertEquals("2", text(main, R.id.cnumber));
		// Two cards at 498.0 make ¥996.0.
		assertEquals("¥996.0", text(main, R.id.rese_all_money));
		main.findViewById(R.id.csubtract).performClick();
		main.findViewById(R.id.csubtract).performClick();
		// Two taps from 2 leave 1, not 0: the count stops at 1, and the total falls back to
		// ¥498.0.
		assertEquals("1", text(main, R.id.cnumber));
		assertEquals("¥498.0", text(main, R.id.rese_all_money));
		main.findViewById(R.id.cancl).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.popu_check).getVisibility());
	}

	@Test
	public void projectRowOpensDetailsOnceACityIsSetAndTheCityListBefore() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView projects = (ListView) main.findViewById(R.id.project_listview);
		waitFor(() -> projects.getAdapter().getCount() == 2);
		projects.performItemClick(null, 0, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(ProjectDatails.class.getName(), details.getComponent().getClassName());
		// The tapped project travels as the serialized extra gcb.
		assertEquals("全身推拿", ((com.talnemex.tbt.client.model.TProject) details.getExtras().get("gcb")).getName());

		// With no city chosen, the same kind of tap opens the city list instead of the details.
		AddressContainer.getadress().setCity_id(-1);
		projects.performItemClick(null, 1, 1);
		assertEquals(GetCitysActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void districtPickerStoresTheTappedDistrict() throws Exception {
		GetCitysBean chengdu = new GetCitysBean();
		// The picker is opened for 成都市, city 6, which has two districts in the data file.
		chengdu.city_id = 6;
		chengdu.city_name = "成都市";
		GetAdressActivity picker = Robolectric.buildActivity(GetAdressActivity.class,
				new Intent().putExtra("gcb", chengdu)).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 1, 1);
		// Position 1 is 武侯区, district 62, and the city id is stored along with it.
		assertEquals(62, AddressContainer.getadress().getDistrict_id());
		assertEquals("武侯区", AddressContainer.getadress().getDistrict_name());
		assertEquals(6, AddressContainer.getadress().getCity_id());
	}

	@Test
	public void splashGoesOnWhenTheLocatedCityHasNoDistrictsAndLooksUpAFixThatComesLate() throws Exception {
		// Removing index 1 before index 0 keeps the first district at index 0; together the two
		// removals empty the located city's districts.
		server.getStore().list("cities").get(1).getAsJsonArray("districts").remove(1);
		server.getStore().list("cities").get(1).getAsJsonArray("districts").remove(0);
		System.setProperty("tbt.location", "30.657,104.080,028");
		OneActivity one = Robolectric.buildActivity(OneActivity.class).setup().get();
		// Each check idles the looper by four seconds, so the splash's delay can run out while its
		// requests answer.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
			return shadowOf(one).peekNextStartedActivity() != null;
		});
		assertEquals(MainActivity.class.getName(), shadowOf(one).getNextStartedActivity().getComponent().getClassName());
		// With no districts for the located city, the stored city is 5, not the located 6.
		assertEquals(5, AddressContainer.getadress().getCity_id());

		// a device gives its fix some time after it was asked for
		server.getStore().reset();
		// After the store reset, the located city has its districts again. With the property
		// cleared, the second splash gets its location only from onLocationChanged.
		System.clearProperty("tbt.location");
		OneActivity late = Robolectric.buildActivity(OneActivity.class).setup().get();
		AMapLocation fix = new AMapLocation("lbs");
		fix.setLatitude(30.657);
		fix.setLongitude(104.080);
		fix.setCityCode("028");
		late.onLocationChanged(fix);
		waitFor(() -> AddressContainer.getadress().getCity_id() == 6);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(MainActivity.class.getName(), shadowOf(late).getNextStartedActivity().getComponent().getClassName());
		// Five more seconds start MainActivity once and only once, even though the fix came after
		// the splash had begun waiting.
		assertNull(shadowOf(late).getNextStartedActivity());
	}

	@Test
	public void mainScreenIsNotStoppedWhileItIsCreated() throws Exception {
		List<String> stopped = new ArrayList<String>();
		// Only stops are recorded; the other callbacks are there because the interface requires
		// them.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityStopped(Activity activity) { stopped.add(activity.getClass().getSimpleName()); }
			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
		Robolectric.buildActivity(MainActivity.class).setup();
		// Creating the main screen must stop no activity, neither itself nor any other.
		assertEquals("[]", stopped.toString());
	}

	@Test
	public void fewerClassifiesThanTabs() throws Exception {
		// With classify 5 off, the tabs shift: the fourth shows 美容养生, and the fifth no longer
		// switches to experts, so technicianType stays 0.
		server.getStore().find("classifies", 5).addProperty("enabled", false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView projects = (ListView) main.findViewById(R.id.project_listview);
		waitFor(() -> projects.getAdapter().getCount() == 2);
		assertEquals("美容养生", text(main, R.id.fourth_anniu));
		main.findViewById(R.id.fivif_anniu).performClick();
		assertEquals(0, Utils.technicianType);
	}

	@Test
	public void districtPickerShowsTheCityPickedOnTheCityScreen() throws Exception {
		GetCitysBean chongqing = new GetCitysBean();
		chongqing.city_id = 5;
		chongqing.city_name = "重庆市";
		GetAdressActivity picker = Robolectric.buildActivity(GetAdressActivity.class,
				new Intent().putExtra("gcb", chongqing)).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		// 重庆市, city 5, has three districts in the data file.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		picker.findViewById(R.id.selectcitys).performClick();
		Intent cities = shadowOf(picker).getNextStartedActivity();
		GetCitysActivity cityScreen = Robolectric.buildActivity(GetCitysActivity.class, cities).setup().get();
		ListView cityList = (ListView) cityScreen.findViewById(R.id.select_citys_listview);
		waitFor(() -> cityList.getAdapter().getCount() == 2);
		// Position 1 on the city screen is 成都市.
		cityList.performItemClick(null, 1, 1);
		// The result is passed back by hand with null data, so the picker has to learn the new
		// city from somewhere other than the result intent.
		shadowOf(picker).receiveResult(cities, shadowOf(cityScreen).getResultCode(), null);

		// The grid reloads with 成都市's two districts.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("成都市", text(picker, R.id.cityadress));
		grid.performItemClick(null, 1, 1);
		assertEquals(6, AddressContainer.getadress().getCity_id());
		assertEquals(62, AddressContainer.getadress().getDistrict_id());
	}

	/**
	 * Returns the title of a project row, built fresh from the adapter for the given position.
	 */
	static String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list)
				.findViewById(R.id.first_pager_listview_item_title)).getText().toString();
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
