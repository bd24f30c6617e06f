/*
 * A paged, pull-to-refresh list of channels in one of three modes taken from
 * BUNDLE_KEY_CHANNEL_TYPE: 0 for all, 1 for joined and 2 for created, and the title follows the
 * mode. loadChannels(null) refreshes, and loadChannels with joined ids loads more, keyed on the
 * channels already held in channelList. Each response's "list" array is parsed into Channel
 * objects off the result path, and onResult passes them to the refresh layout, whose count
 * callback updates the adapter data and reports how many arrived.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.ChannelAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;

import account.AccountManager;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllChannelListAct extends AbsBaseActivity {

    private ChannelAdapter adapter;
    private CusCanRefreshLayout refreshLayout;
    /**
     * This same list is handed to ChannelAdapter and is also the source of the ids for load-more.
     */
    private ArrayList channelList = new ArrayList();
    private int channelType = 0;

    private void loadChannels(String jsonPoiIds) {
        // A refresh asks for at least 20 and never fewer than are already shown, so with 45 shown
        // it asks for 45 and with 7 shown it asks for 20. Load-more always asks for 20.
        int count = TextUtils.isEmpty(jsonPoiIds) ? Math.max(20, adapter == null ? 0 : adapter.getData().size()) : 20;

        ImRequest.ImCallback2 callback2 = new ImRequest.ImCallback2() {

            @Override
            public void onFailure(Object tag, String message) {
                ToastUtil.show(message);
                // A null callback is passed on failure to end the refresh.
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public Object parseResult(Object tag, JSONObject jsonObject) {
                JSONArray jsonArray = JsonReflector.getValue(jsonObject, "list", JSONArray.class);
                ArrayList list = new ArrayList();
                // A missing or empty "list" gives an empty result, so the page reports 0 items.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = null;
                        try {
                            object = jsonArray.getJSONObject(i);
                            Channel channel = new Channel(object);
                            list.add(channel);
                        } catch (JSONException e) {
                            // An entry that fails JSON parsing is skipped and the others are kept.
                            e.printStackTrace();
                        }
                    }
                }
                return list;
            }

            @Override
            public void onResult(Object tag, final Object result) {
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        ArrayList<Channel> resultList = (ArrayList<Channel>) result;
                        // The joined and created lists do not page, so a load-more result repeats
                        // what is shown; it is not added, and 0 ends further loading.
                        if (channelType != 0 && !StringUtil.isBlank(jsonPoiIds)) {
                            return 0;
                        }
                        // A refresh replaces the shown data, while load-more in mode 0 appends to
                        // it.
                        if (StringUtil.isBlank(jsonPoiIds) && adapter.getData().size() > 0) {
                            adapter.getData().clear();
                        }
                        if (resultList != null) {
                            adapter.getData().addAll(resultList);
                        }
                        return resultList.size();
                    }
                });
            }
        };

        if (channelType == 0) {
            // Only mode 0 passes the load-more ids and the count; the other filter arguments are
            // fixed nulls, -1 and zeros.
            ContactHelper.getChannelList(null, null, null, -1, 0, 0L, 0L, 0L, 0L, jsonPoiIds, count, callback2);
        } else if (channelType == 1) {
            // The joined and created lists ignore ids and count, so load-more fetches the same
            // full list again; onResult does not append it.
            ContactHelper.getJoinedChannelList(AccountManager.getInstance().getAccountId(), callback2);
        } else if (channelType == 2) {
            ContactHelper.getCreatedChannelList(AccountManager.getInstance().getAccountId(), callback2);
        }
    }

    @Override
    protected void initViews(View view) {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        // The title relies on channelType having been read from the extras before this runs.
        String title = channelType == 1 ? "加入的分类" : (channelType == 2 ? "自建的分类" : "全部分类");
        topbar.setTitle(title);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
        refreshLayout = (CusCanRefreshLayout) findViewById(R.id.refresh_view);
        // A page size of 20 matches the count that load-more requests.
        refreshLayout.setCurPageSize(20);
        refreshLayout.setAutoLoadMoreEnable(true);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadChannels(null);
            }

            @Override
            public void onLoadMore() {
                loadChannels(BeanIdJoiner.joinIds(channelList));
            }
        });
        adapter = new ChannelAdapter(activity, channelList);
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter); //绑定数据适配器
        // Fetches the first page as soon as the adapter is attached.
        loadChannels(null);

    }


    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            // A missing key or null extras leaves mode 0, the full channel list.
            channelType = extras.getInt("BUNDLE_KEY_CHANNEL_TYPE", 0);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_all_channel_list;
    }

}
