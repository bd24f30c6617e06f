/*
 * Hosts the five bottom tabs and two drawers of the signed-in app. initViews adds the left and
 * right drawer views to the FixedDrawerLayout root and builds the tab cells. It then selects the
 * tab from the "tab" extra, recounts stored notices, refreshes the badges and opens any pending
 * invite link. selectTab adds each tab's fragment on first use under a fixed tag and hides the
 * others, so their state survives switching. EventBus events, registered in initLayout, switch
 * tabs, close drawers, reset counters on logout, offer a copied link, and refresh badges from the
 * static unread counters.
 */
package com.calnonia.socialconnect.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.FixedDrawerLayout;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.fragment.RmsgChannelListFragment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.BottomTab;
import com.calnonia.socialconnect.view.BottomTabMiddle;
import com.calnonia.socialconnect.view.DrawerLayoutLeftViewForApplet;
import com.calnonia.socialconnect.view.MainLeftDrawerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import account.AccountManager;
import app.base.BaseFragment;
import valralia.GroupChatFragment;
import valralia.PersonalSettingFragment;
import valralia.ValraLiaParentFragment;

/**
 * 主界面：登录后页面栈的根。底部五个tab（关系、话题、消息、客厅、我）；左侧抽屉为小程序面板，右侧为关系深度选择。
 * The unread counters are static so the application and the tab fragments can read them without a
 * reference to this activity.
 */
public class MainActivity extends AbsBaseActivity {

    /** 消息 tab badge: number shown, or only a dot while the number is 0 and the dot count is not. */
    public static int messageBadgeCount = 0;
    /**
     * Dot-only counter, consulted only when messageBadgeCount is 0.
     */
    public static int messageDotCount = 0;
    /** 我 tab badge (notifications). */
    public static int notificationBadgeCount = 0;
    /**
     * Dot-only counter for the 我 tab, consulted only when notificationBadgeCount is 0.
     */
    public static int notificationDotCount = 0;

    /**
     * refreshBadges sums unreadChatCount, unreadHomeCount and unreadGroupCount into
     * messageBadgeCount, and copies unreadNoticeCount into notificationBadgeCount.
     */
    public static int unreadChatCount = 0;
    public static int unreadHomeCount = 0;
    public static int unreadGroupCount = 0;
    public static int unreadNoticeCount = 0;

    /**
     * These indexes also address TAB_TAGS, TAB_TITLES, TAB_ICONS and tabs, so the order of all
     * four must match.
     */
    public static final int TAB_RMSG = 0;
    public static final int TAB_CHANNEL = 1;
    public static final int TAB_MSG = 2;
    public static final int TAB_VALRALIA = 3;
    public static final int TAB_MY_SELF = 4;

    /**
     * Fixed tags let selectTab find existing fragments, including ones the FragmentManager
     * restored after recreation, instead of adding duplicates.
     */
    private static final String[] TAB_TAGS = {"tab_rmsg", "tab_channel", "tab_msg", "tab_valralia", "tab_my_self"};
    private static final String[] TAB_TITLES = {"关系", "话题", "消息", "客厅", "我"};
    private static final int[] TAB_ICONS = {R.drawable.maintab_bottom_tab_1, R.drawable.maintab_bottom_tab_2,
            R.drawable.maintab_bottom_tab_3, R.drawable.maintab_bottom_tab_4, R.drawable.maintab_bottom_tab_5};

    private FixedDrawerLayout drawerLayout;
    private DrawerLayoutLeftViewForApplet leftDrawerView;
    private MainLeftDrawerView rightDrawerView;
    private LinearLayout tabBar;
    private final BottomTab[] tabs = new BottomTab[TAB_TAGS.length];
    /**
     * -1 until the first selectTab, so that call is never skipped as a reselection.
     */
    private int currentTab = -1;

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews(View view) {
        // The root of activity_main is cast here, so that layout's root must stay a
        // FixedDrawerLayout.
        drawerLayout = (FixedDrawerLayout) view;
        tabBar = (LinearLayout) view.findViewById(R.id.tabs);

        leftDrawerView = new DrawerLayoutLeftViewForApplet(this);
        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START);
        // START gravity marks it as the start drawer, which onBackPressed checks with
        // isDrawerOpen.
        drawerLayout.addView(leftDrawerView, drawerParams);
        // The relation-depth selector of the 关系 feed.
        rightDrawerView = new MainLeftDrawerView(this);
        drawerLayout.addView(rightDrawerView, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));

        for (int i = 0; i < TAB_TAGS.length; i++) {
            // The middle cell uses its own layout.
            BottomTab tab = i == TAB_MSG ? new BottomTabMiddle(this) : new BottomTab(this);
            tab.setIcon(TAB_ICONS[i]);
            tab.setText(TAB_TITLES[i]);
            // A final copy of i is captured by each click listener.
            final int index = i;
            tab.getClickableView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            // Zero width with weight 1 splits the bar evenly among the five cells.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
            tabs[i] = tab;
        }

        // Defaults to TAB_RMSG when the extra is absent; selectTab ignores out-of-range values.
        int tab = getIntent().getIntExtra("tab", TAB_RMSG);
        selectTab(tab);
        // the notices kept before this screen was there (an earlier start, the sign-in's pull)
        QuanAssistantController.getInstance().countUnread();
        // Runs after the tab cells exist, because refreshBadges skips the views while
        // tabs[TAB_MSG] is null.
        refreshBadges();
        openPendingInvite();
    }

    /**
     * An invite link kept by AcceptInViteEmptyAct while the user signed in or the app started is
     * handed on to its screen once, where the app lands after that sign-in or start.
     */
    private void openPendingInvite() {
        // The link is used only when signed in. It is cleared before the screen starts, so a later
        // onNewIntent does not open it again.
        Uri link = GroupApplication.getInstance().getPendingUri();
        if (link != null && AccountManager.getInstance().isLoggedIn()) {
            GroupApplication.getInstance().setPendingUri(null);
            startActivity(new Intent(this, AcceptInViteAct.class).setData(link));
        }
    }

    @Override
    public void initLayout() {
        // Paired with onReleased, whose isRegistered check keeps it from unregistering twice.
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras.
        setIntent(intent);
        // An intent without "tab" keeps the current tab.
        if (intent != null && intent.hasExtra("tab")) {
            selectTab(intent.getIntExtra("tab", TAB_RMSG));
        }
        openPendingInvite();
    }

    public FixedDrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    private Fragment createTabFragment(int index) {
        switch (index) {
            case TAB_RMSG:
                return new RmsgTabsFragment();
            case TAB_CHANNEL:
                return new RmsgChannelListFragment();
            case TAB_MSG:
                return new GroupChatFragment();
            case TAB_VALRALIA:
                return new ValraLiaParentFragment();
            // Any other index, TAB_MY_SELF included, gets PersonalSettingFragment.
            default:
                return new PersonalSettingFragment();
        }
    }

    /**
     * Shows the fragment of the tab, creating it on first use; the other tabs' fragments are hidden
     * and keep their state.
     */
    public void selectTab(int index) {
        // Out-of-range indexes and reselecting the current tab do nothing.
        if (index < 0 || index >= TAB_TAGS.length || index == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            Fragment f = fm.findFragmentByTag(TAB_TAGS[i]);
            if (i == index) {
                if (f == null) {
                    f = createTabFragment(i);
                    if (f instanceof BaseFragment) {
                        ((BaseFragment) f).setActivity(this);
                    }
                    // The fragment is added under its tag the first time; later selections only
                    // show it.
                    ft.add(R.id.realtabcontent, f, TAB_TAGS[i]);
                } else {
                    ft.show(f);
                }
            } else if (f != null) {
                ft.hide(f);
            }
            // Every cell is updated, so only the chosen one shows as selected.
            tabs[i].setSelected(i == index);
        }
        // Allows switching after state has been saved, as from events or onNewIntent; such a
        // transaction can be lost if the activity is restored.
        ft.commitAllowingStateLoss();
        currentTab = index;
    }

    /**
     * Null before the first selection, or when the tab's fragment is not a BaseFragment.
     */
    private BaseFragment currentFragment() {
        if (currentTab < 0) {
            return null;
        }
        Fragment f = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[currentTab]);
        return f instanceof BaseFragment ? (BaseFragment) f : null;
    }

    /**
     * The tab badges: 消息 shows the message count (or a dot), 我 the notification count (or a dot).
     */
    private void refreshBadges() {
        // 3 chats, 0 rooms and 2 groups give 5.
        messageBadgeCount = unreadChatCount + unreadHomeCount + unreadGroupCount;
        notificationBadgeCount = unreadNoticeCount;
        // Before initViews builds the cells, only the counters are updated.
        if (tabs[TAB_MSG] != null) {
            // A positive count is shown as is. With a count of 0 and a dot count above 0, -1 is
            // passed for the dot; otherwise 0 clears the badge.
            tabs[TAB_MSG].getRedPointView().setCurrentCount(messageBadgeCount > 0 ? messageBadgeCount : (messageDotCount > 0 ? -1 : 0));
            tabs[TAB_MY_SELF].getRedPointView().setCurrentCount(notificationBadgeCount > 0 ? notificationBadgeCount : (notificationDotCount > 0 ? -1 : 0));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then lets the current fragment consume it, and only
        // then leaves the screen.
        if (drawerLayout != null && (drawerLayout.isDrawerOpen(leftDrawerView) || drawerLayout.isDrawerOpen(rightDrawerView))) {
            drawerLayout.closeDrawers();
            return;
        }
        BaseFragment fragment = currentFragment();
        if (fragment != null && fragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        // The base handler runs first; the actions below add this screen's handling.
        super.onEventMainThread(intent);
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        if ("com.calnonia.action.select.home.tab".equals(action)) {
            selectTab(intent.getIntExtra("tab", TAB_RMSG));
        } else if ("INTENT_GOTO_SPECIFIC_TAB_AND_PAGE".equals(action)) {
            // Only the tab is handled here; the page is read by the tab fragment from the same event.
            selectTab(intent.getIntExtra("tab", TAB_RMSG));
        } else if ("MainActivity_INTENT_CLOSE_PANEL".equals(action)) {
            // Closes both drawers.
            if (drawerLayout != null) {
                drawerLayout.closeDrawers();
            }
        } else if ("com.calnonia.action.logout.success".equals(action)) {
            // Only the sources and dots are zeroed; refreshBadges recomputes both badge counts
            // from them.
            unreadChatCount = 0;
            unreadHomeCount = 0;
            unreadGroupCount = 0;
            unreadNoticeCount = 0;
            messageDotCount = 0;
            notificationDotCount = 0;
            refreshBadges();
        } else if ("com.calnonia.action.login.success".equals(action)) {
            // Redraws the badges from the counters as they stand at sign-in.
            refreshBadges();
        } else if ("com.calnonia.action.clipboard.match.http.https".equals(action)) {
            // WidgetUtil.checkClipboardUrl found a copied link: offer to publish it
            final String url = intent.getStringExtra("url");
            // offered once: the clipboard is emptied so the next resume does not ask again
            WidgetUtil.emptyClipboard(this);
            // 发布 opens ArticleFirstPublishAct with the link; 取消 just dismisses the dialog.
            new AlertDialog.Builder(this).setTitle("发布复制的链接？").setMessage(url)
                    .setPositiveButton("发布", (d, w) -> startActivity(new Intent(this, ArticleFirstPublishAct.class).putExtra("url", url)))
                    .setNegativeButton("取消", null).show();
        } else if ("MainActivity_INTENT_UPDATE_HOME_UNREAD_RED_POINT".equals(action)
                || "MainActivity_INTENT_UPDATE_SINGLE_CHAT_UNREAD_RED_POINT".equals(action)) {
            // The counters were already stored by HomeUnreadCounts / SingleChatUnreadCounts.
            refreshBadges();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TypedPayload payload) {
        super.onEventMainThread(payload);
        // 3000003: account data refreshed after login/restore.
        if (payload != null && payload.getType() == 3000003) {
            // Redraws the badges after the account data refresh.
            refreshBadges();
        }
        // 101: the stored notices changed (QuanAssistantController): recount them for the 我 badge.
        if (payload != null && payload.getType() == 101) {
            // Recounts before redrawing, the same order as in initViews.
            QuanAssistantController.getInstance().countUnread();
            refreshBadges();
        }
    }
}
