/*
 * Draws a group-membership chart with three horizontal reference lines. Each item gets a blue bar
 * rising for new members (f) and a red bar falling for leavers (d), and both bars use one shared
 * scale. Each item also gets a dot for the value e, which uses its own scale, and lines join the
 * dots in order. drawBars stores each dot's centre (j, k) and a hit box (l) on the item.
 * onTouchEvent later reads these to pick an item for the detail tooltip, so items can only be
 * tapped after they have been drawn.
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

public class MixtureChat extends View {
	private Paint linePaint;// 划线画笔
	private Paint textPaint;// 字体画笔
	private Paint barPaint;// 柱状画笔
	private int screenWidth = 0;
	/**
	 * A raw list of StatisticData. setList replaces it without invalidating, so the caller must
	 * trigger a redraw.
	 */
	private ArrayList dataList;// 数据
	private boolean showDetail = false;
	private StatisticData selectedData;

	public MixtureChat(Context context) {
		super(context);
		initPaints();
	}

	public MixtureChat(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void drawSelectedPoint(Canvas canvas) {
		linePaint.setColor(0x8FBBBBBB);
		canvas.drawCircle(selectedData.j, selectedData.k, 30f, linePaint);
	}

	private void drawTrendLines(Canvas canvas) {
		int lineCount = dataList.size();
		int minDatai;
		int maxDatai;
		linePaint.setColor(0x8F666666);
		for (int i = 1; i < dataList.size(); i++) {
			// The zero line is at half the height, and the largest e reaches 40 px below the top.
			// For example, with height 400, getPersonMAX 50 and e 25 the result is 200 - 25*160/50
			// = 120, using integer division.
			minDatai = getHeight() / 2 - ((StatisticData) dataList.get(i - 1)).e * (getHeight() / 2 - 40) / getPersonMAX();
			maxDatai = getHeight() / 2 - ((StatisticData) dataList.get(i)).e * (getHeight() / 2 - 40) / getPersonMAX();
			// Each item sits in the centre of an equal slot across width-80. With width 480 and 4
			// items the centres are 50, 150, 250 and 350, and each segment joins centre i-1 to
			// centre i.
			canvas.drawLine((getWidth() - 80) * (i * 2 - 1) / (lineCount * 2), minDatai, (getWidth() - 80) * (i * 2 + 1) / (lineCount * 2), maxDatai, linePaint);
		}
	}

	private void drawAxisLabel(Canvas canvas, int type) {
		linePaint.setColor(0xFF666666);
		// Type 0 is the top line at y 40 labelled +max. Type 1 is the middle line labelled 0. Type
		// 2 is height-40 labelled -max, which matches the ends of the bar scale.
		int yShow = type == 0 ? 40 : (type == 1 ? getHeight() / 2 * type : getHeight() / 2 * type - 40);// 计算高（-1，0，1--对应的高值）
		String t = type == 0 ? getChangePersonMAX() + "" : (type == 1 ? "0" : "-" + getChangePersonMAX());
		canvas.drawLine(10, yShow, getWidth() - 80, yShow, linePaint);
		textPaint.setColor(0xFF666666);
		canvas.drawText(t, getWidth() - 50, yShow + 7f, textPaint);// 轴显示的值
	}

	private void drawTooltip(Canvas canvas) {
		textPaint.setColor(0xFF666666);
		Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
		int baseline = 33 - fontMetrics.bottom;
		// The offset is added to the tooltip's top edge to place the first text line, and each
		// later line is 40 px below it.
		int offset = (baseline + fontMetrics.top) / 2 - fontMetrics.top;// 2为 文本的Y居中
		textPaint.setTextAlign(Paint.Align.LEFT);
		Path tooltipPath = new Path();
		// Dots left of x 310 get the box on their right, with the arrow tip 30 px out and the box
		// spanning 70 to 320 px. Other dots get the mirror image on their left, which keeps the
		// box inside the view near either edge.
		if (selectedData.j < 310) {// 做右边
			tooltipPath.moveTo(selectedData.j + 70, selectedData.k - 60);
			tooltipPath.lineTo(selectedData.j + 320, selectedData.k - 60);
			tooltipPath.lineTo(selectedData.j + 320, selectedData.k + 60);
			tooltipPath.lineTo(selectedData.j + 70, selectedData.k + 60);
			tooltipPath.lineTo(selectedData.j + 30, selectedData.k);
			tooltipPath.close();
			linePaint.setColor(0xAFCCCCCC);
			canvas.drawPath(tooltipPath, linePaint);
			canvas.drawText(selectedData.a, selectedData.j + 80, selectedData.k - 60 + offset, textPaint);//月份
			String textIn = "新增群员数：" + selectedData.f;
			canvas.drawText(textIn, selectedData.j + 80, selectedData.k - 60 + offset + 40, textPaint);
			String textOut = "退出群员数：" + selectedData.d;
			canvas.drawText(textOut, selectedData.j + 80, selectedData.k - 60 + offset + 80, textPaint);
		} else {// 做左边
			tooltipPath.moveTo(selectedData.j - 320, selectedData.k - 60);
			tooltipPath.lineTo(selectedData.j - 70, selectedData.k - 60);
			tooltipPath.lineTo(selectedData.j - 30, selectedData.k);
			tooltipPath.lineTo(selectedData.j - 70, selectedData.k + 60);
			tooltipPath.lineTo(selectedData.j - 320, selectedData.k + 60);
			tooltipPath.close();
			linePaint.setColor(0xAFCCCCCC);
			canvas.drawPath(tooltipPath, linePaint);
			canvas.drawText(selectedData.a, selectedData.j - 310, selectedData.k - 60 + offset, textPaint);
			String textIn = "新增群员数：" + selectedData.f;
			canvas.drawText(textIn, selectedData.j - 310, selectedData.k - 60 + offset + 40, textPaint);
			String textOut = "退出群员数：" + selectedData.d;
			canvas.drawText(textOut, selectedData.j - 310, selectedData.k - 60 + offset + 80, textPaint);
		}
	}

	private void drawBars(Canvas canvas) {
		int barCount = dataList.size();
		for (int i = 0; i < dataList.size(); i++) {
			int x = (getWidth() - 80) * (i * 2 + 1) / (barCount * 2);
			RectF barRectIn = new RectF();
			barPaint.setColor(0xFF0099FF);
			// Both bars use getChangePersonMAX, the same value the axis labels show. With height
			// 400, max 20 and f 12, the top is 200 - 12*160/20 = 104.
			barRectIn.set(x - 20, getHeight() / 2 - ((StatisticData) dataList.get(i)).f * (getHeight() / 2 - 40) / getChangePersonMAX(), x + 20, getHeight() / 2);
			canvas.drawRect(barRectIn, barPaint);

			RectF barRectOut = new RectF();
			barPaint.setColor(0xFFFF3333);
			barRectOut.set(x - 20, getHeight() / 2, x + 20, getHeight() / 2 + ((StatisticData) dataList.get(i)).d * (getHeight() / 2 - 40) / getChangePersonMAX());
			canvas.drawRect(barRectOut, barPaint);

			textPaint.setColor(0xFF666666);
			// A string with three parts shows "second.third" and one with two parts shows
			// "second月"; any other count draws no label.
			String[] temp = ((StatisticData) dataList.get(i)).a.split("-");
			if (temp.length == 3) {
				canvas.drawText(temp[1] + "." + temp[2], x, getHeight() - 5, textPaint);
			} else if (temp.length == 2) {
				canvas.drawText(temp[1] + "月", x, getHeight() - 5, textPaint);
			}

			textPaint.setColor(0xFF666666);
			// The dot uses the e scale from getPersonMAX, not the bar scale, so dots and bars are
			// not on a common axis.
			int drawY = getHeight() / 2 - ((StatisticData) dataList.get(i)).e * (getHeight() / 2 - 40) / getPersonMAX();
			canvas.drawCircle(x, drawY, 10, textPaint);

			StatisticData thisData = (StatisticData) dataList.get(i);
			// Builds a 40×40 px hit box around the dot. Together with the stored centre, this is
			// what the tap handling and the tooltip use.
			thisData.l = new RectF(x - 20, drawY - 20, x + 20, drawY + 20);
			thisData.j = x;
			thisData.k = drawY;
		}
	}

	private void initPaints() {
		screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		dataList = new ArrayList();
		linePaint = new Paint();
		linePaint.setStrokeWidth(2f);
		linePaint.setColor(0x5F666666);
		linePaint.setAntiAlias(true);
		linePaint.setTextAlign(Paint.Align.CENTER);

		textPaint = new Paint();
		textPaint.setStrokeWidth(5f);
		textPaint.setTextSize(30f);
		textPaint.setColor(0xFF666666);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

		barPaint = new Paint();
		barPaint.setStrokeWidth(5f);
		barPaint.setTextSize(20f);
		barPaint.setAntiAlias(true);
		barPaint.setColor(0xFF0099FF);
		barPaint.setTextAlign(Paint.Align.CENTER);

		this.invalidate();
	}

	private int getChangePersonMAX() {
		int exit = 0;
		for (StatisticData data : (ArrayList<StatisticData>) dataList) {
			exit = data.d >= exit ? data.d : exit;
		}
		int enter = 0;
		for (StatisticData data : (ArrayList<StatisticData>) dataList) {
			enter = data.f >= enter ? data.f : enter;
		}

		int max = exit >= enter ? exit : enter;
		// Rounds up to the next multiple of 10 strictly above the maximum: 9 gives 10, 10 gives
		// 20, 23 gives 30. It is never 0, so the bar scaling never divides by zero.
		return max >= 10 ? 10 * (max / 10 + 1) : 10;
	}

	private int getPersonMAX() {
		int max = 0;
		for (StatisticData data : (ArrayList<StatisticData>) dataList) {
			max = data.e >= max ? data.e : max;
		}
		// Adds headroom above the largest e: max/8 when max is 10 or more, otherwise 3. For
		// example, 40 becomes 45 and 0 becomes 3, so the divisor is positive for non-negative
		// data.
		int offsize = max >= 10 ? max / 8 : 3;
		return max + offsize;
	}

	/** 根据内容变化更新view */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		textPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < 3; i++) {// 三条基准线(-1,0,1)
			drawAxisLabel(canvas, i);
		}
		drawBars(canvas);
		drawTrendLines(canvas);
		// Only a tap sets this, and it is never cleared again; later taps just change the selected
		// item.
		if (showDetail) {
			drawSelectedPoint(canvas);
			drawTooltip(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_MOVE:
				break;

			case MotionEvent.ACTION_UP:
				// Items are checked in list order, and the first hit box containing the lift point
				// wins.
				for (int i = 0; i < dataList.size(); i++) {
					// Relies on l being set by drawBars; items not yet drawn have a null l and are
					// skipped.
					if (((StatisticData) dataList.get(i)).l != null && ((StatisticData) dataList.get(i)).l.contains(event.getX(), event.getY())) {
						showDetail = true;
						selectedData = (StatisticData) dataList.get(i);
						invalidate();
						return true;
					}
				}
				break;

			default:
				break;
		}
		// Returning true on every action, ACTION_DOWN included, keeps the gesture coming to this
		// view, which is needed to receive the ACTION_UP.
		return true;
	}

	public void setList(ArrayList<StatisticData> list) {
		this.dataList = list;
	}

}
