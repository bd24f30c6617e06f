/*
 * Handles the server reply to a like request from CommonActiveForPersonAdapter. Success dismisses
 * the tip dialog on the adapter's activity and broadcasts the new like count over EventBus. In
 * display mode 1 it then refetches the post, so PraiseActiveInfoCallback can redraw the row.
 * Failure only logs the error.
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

class PraiseActiveListener extends ImRequest.ImCallback {
  final CommonActiveForPersonAdapter adapter;
  final VirtualHomePostInfo info;
  final int position;
  final BaseViewHolder holder;

  PraiseActiveListener(
      CommonActiveForPersonAdapter adapter,
      VirtualHomePostInfo info,
      int position,
      BaseViewHolder holder) {
    this.adapter = adapter;
    this.info = info;
    this.position = position;
    this.holder = holder;
  }

  @Override
  public void onFailure(Object tag, String error) {
    Logger.show(error);
  }

  @Override
  public void onSuccess(Object tag, JSONObject response) {
    ((AbsBaseActivity) adapter.context).dismissTipDialog();
    int addPraise;
    // The count only grows when the post was not already liked. For example, 5 likes with likeFlag
    // false sends 6, and with likeFlag true sends 5.
    if (!info.isLikeFlag()) {
      addPraise = 1;
    } else {
      addPraise = 0;
    }
    Intent it = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
    it.putExtra("KEY_HOME_ID", info.getHomeId());
    it.putExtra("KEY_POST_ID", info.getId());
    it.putExtra("KEY_POST_PRAISE_COUNT", info.getLikeCount() + addPraise);
    it.putExtra("KEY_POST_PRAISE_FLAG", position);
    EventBus.getDefault().post(it);
    if (adapter.displayMode == 1)
      CommonActiveForPersonAdapter.fetchPostInfo(info.getId(), true, new PraiseActiveInfoCallback(this));
  }
}
