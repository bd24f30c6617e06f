/*
 * Carousel around a ViewPager created in code; each page view comes from the view factory for one
 * item of pages. setPages copies the data and installs a new adapter, which returns the pager to
 * its first page. It then starts autoPlayTask, a runnable that advances one page and reposts
 * itself every interval. Attaching restarts that chain and detaching cancels it; each start
 * removes any pending copy first so only one chain runs.
 */
package com.calnonia.plugin.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import bannerview.BannerViewFactory;
import bannerview.OnBannerItemClickListener;

/**
 * 轮播条：一个 ViewPager，每页的视图由 BannerViewFactory 生成。设置方法可链式调用，setPages 最后调用，
 * 它会建好页面并（开启自动播放时）开始轮播。
 */
public class Banner extends FrameLayout {

    /** 自动播放时每页停留的时间 */
    private static final long AUTO_PLAY_INTERVAL = 3000L;

    private ViewPager viewPager;
    /**
     * Read by autoPlayTask on each run, so turning it off stops the chain at the next tick;
     * turning it on only takes effect at the next setPages or attach.
     */
    private boolean autoPlay = true;
    private BannerViewFactory viewFactory;
    private OnBannerItemClickListener itemClickListener;
    /**
     * The banner's own copy of the caller's items, read by the adapter by position.
     */
    private final List pages = new ArrayList();

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = pages.size();
            // Returning without reposting ends the chain.
            if (!autoPlay || count < 2) {
                return;
            }
            // Wraps to the first page after the last: with 3 pages, page 2 goes to (2+1)%3 = 0.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /**
     * horizontal 是相邻两页之间的间距，vertical 加在上下两边；单位都是像素。
     */
    public Banner setPageSpacing(int horizontal, int vertical) {
        viewPager.setPageMargin(horizontal);
        // Keeps the existing left and right padding and applies the same value to top and bottom.
        viewPager.setPadding(viewPager.getPaddingLeft(), vertical, viewPager.getPaddingRight(), vertical);
        return this;
    }

    public Banner setViewFactory(BannerViewFactory viewFactory) {
        this.viewFactory = viewFactory;
        return this;
    }

    public Banner setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
        return this;
    }

    /**
     * 用给定的数据重建全部页面，回到第一页。
     */
    public Banner setPages(List data) {
        // Cancels a pending tick so replacing the pages does not leave two chains running.
        removeCallbacks(autoPlayTask);
        pages.clear();
        if (data != null) {
            pages.addAll(data);
        }
        viewPager.setAdapter(new BannerPagerAdapter());
        if (autoPlay && pages.size() > 1) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a single pending tick when setPages has already posted one.
        removeCallbacks(autoPlayTask);
        if (autoPlay && pages.size() > 1) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // No tick runs while the view is detached; onAttachedToWindow starts a new chain.
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // viewFactory must be set before any page is instantiated, since it is used without a
            // null check.
            View view = viewFactory.createView(getContext(), position, pages.get(position));
            if (itemClickListener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the adapter position this view was created for.
                        itemClickListener.onItemClick(v, position);
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
