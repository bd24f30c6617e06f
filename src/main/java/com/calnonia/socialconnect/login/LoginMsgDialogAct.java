/*
 * Shows a one-button message screen whose title and text come from the strTitle and msg intent
 * extras, with a blank title replaced by the info string resource. Both buttons just finish the
 * activity.
 */
package com.calnonia.socialconnect.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

public class LoginMsgDialogAct extends AbsBaseActivity {
	private String message = "";
	private String title = "";
	
	@Override
	protected void initViews(View parent) {
		initViews();
	}
	
	
	public void initViews() {
		TextView titleView = (TextView) findView(R.id.alertTitle);
		TextView tvMessage = (TextView) findView(R.id.message);
		tvMessage.setVisibility(View.VISIBLE);
		Button okButton = (Button) findView(R.id.button1);
		okButton.setText(R.string.ok);
		Button cancelButton = (Button) findView(R.id.button2);
		cancelButton.setText(R.string.cancel);
		cancelButton.setVisibility(View.VISIBLE);
		// The cancel button ends up hidden, so only the OK button can be tapped.
		cancelButton.setVisibility(View.GONE);
		
		okButton.setBackgroundResource(R.drawable.selector_lx_dialog_single);
		
		// Shows whatever readIntentExtras stored; until it runs, both fields hold empty strings.
		titleView.setText(title);
		tvMessage.setText(message);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	@Override
	protected void readIntentExtras(Bundle extras) {
		// Reads from the activity intent and ignores the extras argument; a missing msg extra
		// leaves message null.
		message = getIntent().getStringExtra("msg");
		title = getIntent().getStringExtra("strTitle");
		if (StringUtil.isBlank(title)) {
			title = getString(R.string.info);
		}
	}
	
	@Override
	protected int getLayoutId2() {
		return R.layout.act_login_msg;
	}
	
}
