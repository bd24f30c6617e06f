/*
 * Horizontal LinearLayout holding a content view with a fixed-width menu view to its right; it
 * reveals the menu by scrolling itself as the finger drags left, then snaps fully open or closed
 * on release. A down stores the raw X plus the current scroll, so on each move downX minus raw X
 * is the wanted scroll, clamped to 0..menuWidth. onInterceptTouchEvent takes horizontal drags and
 * leaves vertical or rightward ones to children. requestDisallowInterceptTouchEvent calls on an
 * optional RecyclerView, ViewPager and CardView control whether those containers may take the
 * gesture. settle and closeMenu animate scrollX with a ValueAnimator.
 */
package com.calnonia.plugin.leftslidelib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnonia.util.DensityUtil;

public class LeftSlideView extends LinearLayout {

    private View contentView;//内容View
    private View menuView;//菜单View
    private ViewPager viewPager;//当有ViewPager要告诉ViewPager不要拦截触摸事件
    private RecyclerView recyclerView;
    private CardView cardView;
    /**
     * True until the RecyclerView has been sent a request in the current gesture; set false after
     * the first request and back to true on UP or CANCEL, so the request is made at most once
     * between releases.
     */
    private boolean recyclerIntercept=true;
    /**
     * Menu width in pixels, derived in init; it is both the menu's layout width and the largest
     * scroll value.
     */
    private int menuWidth;
    private int duration=200;//动画时间（ms）
    /**
     * Raw X at the down plus the scroll at that moment, so subtracting the current raw X yields
     * the target scroll directly.
     */
    private float downX;
    private float downY;
    private int menuWidthDp=76;//子菜单的宽度（dp）
    private int touchSlop;
    private ValueAnimator animator;
    private StatusChangeListener statusListener;
    /**
     * onStatusChanged receives true for open and false for closed.
     */
    public interface StatusChangeListener{   //回调接口
        void onStatusChanged(boolean isOpenning);//状态改变监听器
    }
    public LeftSlideView(Context context) {
        this(context, null);
    }
    private Context context;
    public LeftSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LeftSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init();
    }

    private void cancelAnimation() {
        if (animator == null) return;
        // end() pushes the final value through the update listener, so a touch during an animation
        // first lands the view on that animation's target.
        animator.end();
        animator.cancel();
        animator = null;
    }

    private void init() {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();//获取到 ViewConfiguration 类，该类是 Android 的属性配置类
        // 注意，如果左右滑动的距离小于这个距离，则认为没有滑动
        menuWidth= DensityUtil.dp2px(context,menuWidthDp);
        setBackgroundColor(Color.TRANSPARENT);//背景颜色，透明
        setOrientation(LinearLayout.HORIZONTAL);//方向为横向
        setupViews();
    }

    private void setupViews() {

    }
    //松手后根据滑动距离展开或收起菜单
    private void settle() {
        // Example with menuWidth 200: releasing at scrollX 120 (at least 100) animates to 200 and
        // reports open, while 80 animates to 0 and reports closed. The listener is told when the
        // animation starts, not when it ends.
        int scollX = getScrollX();
        if (scollX == menuWidth || scollX == 0){
            if (statusListener != null)statusListener.onStatusChanged(scollX == menuWidth);
            return;//已经展开，或已经回到原始位置
        }
        cancelAnimation();
        if (scollX >= menuWidth / 2) {//打开菜单
            animator = ValueAnimator.ofInt(scollX, menuWidth);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    scrollTo(value, 0);
                }
            });
            animator.setDuration(duration);
            animator.start();
            if (statusListener != null)statusListener.onStatusChanged(true);
        } else {//关闭菜单
            animator = ValueAnimator.ofInt(scollX, 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    scrollTo(value, 0);
                }
            });
            animator.setDuration(duration);
            animator.start();
            if (statusListener != null)statusListener.onStatusChanged(false);
        }
    }

    public void setContentView(View view){
        contentView = view;
        // The tag lets findViewWithTag locate the previous content view to replace; passing the
        // same view again finds it, removes it and adds it back.
        contentView.setTag("contentView");
        View findView = this.findViewWithTag("contentView");
        if(findView != null){ removeView(findView); }   //移除旧视图
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Index 0 keeps content to the left of the menu, and the MATCH_PARENT width pushes the
        // menu past the right edge until the layout scrolls.
        this.addView(contentView,0,params);//添加新视图
    }

    public void setMenuView(View view, int height){
        menuView = view;//子布局（菜单）
        menuView.setTag("menuView");
        View findView = this.findViewWithTag("menuView");
        if(findView != null){ removeView(findView); }   //移除旧视图
        // Width is fixed to menuWidth so the menu exactly fills the scroll range; height comes
        // from the caller.
        LayoutParams params = new LayoutParams(menuWidth, height);
        this.addView(menuView,params);//添加新视图
    }

    public void closeMenu(){
        int scollX = getScrollX();
        // Unlike settle, closing here does not notify the status listener.
        if (scollX == 0)return;
        cancelAnimation();
        animator = ValueAnimator.ofInt(scollX , 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                scrollTo(value, 0);
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    public View getmContentView() {
        return contentView;
    }
    public View getmMenuView() {
        return menuView;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                cancelAnimation();
                downX=ev.getRawX() + this.getScrollX();
                downY=ev.getRawY();
                if (viewPager != null){
                    viewPager.requestDisallowInterceptTouchEvent(true);   //告诉ViewPager不要拦截触摸事件
                }
                if (cardView != null){
                    cardView.requestDisallowInterceptTouchEvent(true);   //告诉cardView不要拦截触摸事件
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // A negative target scroll means the finger moved right by more than the current
                // scroll; returning false leaves the gesture to children, and the RecyclerView is
                // allowed to intercept again.
                if (downX-ev.getRawX()<0){//表示右滑（慎改！）
                    if (recyclerView != null&&recyclerIntercept){
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        recyclerIntercept=false;
                    }
                    if (viewPager != null){//告诉ViewPager不要拦截触摸事件
                        viewPager.requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }

                // The horizontal distance downX - rawX - scrollX is the finger's displacement
                // since the down. Example: down at (300, 500) with scrollX 0 and a move to (290,
                // 530) gives dy 30 and dx 10, so the move counts as vertical once touchSlop is at
                // most 30.
                if(Math.abs(ev.getRawY()-downY)>= touchSlop &&Math.abs(ev.getRawY()-downY)>Math.abs(downX-ev.getRawX()-getScrollX())){//垂直滑动，父的事件拦截掉事件
                    if (recyclerView != null&&recyclerIntercept){
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        recyclerIntercept=false;
                    }
                    return false;//onTouch 不会触发，除非本类要处理触摸事件
                }
                else if(Math.abs(downX-ev.getRawX()-getScrollX())>= touchSlop &&Math.abs(ev.getRawY()-downY)<=Math.abs(downX-ev.getRawX()-getScrollX())){//水平滑动，自身拦截事件
                    if (recyclerView != null&&recyclerIntercept){
                        // Stops the RecyclerView from taking over the gesture while the row is
                        // being swiped sideways.
                        recyclerView.requestDisallowInterceptTouchEvent(true);
                        recyclerIntercept=false;
                    }
                    return true; //onTouch 会触发，才能实现左滑
                }
                // Moves below touchSlop in both directions fall through to the default, which does
                // not intercept.
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing restores normal RecyclerView interception for the next gesture.
                if (recyclerView != null){
                    recyclerView.requestDisallowInterceptTouchEvent(false);
                    recyclerIntercept=true;
                }

                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                cancelAnimation();
                // Reached when no child consumed the down, so the anchor must be set here as well.
                downX=ev.getRawX() + this.getScrollX();//差值的设计
                downY=ev.getRawY();
                if (viewPager != null){
                    viewPager.requestDisallowInterceptTouchEvent(true);   //告诉ViewPager不要拦截触摸事件
                }
                if (cardView != null){
                    cardView.requestDisallowInterceptTouchEvent(true);   //告诉cardView不要拦截触摸事件
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (downX-ev.getRawX()<0){//右滑，或者别的什么逻辑，不写成else if
                    if (recyclerView != null&&recyclerIntercept){
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        recyclerIntercept=false;
                    }
                    if (viewPager != null){//告诉ViewPager不要拦截触摸事件
                        viewPager.requestDisallowInterceptTouchEvent(true);
                        recyclerIntercept=false;
                    }
                }
                // Same vertical and horizontal tests as the intercept pass, but without returning,
                // so the drag below still moves the view.
                if(Math.abs(ev.getRawY()-downY)>= touchSlop &&Math.abs(ev.getRawY()-downY)>Math.abs(downX-ev.getRawX()-getScrollX())){//垂直滑动！，自身不拦截事件，除了[左滑，或者别的什么逻辑]已经实现了recyclerView.requestDisallowInterceptTouchEvent(false);
                    if (recyclerView != null&&recyclerIntercept){
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        recyclerIntercept=false;
                    }
                }
                if(Math.abs(downX-ev.getRawX()-getScrollX())>= touchSlop &&Math.abs(ev.getRawY()-downY)<=Math.abs(downX-ev.getRawX()-getScrollX())){//水平滑动,自己拦截事件
                    if (recyclerView != null&&recyclerIntercept){
                        recyclerView.requestDisallowInterceptTouchEvent(true);
                        recyclerIntercept=false;
                    }
                }
                // Example with menuWidth 200 and downX 500: raw X 250 gives 250, so downX is moved
                // to 450 and reversing direction starts closing at once; raw X 520 gives -20, so
                // downX becomes 520 and the scroll is 0.
                float translationX = downX - ev.getRawX();
                if (translationX>menuWidth)downX=ev.getRawX()+menuWidth;//差值修正
                if (translationX<0)downX=ev.getRawX();//差值修正
                if (translationX>menuWidth)translationX=menuWidth;//最大只能右划到滑动距离
                if (translationX<0)translationX=0;//最大只能左滑到不滑动
                if (translationX>menuWidth ||translationX<0){//通过.move不断改变滑动位置
                    return true;
                }else{
                    // Scrolls the whole layout, content and menu together, to the clamped value.
                    scrollTo((int) translationX, 0);//移动contentView
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (recyclerView != null){//恢复事件拦截
                    recyclerView.requestDisallowInterceptTouchEvent(false);
                    recyclerIntercept=true;
                }
                // Snaps to open or closed from wherever the drag ended.
                settle();
                break;

        }
        // Always consuming keeps the rest of the gesture in this view once a down reaches it.
        return true;//不会触发onPerformClick（菜单滑动消失）
    }

    public void setCardView(CardView cardView) {
        this.cardView = cardView;
    }

    /**
     * Only the RecyclerView set here receives the disallow-intercept requests made during swipes.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The listener is called only from settle.
     */
    public void setStatusChangeLister(StatusChangeListener listener) {this.statusListener = listener; }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
