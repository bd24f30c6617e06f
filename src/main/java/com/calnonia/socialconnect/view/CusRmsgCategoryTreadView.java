package com.calnonia.socialconnect.view;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.model.CloudContact;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.util.StringUtil;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests a message's tread list, parses its "list" array into CloudContacts, appends them to
 * items and reports how many were added to the refresh layout; a null cursor clears earlier items
 * first. Unlike the attitude and praise views, it sets up no adapter or load-more listener. Its
 * only constructor is protected and passes a null context.
 */
public class CusRmsgCategoryTreadView extends AbsCategoryView {

	private ArrayList items;
	private Rmsg rmsg;

	private void loadTreads(final String cursor) {
		ContactHelper.loadTreadList(rmsg.getId(), 20, cursor, 0, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object obj, String error) {
				Logger.log(error);
				onFirstPageLoaded(null);
			}

			@Override
			public void onSuccess(Object obj, final JSONObject jo) {
				onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
					@Override
					public int getCount() {
						if (StringUtil.isBlank(cursor)) {
							if (items.size() > 0)
								items.clear();
						}
						JSONArray jsonArray = jo.optJSONArray("list");
						final ArrayList list = new ArrayList();
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++)
								try {
									// Entries that fail to parse are skipped, so the count can be
									// lower than the array length.
									list.add(CloudContact.toCloudContact(jsonArray.getJSONObject(i), ""));
								} catch (Exception e) {
									e.printStackTrace();
								}
							items.addAll(list);
							return list.size();
						}
						return 0;
					}
				});
			}
		});
	}
	
	@Override
	public void initCategories() {
		loadTreads(null);
	}

	protected CusRmsgCategoryTreadView() {
		super(null);
	}

}
