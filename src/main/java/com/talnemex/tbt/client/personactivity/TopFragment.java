/*
 * Shows a two-tab header for ongoing and completed items and colours the chosen tab and its
 * underline. A tap on a tab restyles both tabs and then reports the tapped view and its position
 * to the ButtomOnClick listener, if one is set. setSelected applies the same highlight from code
 * without notifying anyone, and it relies on the views that onCreateView creates, so it can only
 * be used after the view has been built.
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

public class TopFragment extends Fragment implements View.OnClickListener {
	/**
	 * These positions are what the listener receives and what setSelected accepts; any other value
	 * is ignored.
	 */
	public static final int ONGOING_POSITION = 0;
	public static final int COMPLETE_POSITION = 1;
	/**
	 * This may stay null; a tap then only changes the colours.
	 */
	ButtomOnClick buttomOnClick;
	TextView ongoing;
	TextView complete;
	TextView leftline;
	TextView rightline;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The layout is inflated without a parent, so LayoutInflater ignores the layout params on
		// its XML root.
		View view = inflater.inflate(R.layout.myordertop, null);
		ongoing = (TextView) view.findViewById(R.id.ongoing);
		complete = (TextView) view.findViewById(R.id.complete);
		leftline = (TextView) view.findViewById(R.id.personcenter_myorder_myordertop_leftline);
		rightline = (TextView) view.findViewById(R.id.personcenter_myorder_myordertop_rightline);

		ongoing.setOnClickListener(this);
		complete.setOnClickListener(this);
		return view;
	}

	public void setOnBottomItemClickListener(ButtomOnClick bottomItemClickListener) {
		this.buttomOnClick = bottomItemClickListener;
	}

	/**
	 * 设置按钮被选择
	 */
	public void setSelected(int position){
		switch (position){
			case ONGOING_POSITION:
				// Unselected text is set to 0xff000000 here, while onClick uses 0xff898989, so the
				// two paths leave the idle tab in different colours.
				ongoing.setTextColor(0xff199300);
				complete.setTextColor(0xff000000);

				leftline.setBackgroundColor(0xff199300);		//绿色
				rightline.setBackgroundColor(0xff898989);		//灰色
				break;
			case COMPLETE_POSITION:
				ongoing.setTextColor(0xff000000);
				complete.setTextColor(0xffff6018);

				leftline.setBackgroundColor(0xff898989);				//灰色
				rightline.setBackgroundColor(0xffff6018);				//橙色
				break;
		}
	}

	@Override
	public void onClick(View v) {
		View selcetView = null;
		// This stays -1 only for an unknown id; in that case selcetView stays null, so the
		// listener is never called with -1.
		int position = -1;
		switch (v.getId()) {
			case R.id.ongoing:
				ongoing.setTextColor(0xff199300);
				complete.setTextColor(0xff898989);

				leftline.setBackgroundColor(0xff199300);
				rightline.setBackgroundColor(0xff898989);

				selcetView = ongoing;
				position = ONGOING_POSITION;
				break;
			case R.id.complete:
				ongoing.setTextColor(0xff898989);
				complete.setTextColor(0xffff6018);

				leftline.setBackgroundColor(0xff898989);
				rightline.setBackgroundColor(0xffff6018);

				selcetView = complete;
				position = COMPLETE_POSITION;
				break;
		}

		if (selcetView != null && buttomOnClick != null) {
			buttomOnClick.onBottomItemClick(selcetView, position);
		}
	}
}
