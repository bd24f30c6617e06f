/*
 * Draws a circular progress ring with a text label centred in it. Each onDraw recomputes the
 * radius and centre from the current size, then runs drawRing, drawProgress and drawCenterText in
 * that order. The three steps share one Paint and the outerRect and innerRect fields, which
 * drawRing sets. The ring is drawn by filling a full disc and then painting the inner disc white,
 * leaving a band circleWidth wide. Setters store a value and call invalidate to redraw, and
 * onMeasure uses 300 pixels for any side whose mode is AT_MOST.
 */
package com.calnonia.plugin.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.ids.StyleableIds;

public class MemberScaleView extends View
{

	private final String TAG = MemberScaleView.class.getSimpleName();

	/**
	 * Pixel sizes that onMeasure uses for a side measured with AT_MOST (wrap_content).
	 */
	private int defaultWidth = 300;// pix
	private int defaultHeight = 300;// pix
	private int firstColor;// 第一圈的颜色
	private int secondColor;// 第二圈的颜色
	/**
	 * Ring band width in pixels, 20dp by default. drawProgress also uses it as the diameter of the
	 * round cap at the end of the progress.
	 */
	private int circleWidth;// 圆环的宽度

	private int bitmapWidth = 100;// 设置图片的宽度
	private int bitmapHeight = 100;// 设置图片的高度

	/**
	 * Degrees on the Android canvas, where 0 points to 3 o'clock and angles grow clockwise. The
	 * progress sweep starts here.
	 */
	private int startAngle;// 开始绘制的角度
	private int endAngle;// 绘制结束的角度
	private Bitmap bitmap;// 原始logo
	private float centerStrSize = 40;
	private String centerStr = "";// 中间文字
	private int centerStrColor;

	/**
	 * Sweep of the progress arc in degrees measured from startAngle, so 180 covers half the ring.
	 */
	private float curAngle = 0;// 角度

	private Paint paint;
	/**
	 * Recomputed from getWidth and getHeight on every onDraw, so it is only valid during and after
	 * a draw.
	 */
	private int radius;
	/**
	 * Set by drawRing and read by drawProgress, so drawRing must run first in each frame.
	 */
	private RectF outerRect;
	private RectF innerRect;
	private int centerX;
	private int centerY;

	public MemberScaleView(Context context)
	{
		this(context, null);
	}

	public MemberScaleView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MemberScaleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Only attributes present in XML are visited, so the ring width and colors are given their
		// defaults first. Other absent attributes keep the field values, e.g. endAngle 0 and
		// centerStrSize 40.
		firstColor = Color.GRAY;
		secondColor = Color.RED;
		centerStrColor = Color.BLUE;
		circleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		// defStyle is passed as the default style attribute, so theme values can fill attributes
		// missing from the XML.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.MemberScaleView, defStyle, 0);
		int index = a.getIndexCount();
		for (int i = 0; i < index; i++)
		{
			int attr = a.getIndex(i);
			if (attr == StyleableIds.MemberScaleView_firstColor)
			{
				firstColor = a.getColor(attr, Color.GRAY);
			}
			else if (attr == StyleableIds.MemberScaleView_secondColor)
			{
				secondColor = a.getColor(attr, Color.RED);
			}
			else if (attr == StyleableIds.MemberScaleView_circleWidth)
			{
				circleWidth = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
			}
			else if (attr == StyleableIds.MemberScaleView_startAngle)
			{
				startAngle = a.getInteger(attr, 0);
			}
			else if (attr == StyleableIds.MemberScaleView_endAngle)
			{
				endAngle = a.getInteger(attr, 360);
			}
			else if (attr == StyleableIds.MemberScaleView_centerStr)
			{
				centerStr = a.getString(attr);
			}
			else if (attr == StyleableIds.MemberScaleView_centerStrSize)
			{
				// Read as a dimension and rounded to whole pixels, the same unit setTextSize
				// expects.
				centerStrSize = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, getResources().getDisplayMetrics()));
			}
			else if (attr == StyleableIds.MemberScaleView_centerStrColor)
			{
				centerStrColor = a.getColor(attr, Color.BLUE);
			}
			else if (attr == StyleableIds.MemberScaleView_viewBitmap)
			{
				// Null when the drawable is neither a bitmap nor a nine-patch.
				bitmap = toBitmap(a.getDrawable(attr));
			}
			else if (attr == StyleableIds.MemberScaleView_viewBitmapWidht)
			{
				// Read as a plain integer, not a dimension, so no density scaling is applied.
				bitmapWidth = a.getInteger(attr, 100);
			}
			else if (attr == StyleableIds.MemberScaleView_viewBitmapHight)
			{
				bitmapHeight = a.getInteger(attr, 100);
			}
		}
		a.recycle();
		// One Paint shared by every draw step; each step sets the colour and style it needs before
		// drawing.
		paint = new Paint();

	}

	/**
	 * 绘制圆环
	 * 
	 * @param canvas
	 */
	private void drawRing(Canvas canvas)
	{
		setupPaint();
		// The outer square encloses the whole ring, and the inner square is inset by circleWidth
		// on each side. Example: 300x300 view with circleWidth 60 gives radius 150, outer
		// (0,0,300,300) and inner (60,60,240,240).
		outerRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		innerRect = new RectF(centerX - radius + circleWidth, centerY - radius + circleWidth, centerX + radius - circleWidth, centerY + radius - circleWidth);
		// useCenter true with a 360-degree sweep fills the whole disc in firstColor, so startAngle
		// has no visible effect here.
		canvas.drawArc(outerRect, startAngle, 360, true, paint);
		paint.setColor(Color.WHITE);
		// The white inner disc covers the centre and leaves only the band. The paint stays white
		// until drawProgress sets secondColor.
		canvas.drawArc(innerRect, startAngle, 360, false, paint);
	}

	/**
	 * 绘制进度
	 * 
	 * @param canvas
	 * @param angle
	 *            进度的角度
	 */
	private void drawProgress(Canvas canvas, float angle)
	{
		// 画进度
		paint.setColor(secondColor);
		// Fills a wedge from the centre in secondColor; only the part inside the band stays
		// visible after the white disc is redrawn.
		canvas.drawArc(outerRect, startAngle, angle, true, paint);
		// ap is the leading edge of the progress. The cap circle is centred halfway across the
		// band, at radius - circleWidth/2 using integer division. Example: radius 150, width 60
		// and ap 90 put it at (centerX, centerY+120), straight below the centre because y grows
		// downward.
		float ap = (startAngle + angle);
		canvas.drawCircle(
				(float) (centerX + (radius - circleWidth / 2) * Math.cos(ap * Math.PI / 180)),
				(float) (centerY + (radius - circleWidth / 2) * Math.sin(ap * Math.PI / 180)),
				(circleWidth / 2),
				paint);
		paint.setColor(Color.WHITE);
		// Repaints the inner disc to hide the wedge interior and the inner half of the cap circle.
		canvas.drawArc(innerRect, startAngle, 360, false, paint);
	}

	/**
	 * 绘制中间文字
	 * 
	 * @param canvas
	 */
	private void drawCenterText(Canvas canvas)
	{
		this.paint.setStrokeWidth(3);
		this.paint.setTextSize(centerStrSize);
		this.paint.setColor(centerStrColor);
		this.paint.setTextAlign(Align.LEFT);
		this.paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		Rect rect = new Rect();
		// The text bounds give its width, used to centre it horizontally while alignment is LEFT.
		this.paint.getTextBounds(centerStr, 0, centerStr.length(), rect);
		FontMetricsInt fm = this.paint.getFontMetricsInt();
		// Ascent is negative, so (descent - ascent) is the text height. Example: ascent -40,
		// descent 10 and height 300 give 150 + 25 - 10 = 165, which centres the text box
		// vertically.
		int baseline = this.getMeasuredHeight() / 2 + (fm.descent - fm.ascent) / 2 - fm.descent;
		canvas.drawText(centerStr, this.getMeasuredWidth() / 2 - rect.width() / 2, baseline, this.paint);
	}

	private Bitmap toBitmap(Drawable drawable)
	{
		if (drawable instanceof BitmapDrawable)
		{
			// Returns the drawable's own bitmap without drawing it again.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		else if (drawable instanceof NinePatchDrawable)
		{
			// 取 drawable 的长宽
			Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			// Renders the nine-patch at its intrinsic size into the new bitmap. ARGB_8888 keeps
			// transparency, and RGB_565 is used only for opaque drawables.
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			return bitmap;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Called at the start of each frame to restore the firstColor fill, since the previous frame
	 * left the shared paint set up for text.
	 */
	private void setupPaint()
	{
		paint.setAntiAlias(true);
		paint.setStrokeWidth(circleWidth); // 设置圆环的宽度
		paint.setStrokeCap(Cap.ROUND); // 定义线段断点形状为圆头
		paint.setStyle(Style.FILL); // 设置填充
		paint.setColor(firstColor);
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public String getCenterStr()
	{
		return centerStr;
	}

	public float getCurAngle()
	{
		return curAngle;
	}

	public int getSecondColor()
	{
		return secondColor;
	}

	public float getTextSize()
	{
		return centerStrSize;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Radius is half the smaller side, so the ring fits in both directions.
		radius = (int) (Math.min(getWidth(), getHeight()) * 0.5);
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		// Order matters: the ring sets the rects and paint state the progress relies on, and the
		// text goes last so it draws on top.
		drawRing(canvas); // 绘制圆环
		drawProgress(canvas, this.curAngle); // 绘制进度
		drawCenterText(canvas); // 绘制中间文字
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		// Sets the default measurement, which stands when neither side is AT_MOST, for example
		// when both are EXACTLY.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// wrap_content设置为300
		if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST)
		{
			setMeasuredDimension(defaultWidth, defaultHeight);
		}
		else if (widthMode == MeasureSpec.AT_MOST)
		{
			// Only the width falls back to 300, and the height keeps the size from its spec.
			setMeasuredDimension(defaultWidth, heightSize);
		}
		else if (heightMode == MeasureSpec.AT_MOST)
		{
			setMeasuredDimension(widthSize, defaultHeight);
		}
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		invalidate();// 刷新
	}

	public void setCenterStr(String str)
	{
		centerStr = str;
		invalidate();// 刷新
	}

	public void setCurAngle(float curAngle)
	{
		this.curAngle = curAngle;
		invalidate();// 刷新
	}

	public void setSecondColor(int color)
	{
		secondColor = color;
		invalidate();// 刷新
	}

	public void setTextSize(float size)
	{
		centerStrSize = size;
		invalidate();// 刷新
	}
}
