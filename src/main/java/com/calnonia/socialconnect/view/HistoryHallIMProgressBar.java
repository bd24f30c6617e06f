/*
 * A full-width bar 5 dp tall that fills the left part of its width with the blue1 color, in
 * proportion to the fraction given to setCurPercent.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

public class HistoryHallIMProgressBar extends View {

    private  Context context;
    /**
     * Fraction of the width to fill, for example 0.5 for the left half; values are not clamped.
     */
    private float curPercent = 0;
    public HistoryHallIMProgressBar(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context ;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context,5f)));
    }

    public float getCurPercent() {
        return curPercent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Clipping before drawColor confines the fill to the left part; with width 400 and 0.25 it
        // spans 0 to 100 px.
        canvas.clipRect(0,0,getWidth()*curPercent,getHeight());

        canvas.drawColor(context.getResources().getColor(R.color.blue1));
        canvas.restore();
    }

    public void setCurPercent(float curPercent) {
        this.curPercent = curPercent;
        // Triggers a redraw so onDraw picks up the new fraction.
        invalidate();
    }
}
