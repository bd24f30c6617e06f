/*
 * Routes share menu actions for the listener's post. Action 0 reports it, 2 calls toggleCollect
 * with false, and 1 passes its first media path to removeFromHome after a storage permission
 * check.
 */
package com.calnonia.socialconnect.adapter;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.util.ToastUtil;

import app.share.ShareMenuDialog;

class ShareMenuActionCallback implements ShareMenuDialog.OnActionClickListener {
    final ShareClickListener owner;

    ShareMenuActionCallback(ShareClickListener j) {
        owner = j;
    }

    @Override
    public void onAction(int actionFlag) {
        if (actionFlag == 0) {
            owner.adapter.reportPost(owner.info);
        } else if (actionFlag == 2) {
            owner.adapter.toggleCollect(owner.info, false);
        } else if(actionFlag == 1){
            // Without write storage permission, the permission is requested, a toast is shown and
            // the action ends; it must be chosen again after the grant.
            if (!((AbsBaseActivity)owner.adapter.context).hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
                ((AbsBaseActivity) owner.adapter.context).requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                ToastUtil.showShort("需要读写权限");
                return;
            } else {
                String path = owner.info.getMediaList().get(0).getFilePath();
                if (path.startsWith("/upload") || path.startsWith("http://")) {
                    ((AbsBaseActivity) owner.adapter.context).showWaitDialog();
                    owner.adapter.removeFromHome(owner.info.getAid(), owner.info.getHomeId(), path);
                }
            }
        }
    }
}
