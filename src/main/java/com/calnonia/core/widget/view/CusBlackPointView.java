/*
 * Gray form of CusRedPointView: it keeps the parent's behaviour and overrides only the hooks that
 * pick the background drawables for each style and the text colour.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import app.resources.ColorRes;
import app.resources.DrawableIds;

public class CusBlackPointView extends CusRedPointView {

    @Override
    protected int getCircleStyleBgRes() {
        return DrawableIds.p_count_gray;
    }

    @Override
    protected int getNoCountStyleBgRes() {
        return app.resources.DrawableIds.p_no_count_gray_stroke_with_offset;
    }


    @Override
    protected int getOvalStyleBgRes() {
        return DrawableIds.p_count_gray;
    }

    @Override
    protected int getTextColorInt() {
        // Reads the colour through the context field inherited from CusRedPointView.
        return context.getResources().getColor(ColorRes.blackzi);
    }

    public CusBlackPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusBlackPointView(Context context) {
        super(context);
    }

    public CusBlackPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
