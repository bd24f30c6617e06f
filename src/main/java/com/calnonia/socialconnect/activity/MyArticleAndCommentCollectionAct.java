/*
 * Shows the user's collected articles and comments as two pages of a CusViewPager, with a tab bar
 * kept in step both ways. A tab click moves the pager to the same index, and a page change sets
 * the tab index. The fragments list, the tab titles and the adapter titles all use the order
 * article then comment, which is what makes the indices line up. The top bar has a back button and
 * a search icon whose click goes to openSearch.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import adapter.FragmentListPagerAdapter;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.CusViewPager;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;

import java.util.ArrayList;

import valralia.MyArticleCollectionFragment;
import valralia.MyCommentCollectionFragment;

/**
 * 我的收藏
 * 文章
 * 评论
 */
public class MyArticleAndCommentCollectionAct extends AbsBaseActivity {
    private Topbar topBar;
    private MyArticleCollectionFragment articleFragment;
    private MyCommentCollectionFragment commentFragment;
    /**
     * Index 0 is the article fragment and index 1 is the comment fragment, matching the tab
     * titles.
     */
    private ArrayList fragments = new ArrayList();

    private TopBarForMultiFunc tabBar;
    private CusViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;


    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_article_collection;
    }

    @Override
    protected void initViews(View paramView) {
        initTopBar();

        tabBar = (TopBarForMultiFunc) findViewById(R.id.top_selection_bar);
        tabBar.setTitleList("文章", "评论");

        tabBar.fitTitleToRight();
        tabBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onLogoClick() {
            }

            @Override
            public void onAction(int paramInt) {

            }

            @Override
            public void onTitleClick(int index) {
                // The tab index is used directly as the page index, with an animated scroll. The
                // page change listener then echoes that index back to the tab bar.
                viewPager.setCurrentItem(index, true);
            }

            @Override
            public void onMoodClick() {

            }
        });

        articleFragment = new MyArticleCollectionFragment();
        commentFragment = new MyCommentCollectionFragment();
        fragments.add(articleFragment);
        fragments.add(commentFragment);

        viewPager = (CusViewPager) findViewById(R.id.view_pager);

        // Titles are given in the same order as the fragments list.
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments, "文章", "评论");

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the page is swiped.
                tabBar.setTabIndex(position);
            }
        });
    }

    private void initTopBar() {
        topBar = (Topbar) findViewById(R.id.topbar);
        topBar.setTitle("收藏");

        // The search icon goes in slot 4. The listener's onRightClick calls openSearch, and
        // onBackClick closes the screen.
        topBar.setSlotIcon(R.drawable.topbar_icon_search, 4);
        topBar.setmListener(new Topbar.TopbarListener() {
                                @Override
                                public void onRightClick(View paramView) {
                                    openSearch();
                                }


                                @Override
                                public void onBackClick(View paramView) {
                                    finish();
                                }

                                @Override
                                public void onMiddleClick(View paramView) {

                                }
                            }
        );
    }

    private void openSearch() {
    }

}
