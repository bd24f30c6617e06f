/*
 * Reuses the voice seek bar with another inflated layout and leaves its background untouched, so
 * the type passed to setupPlayer has no visual effect here.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import app.resources.LayoutIds;

public class CusVoiceSeekBarViewForActiveList extends CusVoiceSeekBarView {

    public CusVoiceSeekBarViewForActiveList(Context context) {
        super(context);
    }

    public CusVoiceSeekBarViewForActiveList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.cus_voice_seekbar_view_for_active;
    }

    @Override
    protected void setupSeekBarBg(int type) {
        // 不设置背景
    }
}
