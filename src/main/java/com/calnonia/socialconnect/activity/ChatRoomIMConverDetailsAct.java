/*
 * Adapts the talk-group conversation screen to chat rooms: privacy defaults to 7 without home
 * info, joining goes through ContactHelper one request at a time, join state is rechecked after
 * each refresh, and the top bar is left unset.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;

import org.json.JSONObject;

public class ChatRoomIMConverDetailsAct extends TalkGroupIMConverDetailsActivity {
    /**
     * Blocks a second join while one is in flight; it is cleared on failure too, so a failed join
     * can be retried.
     */
    private boolean joinPending = false;

    @Override
    protected int getHomePrivacy() {
        if (homeInfo == null) {
            return 7;
        }
        return homeInfo.getPrivacy();
    }

    @Override
    protected void joinRoom() {
        if (joined || joinPending) {
            return;
        }
        joinPending = true;
        ContactHelper.joinChatRoom(homeId, null, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object reqData, String error) {
                joinPending = false;
            }

            @Override
            public void onSuccess(Object reqData, JSONObject joData) {
                joinPending = false;
                homeInfo.setJoinFlag(1);
                joined = true;
                refreshAfterJoin();
            }
        });
    }

    @Override
    public void refreshHomeInfo() {
        super.refreshHomeInfo();
        checkJoinState();
    }

    @Override
    public void setupTopBar() {
    }
}
