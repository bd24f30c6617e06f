/*
 * Shows channel categories as tabs and returns the tapped channel as RETURN_KEY_CHANNEL. loadNodes
 * builds the tabs from the application's cached category JSON. loadChannels requests the selected
 * tab's channels through ContactHelper with a ChannelLoadCallback, whose ChannelAppendTask fills
 * the adapter and calls addChannelsOfNode to merge cached channels and sort. selectedNode is
 * shared with those callbacks so replies for a tab the user has left are ignored. The event bus is
 * registered in initLayout and unregistered in onReleased.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.ChannelAdapter;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.model.OfficialChannelNode;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import logging.Logger;
import account.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectChannelTypeAct extends AbsBaseActivity {
	private TopBarForMultiFunc topBar;
	private TopBarForMultiFunc categoryBar;
	/**
	 * refreshLayout, channelAdapter and selectedNode are package-private so ChannelLoadCallback
	 * and ChannelAppendTask can reach them.
	 */
	CusCanRefreshLayout refreshLayout;
	ChannelAdapter channelAdapter;

	private ArrayList nodes = new ArrayList();
	OfficialChannelNode selectedNode;

	/**
	 * Backing list handed to ChannelAdapter. addChannelsOfNode and sortChannels work on this list
	 * directly.
	 */
	private ArrayList channels = new ArrayList();
	/**
	 * Replaced by the cached category-1 map in initViews. Its Channel values are merged into the
	 * list by type in addChannelsOfNode.
	 */
	private HashMap channelMap = new HashMap();
	private Channel allChannel;
	private Comparator channelComparator;
	private String template;
	/**
	 * Mode 0 is the default. Mode 1 changes the title and can add a share-account tab in
	 * loadNodes.
	 */
	private int mode = 0;

	@Override
	protected void initViews(View contentView) {
		topBar = findViewById(R.id.topbar);
		topBar.showBackArrow();
		topBar.setTitleList(mode == 0 ? "选择分类分类" : "选择发布");
		topBar.fitTitleToRight();
		topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
			@Override
			public void onLogoClick() {

			}

			@Override
			public void onMoodClick() {

			}

			@Override
			public void onAction(int action) {
				// Only action 99 is handled, and it closes the screen without setting a result.
				if (action == 99) {
					finish();
				}
			}

			@Override
			public void onTitleClick(int index) {

			}
		});

		categoryBar = findViewById(R.id.topbar_selector);
		categoryBar.setTabSpacing(DensityUtil.dpToPx(activity, 10.0F));
		categoryBar.setListener(new TopBarForMultiFunc.TopBarListener() {
			@Override
			public void onLogoClick() {

			}

			@Override
			public void onMoodClick() {

			}

			@Override
			public void onAction(int action) {

			}

			@Override
			public void onTitleClick(int index) {
				onCategorySelected(index);
			}
		});

		refreshLayout = findViewById(R.id.refresh_view);
		// 20 matches the default page size that loadChannels requests.
		refreshLayout.setCurPageSize(20);
		refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull refresh sends no excluded ids, so loadChannels asks for at least as many
				// items as are shown. With 45 loaded it requests 45; with 8 it requests 20.
				loadChannels(null, false);
			}

			@Override
			public void onLoadMore() {
				// Load more sends the joined ids of every loaded channel as the exclude list and
				// asks for a page of 20.
				loadChannels(BeanIdJoiner.joinIds(channels), false);
			}
		});

		channelAdapter = new ChannelAdapter(activity, channels);
		channelAdapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
		channelAdapter.setOnChannelClickListener(new ChannelAdapter.OnChannelClickListener() {
			@Override
			public void onChannelClick(Channel channel) {
				// The template must match a whole comma-separated entry. For example, templateIds
				// "3,12" and template "2" give ",3,12," without ",2,", so the pick is refused. A
				// blank template or blank templateIds skips the check.
				if (StringUtil.isNotBlank(template) && StringUtil.isNotBlank(channel.getTemplateIds()) &&
						("," + channel.getTemplateIds() + ",").indexOf("," + template + ",") == -1) {
					ToastUtil.showShort("此分类没有分享链接的模板, 请换一个分类!");
					return;
				}
				Intent data = new Intent();
				data.putExtra("RETURN_KEY_CHANNEL", channel);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		refreshLayout.setAdapter(channelAdapter);
		refreshLayout.showLoading();

		// Local placeholder channel with id -1, added first to an empty type -1 list by
		// addChannelsOfNode. Its negative id makes sortChannels place it before positive ids.
		allChannel = new Channel();
		allChannel.setId(-1L);

		loadNodes();

		channelMap = EntityCacheController.getInstance().getCategory1Channels();
	}

	@Override
	public void onReleased() {
		eventBus.unregister(this);
	}

	@Override
	protected void readIntentExtras(Bundle intentExtras) {
		if (intentExtras != null) {
			template = intentExtras.getString("template");
			mode = intentExtras.getInt("BUNDLE_KEY_MODE", 0);
		}
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.act_select_channel_type;
	}

	@Override
	public void onEventMainThread(Intent intent) {
		super.onEventMainThread(intent);
		if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
			// This update action rebuilds the tabs. When the cached list is available, that also
			// resets the selection and reloads channels.
			if ("RmsgChannelListFragment_INTENT_UPDATE_OFFICIAL_CHANNEL_LIST".equals(intent.getAction())) {
				loadNodes();
			}
		}
	}

	@Override
	public void initLayout() {
		eventBus.register(this);
	}

	private void onCategorySelected(int index) {
		// Tapping the current tab does nothing; the check compares node references.
		if (selectedNode == nodes.get(index)) {
			return;
		}
		categoryBar.selectTab(index, true);
		selectedNode = (OfficialChannelNode) nodes.get(index);
		// Non-negative types go through the paged search and can load more. Negative types are
		// fetched without paging arguments, so auto load more is turned off.
		if (selectedNode.getType() >= 0) {
			refreshLayout.setAutoLoadMoreEnable(true);
		} else {
			refreshLayout.setAutoLoadMoreEnable(false);
		}

		// true resets the layout and shows the loading state before the new tab's first page
		// arrives.
		loadChannels(null, true);
	}

	private void loadChannels(String excludeIds, boolean append) {
		if (append) {
			refreshLayout.reset();
			refreshLayout.showLoading();
		}
		refreshLayout.setAutoLoadMoreEnable(selectedNode == null || selectedNode.getType() >= 0);

		// Blank excludeIds means a first page: request max(20, current item count) so a refresh
		// keeps as many rows as are shown. With excluded ids a page is 20.
		int pageSize = TextUtils.isEmpty(excludeIds) ? Math.max(20, channelAdapter == null ? 0 : channelAdapter.getData().size()) : 20;
		// With no selected node the search runs with type 0.
		final int type = selectedNode != null ? selectedNode.getType() : 0;
		ChannelLoadCallback callback = new ChannelLoadCallback(this, type, selectedNode, excludeIds);
		// -1 fetches the account's own channels and -2 those fetched with flag 2. Every other type
		// is a server search using the exclude list and page size.
		if (type == -1) {
			ContactHelper.fetchMyChannels(AccountManager.getInstance().getAccountId(), callback);
		} else if (type == -2) {
			ContactHelper.fetchChannelsByFlag(AccountManager.getInstance().getAccountId(), 2, callback);
		} else {
			ContactHelper.searchChannels(null, null,
					null, 1, type, 0L, 0L, 0L, 0L, excludeIds, pageSize, callback);
		}
	}


	/**
	 * Fetches the full channel list for a type -1 node and appends it after whatever the adapter
	 * already holds, without clearing. Load more is switched off for this list. requestedNode
	 * snapshots the tab so a reply arriving after a tab switch is dropped.
	 */
	private void loadRemoteChannels() {
		final OfficialChannelNode requestedNode = selectedNode;
		refreshLayout.setAutoLoadMoreEnable(false);
		ContactHelper.fetchChannelList(new ImRequest.ImCallback2() {
			@Override
			public void onError(Object context, String reason) {
				Logger.showToast(reason);
				if (requestedNode != selectedNode) {
					return;
				}
				refreshLayout.onFirstPageLoaded(null);
			}

			@Override
			public Object parseResponse(Object context, JSONObject jsonObject) {
				JSONArray list = JsonReflector.extractValue(jsonObject, "list", JSONArray.class);
				ArrayList channels = new ArrayList();
				if (list != null && list.length() > 0) {
					for (int i = 0; i < list.length(); i++) {
						try {
							JSONObject item = list.getJSONObject(i);
							channels.add(new Channel(item));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				return channels;
			}

			@Override
			public void onSuccess(Object context, Object response) {
				if (requestedNode != selectedNode) {
					return;
				}
				refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
					@Override
					public int getCount() {
						ArrayList list = (ArrayList) response;
						if (list != null) {
							channelAdapter.getData().addAll(list);
						}
						// A null response counts as empty.
						return list == null ? 0 : list.size();
					}
				});
			}
		});
	}

	private void loadNodes() {
		JSONArray list = GroupApplication.getInstance().readChannelTypeList();
		// When no category list is cached, only a subscription is started; the existing tabs,
		// selection and channels are left untouched.
		if (list == null) {
			GroupApplication.getInstance().subscribeOfficialChannels();
		} else {
			// Cleared first so a rebuild from the update event does not duplicate tabs.
			nodes.clear();
			for (int i = 0; i < list.length(); i++) {
				try {
					JSONObject item = list.getJSONObject(i);
					OfficialChannelNode node = new OfficialChannelNode(item);
					nodes.add(node);
				} catch (JSONException e) {
					// An entry that fails to parse is skipped, and the rest still become tabs.
					e.printStackTrace();
				}
			}
			OfficialChannelNode recentNode = new OfficialChannelNode.RecentPublishChannelNode();
			// The recent-publish node is always tab 0 and becomes the selection on every rebuild.
			nodes.add(0, recentNode);

			// In mode 1 a share-account tab goes in at index 1, but only if the category-2 cache
			// has entries.
			if (mode == 1 && !EntityCacheController.getInstance().getCategory2Channels().isEmpty()) {
				OfficialChannelNode.MyShareAccountChannelNode shareAccountChannelNode =
						new OfficialChannelNode.MyShareAccountChannelNode();
				nodes.add(1, shareAccountChannelNode);
			}
			selectedNode = recentNode;
			categoryBar.setTitleList(getNodeNames());

			// false leaves the layout as it is. With no excluded ids, ChannelAppendTask clears the
			// old list before the new first page is added.
			loadChannels(null, false);
		}
	}

	/**
	 * Runs as a first page is applied. A type -1 node whose list is still empty gets the
	 * allChannel placeholder and a follow-up fetch of the full list; type -2 gets nothing extra.
	 * Any other type gets each cached channel of the same type not yet listed (compared by id),
	 * added at the front, then the list is sorted.
	 */
	final void addChannelsOfNode(OfficialChannelNode node) {
		int type = node.getType();
		if (type == -1) {
			if (channelAdapter.getData().isEmpty()) {
				channelAdapter.getData().add(allChannel);
				loadRemoteChannels();
			}
			return;
		} else if (type == -2) {
			return;
		}

		// The cached map stays locked while it is walked and the list is merged and sorted.
		synchronized (channelMap) {
			for (Map.Entry entry : (Set<Map.Entry>) channelMap.entrySet()) {
				if (((Channel) entry.getValue()).getType() == type) {
					boolean exists = false;
					for (int i = 0; i < channels.size(); i++) {
						if (((Channel) channels.get(i)).getId() == ((Channel) entry.getValue()).getId()) {
							exists = true;
							break;
						}
					}
					if (exists) {
						continue;
					}
					channels.add(0, (Channel) entry.getValue());
				}
			}
			sortChannels();
		}
	}

	/**
	 * Orders negative ids before positive ones, then selfFlag 1 before 0, then followFlag 1 before
	 * 0. Collections.sort is stable, so ties keep their current order. Id 0 wins neither id test,
	 * so for example ids 0 and 7 are ordered by the flags alone.
	 */
	private void sortChannels() {
		// Built once on first use and reused for later sorts.
		if (channelComparator == null) {
			channelComparator = new Comparator() {
				private int compareChannels(Channel c1, Channel c2) {
					if (c1.getId() < 0 && c2.getId() > 0) {
						return -1;
					} else if (c1.getId() > 0 && c2.getId() < 0) {
						return 1;
					}
					if (c1.getSelfFlag() == 1 && c2.getSelfFlag() == 0) {
						return -1;
					} else if (c1.getSelfFlag() == 0 && c2.getSelfFlag() == 1) {
						return 1;
					}

					if (c1.getFollowFlag() == 1 && c2.getFollowFlag() == 0) {
						return -1;
					} else if (c1.getFollowFlag() == 0 && c2.getFollowFlag() == 1) {
						return 1;
					}
					return 0;
				}

				@Override
				public int compare(Object o1, Object o2) {
					return compareChannels((Channel) o1, (Channel) o2);
				}
			};
		}
		Collections.sort(channels, channelComparator);
	}

	private String[] getNodeNames() {
		// Titles follow nodes order, so a tab index from the category bar can index nodes directly
		// in onCategorySelected.
		String[] titles = new String[nodes.size()];
		for (int i = 0; i < nodes.size(); i++) {
			titles[i] = ((OfficialChannelNode) nodes.get(i)).getName();
		}
		return titles;
	}
}
