/*
 * Builds the coupon selection popup on a bare activity with an empty coupon list and null as the
 * second argument, and checks that the popup's button is hidden.
 */
package com.talnemex.tbt.client.popuwindow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.model.vo.UserCouponVo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponPopupTest {

	@Test
	public void aUserWithoutCouponsGetsAnEmptyPopup() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SelectVocourrPopupWindow popup = new SelectVocourrPopupWindow(activity, null, new ArrayList<UserCouponVo>());
		assertEquals(View.GONE, popup.getContentView().findViewById(R.id.btn_take_photo).getVisibility());
	}
}
