/*
 * Lays out labels in wrapping rows, but reuses a pool of item views created by reflection from the
 * class given to setItemClass instead of taking views from the caller. setData or layoutLater
 * queue layoutItems, which runs at once when containerWidth is positive. layoutItems fills the
 * pool, writes each text and matching objList entry into the pooled views, then repeatedly asks
 * collectLine for the next row and places it with addLine. Pool views beyond the text count are
 * hidden, and clearItems empties the pool so the next full layout rebuilds it.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calnonia.util.DensityUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class CustomLabelLayoutUseCusViewHighPerformance<T extends AbsCustomView> extends CustomLabelLayout {

    //个数;
    private int initialCapacity = 10;
    private int minCapacity = 10;
    private int lastRequestedCount = 10;
    /**
     * Pool of AbsCustomView instances; the view at index i shows text i.
     */
    private ArrayList itemViews = new ArrayList<>();
    /**
     * Optional per-position payloads passed to setObj; positions past its end get null.
     */
    private ArrayList objList = new ArrayList();
    /**
     * Must be set before the first layout; the class needs a public constructor taking a Context.
     */
    private Class itemClass;
    private boolean autoCutWidth = false;
    /**
     * Height of the first pooled view, captured once and reused as the row height.
     */
    private int cacheWidgetHeight;//标签的高


    private void layoutItems(boolean isInit, List<? extends CharSequence> texts) {
        if (isInit) {
            clearItems();
        }
        // With isInit the pool was just emptied by clearItems, so this creates one view per text;
        // on later non-init calls an existing pool is not grown, and only its views are laid out.
        ensureViews(texts.size());
        int width = (int) (containerWidth * 1.0F);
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
        // Height is read before rows are built because addViewsToLine sizes each row from
        // getItemHeight.
        if (!itemViews.isEmpty()) {
            getWidgetHeightCached(((AbsCustomView) itemViews.get(0)));
        }
        setContents(texts);
        int line = 0;
        int maxWidth = 0;
        int[] lineWidths = new int[1];
        int offset = 0;
        // Each pass takes the next row from offset; the loop ends when texts run out, when
        // collectLine returns nothing, or when maxLines rows exist. maxLines of 0 means no limit,
        // while a negative value allows one row.
        do {
            AbsCustomView[] item = collectLine(offset, texts.size(), width, lineWidths);
            maxWidth = Math.max(maxWidth, lineWidths[0]);
            if (item.length == 0) break;
            addLine(item);
            line++;
            offset += item.length;
            if (offset >= texts.size()) break;
        } while ((line < maxLines && maxLines > 0) || (maxLines == 0));

        // Views past the text count are hidden so a shorter list can reuse a larger pool.
        for (int i = 0; i < itemViews.size(); i++) {
            AbsCustomView child = (AbsCustomView) itemViews.get(i);
            if (i < texts.size()) {
                child.setVisibility(VISIBLE);
            } else {
                child.setVisibility(GONE);
            }

        }
        applyAutoCutWidth(maxWidth);

        setFocusableInternal(this);


    }


    /**
     * Builds one row from indices start up to min(maxEnd, length), spacing all but index 0 by
     * itemSpacing and registering a cell per view. A row whose first view already has a parent is
     * skipped, since addView throws for a view that already has one.
     */
    private void addViewsToLine(int start, int maxEnd, AbsCustomView... texts) {
        if (texts == null || texts.length == 0) return;
        if (texts[0].getParent() != null) {
            return;
        }
        LinearLayout ll = new LinearLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getItemHeight());
        params.topMargin = DensityUtil.dpToPx(getContext(), verticalMargin);
        params.bottomMargin = DensityUtil.dpToPx(getContext(), verticalMargin);
        ll.setLayoutParams(params);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = start; i < Math.min(maxEnd, texts.length); i++) {
            ViewGroup.MarginLayoutParams itemParams = ((ViewGroup.MarginLayoutParams) texts[i].getLayoutParams());
            if (itemParams == null) {
                itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (i != 0) {
                itemParams.setMargins(DensityUtil.dpToPx(context, itemSpacing), 0, 0, 0);
            }
            texts[i].setLayoutParams(itemParams);
            ll.addView(texts[i]);
            findOrCreateItem(texts[i].getContent(), false, texts[i]);

        }
        container.addView(ll);
    }

    private void addLine(AbsCustomView... texts) {
        if (texts == null || texts.length == 0) return;
        if (texts[0].getParent() != null) {
            return;
        }
        addViewsToLine(0, texts.length, texts);
    }

    private int getWidgetHeightCached(AbsCustomView view) {

        // The first positive height wins; later calls return it without asking the view again.
        if (cacheWidgetHeight > 0) {
            return cacheWidgetHeight;
        }
        cacheWidgetHeight = view.getWidgetHeight();
        return cacheWidgetHeight;
    }

    private void applyAutoCutWidth(int maxWidth) {
        if (!autoCutWidth) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = maxWidth;
        setLayoutParams(params);
    }

    /**
     * Matches a cell by equal non-empty text and refreshes it, keeping its existing custom view;
     * otherwise appends a new cell bound to customTv.
     */
    private LabelCell findOrCreateItem(CharSequence text, boolean checked, AbsCustomView customTv) {
        if (!TextUtils.isEmpty(text)) {
            for (int i = 0; i < items.size(); i++) {
                LabelCell item = items.get(i);
                if (TextUtils.isEmpty(item.text)) {
                    continue;
                }
                if (item.text.equals(text)) {
                    item.updated = true;
                    item.text = text;
                    item.flag = checked;
                    item.refresh();
                    updateItemState(item, item.selected);
                    return item;
                }
            }
        }
        LabelCell item = new LabelCell(text, checked, null, customTv);
        items.add(item);
        updateItemState(item, item.selected);
        return item;
    }

    /**
     * Instantiates viewCount views through the class's Context constructor; any reflection failure
     * is printed and yields null.
     */
    private ArrayList createViews(Class cls, int viewCount) {
        try {
            ArrayList views = new ArrayList();
            Constructor constructor = cls.getConstructor(Context.class);
            for (int i = 0; i < viewCount; i++) {
                AbsCustomView view = (AbsCustomView) constructor.newInstance(context);
                views.add(view);
            }
            return views;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Greedy row packing: views are taken from start while their widths plus itemSpacing fit
     * maxWidth, a first view is taken even when wider than maxWidth, and the row stops at maxEnd
     * or at maxPerLine unless unlimitedPerLine. Example with maxWidth 300, spacing 10 and widths
     * of 120: 120, then 250, then 380 overflows, so two views are returned and lineWidth[0] is
     * 250.
     */
    private AbsCustomView[] collectLine(int start, int maxEnd, int maxWidth, int[] lineWidth) {
        int width = 0;
        int num = 0;
        int maxLineWidth = 0;
        for (int i = start; i < Math.min(itemViews.size(), maxEnd); i++) {
            AbsCustomView item = (AbsCustomView) itemViews.get(i);
            int paddingLeft = num == 0 ? 0 : DensityUtil.dpToPx(context, itemSpacing);
            maxLineWidth = Math.max(maxLineWidth, width);
            width += item.getWidgetWidth() + paddingLeft;
            if (width > maxWidth && num > 0) {
                break;
            }
            num++;
            maxLineWidth = Math.max(maxLineWidth, width);
            if ((i == maxEnd - 1) || (num == maxPerLine && !unlimitedPerLine)) {
                break;
            }
        }
        lineWidth[0] = maxLineWidth;
        AbsCustomView[] line = new AbsCustomView[num];
        for (int i = start; i < start + num; i++) line[i - start] = (AbsCustomView) itemViews.get(i);
        return line;
    }

    private void initFlags() {
        showFlag = false;
    }

    /**
     * Creates views only when the pool is empty.
     */
    private void ensureViews(int minCount) {
        if (itemViews.size() == 0) {
            lastRequestedCount = minCount;
            ArrayList newViews = createViews(itemClass, minCount);
            itemViews.addAll(newViews);
        }

    }

    private void setContents(List<? extends CharSequence> texts) {
        for (int i = 0; i < Math.min(texts.size(), itemViews.size()); i++) {
            AbsCustomView tv = (AbsCustomView) itemViews.get(i);
            Object obj = i < objList.size() ? objList.get(i) : null;
            tv.setObj(obj);
            tv.setContent(texts.get(i));
            tv.setVisibility(VISIBLE);
        }

    }


    /**
     * Replaces any pending layout rather than chaining it, so only the last call made before the
     * width is known takes effect.
     */
    public void layoutLater(boolean isInit, final List texts) {
        pendingLayout = new Runnable() {
            @Override
            public void run() {
                layoutItems(isInit, texts);
            }
        };
        if (containerWidth > 0) {
            pendingLayout.run();
            pendingLayout = null;
        }
    }

    public CustomLabelLayoutUseCusViewHighPerformance(Context context) {
        super(context);
        initFlags();
    }

    public CustomLabelLayoutUseCusViewHighPerformance(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFlags();

    }

    public CustomLabelLayoutUseCusViewHighPerformance(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFlags();
    }

    public void setItemClass(Class cls) {
        itemClass = cls;
    }

    /**
     * Zeroing containerWidth makes layoutLater defer until the width is set again.
     */
    public void resetAndRequestLayout() {
        containerWidth = 0;
        requestLayout();
    }

    /**
     * 设置数据
     */
    @Override
    public void setData(List texts) {
        layoutLater(true, texts);
    }

    @Override
    public void setTexts(CharSequence... texts) {

        super.setTexts(texts);
    }

    @Override
    protected int getItemHeight() {
        return cacheWidgetHeight;
    }

    @Override
    public void updateItemState(LabelCell item, boolean selected) {
        if (item.fixed) {
            return;
        }
        if (item.customView != null) {
            ((AbsCustomView) item.customView).setSelectedState(selected);
        }
        item.selected = selected;
        refreshItem(item);
    }

    public void setAutoCutWidth(boolean autoCutWidth) {
        this.autoCutWidth = autoCutWidth;
    }

    /**
     * Turns the per-row cap on; collectLine ends a row once this many views are placed.
     */
    public void setMaxCountPerLine(int maxPerLine) {
        this.maxPerLine = maxPerLine;
        this.unlimitedPerLine = false;
    }

    /**
     * Elements are copied into objList, so later changes to the caller's list are not seen;
     * setContents reads it at the next layout.
     */
    public void setObjList(List<?> list) {
        objList.clear();
        objList.addAll(list);
    }

    @Override
    public void clearItems() {
        // Besides the base cleanup, detaches each pooled view from its row and empties the pool,
        // so the next ensureViews creates fresh views.
        super.clearItems();
        for (int i = 0; i < itemViews.size(); i++) {
            ViewGroup parent = ((ViewGroup) ((AbsCustomView) itemViews.get(i)).getParent());
            if (parent != null) {
                parent.removeView(((View) itemViews.get(i)));
            }
        }
        itemViews.clear();
    }
}
