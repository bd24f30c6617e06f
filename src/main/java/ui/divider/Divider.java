package ui.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖向列表的分割线：每项下面留出 size 的空白并画上分割线颜色；首项上方、末项下方是否画由 Builder 决定。
 * 设置了 ColorProvider 时只有它给出的位置画颜色，其余位置只留空白。
 */
public class Divider extends RecyclerView.ItemDecoration {

    public abstract static class Builder {
        protected final Context context;

        protected Builder(Context context) {
            this.context = context;
        }

        public Divider build() {
            return new Divider(this);
        }
    }

    private final DividerBuilder config;

    private Divider(Builder builder) {
        this.config = builder instanceof DividerBuilder ? (DividerBuilder) builder : null;
    }

    private boolean colored(int position) {
        if (config.getColorProvider() == null) {
            return true;
        }
        int[] colors = config.getColorProvider().getColors();
        if (colors != null) {
            for (int p : colors) {
                if (p == position) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (config == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int size = config.getSize();
        outRect.top = position == 0 && config.isShowFirst() ? size : 0;
        outRect.bottom = position == count - 1 && !config.isShowLast() ? 0 : size;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (config == null) {
            return;
        }
        Drawable drawable = config.getDrawable();
        int size = config.getSize();
        int left = parent.getPaddingLeft() + config.getOffsetLeft();
        int right = parent.getWidth() - parent.getPaddingRight() - config.getOffsetRight();
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !colored(position)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (position == 0 && config.isShowFirst()) {
                int bottom = child.getTop() - lp.topMargin + Math.round(child.getTranslationY());
                drawable.setBounds(left, bottom - size, right, bottom);
                drawable.draw(c);
            }
            if (position == count - 1 && !config.isShowLast()) {
                continue;
            }
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            drawable.setBounds(left, top, right, top + size);
            drawable.draw(c);
        }
    }
}
