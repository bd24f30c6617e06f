/*
 * Shows a pull-to-refresh list of channels fetched from one of two account lists, chosen by the
 * BUNDLE_MODE argument. initViews binds the adapter to the shared channels list and loads at once;
 * every pull-to-refresh and the list-update event reload it. loadChannels parses the response's
 * "list" array into Channel objects in parseResult, and onSuccess replaces the adapter data inside
 * the layout's first-page callback. Event-bus registration in loadData is undone in onViewCleanup.
 */
package valralia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.ChannelAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.util.JsonReflector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AccountManager;
import app.base.BaseFragment;

public class ShareAccountListFragment extends BaseFragment {

    /**
     * 0 requests the share-account list and 1 the subscribed list; any other value makes
     * loadChannels send no request.
     */
    private int mode = 0;


    private CusCanRefreshLayout refreshLayout;
    private ChannelAdapter channelAdapter;


    /**
     * Backing list shared with ChannelAdapter; it is only cleared and refilled in place, so the
     * adapter keeps the same object.
     */
    private ArrayList channels = new ArrayList<>();

    @Override
    protected void parseArguments(Bundle arguments) {
        if (arguments != null) {
            mode = arguments.getInt("BUNDLE_MODE", mode);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_my_share_account_list;
    }

    @Override
    public void loadData() {
        eventBus.register(this);
    }

    @Override
    protected void initViews(View rootView) {
        refreshLayout = (CusCanRefreshLayout) rootView.findViewById(R.id.recycler_view);
        // Auto load-more is off and onLoadMore does nothing, so only the first page is ever
        // fetched.
        refreshLayout.setAutoLoadMoreEnable(false);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadChannels();
            }

            @Override
            public void onLoadMore() {

            }
        });
        channelAdapter = new ChannelAdapter(activity, channels);
        channelAdapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(channelAdapter);
        loadChannels();
    }


    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }


    private void loadChannels() {
        ImRequest.ResponseCallback icb = new ImRequest.ResponseCallback() {
            @Override
            public Object parseResult(Object param, JSONObject jsonObject) {
                // A missing or empty "list" gives an empty result; an entry that fails to parse is
                // logged and skipped, so one bad entry does not drop the rest.
                JSONArray jsonArray = JsonReflector.optValue(jsonObject, "list", JSONArray.class);
                ArrayList list = new ArrayList();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Channel channel = new Channel(object);
                            list.add(channel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return list;
            }

            @Override
            public void onSuccess(Object cookie, final Object data) {
                // The swap happens inside getCount, which clears channels, refills it and returns
                // the new size; null data leaves the list empty and reports 0.
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        channels.clear();
                        ArrayList list = (ArrayList) data;
                        if (list == null) {
                            return 0;
                        }
                        channels.addAll(list);
                        return list.size();
                    }
                });
            }

            @Override
            public void onFailure(Object cookie, final String content) {
                // No callback is passed on failure, so channels is not touched here.
                refreshLayout.onFirstPageLoaded(null);
            }
        };

        if (mode == 0) {
            ContactHelper.requestShareAccountList(AccountManager.getInstance().getAccountId(), 2, icb);
        } else if (mode == 1) {
            ContactHelper.requestSubscribedAccountList(AccountManager.getInstance().getAccountId(), icb);
        }
    }

    @Override
    public void onEventMainThread(Intent actionIntent) {
        super.onEventMainThread(actionIntent);
        if (actionIntent == null || TextUtils.isEmpty(actionIntent.getAction())) {
            return;
        }
        if ("ShareAccountListAct_INTENT_UPDATE_MY_SHARE_ACCOUNT_LIST".equals(actionIntent.getAction())) {
            loadChannels();
        }
    }

}
