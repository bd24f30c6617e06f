/*
 * Handles touches on links in a TextView so that a quick tap fires the link's ClickableSpan, while
 * holding past the system long-press timeout calls a long-click listener instead. onTouchEvent
 * finds the span under the finger with findLinks. On down it highlights that span and schedules a
 * runnable on a main-looper handler. On up or cancel it removes the runnable and the highlight,
 * and the longClicked flag set by the runnable decides whether up still clicks. The shared
 * instance from getInstance holds one listener, one pending runnable and one flag for every
 * TextView that uses it.
 */
package com.calnonia.core.widget.view;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import android.view.View;

/**
 * 链接可点击的 MovementMethod：在链接上长按时不触发链接点击，而是回调长按监听。
 * 共享一个实例，每次 setOnLinkLongClickListener 都会替换监听。
 */
public class LongClickLinkMovementMethod extends LinkMovementMethod {

    /**
     * getInstance creates this lazily without synchronization; every caller afterwards shares the
     * same listener and touch state.
     */
    private static LongClickLinkMovementMethod instance;

    /**
     * Bound to the main looper so the long-press runnable runs on the UI thread, where the widget
     * and listener are used.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View.OnLongClickListener longClickListener;
    private Runnable pendingLongClick;
    /**
     * Set by the runnable once the timeout passes; read on up to suppress the normal click, and
     * cleared on each down.
     */
    private boolean longClicked;

    public static LongClickLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new LongClickLinkMovementMethod();
        }
        return instance;
    }

    public void setOnLinkLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            ClickableSpan[] links = findLinks(widget, buffer, event);
            if (action == MotionEvent.ACTION_DOWN) {
                // Cleared on every down, even off a link, so a long press from an earlier gesture
                // cannot block this gesture's click.
                longClicked = false;
                if (links.length > 0) {
                    // Selecting the span's range gives the pressed-link highlight; it is removed
                    // again on up or cancel.
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    pendingLongClick = new Runnable() {
                        @Override
                        public void run() {
                            longClicked = true;
                            if (longClickListener != null) {
                                longClickListener.onLongClick(widget);
                            }
                        }
                    };
                    // The runnable fires after getLongPressTimeout milliseconds unless up or
                    // cancel removes it first; returning true claims the rest of the gesture.
                    handler.postDelayed(pendingLongClick, ViewConfiguration.getLongPressTimeout());
                    return true;
                }
            } else {
                // Up and cancel both drop a pending long press, so a release before the timeout
                // only clicks.
                if (pendingLongClick != null) {
                    handler.removeCallbacks(pendingLongClick);
                    pendingLongClick = null;
                }
                // Clicks only on up over a link, and only if the long press has not fired; cancel
                // never clicks.
                if (action == MotionEvent.ACTION_UP && links.length > 0 && !longClicked) {
                    links[0].onClick(widget);
                }
                Selection.removeSelection(buffer);
                // The event counts as handled if a link is under the finger or a long press fired;
                // otherwise it is reported unhandled without reaching the superclass.
                return links.length > 0 || longClicked;
            }
        }
        // Move events, and a down that is not on a link, go to LinkMovementMethod unchanged.
        return super.onTouchEvent(widget, buffer, event);
    }

    private static ClickableSpan[] findLinks(TextView widget, Spannable buffer, MotionEvent event) {
        // Turns view-relative touch coordinates into layout coordinates by removing total padding
        // and adding the scroll offset; for example, x 100 with left padding 20 and scrollX 0
        // gives 80.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        // Before the first layout pass there is no Layout, so no span can be hit.
        if (layout == null) {
            return new ClickableSpan[0];
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // A zero-width range at the touched offset returns every ClickableSpan covering that
        // character; the caller uses only the first.
        return buffer.getSpans(off, off, ClickableSpan.class);
    }
}
