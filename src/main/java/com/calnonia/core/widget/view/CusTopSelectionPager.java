/*
 * Combines a tab selector, a ViewPager of fragments, a fading page-name label, an auto-hiding
 * indicator, and a frame above the pager for inserted views. setFragments copies the list, builds
 * a state adapter on the activity's fragment manager, registers this view for page changes and
 * opens the selector's default index. After that, a tab change scrolls the pager, and
 * onPageSelected updates the selector, the fragments, the label and the indicator. Titles must be
 * set through refreshTitles or setSelectorTitle before a page is selected or the indicator is
 * enabled, because selectorTitles is indexed in those paths.
 */
package com.calnonia.core.widget.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseFragment;
import app.base.LazyFragment;
import app.logging.Logger;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.calnonia.core.controller.AnimatorTracker;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.util.OSUtils;

import java.util.ArrayList;

/**
 * 使用前通过setFragments(FragmentActivity, ArrayList)方法设置pager。
 */
public class CusTopSelectionPager extends RelativeLayout implements ViewPager.OnPageChangeListener {
    /**
     * Serves pages from the same list object this view holds. Its count and items follow later
     * changes to that list.
     */
    private class FragmentsAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        private ArrayList fragments;

        public FragmentsAdapter(FragmentManager fm, ArrayList fragments) {
            super(fm);
            this.fragments=fragments;
        }

        @Override
        public Fragment getItem(int position) {
            if(fragments==null)
                return null;
            else return (Fragment) fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            if(fragments==null)
                return 0;
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // 返回POSITION_NONE，数据刷新时各页都会重新创建
            return PagerAdapter.POSITION_NONE;
        }
    }
    public static enum FillStrategy {
        MONO_SPACE, WRAP_CONTENT
    };
    /**
     * Read only in refreshTitles, so it must be set before that call to take effect.
     */
    private FillStrategy fillStrategy = FillStrategy.MONO_SPACE;
    /**
     * Holds BaseFragment instances. Entries are cast when used.
     */
    private ArrayList fragments = new ArrayList();
    private FragmentsAdapter pagerAdapter;
    private NoScrollByTouchViewPager viewPager;
    private int currentIndex = 0;
    /**
     * 0空闲，1拖拽，2释放
     */
    private int scrollState = 0;
    /**传给fragments的参数*/
    private Object[] passThroughArgs;
    private AnimatorTracker animController = new AnimatorTracker();
    private TextView pagerNameView;
    private ArrayList fakeIndexes = new ArrayList();
    private boolean titleAnimEnabled=false;
    private ViewGroup insertedFrame;
    private boolean indicatorEnabled = false;
    private AutoHiddenIndicator indicator;
    private CusLinearSelector linearSelector;
    private Context context;
    private String[] selectorTitles;

    public CusTopSelectionPager(Context context){
        super(context);
        initView(context);
    }

    public CusTopSelectionPager(Context context, AttributeSet attrs){
        super(context,attrs);
        initView(context);
    }

    public CusTopSelectionPager(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context=context;
        LayoutInflater.from(context).inflate(LayoutIds.layout_cus_top_selection_pager,this);

        linearSelector = findViewById(ViewIds.linear_selector);
        pagerNameView = findViewById(ViewIds.pager_name_view);
        viewPager = findViewById(ViewIds.fragment_pager);
        indicator = findViewById(ViewIds.auto_hidden_indicator);
        insertedFrame=findViewById(ViewIds.inserted_frame);
    }

    /**
     * Called only from setFragments, to set up the initial page. An index past the end is logged
     * and ignored.
     */
    private void selectFragment(int index) {
        if(fragments.size()<=index){
            Logger.errorTagged("CusTopSelectionPager","onPageSelected position "+index+" out of range.");
            return;
        }

        currentIndex = index;

        BaseFragment fragment = (BaseFragment) fragments
                .get(currentIndex);
        if (fragment instanceof LazyFragment) {
            ((LazyFragment) fragment).updateArgs(passThroughArgs);
        } else {
            fragment.refreshIfTimedOut();
        }
        linearSelector.selectTabSilently(currentIndex);
        if (titleAnimEnabled) {
            pagerNameView.setText(selectorTitles[index]);
            flashView(pagerNameView);
        }
        indicator.selectNode(index);
    }

    /**
     * Forwards only actual changes, passing the old and new ViewPager scroll states to the current
     * page. A drag that settles gives (0,1), then (1,2), then (2,0).
     */
    private void notifyScrollState(int state) {
        if (scrollState == state) return;
        int lastState = scrollState;
        scrollState = state;
        ((BaseFragment) fragments.get(currentIndex)).onPageScrolled2(lastState, scrollState);
    }

    /**
     * 淡入显示，停留后淡出
     */
    private void flashView(View view) {
        view.clearAnimation();
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeIn.setDuration(500);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fadeOut.setDuration(500);
        fadeOut.setStartDelay(2000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(fadeIn, fadeOut);
        animatorSet.start();
        view.setVisibility(View.VISIBLE);
        animController.trackAnimator(animatorSet, view);
    }

    public void setIndicatorEnabled(boolean indicatorEnabled) {
        this.indicatorEnabled = indicatorEnabled;
        if(indicatorEnabled){
            // The node count comes from selectorTitles, so titles must already be set.
            indicator.setNodeCount(selectorTitles.length);
        }
    }

    public void setSelectorVisible(boolean visible) {
        linearSelector.setVisibility(visible? VISIBLE :GONE);
    }

    public void setPagerNameVisible(boolean visible){
        // Also turns on the fade of the label on each page change.
        titleAnimEnabled =visible;
        pagerNameView.setVisibility(visible?VISIBLE:GONE);
    }

    /**
     * 设置标题，并按填充策略刷新选择器
     */
    public void refreshTitles(String... titles) {
        // The fill strategy is applied before the titles, so the selector lays them out under that
        // strategy.
        selectorTitles = titles;
        if(fillStrategy==FillStrategy.MONO_SPACE){
            linearSelector.setStrategyWrapContent(false);
        }else if(fillStrategy==FillStrategy.WRAP_CONTENT){
            linearSelector.setStrategyWrapContent(true);
        }
        linearSelector.setTitles(selectorTitles);
    }

    public int getCurrentFragmentIndex(){
        return currentIndex;
    }

    public CusLinearSelector getCusLinearSelector() {
        return linearSelector;
    }

    /**获取内嵌视图*/
    public View getInsertView() {
        return insertedFrame;
    }

    public int getTitleBarHeight(){
        return linearSelector.getHeight();
    }

    public NoScrollByTouchViewPager getViewPager() {
        return viewPager;
    }

    public void onFragmentResult(int requestCode, int resultCode, Intent data){
        // Forwards the result only to the current page. Any exception, such as one from an empty
        // list, is printed and ignored.
        try {
            ((Fragment)fragments.get(currentIndex)) .onActivityResult(requestCode, resultCode, data);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean currentFragmentHandlesBack() {
        // With no pages, or no page at the current index, back is not handled here.
        if (fragments.isEmpty())
            return false;
        if(fragments.get(currentIndex)==null)
            return false;
        return ((BaseFragment) fragments.get(currentIndex)).handleBackPressed();
    }

    public void removeInsertView(View insertView) {
        // A view that is not in the frame is ignored.
        if (insertedFrame.indexOfChild(insertView) == -1) {
            return;
        }
        insertedFrame.removeView(insertView);
        ((MarginLayoutParams) viewPager
                .getLayoutParams()).topMargin = ((MarginLayoutParams)
                viewPager.getLayoutParams()).topMargin - insertView.getHeight();
        viewPager.requestLayout();
    }

    public void setSelectorParams(int first, int second, int third) {
        linearSelector.updateRedPoint(first, second, third);
    }

    public void setSelectorTitle(String... titles){
        selectorTitles =titles;
        linearSelector.setTitles(selectorTitles);
    }

    public void setPassThroughArr(Object... passThroughArr) {
        // Passed to LazyFragment.updateArgs each time such a page is selected.
        passThroughArgs = passThroughArr;
    }

    /**
     * 设置选择栏样式
     */
    public void setLinearSelectorStyle(int style){
        linearSelector.setStyle(style);
    }

    /**
     * 设置要展示的Fragment
     */
    public void setFragments(FragmentActivity activity, ArrayList<BaseFragment> fragments) {
        // A null or empty list is ignored, and the previous pages stay.
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        this.fragments.clear();
        this.fragments.addAll(fragments);
        pagerAdapter = new FragmentsAdapter(activity.getSupportFragmentManager(), this.fragments);
        // Each page receives the activity, which must be an AbsBaseActivity or the cast throws.
        for (int i = 0; i < this.fragments.size(); i++) {
            ((BaseFragment) this.fragments.get(i)).setActivity((AbsBaseActivity) activity);
        }
        viewPager.setAdapter(pagerAdapter);
        // Removing before adding keeps this listener registered once across repeated setFragments
        // calls.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // Jumps without animation to the selector's default index, so setIndexDefault must be
        // called before this method.
        viewPager.setCurrentItem(linearSelector.getIndexDefault(), false);
        int selectedIndex = viewPager.getCurrentItem();
        // If the pager now sits on the default index, that page is set up directly through
        // selectFragment.
        if (linearSelector.getIndexDefault() == selectedIndex) {
            selectFragment(linearSelector.getIndexDefault());
        }
        // Keeps up to 10 pages on each side of the current page alive.
        viewPager.setOffscreenPageLimit(10);
        OSUtils.getRomType();
        OSUtils.ROM_TYPE romType = OSUtils.ROM_TYPE.MIUI;
        // A tab change smoothly scrolls the pager, and the resulting onPageSelected updates
        // everything else.
        linearSelector.setOnChangeTabListener(new CusLinearSelector.OnChangeTabListener() {
            @Override
            public void onTabChanged(int lastTab, int currentTab) {
                viewPager.setCurrentItem(currentTab, true);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if(fragments.size()<=position){
            Logger.errorTagged("CusTopSelectionPager","onPageSelected position "+position+" out of range.");
            return;
        }

        // shouldBlockPageSelect returns false, so every in-range position is handled.
        if(!shouldBlockPageSelect(position)) {

            int lastIndex = currentIndex;
            currentIndex = position;

            // Notifies the previous page before the new one is refreshed.
            if(fragments.size()>lastIndex){
                BaseFragment lastFragment = (BaseFragment) fragments
                        .get(lastIndex);
                if (lastFragment instanceof LazyFragment) {
                    ((LazyFragment) lastFragment).notifyHidden();
                } else {
                    lastFragment.clearSecondFloor();
                }
            }

            BaseFragment fragment = (BaseFragment) fragments
                    .get(currentIndex);
            if (fragment instanceof LazyFragment) {
                ((LazyFragment) fragment).updateArgs(passThroughArgs);
            } else {
                fragment.refreshIfTimedOut();
            }
            linearSelector.selectTabSilently(currentIndex);

            // The label text changes even when the fade is off. position must be a valid index in
            // selectorTitles.
            pagerNameView.setText(selectorTitles[position]);
            if(titleAnimEnabled)
                flashView(pagerNameView);
            if(indicatorEnabled)
                indicator.selectNode(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        notifyScrollState(state);

        // The indicator is shown while the pager is dragging or settling.
        if(indicatorEnabled&&state!=ViewPager.SCROLL_STATE_IDLE){
            indicator.show();
        }
    }

    private boolean shouldBlockPageSelect(int position) {
        return false;
    }

    public void addInsertView(View insertView, int dimenDelta) {
        // A view already in the frame is ignored.
        if (insertedFrame.indexOfChild(insertView) != -1) {
            return;
        }
        // Added at index 0, and the pager's top margin grows by dimenDelta. For example, a margin
        // of 48 with a delta of 120 becomes 168.
        insertedFrame.addView(insertView, 0);
        ((MarginLayoutParams) viewPager
                .getLayoutParams()).topMargin = ((MarginLayoutParams)
                viewPager.getLayoutParams()).topMargin + dimenDelta;
        viewPager.requestLayout();
    }

    public void restoreTouchScroll(){
        if(linearSelector!=null){
            linearSelector.refreshSelection();
        }
        // Re-enables paging by touch after refreshing the selector's selection.
        viewPager.setBlockTouchScroll(false);
    }

    public void setFakeIndexFunction(int... fakeIndexes){
        this.fakeIndexes.clear();
        for(int i=0;i<fakeIndexes.length;i++){
            this.fakeIndexes.add(fakeIndexes[i]);
        }
    }

    /**
     * MONO_SPACE时各标题等宽，WRAP_CONTENT时根据文字长度设置宽度
     */
    public void setFillStrategy(FillStrategy fillStrategy) {
        this.fillStrategy = fillStrategy;
    }

    /**
     * 设置默认显示的index
     */
    public void setIndexDefault(int indexDefault) {
        // Stored on the selector and read by setFragments, so it must be set before that call.
        linearSelector.setIndexDefault(indexDefault);
    }

    /**
     * 设置单屏中显示元素的数量
     * @param  itemsCountOneScreenInMonoSpaceMode 单屏中显示元素的数量
     */
    public void setItemsCountOneScreenInMonoSpaceMode(float itemsCountOneScreenInMonoSpaceMode){
        linearSelector.setItemsCountOneScreenInMonoSpaceMode(itemsCountOneScreenInMonoSpaceMode);
    }

    /**
     * 设置选择器和ViewPager间的距离
     */
    public void setTopMarginBetweenSelectorAndPager(final int topMargin){
        ((MarginLayoutParams) viewPager
                .getLayoutParams()).topMargin = topMargin;
        viewPager.requestLayout();
    }
}
