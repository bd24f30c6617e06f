/*
 * Extends ListView with two flags: one can stop it from intercepting touches bound for its rows,
 * and the other can stop it from handling touches itself.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class TouchBlockableListView extends ListView {

	public interface BlockedTouchListener {

	}

	private boolean touchBlocked = false;
	private boolean interceptEnabled = true;

	public TouchBlockableListView(Context context) {
		super(context);
	}

	public TouchBlockableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TouchBlockableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBlockedTouchEventListener(BlockedTouchListener blockedTouchEventListener) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Interception is on by default; when this flag is off, child views get every touch.
		if (!interceptEnabled) {
			return false;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false leaves the event unconsumed, so the list neither scrolls nor selects and
		// the event passes back up to the parent.
		if (touchBlocked)
			return false;
		return super.onTouchEvent(ev);
	}
}
