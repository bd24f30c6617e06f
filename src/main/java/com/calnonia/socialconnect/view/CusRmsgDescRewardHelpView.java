/*
 * Loads the contacts who helped reward one rmsg into a refreshable list shown by
 * RmsgDescRewardHelpAdapter. initView creates items, the adapter, the empty tip and the listener,
 * and then loads. Refresh and load more both call loadHelpers with the same arguments. Each
 * successful response clears items before refilling it from "list", so the list always reflects
 * the latest single response.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.model.CloudContact;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.RmsgDescRewardHelpAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CusRmsgDescRewardHelpView extends AbsCategoryView {
    private Context context;
    private long rmsgId;
    /**
     * Created in initView and shared with the adapter, so it must exist before loadHelpers
     * succeeds.
     */
    private ArrayList items;

    public CusRmsgDescRewardHelpView(Context context,long rmsgId) {
        super(context);
        this.context=context;
        this.rmsgId=rmsgId;
    }

    private void loadHelpers() {
        // Every call asks for 50 entries starting from an empty id, so load more repeats the same
        // request.
        ContactHelper.getRewardHelpList(rmsgId, 50, "", 0, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object o, String s) {
                Logger.log(s);
                // No callback is given on failure, so items keeps its current contents.
                onFirstPageLoaded(null);
            }

            @Override
            public void onSuccess(Object o, final JSONObject json) {
                onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {

                        // The list is cleared even during load more, so results replace rather
                        // than extend.
                        if (items.size() > 0) {
                            items.clear();
                        }
                        JSONArray jsonArray = json.optJSONArray("list");
                        ArrayList helpers = new ArrayList();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    // A contact that fails to parse is skipped with a stack trace.
                                    helpers.add(CloudContact.toCloudContact(jo, ""));
                                } catch (Exception exceptinon) {
                                    exceptinon.printStackTrace();
                                }
                            }
                            items.addAll(helpers);
                        }
                        // Returns the total size of items, which equals this response's parsed
                        // count because the list was cleared. For example, 12 parsed helpers
                        // return 12.
                        return items.size();
                    }
                });
            }
        });
    }


    @Override
    public void initCategories() {
        loadHelpers();
    }

    /**
     * The order matters: items before the adapter that wraps it, the empty view before setAdapter,
     * and initCategories last, once the listener is in place.
     */
    public void initView() {
        items = new ArrayList();
        BaseQuickAdapter adapter = new RmsgDescRewardHelpAdapter(context, items);
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) getRecyclerView().getParent());
        TextView emptyText = adapter.getEmptyView().findViewById(R.id.tv_tip);
        emptyText.setText("当前还没有人表态哦～");
        setAdapter(adapter);
        setCurPageSize(20);
        setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initCategories();
            }

            @Override
            public void onLoadMore() {
                loadHelpers();
            }
        });
        initCategories();
    }
}
