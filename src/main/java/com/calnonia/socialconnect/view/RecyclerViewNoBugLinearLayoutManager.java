/*
 * Wraps LinearLayoutManager so that an IndexOutOfBoundsException thrown while laying out children
 * is printed instead of propagating, ending that layout pass early rather than crashing the app.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 使用LinearLayoutManager时候可能会抛出 java.lang.IndexOutOfBoundsException: Inconsistency
 * detected. Invalid item position
 * 自定义LinearLayoutManager对代码修复
 */

public class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {

	/**
	 * This is the XML-attribute constructor signature, and it is the only constructor declared
	 * here.
	 */
	public RecyclerViewNoBugLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
}
