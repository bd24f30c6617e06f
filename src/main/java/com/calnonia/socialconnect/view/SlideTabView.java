/*
 * A horizontally scrolling tab strip kept in step with a ViewPager2. bindPager stores the tab
 * views, which must be MySlideTabBarView.MySlideSingleTab instances, registers the page callbacks
 * and adds the tabs. Each tab is sized to the screen width divided by maxCount. Selecting a page
 * updates currIndex and every tab's selected state, and also notifies LazyFragment pages when a
 * fragment list was supplied. When scrolling settles, scrollToTab moves the strip so the current
 * tab lands in a fixed slot. setMaxCount must be called before bindPager to affect widths; the
 * color, text size and background setters only store values.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import app.base.BaseFragment;
import app.base.LazyFragment;
import com.calnonia.socialconnect.R;

import java.util.ArrayList;
import java.util.List;

public class SlideTabView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private ViewPager2 viewPager;
    private Paint paint;

    /**
     * currIndex is the selected page; lastIndex keeps the previous selection.
     */
    private int currIndex = 0;
    private int lastIndex = 0;

    /**
     * Tab width is the screen width divided by this value, e.g. 1080 / 3 = 360px; a float allows
     * 2.5, which gives 432px.
     */
    private float maxCount = 3;
    /**
     * Latest fraction reported by a page scroll; each update also requests a redraw.
     */
    private float positionOffset;

    private int noCurrColor = R.color.blackzi;
    private int currColor = R.color.blackzi;
    private int bgColor = R.color.transparent;
    private int txtSize = 18;

    private Context context;

    private List tabs;
    private LinearLayout tabContainer;
    private ArrayList fragments;
    private OnTabClickListener tabClickListener;

    private int offLineColor = R.color.main_blue;

    private boolean initDone = false;

    public SlideTabView(Context context) {
        this(context, null);
    }

    public SlideTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initContainer();
        this.setHorizontalScrollBarEnabled(false);
        this.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
    }

    /**
     * The context must be an Activity, or the cast throws a ClassCastException.
     */
    private int getWth() {
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        return width;
    }

    /**
     * 根据tab个数动态装填视图，计算文字宽度
     */
    private void populateTabs() {
        MySlideTabBarView.MySlideSingleTab tab;
        // Tabs are appended to the container in list order. Each click listener captures its own
        // index and sets the pager item, so highlighting follows through onPageSelected rather
        // than here.
        for (int i = 0; i < tabs.size(); i++) {
            int finalI = i;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tab = ((MySlideTabBarView.MySlideSingleTab) tabs.get(i));
            tab.updateSelectedState(i == currIndex);
            layoutParams.width = (int) (getWth() / maxCount);
            tab.setLayoutParams(layoutParams);
            tab.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    selectTab(finalI);
                    if (null != tabClickListener) {
                        tabClickListener.onTabClick(finalI);
                    }
                }
            });
            tabContainer.addView(tab);
        }
        invalidate();
    }

    private void initContainer() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        tabs = new ArrayList<>();
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tabContainer.setLayoutParams(params);
        setBackgroundResource(bgColor);
        addView(tabContainer);
    }

    /**
     * Fragment indexes are assumed to match tab and page indexes. The current LazyFragment gets
     * updateArgs(null), every other LazyFragment gets notifyHidden, and entries of any other type
     * are skipped.
     */
    private void updateTabSelection(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            ((MySlideTabBarView.MySlideSingleTab) tabs.get(i)).updateSelectedState(index == i);
        }
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof LazyFragment) {
                    if (index == i) {
                        ((LazyFragment) fragments.get(i)).updateArgs(null);
                    } else {
                        ((LazyFragment) fragments.get(i)).notifyHidden();
                    }
                }
            }

        }
    }

    /**
     * x is the centre of tab pos measured from the visible left edge. The first of four w-wide
     * slots from 0 to 4w that contains x wins, with a border value going to the lower slot, and
     * slot 0 is used if none contains it. Slots 0 and 1 scroll so the tab starts one width in, and
     * slots 2 and 3 scroll so it starts two widths in. For example, with w=360, scrollX 0 and tab
     * 4 at left 1440: x=1620 falls in slot 3, so the strip scrolls to 720. HorizontalScrollView
     * clamps the target to its scroll range, so a negative x ends at 0.
     */
    private void scrollToTab(final int pos, int positionOffsetPixels) {
        int x = 0;
        int w = tabContainer.getChildAt(pos).getWidth();
        int childCount = tabContainer.getChildCount();
        x = tabContainer.getChildAt(pos).getLeft() + w / 2 - getScrollX();

        int[] one = new int[2];
        int[] two = new int[2];
        int[] three = new int[2];
        int[] four = new int[2];
        one[0] = 0;
        one[1] = w;
        two[0] = w;
        two[1] = 2 * w;
        three[0] = 2 * w;
        three[1] = 3 * w;
        four[0] = 3 * w;
        four[1] = 4 * w;

        int[][] array = new int[4][];
        array[0] = one;
        array[1] = two;
        array[2] = three;
        array[3] = four;
        int findInAr = 0;
        for (int i = 0; i < array.length; i++) {
            if (x >= array[i][0] && x <= (array[i][1])) {
                findInAr = i;
                break;
            }
        }

        if (findInAr == 0 || findInAr == 2) {
            if (findInAr == 0) {
                if (pos > 0) {
                    x = tabContainer.getChildAt(pos).getLeft() - w;
                } else {
                    x = tabContainer.getChildAt(pos).getLeft();
                }
            } else if (findInAr == 2) {
                if (pos < childCount) {
                    x = tabContainer.getChildAt(pos).getLeft() - 2 * w;
                } else {
                    x = tabContainer.getChildAt(pos).getLeft();
                }
            }
        } else {
            if (findInAr == 1) {
                x = tabContainer.getChildAt(pos).getLeft() - w;
            } else {
                x = tabContainer.getChildAt(pos).getLeft() - 2 * w;
            }
        }
        smoothScrollTo(x, 0);
    }

    /**
     * Tab widths are 0 until layout, so the one-shot global layout listener removes itself, reads
     * the pager's current item and scrolls to it once sizes are known.
     */
    private void registerPageListeners() {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                SlideTabView.this.positionOffset = positionOffset;
                SlideTabView.this.invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                lastIndex = currIndex;
                currIndex = position;
                updateTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    scrollToTab(currIndex, 0);
                }
            }
        });

        // 第一次加载时初始化选中状态
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                currIndex = viewPager.getCurrentItem();
                scrollToTab(currIndex, 0);
            }
        });
    }

    /**
     * 获取当前tab栏可见Item位置
     */
    public int[] getCurVisibleStartAndEndAndTotalIndex() {
        // The start index is scrollX rounded to the nearest whole tab, (x + w/2) / w, so w=360 and
        // scrollX=200 give 380/360 = 1. The end index is always start + 2, whatever maxCount is,
        // and the third value is the tab count. A zero width, such as before layout, returns all
        // zeros.
        int singleCellWidth = getSingleCellWidth();
        if (singleCellWidth == 0) {
            return new int[]{0, 0, 0};
        }
        int x = getScrollX();

        int i = x + singleCellWidth / 2;
        int visibileStartIndex = i / singleCellWidth;

        int[] result = new int[3];
        result[0] = visibileStartIndex;
        result[1] = visibileStartIndex + 2;
        result[2] = tabs.size();
        return result;
    }

    /**
     * 当前选中Item
     */
    public int getCurrIndex() {
        return currIndex;
    }

    /**
     * 获取单个tab宽度
     */
    public int getSingleCellWidth() {
        int i = 0;
        try {
            // With no child, or any other exception, the width falls back to 0, which callers
            // treat as not measured yet.
            i = tabContainer.getChildAt(0).getWidth();
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * 当前可见Tab回调，开始和结束索引以及总数为: resultSet[0]、resultSet[1]、resultSet[2]
     */
    public void onVisibleIndexes(int[] resultSet) {
    }

    /**
     * 选中tab
     */
    public void selectTab(int pos) {
        // Goes through the pager, so the highlight changes only when the pager reports the new
        // page through onPageSelected.
        viewPager.setCurrentItem(pos);
    }

    /**
     * 不可见tab
     */
    public int[] getHiddenWidths(int channelHeadPx[]) {
        // channelHeadPx holds one width per tab, with a negative entry meaning unknown, and only
        // the first min(tab count, array length) entries are read. Widths of tabs before the start
        // index and after the end index are summed separately. A side returns -1 when its known
        // sum is 0 or less and it contained an unknown entry. For example, start 1, end 3 and
        // {100,120,-1,90,80} give {100, 80}.
        int singleCellWidth = getSingleCellWidth();
        if (singleCellWidth == 0) {
            return new int[]{0, 0};
        }
        int x = getScrollX();
        int i = x + singleCellWidth / 2;
        int visibileStartIndex = i / singleCellWidth;
        int endVisibleIndex = visibileStartIndex + 2;
        int leftHiddenWidth = 0;
        boolean leftHiddenWidthHasUnknown = false;
        int rightHiddenWidth = 0;
        boolean rightHiddenWidthHasUnknown = false;
        int theChannelHeadCount = Math.min(tabs.size(),
                channelHeadPx.length);
        for (int m = 0; m < theChannelHeadCount; m++) {
            if (m < visibileStartIndex) {
                if (channelHeadPx[m] < 0) {
                    leftHiddenWidthHasUnknown = true;
                } else {
                    leftHiddenWidth = leftHiddenWidth + channelHeadPx[m];
                }
            }
            if (m > endVisibleIndex) {
                if (channelHeadPx[m] < 0) {
                    rightHiddenWidthHasUnknown = true;
                } else {
                    rightHiddenWidth = rightHiddenWidth + channelHeadPx[m];
                }
            }
        }
        if (leftHiddenWidth <= 0 && leftHiddenWidthHasUnknown == true) {
            leftHiddenWidth = -1;
        }
        if (rightHiddenWidth <= 0 && rightHiddenWidthHasUnknown == true) {
            rightHiddenWidth = -1;
        }
        return new int[]{leftHiddenWidth, rightHiddenWidth};
    }


    public interface OnTabClickListener {
        public void onTabClick(int pos);
    }

    /**
     * 绑定tab
     */
    public void bindPager(List tabs, ViewPager2 viewPager) {
        // Replaces the empty list created in initContainer.
        this.tabs = tabs;
        this.viewPager = viewPager;
        // A CompositePageTransformer with no transformers added to it.
        viewPager.setPageTransformer(new CompositePageTransformer());
        registerPageListeners();
        populateTabs();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * These three overrides serve the ViewPager.OnPageChangeListener interface and repeat the
     * ViewPager2 callback's work; they run only if this view is registered on a ViewPager.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            scrollToTab(currIndex, 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        lastIndex = currIndex;
        currIndex = position;
        updateTabSelection(position);
    }

    /**
     * Stores the value only; the background is applied once in initContainer during construction,
     * so a later call does not change what is drawn.
     */
    public void setBackground(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBindFragmentList(ArrayList<BaseFragment> fragmentList) {
        this.fragments = fragmentList;
    }

    public void setCurrColor(int currColor) {
        this.currColor = currColor;
    }

    /**
     * Read only when populateTabs sizes the tabs, so it must be set before bindPager.
     */
    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    public void setNoCurrColor(int noCurrColor) {
        this.noCurrColor = noCurrColor;
    }

    public void setOffLineColor(int offLineColor) {
        this.offLineColor = offLineColor;
    }

    public void setOnTabChildClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setTxtSize(int size) {
        this.txtSize = size;
    }

}
