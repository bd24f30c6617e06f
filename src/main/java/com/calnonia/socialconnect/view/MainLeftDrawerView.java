package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.CurrentSelectedChannelListController;

import org.greenrobot.eventbus.EventBus;

public class MainLeftDrawerView extends FrameLayout {
	private View rootView;
	private CusPersonRelationDepthSelectorForLeftDrawer depthSelector;
	private CurrentSelectedChannelListController.SelectedChannelConfig channelConfig = null;
	private boolean selectionToFollow = false;

	public MainLeftDrawerView(Context context) {
		super(context);
		initView();
	}

	public MainLeftDrawerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MainLeftDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * The channel config is copied before the layout is inflated, so it is already set when any
	 * child view is built during inflation.
	 */
	private void initView() {
		loadChannelConfig();
		LayoutInflater.from(getContext()).inflate(R.layout.layout_main_left_drawer, this);
		this.rootView = findViewById(R.id.right_drawer_root);
	}

	/**
	 * The depth is mapped to a selector index first; selectDepthDelayed needs depthSelector to be
	 * non-null, and nothing shown here assigns it.
	 */
	private void applyDepth(int depth, long delay) {
		int index = CusPersonRelationDepthSelectorForLeftDrawer.mapProgressToIndex(depth);
		depthSelector.selectDepthDelayed(index, delay, true);
	}

	public void loadChannelConfig() {
		this.channelConfig = CurrentSelectedChannelListController.getInstance().copyConfig();
	}

	public void setSelectionToFollow(boolean selection) {
		this.selectionToFollow = selection;
		// Every call reapplies depth -1 with no delay, whatever value is passed in.
		applyDepth(-1, 0);
	}
	/**
	 * Reads channelConfig when it runs rather than when it is built, so a later loadChannelConfig
	 * changes the values that are posted.
	 */
	private Runnable depthChangeBroadcast = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent("com.calnonia.action.ACTION_MAIN_RMSG_LIST_RELATION_DEPTH_CHANGE");
			intent.putExtra("KEY_REQUEST_INT", channelConfig.getRequestInt());
			intent.putExtra("KEY_REQUEST_SYMBOLE", channelConfig.getSymbol());

			// The Intent goes out as an EventBus event, not as an Android broadcast, so only
			// EventBus subscribers receive it.
			EventBus.getDefault().post(intent);
		}
	};
}
