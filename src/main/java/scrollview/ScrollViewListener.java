/*
 * Single-method callback that receives the scroll view plus its new and previous x and y offsets.
 */
package scrollview;

import com.calnonia.socialconnect.view.scrollview.MyScrollView;

/**
 * MyScrollView 滚动位置变化的回调
 */
public interface ScrollViewListener {

    void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
}
