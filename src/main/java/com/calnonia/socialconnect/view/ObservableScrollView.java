/*
 * A ScrollView subclass with the three usual constructors. Its onScrollChanged override only
 * passes the new and old offsets on to ScrollView. setOnScollChangedListener takes a listener of
 * the nested OnScrollChangedListener type.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }


    public void setOnScollChangedListener(
            OnScrollChangedListener onScollChangedListener) {
    }


    public interface OnScrollChangedListener {
    }

}
