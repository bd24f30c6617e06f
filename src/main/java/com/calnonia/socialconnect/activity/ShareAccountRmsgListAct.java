/*
 * Share-account page. It has a header with the channel's logo, name, follower counts and
 * description, followed by a pull-to-refresh, paged list of its Rmsg posts. readIntentExtras reads
 * the channel id, and initViews builds the adapter and refresh layout before calling loadChannel.
 * Once the channel is fetched and has status 0, the topbar menu is picked by admin and follow
 * state, the header is bound and the first page is requested. Refresh calls loadRmsgs with null to
 * replace rmsgs; load-more passes the joined ids of loaded items to append. The activity registers
 * on the event bus in initLayout and unregisters in onReleased.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.calnonia.socialconnect.view.LinearMultiLogoView;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AccountManager;
import logging.Logger;

public class ShareAccountRmsgListAct extends AbsBaseActivity {

    /**
     * Must be a decimal long, because loadChannel and both menu handlers call Long.parseLong on
     * it.
     */
    private String channelId;
    private Channel channel;

    private CusCanRefreshLayout refreshLayout;
    private CommonRmsgAdapter adapter;
    /**
     * The same list is given to CommonRmsgAdapter; it is only changed inside the refresh layout's
     * getCount callback.
     */
    private ArrayList rmsgs = new ArrayList();

    private TopBarForMultiFunc topBar;
    /**
     * Inflated and attached on the first bindChannelHeader call only; later calls just rebind its
     * views.
     */
    private View headerView;

    /**
     * An empty beanIds means a first page or refresh. It then asks for at least 20 items, or as
     * many as are already loaded, so a refresh after scrolling to 45 items requests 45 and keeps
     * them all. A non-empty beanIds is a load-more and asks for 20.
     */
    private void loadRmsgs(final String beanIds) {
        int count = TextUtils.isEmpty(beanIds) ? Math.max(20, adapter == null ? 0 : adapter.getData().size()) : 20; // 如果是上拉加载更多，每次默认请求20条。
        ContactHelper.requestRmsgList(null, null, 2, channelId, null, 0, 0, 0, 0, 0, 0, beanIds, count, 1, new ImRequest.ImCallback2() {
            @Override
            public void onFailure(Object obj, String msg) {
                // The refresh layout is told the load ended with a null data callback, so rmsgs is
                // left as it was.
                refreshLayout.onFirstPageLoaded(null);
            }

            // Reads the "list" array. Entries that throw while being built into Rmsg are skipped
            // and the rest are kept. A missing or empty array gives an empty list, never null.
            @Override
            public Object parseResponse(Object obj, JSONObject resp) {
                JSONArray jrmsgs = JsonReflector.extractValue(resp, "list", JSONArray.class);
                ArrayList list = new ArrayList();
                if (jrmsgs != null && jrmsgs.length() > 0) {
                    for (int i = 0; i < jrmsgs.length(); i++) {
                        try {
                            JSONObject jo = jrmsgs.getJSONObject(i);
                            Rmsg msg = new Rmsg(jo);
                            list.add(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return list;
            }

            @Override
            public void onResult(Object obj, final Object result) {
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        // Clearing happens here rather than in onResult, so rmsgs changes only
                        // when the refresh layout asks for the count. The returned value is the
                        // number of new items only.
                        if (TextUtils.isEmpty(beanIds)) {
                            rmsgs.clear();
                        }
                        ArrayList list = (ArrayList) result;
                        if (list == null) return 0;

                        rmsgs.addAll(list);
                        return list.size();
                    }
                });
            }
        });
    }

    private void loadChannel() {
        // A non-numeric channelId makes Long.parseLong throw NumberFormatException before any
        // fetch starts.
        EntityCacheController.getInstance().fetchModel(Channel.class, Long.parseLong(channelId), true, new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {

            }

            @Override
            public void onModel(AbsModel absModel, boolean isSync, JSONObject jo) {
                onChannelLoaded((Channel) absModel, isSync, jo);
            }

            @Override
            public void onError(String msg) {
                Logger.showTip("分享号加载失败");
                finish();
            }

            // Stores the channel before anything else, because the topbar setup and
            // bindChannelHeader read the field.
            public void onChannelLoaded(Channel channel, boolean isSync, final JSONObject jo) {
                ShareAccountRmsgListAct.this.channel = channel;
                // Any status other than 0 is treated as deleted, and the page closes before the
                // list is requested.
                if (ShareAccountRmsgListAct.this.channel.getStatus() != 0) {
                    Logger.showTip("该分享号已删除");
                    finish();
                    return;
                }

                // 是否已关注，或本人。 是，显示已关注菜单。 否，显示未关注菜单。
                if (ShareAccountRmsgListAct.this.channel.isAdmin() || ShareAccountRmsgListAct.this.channel.getFollowFlag() == 1) {
                    setupAdminTopBar(topBar);
                } else {
                    setupFollowerTopBar(topBar);
                }

                // 显示头部信息
                bindChannelHeader();

                // The first page is requested only after the channel passes the status check.
                loadRmsgs(null);
            }


        });

    }

    /**
     * Each id is checked independently: 11 follows, 14 opens the detail screen with the id as a
     * long under "shareaccount_id", and 99 finishes.
     */
    private void setupFollowerTopBar(TopBarForMultiFunc topBarForMultiFunc) {
        topBarForMultiFunc.setRightButtons(new int[]{11, 14});
        topBarForMultiFunc.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onAction(int buttonId) {
                if (buttonId == 11) {
                    followChannel();
                }

                if (buttonId == 99) {
                    finish();
                }

                if (buttonId == 14) {
                    Intent intent = new Intent(activity, RmsgShareAccountDetailAct.class);
                    intent.putExtra("shareaccount_id", Long.parseLong(channelId));
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            }

            @Override
            public void onLogoClick() {
            }

            @Override
            public void onMoodClick() {
            }

            @Override
            public void onTitleClick(int buttonId) {
            }
        });
    }

    /**
     * Admins get 0 for publishing plus 14 for details; a follower who is not an admin gets only
     * 14. followChannel also calls this after a successful follow.
     */
    private void setupAdminTopBar(TopBarForMultiFunc topBarForMultiFunc) {
        if (channel.isAdmin()) {
            topBarForMultiFunc.setRightButtons(new int[]{0, 14});
        } else {
            topBarForMultiFunc.setRightButtons(new int[]{14});
        }
        topBarForMultiFunc.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onAction(int buttonId) {
                if (buttonId == 99) {
                    finish();
                }

                if (buttonId == 0) {
                    Intent intent = new Intent(activity, PublishShareAccountArticleAct.class);
                    // The publish screen receives the id under "SHAREACCOUNT_ID", while the detail
                    // screen uses "shareaccount_id"; the two keys differ.
                    intent.putExtra("SHAREACCOUNT_ID", Long.parseLong(channelId));
                    activity.startActivity(intent);
                }

                if (buttonId == 14) {
                    Intent intent = new Intent(activity, RmsgShareAccountDetailAct.class);
                    intent.putExtra("shareaccount_id", Long.parseLong(channelId));
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            }

            @Override
            public void onLogoClick() {
            }

            @Override
            public void onMoodClick() {
            }

            @Override
            public void onTitleClick(int buttonId) {
            }
        });
    }

    /**
     * On success only the local follow flag is set to 1 and the menu swapped, with no refetch, so
     * the header's follower count keeps its old value. On failure the server message is shown.
     */
    private void followChannel() {
        ContactHelper.followChannel(channel.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object obj, String msg) {
                Logger.showErrorTip(msg);
            }

            @Override
            public void onSuccess(Object obj, JSONObject jo) {
                channel.setFollowFlag(1);
                setupAdminTopBar(topBar);
            }
        });
    }

    /**
     * The adapter and refresh layout must exist before loadChannel, because its callbacks use
     * both.
     */
    @Override
    protected void initViews(View rootView) {
        topBar = rootView.findViewById(R.id.topbar);
        topBar.showBackArrow();

        refreshLayout = findViewById(R.id.recycler_view);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadRmsgs(null);
            }

            @Override
            public void onLoadMore() {
                // Every loaded item's id is joined into one string, which loadRmsgs sends as the
                // paging anchor.
                String ids = BeanIdJoiner.joinIds(rmsgs);
                loadRmsgs(ids);
            }
        });

        adapter = new CommonRmsgAdapter(activity, rmsgs);
        // Lets the header stay visible together with the empty view when rmsgs is empty.
        adapter.setHeaderAndEmpty(true);
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        adapter.setShowTopBar(true);

        refreshLayout.setAdapter(adapter);

        loadChannel();
    }

    private void bindChannelHeader() {
        if (headerView == null) {
            headerView = LayoutInflater.from(activity).inflate(R.layout.header_share_account_rmsg_list, null);
            adapter.setHeaderView(headerView);
        }

        ImageView logo = headerView.findViewById(R.id.channel_logo);
        ImageLoader.getInstance().displayImage(activity, logo, ImageUrlUtil.getImageUrl(channel.getLogo()));

        TextView channelName = headerView.findViewById(R.id.channel_name);
        channelName.setText(channel.getName());
        // The name may use the screen width less 100 dp. On a 1080 px screen at density 3 that is
        // 1080 - 300 = 780 px, passed along with the 18 dp and 12 dp sizes.
        int maxLength = KeyboardUtil2.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 100);
        AccountManager.getInstance().autoFitText(channelName, maxLength, DensityUtil.dpToPx(activity, 18), DensityUtil.dpToPx(activity, 12), 1);

        TextView channelFollowCount = headerView.findViewById(R.id.channel_follow_count);
        channelFollowCount.setText("共有" + channel.getFollowerNum() + "人关注");

        TextView channelDesc = headerView.findViewById(R.id.channel_desc);
        String desc = channel.getDes();
        if (TextUtils.isEmpty(desc)) {
            channelDesc.setVisibility(View.GONE);
        } else {
            channelDesc.setVisibility(View.VISIBLE);
            channelDesc.setText(desc);
        }

        View relationFollowView = headerView.findViewById(R.id.relation_follow_view);
        LinearMultiLogoView multiLogoView = headerView.findViewById(R.id.follow_person_logos);
        TextView relationFollowDesc = headerView.findViewById(R.id.follow_desc);

        // 0 hides the row. Up to 4 uses "有", more uses "等": 3 gives "有3个人脉朋友关注" and 7 gives
        // "等7个人脉朋友关注".
        int relationFollowerNum = channel.getRelationFollowerNum();
        if (relationFollowerNum == 0) {
            relationFollowView.setVisibility(View.GONE);
        } else {
            relationFollowView.setVisibility(View.VISIBLE);
            multiLogoView.setData(channel.getRelationFollowerList());
            relationFollowDesc.setText((relationFollowerNum <= 4 ? "有" : "等") + relationFollowerNum + "个人脉朋友关注");
        }
    }

    @Override
    public void onReleased() {
        //unregister EventBus
        eventBus.unregister(this);
    }

    /**
     * 读取传入参数
     *
     * @param savedInstanceState Bundle of extras
     */
    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        super.readIntentExtras(savedInstanceState);
        // A null bundle returns without setting channelId.
        if (savedInstanceState == null) {
            return;
        } else {
            //获取目标channelId
            channelId = savedInstanceState.getString("BUNDLE_KEY_CHANNEL_ID", "");
            // An empty id shows a tip and force-finishes the screen.
            if (TextUtils.isEmpty(channelId)) {
                Logger.showTip("分享号加载失败");
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_share_account_rmsg_list;
    }

    /**
     * Ignores null intents and intents with no action; nothing further is acted on here.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

    }

    /**
     * Paired with the unregister in onReleased, so this activity receives event-bus events only
     * while it is live.
     */
    @Override
    public void initLayout() {
        //register EventBus
        eventBus.register(this);
    }
}
