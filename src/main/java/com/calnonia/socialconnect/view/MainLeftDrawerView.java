/*
 * Shows a relation-depth selector inside a drawer and keeps it in step with the channel config
 * held by CurrentSelectedChannelListController. On construction the view reads the stored config,
 * inflates its layout and moves the selector to the saved depth. When the user picks a depth, the
 * view reloads the config, writes the new request code and symbol, and saves it through the
 * controller. It then queues one broadcast Intent on the default EventBus that carries those two
 * values.
 */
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
	/**
	 * Null until loadChannelConfig runs. It holds whatever copyConfig returns, and it is reloaded
	 * before every change.
	 */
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

	private void initView() {
		// This must run before the last line of initView, which reads channelConfig; with the
		// field still null that call would throw.
		loadChannelConfig();
		LayoutInflater.from(getContext()).inflate(R.layout.layout_main_left_drawer, this);
		this.rootView = findViewById(R.id.right_drawer_root);
		depthSelector = findViewById(R.id.person_relation_depth_selector);
		depthSelector.setOnSeekTypeChangeListener(this::onDepthChosen);
		// 显示已保存的深度
		applyDepth(channelConfig.getRequestInt(), 0);
	}

	/**
	 * The chosen depth is stored as the config's requestInt/symbol (the codes mapProgressToIndex
	 * reads back: -1 关注, 1 认识的人, 5 with symbol 0 五度以内, 0 全部) and sent to the feed.
	 */
	private void onDepthChosen(CusPersonRelationDepthSelectorForLeftDrawer.SeekType seekType) {
		// the rest of the stored config may have changed since the drawer was built
		loadChannelConfig();
		// Any seek type not tested below keeps 0 here. For example, DEPTH_LESS_THAN_5 gives depth
		// 5 and symbol 0, while DEPTH_FRIEND gives 1 and 1.
		int depth = 0;
		if (seekType == CusPersonRelationDepthSelectorForLeftDrawer.SeekType.DEPTH_FOLLOW)
			depth = -1;
		else if (seekType == CusPersonRelationDepthSelectorForLeftDrawer.SeekType.DEPTH_FRIEND)
			depth = 1;
		else if (seekType == CusPersonRelationDepthSelectorForLeftDrawer.SeekType.DEPTH_LESS_THAN_5)
			depth = 5;
		int symbol = seekType == CusPersonRelationDepthSelectorForLeftDrawer.SeekType.DEPTH_LESS_THAN_5 ? 0 : 1;
		// Picking the depth already stored changes nothing: the config is not saved and no
		// broadcast is sent.
		if (depth == channelConfig.getRequestInt() && symbol == channelConfig.getSymbol())
			return;
		channelConfig.setRequestInt(depth);
		channelConfig.setSymbol(symbol);
		CurrentSelectedChannelListController.getInstance().updateConfig(channelConfig);
		// Removing before posting leaves at most one queued broadcast. The runnable reads
		// channelConfig when it runs, so several quick changes send only the latest values.
		removeCallbacks(depthChangeBroadcast);
		post(depthChangeBroadcast);
	}

	/**
	 * The depth is mapped to a selector index first.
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
		// The selector is moved to the follow code (-1) whatever the argument is; the flag itself
		// is only stored.
		applyDepth(-1, 0);
	}
	/**
	 * Runs on the view's message queue after onDepthChosen returns, and posts the Intent itself as
	 * the event object rather than sending it as a system broadcast.
	 */
	private Runnable depthChangeBroadcast = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent("com.calnonia.action.ACTION_MAIN_RMSG_LIST_RELATION_DEPTH_CHANGE");
			intent.putExtra("KEY_REQUEST_INT", channelConfig.getRequestInt());
			intent.putExtra("KEY_REQUEST_SYMBOLE", channelConfig.getSymbol());

			EventBus.getDefault().post(intent);
		}
	};
}
