/*
 * A GridView that, while expanded (the default), measures with an almost unbounded AT_MOST height
 * so it lays out every row at full height, for example inside a scrolling parent. With expanded
 * set to false it measures normally.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

//可扩展的GridView控件
public class CusExpandableGridView extends GridView {
    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    private boolean expanded = true;

    public CusExpandableGridView(Context context) {
        super(context);
    }

    public CusExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //如果是可展开的，就按最大高度计算尺寸，显示全部内容
        if (isExpanded()) {
            // The largest size that fits the 30 size bits of a MeasureSpec, since the top two bits
            // hold the mode.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            //重新设定尺寸
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
