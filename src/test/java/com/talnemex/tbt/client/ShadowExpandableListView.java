/*
 * Robolectric shadow for ExpandableListView. Its performItemClick runs the real click handling
 * first, then cancels any smooth scroll to the group's children that the click may have started or
 * queued.
 */
package com.talnemex.tbt.client;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.widget.ExpandableListView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowListView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A group tapped in an ExpandableListView opens or closes as on a phone, but the smooth scroll to
 * its children that follows is stopped, or dropped where it waits for the next layout. On the host
 * each frame moves the clock on, and a scroll that cannot reach its row posts a frame for ever, so
 * the main looper would never go idle.
 * Registered in robolectric.properties.
 */
@Implements(ExpandableListView.class)
public class ShadowExpandableListView extends ShadowListView {

	/**
	 * The list this shadow belongs to; the real method runs on it, and its private fields are
	 * changed below.
	 */
	@RealObject
	private ExpandableListView list;

	@Implementation
	protected boolean performItemClick(View v, int position, long id) {
		// @Direct calls the real ExpandableListView method rather than this shadow's, which would
		// otherwise call itself.
		boolean handled = reflector(ListReflector.class, list).performItemClick(v, position, id);
		// a list whose data changed starts the scroll only after its next layout
		ReflectionHelpers.setField(list, "mPositionScrollAfterLayout", null);
		Object scroller = ReflectionHelpers.getField(list, "mPositionScroller");
		// Null when no position scroll has been set up, and then there is nothing to stop.
		if (scroller != null) {
			ReflectionHelpers.callInstanceMethod(scroller, "stop");
		}
		return handled;
	}

	@ForType(ExpandableListView.class)
	interface ListReflector {
		@Direct
		boolean performItemClick(View v, int position, long id);
	}
}
