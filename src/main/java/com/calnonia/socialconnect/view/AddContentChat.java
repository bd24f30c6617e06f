/*
 * Draws a line chart of StatisticData values on a custom View and shows a value bubble for the
 * point the user taps. The caller hands the list in through setList. Each onDraw then draws two
 * horizontal guide lines, the connecting segments and the points. While drawing the points it
 * writes each item's screen centre (j, k) and a tap rectangle (m) back onto the item. onTouchEvent
 * reads those rectangles to pick the selected item, and the next draw uses that item's stored
 * centre for the halo and bubble.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calnonia.socialconnect.model.StatisticData;

import java.util.ArrayList;
import java.util.Iterator;

public class AddContentChat extends View {
	/**
	 * Holds StatisticData objects; initPaints starts it as an empty list so drawing and touch
	 * handling work before setList is called, and setList replaces it by reference.
	 */
	private ArrayList items;
	/**
	 * Item chosen by the last tap; it is only read while showDetail is true, and both are set in
	 * the same step of onTouchEvent.
	 */
	private StatisticData selected;
	private Paint textPaint;
	private Paint linePaint;
	private Paint labelPaint;
	private boolean showDetail = false;
	private int screenWidth = 0;

	public AddContentChat(Context context) {
		super(context);
		initPaints();
	}
	
	public AddContentChat(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	
	// 绘制统计折线图
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Pass 0 draws the top line labelled with the scale maximum, pass 1 the bottom line
		// labelled 0.
		for (int i = 0; i < 2; i++) {
			drawAxis(canvas, i);
		}
		// Order matters: drawPoints refreshes each item's j, k and m, which drawSelected and
		// drawDetail then read for the selected item.
		drawLines(canvas);
		drawPoints(canvas);
		if (showDetail) {
			drawSelected(canvas);
			drawDetail(canvas);
		}
	}

	// 触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a finger lift selects: the first item whose 40 px square from the last drawPoints
		// contains the point wins, and a lift outside every square leaves the current selection
		// unchanged.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = 0; i < items.size(); i++) {
				StatisticData item = (StatisticData) items.get(i);
				if (item.m.contains(event.getX(), event.getY())) {
					showDetail = true;
					selected = (StatisticData) items.get(i);
					invalidate();
					break;
				}
			}
		}
		// Returning true for every action, ACTION_DOWN included, keeps the later ACTION_UP coming
		// to this view.
		return true;
	}

	/**
	 * Does not redraw by itself; the caller has to invalidate for the new data to appear.
	 */
	public void setList(ArrayList<StatisticData> list) {
		items = list;
	}

	private void initPaints() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();

		items = new ArrayList();

		// 实例化画笔并设置画笔属性
		linePaint = new Paint();
		linePaint.setStrokeWidth(2f); // 设置线宽
		// Each draw method sets linePaint's colour again before using it, so this initial colour
		// is overwritten on every draw.
		linePaint.setColor(0x5F666666);
		linePaint.setAntiAlias(true);
		linePaint.setTextAlign(Paint.Align.CENTER);

		// 实例化画笔并设置画笔属性
		textPaint = new Paint();
		textPaint.setStrokeWidth(5f); // 设置线宽
		textPaint.setTextSize(30);
		textPaint.setColor(0xFF666666);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

		// 实例化画笔并设置画笔属性
		labelPaint = new Paint();
		labelPaint.setStrokeWidth(5f); // 设置线宽
		labelPaint.setTextSize(20f);
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(0xFF0099FF);
		labelPaint.setTextAlign(Paint.Align.CENTER);

		invalidate();
	}

	private void drawSelected(Canvas canvas) {
		// 画圆点
		linePaint.setColor(0x8FBBBBBB);
		canvas.drawCircle(selected.j, selected.k, 30, linePaint);
	}

	private void drawDetail(Canvas canvas) {
		// 画详细文本
		textPaint.setColor(0xFF666666);
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		// Baseline that vertically centres the text in a 60 px box whose top is at offset 0; for
		// example, with top = -28 and bottom = 8 it gives (60 - 8 - 28) / 2 + 28 = 40.
		int baseline = (30 * 2 - fm.bottom + fm.top) / 2 - fm.top;
		textPaint.setTextAlign(Paint.Align.CENTER);
		Path path = new Path();
		// Points with x below 120 get the bubble on their right: a box from x+50 to x+130 with its
		// arrow tip at x+30. Otherwise the mirrored box spans x-130 to x-50 with the tip at x-30.
		// In both cases the box spans y-30 to y+30 and the value text is centred at x±90.
		if (selected.j < 120) {
			path.moveTo(selected.j + 50, selected.k - 30);
			path.lineTo(selected.j + 50 + 50 + 30, selected.k - 30);
			path.lineTo(selected.j + 50 + 50 + 30, selected.k + 30);
			path.lineTo(selected.j + 50, selected.k + 30);
			path.lineTo(selected.j + 50 - 20, selected.k);
			path.close();
			linePaint.setColor(0xAFCCCCCC);
			canvas.drawPath(path, linePaint);
			canvas.drawText("" + selected.b, selected.j + 90, selected.k
					- 30 + baseline, textPaint);
		} else {
			path.moveTo(selected.j - 130, selected.k - 30);
			path.lineTo(selected.j - 50, selected.k - 30);
			path.lineTo(selected.j - 30, selected.k);
			path.lineTo(selected.j - 50, selected.k + 30);
			path.lineTo(selected.j - 130, selected.k + 30);
			path.close();
			linePaint.setColor(0xAFCCCCCC);
			canvas.drawPath(path, linePaint);
			canvas.drawText("" + selected.b, selected.j - 90,
					selected.k - 30 + baseline, textPaint);
		}
	}

	// 画拐点
	private void drawPoints(Canvas canvas) {
		int size = items.size();
		for (int i = 0; i < items.size(); i++) {
			// Centre of slot i when the chart width (view width minus the 80 px label margin) is
			// split into size equal slots; for example, width 880 with 4 items gives 100, 300, 500
			// and 700.
			int x = (getWidth() - 80) * (i * 2 + 1) / (size * 2);
			textPaint.setColor(0xFF666666);
			// Field a is split on '-': three parts print as "part1.part2", two parts as part1
			// followed by 月, and any other shape gets no label.
			String[] xStrArr = ((StatisticData) items.get(i)).a.split("-");
			if (xStrArr.length == 3) {
				canvas.drawText("" + xStrArr[1] + "." + xStrArr[2], x,
						getHeight() - 5, textPaint);
			} else if (xStrArr.length == 2) {
				canvas.drawText("" + xStrArr[1] + "月", x, getHeight() - 5,
						textPaint);
			}
			textPaint.setColor(0xFF666666);
			// 拐点坐标
			int y = getHeight() - 40 - (((StatisticData) items.get(i)).b)
					* (getHeight() - 80) / getMAX();
			// y above maps 0 to height-40 and the scale maximum to 40; with height 480, maximum 40
			// and b = 20 it is 440 - 20*400/40 = 240.
			canvas.drawCircle(x, y, 10, textPaint);
			// 拐点数据赋值
			StatisticData data = (StatisticData) items.get(i);
			// A 40 px square around the point becomes the tap target that onTouchEvent checks; j
			// and k keep the centre for the selection halo and bubble.
			data.m = new RectF(x - 20, y - 20, x + 20, y + 20);
			data.j = x;
			data.k = y;
		}

	}

	// 画横纵坐标值数据
	private void drawAxis(Canvas canvas, int num) {
		linePaint.setColor(0xFF666666);
		textPaint.setColor(0xFF666666);

		String label = "0";
		int y = getHeight() - 40; // 0值y坐标
		if (num == 0) {
			y = 40; // 最大值y坐标
			label = "" + getMAX();
		}
		// 画横坐标
		canvas.drawLine(10, y, getWidth() - 80, y, linePaint);
		// 画纵坐标
		canvas.drawText(label, getWidth() - 50, y + 7, textPaint);
	}

	// 画折线
	private void drawLines(Canvas canvas) {
		int size = items.size();
		linePaint.setColor(0x8F666666);
		// Segment i joins point i-1 to point i using the same x and y formulas as drawPoints,
		// recomputed here, so the two must change together; fewer than two items draw no segment.
		for (int i = 1; i < items.size(); i++) {
			// 拐点y坐标
			int y1 = getHeight() - 40 - (((StatisticData) items.get(i - 1)).b)
					* (getHeight() - 80) / getMAX();
			// 拐点y坐标
			int y2 = getHeight() - 40 - (((StatisticData) items.get(i)).b)
					* (getHeight() - 80) / getMAX();
			// 画折线段
			canvas.drawLine((getWidth() - 80) * (2 * (i - 1) + 1) / (2 * size),
					y1, (getWidth() - 80) * (2 * i + 1) / (2 * size), y2,
					linePaint);
		}

	}

	// 最大值
	private int getMAX() {
		// Scale maximum is the largest b raised to the next multiple of 10 strictly above it, with
		// 10 as the floor: 37 gives 40, 40 gives 50, and an empty list or values under 10 give 10.
		// Never being below 10 keeps the y formulas from dividing by zero.
		int max = 0;
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			StatisticData item = (StatisticData) iter.next();
			if (item.b >= max) {
				max = (item.b);
			}
		}
		return max >= 10 ? (10 * ((max / 10) + 1)) : 10;
	}

}
