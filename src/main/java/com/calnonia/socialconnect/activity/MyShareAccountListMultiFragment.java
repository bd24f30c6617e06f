/*
 * Fragment with two ShareAccountListFragment pages in a CusViewPager, under a TopBarForMultiFunc
 * with two titles. The first page gets BUNDLE_MODE 0 and the second gets 1. Tapping a title
 * scrolls the pager, and a page change sets the top bar's tab index, so both directions stay in
 * sync. The top bar's right button (id 1) opens SearchAllAct, and action id 99 finishes the host.
 * loadData registers this fragment on eventBus and onViewCleanup unregisters it, so those two
 * calls must stay paired.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.CusViewPager;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;

import java.util.ArrayList;

import adapter.FragmentListPagerAdapter;
import valralia.ShareAccountListFragment;
import app.base.BaseFragment;

public class MyShareAccountListMultiFragment extends BaseFragment {
    private CusViewPager viewPager;
    private TopBarForMultiFunc topBar;
    private FragmentListPagerAdapter pagerAdapter;
    /**
     * Set only from title taps in onTitleClick; swiping the pager does not update it.
     */
    private int currentPage = 0;
    /**
     * List order is page order: index 0 is the mode-0 page under the first title, index 1 is the
     * mode-1 page under the second.
     */
    private ArrayList fragments = new ArrayList();

    @Override
    protected int getLayoutId() {
        return R.layout.fra_my_share_account_multi_list;
    }

    @Override
    public void clearSecondFloor() {
        super.clearSecondFloor();
    }

    @Override
    public void refreshIfTimedOut() {
        super.refreshIfTimedOut();
    }

    @Override
    public void loadData() {
        // Registration happens here rather than in initViews; the matching unregister is in
        // onViewCleanup.
        eventBus.register(this);
    }

    @Override
    protected void parseArguments(Bundle bd) {

    }

    @Override
    protected void initViews(View v) {
        initTopBarAndPager(v);
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }


    /**
     * Runs the base handling, then returns early on a null Intent or an empty action. No action is
     * matched here beyond that.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

        }
    }


    private void initTopBarAndPager(View v) {
        topBar = (TopBarForMultiFunc) v.findViewById(R.id.topbar);
        topBar.setTitleList("我管理的", "我关注的");
        topBar.showBackArrow();
        // The value 1 passed here is the id that onAction below checks to launch the search
        // screen.
        topBar.setRightButtons(new int[]{1});
        topBar.fitTitleToRight();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int id) {
                // 按钮点击
                if (id == 1) {
                    Intent intent = new Intent(activity, SearchAllAct.class);
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }

                if (id == 99) {
                    finish();
                }
            }

            @Override
            public void onTitleClick(int index) {
                //tab切换
                currentPage = index;
                // With smooth scrolling, the pager's onPageSelected then calls setTabIndex with
                // this same index.
                setCurrentPage(currentPage, true);
            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onLogoClick() {
            }
        });

        viewPager = (CusViewPager) v.findViewById(R.id.view_pager);
        // A limit of 5 is above the two pages, so neither page fragment is torn down when
        // switching tabs.
        viewPager.setOffscreenPageLimit(5);
        int watchingFragmentMode = 0;
        Fragment fragment = new ShareAccountListFragment();
        Bundle watchingArgs = new Bundle();
        // The same BUNDLE_MODE key carries 0 here and 1 for the second page; this value is what
        // makes the two pages differ.
        watchingArgs.putInt("BUNDLE_MODE", watchingFragmentMode);
        fragment.setArguments(watchingArgs);
        fragments.add(fragment);

        int followingFragmentMode = 1;
        Fragment followingFragment = new ShareAccountListFragment();
        Bundle followingArgs = new Bundle();
        followingArgs.putInt("BUNDLE_MODE", followingFragmentMode);
        followingFragment.setArguments(followingArgs);
        fragments.add(followingFragment);

        // The child fragment manager is used because the page fragments are nested inside this
        // fragment.
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the top bar's highlighted tab in step when the user swipes instead of
                // tapping a title.
                topBar.setTabIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Requires initViews to have run first, since viewPager is only assigned in
     * initTopBarAndPager.
     */
    public void setCurrentPage(int page, boolean smoothScroll) {
        viewPager.setCurrentItem(page, smoothScroll);
    }
}
