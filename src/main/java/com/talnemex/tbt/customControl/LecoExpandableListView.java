/*
 * ExpandableListView that measures to the height of all rows it currently shows, so an enclosing
 * ScrollView scrolls the whole list.
 */
package com.talnemex.tbt.customControl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可以放在ScrollView里的ExpandableListView：测量时给出几乎无限的高度，所有行一次全部显示，由外层滚动。
 */
public class LecoExpandableListView extends ExpandableListView {

	public LecoExpandableListView(Context context) {
		super(context);
	}

	public LecoExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LecoExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only visible rows are measured: an expanded group's children add height, a collapsed
		// group's children do not. MAX_VALUE >> 2 keeps the size below MeasureSpec's two mode
		// bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
