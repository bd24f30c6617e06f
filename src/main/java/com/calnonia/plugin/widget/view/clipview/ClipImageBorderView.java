/*
 * Draws the crop overlay: a semi-transparent dark shade over everything outside a centered square,
 * then a white stroked outline around that square. The square's side is the view width minus
 * horizontalPadding on each side, so setHorizontalPadding, in pixels, must come before drawing.
 * The constructors convert the 1 dp stroke width to pixels and create one anti-aliased Paint that
 * onDraw reuses.
 */
package com.calnonia.plugin.widget.view.clipview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipImageBorderView extends View {
	private int horizontalPadding; // 左右内边距
	private int borderColor = Color.parseColor("#FFFFFF");

	private int strokeWidth = 1;
	private Paint paint;

	public ClipImageBorderView(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 计算外层矩形(去除内边距区域)
		int width = this.getWidth() - (horizontalPadding * 2);
		int height = (this.getHeight() - width) / 2;
		// 绘制阴影
		paint.setColor(Color.parseColor("#AA000000"));
		paint.setStyle(Paint.Style.FILL);
		// 左
		canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
		// 右
		canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(), getHeight(), paint);
		// 上
		canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding, height, paint);
		// 下
		canvas.drawRect(horizontalPadding, getHeight() - height, getWidth() - horizontalPadding, getHeight(), paint);
		// 设置画笔
		paint.setColor(borderColor);
		// 设置宽度
		paint.setStrokeWidth(strokeWidth);
		// 设置为空心
		paint.setStyle(Paint.Style.STROKE);
		// 绘制外层矩形(去除内边距区域)
		canvas.drawRect(horizontalPadding, height, getWidth() - horizontalPadding, getHeight() - height, paint);
	}

	public void setHorizontalPadding(int hPadding) {
		horizontalPadding = hPadding;
	}

	public ClipImageBorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				strokeWidth, getResources().getDisplayMetrics());
		paint = new Paint();
		paint.setAntiAlias(true);
	}
}
