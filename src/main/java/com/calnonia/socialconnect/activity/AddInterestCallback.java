/*
 * Handles the server reply to adding one existing interest tag for SettingInterestAct: failure is
 * only logged, while success marks the tag selected, redraws the labels without appending the add
 * label, refreshes the own contact and posts the interest-list update intent on the activity's
 * event bus.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;

import com.calnonia.plugin.im.ImRequest;

import account.AccountManager;

import org.json.JSONObject;

class AddInterestCallback extends ImRequest.ImCallback {
    final String interest;
    final SettingInterestAct outer;

    AddInterestCallback(SettingInterestAct outer, String interest) {
        this.outer = outer;
        this.interest = interest;
    }

    @Override
    public void onFailure(Object result, String errType) {
        logging.Logger.error(errType);
    }

    @Override
    public void onSuccess(Object t, JSONObject content) {
        outer.selectedHobbies.add(interest);
        outer.showInterestLabels(outer.hobbyTags, false);
        AccountManager.getInstance().refreshSelfContact();
        Intent i = new Intent("CardSwipeInterestRmsgListFragment_INTENT_UPDATE_DATA");
        outer.eventBus.post(i);
    }
}
