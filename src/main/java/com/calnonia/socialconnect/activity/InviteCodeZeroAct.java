/*
 * Shows a fixed invitation-code screen from its own layout, titled 邀请码, where the top bar's back
 * control closes the activity and its middle and right taps do nothing.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

public class InviteCodeZeroAct extends AbsBaseActivity {
	@Override
	protected void initViews(View contentView) {
		Topbar topbar = (Topbar) this.findViewById(R.id.topbar);
		topbar.setTitle("邀请码");

		topbar.setmListener(new Topbar.TopbarListener() {
			
			@Override
			public void onMiddleClick(View paramView) {

			}
			
			@Override
			public void onBackClick(View paramView) {
				finish();
			}
			
			@Override
			public void onRightClick(View paramView) {

			}
		});
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.act_invitecode_zero;
	}
}
