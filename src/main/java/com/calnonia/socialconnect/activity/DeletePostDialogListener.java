/*
 * Confirm-button handler for deleting a post. It keeps the fragment and the list index captured
 * when the dialog opened, and a click starts the delete request.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.view.View;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.helper.FeedApi;

class DeletePostDialogListener implements InputDialog.Builder.OnButtonClickListener {
    final CircleOfFriendFragment fragment;

    final int position;

    DeletePostDialogListener(CircleOfFriendFragment circleOfFriendFragment, int i) {
        fragment = circleOfFriendFragment;
        position = i;
    }

    @Override
    public void onClick4(DialogInterface dialog, View view) {
        fragment.showWaitDialog();
        // The id is read from postList when the button is clicked. DeletePostCallback takes the
        // same entry so it can remove it on success.
        FeedApi.deleteFeed(fragment.postList.get(position).getId() + "", new DeletePostCallback(this, dialog));
    }
}
