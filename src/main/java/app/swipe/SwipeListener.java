/*
 * Receives card swipe events from CardSwipeCallback: a progress ratio in [-1, 1] during a swipe,
 * the removed item once the swipe finishes, and a final call when no cards remain.
 */
package app.swipe;

import androidx.recyclerview.widget.RecyclerView;

public interface SwipeListener {

    /**
     * 正在滑动回调
     */
    void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

    /**
     * 滑动结束回调
     */
    void onSwiped(RecyclerView.ViewHolder viewHolder, Object o, int direction);

    /**
     * 全部滑完回调
     */
    void onAllCardsSwiped();

}
