/*
 * A RelativeLayout that inflates a layout holding a label container and a "more" icon, and keeps
 * references to both. Child gravity and the visibility for the no-content case are stored in
 * fields through their setters.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * 包含一个更多图标和一个label标签容器的自定义控件
 */

public class CusFameLayout extends RelativeLayout {
    private Context context;

    private CustomLabelLayoutUseCusViewHighPerformance labelContainer;
    private ImageView moreIcon;

    /**
     * Defaults are left gravity and GONE for the no-content case.
     */
    private int childGravity = Gravity.LEFT;
    private int noContentVisibility = View.GONE;

    private ArrayList labels = new ArrayList();

    public CusFameLayout(Context context) {
        super(context);
        initView(context);
    }

    public CusFameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CusFameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating into this view returns this view, so root.findViewById searches its own
        // children. The container id must resolve to a CustomLabelLayoutUseCusViewHighPerformance,
        // or the cast fails.
        View root = LayoutInflater.from(context).inflate(LayoutIds.cus_fame_layout, this);
        labelContainer = (CustomLabelLayoutUseCusViewHighPerformance) root.findViewById(ViewIds.fame_container);
        moreIcon = (ImageView) root.findViewById(ViewIds.iv_more);
    }

    public void setChildGravity(int childGravity) {
        // Setting the same gravity again returns early and changes nothing.
        if (this.childGravity == childGravity) return;
        this.childGravity = childGravity;
    }

    public void setNoContentVisibility(int noContentVisibility) {
        this.noContentVisibility = noContentVisibility;
    }
}
