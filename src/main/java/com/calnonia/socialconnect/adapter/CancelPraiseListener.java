/*
 * Handles the server reply to a cancel-like request. Failure only logs the error. Success
 * broadcasts the post's new like count and a flag of 0 over EventBus. In display mode 1 it then
 * refetches the post, so CancelPraiseInfoCallback can redraw the row in the held holder.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Intent;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class CancelPraiseListener extends ImRequest.ImCallback {
  final CommonActiveForPersonAdapter adapter;
  final VirtualHomePostInfo info;
  final BaseViewHolder holder;

  CancelPraiseListener(
      CommonActiveForPersonAdapter adapter, VirtualHomePostInfo info, BaseViewHolder holder) {
    this.adapter = adapter;
    this.info = info;
    this.holder = holder;
  }

  @Override
  public void onFailure(Object tag, String error) {
    Logger.show(error);
  }

  @Override
  public void onSuccess(Object tag, JSONObject response) {
    Intent it = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
    it.putExtra("KEY_HOME_ID", info.getHomeId());
    it.putExtra("KEY_POST_ID", info.getId());
    // The count drops by one but is clamped at zero. For example, a like count of 3 sends 2, and a
    // count of 0 sends 0 rather than -1.
    it.putExtra("KEY_POST_PRAISE_COUNT", Math.max(0, info.getLikeCount() - 1));
    it.putExtra("KEY_POST_PRAISE_FLAG", 0);
    EventBus.getDefault().post(it);
    if (adapter.displayMode == 1)
      CommonActiveForPersonAdapter.fetchPostInfo(info.getId(), true, new CancelPraiseInfoCallback(this));
  }
}
