/*
 * The callback BottomFragement fires with the tapped tab's layout and position constant.
 */
package com.talnemex.tbt.client.project;

import android.view.View;

public interface ButtomOnClick {
	public void onBottomItemClick(View v, int number);
}
