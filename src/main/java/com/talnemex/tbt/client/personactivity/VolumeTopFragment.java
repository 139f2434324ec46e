/*
 * Shows a two-tab header that switches between the user's coupons (position 0) and purchased
 * packages (position 1). The selected tab gets white text on a 0xff1192cb background and the other
 * gets 0xff898989 text on white. A tap applies that styling and then passes the tapped view and
 * its position to the optional ButtomOnClick listener. setSelected applies identical styling from
 * code without a callback, and it needs the views created by onCreateView to exist first.
 */
package com.talnemex.tbt.client.personactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.project.ButtomOnClick;

public class VolumeTopFragment extends Fragment implements View.OnClickListener {
	public static final int PREFERENTIAL_VOLUME_POSITION = 0;
	public static final int PACKAGE_VOLUME_POSITION = 1;
	/**
	 * Optional; when it is null, taps still restyle the tabs but report nothing.
	 */
	ButtomOnClick buttomOnClick;		//视图点击监听
	TextView preferential_volume;
	TextView package_volume;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so its root layout params are not applied.
		View view = inflater.inflate(R.layout.mypreferentialvolume_top, null);
		preferential_volume = (TextView) view.findViewById(R.id.preferential_volume);
		package_volume = (TextView) view.findViewById(R.id.package_volume);

		preferential_volume.setOnClickListener(this);
		package_volume.setOnClickListener(this);
		return view;
	}

	public void setOnBottomItemClickListener(ButtomOnClick bottomItemClickListener) {
		this.buttomOnClick = bottomItemClickListener;
	}

	/**
	 * 设置按钮被选择
	 */
	public void setSelected(int position){
		// Produces exactly the same colours as the matching onClick branch; positions other than 0
		// and 1 change nothing.
		switch (position){
			case PREFERENTIAL_VOLUME_POSITION:
				preferential_volume.setTextColor(0xffffffff);
				package_volume.setTextColor(0xff898989);
				preferential_volume.setBackgroundColor(0xff1192cb);
				package_volume.setBackgroundColor(0xffffffff);
				break;
			case PACKAGE_VOLUME_POSITION:
				preferential_volume.setTextColor(0xff898989);
				package_volume.setTextColor(0xffffffff);
				preferential_volume.setBackgroundColor(0xffffffff);
				package_volume.setBackgroundColor(0xff1192cb);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		View selcetView = null;
		int position = -1;				//0位置为我的优惠卷，1位置为购买的套餐
		switch (v.getId()) {
			case R.id.preferential_volume:
				preferential_volume.setTextColor(0xffffffff);
				package_volume.setTextColor(0xff898989);
				preferential_volume.setBackgroundColor(0xff1192cb);
				package_volume.setBackgroundColor(0xffffffff);

				selcetView = preferential_volume;
				position = PREFERENTIAL_VOLUME_POSITION;
				break;
			case R.id.package_volume:
				preferential_volume.setTextColor(0xff898989);
				package_volume.setTextColor(0xffffffff);
				preferential_volume.setBackgroundColor(0xffffffff);
				package_volume.setBackgroundColor(0xff1192cb);

				selcetView = package_volume;
				position = PACKAGE_VOLUME_POSITION;
				break;
		}

		// The callback fires only for the two known ids and only when a listener has been set, so
		// a position of -1 is never passed on.
		if (selcetView != null && buttomOnClick != null) {
			buttomOnClick.onBottomItemClick(selcetView, position);
		}
	}
}
