/*
 * Inflates a tab bar layout into this RelativeLayout and looks up a TabView, a red-point frame and
 * five red-point badge views. The TabView does the tab work. This class only exposes the TabView's
 * current tab index and bar layout through two getters that delegate to it. All three constructors
 * call initViews, so the child fields are set before any getter can be used.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.calnonia.core.tabHostFrame.TabView;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.socialconnect.R;

import java.util.ArrayList;
import java.util.List;

public class MyTabBarView_bak extends RelativeLayout {

    private View redPointFrame;

    private TabView tabView;

    private List<Object> tabItems = new ArrayList<Object>();

    /**
     * Filled in initViews from the badge fields, in the order they are added there.
     */
    private List<CusRedPointView> redPointList = new ArrayList<CusRedPointView>();

    private CusRedPointView redPoint1;
    private CusRedPointView redPoint2;
    private CusRedPointView redPoint3;
    private CusRedPointView redPoint4;
    private CusRedPointView redPoint5;

    public MyTabBarView_bak(Context context) {
        super(context);
        initViews();
    }

    public MyTabBarView_bak(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();

    }

    public MyTabBarView_bak(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * The layout must contain every id looked up here. A missing id leaves the field null, and the
     * getters that use tabView would then throw.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_my_tab_view, this);

        redPointFrame = findViewById(R.id.red_point_frame);
        tabView = (TabView) findViewById(R.id.tabView);

        redPoint1 = (CusRedPointView) findViewById(R.id.red_point_1);
        redPoint2 = (CusRedPointView) findViewById(R.id.red_point_2);
        redPoint3 = (CusRedPointView) findViewById(R.id.red_point_3);
        redPoint4 = (CusRedPointView) findViewById(R.id.red_point_4);
        redPoint5 = (CusRedPointView) findViewById(R.id.red_point_5);

        redPointList.add(redPoint1);
        redPointList.add(redPoint2);
        redPointList.add(redPoint3);
        redPointList.add(redPoint4);

    }

    /**
     * Delegates to the TabView and returns whatever index it reports, with no range check here.
     */
    public int getCurTabIndex() {
        return tabView.getCurrentTabIndex();
    }

    /**
     * Returns the TabView's own bar layout rather than this view, so callers can work on the tab
     * strip directly.
     */
    public View getTabBarLayout() {
        return tabView.getTabBarLayout();
    }

}
