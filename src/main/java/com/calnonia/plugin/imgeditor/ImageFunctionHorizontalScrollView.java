/*
 * Horizontal scroll view that records the screen width when built and, on each measure pass,
 * treats its first child as a LinearLayout content container. During a finger move it checks the
 * scroll position: reaching maxScrollX calls onScrollEnd, and reaching zero calls onScrollStart.
 * onScrollStart returns early when removeThreshold is zero or when itemCount minus scrollOffset is
 * negative; otherwise it removes the container's last child and that view's cache entry.
 */
package com.calnonia.plugin.imgeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class ImageFunctionHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {
    /**
     * 内容容器
     */
    private LinearLayout contentLayout;
    /**
     * 一共可以滚动的最大宽度
     */
    private int maxScrollX;
    /**
     * 总数目
     */
    private int itemCount;
    /**
     * 回收阈值
     */
    private int removeThreshold;
    /**
     * 当前滚动的位置
     */
    private int scrollOffset;
    /**
     * 滚动条item视图复用
     */
    private Map viewCache = new HashMap<>();
    /**
     * 屏幕宽度
     */
    private int screenWidth;

    public ImageFunctionHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Width comes from the default display's metrics in pixels, not from this view's own
        // measured width.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    public void setCurrentImageChangeListener(CurrentImageChangeListener listener) {
        
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Refreshed on every measure pass, so onScrollStart relies on at least one measure having
        // happened; the cast requires the first child to be a LinearLayout.
        contentLayout = (LinearLayout) getChildAt(0);

    }

    
    public void onClick(View v) {
        
    }

    // 滚动到首部时移除末尾的子视图
    protected void onScrollStart() {
        // A zero threshold turns removal off entirely.
        if (removeThreshold == 0) {
            return;
        }
        // For example, itemCount 5 with scrollOffset 7 gives -2, so nothing is removed.
        if (itemCount - scrollOffset < 0) {
            return;
        }

        // Assumes the container has at least one child, since an empty one gives an index of -1.
        final int lastIndex = contentLayout.getChildCount() - 1;
        View view = contentLayout.getChildAt(lastIndex);
        // The cache is keyed by view, so the entry for the view about to leave the layout is
        // dropped with it.
        viewCache.remove(view);
        contentLayout.removeViewAt(lastIndex);
        throw null;
    }

    protected void onScrollEnd() {
        throw null;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: // 手指摸到ScrollView时执行
                break;
            case MotionEvent.ACTION_UP: // 手指离开ScrollView时执行
                break;
            case MotionEvent.ACTION_MOVE: // 手指在ScrollView上滑动时执行
                // ScrollView滚动执行
                int sx = getScrollX();
                //滚动条滚动到尾部
                if (sx >= maxScrollX) {
                    onScrollEnd();
                }
                //滚动到条到首部
                if (sx == 0) {
                    onScrollStart();
                }
                break;
            default:
                break;
        }

        // Each event is still handed to HorizontalScrollView, so normal fling and scroll behaviour
        // is kept.
        return super.onTouchEvent(ev);
    }

    public interface CurrentImageChangeListener {
    }

    public interface ItemClickListener {
    }

}
