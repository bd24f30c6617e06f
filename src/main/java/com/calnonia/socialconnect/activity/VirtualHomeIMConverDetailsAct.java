package com.calnonia.socialconnect.activity;

import com.calnonia.core.widget.view.UnreadIMCounterView;
import com.calnonia.plugin.im.IMItemProvider;

/**
 * Adds only a privacy override to the group conversation details screen, returning 0 from
 * getPrivacy2.
 */
public class VirtualHomeIMConverDetailsAct extends GroupIMConverDetailsActivity implements IMItemProvider.RenderHook, UnreadIMCounterView.CountClickListener {

	@Override
	protected int getPrivacy2() {
		return 0;
	}
}
