package com.calnonia.socialconnect;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.controller.AIRobotMissionManager;
import com.calnonia.socialconnect.presenter.JoinAndQuitHomePresenter;
import com.luck.picture.lib.tools.DoubleUtils;

import app.unreadbadge.HomeUnreadCounts;
import app.unreadbadge.SingleChatUnreadCounts;
import locate.LocationHelper;
import com.calnonia.util.PathConfig;

/**
 * Before each test, sets back statics that a device's new process starts from and that earlier
 * tests in this JVM leave changed (Robolectric resets only its own).
 */
public final class NewProcessStatics implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // unread counts are kept in memory only; a sign-out with no home screen open (a settings
        // test) forgets the chats' and homes' counts but not the badge counts, which only that screen zeroes
        SingleChatUnreadCounts.clear();
        HomeUnreadCounts.clear();
        MainActivity.messageBadgeCount = MainActivity.messageDotCount = MainActivity.notificationBadgeCount = 0;
        MainActivity.notificationDotCount = MainActivity.unreadNoticeCount = 0;
        MainActivity.unreadChatCount = MainActivity.unreadHomeCount = MainActivity.unreadGroupCount = 0;
        // the picture picker takes an opening within 0.8 s (wall clock) of the last one for a
        // double tap and ignores it: an earlier test's opening would count
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // the location helper keeps the application (and its location service) it was first
        // started with, which in a process never changes: an earlier test's would answer here
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);
        // the album picker's limit, which the picker's screen sets back to 9 when it is destroyed
        PathConfig.pageSize = 9;
        // my AI persona, kept in memory once my profile is read: an earlier test's account's would answer here
        ReflectionHelpers.setField(AIRobotMissionManager.getInstance(), "aiRobotInfo", null);
        // a room's join, which takes no other until its screen opens (or a step fails): an earlier
        // test that ended with its join under way, its answers dropped, would leave every later
        // tap on a room doing nothing
        ReflectionHelpers.setStaticField(JoinAndQuitHomePresenter.class, "joining", false);
        ReflectionHelpers.setStaticField(JoinAndQuitHomePresenter.class, "lastHomeId", 0L);
    }
}
