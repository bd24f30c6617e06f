package com.calnonia.socialconnect.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.view.UninterestDialog;

/**
 * Runs when the user confirms deletion in the dialog opened by DeleteActiveClickListener.
 * Built with a Rmsg, it is the confirm button of the delete dialog; it sends the delete request
 * and does not touch the list itself.
 * Built with an adapter, it is the confirmation handler for the uninterest dialog. It holds the
 * adapter, the post and its data position so the row can be removed once the server confirms.
 */
class DeleteConfirmListener implements InputDialog.Builder.OnButtonClickListener, UninterestDialog.UninterestListener {
  final DeleteActiveClickListener clickListener;
    final Rmsg rmsg;
    final CommonRmsgAdapter.RmsgDisplayState state;
    final VirtualHomePostAdapter adapter;
    final VirtualHomePostInfo info;
    final int position;

  DeleteConfirmListener(DeleteActiveClickListener listener) {
    this(listener, null, null, null, null, -1);
  }

    DeleteConfirmListener(Rmsg rmsg, CommonRmsgAdapter.RmsgDisplayState state) {
        this(null, rmsg, state, null, null, -1);
    }

    DeleteConfirmListener(VirtualHomePostAdapter adapter, VirtualHomePostInfo info, int position)
    {
        this(null, null, null, adapter, info, position);
    }

    private DeleteConfirmListener(DeleteActiveClickListener listener, Rmsg rmsg, CommonRmsgAdapter.RmsgDisplayState state,
                                  VirtualHomePostAdapter adapter, VirtualHomePostInfo info, int position) {
        this.clickListener = listener;
        this.rmsg = rmsg;
        this.state = state;
        this.adapter = adapter;
        this.info = info;
        this.position = position;
    }

  @Override
  public void onClick4(DialogInterface dialog, View which) {
    if (rmsg != null) {
        // The numeric id is sent as its decimal string.
        ContactHelper.requestDeleteRmsg(rmsg.getId() + "", new DeleteResultCallback(this));
        return;
    }
    // The post id is a number turned into a string by concatenation; getPostInfo() must not be
    // null here.
    ContactHelper.deletePost(
        clickListener.home.getPostInfo().getId() + "", new DeleteActiveCallback(this));
  }

    @Override
    public void onConfirm()
    {
        // Asks the server to remove the post from its home. The local list changes only in
        // DeletePostCallback.onSuccess.
        ContactHelper.removeHomePost(info.getHomeId(), info.getId(), 1, new DeletePostCallback(this));
    }

    @Override
    public void onCancel()
    {

    }
}
