/*
 * A four-tab bottom bar. Tapping a tab shows it as selected: the tab gets blue text (0xff1192cb)
 * and its selected drawable, and the other tabs get grey text (0xff797979) and their idle
 * drawables. The tapped tab's position is then stored in the static Utils.checknumber, and the
 * tab's layout and position are sent to the listener given to setOnBottomItemClickListener.
 * setSelected applies the same highlighting from code, but it does not notify the listener or
 * write Utils.checknumber. Both methods use views bound in onCreateView, so they work only after
 * that has run.
 */
package com.talnemex.tbt.client.project;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.util.Utils;

public class BottomFragement extends Fragment implements
		android.view.View.OnClickListener {
	/**
	 * The variable names do not match the layout order. FirstPage is the selectproject layout,
	 * SecondPage is selecttechnician and ThirdPage is personage. The selectexpert layout keeps its
	 * own name.
	 */
	LinearLayout SecondPage, FirstPage, ThirdPage, selectexpert;
	/**
	 * imagethird and textViewthird belong to the personage tab, like ThirdPage.
	 */
	ImageView imageone, imagetwo, imagethird, selectexpert_image;
	TextView textViewone, textViewtwo, textViewthird, selectexpert_text;
	/**
	 * These values do not follow the layout order. EXPERT_POSITION (2) is the selectexpert tab, and
	 * PERSONAGE_POSITION (3) is the personage tab.
	 */
	public static final int PROJECT_POSITION = 0;
	public static final int TECHNICIAN_POSITION = 1;
	public static final int EXPERT_POSITION = 2;
	public static final int PERSONAGE_POSITION = 3;

	/**
	 * This stays null until setOnBottomItemClickListener is called. Until then, taps still change
	 * the highlighting but notify nobody.
	 */
	ButtomOnClick buttomOnClick;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.buttommean, null);
		FirstPage = (LinearLayout) view.findViewById(R.id.selectproject);
		SecondPage = (LinearLayout) view.findViewById(R.id.selecttechnician);
		ThirdPage = (LinearLayout) view.findViewById(R.id.personage);
		selectexpert = (LinearLayout) view.findViewById(R.id.selectexpert);
		imageone = (ImageView) view.findViewById(R.id.selectproject_image);
		imagetwo = (ImageView) view.findViewById(R.id.selecttechnician_image);
		imagethird = (ImageView) view.findViewById(R.id.personage_image);
		selectexpert_image = (ImageView) view
				.findViewById(R.id.selectexpert_image);
		textViewone = (TextView) view.findViewById(R.id.selectproject_text);
		textViewtwo = (TextView) view.findViewById(R.id.selecttechnician_text);
		textViewthird = (TextView) view.findViewById(R.id.personage_text);
		selectexpert_text = (TextView) view.findViewById(R.id.selectexpert_text);
		FirstPage.setOnClickListener(this);
		SecondPage.setOnClickListener(this);
		ThirdPage.setOnClickListener(this);
		selectexpert.setOnClickListener(this);
		return view;
	}

	public void setOnBottomItemClickListener(ButtomOnClick bottomItemClickListener) {
		this.buttomOnClick = bottomItemClickListener;
	}

	/**
	 * Any position other than the four constants leaves every tab as it is. Each case must use the
	 * same drawables and colours as the matching onClick branch.
	 */
	public void setSelected(int position){
		switch (position) {
		// Drawable pairs, selected vs idle: project a02 vs a03, technician a05 vs a04, personage
		// a06 vs a07, expert expert02 vs expert01.
		case PROJECT_POSITION:
			imageone.setBackgroundResource(R.drawable.a02);
			imagetwo.setBackgroundResource(R.drawable.a04);
			imagethird.setBackgroundResource(R.drawable.a07);
			selectexpert_image.setBackgroundResource(R.drawable.expert01);
			textViewone.setTextColor(0xff1192cb);
			textViewtwo.setTextColor(0xff797979);
			textViewthird.setTextColor(0xff797979);
			selectexpert_text.setTextColor(0xff797979);
			break;
		case TECHNICIAN_POSITION:
			imageone.setBackgroundResource(R.drawable.a03);
			imagetwo.setBackgroundResource(R.drawable.a05);
			imagethird.setBackgroundResource(R.drawable.a07);
			selectexpert_image.setBackgroundResource(R.drawable.expert01);
			textViewone.setTextColor(0xff797979);
			textViewtwo.setTextColor(0xff1192cb);
			textViewthird.setTextColor(0xff797979);
			selectexpert_text.setTextColor(0xff797979);
			break;
		case EXPERT_POSITION:
			imageone.setBackgroundResource(R.drawable.a03);
			imagetwo.setBackgroundResource(R.drawable.a04);
			imagethird.setBackgroundResource(R.drawable.a07);
			selectexpert_image.setBackgroundResource(R.drawable.expert02);
			textViewone.setTextColor(0xff797979);
			textViewtwo.setTextColor(0xff797979);
			textViewthird.setTextColor(0xff797979);
			selectexpert_text.setTextColor(0xff1192cb);
			break;
		case PERSONAGE_POSITION:
			imageone.setBackgroundResource(R.drawable.a03);
			imagetwo.setBackgroundResource(R.drawable.a04);
			imagethird.setBackgroundResource(R.drawable.a06);
			selectexpert_image.setBackgroundResource(R.drawable.expert01);
			textViewone.setTextColor(0xff797979);
			textViewtwo.setTextColor(0xff797979);
			textViewthird.setTextColor(0xff1192cb);
			selectexpert_text.setTextColor(0xff797979);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// For an unrecognised id, view stays null, so the check at the end skips the callback.
		View view=null;
		int position=0;
		switch (v.getId()) {
		case R.id.selectproject:
			imageone.setBackgroundResource(R.drawable.a02);
			imagetwo.setBackgroundResource(R.drawable.a04);
			imagethird.setBackgroundResource(R.drawable.a07);
			selectexpert_image.setBackgroundResource(R.drawable.expert01);
			textViewone.setTextColor(0xff1192cb);
			textViewtwo.setTextColor(0xff797979);
			textViewthird.setTextColor(0xff797979);
			selectexpert_text.setTextColor(0xff797979);
			view=FirstPage;
			position=PROJECT_POSITION;
			// Utils.checknumber is static state outside this fragment. Only taps update it;
			// setSelected does not.
			Utils.checknumber = PROJECT_POSITION;
			break;
		case R.id.selecttechnician:
			imageone.setBackgroundResource(R.drawable.a03);
			imagetwo.setBackgroundResource(R.drawable.a05);
			imagethird.setBackgroundResource(R.drawable.a07);
			selectexpert_image.setBackgroundResource(R.drawable.expert01);
			textViewone.setTextColor(0xff797979);
			textViewtwo.setTextColor(0xff1192cb);
			textViewthird.setTextColor(0xff797979);
			selectexpert_text.setTextColor(0xff797979);
			view=SecondPage;
			position=TECHNICIAN_POSITION;
			Utils.checknumber = TECHNICIAN_POSITION;
			break;
		case R.id.selectexpert:
			imageone.setBackgroundResource(R.drawable.a03);
			imagetwo.setBackgroundResource(R.drawable.a04);
			imagethird.setBackgroundResource(R.drawable.a07);
			selectexpert_image.setBackgroundResource(R.drawable.expert02);
			textViewone.setTextColor(0xff797979);
			textViewtwo.setTextColor(0xff797979);
			textViewthird.setTextColor(0xff797979);
			selectexpert_text.setTextColor(0xff1192cb);
			view=selectexpert;
			position=EXPERT_POSITION;
			Utils.checknumber = EXPERT_POSITION;
			break;

		case R.id.personage:
			imageone.setBackgroundResource(R.drawable.a03);
			imagetwo.setBackgroundResource(R.drawable.a04);
			imagethird.setBackgroundResource(R.drawable.a06);
			selectexpert_image.setBackgroundResource(R.drawable.expert01);
			textViewone.setTextColor(0xff797979);
			textViewtwo.setTextColor(0xff797979);
			textViewthird.setTextColor(0xff1192cb);
			selectexpert_text.setTextColor(0xff797979);
			view=ThirdPage;
			position=PERSONAGE_POSITION;
			Utils.checknumber = PERSONAGE_POSITION;
			break;

		default:
			break;
		}

		// For example, tapping selectexpert calls onBottomItemClick(selectexpert, 2).
		if(view!=null&&buttomOnClick!=null){
			buttomOnClick.onBottomItemClick(view, position);
		}
	}
}
