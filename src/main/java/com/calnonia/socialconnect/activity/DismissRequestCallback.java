/*
 * Receives the result of a manager-removal request. On success it demotes the matching member in
 * the activity's cached home info and rebuilds the manager list; on failure it only logs the
 * message, so the screen keeps showing the member as a manager.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.plugin.im.ImRequest.ImCallback;

import org.json.JSONObject;

import logging.Logger;

class DismissRequestCallback extends ImCallback {

    DismissRequestCallback(DismissConfirmListener confirm) {
        this.confirm = confirm;
    }

    final DismissConfirmListener confirm;

    @Override
    public void onSuccess(Object requestObj, JSONObject response) {
        for (int i = 0; i < confirm.click.adapter.owner.homeInfo.getMemberList().size(); i++) {
            // The loop stops at the first member whose account id matches; later entries are not
            // touched.
            if (confirm.click.adapter.owner.homeInfo.getMemberList().get(i).getAccountId() == confirm.click.member.getAccountId()) {
                confirm.click.adapter.owner.homeInfo.getMemberList().get(i).setTitle("3");
                confirm.click.adapter.owner.homeInfo.getMemberList().get(i).setRealTitle(3);
                break;
            }
        }
        // refreshManagers re-reads members through HomeRefController.getHome(homeId), the same
        // source readIntentExtras used to set homeInfo.
        confirm.click.adapter.owner.refreshManagers();
    }

    @Override
    public void onFailure(Object requestObj, String errmsg) {
        Logger.error(errmsg);
    }

}
