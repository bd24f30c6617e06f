/*
 * Draws its text itself as one line starting at x=0 and vertically centred, without calling
 * TextView's drawing. When the text is wider than the view, the last GRADIENT_SCOPE pixels fade
 * from the text colour to transparent. onSizeChanged, setText and setTextColor rebuild the shader
 * from the measured width, and onDraw puts it on the paint.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 当文字总宽度大于控件本身宽度时，
 * 在尾部设置一段（默认100px）由文字颜色渐变为透明的线性渐变遮罩
 */
public class TextViewGradient extends TextView {
    private Shader gradientShader;
    /**
     * Fade length in pixels, default 100; setGradientScope only affects shaders built after the
     * call.
     */
    private float GRADIENT_SCOPE = 100;

    public TextViewGradient(Context context) {
        this(context, null);
    }

    public TextViewGradient(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // ascent为负，descent为正，据此计算垂直居中的基线

        //绘制
        getPaint().setShader(gradientShader);//设置渐变遮罩
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // Centres the text between ascent and descent. Example: ascent -20 and descent 5 give 7.5,
        // so a 40 px tall view gets baseline 20 + 7.5 = 27.5.
        float top = -(fontMetrics.descent + fontMetrics.ascent) / 2;
        float baseline = getMeasuredHeight() / 2 + top;
        canvas.drawText(getText().toString(), 0, baseline, getPaint());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int textWidth = (int) getPaint().measureText(getText().toString());
        if (textWidth > getMeasuredWidth()) {
            // The gradient runs from width minus scope to width, going from the text colour to
            // fully transparent (color 0); CLAMP keeps the solid text colour to its left.
            gradientShader = new LinearGradient(getMeasuredWidth() - GRADIENT_SCOPE, 0, getMeasuredWidth(), 0,
                    getCurrentTextColor(), 0, Shader.TileMode.CLAMP);
        } else {
            gradientShader = null;
        }
    }

    public void setGradientScope(float value) {
        this.GRADIENT_SCOPE = value;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        int textWidth = (int) getPaint().measureText(getText().toString());

        // Before measurement the width is 0, so no shader is built here; onSizeChanged covers the
        // first layout.
        if (getMeasuredWidth() > 0 && textWidth > getMeasuredWidth()) {
            gradientShader = new LinearGradient(getMeasuredWidth() - GRADIENT_SCOPE, 0, getMeasuredWidth(), 0,
                    getCurrentTextColor(), 0, Shader.TileMode.CLAMP);
        } else {
            gradientShader = null;
        }
    }

    @Override
    public void setTextColor(int color) {
        // Sets the paint colour along with the TextView colour, then rebuilds the shader with the
        // new colour if the text overflows.
        getPaint().setColor(color);
        super.setTextColor(color);
        int textWidth = (int) getPaint().measureText(getText().toString());

        if (getMeasuredWidth() > 0 && textWidth > getMeasuredWidth()) {
            gradientShader = new LinearGradient(getMeasuredWidth() - GRADIENT_SCOPE, 0, getMeasuredWidth(), 0,
                    getCurrentTextColor(), 0, Shader.TileMode.CLAMP);
        }
    }
}
