/*
 * Shows a paged list of the contacts in a message's attitude list, using AbsCategoryView's refresh
 * layout. initView must run first: it creates the item list that the load callback fills, attaches
 * the adapter with an empty-state tip and starts the first load. A refresh loads from a null
 * cursor, which clears the list. Load-more passes the joined ids of the loaded items as the
 * cursor. Each response's "list" array is parsed into CloudContacts and appended, and the number
 * of new items is reported back to the layout.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.model.CloudContact;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.RmsgDescAttitudeListAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.StringUtil;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CusRmsgCategoryAttitudeView extends AbsCategoryView {

	private ArrayList items;
	private RmsgDescAttitudeListAdapter adapter;
    private Context context;
    private Rmsg rmsg;
	
	public CusRmsgCategoryAttitudeView(Context context,Rmsg rmsg) {
		super(context);
		this.context = context;
		this.rmsg = rmsg;
	}

	private void loadAttitudes(final String cursor) {
		// Both outcomes go through onFirstPageLoaded; a failure passes null instead of a data
		// callback.
		ContactHelper.loadAttitudeList(rmsg.getId(), 0, cursor, 0, new ImRequest.ImCallback() {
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
						// Only a blank cursor (first load or refresh) clears the old items, so
						// load-more appends.
						if (StringUtil.isBlank(cursor)) {
							if (items.size() > 0)
								items.clear();
						}
						JSONArray jsonArray = jo.optJSONArray("list");
						final ArrayList list = new ArrayList();
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++)
								try {
									// An entry that fails to parse is skipped, so the returned
									// count can be lower than the array length.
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
		loadAttitudes(null);
	}

	@SuppressWarnings("unchecked")
	public void initView() {
		items = new ArrayList();
		adapter = new RmsgDescAttitudeListAdapter(context,items);
		adapter.setEmptyView(R.layout.layout_public_empty_view,(ViewGroup) getRecyclerView().getParent());
		((TextView)adapter.getEmptyView().findViewById(R.id.tv_tip)).setText("当前还没有人表态哦～");
		setAdapter(adapter);
		setCurPageSize(20);
		setListener(new CusCanRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initCategories();
			}

			@Override
			public void onLoadMore() {
				loadAttitudes(BeanIdJoiner.joinIds(items));
			}
		});
		initCategories();
	}

}
