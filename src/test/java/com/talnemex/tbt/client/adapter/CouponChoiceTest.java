/*
 * Drives CheckVolumeAdapter directly inside a bare Activity, with two coupons parsed from JSON. It
 * checks each row's checkstatic background by the resource that background was made from.
 */
package com.talnemex.tbt.client.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.model.vo.UserCouponVo;
import com.talnemex.tbt.client.util.GsonUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coupon list of the booking and order screens: choosing a coupon and cancelling the choice. */
@RunWith(RobolectricTestRunner.class)
public class CouponChoiceTest {

	/**
	 * Returns the drawable resource id the row's mark background was created from, as Robolectric
	 * recorded it when the drawable was loaded.
	 */
	private static int mark(View row) {
		return shadowOf(row.findViewById(R.id.checkstatic).getBackground()).getCreatedFromResId();
	}

	@Test
	public void cancellingTheChoiceClearsTheMarkForGood() throws Exception {
		// Resets the server and the app's static state, which other tests may have changed.
		TestServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView parent = new ListView(activity);
		List<UserCouponVo> coupons = GsonUtil.getGson().fromJson(
				"[{\"id\":1,\"coupon_name\":\"全身推拿券\",\"status\":0,\"remain_days\":30},{\"id\":2,\"coupon_name\":\"足底按摩券\",\"status\":0,\"remain_days\":10}]",
				new TypeToken<List<UserCouponVo>>() {}.getType());
		CheckVolumeAdapter adapter = new CheckVolumeAdapter(activity, coupons);
		// cancelled before the list was drawn
		adapter.xiaochuxuanzhe();

		// A null convertView makes the adapter build new rows; passing these rows back later
		// rebinds the same views, as a scrolling list does.
		View first = adapter.getView(0, null, parent);
		View second = adapter.getView(1, null, parent);
		adapter.changeImageVisable(0);
		adapter.getView(0, first, parent);
		adapter.getView(1, second, parent);
		// Choosing row 0 after the early xiaochuxuanzhe must still show aa2302 on that row.
		assertEquals(R.drawable.aa2302, mark(first));
		adapter.xiaochuxuanzhe();
		adapter.getView(0, first, parent);
		// Once xiaochuxuanzhe runs again, the rebound row 0 shows a23.
		assertEquals(R.drawable.a23, mark(first));
	}
}
