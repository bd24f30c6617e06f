/*
 * ItemTouchHelper callback for a stack of cards. Left and right swipes are allowed only when the
 * RecyclerView uses CardLayoutManager. While a swipe is in progress, it tilts the swiped card and
 * grows and raises the cards beneath in proportion to progress. When a swipe completes, a 100 ms
 * YoYo animation slides the card 100dp further and fades it out. When that animation ends, the
 * item is removed from the list, the adapter is notified, and the SwipeListener is told about the
 * swipe and, once the adapter is empty, that all cards are gone.
 */
package app.swipe;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.widget.swipeCardLayout.CardLayoutManager;
import com.calnonia.util.DensityUtil;

import java.util.List;

import account.AccountManager;

public class CardSwipeCallback extends ItemTouchHelper.Callback {

    private final RecyclerView.Adapter adapter;
    /**
     * Mutated by onSwiped together with notifyItemRemoved, so it needs to be the list the adapter
     * reads from.
     */
    private List items;
    private SwipeListener listener;

    /**
     * A null adapter or list throws NullPointerException here through requireNonNull.
     */
    public CardSwipeCallback(RecyclerView.Adapter adapter, List items) {
        this.adapter = (RecyclerView.Adapter) requireNonNull(adapter);
        this.items = (List) requireNonNull(items);
    }

    /**
     * Returns the animation distance that a card needs to be swiped
     * before it disappears.
     *
     * @return the desired distance
     */
    private float getSwipeDistance(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return recyclerView.getWidth() * getSwipeThreshold(viewHolder);
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return 0.2f;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setRotation(0f);
    }

    public void resetTranslation(View view) {
        ViewCompat.setTranslationX(view, 0f);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        int swipeFlags = (recyclerView.getLayoutManager() instanceof CardLayoutManager) ?
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder holder, final int direction) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int adapterPosition = holder.getLayoutPosition();
                Object item = items.remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
                if (listener != null) {
                    listener.onSwiped(holder, item, direction == ItemTouchHelper.LEFT ? 1 : 4);
                }
                if (adapter.getItemCount() == 0 && listener != null) {
                    listener.onAllCardsSwiped();
                }
            }
        };

        YoYo.with(direction == ItemTouchHelper.LEFT ? new LeftSwipeAnimator() : new RightSwipeAnimator())
                .duration(100)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        runnable.run();
                        // The animator moved the view 100dp sideways; resetting translation
                        // matters because RecyclerView may reuse this item view.
                        resetTranslation(holder.itemView);
                    }
                })
                .playOn(holder.itemView);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                            float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        final View view = viewHolder.itemView;

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

            // 滑动的

            float dXProgress = dX / getSwipeDistance(recyclerView, viewHolder);
            if (dXProgress > 1) {
                dXProgress = 1;
            } else if (dXProgress < -1) {
                dXProgress = -1;
            }
            // 偏移很小时视为未滑动

            if ((dXProgress > -0.018f && dXProgress < 0) || (dXProgress < 0.018f && dXProgress > 0)) {
                dXProgress = 0;
            }
            view.setRotation(dXProgress * 20);

            final int childCount = recyclerView.getChildCount();
            // The last child is treated as the card being swiped. With more than three children,
            // index 0 is left untouched. Example with four children: i=1 is two levels deep, so
            // its scale is 0.8 + 0.1*|p| (0.9 at full progress) and its translationY is (2 - |p|)
            // * h/14.
            if (childCount > 3) {
                for (int i = 1; i < childCount - 1; i++) {
                    final View vs = recyclerView.getChildAt(i);
                    vs.setScaleX(1 - (childCount - i - 1) * 0.1f + Math.abs(dXProgress) * 0.1f);
                    vs.setScaleY(1 - (childCount - i - 1) * 0.1f + Math.abs(dXProgress) * 0.1f);
                    vs.setTranslationY((childCount - i - 1 - Math.abs(dXProgress)) * view.getMeasuredHeight()/14f);
                }
            } else {
                for (int i = 0; i < childCount - 1; i++) {
                    final View vs = recyclerView.getChildAt(i);
                    vs.setScaleX(1 - (childCount - i - 1) * 0.1f + Math.abs(dXProgress) * 0.1f);
                    vs.setScaleY(1 - (childCount - i - 1) * 0.1f + Math.abs(dXProgress) * 0.1f);
                    vs.setTranslationY((childCount - i - 1 - Math.abs(dXProgress)) * view.getMeasuredHeight()/14f);
                }
            }
            // Direction is LEFT or RIGHT by sign while moving, and 1 when progress is zero.
            if (listener != null) {
                if (dXProgress != 0) {
                    listener.onSwiping(viewHolder, dXProgress, dXProgress < 0 ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT);
                } else {
                    listener.onSwiping(viewHolder, dXProgress, 1);
                }
            }
        }
    }

    public void setSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    /**
     * Slides the view 100dp right and fades alpha from 1 to 0 at the same time. reset does
     * nothing, so alpha stays 0 afterwards; only the translation is reset, in onSwiped.
     */
    public class RightSwipeAnimator extends BaseViewAnimator {
        @Override
        public void prepare(View view) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(),
                            view.getTranslationX() + DensityUtil.dpToPx(AccountManager.getAppContext(),100f)),
                    ObjectAnimator.ofFloat(view, "alpha", 1, 0)
            );
        }

        @Override
        public void reset(View view) {

        }
    }

    /**
     * Mirror of RightSwipeAnimator: slides 100dp left while fading out.
     */
    public class LeftSwipeAnimator extends BaseViewAnimator {
        @Override
        public void prepare(View view) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(),
                            view.getTranslationX() - DensityUtil.dpToPx(AccountManager.getAppContext(),100f)),
                    ObjectAnimator.ofFloat(view, "alpha", 1,0)
            );
        }

        @Override
        public void reset(View view) {

        }
    }


    /**
     * Calling getClass on null throws NullPointerException; otherwise the same object is returned.
     */
    private Object requireNonNull(Object o) {
        o.getClass();
        return o;
    }
}
