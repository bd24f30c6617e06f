/*
 * Touch handler for TextView links that tracks one pressed ClickableSpan per gesture. A touch down
 * on a span adds a pressed-color background over the span's range and claims the gesture; the lift
 * removes it and clicks only if the finger is still on the same span; a cancel removes it without
 * clicking. The spanTouched flag stays set from that touch down until the next one, so
 * isClickAllowed still reports it after the gesture ends.
 */
package span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 按下可点击文字时给它加按下背景色，松开时执行点击。
 * 这次触摸落在可点击文字上时 {@link #isClickAllowed()} 为 false，整行的点击/长按据此跳过。
 */
public class LinkMovement extends LinkMovementMethod {

    private final int pressedColor;
    private final int normalColor;
    private ClickableSpan pressedSpan;
    private BackgroundColorSpan pressedBg;
    private boolean spanTouched;

    public LinkMovement(int pressedColor, int normalColor) {
        this.pressedColor = pressedColor;
        this.normalColor = normalColor;
    }

    public boolean isClickAllowed() {
        return !spanTouched;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset at the start of each gesture, so a touch outside any span allows row
                // clicks again.
                spanTouched = false;
                pressedSpan = findSpan(widget, buffer, event);
                if (pressedSpan != null) {
                    spanTouched = true;
                    pressedBg = new BackgroundColorSpan(pressedColor);
                    buffer.setSpan(pressedBg, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return true;
                }
                // With no span under the finger, returning false leaves the gesture to the
                // TextView's other handling.
                return false;
            case MotionEvent.ACTION_UP:
                clearPressed(buffer);
                if (pressedSpan != null) {
                    // The span is looked up again at the lift point, so dragging off it cancels
                    // the click.
                    if (pressedSpan == findSpan(widget, buffer, event)) {
                        pressedSpan.onClick(widget);
                    }
                    pressedSpan = null;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                clearPressed(buffer);
                pressedSpan = null;
                return false;
        }
        // Moves and other actions stay consumed while a span is pressed.
        return pressedSpan != null;
    }

    private void clearPressed(Spannable buffer) {
        if (pressedBg != null) {
            buffer.removeSpan(pressedBg);
            pressedBg = null;
        }
        Selection.removeSelection(buffer);
    }

    private static ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // The touch point is converted to layout coordinates by removing padding and adding the
        // scroll offset; the first span covering the character offset at that point wins.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
