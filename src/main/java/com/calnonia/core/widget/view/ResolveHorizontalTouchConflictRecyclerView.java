/*
 * RecyclerView that tells FixedSwipeBackLayout, through InterceptBlocker, to hold off intercepting
 * while the list is scrolled away from its first item. A scroll listener added by every
 * constructor updates notAtStart after each scroll, and blocksIntercept returns it.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 解决可以水平滑动的ListView在内部有RecyclerView时滑动冲突的问题
 */
public class ResolveHorizontalTouchConflictRecyclerView extends RecyclerView implements FixedSwipeBackLayout.InterceptBlocker{


    public ResolveHorizontalTouchConflictRecyclerView(Context context) {
        super(context);
        initScrollListener();

    }

    public ResolveHorizontalTouchConflictRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public ResolveHorizontalTouchConflictRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollListener();
    }
    /**
     * Stays false until the first scroll, so a list never scrolled does not block.
     */
    private boolean notAtStart=false;
    private void initScrollListener(){
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Requires a LinearLayoutManager; any other layout manager makes this cast throw.
                LinearLayoutManager layoutManager=(LinearLayoutManager)recyclerView.getLayoutManager();
                int position=layoutManager.findFirstCompletelyVisibleItemPosition();
                // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible,
                // which counts as not at start; only position 0 clears the flag.
                if(position==0){
                    notAtStart=false;
                }else{
                    notAtStart=true;
                }
            }
        });
    }
    @Override
    public boolean blocksIntercept() {
        return notAtStart;
    }
}
