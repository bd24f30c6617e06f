/*
 * Lays out a set of custom label views into wrapping horizontal rows inside the container
 * inherited from CustomLabelLayout, and records a LabelCell for each view so selection can be
 * tracked. setItems or layoutItems wrap the work in a runnable that runs at once when
 * containerWidth is positive and is otherwise left in pendingLayout. layoutLines measures each
 * view's width, packs rows, and hands each row to addLineLayout, which builds a LinearLayout and
 * registers the row's cells through findOrCreateItem. Row height is read from the first view and
 * kept in widgetHeight, which getItemHeight returns.
 */
package com.calnonia.core.widget.view;

import com.calnonia.socialconnect.R;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.util.DensityUtil;

import java.util.ArrayList;

public class CustomLabelLayoutUseCusView extends CustomLabelLayout {

    /**
     * When true, applyAutoCutWidth writes the widest row's width into this view's layout params
     * width.
     */
    private boolean autoCutWidth = false;
    /**
     * Height of the first view of the last batch laid out; every row uses it through
     * getItemHeight.
     */
    private int widgetHeight;//标签的高

    /**
     * Expects texts to hold AbsCustomView instances; row height is read from element 0, and an
     * empty list adds no rows. isInit clears existing cells first; otherwise new cells are treated
     * as appended at the tail.
     */
    private void layoutLines(boolean isInit, ArrayList texts) {
        if (isInit) {
            clearItems();
        }
        int width = (int) (containerWidth * 1.0F);
        // The fixed width, when enabled, replaces the measured container width; a width of zero or
        // less means nothing can be packed, so no rows are built.
        if (useFixedWidth) {
            width = fixedWidth;
        }
        if (width <= 0) {
            return;
        }
        if (gravity >= 0) {
            container.setGravity(gravity);
        } else {
            container.setGravity(Gravity.LEFT);
        }
        int lineWidth = 0;
        // Every row is assumed to be as tall as the first view; reading it here also stores
        // widgetHeight, which addLineLayout needs for the row params.
        int lineHeight = texts.isEmpty() ? 0 : captureWidgetHeight(((AbsCustomView) (texts.get(0))));
        ArrayList<AbsCustomView> lineItems = new ArrayList<>();
        int tempIndex = 0;
        int lineNum = 1;
        int maxWidth = 0;
        // 超出行数或高度限制的处理只做一次
        boolean checkLimit = true;
        for (int i = 0; i < texts.size(); i++) {
            // Once the row count exceeds maxLines or rows times row height exceeds maxHeight (each
            // only when positive), the container is measured and its height copied into this
            // view's params. Without truncate the layout stops here; with it, the remaining items
            // are still laid out and the check is turned off.
            if (((lineNum > maxLines && maxLines > 0) || (lineNum * lineHeight > maxHeight && maxHeight > 0)) && checkLimit) {
                container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST), 0);
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = container.getMeasuredHeight();
                setLayoutParams(params);

                if (!truncate) {
                    applyAutoCutWidth(maxWidth);
                    return;
                }
                checkLimit = false;
            }
            boolean isLast = (i == texts.size() - 1);

            AbsCustomView item = ((AbsCustomView) texts.get(i));
            int paddingLeft = tempIndex == 0 ? 0 : DensityUtil.dpToPx(context, itemSpacing);
            // maxWidth is taken before the item is added and again after it fits, so an item that
            // overflows never counts toward the widest row.
            maxWidth = Math.max(maxWidth, lineWidth);
            lineWidth += item.getWidgetWidth() + paddingLeft;
            // For a 300 px row with 10 px spacing and items of 120 px: the second makes 250, the
            // third would make 380, so the first two are emitted at 250 and i-- makes the third
            // start the next row.
            if (lineWidth > width) {

                if (tempIndex > 0) {
                    i--;
                    addLineLayout(false, false, lineWidth - item.getWidgetWidth() - paddingLeft, !isInit, lineItems.toArray(new AbsCustomView[0]));
                    lineNum++;
                    tempIndex = 0;
                    lineItems.clear();
                    lineWidth = 0;
                    continue;
                }
                // An item wider than the row on its own still gets a row to itself, because the
                // row was empty; lineItems is empty here, so only this item is passed.
                addLineLayout(false, isLast, lineWidth, !isInit, item);
                lineNum++;
                tempIndex = 0;
                lineWidth = 0;
                continue;
            }
            lineItems.add((AbsCustomView) texts.get(i));
            tempIndex++;
            maxWidth = Math.max(maxWidth, lineWidth);
            // The row is closed on the last item, or when maxPerLine items are in it unless
            // unlimitedPerLine is set.
            if ((i == texts.size() - 1) || (tempIndex == maxPerLine && !unlimitedPerLine)) {
                addLineLayout(false, isLast, lineWidth, !isInit, lineItems.toArray(new AbsCustomView[0]));
                tempIndex = 0;
                lineNum++;
                lineItems.clear();
                lineWidth = 0;
            }
        }
        applyAutoCutWidth(maxWidth);
        setFocusableInternal(this);
    }


    /**
     * Builds one horizontal row with the shared item height and vertical margins, adds the views
     * in order, spacing all but the first by itemSpacing, and registers each through
     * findOrCreateItem. canFocusOverflow marks the row's last view as the flag slot.
     */
    private void addLineLayout(boolean isView, boolean canFocusOverflow, int width, boolean appendOnTail, AbsCustomView... texts) {
        if (texts == null || texts.length == 0) return;
        LinearLayout ll = new LinearLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getItemHeight());
        params.topMargin = DensityUtil.dpToPx(getContext(), verticalMargin);
        params.bottomMargin = DensityUtil.dpToPx(getContext(), verticalMargin);
        ll.setLayoutParams(params);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        int tagShowIndex = canFocusOverflow ? texts.length - 1 : 0;

        for (int i = 0; i < texts.length; i++) {
            ViewGroup.MarginLayoutParams itemParams = ((ViewGroup.MarginLayoutParams) texts[i].getLayoutParams());
            if (itemParams == null) {
                itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (i != 0) {
                itemParams.setMargins(DensityUtil.dpToPx(context, itemSpacing), 0, 0, 0);
            }
            texts[i].setLayoutParams(itemParams);
            ll.addView(texts[i]);

            // Only the last view of a canFocusOverflow row gets the flag, and only when showFlag
            // is on; the constructors set showFlag to false.
            boolean addTag = (i == tagShowIndex) && canFocusOverflow && showFlag;
            TextView flag = null;
            if (addTag) {

                // With a flagView, the label view is taken back out of the row and the shared flag
                // view put in its place; the flag is first detached from any previous parent
                // because a View can be added to only one parent at a time.
                if (flagView != null) {
                    ll.removeView(texts[i]);
                    flag = flagView;
                    if (flag.getParent() != null) {
                        ((ViewGroup) flag.getParent()).removeView(flag);
                    }
                    ViewGroup.MarginLayoutParams flagViewParams = (ViewGroup.MarginLayoutParams) flag.getLayoutParams();
                    flagViewParams.setMargins(
                            DensityUtil.dpToPx(context, itemSpacing), 0, 0, 0);
                    flag.setLayoutParams(flagViewParams);
                    ll.addView(flag);
                    flag.setVisibility(VISIBLE);
                } else {
                    texts[i].setBackgroundResource(R.drawable.public_custom_label_layout_body_add_flag);
                }

            }
            LabelCell item = findOrCreateItem(texts[i].getContent(), false, appendOnTail, addTag, flag, texts[i]);
            // Flag cells are marked fixed so updateItemState leaves their selection untouched.
            if (addTag) {
                item.fixed = true;
            }
        }

        container.addView(ll);
    }

    private int captureWidgetHeight(AbsCustomView view) {
        widgetHeight = view.getWidgetHeight();
        return widgetHeight;
    }

    private void applyAutoCutWidth(int maxWidth) {
        if (!autoCutWidth) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = maxWidth;
    }

    /**
     * Matches an existing cell by equal non-empty text and refreshes it in place, marking it
     * updated; otherwise a new cell is appended, so empty text always creates a new cell. Appended
     * cells start selected when defaultChecked is set, and sticky cells skip updateItemState.
     */
    private LabelCell findOrCreateItem(CharSequence text, boolean checked, boolean appendOnTail, boolean isSticky, TextView flag, AbsCustomView customTv) {
        if (!TextUtils.isEmpty(text)) {
            for (int i = 0; i < items.size(); i++) {
                LabelCell item = items.get(i);
                if (TextUtils.isEmpty(item.text)) {
                    continue;
                }
                if (item.text.equals(text)) {
                    item.updated = true;
                    if (customTv != null) {
                        item.customView = customTv;
                    }
                    item.text = text;
                    item.flag = checked;
                    item.textView = flag;
                    item.refresh();
                    if (!isSticky) {
                        updateItemState(item, item.selected);
                    }
                    return item;
                }
            }
        }
        LabelCell item = new LabelCell(text, checked, flag);
        if (appendOnTail && defaultChecked) {
            item.selected = true;
        }
        if (customTv != null) {
            item.customView = customTv;
        }
        items.add(item);
        if (!isSticky) {
            updateItemState(item, item.selected);
        }
        return item;
    }

    private void initFlags() {
        showFlag = false;
    }

    /**
     * 批量添加tag。
     */
    public void setItems(ArrayList texts) {
        layoutItems(true, texts);
    }

    /**
     * With isInit any deferred layout is dropped; otherwise the previous pending runnable is
     * chained to run first, so appends queued before the width is known are applied in call order.
     */
    public void layoutItems(boolean isInit, final ArrayList texts) {
        final Runnable previous = isInit ? null : pendingLayout;
        pendingLayout = new Runnable() {
            @Override
            public void run() {
                if (previous != null) {
                    previous.run();
                }
                ArrayList temp = new ArrayList<>();
                temp.addAll(texts);
                layoutLines(isInit, temp);
            }
        };
        if (containerWidth > 0) {
            pendingLayout.run();
            pendingLayout = null;
        }
    }


    @Override
    protected int getItemHeight() {
        return widgetHeight;
    }

    @Override
    public void updateItemState(LabelCell item, boolean selected) {
        // Fixed cells keep their state; for others the selection is pushed to the custom view
        // before the cell is refreshed.
        if (item.fixed) {
            return;
        }
        if (item.customView != null) {
            ((AbsCustomView) item.customView).setSelectedState(selected);
        }
        item.selected = selected;
        refreshItem(item);
    }

    public CustomLabelLayoutUseCusView(Context context) {
        super(context);
        initFlags();
    }

    public CustomLabelLayoutUseCusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFlags();

    }

    public CustomLabelLayoutUseCusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFlags();
    }

    public void setAutoCutWidth(boolean autoCutWidth) {
        this.autoCutWidth = autoCutWidth;
    }


}
