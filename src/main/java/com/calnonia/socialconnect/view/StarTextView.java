/*
 * Draws a centered tip string over the normal TextView content, filled with a horizontal two-color
 * gradient spanning the view's measured width. setTipText stores the string and invalidates, and
 * onDraw measures and draws it again on every pass.
 */
package com.calnonia.socialconnect.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class StarTextView extends TextView {
    private Paint paint;
    private LinearGradient gradient;
    private int viewWidth=0;
    private Rect textBounds=new Rect();
    private String tipText;

    public StarTextView(Context context) {
        super(context);
    }

    public StarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi") public StarTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth=getMeasuredWidth();
        // getPaint returns the TextView's own paint, so the gradient shader stays set on it and
        // also applies to later super.onDraw text.
        paint=getPaint();
        // Needs tipText to have been set through setTipText before the view first draws.
        paint.getTextBounds(tipText,0,tipText.length(),textBounds);
        gradient = new LinearGradient(0, 0, viewWidth,0 , new int[] {0xFFE7394E,0xFF24C8CF}, null, Shader.TileMode.REPEAT);
        paint.setShader(gradient);
        // Integer math centers the text bounds: width 200 and text width 80 give x = 60, and the
        // baseline is pushed down by half the text height.
        canvas.drawText(tipText,getMeasuredWidth()/2-textBounds.width()/2,getMeasuredHeight()/2+textBounds.height()/2,paint);
    }
    public void setTipText(String tipText){
        this.tipText=tipText;
        invalidate();
    }
}
