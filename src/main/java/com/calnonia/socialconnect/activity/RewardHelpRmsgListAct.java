/*
 * Shows a paged list of Rmsg posts and a header, in one of two modes. Person mode needs both a
 * positive person id and a channel id; tag mode covers everything else. readIntentExtras takes the
 * person id, channel id and tag, and closes the screen when both the channel id and the tag are
 * empty. initViews builds an adapter over the shared rmsgList and then calls loadChannel.
 * loadChannel fetches the Channel through EntityCacheController when a channel id is present,
 * closing the screen if the fetch fails or the channel's status is non-zero. After that,
 * refreshHeader fills the header and loadRmsgs fetches the first page. Later pages use the joined
 * ids of the items already loaded as the cursor.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
import com.calnonia.socialconnect.view.CusDirCollectButton;
import com.calnonia.socialconnect.view.CusDirPathView;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardHelpRmsgListAct extends AbsBaseActivity {

    private TopBarForMultiFunc topBar;
    private CommonRmsgAdapter adapter;
    private CusCanRefreshLayout refreshLayout;

    private View headerView;
    private Channel channel;

    private long personAid;
    private String channelId;
    private String tag;
    private TextView statisticView;

    /**
     * One specific tag value gives look mode 3 and any other tag gives 0. The result is stamped on
     * every parsed Rmsg.
     */
    private int getLookMode() {
        if ("美女".equals(tag)) {
            return 3;
        }
        return 0;
    }

    /**
     * Uses the tag when there is one and a fixed fallback label otherwise. Both the title bar and
     * the failure toasts use this text.
     */
    private String getTitleText(){
        if (!TextUtils.isEmpty(tag)){
            return tag;
        }else{
            return "分类";
        }
    }

    /**
     * Requires the same condition, a positive person id and a non-empty channel id, that
     * refreshHeader uses to assign statisticView.
     */
    private void loadStatistics() {
        if (personAid <= 0 || TextUtils.isEmpty(channelId)) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(channelId);
        ContactHelper.loadChannelStatistics(personAid, sb.toString(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object requestData, String errorMessage) {

            }

            @Override
            public void onSuccess(Object requestData, JSONObject response) {
                try {
                    // Each entry in "list" calls showStatistic. Missing count fields read as 0
                    // through optInt. A parse error is only printed, and onFailure does nothing,
                    // so the header stays as it was.
                    JSONArray list = response.optJSONArray("list");
                    if (list != null) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject obj = list.getJSONObject(i);
                            long channelId = obj.optLong("channelId");
                            int beCommentCount = obj.optInt("beCommentCount");
                            int beVoteCount = obj.optInt("beVoteCount");
                            int sendCount = obj.optInt("sendCount");
                            int beLikeCount = obj.optInt("beLikeCount");
                            showStatistic(channelId, beCommentCount, beVoteCount, sendCount, beLikeCount);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared with the adapter. It is cleared when the first page loads, appended to on later
     * pages, and its ids form the paging cursor.
     */
    private ArrayList rmsgList = new ArrayList();

    private void loadRmsgs(final String lastId) {
        // The first page (empty lastId) asks for at least 20 items or as many as are already
        // shown, so a refresh reloads everything visible. For example, with 45 items loaded a
        // refresh requests 45, while load more always requests 20.
        int size = TextUtils.isEmpty(lastId) ? Math.max(20, adapter == null ? 0 : adapter.getData().size()) : 20;
        // Statistics are reloaded with every page request, including load more.
        loadStatistics();
        ImRequest.ImCallback2 callback = new ImRequest.ImCallback2() {
            @Override
            public void onFailure(Object requestData, String errorMessage) {
                // A failure still tells the refresh layout the load finished, with no data
                // callback.
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public Object onParse(Object requestData, JSONObject response) {
                // Entries that fail to parse as JSON objects are skipped, so the page can hold
                // fewer items than the array.
                JSONArray rmsgJsonArr = JsonReflector.extractValue(response, "list", JSONArray.class);
                ArrayList botNewsList = new ArrayList();
                if (rmsgJsonArr != null && rmsgJsonArr.length() > 0) {
                    for (int i = 0; i < rmsgJsonArr.length(); i++) {
                        try {
                            JSONObject rmsgJson = rmsgJsonArr.getJSONObject(i);
                            Rmsg rmsg = new Rmsg(rmsgJson);
                            rmsg.setLookMode(getLookMode());
                            botNewsList.add(rmsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return botNewsList;
            }

            @Override
            public void onResult(Object requestData, final Object result) {
                // The refresh layout calls getCount to apply the page. A first page clears
                // rmsgList, so a refresh replaces the list and load more appends to it. It returns
                // the number of new items, and a null result counts as 0.
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        if (TextUtils.isEmpty(lastId)) {
                            rmsgList.clear();
                        }
                        ArrayList timelinePostsList = (ArrayList) result;
                        if (timelinePostsList == null) {
                            return 0;
                        }
                        rmsgList.addAll(timelinePostsList);
                        return timelinePostsList.size();
                    }
                });
            }
        };
        // Person mode queries by person and channel; otherwise the query goes by tag, and
        // channelId may be an empty string there.
        if (personAid > 0 && !TextUtils.isEmpty(channelId)) {
            ContactHelper.loadRmsgListByChannel(personAid, null, null, channelId, null, 0, 0, 0, 0, lastId, size, callback);
        } else {
            ContactHelper.loadRmsgListByTag(null, tag, 0, channelId, null, 0, 0, 0, 0, 0, 0, lastId, size, 1, callback);
        }
    }

    /**
     * Without a channel id there is nothing to fetch, so the header and first page load
     * immediately with channel still null.
     */
    private void loadChannel() {
        if (TextUtils.isEmpty(channelId)) {
            refreshHeader();
            loadRmsgs(null);
        } else {
            // The channel id string must parse as a long here; Long.parseLong throws
            // NumberFormatException otherwise.
            EntityCacheController.getInstance().fetchModel(Channel.class, Long.parseLong(channelId), true, new EntityCacheController.EntityCallback() {
                @Override
                public void onEmpty() {

                }

                @Override
                public void onModel(AbsModel o, boolean success, JSONObject response) {
                    onChannelLoaded((Channel) o, success, response);
                }

                @Override
                public void onError(String err_msg) {
                    ToastUtil.show(getTitleText()+"加载失败");
                    finish();
                }

                // Stores the fetched channel before checking it, so refreshHeader can read it. A
                // non-zero status shows a deleted-channel toast and closes the screen; only status
                // 0 goes on to the header and the list. onEmpty has an empty body, so in that case
                // neither step runs.
                public void onChannelLoaded(Channel channel, boolean success, JSONObject response) {
                    RewardHelpRmsgListAct.this.channel = channel;
                    if (RewardHelpRmsgListAct.this.channel.getStatus() != 0) {
                        ToastUtil.show("该" + getTitleText() + "已删除");
                        finish();
                    } else {
                        refreshHeader();
                        loadRmsgs(null);
                    }
                }
            });
        }
    }

    /**
     * The summary wording depends on which group the channel id falls in. Channel ids outside
     * every group leave the text empty, and the view is hidden again.
     */
    private void showStatistic(long channelId, int beCommentCount, int beVoteCount, int sendCount, int beLikeCount) {
        statisticView.setVisibility(View.VISIBLE);
        String text = "";
        if (channelId == Channel.CHANNEL_ID_MOMENT || channelId == Channel.CHANNEL_ID_RECOMMEND || channelId == Channel.CHANNEL_ID_REWARD_HELP) {
            text = "共获赞" + StringUtil.formatWan(beLikeCount) + "个，有" + StringUtil.formatWan(beCommentCount) + "人发表了评价";
        } else if (channelId == Channel.CHANNEL_ID_FRIEND_QUESTION_AND_ANSWER) {
            text = "共获赞" + StringUtil.formatWan(beLikeCount) + "个，获得" + StringUtil.formatWan(beCommentCount) + "次解答";
        } else if (channelId == Channel.CHANNEL_ID_VOTE) {
            text = "共收到" + StringUtil.formatWan(beVoteCount) + "人次投票";
        }
        if (text.isEmpty()) {
            statisticView.setVisibility(View.GONE);
        } else {
            statisticView.setText(text);
        }
    }

    /**
     * Person mode inflates the statistics header once and then only re-reads its counts. In tag
     * mode the channel header is inflated once, but it is attached to the adapter only when the
     * tag is empty. When the person id is positive but the channel id is empty, neither branch
     * does anything.
     */
    private void refreshHeader() {
        if (personAid > 0 && !TextUtils.isEmpty(channelId)) {
            if (headerView == null) {
                headerView = LayoutInflater.from(activity).inflate(R.layout.header_personal_rmsg_list_statistic, null);
                adapter.setHeaderView(headerView);
            }
            statisticView = (TextView) headerView.findViewById(R.id.channel_statistic);
            // Hidden until statistics arrive; showStatistic makes it visible again.
            statisticView.setVisibility(View.GONE);
            loadStatistics();
        } else {
            if (personAid <= 0) {
                if (headerView == null) {
                    headerView = LayoutInflater.from(activity).inflate(R.layout.header_reward_help_rmsg_list, null);
                    if (TextUtils.isEmpty(tag)) {
                        adapter.setHeaderView(headerView);
                    }
                }

                // channel stays null until the fetch succeeds, and it is never set when there is
                // no channel id, so the channel fields are bound only after a successful fetch.
                if (channel != null) {
                    ImageView channelLogo = (ImageView) headerView.findViewById(R.id.channel_logo);
                    ImageLoader.getInstance().display(activity, channelLogo, ImageUrlUtil.resolveLogoUrl(channel.getLogo()));
                    TextView channelName = (TextView) headerView.findViewById(R.id.channel_name);
                    channelName.setText(channel.getName());
                    // A platform flag of 1 draws the official icon to the right of the name.
                    // setCompoundDrawables needs explicit bounds, so they are set from the
                    // drawable's own size. The else branch clears the icon because the header view
                    // is reused across refreshes.
                    if (channel.getPlatformFlag() == 1) {
                        Drawable officialIcon = ContextCompat.getDrawable(activity, R.drawable.icon_official_channel_flag);
                        officialIcon.setBounds(0, 0, officialIcon.getIntrinsicWidth(), officialIcon.getIntrinsicHeight());
                        channelName.setCompoundDrawables(null, null, officialIcon, null);
                        channelName.setCompoundDrawablePadding(DensityUtil.dpToPx(activity, 5));
                    } else {
                        channelName.setCompoundDrawables(null, null, null, null);
                    }

                    TextView channelDesc = (TextView) headerView.findViewById(R.id.channel_desc);

                    String des = channel.getDes();
                    // An empty description shows a placeholder text instead.
                    if (TextUtils.isEmpty(des)) {
                        channelDesc.setVisibility(View.VISIBLE);
                        channelDesc.setText("[暂无简介]");
                    } else {
                        channelDesc.setVisibility(View.VISIBLE);
                        channelDesc.setText(des);
                    }
                    CusDirCollectButton directoryCollectButton = (CusDirCollectButton) headerView.findViewById(R.id.collect_button);
                    directoryCollectButton.setData(channel);

                    TextView creatorName = (TextView) headerView.findViewById(R.id.channel_creator_name);

                    // The creator label shows the app name when the platform flag or the default
                    // flag is 1, and the sender's name otherwise.
                    creatorName.setText("创建者：" + (channel.getPlatformFlag() == 1 || channel.getDefaultFlag() == 1 ? activity.getTextById(R.string.app_name) : channel.getSender().getName()));
                    TextView subNum = (TextView) headerView.findViewById(R.id.sub_num);
                    TextView rmsgNum = (TextView) headerView.findViewById(R.id.rmsg_num);
                    TextView qaNum = (TextView) headerView.findViewById(R.id.qa_num);
                    TextView homeNum = (TextView) headerView.findViewById(R.id.home_num);
                    // The four counters are formatted with StringUtil.formatWan before display.
                    subNum.setText(StringUtil.formatWan(channel.getChildrenNum()));
                    rmsgNum.setText(StringUtil.formatWan(channel.getTotalRmsgCount()));
                    qaNum.setText(StringUtil.formatWan(channel.getRmsgT5Count()));
                    homeNum.setText(StringUtil.formatWan(channel.getHomeNumInChannel()));
                    CusDirPathView cusDirPathView = headerView.findViewById(R.id.cus_dir_patch);
                    cusDirPathView.setData(channel);
                }
            }
        }
    }

    @Override
    protected void initViews(View v) {
        topBar = (TopBarForMultiFunc) v.findViewById(R.id.topbar);
        topBar.showBackArrow();
        topBar.setTitleList(getTitleText());
        topBar.fitTitleToRight();
        // Right button 0 appears only with a channel id, because its action parses channelId.
        if (!TextUtils.isEmpty(channelId)) {
            topBar.setRightButtons(new int[]{0});
        }
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int action) {
                // 99: back, 0: create sub-category, 14: channel settings
                if (action == 99) {
                    finish();
                }
                if (action == 0) {
                    Intent intent = new Intent(activity, CreateCategoryChannelAct.class);
                    // channel is null until loadEntity returns, so the parent id comes from
                    // channelId, which the button needs to be shown at all.
                    intent.putExtra("BUNDLE_KEY_PARENTID", Long.parseLong(channelId));
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
                if (action == 14) {
                    // Also parses channelId, so this action needs a numeric channel id.
                    Intent intent = new Intent(activity, RmsgChannelSettingDetailAct.class);
                    intent.putExtra("BUNDLE_KEY_CHANNEL_ID", Long.parseLong(channelId));
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            }

            @Override
            public void onMoodClick() {
            }

            @Override
            public void onLogoClick() {
            }

            @Override
            public void onTitleClick(int titleIndex) {
            }
        });
        refreshLayout = (CusCanRefreshLayout) findViewById(R.id.recycler_view);
        // A pull refresh reloads the first page. Load more passes the joined ids of every loaded
        // item as the cursor.
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRmsgs(null);
            }

            @Override
            public void onLoadMore() {
                loadRmsgs(BeanIdJoiner.joinIds(rmsgList));
            }
        });
        adapter = new CommonRmsgAdapter(activity, rmsgList);
        // Lets the header and the empty view show together. The empty view is inflated against the
        // RecyclerView's parent.
        adapter.setHeaderAndEmpty(true);
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        adapter.setShowTopBar(true);
        // The video height is the value returned by getScreenInfo minus 190 dp.
        adapter.setVideoHeight(KeyboardUtil2.getScreenInfo(activity) - DensityUtil.dpToPx(activity, 190));
        refreshLayout.setAdapter(adapter);
        // Must run after the adapter exists, because refreshHeader attaches the header view to it.
        loadChannel();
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
    protected void readIntentExtras(Bundle args) {
        super.readIntentExtras(args);
        if (args != null) {
            // Missing extras default to 0 and empty strings, and those defaults put the screen in
            // tag mode.
            personAid = args.getLong("BUNDLE_KEY_PERSON_AID", 0);
            channelId = args.getString("BUNDLE_KEY_CHANNEL_ID", "");
            tag = args.getString("BUNDLE_KEY_TAG", "");
            // Having neither a channel id nor a tag leaves nothing to load, so the screen shows a
            // failure toast and is closed at once.
            if (TextUtils.isEmpty(channelId) && TextUtils.isEmpty(tag)) {
                ToastUtil.show("加载失败");
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_reward_help_rmsg_list;
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            // A channel-list update re-binds the header from the channel object already held,
            // without fetching it again.
            if ("RmsgChannelListFragment_INTENT_UPDATE_CHANNEL_LIST".equals(intent.getAction())) {
                refreshHeader();
            }
        }
    }
}
