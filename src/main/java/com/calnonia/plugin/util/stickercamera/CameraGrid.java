/*
 * Draws a rule-of-thirds overlay: two vertical and two horizontal semi-transparent white lines
 * that split the view into nine cells, and setShowGrid can turn them off. Each draw also records
 * how much taller than wide the view is, which getTopWidth returns.
 */
package com.calnonia.plugin.util.stickercamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 相机网格栅格
 */
public class CameraGrid extends View {

	private Paint paint;
	/**
	 * Set only in onDraw, so it reads 0 until the first draw. When the view is not taller than
	 * wide, it keeps its previous value.
	 */
	private int topWidth = 0;
	private boolean showGrid = true;

	public CameraGrid(Context context) {
		this(context, null);
	}

	/**
	 * 初始化线的颜色、透明度和宽度
	 */
	private void initPaint() {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAlpha(120);
		paint.setStrokeWidth(1);
	}

	/**
	 * 获取间距
	 * @return 高度超出宽度的部分
     */
	public int getTopWidth() {
		return topWidth;
	}

	public CameraGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int pw = getWidth();
		int ph = getHeight();
		if(pw < ph){
			topWidth = ph - pw;
		}
		if(showGrid){
			canvas.drawLine(pw / 3, 0, pw / 3, ph, paint);
			canvas.drawLine(2 * pw / 3, 0, 2 * pw / 3, ph, paint);
			canvas.drawLine(0, ph / 3, pw, ph / 3, paint);
			canvas.drawLine(0, 2 * ph / 3, pw, 2 * ph / 3, paint);
		}
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}
}
