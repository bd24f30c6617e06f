/*
 * Hosts the social-account search pages in a pager under a top bar with several titles. The
 * "BUNDLE_SINGLE_PAGE" extra decides whether the pager holds one page or two; two pages add the
 * official-account search. Tapping a title moves the pager, and swiping a page updates the top
 * bar's tab, so the title index and the page position match. The event bus is registered in
 * initLayout and unregistered in onReleased.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import adapter.FragmentListPagerAdapter;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.CusViewPager;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import valralia.SearchOfficialAccountFragment;
import valralia.SearchSubscribeAccountFragment;

import java.util.ArrayList;

/**
 * 社交号搜索
 */
public class SearchSubscribeAccountAct extends AbsBaseActivity {
    private TopBarForMultiFunc topBar;
    private CusViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    private ArrayList fragments = new ArrayList();
    private SearchSubscribeAccountFragment firstFragment;
    private SearchOfficialAccountFragment secondFragment;
    /**
     * Set from the "BUNDLE_SINGLE_PAGE" extra, with false as the default. initViews reads it to
     * choose both the title count and the fragment count.
     */
    private boolean singlePage = false;


    //设置当前页面
    private void setCurrentPage(int page, boolean smooth) {
        viewPager.setCurrentItem(page, smooth);
    }


    @Override
    protected void initViews(View view) {
        topBar = findViewById(R.id.topbar);
        // The title count matches the number of fragments added below, so each title index is also
        // a pager position.
        if (singlePage)
            topBar.setTitleList("发布号");
        else
            topBar.setTitleList("发布号", "已收录的媒体");
        topBar.fitTitleToRight();
        topBar.showBackArrow();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onLogoClick() {

            }

            @Override
            public void onTitleClick(int currentIndex) {
                // The title index is used directly as the pager position, with smooth scrolling.
                setCurrentPage(currentIndex, true);
            }

            @Override
            public void onAction(int index) {
                // Action index 99 closes the page. Other indices do nothing.
                if (index == 99) {
                    finish();
                }


            }

            @Override
            public void onMoodClick() {

            }
        });

        firstFragment = new SearchSubscribeAccountFragment();
        // The second fragment is always created but is added only when more than one page is
        // shown.
        secondFragment = new SearchOfficialAccountFragment();
        fragments.add(firstFragment);
        if (!singlePage)
            fragments.add(secondFragment);
        viewPager = findViewById(R.id.view_pager);
        // At most two pages exist, so a limit of 8 keeps every page alive.
        viewPager.setOffscreenPageLimit(8);
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager
                .OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted title in step with swipes.
                topBar.setTabIndex(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    @Override
    public void onReleased() {
        // Balances the register call in initLayout.
        this.eventBus.unregister(this);

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_subscribe_account_and_wxgzh;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            // A missing extra keeps a single page off, so both pages are shown.
            singlePage = bundle.getBoolean("BUNDLE_SINGLE_PAGE", false);
        }
    }


    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent != null) {
            TextUtils.isEmpty(intent.getAction());
        }

    }

    @Override
    public void initLayout() {
        this.eventBus.register(this);
    }
}
