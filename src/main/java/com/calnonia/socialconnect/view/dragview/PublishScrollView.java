/*
 * Scroll view that, after its default scroll handling, passes every change in scroll position to
 * one optional listener, giving the new and old horizontal and vertical offsets. Only one listener
 * is held; setting another replaces it, and null stops the calls.
 */
package com.calnonia.socialconnect.view.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PublishScrollView extends ScrollView {
    public interface ScrollViewListener {

        void onScrollChanged3(int l, int t, int oldl, int oldt);

    }
    private ScrollViewListener scrollListener = null;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener it behaves as a plain scroll view.
        if(scrollListener!=null){
        	scrollListener.onScrollChanged3(l, t, oldl, oldt);
        }
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    public PublishScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PublishScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PublishScrollView(Context context) {
        super(context);
    }
}
