/*
 * Finishes a like request. On success it closes the tip dialog and posts an update Intent on the
 * default EventBus with the home id, post id and new like count. In mode 1 it then fetches the
 * post again so PraisePostInfoCallback can rebind the holder. Failures are only logged.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Intent;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class PraiseRequestCallback extends ImRequest.ImCallback {
    final CommonActiveAdapter adapter;
    final VirtualHomePostInfo info;
    final int position;
    final BaseViewHolder holder;

    PraiseRequestCallback(CommonActiveAdapter adapter, VirtualHomePostInfo info, int position, BaseViewHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onFailure(Object tag, String message) {
        Logger.log(message);
    }

    @Override
    public void onSuccess(Object tag, JSONObject json) {
        ((AbsBaseActivity) adapter.context).dismissTipDialog();
        // The count grows by one only when info is not already liked: a post with 5 likes and
        // isLikeFlag false is reported as 6, while one already liked stays at 5.
        int praiseFlag = info.isLikeFlag() ? 0 : 1;
        Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
        intent.putExtra("KEY_HOME_ID", info.getHomeId());
        intent.putExtra("KEY_POST_ID", info.getId());
        intent.putExtra("KEY_POST_PRAISE_COUNT",
                info.getLikeCount() + praiseFlag);
        intent.putExtra("KEY_POST_PRAISE_FLAG", position);
        EventBus.getDefault().post(intent);
        if (adapter.mode == 1) {
            CommonActiveAdapter.fetchPostInfo(info.getId(), true, new PraisePostInfoCallback(this));
        }
    }
}
