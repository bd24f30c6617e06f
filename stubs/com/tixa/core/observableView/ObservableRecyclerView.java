// Stand-in for the tixa core observable-view library (com.tixa.core.observableView.ObservableRecyclerView), not
// published: a RecyclerView that keeps the vertical distance it has scrolled.
package com.tixa.core.observableView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ObservableRecyclerView extends RecyclerView {
    private int mScrollY;

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        mScrollY += dy;
    }

    /** Vertical distance scrolled since the list was laid out, in pixels. */
    public int getmScrollY() {
        return mScrollY;
    }
}
