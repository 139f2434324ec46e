/*
 * Drives technician details against the test server. setUp opens MainActivity on its second page
 * and waits for the static SecondPageFramgent.listBean to fill, and details() clicks a row's next
 * button and builds TechnicianDatails from the started intent. The tests then check projects and
 * accessories, the folding experience text, certificates, the booking panel's totals with the
 * order saved in ReservationPrestore, and a massager the server does not know.
 */
package com.talnemex.tbt.client.technicianactivity;

import static com.talnemex.tbt.client.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.model.vo.MassagerVo;
import com.talnemex.tbt.client.project.MainActivity;
import com.talnemex.tbt.client.project.SecondPageFramgent;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.util.TimeGridView;
import com.talnemex.tbt.client.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TechnicianDetailsTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// Set to 1 before MainActivity starts; details() checks that the row click leaves it at 0.
		Utils.technicianType = 1;
		// listBean is static and outlives a test, so it is emptied first; otherwise the wait below
		// could see old rows or never see exactly five.
		SecondPageFramgent.listBean.clear();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
		// Waits until listBean holds five massagers before any test looks one up by id.
		waitFor(() -> SecondPageFramgent.listBean.size() == 5);
	}

	/** TechnicianDatails as the technician list row's next button opens it, loaded. */
	private TechnicianDatails details(int massagerId) throws Exception {
		// Finds the row by massager id. The loop has no bound, so an id that is not in listBean
		// makes get run past the end.
		int position = 0;
		while (SecondPageFramgent.listBean.get(position).getId() != massagerId) {
			position++;
		}
		ListView list = null;
		// Takes the list view from whichever attached fragment is the SecondPageFramgent; if there
		// is none, list stays null and the click below throws.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof SecondPageFramgent) {
				list = ((PullToRefreshListView) f.getView().findViewById(R.id.technician_listview)).getRefreshableView();
			}
		}
		// Adapter positions count the header views first, so row i of listBean sits at headers +
		// i. getView builds the row directly, so the row does not need to be on screen.
		list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list).findViewById(R.id.next).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(0, Utils.technicianType);
		assertEquals(massagerId, ((MassagerVo) intent.getExtras().get("gcb")).getId().intValue());
		TechnicianDatails details = Robolectric.buildActivity(TechnicianDatails.class, intent).setup().get();
		// The project groups and the profile name load separately, so both must be present before
		// a test reads either.
		waitFor(() -> projects(details).getGroupCount() > 0 && !text(details, R.id.technican_details_name).isEmpty());
		return details;
	}

	private static ExpandableListAdapter projects(Activity details) {
		return ((ExpandableListView) details.findViewById(R.id.expandable)).getExpandableListAdapter();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheMassagerProjectsCertificatesAndFoldsTheExperience() throws Exception {
		TechnicianDatails details = details(1);
		ExpandableListView list = (ExpandableListView) details.findViewById(R.id.expandable);
		assertEquals(3, projects(details).getGroupCount());
		View group = projects(details).getGroupView(0, false, null, list);
		assertEquals("全身推拿", ((TextView) group.findViewById(R.id.technician_detail_listview_item_title)).getText().toString());
		assertEquals(2, projects(details).getChildrenCount(0));
		View child = projects(details).getChildView(0, 1, true, null, list);
		assertEquals("热敷包", ((TextView) child.findViewById(R.id.accessory_name)).getText().toString());
		// 足底按摩 is store-only, 10 yuan off the home price
		View storeOnly = projects(details).getGroupView(2, false, null, list);
		assertEquals("到店（减10.0元）", ((TextView) storeOnly.findViewById(R.id.technician_detail_listview_item_y)).getText().toString());
		assertEquals("张敏", text(details, R.id.technican_details_name));
		assertEquals("解放碑店", text(details, R.id.belong_store));

		// While collapsed, the experience shows a cut prefix followed by "......"; each click on
		// upordown_ll toggles between that and the full text.
		assertEquals("从事推拿工作八年，擅......", text(details, R.id.work_experience));
		details.findViewById(R.id.upordown_ll).performClick();
		assertEquals("从事推拿工作八年，擅长肩颈调理和全身放松，手法轻柔细致。", text(details, R.id.work_experience));
		details.findViewById(R.id.upordown_ll).performClick();
		assertEquals("从事推拿工作八年，擅......", text(details, R.id.work_experience));

		details.findViewById(R.id.looking_credentials).performClick();
		Intent intent = shadowOf(details).getNextStartedActivity();
		// The certificates screen gets the massager id as an int extra, not the whole MassagerVo.
		assertEquals(1, intent.getIntExtra("massage_id", 0));
		CredentialsMassage credentials = Robolectric.buildActivity(CredentialsMassage.class, intent).setup().get();
		ListView certificates = (ListView) credentials.findViewById(R.id.image_gridview);
		// Massager 1 has two certificates, and the wait covers their asynchronous load.
		waitFor(() -> certificates.getAdapter().getCount() == 2);

		TechnicianDatails other = details(2);
		other.findViewById(R.id.looking_credentials).performClick();
		CredentialsMassage none = Robolectric.buildActivity(CredentialsMassage.class,
				shadowOf(other).getNextStartedActivity()).setup().get();
		// Massager 2 has no certificates, so the empty notice shows and the grid view is gone.
		waitFor(() -> none.findViewById(R.id.credentials_no).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.image_gridview).getVisibility());
	}

	@Test
	public void aChosenProjectIsBookedThroughTheCountPanel() throws Exception {
		TechnicianDatails details = details(1);
		ExpandableListView list = (ExpandableListView) details.findViewById(R.id.expandable);
		// the store-only 足底按摩 hides the home button, until a project that has it
		list.performItemClick(null, 2, 2);
		details.findViewById(R.id.Reservation_service).performClick();
		assertEquals(View.GONE, details.findViewById(R.id.athome).getVisibility());
		// cancl dismisses the count panel before another project is picked.
		details.findViewById(R.id.cancl).performClick();
		list.performItemClick(null, 0, 0);
		// one 按摩精油 (30.00) with the project
		projects(details).getChildView(0, 0, false, null, list).findViewById(R.id.add).performClick();
		details.findViewById(R.id.Reservation_service).performClick();
		assertEquals(View.VISIBLE, details.findViewById(R.id.popu_check).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.athome).getVisibility());
		assertEquals("1", text(details, R.id.number));
		// 158.0 is the 128.0 project price plus one 30.00 accessory. The panel's add button raises
		// the count to 2, which doubles the total to 316.0.
		assertEquals("¥158.0", text(details, R.id.rese_all_money));
		details.findViewById(R.id.add).performClick();
		assertEquals("¥316.0", text(details, R.id.rese_all_money));

		details.findViewById(R.id.queding).performClick();
		Intent time = shadowOf(details).getNextStartedActivity();
		assertEquals(TimeGridView.class.getName(), time.getComponent().getClassName());
		assertEquals(2, time.getIntExtra("tab num", 0));
		ReservationPrestore order = ReservationPrestore.getOrder();
		assertEquals(1, order.getProjectId());
		assertEquals(1, order.getTechnicianId());
		assertEquals(2, order.getNumber());
		// getAllmoney holds cents, so 316.0 yuan is 31600.
		assertEquals(31600, order.getAllmoney());
	}

	@Test
	public void withoutTheMassagerInfoTheProfileStaysAndCertificatesStillOpen() throws Exception {
		// Id 99 is unknown to the server, which answers 技师不存在 for it in StubServerTest.
		MassagerVo unknown = new MassagerVo();
		unknown.setId(99);
		unknown.setExpert(0);
		TechnicianDatails details = Robolectric.buildActivity(TechnicianDatails.class,
				new Intent().putExtra("gcb", unknown)).setup().get();
		// Waits until two toasts have shown, then checks that the fold toggle does not throw and
		// that the certificates button still sends id 99.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		details.findViewById(R.id.upordown_ll).performClick();
		details.findViewById(R.id.looking_credentials).performClick();
		assertEquals(99, shadowOf(details).getNextStartedActivity().getIntExtra("massage_id", 0));
	}
}
