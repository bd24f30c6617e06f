package com.calnonia.socialconnect.adapter;

import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.view.UninterestDialog;

/**
 * Confirmation handler for the uninterest dialog. It holds the adapter, the post and its data
 * position so the row can be removed once the server confirms.
 */
class DeleteConfirmListener implements UninterestDialog.UninterestListener
{
    final VirtualHomePostAdapter adapter;
    final VirtualHomePostInfo info;
    final int position;

    DeleteConfirmListener(VirtualHomePostAdapter adapter, VirtualHomePostInfo info, int position)
    {
        this.adapter = adapter;
        this.info = info;
        this.position = position;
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
