/*
 * Inflates a read-flag layout into this frame and shows a contact's avatar in its logo view, with
 * the jump to the contact's personal page switched off on every setData call.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.calnonia.core.model.CloudContact;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class CusIMReadFlagView extends FrameLayout {

	private CusPersonLogoView logoView;

	public CusIMReadFlagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}


	public CusIMReadFlagView(Context context) {
		super(context);
		initView();
	}

	public CusIMReadFlagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// Inflating with this view as root attaches the layout directly to the frame, which is why
		// findViewById can then find the logo view.
		LayoutInflater.from(getContext()).inflate(LayoutIds.layout_cus_im_read_flag,
				this);
		logoView = (CusPersonLogoView) findViewById(ViewIds.read_flag_logo);
	}

	public void setData(CloudContact contact) {
		logoView.setCanJumpToPersonalPage(false);
		logoView.showContact(contact);
	}
}
