/*
 * Confirm-button handler for the new-creator dialog: on OK it asks the server to transfer the
 * activity's home to the chosen contact's account. It passes itself to a CreatorTransferCallback
 * so the reply can update that same activity.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.view.View;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.helper.ContactHelper;

class CreatorConfirmListener implements InputDialog.Builder.OnButtonClickListener {

	final SelectHomeNewCreatorAct act;
	final CloudContact contact;

	/**
	 * Instantiates a new creator confirm listener.
	 *
	 * @param act
	 *            the act
	 * @param contact
	 *            the contact
	 */
	CreatorConfirmListener(SelectHomeNewCreatorAct act, CloudContact contact) {
		this.act = act;
		this.contact = contact;
	}

	@Override
	public void onClick4(DialogInterface dialog, View view) {
		// The home id is read from the activity when the button is clicked, so it is the value
		// readIntentExtras stored.
		ContactHelper.transferHomeCreator(act.homeId, contact.getAccountId(), new CreatorTransferCallback(this));
	}

}
