/*
 * Declares an activity that registers as a click listener but does nothing: initViews and onClick
 * are empty, and getLayoutId2 returns 0.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;

public class VirtualHomePostDetailAct extends AbsBaseActivity implements View.OnClickListener{
		@Override
	protected void initViews(View view) {
	}

	@Override
	protected int getLayoutId2() {
		return 0;
	}

	@Override
	public void onClick(View v) {
	}

}
