/*
 * Chat details screen for subscribe groups, built on the talk-group details screen. It takes room
 * privacy from homeInfo, leaves the bottom bar and title bar untouched, and adds refreshExtraViews
 * to each refresh. A tap on a forwarded-home message opens that home instead of the default
 * handling.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.plugin.im.IM;
import com.calnonia.socialconnect.util.WidgetUtil;

import org.json.JSONObject;

public class SubscribeGroupIMConverDetailsAct extends TalkGroupIMConverDetailsActivity {

    @Override
    protected int getRoomPrivacy() {
        // Falls back to 9 while homeInfo has not loaded.
        if (homeInfo == null)
            return 9;
        else
            return homeInfo.getPrivacy();
    }

    @Override
    public void initBottomBar() {

    }

    private boolean forwardInProgress = false;

    @Override
    public void refreshViews() {
        super.refreshViews();
        refreshExtraViews();
    }

    @Override
    protected void updateTitleBar() {

    }

    @Override
    public boolean onMessageClick(IM im) {
        // a forwarded home message opens the forwarded home
        if (im.getFileType() == 34) {
            // The target id is read from the "home" node under "forwardHome8Rmsg"; returning true
            // skips the parent's click handling.
            JSONObject json = im.getExtJsonNode("forwardHome8Rmsg", "home", JSONObject.class);
            long subscribeId = json.optLong("id");
            WidgetUtil.openSubscribeAccount(activity, subscribeId);
            return true;
        }
        return super.onMessageClick(im);
    }
}
