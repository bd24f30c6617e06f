/*
 * GridView that shows all its rows at full height and ignores move events unless
 * setDispatchActionMove(true) is called.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean dispatchActionMove = false;

	//设置是否分发滚动MOVE事件
	public void setDispatchActionMove(boolean dispatchActionMove){
		this.dispatchActionMove = dispatchActionMove;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true for ACTION_MOVE consumes the move before GridView sees it, so dragging
		// does not scroll, while down and up still pass and taps work.
		if (!dispatchActionMove && ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}else{
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits within the measure spec's size bits; with AT_MOST it lets
		// the grid grow to the height of every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
}
