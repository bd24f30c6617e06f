package com.calnonia.socialconnect.activity;

import com.calnonia.core.widget.view.UnreadIMCounterView;
import com.calnonia.plugin.im.IMItemProvider;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.VirtualHomeManager;

/**
 * Adds a privacy override to the group conversation details screen, returning 0 from
 * getPrivacy2, and holds the living room in HomeRefController while it is open.
 */
public class VirtualHomeIMConverDetailsAct extends GroupIMConverDetailsActivity implements IMItemProvider.RenderHook, UnreadIMCounterView.CountClickListener {

	private VirtualHomeInfo heldHome;

	@Override
	protected int getPrivacy2() {
		return 0;
	}

	@Override
	protected void initData() {
		super.initData();
		// While the living room is open, the home it was entered with is the one its settings read.
		VirtualHomeInfo home = VirtualHomeManager.getInstance().getHomeInfo();
		if (home != null && home.getId() == imGroupId) {
			heldHome = home;
			HomeRefController.getInstance().acquireHome(home);
		}
	}

	@Override
	protected void onDestroy() {
		if (heldHome != null) {
			HomeRefController.getInstance().releaseHome(heldHome.getId());
		}
		super.onDestroy();
	}
}
