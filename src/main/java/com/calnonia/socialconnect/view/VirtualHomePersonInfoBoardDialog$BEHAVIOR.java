/*
 * Lists ten person-board actions, each pairing a numeric id, an icon drawable resource and a label
 * string. The ids run 0 to 9 in declaration order, so each one equals the constant's ordinal.
 */
package com.calnonia.socialconnect.view;

import com.calnonia.socialconnect.R;

enum VirtualHomePersonInfoBoardDialog$BEHAVIOR {
    /**
     * Some icons are shared: both home entries, both album entries, the ban and unban pair, and
     * both kick entries.
     */
    ACTION_MY_MAIN_PAGE(0, R.drawable.icon_home, "我的主页"),
    ACTION_MY_ALBUM(1, R.drawable.icon_album, "我的专辑"),
    ACTION_WATCH_TA(2, R.drawable.icon_focus, "关注TA"),
    ACTION_VISIT_OTHER_PAGE(3, R.drawable.icon_home, "访问主页"),
    ACTION_TA_ALBUM(4, R.drawable.icon_album, "TA的专辑"),
    ACTION_SET_TITLE(5, R.drawable.icon_id, "设置身份"),
    ACTION_BAN_TA(6, R.drawable.icon_banned, "封禁账号"),
    ACTION_UNBAN_TA(7, R.drawable.icon_banned, "解除封禁"),
    ACTION_KICK_FROM_HOME(8, R.drawable.icon_out, "踢出"),
    ACTION_KICK_FROM_SUMMON_ROOM(9, R.drawable.icon_out, "踢出房间"),

    ;
    /**
     * Fields are package-private and non-final, set once by the constructor.
     */
    int actionId;
    int actionResId;
    String actionName;

    VirtualHomePersonInfoBoardDialog$BEHAVIOR(int actionId, int actionResId, String actionName) {
        this.actionId = actionId;
        this.actionResId = actionResId;
        this.actionName = actionName;

    }
}
