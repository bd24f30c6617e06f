/*
 * Handles the reply to one channel request from SelectChannelTypeAct. parseResponse turns the
 * "list" array into Channel objects. onSuccess and onError update the refresh layout only while
 * the node this request was built for is still the selected node. Node, type and exclude string
 * are fixed at construction, so each request needs its own instance.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.model.OfficialChannelNode;
import com.calnonia.util.JsonReflector;
import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChannelLoadCallback extends ImRequest.ImCallback2 {
	final SelectChannelTypeAct activity;
	final int type;
	final OfficialChannelNode node;
	final String keyword;

	ChannelLoadCallback(SelectChannelTypeAct activity, int type, OfficialChannelNode node, String excludeList) {
		this.activity = activity;
		this.type = type;
		this.node = node;
		// The exclude-id string is kept as keyword. ChannelAppendTask clears the adapter when
		// keyword is blank, so a request with no excluded ids replaces the list instead of
		// extending it.
		this.keyword = excludeList;
	}

	@Override
	public void onError(Object context, String reason) {
		Logger.showToast(reason);
		// A reply for a node the user has already left is dropped, so it cannot overwrite the
		// current tab's list.
		if (node != activity.selectedNode) {
			return;
		}
		activity.refreshLayout.onFirstPageLoaded(null);
	}

	@Override
	public Object parseResponse(Object context, JSONObject jsonObject) {
		JSONArray list = JsonReflector.extractValue(jsonObject, "list", JSONArray.class);
		ArrayList channels = new ArrayList();
		if (list != null && list.length() > 0) {
			for (int i = 0; i < list.length(); i++) {
				try {
					JSONObject item = list.getJSONObject(i);

					Channel channel = new Channel(item);
					// For type -1 the channel with id 1 is left out; every other type keeps all
					// parsed channels.
					if (type == -1) {
						if (channel.getId() != 1L) {
							channels.add(channel);
						}
					} else {
						channels.add(channel);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return channels;
	}

	@Override
	public void onSuccess(Object context, Object response) {
		if (node != activity.selectedNode) {
			return;
		}
		activity.refreshLayout.onFirstPageLoaded(new ChannelAppendTask(this, response));
	}
}
