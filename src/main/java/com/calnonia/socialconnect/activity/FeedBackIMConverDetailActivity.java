/*
 * Feedback chat screen built on the group/single conversation screen. It retitles the top bar,
 * hides the voice button, and swaps the camera action for a permission request that opens the
 * picture selector once granted. Messages are sent through IMSendManager with the fixed code 7.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.util.PictureSelectorHelper;

import app.im.send.IMSendManager;

public class FeedBackIMConverDetailActivity extends GroupSingleIMConverDetailsActivity {

    @Override
    protected void initArgs(Bundle extras) {}

    @Override
    public void initChatBar() {
        super.initChatBar();
        topbar.setVisibilities(true, false, false);
        topbar.setIcons(0, 0, 0);
        topbar.setTitle("意见反馈");
        bottomBar.hideVoiceModeButton();
        bottomBar.setTakePicListener(new BottomIMBar.TakePicInterceptor() {
            @Override
            public boolean onTakePic() {
                requestPermissions(IPermissionEnum.PERMISSION.CAMERA, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                // Returning true marks the tap as intercepted; the selector opens later from
                // onPermissionResult.
                return true;
            }
        });
        bottomBar.getCusEditableLayout().reset();
    }

    @Override
    public boolean onPermissionResult(int requestCode, IPermissionEnum.PERMISSION[] iPermissionEnums, boolean[] grantResults) {
        super.onPermissionResult(requestCode, iPermissionEnums, grantResults);
        // The selector opens only when allPermissionsGranted reports success, and true is returned
        // in either case.
        if (allPermissionsGranted(grantResults)) {
            PictureSelectorHelper.getInstance().openSelectorWithList(activity, null);
        }
        return true;
    }

    @Override
    protected void onSendMessage(IM im) {
        // New messages go through createTask(...).execute(), while resends use submit and then
        // refresh the message list.
        IMSendManager.getInstance().createTask(activity, 7, im).execute();
    }

    @Override
    protected void onResendMessage(IM im) {
        IMSendManager.getInstance().submit(activity, 7, im);
        notifyMessageListChanged();
    }
}
