/*
 * Checks the project list adapters of the home list, the technician page and the technician
 * details group, plus the accessory counter, by binding one row view to several items in turn. The
 * three projects cover service ways 0, 1 and 2. Rebinding a row from a home-only project to a shop
 * or mixed one shows whether the service way views become visible again and carry the right text.
 * Fees and prices are in fen and are expected in yuan on screen. Utils.technicianType is static
 * and set to 1 by another test, so it is reset to 0 first.
 */
package com.talnemex.tbt.client.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.adapter.technician.TechnicianProjectAdapter;
import com.talnemex.tbt.client.model.TAccessory;
import com.talnemex.tbt.client.model.TProject;
import com.talnemex.tbt.client.model.vo.ProjectVo;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.Utils;
import com.talnemex.tbt.customControl.LecoExpandableListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Project rows reused for projects of another service way, and accessory counts on rebound rows. */
@RunWith(RobolectricTestRunner.class)
public class ProjectRowsTest {

	/** Service ways 0 (home), 1 (shop) and 2 (both), as the project lists parse them. */
	private static final String PROJECTS = "["
			+ "{\"id\":1,\"name\":\"全身推拿\",\"image\":\"/upload/p1.jpg\",\"duration\":60,\"lv1_price\":12800,\"service_way\":0,\"min_reserve\":1,\"at_home_fee\":0,\"accessories\":[]},"
			+ "{\"id\":3,\"name\":\"足底按摩\",\"image\":\"/upload/p3.jpg\",\"duration\":45,\"lv1_price\":8800,\"service_way\":1,\"min_reserve\":1,\"at_home_fee\":1000,\"accessories\":[]},"
			+ "{\"id\":2,\"name\":\"肩颈推拿\",\"image\":\"/upload/p2.jpg\",\"duration\":40,\"lv1_price\":9800,\"service_way\":2,\"min_reserve\":2,\"at_home_fee\":1000,\"accessories\":[]}]";

	private Activity activity;
	private ListView parent;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Utils.technicianType = 0;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		parent = new ListView(activity);
	}

	/**
	 * Shared JSON helper: the TypeToken carries the element type, so one method serves the
	 * TProject, ProjectVo and TAccessory lists.
	 */
	private static <T> T parse(String json, TypeToken<T> type) {
		return GsonUtil.getGson().fromJson(json, type.getType());
	}

	private static TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	@Test
	public void homeListRowShowsTheServiceWayOfEachProject() {
		// Row 0 is bound first for project 0 (service way 0), then the same view is reused for
		// projects 1 and 2.
		FirstPagerAdapter adapter = new FirstPagerAdapter(activity, parse(PROJECTS, new TypeToken<List<TProject>>() {}));
		View row = adapter.getView(0, null, parent);
		adapter.getView(1, row, parent);
		assertEquals(View.VISIBLE, text(row, R.id.first_pager_listview_item_y).getVisibility());
		// An at_home_fee of 1000 fen shows as 10.0 yuan off for the shop-only project.
		assertEquals("到店(减10.0元)", text(row, R.id.first_pager_listview_item_y).getText().toString());
		adapter.getView(2, row, parent);
		assertEquals(View.VISIBLE, text(row, R.id.first_pager_listview_item_yeorno).getVisibility());
		// For service way 2 both parts appear: min_reserve 2 gives the two-person minimum, and the
		// same 1000 fen fee gives 10.0 yuan off.
		assertEquals("上门(2人起订) 到店(减10.0元)", text(row, R.id.first_pager_listview_item_yeorno).getText().toString());
	}

	@Test
	public void technicianProjectRowShowsTheServiceWayAndTheShopDiscountInYuan() {
		TechnicianProjectAdapter adapter = new TechnicianProjectAdapter(activity, parse(PROJECTS, new TypeToken<List<TProject>>() {}));
		View row = adapter.getView(0, null, parent);
		adapter.getView(1, row, parent);
		assertEquals(View.VISIBLE, text(row, R.id.technician_detail_listview_item_y).getVisibility());
		// This adapter writes the same 1000 fen as 10 yuan with no decimal, inside full-width
		// parentheses.
		assertEquals("到店（减10元）", text(row, R.id.technician_detail_listview_item_y).getText().toString());
		adapter.getView(2, row, parent);
		assertEquals(View.VISIBLE, text(row, R.id.technician_detail_listview_item_yeorno).getVisibility());
	}

	@Test
	public void technicianDetailsGroupShowsTheServiceWayOfEachProject() {
		// Here the group view is the project row; a LecoExpandableListView is handed to the
		// adapter as its list.
		TeacherExpandableAdapter adapter = new TeacherExpandableAdapter(activity,
				parse(PROJECTS, new TypeToken<List<ProjectVo>>() {}), new LecoExpandableListView(activity));
		View row = adapter.getGroupView(0, false, null, parent);
		adapter.getGroupView(1, false, row, parent);
		assertEquals(View.VISIBLE, text(row, R.id.technician_detail_listview_item_y).getVisibility());
		adapter.getGroupView(2, false, row, parent);
		assertEquals(View.VISIBLE, text(row, R.id.technician_detail_listview_item_yeorno).getVisibility());
	}

	@Test
	public void accessoryCountsSurviveScrollingAndTheNextTapAddsToThem() {
		// Two accessories at 2000 and 3000 fen; counts start at 0, so two taps on add make 2.
		FuShuAdapter adapter = new FuShuAdapter(activity, parse(
				"[{\"id\":1,\"name\":\"精油\",\"price\":2000},{\"id\":2,\"name\":\"热石\",\"price\":3000}]",
				new TypeToken<List<TAccessory>>() {}));
		View row = adapter.getView(0, null, parent);
		row.findViewById(R.id.add).performClick();
		row.findViewById(R.id.add).performClick();
		// Binding item 1 into the same view and then item 0 again means the count of 2 must be
		// kept per item, not in the view.
		adapter.getView(1, row, parent);
		adapter.getView(0, row, parent);
		assertEquals("2", text(row, R.id.number).getText().toString());
		// The third tap must start from the kept 2, so the sum is 3 × 2000 = 6000 fen.
		row.findViewById(R.id.add).performClick();
		assertEquals(3 * 2000, adapter.getSum());
	}
}
