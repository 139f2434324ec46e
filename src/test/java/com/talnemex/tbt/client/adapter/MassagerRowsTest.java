/*
 * Builds the technician and expert list adapters over three massagers parsed from a JSON array,
 * inside a bare Robolectric activity, and checks what their rows show. A row is bound for one
 * position and then passed back as convertView for others. Each check therefore proves that
 * binding replaces what an earlier massager set on the view. The static Utils.technicianType
 * switches on expert rows for one test and is put back to 0 after every test.
 */
package com.talnemex.tbt.client.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.adapter.technician.TechnicianAdapter;
import com.talnemex.tbt.client.model.vo.MassagerVo;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.Utils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Technician and expert rows: star ratings on reused rows, and expert places of 10 or more. */
@RunWith(RobolectricTestRunner.class)
public class MassagerRowsTest {

	/** Average stars 4.5, 3.5 and 4, as getMassagers.htm gives them. */
	private static final String MASSAGERS = "["
			+ "{\"id\":7,\"name\":\"孙医生\",\"sex\":0,\"type\":1,\"order_sum\":40,\"distance\":0.5,\"star_avg\":4.5,\"max_reserve\":5,\"ongoing_order_sum\":1,\"price\":300000,\"reserve_price\":5000},"
			+ "{\"id\":8,\"name\":\"周医生\",\"sex\":1,\"type\":1,\"order_sum\":30,\"distance\":2.5,\"star_avg\":3.5,\"max_reserve\":12,\"ongoing_order_sum\":0,\"price\":280000,\"reserve_price\":6000},"
			+ "{\"id\":1,\"name\":\"张敏\",\"sex\":1,\"type\":0,\"order_sum\":120,\"distance\":0.8,\"star_avg\":4.0,\"max_reserve\":3,\"ongoing_order_sum\":0,\"price\":12800,\"reserve_price\":0}]";

	private Activity activity;
	private ListView parent;
	private List<MassagerVo> massagers;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// A bare activity supplies the context for every adapter and for the ListView passed as
		// each row's parent.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		parent = new ListView(activity);
		// Positions 0, 1 and 2 follow the array order, with star_avg 4.5, 3.5 and 4.0.
		massagers = GsonUtil.getGson().fromJson(MASSAGERS, new TypeToken<List<MassagerVo>>() {}.getType());
	}

	@After
	public void tearDown() {
		// technicianType is static, so the 1 set by the expert test would otherwise carry into
		// later tests run in the same process.
		Utils.technicianType = 0;
	}

	private static int fifthStar(View row) {
		// Reads which drawable resource the fifth star view's background was created from, through
		// its Robolectric shadow.
		return shadowOf(row.findViewById(R.id.imagefire).getBackground()).getCreatedFromResId();
	}

	/** Row 0 rated with a half fifth star, then reused for rows 1 and 2 rated lower. */
	private void reusedRowDropsTheHalfFifthStar(BaseAdapter adapter) {
		// Row 0 (star_avg 4.5) gets a1202 on its fifth star; rebinding the same view for row 1
		// (3.5) must switch it to a1201.
		View row = adapter.getView(0, null, parent);
		assertEquals(R.drawable.a1202, fifthStar(row));
		adapter.getView(1, row, parent);
		assertEquals(R.drawable.a1201, fifthStar(row));
		// Binding row 0 again before row 2 (4.0) checks the same reset when the lower rating is a
		// whole number.
		adapter.getView(0, row, parent);
		adapter.getView(2, row, parent);
		assertEquals(R.drawable.a1201, fifthStar(row));
	}

	@Test
	public void technicianRowReusedForALowerRatingDropsTheHalfFifthStar() {
		reusedRowDropsTheHalfFifthStar(new SecondPagerAdapter(activity, massagers));
	}

	@Test
	public void expertRowReusedForALowerRatingDropsTheHalfFifthStar() {
		reusedRowDropsTheHalfFifthStar(new expertPagerAdapter(activity, massagers));
	}

	@Test
	public void expertWithTwelvePlacesIsListedForChoosing() {
		// Set before any row is made, so the adapter builds expert rows.
		Utils.technicianType = 1;
		TechnicianAdapter adapter = new TechnicianAdapter(activity, massagers);
		// Position 1 is the expert with max_reserve 12 and ongoing_order_sum 0, so both the total
		// and the remaining places are expected to read 12.
		View row = adapter.getView(1, null, parent);
		assertEquals("名额12位", ((TextView) row.findViewById(R.id.expert_total_quota)).getText().toString());
		assertEquals("剩余12位", ((TextView) row.findViewById(R.id.expert_surplus_quota)).getText().toString());
	}
}
