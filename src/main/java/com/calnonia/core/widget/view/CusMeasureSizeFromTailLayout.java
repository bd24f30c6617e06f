/*
 * Lays children out in a single row, left to right, but measures them from the last child
 * backwards, so trailing children keep their natural width and the leading ones get only what
 * remains. Each child is measured with the remaining width as an AT_MOST limit. onLayout then
 * places the visible children in order with their horizontal margins and a vertical offset chosen
 * by gravityRule, and moves linkMoveView to the row's right end. The layout's own width is the
 * used width, capped by or raised to the offered width depending on wrapContentRule.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.AppStyleable;

/**
 * 如果子View中有TextView，那么TextView必须要在顶部
 */
public class CusMeasureSizeFromTailLayout extends RelativeLayout {
    /**
     * onLayout compares this as a raw int, so any value other than 15 or 16 leaves children at the
     * top.
     */
    private int gravityRule = Gravity.NO_GRAVITY; //0为顶部对齐, 15为垂直居中, 16为底部对齐
    private boolean wrapContentRule = false;//是否需要当子View不足以填满CusMeasureSizeFromTailLayout时的行为，默认是fill_parent，true则为wrap_content
    /**
     * Optional view whose X translation follows the right end of the laid-out row after every
     * layout pass.
     */
    private View linkMoveView;

    public CusMeasureSizeFromTailLayout(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    /**
     * Without an attribute set, as from the code-only constructor, the defaults stay: top
     * alignment and a width that fills the offered space.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (isInEditMode()) {
            return;
        }
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, AppStyleable.CusMeasureSizeFromTailLayout);
            gravityRule = arr.getInt(AppStyleable.CusMeasureSizeFromTailLayout_gravity_rule, Gravity.NO_GRAVITY);
            wrapContentRule = arr.getBoolean(AppStyleable.CusMeasureSizeFromTailLayout_wrapContent_rule, false);
            arr.recycle();
        }
    }

    /**
     * 遍历重新计算位置,不会清空
     */
    public void relayout() {
        this.clearAndRelayout(false);
    }

    /**
     * 遍历重新计算位置,clear为true时清空第一个TextView
     */
    public void clearAndRelayout(boolean clear) {
        // Only the first TextView in child order is emptied, reset to wrap_content and made
        // visible; the break stops there.
        if (clear) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof TextView) {
                    ((TextView) getChildAt(i)).setText("");
                    getChildAt(i).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    getChildAt(i).setVisibility(VISIBLE);
                    break;
                }
            }
        }
        this.setVisibility(View.VISIBLE);
        // Needs layout params already set by the parent; widening to MATCH_PARENT lets the next
        // measure offer the full width again before the children are re-fitted from the tail.
        this.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.requestLayout();
    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childBottom = b - t;
        int childCount = getChildCount();
        int currentTagRight = 0;
        int currentChildHeightCenter;
        int lastRightMargin = 0;//上一个子View的rightMargin
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            currentChildHeightCenter = 0;
            // Example with a 100 px tall layout and a 40 px child: centring gives top 30 and
            // bottom alignment gives 60; a child taller than the layout is clamped to 0.
            if (gravityRule == 15 && !isInEditMode()) {
                currentChildHeightCenter = (childBottom - childAt.getMeasuredHeight()) / 2;
                currentChildHeightCenter = currentChildHeightCenter >= 0 ? currentChildHeightCenter : 0;
            }
            if (gravityRule == 16 && !isInEditMode()) {
                currentChildHeightCenter = (childBottom - childAt.getMeasuredHeight());
                currentChildHeightCenter = currentChildHeightCenter >= 0 ? currentChildHeightCenter : 0;
            }

            if (childAt.getVisibility() == GONE) {
                continue;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childAt.getLayoutParams();
            // Children are placed left to right, each after the previous child's right margin plus
            // its own left margin. GONE children are skipped and take no space.
            currentTagRight += lastRightMargin + layoutParams.leftMargin;
            childAt.layout(currentTagRight, currentChildHeightCenter,
                    currentTagRight + childAt.getMeasuredWidth(),
                    currentChildHeightCenter + childAt.getMeasuredHeight());
            currentTagRight += childAt.getMeasuredWidth();


            lastRightMargin = layoutParams.rightMargin;
        }
        if (linkMoveView != null) {
            // currentTagRight now holds the right edge of the last visible child, without its
            // right margin.
            linkMoveView.setTranslationX(currentTagRight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int totalHeight = MeasureSpec.getSize(heightMeasureSpec);
        int usedWidth = 0;
        int usedHeight = 0;
        int lastLeftMargin = 0, lastRightMargin = 0;
        int childCount = getChildCount();

        // Walking from the last child means earlier children see a shrinking budget; GONE children
        // neither take width nor count toward height.
        for (int i = childCount - 1; i >= 0; i--) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() == GONE) {
                continue;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childAt.getLayoutParams();
            lastLeftMargin = layoutParams.leftMargin;
            lastRightMargin = layoutParams.rightMargin;
            //用AT_MOST测量，使子View按wrap_content取宽
            //逆序开始顶宽
            childAt.measure(MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.AT_MOST), heightMeasureSpec);

            // Example: offered 300, a last child 80 wide with 10 px margins on each side leaves
            // 200 as the AT_MOST limit for the child before it.
            totalWidth -= (childAt.getMeasuredWidth() + lastLeftMargin + lastRightMargin);
            usedWidth += (childAt.getMeasuredWidth() + lastLeftMargin + lastRightMargin);
            usedHeight = Math.max(usedHeight, childAt.getMeasuredHeight());
        }
        // Example with 300 offered and 250 used: wrap_content gives 250, otherwise 300; if the
        // children need 320, wrap_content gives 300 and otherwise 320.
        usedWidth = wrapContentRule ? Math.min(MeasureSpec.getSize(widthMeasureSpec), usedWidth) : Math.max(MeasureSpec.getSize(widthMeasureSpec), usedWidth);
        this.setMeasuredDimension(usedWidth, usedHeight);
    }

    public void setLinkMoveView(View linkMoveView) {
        this.linkMoveView = linkMoveView;
    }

    public CusMeasureSizeFromTailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public CusMeasureSizeFromTailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }
}
