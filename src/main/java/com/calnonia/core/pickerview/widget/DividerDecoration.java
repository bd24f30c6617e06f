/*
 * Draws the dividers of a WheelView picker: an optional drawable fills the band between the two
 * edges, and then one line is drawn along each edge unless the paint colour is fully transparent.
 * The static fields are defaults that the constructor copies through the chained setters, so
 * changing them later affects only decorations created afterwards. In horizontal mode the padding
 * sides are rotated, so the same Rect serves both orientations.
 */
package com.calnonia.core.pickerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.util.ColorUtils;

import com.calnonia.plugin.pickerview.wheelview.view.WheelView;

public class DividerDecoration implements WheelView.PickerDecorator {

    private Paint paint;
    private Rect padding;
    private Context context;
    public static int dividerColor = 0xFF0000FF;
    public static float dividerWidth = 1;
    public static Drawable dividerDrawable;
    public static Rect dividerPadding;
    private Drawable drawable;
    private Rect bounds = new Rect();

    public DividerDecoration(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        setWidth(dividerWidth);
        setColor(dividerColor);
        setDrawable(dividerDrawable);
        setPadding(dividerPadding);
    }

    @Override
    public void draw(WheelView pickerView, Canvas canvas, int l, int t, int r, int b) {
        // Padding is null when setPadding received null, which is also what happens by default
        // while dividerPadding is unset; it is replaced by an empty Rect so that all insets are
        // zero.
        if (padding == null) {
            padding = new Rect();
        }
        final boolean horizontal = pickerView.isHorizontal();
        if (drawable != null) {
            if (! horizontal) {
                // The drawable is inset by half the stroke width at the top and bottom, so it sits
                // inside the lines. For example, a 4 px stroke with zero padding gives bounds (l,
                // t+2, r, b-2).
                bounds.set(l +  padding.left, t +  padding.top + (int) (paint.getStrokeWidth() / 2f), r - padding.right, b - padding.bottom - (int) (paint.getStrokeWidth() / 2f));
            } else {
                // Horizontal mode rotates the padding: top insets the left edge, right insets the
                // top, bottom insets the right, and left insets the bottom.
                bounds.set(l +  padding.top + (int) (paint.getStrokeWidth() / 2f), t + padding.right, r - padding.bottom - (int) (paint.getStrokeWidth() / 2f), b - padding.left);
            }
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }

        // A transparent colour skips only the lines; the drawable above has already been drawn.
        if (paint.getColor() == Color.TRANSPARENT) {
            return;
        }
        if (! horizontal) {
            canvas.drawLine(l + padding.left, t + padding.top, r - padding.right, t + padding.top, paint);
            canvas.drawLine(l + padding.left, b - padding.bottom, r - padding.right, b - padding.bottom, paint);
        } else {
            canvas.drawLine(l + padding.top, t + padding.right, l + padding.top, b - padding.left, paint);
            canvas.drawLine(r - padding.bottom, t + padding.right, r - padding.bottom, b - padding.left, paint);
        }
    }

    public DividerDecoration setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public DividerDecoration setColor(int color) {
        paint.setColor(color);
        return this;
    }

    public DividerDecoration setWidth(float width) {
        // The width is converted with ColorUtils.dpToPx, which needs the context, so the
        // constructor must assign context before it calls setWidth.
        paint.setStrokeWidth(ColorUtils.dpToPx(context, width));
        return this;
    }

    public DividerDecoration setPadding(Rect padding) {
        this.padding = padding;
        return this;
    }
}
