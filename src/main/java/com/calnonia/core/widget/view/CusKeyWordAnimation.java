/*
 * A view that draws only while its running flag is set. On each draw it works through the queued
 * sprites from the head, removing each one, and then resets, which clears the queue and stops
 * drawing.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.List;

public class CusKeyWordAnimation extends View {

    private List drawQueue;
    private int resId;
    private boolean running;

    public CusKeyWordAnimation(Context context) {
        super(context);
    }

    private boolean processItem(BaseSprite item) {
        throw null;
    }

    /**
     * Handles the item at the head, then removes it, until the list is empty; a false result from
     * processItem ends the loop with an exception instead.
     */
    private void drawItems(Canvas canvas, List items){
        while (items.size() > 0) {
            if (!processItem((BaseSprite) items.get(0))) {
                throw null;
            }
            items.remove(0);
        }
        if (items.size() == 0) {
            reset();
        }
    }

    /**
     * Clears the queue, skipping a null one, and stops drawing until running is set again.
     */
    public void reset(){
        if (drawQueue != null) {
            drawQueue.clear();
        }
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        drawItems(canvas, drawQueue);
    }

    public void setDestroyCallback(DestroyCallback callback) {
    }


    public void setResId(int resId) {
        this.resId = resId;
    }

    public interface DestroyCallback{
    }
}
