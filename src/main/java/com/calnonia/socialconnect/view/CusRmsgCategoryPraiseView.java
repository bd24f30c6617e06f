/*
 * Shows a paged list of the contacts in a message's praise list, using AbsCategoryView's refresh
 * layout. initView must run first: it creates the item list, attaches the adapter with an
 * empty-state tip, sets a page size of 20 and starts the first load. A refresh loads from a null
 * cursor, which clears the list. Load-more sends the joined ids of the loaded items as the cursor.
 * Each response's "list" array is parsed into CloudContacts and appended, and the count of new
 * items goes back to the layout.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.model.CloudContact;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.RmsgDescPraiseListAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.StringUtil;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CusRmsgCategoryPraiseView extends AbsCategoryView {

	private ArrayList items;
	private RmsgDescPraiseListAdapter adapter;
    private Context context;
    private Rmsg rmsg;
	
	public CusRmsgCategoryPraiseView(Context context,Rmsg rmsg) {
		super(context);
		this.context = context;
		this.rmsg = rmsg;
	}

	private void loadPraises(final String cursor) {
		// Passes 20 as the second argument, the same figure as the page size set in initView;
		// failures are logged and reported as null.
		ContactHelper.loadPraiseList(rmsg.getId(), 20, cursor, 0, 0, new ImRequest.ImCallback() {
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
						// A blank cursor means a first load or refresh, so earlier items are
						// cleared; any other cursor appends.
						if (StringUtil.isBlank(cursor)) {
							if (items.size() > 0)
								items.clear();
						}
						JSONArray jsonArray = jo.optJSONArray("list");
						final ArrayList list = new ArrayList();
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++)
								try {
									// An unparseable entry is dropped, so the reported count may
									// be lower than the array length.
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
		loadPraises(null);
	}

	@SuppressWarnings("unchecked")
	public void initView() {
		items = new ArrayList();
		adapter = new RmsgDescPraiseListAdapter(context,items);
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
				loadPraises(BeanIdJoiner.joinIds(items));
			}
		});
		initCategories();
	}

}
