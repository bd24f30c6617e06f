/*
 * Renders a text label into a bitmap and wraps it as an image span that carries an id. The label
 * text travels from the drawing method to the constructor through the static pendingText.
 * drawTextBitmap sets it, and the next constructor takes it and clears it. So a span gets the
 * right text only if it is built right after its bitmap is drawn; otherwise its text is "".
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ImageSpan;

import com.calnonia.util.DensityUtil;

public class TextImageSpan extends ImageSpan {
    private long id;
    private String text;
    private Context context;
    private static String pendingText = "";

    public TextImageSpan(final Context context, Bitmap b, long id) {
        super(context, b);
        this.id = id;
        this.context = context;
        text = pendingText;
        pendingText = "";
    }

    public long getId() {
        return id;
    }

    public static Bitmap createTextBitmap(Context context, String text, int textColorResId) {
        return drawTextBitmap(context, text, textColorResId, 0xFFBDE8FC);
    }
    
    // 画图
    public static Bitmap drawTextBitmap(Context context, String text, int textColorResId, int bgColor) {
        Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER); // 设置对齐方式
        textPaint.setAntiAlias(true); // 抗锯齿
        textPaint.setTextSize(DensityUtil.spToPx(context, 16.0F)); // 设置字号
        // Text width plus 10 sp of padding. For example, if the text measures 64 px and 10 sp
        // converts to 30 px, the bitmap is 94 px wide and the centred text is drawn at x = 47.
        float width = textPaint.measureText(text) + DensityUtil.spToPx(context, 10.0F);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The height covers ascent to descent, rounded up. Drawing the baseline at height -
        // fm.bottom keeps descenders inside the bitmap.
        float height = (float) Math.ceil(fm.descent - fm.ascent);
        // 生成图片
        Bitmap icon = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        
        // 背景颜色
        canvas.drawColor(bgColor);
        textPaint.setColor(context.getResources().getColor(textColorResId)); // 设置颜色
        canvas.drawText(text, width / 2, height - fm.bottom, textPaint);
        pendingText = text;
        return icon;
    }

}
