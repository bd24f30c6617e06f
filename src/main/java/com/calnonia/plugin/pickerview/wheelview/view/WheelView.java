/*
 * Draws a vertical list of strings five rows tall, with the middle row framed as the selection,
 * and turns touch into scrolling. Drags change totalScrollY directly in onTouchEvent; flings and
 * the snap after a release run as FlingTask or SmoothScrollTask on a single-thread scheduled
 * executor, each given this view. onItemSelected rounds the scroll to a whole item, sets
 * selectedItem and notifies the listener. setCurrentItem makes the given index the new origin and
 * zeroes the scroll. Text size, typeface and line spacing all go through measureTextHeight, which
 * sets itemHeight and so the view's height.
 */
package com.calnonia.plugin.pickerview.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import wheelview.scroll.FlingTask;
import wheelview.scroll.ScrollHandler;
import wheelview.scroll.SmoothScrollTask;

/**
 * Vertical scrolling wheel. The item under the two divider lines is the selected one; after a
 * drag, fling or tap the wheel settles on the nearest item and reports its index.
 * totalScrollY is the scroll distance in px from initPosition, so item initPosition + n sits in
 * the centre when totalScrollY is n * itemHeight.
 */
public class WheelView extends View {

    /**
     * Only CLICK changes behaviour: smoothScroll uses pendingClickOffset for it and the
     * nearest-item snap for every other value.
     */
    public enum ACTION {
        CLICK, FLING, DAGGLE
    }

    /**
     * CIRCLE draws a circle round the band, WRAP shortens the two lines to the selected text's
     * width, and FILL draws them across the whole view.
     */
    public enum DividerType {
        FILL, WRAP, CIRCLE
    }

    /**
     * Called from onItemSelected on every settle, even when the index has not changed.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * Draws the selection frame in place of the built-in divider lines; l, t, r, b are the
     * selected row's bounds.
     */
    public interface PickerDecorator {
        /**
         * Called last in onDraw, after the band, rows and label, so it draws on top; when set,
         * dividerType is ignored.
         */
        void draw(WheelView pickerView, Canvas canvas, int l, int t, int r, int b);
    }

    // rows shown; the middle one is the selected row
    private static final int VISIBLE_ROWS = 5;
    // a touch shorter than this (ms) that did not move the wheel counts as a tap
    private static final int CLICK_TIMEOUT = 120;

    /**
     * A ScrollHandler built around this view; the getHandler override returns it in place of
     * View's own handler.
     */
    private final Handler handler;
    /**
     * Used only for flings: onFling starts a FlingTask, and long press is turned off below.
     */
    private final GestureDetector gestureDetector;
    // made on first scroll and shut down when the view leaves the window
    private ScheduledExecutorService executor;
    /**
     * The scroll task now scheduled; each new scroll cancels it before scheduling its own.
     */
    private ScheduledFuture<?> future;

    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLabel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintBand = new Paint();

    /**
     * Never null: setItems swaps a null list for an empty one.
     */
    private List<String> items = new ArrayList<>();
    private String label;
    private boolean centerLabel = true;
    private boolean loop = false;
    private int gravity = Gravity.CENTER;
    private int textXOffset;
    /**
     * Row height is this times the text height; setLineSpacingMultiplier only accepts values above
     * 1.0, so rows are always taller than the text.
     */
    private float lineSpacingMultiplier = 1.6F;
    private DividerType dividerType = DividerType.FILL;
    private int dividerColor = 0xffd5d5d5;

    /**
     * Set in the constructor through setTextSize; drawing, touch and selection all return early
     * while it is not positive.
     */
    private float itemHeight;
    private int maxTextHeight;
    /**
     * Volatile because the scroll tasks run on the executor's thread while drawing and touch run
     * on the UI thread.
     */
    private volatile int totalScrollY;
    private int initPosition;
    private int selectedItem;
    /**
     * Raw screen Y, so the drag delta does not change if the view itself moves during the drag.
     */
    private float previousY;
    private long startTime;
    private boolean moved;
    private OnItemSelectedListener onItemSelectedListener;
    private PickerDecorator decorator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new ScrollHandler(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Returning true here makes gestureDetector.onTouchEvent report the fling to
                // onTouchEvent, which then skips its own snap.
                scrollBy(velocityY);
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        paintOuterText.setColor(0xffa8a8a8);
        paintCenterText.setColor(0xff2a2a2a);
        paintLabel.setColor(0xff2a2a2a);
        paintIndicator.setColor(dividerColor);
        paintIndicator.setStyle(Paint.Style.STROKE);
        paintIndicator.setStrokeWidth(1.0F);
        paintBand.setColor(0);
        // setTextSize and setTypeface each call measureTextHeight, so itemHeight is ready before
        // the first measure.
        setTextSize(18);
        setTypeface(Typeface.MONOSPACE);
    }

    // ---- settings ----

    public void setItems(List<String> items) {
        // The given list is kept by reference, so later changes to it show on the next draw.
        this.items = items == null ? new ArrayList<String>() : items;
        // If the list shrank past the selection, the selection moves to the last item, e.g. 10
        // items with 8 selected and a new list of 5 gives setCurrentItem(4); an empty list gives
        // 0. The listener is not called.
        if (selectedItem >= this.items.size()) {
            setCurrentItem(Math.max(0, this.items.size() - 1));
        } else {
            invalidate();
        }
    }

    public List<String> getItems() {
        return items;
    }

    public void setCurrentItem(int index) {
        // Stops any running scroll so it cannot write over the zeroed totalScrollY.
        cancelFuture();
        // The chosen index becomes the origin that all scroll distances are measured from; the
        // listener is not called.
        initPosition = index;
        selectedItem = index;
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return selectedItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Text size in sp, for all rows and the label.
     */
    public void setTextSize(float sizeSp) {
        // Converts sp to px with the display's scale, e.g. 18 sp at a scale of 2.0 gives 36 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                getResources().getDisplayMetrics());
        paintOuterText.setTextSize(px);
        paintCenterText.setTextSize(px);
        paintLabel.setTextSize(px);
        measureTextHeight();
    }

    public void setTypeface(Typeface typeface) {
        paintOuterText.setTypeface(typeface);
        paintCenterText.setTypeface(typeface);
        paintLabel.setTypeface(typeface);
        measureTextHeight();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /**
     * true: the label is drawn once, beside the selected row; false: every row carries it.
     */
    public void setCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.loop = cyclic;
        invalidate();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public void setTextXOffset(int offsetPx) {
        this.textXOffset = offsetPx;
        invalidate();
    }

    public void setTextColorOut(int color) {
        paintOuterText.setColor(color);
        invalidate();
    }

    public void setTextColorCenter(int color) {
        paintCenterText.setColor(color);
        invalidate();
    }

    public void setLabelColor(int color) {
        paintLabel.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        paintIndicator.setColor(color);
        invalidate();
    }

    /**
     * Fill colour of the selected row's band; 0 leaves it unfilled.
     */
    public void setCenterBandColor(int color) {
        paintBand.setColor(color);
        invalidate();
    }

    public void setDecorator(PickerDecorator decorator) {
        this.decorator = decorator;
        invalidate();
    }

    /**
     * The wheel always scrolls vertically.
     */
    public boolean isHorizontal() {
        return false;
    }

    public void setDividerType(DividerType dividerType) {
        if (dividerType != null) {
            this.dividerType = dividerType;
            invalidate();
        }
    }

    public void setLineSpacingMultiplier(float multiplier) {
        // A multiplier of 1.0 or less is ignored and the old one kept.
        if (multiplier > 1.0F) {
            lineSpacingMultiplier = multiplier;
            measureTextHeight();
        }
    }

    // ---- state read by the scroll tasks ----

    public boolean isLoop() {
        return loop;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getItemsCount() {
        return items.size();
    }

    public int getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(int totalScrollY) {
        // Stores only: no clamping and no invalidate.
        this.totalScrollY = totalScrollY;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void cancelFuture() {
        // cancel(true) also interrupts a running task; the field is cleared only when the future
        // was not already cancelled.
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /**
     * Settles on the nearest item (after a drag or fling) or on the tapped row (CLICK, whose
     * distance was set by onTouchEvent).
     */
    public void smoothScroll(ACTION action) {
        // CLICK uses the distance onTouchEvent computed for the tapped row; DAGGLE and FLING snap
        // to the nearest item.
        smoothScrollBy(action == ACTION.CLICK ? pendingClickOffset : snapOffset());
    }

    /**
     * Written in onTouchEvent just before smoothScroll(ACTION.CLICK); read only for CLICK.
     */
    private int pendingClickOffset;

    private int snapOffset() {
        if (itemHeight <= 0) {
            return 0;
        }
        // Keeps the offset inside [0, itemHeight) even for negative scroll, e.g. itemHeight 64 and
        // totalScrollY -10: -10 % 64 = -10, plus 64 is 54, % 64 is 54.
        int inItem = (int) (((totalScrollY % itemHeight) + itemHeight) % itemHeight);
        // Past half an item it moves forward, otherwise back, e.g. inItem 54 of 64 returns 10 and
        // lands on 0; totalScrollY 100 gives inItem 36 and returns 28, landing on 128; exactly
        // half goes back.
        return inItem > itemHeight / 2 ? (int) (itemHeight - inItem) : -inItem;
    }

    private void smoothScrollBy(int distance) {
        cancelFuture();
        // First run is immediate, then every 10 ms after the previous run ends.
        future = executor().scheduleWithFixedDelay(new SmoothScrollTask(this, distance), 0, 10,
                TimeUnit.MILLISECONDS);
    }

    private ScheduledExecutorService executor() {
        if (executor == null) {
            // Created on first use and again after onDetachedFromWindow has shut it down and
            // cleared it.
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        return executor;
    }

    private void scrollBy(float velocityY) {
        cancelFuture();
        // velocityY is GestureDetector's fling velocity in px per second; this task repeats every
        // 5 ms.
        future = executor().scheduleWithFixedDelay(new FlingTask(this, velocityY), 0, 5,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Called on the UI thread once the wheel has settled: aligns it to a whole item and reports
     * the index.
     */
    public void onItemSelected() {
        if (items.isEmpty() || itemHeight <= 0) {
            return;
        }
        // Rounds to the nearest whole item, e.g. 100 / 64 = 1.5625 rounds to 2, so totalScrollY
        // becomes 128.
        int change = Math.round(totalScrollY / itemHeight);
        totalScrollY = (int) (change * itemHeight);
        // indexAt wraps the position when looping; otherwise the clamp below keeps the index
        // within 0 .. size - 1.
        selectedItem = indexAt(initPosition + change);
        if (!loop) {
            selectedItem = Math.max(0, Math.min(items.size() - 1, selectedItem));
        }
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(selectedItem);
        }
    }

    // ---- layout and drawing ----

    private void measureTextHeight() {
        Paint.FontMetricsInt metrics = paintCenterText.getFontMetricsInt();
        // Ascent is negative, so this is the full line height, e.g. ascent -38 and descent 10 give
        // 48.
        maxTextHeight = metrics.descent - metrics.ascent;
        // e.g. 48 px text with the default 1.6 gives 76.8 px rows.
        itemHeight = lineSpacingMultiplier * maxTextHeight;
        // The measured height is derived from itemHeight, so it must be measured again.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit the view asks for twice the width of "0000" in the centre paint.
            width = (int) (paintCenterText.measureText("0000") * 2);
        }
        // Five rows tall, e.g. 76.8 px rows give 384 px; the cast drops any fraction.
        setMeasuredDimension(width, (int) (itemHeight * VISIBLE_ROWS));
    }

    /**
     * Maps an unbounded position to an item index: wrapped when looping, -1 when out of range.
     */
    private int indexAt(int position) {
        int count = items.size();
        if (count == 0) {
            return -1;
        }
        if (loop) {
            // The double modulo handles negative positions, e.g. -1 with 10 items gives 9.
            return ((position % count) + count) % count;
        }
        // Out of range gives -1, which onDraw skips, leaving the row blank at the ends of the
        // list.
        return position >= 0 && position < count ? position : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty() || itemHeight <= 0) {
            return;
        }
        int width = getWidth();
        // centerRow is 2, so the band spans 2 × itemHeight to 3 × itemHeight.
        int centerRow = VISIBLE_ROWS / 2;
        float bandTop = centerRow * itemHeight;
        float bandBottom = bandTop + itemHeight;
        if (paintBand.getColor() != 0) {
            canvas.drawRect(0, bandTop, width, bandBottom, paintBand);
        }

        // floor rather than truncation keeps inItem in [0, itemHeight) for negative scroll, e.g.
        // -10 with 64 gives change -1 and inItem 54.
        int change = (int) Math.floor(totalScrollY / itemHeight);
        float inItem = totalScrollY - change * itemHeight;
        // The item that sits in the centre row when inItem is 0.
        int base = initPosition + change;

        // Rows -1 through 5, beyond the five that fit, so a row sliding in at the bottom edge is
        // drawn.
        for (int row = -1; row <= VISIBLE_ROWS; row++) {
            // Subtracting centerRow puts base in row 2, e.g. initPosition 3 and no scroll show
            // item 3 in the band and item 1 in row 0.
            int index = indexAt(base + row - centerRow);
            if (index < 0) {
                continue;
            }
            String text = items.get(index);
            if (!centerLabel && label != null) {
                text = text + label;
            }
            // Every row moves up by the part-item scroll, so the list slides smoothly between
            // whole items.
            float top = row * itemHeight - inItem;
            // e.g. rows of 76.8 px and 48 px text put the baseline 62.4 px below the row top.
            float baseline = top + (itemHeight + maxTextHeight) / 2;
            float x = textX(text, width);
            // the part of the row inside the band is drawn in the centre colour
            canvas.save();
            canvas.clipRect(0, 0, width, bandTop);
            canvas.drawText(text, x, baseline, paintOuterText);
            canvas.restore();
            canvas.save();
            canvas.clipRect(0, bandBottom, width, getHeight());
            canvas.drawText(text, x, baseline, paintOuterText);
            canvas.restore();
            canvas.save();
            canvas.clipRect(0, bandTop, width, bandBottom);
            canvas.drawText(text, x, baseline, paintCenterText);
            canvas.restore();
        }

        // Drawn once on the band's baseline, 4 px right of the selected item's text, using that
        // text's width for placement.
        if (centerLabel && label != null && label.length() > 0) {
            String sample = items.get(Math.max(0, Math.min(items.size() - 1, selectedItem)));
            float labelX = textX(sample, width) + paintCenterText.measureText(sample) + 4;
            canvas.drawText(label, labelX, bandTop + (itemHeight + maxTextHeight) / 2, paintLabel);
        }

        if (decorator != null) {
            decorator.draw(this, canvas, 0, (int) bandTop, width, (int) bandBottom);
        } else if (dividerType == DividerType.CIRCLE) {
            // Half the smaller of the width and a row's height, so the circle fits within the
            // band.
            float radius = Math.min(width, itemHeight) / 2;
            canvas.drawCircle(width / 2F, (bandTop + bandBottom) / 2, radius, paintIndicator);
        } else {
            float left = 0;
            float right = width;
            if (dividerType == DividerType.WRAP) {
                float textWidth = paintCenterText.measureText(items.get(Math.max(0, Math.min(items.size() - 1, selectedItem))));
                // WRAP lines reach 12 px past each side of the selected text, kept inside the
                // view, e.g. width 300 and text 100 span 88 to 212.
                left = Math.max(0, (width - textWidth) / 2 - 12);
                right = Math.min(width, (width + textWidth) / 2 + 12);
            }
            canvas.drawLine(left, bandTop, right, bandTop, paintIndicator);
            canvas.drawLine(left, bandBottom, right, bandBottom, paintIndicator);
        }
    }

    private float textX(String text, int width) {
        float textWidth = paintCenterText.measureText(text);
        // The mask drops vertical bits, so values like CENTER still centre horizontally.
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        float x;
        if (horizontal == Gravity.LEFT || horizontal == Gravity.START) {
            x = 0;
        } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
            x = width - textWidth;
        } else {
            // Any other horizontal value centres the text, e.g. width 300 and text 100 give x 100
            // before textXOffset is added.
            x = (width - textWidth) / 2;
        }
        return x + textXOffset;
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing to scroll the event goes to View and is not forced as consumed.
        if (items.isEmpty() || itemHeight <= 0) {
            return super.onTouchEvent(event);
        }
        // Every event passes through the detector first; true means this event ended in a fling,
        // which has already scheduled a FlingTask.
        boolean flung = gestureDetector.onTouchEvent(event);
        // Scroll limits when not looping: top puts item 0 in the band, bottom the last item, e.g.
        // initPosition 3, 10 items and 64 px rows give -192 and 384.
        float top = -initPosition * itemHeight;
        float bottom = (items.size() - 1 - initPosition) * itemHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTime = System.currentTimeMillis();
                moved = false;
                // A new touch stops any fling or snap at once.
                cancelFuture();
                previousY = event.getRawY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag; released again on UP or
                    // CANCEL.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive dy, scrolling towards later items.
                float dy = previousY - event.getRawY();
                previousY = event.getRawY();
                if (Math.abs(dy) >= 1) {
                    moved = true;
                }
                // The cast drops the fraction of each move's delta.
                totalScrollY += (int) dy;
                if (!loop) {
                    totalScrollY = (int) Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // A fling is already running, so no snap is started.
                if (flung) {
                    break;
                }
                // A tap needs no move of 1 px or more, under CLICK_TIMEOUT ms, and an UP rather
                // than a CANCEL.
                if (!moved && System.currentTimeMillis() - startTime < CLICK_TIMEOUT
                        && event.getAction() == MotionEvent.ACTION_UP) {
                    // tapped row, counted from the centre row
                    int rows = (int) Math.floor(event.getY() / itemHeight) - VISIBLE_ROWS / 2;
                    // Whole rows to the tapped one plus the snap of the current offset, e.g. y 300
                    // with 64 px rows gives floor(4.69) - 2 = 2 rows, 128 px plus the snap.
                    pendingClickOffset = (int) (rows * itemHeight) + snapOffset();
                    if (!loop) {
                        int target = (totalScrollY + pendingClickOffset);
                        // Clamps the target into [top, bottom] and turns it back into a distance,
                        // so a tap past either end stops at the first or last item.
                        pendingClickOffset = (int) (Math.max(top, Math.min(bottom, target)) - totalScrollY);
                    }
                    smoothScroll(ACTION.CLICK);
                } else {
                    // Drags, slow taps and cancels snap to the nearest item.
                    smoothScroll(ACTION.DAGGLE);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the running task before the executor's thread is shut down.
        cancelFuture();
        if (executor != null) {
            // Cleared so executor() makes a new one if the view is attached and scrolled again.
            executor.shutdownNow();
            executor = null;
        }
    }
}
