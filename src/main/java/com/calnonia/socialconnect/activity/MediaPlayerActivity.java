/*
 * Activity whose layout id is 0 and whose view setup is empty, adding nothing to its base class.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;

public class MediaPlayerActivity  extends AbsBaseActivity {

	@Override
	protected int getLayoutId2() {
		return 0;
	}

	@Override
	protected void initViews(View rootView) {
	}

}
