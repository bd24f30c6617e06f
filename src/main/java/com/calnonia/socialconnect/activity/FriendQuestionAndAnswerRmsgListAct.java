/*
 * Shows the message (Rmsg) feed of one channel, with pull-to-refresh and load-more.
 * readIntentExtras settles channelId, falling back to "9999". initViews sets up the refresh layout
 * and adapter, then fetches the Channel through EntityCacheController. Only a channel with status
 * 0 configures the top bar and requests the first page; any other status closes the page. Pages
 * come from ContactHelper.fetchRmsgPage: parseResponse turns the "list" array into Rmsg objects,
 * and the success callback merges them into rmsgList.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.JsonReflector;

import java.util.ArrayList;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 朋友问答页的动态列表
 */

public class FriendQuestionAndAnswerRmsgListAct extends AbsBaseActivity {

    private CusCanRefreshLayout refreshLayout;
    private CommonRmsgAdapter adapter;
    private TopBarForMultiFunc topBar;

    /**
     * Passed to CommonRmsgAdapter in initViews. Its items' ids are also joined to build the
     * load-more request.
     */
    private ArrayList rmsgList = new ArrayList();
    private String channelId;
    private Channel channel;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_friend_question_and_answer_rmsg_list;
    }

    @Override
    protected void initViews(View ContentView) {
        topBar = ContentView.findViewById(R.id.topbar);
        topBar.showBackArrow();

        refreshLayout = (CusCanRefreshLayout) findViewById(R.id.recycler_view);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A null idsExist marks the request as a refresh.
                loadRmsgPage(null);
            }

            @Override
            public void onLoadMore() {
                // The ids of all loaded items are joined and sent as idsExist. A non-empty value
                // also tells loadRmsgPage and getCount that this is a load-more.
                loadRmsgPage(BeanIdJoiner.joinIds(rmsgList));
            }
        });
        adapter = new CommonRmsgAdapter(activity, rmsgList);
        adapter.setHeaderAndEmpty(true);
        // The empty view is placed in the recycler view's parent.
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        adapter.setShowTopBar(true);
        refreshLayout.setAdapter(adapter);

        // No page is requested here. The first load waits until the channel has been fetched and
        // checked.
        loadChannel();
    }

    /**
     * 加载频道信息
     */
    private void loadChannel() {
        // channelId is parsed as a long. onEmpty does nothing, so in that case no page is ever
        // requested.
        EntityCacheController.getInstance().fetchModel(Channel.class, Long.parseLong(channelId), true, new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {

            }

            @Override
            public void onModel(AbsModel obj, boolean isDBData, JSONObject jsonObject) {
                handleChannel((Channel) obj, isDBData, jsonObject);
            }

            @Override
            public void onError(String error) {
                // Any error fetching the channel closes the page.
                Logger.error("朋友问答加载失败");
                finish();
            }
        });
    }

    private void handleChannel(Channel channel, boolean isDBData, JSONObject jsonObject) {
        this.channel = channel;
        // A non-zero status is logged as deleted. The page closes before the top bar is set up or
        // any page is loaded.
        if (this.channel.getStatus() != 0) {
            Logger.error("朋友问答已删除");
            finish();
            return;
        }
        setupTopBar(topBar);
        afterChannelLoaded();
        loadRmsgPage(null);
    }

    /**
     * 配置toolbar
     *
     * @param topBar
     */
    private void setupTopBar(TopBarForMultiFunc topBar) {
        topBar.setRightButtons(new int[]{1, 0});

        //title
        topBar.setTitleList(channel.getName());
        topBar.fitTitleToRight();

        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onLogoClick() {
            }

            @Override
            public void onMoodClick() {
            }

            @Override
            public void onAction(int buttonType) {
                // Button type 1 opens search, 99 closes the page and 14 opens the share-account
                // detail. Other types are ignored.
                if (buttonType == 1) {
                    Intent intent = new Intent(activity, SearchAllAct.class);
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }

                if (buttonType == 99) {
                    finish();
                }
                if (buttonType == 14) {
                    Intent intent = new Intent(activity, RmsgShareAccountDetailAct.class);
                    // channelId is sent as a long under "shareaccount_id".
                    intent.putExtra("shareaccount_id", Long.parseLong(channelId));
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            }

            @Override
            public void onTitleClick(int buttonType) {
            }
        });
    }

    private void afterChannelLoaded() {

    }

    private void loadRmsgPage(String idsExist) {
        // Load-more always asks for 20. A refresh asks for max(20, shown count) so that everything
        // on screen is refilled. Examples: 45 shown asks for 45, and 8 shown asks for 20.
        int pageSize = 20;
        if (TextUtils.isEmpty(idsExist)) {
            pageSize = Math.max(pageSize, adapter == null ? 0 : adapter.getData().size());
        }

        ContactHelper.fetchRmsgPage(null, null, 1, channelId, null, 0, 0, 0, 0, 0, 0, idsExist, pageSize, 1, new ImRequest.ImCallback2() {
            @Override
            public void onSuccess(Object obj, final Object result) {
                // The list is changed inside getCount, when the layout asks for it. The value
                // returned is the number of new items.
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        // 下拉刷新，清掉旧的数据
                        if (TextUtils.isEmpty(idsExist)) {
                            // A refresh replaces the list, while load-more appends to it.
                            rmsgList.clear();
                        }

                        ArrayList newMsgList = (ArrayList) result;
                        // A null result adds nothing and counts as 0.
                        if (newMsgList == null) {
                            return 0;
                        }

                        rmsgList.addAll(newMsgList);
                        return newMsgList.size();
                    }
                });
            }

            @Override
            public void onFail(Object obj, String error) {
                // Passes null, so nothing is added to the list.
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public Object parseResponse(Object obj, JSONObject jsonObject) {
                // A missing or empty "list" yields an empty list, not null. An element that throws
                // JSONException is skipped and the rest are kept.
                JSONArray array = JsonReflector.extractValue(jsonObject, "list", JSONArray.class);
                // This local list shadows the field of the same name. The field is filled only in
                // getCount.
                ArrayList rmsgList = new ArrayList<>();
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject rmsgObj = array.getJSONObject(i);
                            Rmsg rmsg = new Rmsg(rmsgObj);
                            rmsgList.add(rmsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return rmsgList;
            }
        });
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }


    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        super.readIntentExtras(savedInstanceState);
        if (savedInstanceState != null) {
            // The value "9999" is used when the key is absent. A stored empty value is logged and
            // the page is force-finished.
            channelId = savedInstanceState.getString("BUNDLE_KEY_CHANNEL_ID", "9999");

            if (TextUtils.isEmpty(channelId)) {
                Logger.error("朋友问答加载失败");
                forceFinish();
            }
        }

        // Also runs when the bundle was null, so channelId is never empty past this point.
        if (TextUtils.isEmpty(channelId)) {
            channelId = "9999";
        }
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent == null) {
            return;
        }

        if (TextUtils.isEmpty(intent.getAction())) {

        }
    }
}
