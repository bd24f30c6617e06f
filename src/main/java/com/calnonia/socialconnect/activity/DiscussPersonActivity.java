/*
 * Builds a user's personal discussion page: a user-info header, a three-title bar, and a ViewPager
 * holding comment, argument and debate list fragments. readIntentExtras must read the CloudContact
 * before initViews, because the header binding and each fragment's "aid" argument use that user.
 * The title bar and pager keep each other in step: tapping a title scrolls the pager through
 * setCurrentPage, and a page change moves the title bar's tab index.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import adapter.FragmentListPagerAdapter;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.CusUserInfoBar;
import com.calnonia.socialconnect.view.CusViewPager;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;

import java.util.ArrayList;

/**
 * Description : 讨论个人主页
 *
 */
public class DiscussPersonActivity extends AbsBaseActivity {

    private ArrayList fragments = new ArrayList();
    private CloudContact user;
    private CommentListFragment commentFragment;
    private ArgumentListFragment argumentFragment;
    /**
     * Declared as ArgumentListFragment but assigned a DebateListFragment, which is allowed because
     * it is a subtype.
     */
    private ArgumentListFragment debateFragment;
    private CusViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    private TopBarForMultiFunc titleBar;
    /**
     * Used by title clicks with smoothScroll true, so the switch is animated.
     */
    private void setCurrentPage(int position, boolean smoothScroll) {
        viewPager.setCurrentItem(position, smoothScroll);
    }
    private void initViews4(View view) {
        CusUserInfoBar customUserInfo = (CusUserInfoBar) view.findViewById(R.id.head);
        customUserInfo.bindContact(user, CusUserInfoBar.Mode.PERSONAL_PAGE);
        Topbar topbar = (Topbar) view.findViewById(R.id.topbar);
        topbar.setTitle("个人主页");
        topbar.setVisibilities(true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
        titleBar = (TopBarForMultiFunc) findViewById(R.id.viewPagerTitles);
        // The three titles follow the order the fragments are added below, so tab index i maps to
        // page i.
        titleBar.setTitleList("评论", "抬", "杠");
        titleBar.fitTitleToRight();
        titleBar.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onAction(int index) {
            }

            @Override
            public void onTitleClick(int to) {
                setCurrentPage(to, true);
            }

            @Override
            public void onLogoClick() {
            }

            @Override
            public void onMoodClick() {
            }
        });
        commentFragment = new CommentListFragment();
        argumentFragment = new ArgumentListFragment();
        debateFragment = new DebateListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putLong("aid", user.getId());
        commentFragment.setArguments(bundle1);
        Bundle bundle2 = new Bundle();
        bundle2.putLong("aid", user.getId());
        argumentFragment.setArguments(bundle2);
        // The argument and debate fragments share one Bundle instance, both carrying the user id
        // under "aid".
        debateFragment.setArguments(bundle2);
        fragments.add(commentFragment);
        fragments.add(argumentFragment);
        fragments.add(debateFragment);
        viewPager = (CusViewPager) findViewById(R.id.view_pager);
        // A limit of 3 with three pages keeps every page retained while the user swipes, so tabs
        // are not rebuilt.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments, "评论", "抬", "杠");
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the title bar in step when the user swipes instead of tapping a title.
                titleBar.setTabIndex(position);
            }

            @Override
            public void onPageScrolled(int argPosition,
                                       float argPositionOffset, int argPositionOffsetPixel) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // Must be present: initViews4 calls user.getId() without a null check.
        user = (CloudContact) bundle.getSerializable("userinfo");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_discuss_person;
    }

    @Override
    protected void initViews(View view) {
        initViews4(view);
        initData();
    }
    private void initData() {
    }
}
