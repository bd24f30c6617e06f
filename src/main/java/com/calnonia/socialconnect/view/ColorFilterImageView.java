/*
 * Rounded image that darkens while pressed: it registers itself as its own touch listener, applies
 * a gray MULTIPLY filter on ACTION_DOWN and clears it on ACTION_UP or ACTION_CANCEL.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calnonia.core.widget.view.image.RoundedImageView;

/**
 * 像素滤镜，点击效果的图片
 */
public class ColorFilterImageView extends RoundedImageView implements View.OnTouchListener {

    public ColorFilterImageView(Context context) {
        this(context, null, 0);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupTouchListener();
    }

    private void setupTouchListener() {
        // A view holds one OnTouchListener, so a later setOnTouchListener call replaces this one
        // and the press tint stops.
        this.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.setColorFilter(0);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's normal onTouchEvent still
        // handles clicks.
        return false;
    }
}
