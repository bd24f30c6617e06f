/*
 * Shows one channel's header and a paged list of its child channels, or the top-level list when
 * opened with only a tag. readIntentExtras fills personAid, channelId and tag. initViews builds
 * the top bar, the refresh layout and an adapter over the shared channelList, then calls
 * loadChannelInfo. loadChannelInfo fetches the Channel from the entity cache, closes the activity
 * on failure or a nonzero status, and only then binds the header and requests the first page.
 * Pull-to-refresh repeats the header bind and first-page load, while load-more sends the joined
 * ids of the loaded items as the paging mark; the event bus registered in initLayout is
 * unregistered in onReleased.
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
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.BaseBean;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.ChannelAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusDirCollectButton;
import com.calnonia.socialconnect.view.CusDirPathView;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.StringUtil;
import com.calnonia.util.DensityUtil;
import logging.Logger;
import ui.divider.DividerBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInitialPageAct extends AbsBaseActivity {

    /**
     * When greater than zero and a channelId is present, bindHeaderView shows the personal
     * statistics header. When zero or less, it shows the channel info header. When positive
     * without a channelId, no header is shown.
     */
    private long personAid;
    /**
     * channelId arrives as a string and is parsed with Long.parseLong wherever a numeric id is
     * needed; tag only feeds getChannelLabel.
     */
    private String channelId, tag;

    /**
     * Null until the cache fetch in loadChannelInfo succeeds, and stays null when no channelId was
     * given; in that case loadChannelList asks for level 1 and bindHeaderView skips the channel
     * fields.
     */
    private Channel channel;
    /**
     * The adapter is built over this same list, and loadChannelList clears it and appends to it
     * directly.
     */
    private ArrayList channelList = new ArrayList();

    private TopBarForMultiFunc topBar;
    private ChannelAdapter adapter;

    private CusCanRefreshLayout refreshLayout;

    /**
     * Inflated on the first bind only, then reused, so the layout picked at that first bind stays
     * for the activity's life.
     */
    private View headerView;
    /**
     * Assigned only in the personal branch of bindHeaderView, which runs before loadStatistics can
     * deliver a reply to showStatistic.
     */
    private TextView statisticView;

    /**
     * Returns tag when it is non-empty; otherwise the channel type name for channelId, or "" when
     * the parse or lookup fails, for example on a non-numeric channelId.
     */
    private String getChannelLabel() {
        if (!TextUtils.isEmpty(tag))
            return tag;
        try {
            return WidgetUtil.getChannelTypeName(Long.parseLong(channelId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Requests the like, comment, vote and send counts for the current channelId alone and hands
     * each returned entry to showStatistic. Errors are ignored, so the statistic line stays hidden
     * as bindHeaderView left it.
     */
    private void loadStatistics() {
        if (personAid <= 0 || TextUtils.isEmpty(channelId)) return;
        StringBuffer sb = new StringBuffer();
        sb.append(channelId);
        //加载统计数据
        ContactHelper.getChannelStats(personAid, sb.toString(), new ImRequest.ImCallback() {
            @Override
            public void onError(Object token, String errMsg) {
            }

            @Override
            public void onSuccess(Object token, JSONObject reply) {
                try {
                    JSONArray array = reply.optJSONArray("list");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jObj = array.getJSONObject(i);
                            //课题ID
                            long channelId = jObj.optLong("channelId");
                            //评论人数
                            int beCommentCount = jObj.optInt("beCommentCount");
                            //投票人数
                            int beVoteCount = jObj.optInt("beVoteCount");
                            //转发次数
                            int sendCount = jObj.optInt("sendCount");
                            //点赞次数
                            int beLikeCount = jObj.optInt("beLikeCount");
                            // When the reply holds several entries, each call overwrites the text,
                            // so the last entry decides what is shown.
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
     * Fetches one page of child channels into channelList. A null identityMark means the first
     * page, and pageSize is raised to the number of items already shown, so a refresh with 45
     * loaded items asks for 45 and keeps the list length. Later pages ask for 20.
     */
    private void loadChannelList(String identityMark) {
        int pageSize = 20;
        if (TextUtils.isEmpty(identityMark))
            pageSize = Math.max(20, adapter == null ? 0 : adapter.getData().size());
        //加载统计数据
        loadStatistics();
        ImRequest.ImCallback2 imCallback2 = new ImRequest.ImCallback2() {
            @Override
            public Object parseResponse(Object token, JSONObject reply) {
                JSONArray list = JsonReflector.extractValue(reply, "list", JSONArray.class);
                ArrayList result = new ArrayList();
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        try {
                            JSONObject jObj = list.getJSONObject(i);
                            Channel item = new Channel(jObj);
                            item.setSimpleMode(true);
                            result.add(item);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }

            @Override
            public void onResult(Object token, Object result) {
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        // Only the first page replaces the list; later pages are appended after
                        // the items already held.
                        if (TextUtils.isEmpty(identityMark)) {
                            channelList.clear();
                        }
                        ArrayList list = (ArrayList) result;
                        if (list == null)
                            return 0;
                        channelList.addAll(list);

                        // Inserts a synthetic row with id -2 and the fetched count when the first
                        // item is a real channel. On load-more the first item is already that
                        // negative-id row, so no second row is added. Example: a first page of 5
                        // gives [row(5), c1..c5] and returns 5, while an empty first page inserts
                        // nothing.
                        if (!channelList.isEmpty()
                                && ((Channel) channelList.get(0)).getId() > 0) {
                            Channel item = new Channel();
                            item.setName("子分类");
                            item.setId(-2L);
                            item.setRmsgCount(list.size());
                            item.setNeedRightArrow(false);
                            channelList.add(0, item);
                        }
                        // The count excludes the inserted row.
                        return list.size();
                    }
                });
            }

            @Override
            public void onError(Object token, String errMsg) {
                refreshLayout.onFirstPageLoaded(null);
            }
        };
        // Requests children one level below the current channel. Opened with a tag and no
        // channelId, channel stays null, and the top level (level 1, no parent) is asked for.
        ContactHelper.loadChannels(null, null, null, 0, -1, 0, 0L, 0L, 0L, 0L, identityMark, pageSize, 1, channel == null ? 1 : channel.getLevel() + 1, channel == null ? 0L : channel.getId(), imCallback2);
    }

    /**
     * With no channelId there is nothing to fetch, so the header binds with channel null and the
     * list loads from the top level. Otherwise the Channel comes from EntityCacheController.
     * onEmpty does nothing, so in that case no list request is made.
     */
    private void loadChannelInfo() {
        if (TextUtils.isEmpty(channelId)) {
            bindHeaderView();
            loadChannelList(null);
        } else {
            //加载分类信息
            EntityCacheController.getInstance().fetchModel(Channel.class, Long.parseLong(channelId), true, new EntityCacheController.EntityCallback() {
                @Override
                public void onEmpty() {

                }

                @Override
                public void onModel(final AbsModel itemModel, final boolean forceRefreshed, final JSONObject debugResp) {
                    handleChannel((Channel) itemModel, forceRefreshed, debugResp);
                }

                @Override
                public void onError(String failReason) {
                    // A failed fetch closes the activity after logging a message built from
                    // getChannelLabel.
                    Logger.error(getChannelLabel() + "加载失败");
                    finish();
                }

                public void handleChannel(Channel channel, final boolean forceRefreshed, final JSONObject debugResp) {
                    // The field must be set before bindHeaderView and loadChannelList because both
                    // read it: the header fills from it, and the request takes its level and id.
                    ChannelInitialPageAct.this.channel = channel;
                    // Any nonzero status is treated as deleted and closes the activity before any
                    // header bind or list request.
                    if (ChannelInitialPageAct.this.channel.getStatus() != 0) {//已删除
                        Logger.error("该" + getChannelLabel() + "已删除");
                        finish();
                        return;
                    }
                    bindHeaderView();
                    loadChannelList(null);
                }
            });
        }
    }

    /**
     * Picks the sentence by channel id: 2, 3 and 9998 report likes and evaluators, 9999 reports
     * likes and answers, and 20 reports votes. Any other id leaves the string empty and hides the
     * view. All counts go through StringUtil.formatWan.
     */
    private void showStatistic(long channelId, int beCommentCount, int beVoteCount, int sendCount, int beLikeCount) {
        statisticView.setVisibility(View.VISIBLE);
        String statistic = "";
        //1.评价类
        if (channelId == 2L || channelId == 3L || channelId == 9998L) {
            statistic = "共获赞" + StringUtil.formatWan(beLikeCount) + "个，有" + StringUtil.formatWan(beCommentCount) + "人发表了评价";
        }
        //2.互助
        else if (channelId == 9999L) {
            statistic = "共获赞" + StringUtil.formatWan(beLikeCount) + "个，获得" + StringUtil.formatWan(beCommentCount) + "次解答";
        }
        //3.投票
        else if (channelId == 20L) {
            statistic = "共收到" + StringUtil.formatWan(beVoteCount) + "人次投票";
        }
        if (statistic.isEmpty())
            statisticView.setVisibility(View.GONE);
        else
            statisticView.setText(statistic);
    }

    /**
     * Handles three cases: the personal statistics header when personAid is positive and a
     * channelId exists, the channel info header when personAid is zero or less, and no header when
     * personAid is positive without a channelId. It is called on first load, on refresh and on the
     * update event, so each step must be repeatable on the same reused header.
     */
    private void bindHeaderView() {
        //个人课题
        if (personAid > 0 && !TextUtils.isEmpty(channelId)) {
            if (headerView == null) {
                headerView = LayoutInflater.from(activity).inflate(R.layout.header_personal_rmsg_list_statistic, null);
                adapter.setHeaderView(headerView);
            }
            statisticView = headerView.findViewById(R.id.channel_statistic);
            // Hidden until showStatistic has a sentence to show.
            statisticView.setVisibility(View.GONE);
            loadStatistics();
        } else {
            if (personAid <= 0) {
                if (headerView == null) {
                    headerView = LayoutInflater.from(activity).inflate(R.layout.header_reward_help_rmsg_list, null);
                    adapter.setHeaderView(headerView);
                }
            } else {
                return;
            }
            // With no channelId, channel is null, so the info header is inflated but left
            // unfilled.
            if (channel != null) {
                ImageView logoView = headerView.findViewById(R.id.channel_logo);
                if (TextUtils.isEmpty(channel.getLogo())) {
                    ImageLoader.getInstance().showResource(activity, logoView, R.drawable.dir_default);
                } else {
                    ImageLoader.getInstance().display(activity, logoView, ImageUrlUtil.toFullUrl(channel.getLogo()));
                }
                TextView nameView = headerView.findViewById(R.id.channel_name);
                nameView.setText(channel.getName());

                if (channel.getPlatformFlag() == 1) {
                    // setCompoundDrawables draws with the drawable's own bounds, so the bounds are
                    // set to its intrinsic size first; without that the icon would not appear.
                    Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.icon_official_channel_flag);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    nameView.setCompoundDrawables(null, null, drawable, null);
                    nameView.setCompoundDrawablePadding(DensityUtil.dpToPx(activity, 5.0F));
                } else {
                    // Cleared explicitly because the header is reused and an earlier bind may have
                    // added the flag.
                    nameView.setCompoundDrawables(null, null, null, null);
                }

                TextView desView = headerView.findViewById(R.id.channel_desc);
                String des = channel.getDes();
                // Both branches make the view visible; an empty description shows a placeholder
                // text instead.
                if (TextUtils.isEmpty(des)) {
                    desView.setVisibility(View.VISIBLE);
                    desView.setText("[暂无简介]");
                } else {
                    desView.setVisibility(View.VISIBLE);
                    desView.setText(des);
                }

                //收藏
                CusDirCollectButton collectButton = headerView.findViewById(R.id.collect_button);
                collectButton.setData(channel);

                //创建者姓名
                TextView channelCreatorNameView = headerView.findViewById(R.id.channel_creator_name);
                String creator;
                // Platform or default channels show the app name as creator; all others show the
                // sender's name.
                if (channel.getPlatformFlag() == 1 || channel.getDefaultFlag() == 1) {
                    creator = activity.getTextById(R.string.app_name);
                } else {
                    creator = channel.getSender().getName();
                }
                channelCreatorNameView.setText("创建者：" + creator);

                //把子分类、帖子、问答、主页的数目设置到文本框
                TextView classTvChildNum = headerView.findViewById(R.id.sub_num);
                TextView classTvRmsgNum = headerView.findViewById(R.id.rmsg_num);
                TextView classTvQaNum = headerView.findViewById(R.id.qa_num);
                TextView classTvHomeNum = headerView.findViewById(R.id.home_num);
                classTvChildNum.setText(StringUtil.formatWan(channel.getChildrenNum()));
                classTvRmsgNum.setText(StringUtil.formatWan(channel.getTotalRmsgCount()));
                classTvQaNum.setText(StringUtil.formatWan(channel.getRmsgT5Count()));
                classTvHomeNum.setText(StringUtil.formatWan(channel.getHomeNumInChannel()));

                //目录路径
                CusDirPathView dirPathView = headerView.findViewById(R.id.cus_dir_patch);
                dirPathView.setData(channel);

                headerView.findViewById(R.id.btn_go_into).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ChannelContentListAct.class);
                        // Passed as a long here, whereas this activity reads its own
                        // BUNDLE_KEY_CHANNEL_ID as a string.
                        intent.putExtra("BUNDLE_KEY_CHANNEL_ID", channel.getId());
                        ActivityLauncher.startActivityWithAnim(activity, intent);
                    }
                });
            }
        }
    }

    /**
     * Order matters: refreshLayout and adapter must exist before loadChannelInfo, because
     * bindHeaderView attaches the header to the adapter and the list callbacks report to
     * refreshLayout.
     */
    @Override
    protected void initViews(View rootView) {
        topBar = rootView.findViewById(R.id.topbar);
        topBar.showBackArrow();
        topBar.setTitleList("分类");
        topBar.fitTitleToRight();
        // Button 0 (add sub-category) is shown only when a channelId exists, because its handler
        // uses channelId.
        if (!TextUtils.isEmpty(channelId)) {
            //添加按钮
            topBar.setRightButtons(new int[]{0});
        }
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onTitleClick(int currIndex) {
            }

            @Override
            public void onMoodClick() {
            }

            @Override
            public void onLogoClick() {
            }

            @Override
            public void onAction(int tag) {
                //返回
                if (tag == 99) {
                    finish();
                }
                //添加子分类
                if (tag == 0) {
                    Intent intent = new Intent(activity, CreateCategoryChannelAct.class);
                    intent.putExtra("BUNDLE_KEY_PARENTID", Long.parseLong(channelId));
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
                //分类设置
                if (tag == 14) {
                    Intent intent = new Intent(activity, RmsgChannelSettingDetailAct.class);
                    intent.putExtra("BUNDLE_KEY_CHANNEL_ID", Long.parseLong(channelId));
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            }
        });

        refreshLayout = findViewById(R.id.recycler_view);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh rebinds the header from the stored channel and reloads the first page;
                // the Channel itself is not fetched again.
                bindHeaderView();
                loadChannelList(null);
            }

            @Override
            public void onLoadMore() {
                // The joined ids of the items already loaded serve as the paging mark for the next
                // page.
                loadChannelList(BeanIdJoiner.joinIds(channelList));
            }
        });

        adapter = new ChannelAdapter(activity, channelList);
        adapter.setHeaderAndEmpty(true);
        adapter.setEmptyView(R.layout.layout_public_empty_category_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        DividerBuilder builder = new DividerBuilder(activity)
                .setSize(8.0F)
                .setShowLast(false)
                .showFirst(false)
                .setColorRes(R.color.white)
                .setColorProvider(new DividerBuilder.ColorProvider() {
                    @Override
                    public int[] getColors() {
                        //分类项及其前一项的位置
                        ArrayList categoryIndexArray = new ArrayList();
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            MultiItemEntity entity = adapter.getData().get(i);
                            if (entity instanceof BaseBean && ((BaseBean) entity).getId() < 0) {
                                categoryIndexArray.add(i);
                                if (i > 0)
                                    categoryIndexArray.add(i - 1);
                            }
                        }
                        int[] array = new int[categoryIndexArray.size()];
                        for (int i = 0; i < categoryIndexArray.size(); i++) {
                            array[i] = (int) categoryIndexArray.get(i);
                        }
                        return array;
                    }
                });
        refreshLayout.getRecyclerView().addItemDecoration(builder.build());
        refreshLayout.setAdapter(adapter);
        loadChannelInfo();
    }

    /**
     * Pairs with the registration in initLayout.
     */
    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    /**
     * Defaults are personAid 0 and channelId and tag empty. With neither a channelId nor a tag
     * there is nothing to show, so the activity is closed at once. A null bundle closes nothing
     * and leaves the fields unset.
     */
    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            personAid = bundle.getLong("BUNDLE_KEY_PERSON_AID", 0L);
            channelId = bundle.getString("BUNDLE_KEY_CHANNEL_ID", "");
            tag = bundle.getString("BUNDLE_KEY_TAG", "");
            if (TextUtils.isEmpty(channelId) && TextUtils.isEmpty(tag)) {
                Logger.error("加载失败");
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_pre_reward_help_rmsg_list;
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent == null || TextUtils.isEmpty(intent.getAction()))
            return;
        // Only this action is handled. It refreshes the header from the channel already held,
        // without fetching it again or reloading the list.
        if ("RmsgChannelListFragment_INTENT_UPDATE_CHANNEL_LIST".equals(intent.getAction())) {
            bindHeaderView();
        }
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }
}
