/*
 * Shows two child fragments in a swipeable pager under a top bar with two titles, and keeps the
 * two in step: tapping a title moves the pager, and swiping the pager moves the bar's selected
 * tab. The bar's action buttons open a create screen or a search screen, or close the host. The
 * fragment registers with the event bus in loadData and unregisters in onViewCleanup, so those two
 * calls must stay paired.
 */
package com.calnonia.socialconnect.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.CreateShareAccountAct;
import com.calnonia.socialconnect.activity.SearchAllAct;
import com.calnonia.socialconnect.activity.MyShareAccountRmsgListFragment;
import com.calnonia.socialconnect.activity.ShareAccountRmsgFragment;
import com.calnonia.socialconnect.view.CusViewPager;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;

import java.util.ArrayList;

import adapter.FragmentListPagerAdapter;
import app.base.BaseFragment;
import account.AccountManager;

public class ShareAccountMultiFragment extends BaseFragment {
    private TopBarForMultiFunc topBar;
    private CusViewPager viewPager;
    private MyShareAccountRmsgListFragment shareListFragment;
    private ShareAccountRmsgFragment recommendFragment;
    private FragmentListPagerAdapter pagerAdapter;
    /**
     * Set from the tapped title index just before paging; nothing else in this class reads it.
     */
    private int currentPage = 0;
    /**
     * List order is page order: index 0 is the list fragment and index 1 the recommend fragment,
     * matching the title order given to both the top bar and the pager adapter.
     */
    private ArrayList fragments = new ArrayList();

    @Override
    protected void parseArguments(Bundle args) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_share_account_multi;
    }

    @Override
    public void loadData() {
        eventBus.register(this);
    }

    @Override
    protected void initViews(View view) {
        setupViews(view);
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {

        }

    }

    private void setupViews(View v) {
        topBar = v.findViewById(R.id.topbar);
        topBar.setTitleList("分享号", "朋友的选推");
        topBar.setRightButtons(new int[]{1, 0});
        topBar.fitTitleToRight();
        topBar.showBackArrow();

        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onLogoClick() {

            }

            @Override
            public void onTitleClick(int tab) {
                // The title index is used directly as the pager position, which holds only while
                // titles and fragments are listed in the same order.
                currentPage = tab;
                setCurrentPage(currentPage, true);
            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onAction(int action) {
                // Each code is checked separately: 0 opens the create screen, 1 the search screen,
                // 99 closes, and any other code does nothing.
                if (action == 0) {
                    Intent it = new Intent(activity, CreateShareAccountAct.class);
                    ActivityLauncher.startActivityWithAnim(activity, it);
                }
                if (action == 1) {
                    Intent it = new Intent(activity, SearchAllAct.class);
                    ActivityLauncher.startActivityWithAnim(activity, it);
                }
                // 99 is the back button
                if (action == 99) {
                    finish();
                }
            }
        });
        shareListFragment = new MyShareAccountRmsgListFragment();
        recommendFragment = new ShareAccountRmsgFragment();

        fragments.add(shareListFragment);
        fragments.add(recommendFragment);
        viewPager = v.findViewById(R.id.view_pager);
        // A limit of 4 is more than the two pages, so once created neither page is torn down when
        // it scrolls off screen.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments, "分享号","朋友的选推");
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the bar's highlighted title matching the page after a swipe.
                topBar.setTabIndex(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (viewPager != null) {
            // Whether the pager can be swiped is read once from the account setting, when the
            // views are built.
            viewPager.setScanScroll(AccountManager.getInstance().isScrollEnabled());
        }
    }

    /**
     * The index follows the fragments list order, so 0 is the list page and 1 the recommend page.
     */
    public void setCurrentPage(int currentPageIndex, boolean smoothScroll) {
        viewPager.setCurrentItem(currentPageIndex, smoothScroll);
    }


}
