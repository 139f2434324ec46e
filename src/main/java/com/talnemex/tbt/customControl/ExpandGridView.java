/*
 * GridView that measures to the full height of all its rows. A surrounding ScrollView then does
 * all the scrolling, and the grid never scrolls itself.
 */
package com.talnemex.tbt.customControl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可以放在ScrollView里的GridView：测量时给出几乎无限的高度，所有行一次全部显示，由外层滚动。
 */
public class ExpandGridView extends GridView {

	public ExpandGridView(Context context) {
		super(context);
	}

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 (536870911)
		// fits below them. With AT_MOST, the grid takes whatever height its rows need, up to that
		// bound.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
