/*
 * Replaces the recycler swipe manager's closeAllExcept with per-layout throttling. closeHashMap
 * keeps the time each SwipeLayout was last closed by this method, and layouts closed too recently
 * are skipped. The given layout itself is never closed.
 */
package com.calnonia.core.widget.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.util.HashMap;

/**
 * Closes the other shown swipe items, each at most once per CLOSE_INTERVAL.
 */
public class MySwipeItemRecyclerMangerImpl extends SwipeItemRecyclerMangerImpl {
    /**
     * In milliseconds: a layout closed at t=1000 is skipped by calls up to t=1500 and closed again
     * at t=1501.
     */
    private static final long CLOSE_INTERVAL = 500;
    private HashMap<SwipeLayout, Long> closeHashMap = new HashMap<>();

    public MySwipeItemRecyclerMangerImpl(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : mShownLayouts) {
            if (s != layout) {
                Long time = closeHashMap.get(s);
                if (time == null) {
                    closeHashMap.put(s, System.currentTimeMillis());
                    s.close();
                } else {
                    //间隔内不重复关闭同一项
                    if (Math.abs(time - System.currentTimeMillis()) > CLOSE_INTERVAL) {
                        closeHashMap.put(s, System.currentTimeMillis());
                        s.close();
                    }
                }
            }
        }
    }
}
