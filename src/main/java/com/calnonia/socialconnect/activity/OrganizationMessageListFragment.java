/*
 * A fragment that hosts a ViewPager holding one child, an OrganizationRmsgListFragment built for
 * the organization id from this fragment's arguments. The child gets up flag 2 and has lazy
 * loading switched off. The top bar has two titles and forwards title taps to the pager, but it is
 * hidden. Page changes stop all Jzvd videos and pass visibility to LazyFragment children. The
 * event bus is registered in loadData and unregistered in onViewCleanup; while registered, an
 * update-data-list intent reloads the first child's page. organizationId must be parsed before
 * initViews12 builds the child's arguments, or the child receives 0.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import adapter.FragmentListPagerAdapter;

import app.base.BaseFragment;
import app.base.LazyFragment;

import cn.jzvd.Jzvd;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.view.CusViewPager;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;

import java.util.ArrayList;

public class OrganizationMessageListFragment extends BaseFragment {
    private TopBarForMultiFunc topBar;
    private FragmentListPagerAdapter pagerAdapter;
    /**
     * Shared by the pager adapter, the page listener, the event handler and setHomeInfo; index 0
     * is the only child added.
     */
    private ArrayList fragments = new ArrayList();
    private CusViewPager viewPager;
    private VirtualHomeInfo homeInfo;
    private boolean scrollLocked = false;
    private int currentPage = 0;

    private long organizationId;
    private boolean firstLoad = true;

    private void initViews12(View view) {
        topBar = view.findViewById(R.id.topbar);
        topBar.setTitleList("动态", "上级组织动态");
        topBar.fitTitleToRight();

        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onLogoClick() {
            }


            @Override
            public void onTitleClick(int position) {
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onAction(int position) {
            }

        });
        // The bar stays hidden whatever the lock state, since both branches of updateScrollState
        // also hide it.
        topBar.setVisibility(View.GONE);


        viewPager = view.findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(5);
        //构建fragment

        Fragment rmsgListFragment = new OrganizationRmsgListFragment();
        Bundle data = new Bundle();
        data.putBoolean("BUNDLE_ENABLE_LAZY_LOAD_MODE", false);
        data.putLong("BUNDLE_REQUEST_ORGANIZATION_ID", organizationId);
        data.putInt("BUNDLE_REQUEST_UP_FLAG", 2);
        rmsgListFragment.setArguments(data);


        fragments.add(rmsgListFragment);

        // By this point topBar and viewPager are assigned, so the state is applied here. Before
        // this, updateScrollState returns early.
        updateScrollState();
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(),
                fragments);


        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                // All videos are released before the new page's fragment is notified, so playback
                // never carries over between pages.
                Jzvd.releaseAllVideos();
                // The old index is saved before currentPage is overwritten, so the previous
                // fragment can still be found.
                int lastPage = currentPage;
                currentPage = index;
                topBar.setTabIndex(currentPage);

                //通知fragment是否可见,实现懒加载机制
                final Fragment currentFrag = (Fragment) fragments.get(currentPage);
                final Fragment lastFrag = (Fragment) fragments.get(lastPage);
                if (currentFrag instanceof LazyFragment) {
                    // Reselecting the same page only refreshes its args. Moving to a new page
                    // refreshes the new one and tells the previous one it is hidden.
                    if (lastPage == currentPage) {
                        ((LazyFragment) currentFrag).updateArgs(null);
                    } else {
                        ((LazyFragment) currentFrag).updateArgs(null);
                        ((LazyFragment) lastFrag).notifyHidden();
                    }
                }
            }
        });
        // Starts on the first page with no animation.
        currentPage = 0;
        viewPager.setCurrentItem(currentPage, false);
    }

    @Override
    protected void parseArguments(Bundle args) {
        if (args != null) {
            organizationId = args.getLong("BUNDLE_REQUEST_ORGANIZATION_ID", 0L);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_rmsg_for_organization_list;
    }

    @Override
    protected void initViews(View root) {
        initViews12(root);
    }

    @Override
    public void loadData() {
        this.eventBus.register(this);
    }

    @Override
    public void onViewCleanup() {
        this.eventBus.unregister(this);
    }

    /**
     * 监听Back键按下事件,
     * 返回值表示:是否能完全处理该事件
     */
    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }

    @Override
    public void clearSecondFloor() {
        super.clearSecondFloor();
        // Both overrides cast the host activity, so it must be an AbsBaseActivity or these calls
        // throw.
        GroupApplication.getInstance().attachActivity((AbsBaseActivity) activity);
    }

    @Override
    public void refreshIfTimedOut() {
        super.refreshIfTimedOut();
        GroupApplication.getInstance().onActivityPause((AbsBaseActivity) activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEventMainThread(Intent intent) {//主线程
        super.onEventMainThread(intent);

        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            //刷新列表
            if (intent.getAction().equals("com.calnonia.help.action.INTENT_ACTION_UPDATE_DATA_LIST")) {
                try {
                    // The cast and index are inside the try, so a missing child or one of another
                    // type is logged and does not propagate.
                    final OrganizationRmsgListFragment fragment = (OrganizationRmsgListFragment) fragments.get(0);
                    fragment.loadRmsgPage(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void setScrollLocked(boolean scrollLocked) {
        this.scrollLocked = scrollLocked | true;
        // Re-applies the lock to the views; before initViews this does nothing because both views
        // are still null.
        updateScrollState();
    }


    private void updateScrollState() {
        if (topBar == null || viewPager == null) {
            return;
        }
        // When locked, scanning scroll is enabled. When unlocked, it is disabled and the pager
        // jumps back to page 0.
        if (scrollLocked) {
            topBar.setVisibility(View.GONE);
            viewPager.setScanScroll(true);
        } else {
            topBar.setVisibility(View.GONE);
            viewPager.setScanScroll(false);
            viewPager.setCurrentItem(0, false);
        }
    }

    /**
     * The info is stored and passed on to each child. Before initViews the list is empty, so it is
     * only stored. Each child must be an OrganizationRmsgListFragment, or the cast throws.
     */
    public void setHomeInfo(VirtualHomeInfo homeInfo) {
        this.homeInfo = homeInfo;
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                ((OrganizationRmsgListFragment) fragments.get(i)).setHomeInfo(homeInfo);
            }
        }
    }
}
