/*
 * ListView that ignores move events and measures its height up to a bound: maxHeight when set,
 * otherwise an effectively unlimited one, so every row is measured.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class NoScrollListView extends ListView {
	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean measuring = false;
	private int maxHeight = 0; //测量view的实际显示高度，不设置的话，内部会按照最大高度进行测量

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Move events are swallowed here, so the list never scrolls by drag.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}else{
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		measuring = false;
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuring = true;
		// With maxHeight 0 the bound is Integer.MAX_VALUE >> 2; with maxHeight 600 the list is at
		// most 600 pixels high.
		int expandSpec = MeasureSpec.makeMeasureSpec(maxHeight == 0 ? (Integer.MAX_VALUE >> 2) : maxHeight,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
