/*
 * Stops this layout manager from scrolling to bring a child's rectangle on screen: both
 * requestChildRectangleOnScreen overloads return false, so a child that gains focus or asks for a
 * rectangle leaves the list position unchanged.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FocusLinearLayoutManager extends LinearLayoutManager {
	/**
	 * Only the four-argument constructor exists, the form a RecyclerView uses when it builds its
	 * layout manager from XML attributes.
	 */
	public FocusLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}


	@Override
	public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
		return false;
	}

	@Override
	public boolean requestChildRectangleOnScreen(RecyclerView parent,
	                                             View child,
	                                             Rect rect,
	                                             boolean immediate,
	                                             boolean focusedChildVisible) {
		return false;
	}

}
