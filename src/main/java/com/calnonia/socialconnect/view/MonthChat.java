/*
 * Draws a single-series bar chart above a zero baseline placed 40 px from the bottom. chartType
 * picks which field each item's bar shows. Each bar gets its value above it and a label from the
 * item's string below it. Bar heights are scaled against getMAX.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calnonia.socialconnect.model.StatisticData;

import java.util.ArrayList;
import java.util.List;

public class MonthChat extends View {
	private Paint textPaint;// 字体画笔
	private Paint barPaint;// 柱状画笔
	private List dataList;// 数据
	/**
	 * Selects the field: 0 uses c, 1 uses g, 2 uses h. Any other value plots 0 for every item.
	 */
	private int chartType = 0;// 图表数值类型

	public MonthChat(Context context) {
		super(context);
		initPaints();
	}

	public MonthChat(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void drawBars(Canvas canvas) {
		int barCount = dataList.size();
		for (int i = 0; i < dataList.size(); i++) {
			// Each bar is centred in an equal slot across width-80, at (width-80)*(2i+1)/(2n).
			int x = (getWidth() - 80) * (i * 2 + 1) / (barCount * 2);// 80是左右两边的空。

			StatisticData thisData = (StatisticData) dataList.get(i);
			String[] temp = ((StatisticData) dataList.get(i)).a.split("-");
			if (temp.length == 3) {
				canvas.drawText(temp[1] + "." + temp[2], x, getHeight() - 5, textPaint);
			} else if (temp.length == 2) {
				canvas.drawText(temp[1] + "月", x, getHeight() - 5, textPaint);
			}

			int thisValues = 0;// 每个点的高的值(Y轴)；
			switch (chartType) {
				case 0:
					thisValues = thisData.c;
					break;
				case 1:
					thisValues = thisData.g;
					break;
				case 2:
					thisValues = thisData.h;
					break;

				default:
					break;
			}
			RectF barRect = new RectF();
			// The bar runs from height-41 up to height-40 minus its share of height-81. With
			// height 300, value 15 and getMAX 20 the top is 260 - 219*15/20 = 96.
			barRect.set(x - 20, getHeight() - 40 - (getHeight() - 81) * thisValues / getMAX(), x + 20, getHeight() - 41);// 40 只是一个距离数(与文字有较好的格式)
			canvas.drawRect(barRect, barPaint);

			// The value text sits 10 px above the bar top, centred on the bar because textPaint is
			// centre-aligned.
			canvas.drawText(thisValues + "", x, getHeight() - 40 - (getHeight() - 81) * thisValues / getMAX() - 10, textPaint);// 字体是左右对称的
		}
	}

	private void drawBaseline(Canvas canvas) {
		// Y  0 线; (值为0)
		canvas.drawLine(10, getHeight() - 40, getWidth() - 80, getHeight() - 40, textPaint);
		canvas.drawText("0", getWidth() - 50, getHeight() - 30, textPaint);// 轴显示的值
	}

	private void initPaints() {
		dataList = new ArrayList();

		textPaint = new Paint();
		textPaint.setStrokeWidth(2f);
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
	}

	private int getMAX() {
		int max = 0;
		for (StatisticData data : (List<StatisticData>) dataList) {
			switch (chartType) {
				case 0:
					max = data.c >= max ? data.c : max;
					break;
				case 1:
					max = data.g >= max ? data.g : max;
					break;
				case 2:
					max = data.h >= max ? data.h : max;
					break;

				default:
					break;
			}
		}
		// Rounds up to the next multiple of 10 above the largest value (23 gives 30, 10 gives 20,
		// anything under 10 gives 10), so it is never zero.
		return max >= 10 ? 10 * (max / 10 + 1) : 10;
	}

	/** 根据内容变化更新view */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBaseline(canvas);
		drawBars(canvas);

	}
}
