/*
 * A RecyclerView that reports scroll state changes and double taps to one listener, keeps a
 * running total of vertical scroll, and ignores touches while voice input is active. On every
 * touch callback it checks up to three bound views for voice input: the voice button pressed, the
 * voice input pressed, or the voice cover visible. Double-tap detection runs in dispatchTouchEvent
 * only after setGestureEnable(true), so the detector sees each event before the list's own touch
 * handling.
 */
package com.calnonia.plugin.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.view.IMVoiceInputButton;

/**
 * 聊天消息列表：回调滚动状态和双击，记录累计的纵向滚动量；
 * 按住语音按钮或语音遮罩显示时列表不响应触摸。
 */
public class GestureEnabledRecyclerView extends RecyclerView {

    public interface StateChangeListener {
        void onIdle();

        void onDragging();

        void onSettling();

        void onDoubleTap();
    }

    private StateChangeListener stateChangeListener;
    private GestureDetector gestureDetector;
    private boolean gestureEnable;
    /**
     * Sum of every dy passed to onScrolled; it starts at 0 and is never reset in this class.
     */
    private int mScrollY;
    private View voiceButton;
    private IMVoiceInputButton voiceInput;
    private View voiceCover;

    public GestureEnabledRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public GestureEnabledRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureEnabledRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (stateChangeListener != null) {
                    stateChangeListener.onDoubleTap();
                }
                return true;
            }
        });
    }

    public void setGestureEnable(boolean gestureEnable) {
        this.gestureEnable = gestureEnable;
    }

    public void setStateChangeListener(StateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /** 累计的纵向滚动距离 */
    public int getmScrollY() {
        return mScrollY;
    }

    public void bindVoiceButton(View voiceButton, IMVoiceInputButton voiceInput) {
        this.voiceButton = voiceButton;
        this.voiceInput = voiceInput;
    }

    public void bindVoiceCover(View voiceCover) {
        this.voiceCover = voiceCover;
    }

    /**
     * Each bound view is optional, and one that was never bound (null) never counts as busy.
     */
    private boolean voiceBusy() {
        return (voiceButton != null && voiceButton.isPressed())
                || (voiceInput != null && voiceInput.isPressed())
                || (voiceCover != null && voiceCover.getVisibility() == VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (voiceBusy()) {
            // Returning false keeps the list from intercepting the gesture while the voice button
            // is held.
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (voiceBusy()) {
            // Returning false drops the event, so the list does not scroll during voice input.
            return false;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureEnable && !voiceBusy()) {
            // The detector's result is ignored and the event still goes to super, so a double tap
            // also reaches the normal touch handling.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // dy is positive when scrolling toward later items; scrolling 30 px down and then 10 px up
        // leaves mScrollY at 20.
        mScrollY += dy;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (stateChangeListener == null) {
            return;
        }
        // Any other state value produces no callback.
        if (state == SCROLL_STATE_IDLE) {
            stateChangeListener.onIdle();
        } else if (state == SCROLL_STATE_DRAGGING) {
            stateChangeListener.onDragging();
        } else if (state == SCROLL_STATE_SETTLING) {
            stateChangeListener.onSettling();
        }
    }
}
