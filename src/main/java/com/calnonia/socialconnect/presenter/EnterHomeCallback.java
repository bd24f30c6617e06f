/*
 * Finishes the topic-details request that JoinHomeCallback issues for an out-side topic join.
 * Failure clears the wait dialog and shows the error; success passes the prepared home info and
 * the outer join type to enterHomeIfCurrent.
 */
package com.calnonia.socialconnect.presenter;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

import org.json.JSONObject;

class EnterHomeCallback extends ImRequest.ImCallback {
    final JoinHomeCallback outer;
    final VirtualHomeInfo info;

    EnterHomeCallback(JoinHomeCallback joinHomeCallback, VirtualHomeInfo info) {
        this.outer = joinHomeCallback;
        this.info = info;
    }

    @Override
    public void onFailure(Object tag, String errMsg) {
        outer.activity.dismissTipDialogSafely();
        outer.activity.showToast(errMsg);
    }

    @Override
    public void onSuccess(Object data, JSONObject json) {
        // The response body is ignored; info already carries the topic set before the request.
        JoinAndQuitHomePresenter.enterHomeIfCurrent(outer.activity, info, outer.joinType);
    }
}
