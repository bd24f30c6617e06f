/*
 * Draws group headers for a vertical RecyclerView list, where headerMap maps the adapter position
 * of each group's first item to its title. getItemOffsets reserves headerHeight above those items,
 * and onDraw paints the title band in that space. onDrawOver paints the current group's title
 * pinned at the top, pushing it up as the next group's header arrives. Callers supply the map
 * through setValue and the height in px through setState. A title equal to the star label or "*"
 * is drawn as the star label with an icon.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

import app.resources.ColorRes;
import app.resources.DrawableIds;

public class SectionDecoration extends SelectableItem {
    // provide drawable resource in your theme and get the instance.
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    // store all items info. The key is the position of first item info in group
    protected Map headerMap = new HashMap<Integer, String>();
    private Drawable divider;
    private Drawable starIcon;
    private int dividerHeight;
    private int dividerWidth;
    protected int headerHeight;
    private Paint backgroundPaint;
    private Paint textPaint;
    // text bottom offset
    private float textPadding;
    // text height after computing
    private float textHeight;
    // switch for sticky header
    private boolean stickyEnabled = true;
    private Context context;

    /**
     * The theme must supply android:listDivider, since the divider's intrinsic size is read right
     * away. The star icon's bounds are set to its own size so it can be drawn at a translated
     * origin.
     */
    public SectionDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        starIcon = context.getResources().getDrawable(DrawableIds.special_friend_star_symbol);
        starIcon.setBounds(0, 0, starIcon.getIntrinsicWidth(), starIcon.getIntrinsicHeight());
        a.recycle();
        dividerHeight = divider.getIntrinsicHeight();
        dividerWidth = divider.getIntrinsicWidth();
        initPaints(context);
    }

    /**
     * Paints a band for each laid-out child that starts a group, inside the headerHeight gap that
     * getItemOffsets left above it.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Only children whose params.getViewAdapterPosition() is a headerMap key get a band.
            if (!headerMap.containsKey(params.getViewAdapterPosition())) {
                final int top = child.getTop();
            } else {
                // draw background for header item
                final int top = child.getTop() - params.topMargin - headerHeight;
                // The band ends at the child's top minus its top margin and starts headerHeight
                // above that.
                final int bottom = top + headerHeight;

                c.drawRect(left, top, right, bottom, backgroundPaint);
                // The title starts 15 dp from the canvas's left edge, not from the list padding.
                float x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, context.getResources().getDisplayMetrics());
                // The baseline centres the text height in the band and lifts it by a quarter of
                // that height: with headerHeight 90 and textHeight 40 the padding is 10, so bottom
                // 200 gives 200 - 25 - 10 = 165.
                float y = bottom - (headerHeight - textHeight) / 2 - textPadding;
                if ("星标好友".equals(headerMap.get(params.getViewAdapterPosition())) || "*".equals(headerMap.get(params.getViewAdapterPosition()))) {
                    // The label is shifted right past the icon plus 12 dp, and the icon is
                    // translated so its bottom sits 2 dp below the baseline; save and restore keep
                    // the translation from affecting later children.
                    c.drawText("星标好友", x + starIcon.getIntrinsicWidth() + DensityUtil.dpToPx(context, 12), y, textPaint);
                    c.save();
                    c.translate(x, y - starIcon.getIntrinsicHeight() + DensityUtil.dpToPx(context, 2));
                    starIcon.draw(c);
                    c.restore();
                } else {
                    c.drawText((String) headerMap.get(params.getViewAdapterPosition()), x, y, textPaint);
                }
            }
        }
    }

    /**
     * Walks back from pos to the nearest header key: with keys 0 and 5, positions 5 to 7 give key
     * 5's title, and null is returned when no key is at or below pos.
     */
    private String findHeaderText(int pos) {
        int itemPosition = pos;
        while (itemPosition >= 0) {
            if (headerMap.containsKey(itemPosition)) {
                return (String) headerMap.get(itemPosition);
            }
            itemPosition--;
        }
        return null;
    }

    /**
     * Also keeps the context for later dp conversions. textHeight is the full font extent from top
     * to bottom and textPadding is a quarter of it; both feed the baseline calculation.
     */
    private void initPaints(Context context) {
        this.context = context;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13.0f, context.getResources().getDisplayMetrics()));
        textPaint.setColor(Color.parseColor("#999999"));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = fontMetrics.bottom - fontMetrics.top;
        textPadding = textHeight / 4;

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(context.getResources().getColor(ColorRes.public_bgd));
    }

    /**
     * Replace all items for header view.
     */
    private void replaceHeaderMap(Map<Integer, String> data) {
        // Clears before copying so groups from the old map do not linger.
        headerMap.clear();
        headerMap.putAll(data);
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof Map) {
            replaceHeaderMap((Map) value);
        }
    }

    @Override
    public void setState(int state) {
        // The state value is taken as the header height in px.
        headerHeight = state;
    }

    @Override
    public Map getValue() {
        // Returns the live map, so any change the caller makes to it affects drawing.
        return headerMap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Positions that start a group get headerHeight of top space; all others get none, which
        // also overrides whatever the super call set.
        int itemPosition = parent.getChildViewHolder(view).getAdapterPosition();
        // Reserve header space above the first item of each group
        if (headerMap.containsKey(itemPosition)) {
            outRect.set(0, headerHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawVertical(c, parent);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (!stickyEnabled) {
            return;
        }
        // Assumes a LinearLayoutManager; the cast fails for any other manager.
        int layoutPos = ((LinearLayoutManager) parent.getLayoutManager())
                .findFirstVisibleItemPosition();
        if (layoutPos == RecyclerView.NO_POSITION) {
            return;
        }

        // get current group header
        String curHeader = findHeaderText(layoutPos);
        if (TextUtils.isEmpty(curHeader)) {
            return;
        }

        // get next group header and move current header up if needed
        boolean flag = false;
        // When the item after the first visible one belongs to another group, the first visible
        // item is the last of its group, and the pinned header may need to move.
        String nextHeader = findHeaderText(layoutPos + 1);
        if (nextHeader != null && !curHeader.equals(findHeaderText(layoutPos + 1))) {
            if (parent.findViewHolderForAdapterPosition(layoutPos) == null) {
                return;
            }
            View child = parent.findViewHolderForAdapterPosition(layoutPos).itemView;
            // Example with headerHeight 90: a child at top -40 with height 100 ends at 60, so the
            // header shifts up by 30 as the next group's band pushes it out.
            if (child.getTop() + child.getMeasuredHeight() < headerHeight) {
                c.save();
                flag = true;
                c.translate(0, child.getTop() + child.getMeasuredHeight() - headerHeight);
            }
        }

        // The pinned band sits just below the list's top padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int bottom = parent.getPaddingTop() + headerHeight;
        c.drawRect(left, parent.getPaddingTop(), right, bottom, backgroundPaint);
        float x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, context.getResources().getDisplayMetrics());
        float y = bottom - (headerHeight - textHeight) / 2 - textPadding;
        if ("星标好友".equals(curHeader) || "*".equals(curHeader)) {
            c.drawText("星标好友", x + starIcon.getIntrinsicWidth() + DensityUtil.dpToPx(context, 12), y, textPaint);
            // Only one save is made whether the push-up, the icon translation or both apply, so
            // the single restore below balances it.
            if (!flag) {
                c.save();
                flag = true;
            }
            c.translate(x, y - starIcon.getIntrinsicHeight() + DensityUtil.dpToPx(context, 2));
            starIcon.draw(c);
        } else {
            c.drawText(curHeader, x, y, textPaint);
        }
        if (flag) {
            c.restore();
        }
    }
}
