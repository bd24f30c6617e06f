/*
 * Displays a contact's logo and a line of text as a notification bar, and turns a fling anywhere
 * on it into a call on the registered FlingListener. Every touch is taken from the children and
 * fed to a GestureDetector whose only active callback is onFling. setOnFlingListener must be
 * called before the user can fling the bar.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;

public class CusHeadNotificationBar extends FrameLayout {
    private CusPersonLogoView logoView;
    private TextView contentView;
    private FlingListener flingListener;
    private GestureDetector gestureDetector;

    public CusHeadNotificationBar(Context context) {
        super(context);
        init();
    }

    public CusHeadNotificationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusHeadNotificationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_head_notification_bar, this);
        logoView = findViewById(R.id.notification_logo);
        contentView = findViewById(R.id.notification_content);
        // Every callback except onFling returns false or does nothing, so taps, scrolls and long
        // presses have no effect.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocities come straight from the detector in pixels per second; returning
                // true marks the fling as handled.
                flingListener.onFling2(velocityX, velocityY);

                return true;
            }
        });
    }

    public void setNotification(CloudContact contact, String content) {
        logoView.showContact(contact);
        contentView.setText(content);
    }

    /**
     * Returning true takes every event away from the child views, so the whole bar acts as one
     * gesture area.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Returning true for every event, including the first down, keeps the later moves and the up
     * coming here, which the detector needs to recognise a fling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setOnFlingListener(FlingListener listener) {
        this.flingListener = listener;
    }

    public interface FlingListener {
        void onFling2(float velocityX, float velocityY);
    }
}
