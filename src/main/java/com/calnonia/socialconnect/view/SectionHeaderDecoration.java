/*
 * Draws a coloured header band above each adapter position that starts a section, and a thin
 * divider above every other row, in a vertical RecyclerView. getItemOffsets reserves that gap
 * above each item, and onDraw paints into it. onDrawOver then pins the current section's header to
 * the top of the list. It moves the pinned header upward as the next section's header scrolls into
 * it. The section map and the header height must be set before layout, because all three callbacks
 * read them.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class SectionHeaderDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = {android.R.attr.listDivider};
    /**
     * Maps an adapter position to the title of the section that starts there.
     */
    private Map<Integer, String> sections = new HashMap<>();
    /**
     * Stays 0 until setHeaderHeight is called. Until then, headers take no space and draw as empty
     * bands.
     */
    private int headerHeight;
    private boolean stickyEnabled = true;
    private float textHeight;
    private int dividerHeight, sideInset;
    private float textDescent;
    private Context context;
    private Paint textPaint;
    private Paint headerPaint;
    private Drawable divider;

    /**
     * sideInset and dividerHeight are given in dp and stored as pixels.
     */
    public SectionHeaderDecoration(Context context, int dividerColor, float sideInset, float dividerHeight) {
        this.divider = new ColorDrawable(dividerColor);
        this.sideInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sideInset, context.getResources().getDisplayMetrics());
        this.dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerHeight, context.getResources().getDisplayMetrics());
        initPaints(context);
    }

    /**
     * Walks back from position to the nearest section start. With sections {0:"A", 5:"B"},
     * position 3 gives "A" and position 5 gives "B". It returns null if no section starts at or
     * before the position.
     */
    private String findSectionTitle(int position) {
        for (int i = position; i >= 0; i--) {
            if (sections.containsKey(i))
                return sections.get(i);
        }
        return null;
    }

    private void initPaints(Context context) {
        this.context = context;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        textPaint.setColor(Color.parseColor("#666666")); //header文字颜色
        Paint.FontMetrics textFontMetrics = textPaint.getFontMetrics();
        // textHeight and textDescent are used to centre the title on its baseline. With
        // headerHeight 100, textHeight 40 and descent 10, the baseline falls 40px above the band's
        // bottom.
        this.textHeight = textFontMetrics.bottom - textFontMetrics.top;
        this.textDescent = textFontMetrics.bottom;
        headerPaint = new Paint();
        headerPaint.setAntiAlias(true);
        headerPaint.setColor(Color.parseColor("#E8E8E8")); //header的背景颜色
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View item = parent.getChildAt(i);
            RecyclerView.LayoutParams rl = (RecyclerView.LayoutParams) item.getLayoutParams();
            // The band or divider is drawn in the gap above the item, by starting from its top
            // minus its top margin. This matches the offsets set in getItemOffsets.
            if (!sections.containsKey(rl.getViewAdapterPosition())) { //不是header
                long top = item.getTop() - rl.topMargin - dividerHeight;
                long bottom = top + dividerHeight;
                divider.setBounds(left, (int) top, right, (int) bottom);
                divider.draw(c);
            } else { //是header
                long top = item.getTop() - rl.topMargin - headerHeight;
                long bottom = top + headerHeight;
                c.drawRect(left, (int) top, right, (int) bottom, headerPaint);
                float textX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
                float textY = bottom - (headerHeight - textHeight) / 2 - textDescent;
                String title = sections.get(rl.getViewAdapterPosition());
                c.drawText(title, textX, textY, textPaint);
            }
        }
    }

    /**
     * Replaces the whole map. Positions with no entry get a divider.
     */
    public void setSections(Map<Integer, String> sections) {
        this.sections.clear();
        this.sections.putAll(sections);
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Offsets only the top edge: headerHeight for a section start, and dividerHeight for any
        // other row.
        int pos = parent.getChildViewHolder(view).getAdapterPosition();
        if (sections.containsKey(pos))
            outRect.set(0, headerHeight, 0, 0);
        else
            outRect.set(0, dividerHeight, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawVertical(c, parent);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if (!stickyEnabled) return;

        // The layout manager must be a LinearLayoutManager, or this cast fails. -1 means no item
        // is visible, so nothing is pinned.
        int firstViewPosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (firstViewPosition == -1)
            return;
        String sectionTitle = findSectionTitle(firstViewPosition);
        if (TextUtils.isEmpty(sectionTitle)) return;
        String nextSectionTitle = findSectionTitle(firstViewPosition + 1);
        boolean flag = false;
        // push the sticky header up when the next section reaches it
        if (nextSectionTitle != null && !sectionTitle.equals(findSectionTitle(firstViewPosition + 1))) {
            View firstChild = parent.findViewHolderForAdapterPosition(firstViewPosition).itemView;
            int viewBottom = firstChild.getTop() + firstChild.getMeasuredHeight();
            // For example, with headerHeight 100 and a first row at top -60 and height 120, its
            // bottom is 60. dy is then -40, so the pinned header slides up 40px and makes room for
            // the next header.
            if (viewBottom < headerHeight) {
                flag = true;
                c.save();
                float dy = firstChild.getTop() + firstChild.getMeasuredHeight() - headerHeight;
                c.translate(0, dy);
            }
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int top = parent.getPaddingTop();
        int bottom = top + headerHeight;
        c.drawRect(left, top, right, bottom, headerPaint);

        float textX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        float textY = bottom - (headerHeight - textHeight) / 2 - textDescent;
        c.drawText(sectionTitle, textX, textY, textPaint);
        // restore is called only when save was called above, so the canvas stack stays balanced.
        if (flag)
            c.restore();
    }


}
