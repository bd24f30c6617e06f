/*
 * Lays out avatar images in at most two horizontal rows inside a vertical LinearLayout. setData
 * waits until the view has a width, then works out how many 30dp icons plus gaps fit per row. It
 * fills the first row up to topMaxCount, or a full row when that is 0, fills the second row
 * completely, and drops the rest. A "more" button, when needed always or because logos overflow,
 * takes the last visible slot. The setters only store options read by the next setData call,
 * except setAutoCenterChildren, which also updates existing rows.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnonia.util.ImageLoader;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 最多两行的头像列表：第一行最多 topMaxCount 个（0 表示放满一行），其余放第二行，放不下的不显示。
 * 需要时在末尾显示一个"更多"按钮。
 */
public class TwoLinesLogoView extends LinearLayout {

    private boolean allowClick = true;
    private boolean needRightButton = true;
    private boolean rightButtonAlwaysShow;
    private boolean autoCenterChildren;
    private boolean needResetWidth;
    private int horizontalPaddingDp = 4;
    private int topMaxCount;

    public TwoLinesLogoView(Context context) {
        this(context, null);
    }

    public TwoLinesLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAllowClick(boolean allowClick) {
        this.allowClick = allowClick;
    }

    public void setNeedRightButton(boolean needRightButton) {
        this.needRightButton = needRightButton;
    }

    public void setIsRightButtonAlwaysShow(boolean alwaysShow) {
        this.rightButtonAlwaysShow = alwaysShow;
    }

    /**
     * Updates rows already built as well as later ones; every direct child is one of the
     * horizontal rows that setData adds.
     */
    public void setAutoCenterChildren(boolean autoCenter) {
        this.autoCenterChildren = autoCenter;
        for (int i = 0; i < getChildCount(); i++) {
            ((LinearLayout) getChildAt(i)).setGravity(autoCenter ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        }
    }

    /** 内容少时把自己的宽度缩到内容宽度 */
    public void setNeedResetWidth(boolean needResetWidth) {
        this.needResetWidth = needResetWidth;
    }

    public void setHorizontalPaddingDp(int dp) {
        this.horizontalPaddingDp = dp;
    }

    public void setTopMaxCount(int count) {
        this.topMaxCount = count;
    }

    /**
     * @param logos              头像地址
     * @param tags               每个头像绑定的数据（作为 tag），可为 null
     * @param logoClass          头像 View 的类型，需要 (Context) 构造方法
     * @param logoClickListener  点击头像，setAllowClick(false) 时不用
     * @param rightClickListener 点击"更多"按钮
     */
    public void setData(final List<String> logos, final List<?> tags, final Class<? extends ImageView> logoClass,
                        final OnClickListener logoClickListener, final OnClickListener rightClickListener) {
        // Before layout the width is 0 and the per-row count cannot be computed, so the call is
        // retried once from a posted runnable; if the width is still 0 then, nothing happens.
        if (getWidth() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (getWidth() > 0) {
                        setData(logos, tags, logoClass, logoClickListener, rightClickListener);
                    }
                }
            });
            return;
        }
        // Every call rebuilds from scratch, so a null or empty list leaves the view empty.
        removeAllViews();
        if (logos == null || logos.isEmpty()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (30 * density);
        int gap = (int) (horizontalPaddingDp * density);
        // Adding one gap to the available width lets n icons count as n sizes plus n − 1 gaps. For
        // example, 300px wide with size 60 and gap 8 gives (300 + 8) / 68 = 4 per row. The result
        // is at least 1 even if one icon does not fit.
        int perLine = Math.max(1, (getWidth() - getPaddingLeft() - getPaddingRight() + gap) / (size + gap));
        int firstLine = topMaxCount > 0 ? Math.min(topMaxCount, perLine) : perLine;
        // Capacity is the first row plus one full second row; with 4 per row and topMaxCount 3, it
        // is 7.
        int capacity = firstLine + perLine;
        boolean overflow = logos.size() > capacity;
        boolean showRight = needRightButton && (rightButtonAlwaysShow || overflow);
        // The "more" button takes the last slot: with capacity 7 and 10 logos, 6 logos plus the
        // button are shown.
        int shown = Math.min(logos.size(), showRight ? capacity - 1 : capacity);

        List<View> views = new ArrayList<>();
        for (int i = 0; i < shown; i++) {
            ImageView logo = createLogo(logoClass);
            // Tags are matched by index; a shorter tags list leaves the remaining logos untagged.
            if (tags != null && i < tags.size()) {
                logo.setTag(tags.get(i));
            }
            // With allowClick false or no listener, the logos get no click listener at all.
            if (allowClick && logoClickListener != null) {
                logo.setOnClickListener(logoClickListener);
            }
            ImageLoader.getInstance().display(getContext(), logo, logos.get(i));
            views.add(logo);
        }
        if (showRight) {
            ImageView more = new ImageView(getContext());
            more.setImageResource(android.R.drawable.ic_menu_more);
            more.setOnClickListener(rightClickListener);
            views.add(more);
        }
        int maxRowWidth = 0;
        LinearLayout row = null;
        for (int i = 0; i < views.size(); i++) {
            // A new row starts at index 0 and at firstLine, so everything from firstLine on lands
            // in the second row, which the capacity above already limits.
            if (i == 0 || i == firstLine) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setGravity(autoCenterChildren ? Gravity.CENTER_HORIZONTAL : Gravity.START);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            LayoutParams lp = new LayoutParams(size, size);
            // The first icon in a row has no left margin, so a row of n icons is n × size + (n −
            // 1) × gap wide, the same width maxRowWidth tracks.
            lp.leftMargin = row.getChildCount() == 0 ? 0 : gap;
            // Second-row icons get the gap as a top margin, which separates the two rows.
            lp.topMargin = i >= firstLine ? gap : 0;
            row.addView(views.get(i), lp);
            maxRowWidth = Math.max(maxRowWidth, row.getChildCount() * (size + gap) - gap);
        }
        if (needResetWidth) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // Sets this view's width to the widest row plus padding, so a short list leaves no
            // empty space beside it.
            params.width = maxRowWidth + getPaddingLeft() + getPaddingRight();
            setLayoutParams(params);
        }
    }

    private ImageView createLogo(Class<? extends ImageView> logoClass) {
        if (logoClass != null) {
            try {
                // The logo class needs a public constructor taking only a Context; if lookup or
                // construction throws, the stack trace is printed and a plain center-crop
                // ImageView is used instead.
                Constructor<? extends ImageView> c = logoClass.getConstructor(Context.class);
                return c.newInstance(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }
}
