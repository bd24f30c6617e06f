package com.calnonia.socialconnect.activity;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;

class ChannelAppendTask implements CusCanRefreshLayout.DataLoadCallback {
	final ChannelLoadCallback callback;
	final Object data;

	ChannelAppendTask(ChannelLoadCallback callback, Object data) {
		this.callback = callback;
		this.data = data;
	}

	@Override
	public int getCount() {
		ArrayList list = (ArrayList) data;
		// A fresh load, with no exclusion ids, replaces the list. A load-more appends to it.
		if (StringUtil.isBlank(callback.keyword) && callback.activity.channelAdapter.getData().size() > 0) {
			callback.activity.channelAdapter.getData().clear();
		}
		if (list != null) {
			callback.activity.channelAdapter.getData().addAll(list);
		}
		callback.activity.addChannelsOfNode(callback.node);
		// The returned count is what the refresh layout uses to decide whether more pages exist. A
		// null list counts as empty.
		return list == null ? 0 : list.size();
	}
}
