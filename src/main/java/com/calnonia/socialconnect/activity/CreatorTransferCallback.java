/*
 * Handles the server reply to a home-creator transfer. Failure only shows the error text, while
 * success records the new creator on the activity's home info, broadcasts the update and closes
 * the selection screen.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.controller.PrivateQuanController;

import org.json.JSONObject;

import logging.Logger;

class CreatorTransferCallback extends ImCallback {
	final CreatorConfirmListener listener;

	CreatorTransferCallback(CreatorConfirmListener creatorConfirmListener) {
		listener = creatorConfirmListener;
	}

	@Override
	public void onFailure(Object tag, String errMsg) {
		Logger.showMessage(errMsg);
	}

	@Override
	public void onSuccess(Object tag, JSONObject resonse) {
		listener.act.homeInfo.setCreatorAid(listener.contact.getAccountId());
		// Privacy 6 is the case whose home came from PrivateQuanController, so that controller's
		// saved home list is written again.
		if (listener.act.privacy == 6) {
			PrivateQuanController.saveHomeList();
		}
		PrivateQuanController.getInstance().broadcastGroupUpdate(listener.act.homeId);
		Logger.showMessage("转让成功");
		listener.act.finish();
	}
}
