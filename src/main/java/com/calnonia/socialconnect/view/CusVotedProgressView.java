/*
 * Draws a progress bar with two text labels on top: leftText in white near the left edge, and
 * rightText in black near the right edge. Both labels are vertically centred. The Paint is created
 * only in onFinishInflate, so an instance built in code without inflation draws the bar alone,
 * because onDraw stops when paint or leftText is null.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import logging.Logger;

public class CusVotedProgressView extends ProgressBar {
    private android.graphics.Paint paint;
    private String rightText;
    private String leftText;
    private static final String TAG = "CusVotedProgressView";

    public CusVotedProgressView(Context context) {
        super(context);
    }
    private void initPaint() {
        paint = new Paint();
        // Text size is 40 in pixels, not scaled for screen density.
        paint.setTextSize(40);


    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        if(null==paint || null==leftText){
            Logger.e(TAG,"mPaint or text is null");
            return;
        }



        // Both measurements write into the same rect, so the centring below uses the bounds of
        // rightText.
        paint.getTextBounds(leftText,0,leftText.length(), rect);

        paint.getTextBounds(rightText,0,rightText.length(), rect);


        // Bounds are measured relative to the baseline, with top negative. Subtracting centerY
        // from half the height puts the text's middle at the view's middle. Example: height 60
        // with bounds -30 to 8 gives centerY -11, so the baseline is 41.
        int y = (getHeight() / 2) - rect.centerY();
        Logger.e(TAG,"y:"+y+";getHeight:"+getHeight()+";rect.centerY():"+rect.centerY());
        paint.setColor(Color.WHITE);
        canvas.drawText(leftText,10, y, paint);
        paint.setColor(Color.BLACK);
        // Right text longer than 2 characters is moved left by 15px per character. Example: at
        // width 300, "123" starts at 195, while "12" starts at 240.
        if(rightText.length()>2){
            canvas.drawText(rightText,getWidth()-60-rightText.length()*15, y, paint);
        }else{
            canvas.drawText(rightText,getWidth()-60,y,paint);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initPaint();
    }

    public CusVotedProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CusVotedProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
