/*
 * Finishes an unlike request. On success it posts an update Intent on the default EventBus with
 * the home id, post id, a lowered like count and a flag of 0. In mode 1 it then fetches the post
 * again so UnpraisePostInfoCallback rebinds the holder. Failures are only logged.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Intent;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class UnpraiseRequestCallback extends ImRequest.ImCallback {
    final CommonActiveAdapter adapter;
    final VirtualHomePostInfo info;
    final BaseViewHolder holder;

    UnpraiseRequestCallback(CommonActiveAdapter adapter, VirtualHomePostInfo info, BaseViewHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.holder = holder;
    }

    @Override
    public void onFailure(Object tag, String message) {
        Logger.log(message);
    }

    @Override
    public void onSuccess(Object tag, JSONObject json) {
        Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
        intent.putExtra("KEY_HOME_ID", info.getHomeId());
        intent.putExtra("KEY_POST_ID", info.getId());
        intent.putExtra("KEY_POST_PRAISE_COUNT",
                Math.max(0, info.getLikeCount() - 1));
        intent.putExtra("KEY_POST_PRAISE_FLAG", 0);
        EventBus.getDefault().post(intent);
        if (adapter.mode == 1) {
            CommonActiveAdapter.fetchPostInfo(info.getId(), true, new UnpraisePostInfoCallback(this));
        }
    }
}
