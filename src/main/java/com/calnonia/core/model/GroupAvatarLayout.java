/*
 * Composes a square group avatar on a background of the gap color. Items are placed on a
 * three-column grid, and each is drawn either as a given bitmap at its own size or as a colored
 * tile with centered white text. Null entries leave their cell in the gap color. combineBitmap
 * computes each cell's position and hands text cells to drawCell, which shares the same Paint, so
 * the loop resets the paint's color before each item.
 */
package com.calnonia.core.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import cn.mtjsoft.groupavatarslib.layout.ILayoutManager;

public class GroupAvatarLayout implements ILayoutManager {

    @Override
    public Bitmap combineBitmap(int width, int itemSize, int gap, int gapColor, Object[] datas, int defaultRes, int bgColor, int txtSize) {
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        // A gapColor of 0 falls back to white, and both the background fill and the per-item paint
        // reset use the result.
        if (gapColor == 0) {
            gapColor = Color.WHITE;
        }
        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        canvas.drawColor(gapColor);
        Bitmap itemBitmap = null;
        int left;
        int top=0;
        for (int index = 0; index < datas.length; index++) {
            if(datas[index]==null){
                continue;
            }
            bitmapPaint.setColor(gapColor);
            Object data=datas[index];
            Boolean isBitmap = data instanceof Bitmap;
            if (isBitmap) {
                itemBitmap = (Bitmap) data;
            }
            // The column comes from index % 3. For example, index 4 with itemSize 40 and gap 2
            // gives left = 1*42+2 = 44 and top = 2*2+40 = 44. Every index from 6 on takes the
            // third row.
            left = (index % 3 * (itemSize + gap) + gap );
            if (index < 3) {
                top = gap;
            } else if (index < 6) {
                top = (2 * gap + itemSize);
            } else {
                top = (3 * gap + 2 * itemSize);
            }
            if (isBitmap && itemBitmap != null) {
                canvas.drawBitmap(itemBitmap, left, top, bitmapPaint);
            } else {
                drawCell(canvas,bitmapPaint,itemSize,left,top,defaultRes,(String) data,bgColor,txtSize);
            }
        }
        return bitmap;
    }

    private void drawCell(Canvas canvas,Paint mPaint, int width,float startX,float startY,int defaultRes, String name,int color,int txtSize){
        mPaint.setColor(color==0?Color.GRAY:color);
        if(defaultRes>0){
            canvas.drawRoundRect(startX,startY,startX+width,startY+width,defaultRes,defaultRes,mPaint);
        }else{
            canvas.drawRect(startX,startY,startX+width,startY+width,mPaint);
        }
        mPaint.setColor(Color.WHITE);
         /*绘制文字*/
        mPaint.setTypeface(Typeface.SANS_SERIF);
        mPaint.setTextSize(txtSize);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();/*获取字体度量对象*/
        /*计算文字baseline*/
        float offsetY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        // This centers the text vertically: font top -30 and bottom 8 give offsetY 11, so a
        // 100-pixel tile gets baseline 61.
        float textBaseLine = width / 2.0F + offsetY;
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(name, startX+width/2.0F, startY+textBaseLine, mPaint);

    }

}
