/*
 * Hosts the main feed as a top bar plus a ViewPager of seven RmsgListSingleFragment pages, one per
 * relation depth, kept in step with a CusPersonRelationDepthSelector. initContent builds the pages
 * in the order FOLLOW, DEPTH_1 to DEPTH_5, MANUAL_SELECT, and the code uses a SeekType's ordinal
 * as its page index. Selector changes move the pager; page selection moves the selector back and
 * tells the lazy pages which one is shown. The last page is the manual-select page and receives
 * any seek type that has no page of its own. Login, logout, unread-count and depth-change intents,
 * registered in loadData and dropped in onViewCleanup, refresh the avatar, the login cover, the
 * red-point counts or the selected page.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import account.AccountManager;

import app.base.BaseFragment;
import app.base.LazyFragment;

import adapter.FragmentListPagerAdapter;

import cn.jzvd.Jzvd;

import com.gyf.immersionbar.ImmersionBar;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.NoLoginEmptyViewController;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.util.UnreadCountCache;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusPersonRelationDepthSelector;
import com.calnonia.socialconnect.view.CusViewPager;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;

import java.util.ArrayList;

public class RmsgTabsFragment extends BaseFragment {
    /**
     * Page fragments in pager order; the last entry is the manual-select page that forwarded seek
     * types go to.
     */
    private ArrayList fragments = new ArrayList();

    private FragmentListPagerAdapter pagerAdapter;


    /**
     * Passed to every page and used to look up unread counts; empty when no argument is given.
     */
    private String channelId = "";
    private boolean hasTopBar = true;
    private CusPersonRelationDepthSelector depthSelector;

    /**
     * Closed first on back press if it is showing.
     */
    private PopupWindow popupWindow;


    private CusViewPager viewPager;
    /**
     * Index of the page last selected; onPageSelected reads it to find the page being left.
     */
    private int currentPage = 0;

    /**
     * Forwarded unchanged to each page's lazy-load argument.
     */
    private boolean lazyLoadMode = true;
    private boolean recordReadRmsgId = false;

    private TopBarForMultiFunc topBar;

    private void onDefaultMenuClick() {
    }

    /**
     * Passes the root and content frames with the current login state so the controller can cover
     * or uncover the feed; runs at the end of initContent and again on login or logout.
     */
    private void refreshNoLoginView() {
        ViewGroup mainPageFlRootRootView = rootView.findViewById(R.id.root_frame);
        View contentView = rootView.findViewById(R.id.content_frame);
        NoLoginEmptyViewController.getInstance().updateLoginCover(activity, NoLoginEmptyViewController.ViewTypeEnum.TAB_RMSG_LIST, mainPageFlRootRootView, contentView, AccountManager.getInstance().isLoggedIn());
    }

    /**
     * Falls back to a bundled drawable when logged out, so the account avatar is replaced after
     * logout.
     */
    private void refreshUserAvatar(){
        if(AccountManager.getInstance().isLoggedIn()){
            topBar.setLogoUrl(AccountManager.getInstance().getLogo());
        } else{
            topBar.setLogo(R.drawable.default_boy);
        }
    }

    private void initContent(View rootView) {
        // Registers the top bar with ImmersionBar for status-bar spacing and stores it in topBar
        // in the same step; the calls below rely on topBar being set here.
        ImmersionBar.setTitleBar(this, topBar = (TopBarForMultiFunc) rootView.findViewById(R.id.topbar));
        topBar.setVisibility(hasTopBar ? View.VISIBLE : View.GONE);
        topBar.setMode(0);
        topBar.setRightButtons(new int[]{0});
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onMoodClick() {

            }

            @Override
            public void onAction(int index) {
                // Action index 1 opens search; index 0 goes to onDefaultMenuClick.
                if (index == 1) {
                    Intent intent = new Intent(activity, SearchAllAct.class);
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
                if (index == 0) {
                    onDefaultMenuClick();
                }
            }

            @Override
            public void onTitleClick(int index) {

            }

            @Override
            public void onLogoClick() {
                Intent intent = new Intent(activity, HomeMyselfAct.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
        topBar.showSearchBar("医用口罩", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ensureLoggedIn returns true the search screen is not opened.
                if(WidgetUtil.ensureLoggedIn(activity)){
                    return;
                }
                Intent intent = new Intent(activity, SearchAllAct.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
        refreshUserAvatar();

        viewPager = (CusViewPager) rootView.findViewById(R.id.view_pager);
        // A limit of 5 keeps pages within five of the current one alive: from page 1 that covers
        // pages 0 to 6, but from page 6 page 0 is six away and can be dropped.
        viewPager.setOffscreenPageLimit(5);
        // Each page gets the same lazy flag, read-record flag, channel flag 1 and channel id, and
        // differs only in the request type from toIndex; the order of adding has to match the
        // SeekType ordinals the selector and event handler use as page indices.
        Fragment fragment = new RmsgListSingleFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("BUNDLE_ENABLE_LAZY_LOAD_MODE", lazyLoadMode);
        bundle.putBoolean("BUNDLE_NEED_RECORD_READ_RMSG_ID", recordReadRmsgId);
        bundle.putInt("BUNDLE_IN_CHANNEL_FLAG", 1);
        bundle.putInt("BUNDLE_REQUEST_TYPE_INT", CusPersonRelationDepthSelector.toIndex(CusPersonRelationDepthSelector.SeekType.FOLLOW));
        bundle.putString("BUNDLE_REQUEST_CHANNEL_ID", channelId);
        fragment.setArguments(bundle);
        fragments.add(fragment);

        fragment = new RmsgListSingleFragment();
        bundle = new Bundle();
        bundle.putBoolean("BUNDLE_ENABLE_LAZY_LOAD_MODE", lazyLoadMode);
        bundle.putBoolean("BUNDLE_NEED_RECORD_READ_RMSG_ID", recordReadRmsgId);
        bundle.putInt("BUNDLE_IN_CHANNEL_FLAG", 1);
        bundle.putInt("BUNDLE_REQUEST_TYPE_INT", CusPersonRelationDepthSelector.toIndex(CusPersonRelationDepthSelector.SeekType.DEPTH_1));
        bundle.putString("BUNDLE_REQUEST_CHANNEL_ID", channelId);
        fragment.setArguments(bundle);
        fragments.add(fragment);

        fragment = new RmsgListSingleFragment();
        bundle = new Bundle();
        bundle.putBoolean("BUNDLE_ENABLE_LAZY_LOAD_MODE", lazyLoadMode);
        bundle.putBoolean("BUNDLE_NEED_RECORD_READ_RMSG_ID", recordReadRmsgId);
        bundle.putInt("BUNDLE_IN_CHANNEL_FLAG", 1);
        bundle.putInt("BUNDLE_REQUEST_TYPE_INT", CusPersonRelationDepthSelector.toIndex(CusPersonRelationDepthSelector.SeekType.DEPTH_2));
        bundle.putString("BUNDLE_REQUEST_CHANNEL_ID", channelId);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        fragment = new RmsgListSingleFragment();
        bundle = new Bundle();
        bundle.putBoolean("BUNDLE_ENABLE_LAZY_LOAD_MODE", lazyLoadMode);
        bundle.putBoolean("BUNDLE_NEED_RECORD_READ_RMSG_ID", recordReadRmsgId);
        bundle.putInt("BUNDLE_IN_CHANNEL_FLAG", 1);
        bundle.putInt("BUNDLE_REQUEST_TYPE_INT", CusPersonRelationDepthSelector.toIndex(CusPersonRelationDepthSelector.SeekType.DEPTH_3));
        bundle.putString("BUNDLE_REQUEST_CHANNEL_ID", channelId);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        fragment = new RmsgListSingleFragment();
        bundle = new Bundle();
        bundle.putBoolean("BUNDLE_ENABLE_LAZY_LOAD_MODE", lazyLoadMode);
        bundle.putBoolean("BUNDLE_NEED_RECORD_READ_RMSG_ID", recordReadRmsgId);
        bundle.putInt("BUNDLE_IN_CHANNEL_FLAG", 1);
        bundle.putInt("BUNDLE_REQUEST_TYPE_INT", CusPersonRelationDepthSelector.toIndex(CusPersonRelationDepthSelector.SeekType.DEPTH_4));
        bundle.putString("BUNDLE_REQUEST_CHANNEL_ID", channelId);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        fragment = new RmsgListSingleFragment();
        bundle = new Bundle();
        bundle.putBoolean("BUNDLE_ENABLE_LAZY_LOAD_MODE", lazyLoadMode);
        bundle.putBoolean("BUNDLE_NEED_RECORD_READ_RMSG_ID", recordReadRmsgId);
        bundle.putInt("BUNDLE_IN_CHANNEL_FLAG", 1);
        bundle.putInt("BUNDLE_REQUEST_TYPE_INT", CusPersonRelationDepthSelector.toIndex(CusPersonRelationDepthSelector.SeekType.DEPTH_5));
        bundle.putString("BUNDLE_REQUEST_CHANNEL_ID", channelId);
        fragment.setArguments(bundle);
        fragments.add(fragment);

        fragment = new RmsgListSingleFragment();
        bundle = new Bundle();
        bundle.putBoolean("BUNDLE_ENABLE_LAZY_LOAD_MODE", lazyLoadMode);
        bundle.putBoolean("BUNDLE_NEED_RECORD_READ_RMSG_ID", recordReadRmsgId);
        bundle.putInt("BUNDLE_IN_CHANNEL_FLAG", 1);
        bundle.putInt("BUNDLE_REQUEST_TYPE_INT", CusPersonRelationDepthSelector.toIndex(CusPersonRelationDepthSelector.SeekType.MANUAL_SELECT));
        bundle.putString("BUNDLE_REQUEST_CHANNEL_ID", channelId);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        // Wired after all pages exist, since both callbacks index into fragments.
        depthSelector = rootView.findViewById(R.id.person_relation_depth_selector);
        depthSelector.setOnSeekTypeChangeListener(new CusPersonRelationDepthSelector.OnSeekTypeChangeListener() {
            @Override
            public void onSeekTypeChanged(CusPersonRelationDepthSelector.SeekType seekType) {
                // The pager moves to the page at the type's ordinal, with animation.
                int index = seekType.ordinal();
                viewPager.setCurrentItem(index, true);
            }

            // Forwards the chosen type to the last page instead of moving the pager.
            @Override
            public void onSeekTypeSelected(CusPersonRelationDepthSelector.SeekType seekType) {
                // 手动选择页固定为最后一页
                ((RmsgListSingleFragment) fragments.get(fragments.size() - 1)).changeSeekType(seekType);
            }
        });

        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stops any video still playing on the page being left.
                Jzvd.releaseAllVideos();
                // Keeps the selector on the pager's index, so a swipe updates it too.
                depthSelector.setDepth(position, false, true);
                // The old index is saved before currentPage is overwritten; if both are equal the
                // same page was selected again and only its arguments are refreshed, otherwise the
                // previous page is also told it is hidden.
                int tmp_currentPage = currentPage;
                currentPage = position;
                Fragment currentFragment = (Fragment) fragments.get(currentPage);
                Fragment lastFragment = (Fragment) fragments.get(tmp_currentPage);
                if (currentFragment instanceof LazyFragment) {
                    if (tmp_currentPage == currentPage)
                        ((LazyFragment) currentFragment).updateArgs(null);
                    else {
                        ((LazyFragment) currentFragment).updateArgs(null);
                        ((LazyFragment) lastFragment).notifyHidden();
                    }
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on page 1 without animation; currentPage is set to 1 as well so the first change
        // treats page 1 as the page being left.
        viewPager.setCurrentItem(1, false);
        currentPage = 1;
        refreshNoLoginView();
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        if (arguments != null) {
            // Defaults are an empty channel, top bar shown, lazy mode on and no read-id recording;
            // with no bundle the field initializers give the same values.
            channelId = arguments.getString("BUNDLE_REQUEST_CHANNEL_ID", "");
            hasTopBar = arguments.getBoolean("BUNDLE_HAS_TOPBAR", true);
            lazyLoadMode = arguments.getBoolean("BUNDLE_ENABLE_LAZY_LOAD_MODE", true);
            recordReadRmsgId = arguments.getBoolean("BUNDLE_NEED_RECORD_READ_RMSG_ID", false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_rmsg_list;
    }

    @Override
    public boolean handleBackPressed() {
        // Back closes this popup first, then the selector's popup; only when neither was showing
        // does the parent handle it. Returning true consumes the press.
        if (popupWindow!=null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        if(depthSelector != null && depthSelector.dismissPopupIfShowing()){
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void clearSecondFloor() {
        super.clearSecondFloor();
        // Reported to the application as a pause of the host activity, which must be an
        // AbsBaseActivity for the cast to hold.
        GroupApplication.getInstance().onActivityPause((AbsBaseActivity) activity);
    }

    @Override
    public void refreshIfTimedOut() {
        super.refreshIfTimedOut();
        // Reported to the application as a resume of the host activity, with the same cast.
        GroupApplication.getInstance().onActivityResume((AbsBaseActivity) activity);
    }

    @Override
    public void loadData() {
        // Registration pairs with the unregister in onViewCleanup.
        eventBus.register(this);
    }

    @Override
    protected void initViews(View rootView) {
        initContent(rootView);
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1000: {
                // Request 1000 returns a Channel under RETURN_KEY_CHANNEL; a missing channel is
                // ignored, otherwise it is opened.
                Channel channel = (Channel) data.getSerializableExtra("RETURN_KEY_CHANNEL");
                if (channel != null) {
                    WidgetUtil.openChannel(activity, channel);
                }
            }
        }

    }

    @Override
    public void onEventMainThread(Intent event) {
        super.onEventMainThread(event);
        if (event == null || TextUtils.isEmpty(event.getAction()))
            return;
        if ("com.calnonia.action.login.success".equals(event.getAction()) || "com.calnonia.action.logout.success".equals(event.getAction())) {
            // Login and logout both refresh the avatar and the login cover.
            refreshUserAvatar();
            refreshNoLoginView();
        }
        if ("RmsgUnreadCountController_INTENT_UPDATE_RMSG_UNREAD_COUNT".equals(event.getAction())) {
            if (depthSelector != null) {
                // Red-point counts come from UnreadCountCache for this tab set's channelId.
                depthSelector.setRedPointCounts(UnreadCountCache.getInstance().getUnreadCounts(channelId));
            }
        }
        // The depth chosen in the drawer (MainLeftDrawerView) or a filter popup: a depth with a
        // page of its own shows that page; 全部 and <N度 go to the manual-select page, as the
        // selector's popup does.
        if ("com.calnonia.action.ACTION_MAIN_RMSG_LIST_RELATION_DEPTH_CHANGE".equals(event.getAction()) && depthSelector != null) {
            // The extras default to 0 and 1 when absent. With seven pages, ordinals 0 to 5 select
            // their own page; ordinal 6 or higher is handed to the last page and index 6 is
            // selected.
            CusPersonRelationDepthSelector.SeekType seekType = CusPersonRelationDepthSelector.toSeekType(
                    event.getIntExtra("KEY_REQUEST_INT", 0), event.getIntExtra("KEY_REQUEST_SYMBOLE", 1));
            if (seekType.ordinal() < fragments.size() - 1) {
                depthSelector.setDepth(seekType.ordinal(), true, false);
            } else {
                ((RmsgListSingleFragment) fragments.get(fragments.size() - 1)).changeSeekType(seekType);
                depthSelector.setDepth(fragments.size() - 1, true, false);
            }
        }
    }
}
