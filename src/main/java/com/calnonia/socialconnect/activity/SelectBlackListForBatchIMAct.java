/*
 * Contact multi-select screen for the batch-message exclusion list. It reuses the shared picker
 * and changes only its title and confirm button.
 */
package com.calnonia.socialconnect.activity;

import androidx.core.content.ContextCompat;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

/**
 * 设置群发排除名单Act
 */
public class SelectBlackListForBatchIMAct extends SelectContactListPublicAct {


	@Override
	protected void refreshTopbarCount() {
		// The confirm label shows selected over total; for example, 2 of 10 contacts gives
		// 确定(2/10).
		Topbar topbar = viewFinder.getTypedView(9000, Topbar.class);
		topbar.setSlotTextWithBg(
				"确定" + String.format("(%d/%d)", selectedContacts.size(), contacts.size()),
				4, 0,
				ContextCompat.getColor(activity, R.color.main_blue));
		topbar.setRightAreaTextBtnClickable(true);
	}

	@Override
	protected String getTitleText() {
		return "设置群发排除名单";
	}

}
