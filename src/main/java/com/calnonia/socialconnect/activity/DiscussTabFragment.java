/*
 * Hosts two child pages for one home id, a comment list at index 0 and an article list at index 1,
 * switched either by tapping a top bar title or by swiping the pager. parseArguments reads the
 * home id. initViews then builds the top bar, both child fragments with that id, and the pager.
 * The top bar's title listener moves the pager, and the pager's page listener updates the top bar,
 * which keeps the two in step. The fragment registers on the event bus in loadData, unregisters in
 * onViewCleanup, and passes refresh enabling and disabling on to both pages.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.CusViewPager;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;

import adapter.FragmentListPagerAdapter;
import app.base.BaseFragment;

import java.util.ArrayList;

public class DiscussTabFragment extends BaseFragment {
    private CusViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    /**
     * Index last chosen from a top bar title; swipes do not change it.
     */
    private int currentIndex = 0;
    private TopBarForMultiFunc topBar;
    /**
     * Pager pages, in the same order as the titles given to the top bar and to the pager adapter.
     */
    private ArrayList fragments = new ArrayList();
    private HomeCommentListFragment homeFragment;
    private GoodFollowArticleFragment followFragment;
    private long homeId;
    private TextView broadCastTips;

    private void initTabs(View v) {
        topBar = (TopBarForMultiFunc) v.findViewById(R.id.topbar);
        topBar.showAvatar(8);
        // These titles must stay in the same order as the fragments list, because tab and page
        // share one index.
        topBar.setTitleList("评论", "文章");
        topBar.fitTitleToRight();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int action) {
            }

            @Override
            public void onMoodClick() {
            }

            @Override
            public void onLogoClick() {
            }

            @Override
            public void onTitleClick(int index) {
                // A title tap moves the pager with animation, and the pager's listener then marks
                // the same index in the top bar.
                currentIndex = index;
                setCurrentTab(currentIndex, true);
            }
        });

        homeFragment = new HomeCommentListFragment();
        Bundle bundle = new Bundle();
        // Each child gets its own Bundle under the same key, and both children read it in
        // parseArguments.
        bundle.putLong("KEY_HOME_ID", homeId);
        homeFragment.setArguments(bundle);

        followFragment = new GoodFollowArticleFragment();
        bundle = new Bundle();
        bundle.putLong("KEY_HOME_ID", homeId);
        followFragment.setArguments(bundle);

        fragments.add(homeFragment);
        fragments.add(followFragment);

        viewPager = (CusViewPager) v.findViewById(R.id.view_pager);
        // The limit is above the page count, so neither child is destroyed off screen and each
        // keeps its list.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new FragmentListPagerAdapter(this.getChildFragmentManager(), fragments, "评论", "文章");
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the top bar's marked tab in step when the user swipes.
                topBar.setTabIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initBroadcastTips();
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        if (bundle != null) {
            // With no key the home id stays 0.
            homeId = bundle.getLong("KEY_HOME_ID", 0L);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_discuss_multi;
    }

    @Override
    public void loadData() {
        eventBus.register(this);
    }

    @Override
    protected void initViews(View view) {
        initTabs(view);
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        // Events without an action are ignored once the base class has seen them.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if ("com.calnonia.action.login.success".equals(intent.getAction())) {
        } else if ("com.calnonia.action.logout.success".equals(intent.getAction())) {
        }
    }

    public void initBroadcastTips() {
        // Looks the view up in rootView, which is already inflated because this runs at the end of
        // initTabs.
        broadCastTips = (TextView) rootView.findViewById(R.id.broad_cast_tips);
        topBar.showAvatar(8);
    }

    public void setCurrentTab(int index, boolean bWithAnim) {
        viewPager.setCurrentItem(index, bWithAnim);
    }

    /**
     * Both children are created in initTabs, so these calls are only valid after initViews has
     * run.
     */
    public void disableRefresh() {
        homeFragment.disableRefresh();
        followFragment.disableRefresh();
    }

    public void enableRefresh() {
        homeFragment.enableRefresh();
        followFragment.enableRefresh();
    }
}
