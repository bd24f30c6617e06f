/*
 * Shows the intimacy activity between the signed-in account and a target account as one list. A
 * header holds both avatars, a percent bar and a button that switches between my actions toward
 * the target (self mode) and the target's actions toward me (other mode). Each mode keeps its own
 * notice list, cursor, page size and percent, and the adapter always shows the current mode's
 * list. loadIntimacyList sends the mode, a cursor and a page size through
 * ContactHelper.requestIntimacyList; its callback fills the current mode's list, sorts it by
 * descending id, recomputes paging state and refreshes the adapter and the bar. While a request is
 * in flight the switch button does nothing, so the mode read in the callback is the one the
 * request was sent with.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.SocialNotice;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.presenter.JoinAndQuitHomePresenter;
import com.calnonia.socialconnect.view.CusHeartPointPercentBar;
import com.calnonia.socialconnect.view.CusMiniPostInfoView;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import logging.Logger;
import account.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个体亲密度动态详情页
 */
public class HeartPointDynamicDetailsAct extends AbsBaseActivity {
    /**
     * Target's avatar path and name from the intent extras; both go through the header, the top
     * bar title and the person section of items, and the avatar is expanded with
     * ImageUrlUtil.getFullUrl before each display.
     */
    private String otherLogoUrl;//对方的头像
    private String otherUserName;//对方的名字


    /**
     * Header views are kept as fields so toggleViewMode can swap who each slot shows: in self mode
     * the my_* slot shows the signed-in account and the other_* slot the target, in other mode the
     * reverse.
     */
    private ImageView myLogoView;//我自己的头像（公共部分）
    private TextView myNameView;//我的名字（公共部分）
    private ImageView otherLogoView;//对方的头像（公共部分）
    private TextView otherNameView;

    private TextView curPointBelongText;//属于谁（公共部分）
    private TextView changeButton;//点击切换（公共部分）
    private CusHeartPointPercentBar heartPointBar;//亲密度进度条（公共部分）

    private RecyclerView recyclerView;
    private SpringView refreshView;
    private HeartPointAdapter adapter;
    /**
     * Target account id from the "aid" extra; it is sent with every request and, in other mode, is
     * the viewer id passed to the notice text helpers.
     */
    private long targetAid;

    /**
     * Sorting both lists with this comparator must happen before the cursors are taken, because
     * each cursor is read from the last element.
     */
    private Comparator<SocialNotice> timeComparator;

    /**
     * Paging state per mode: after every successful load the page size becomes max(list size, 20)
     * and the cursor becomes the id of the last, smallest-id notice, or 0 when the list is empty.
     */
    private int myPageSize;
    private long myListCursor;
    private int myPercent;
    private int otherPageSize;
    private long otherListCursor;
    private int otherPercent;
    /**
     * These values are also passed unchanged as the mode argument of requestIntimacyList, so they
     * must match what that request expects.
     */
    private final int modeSelf = 1;
    private final int modeOther = 2;
    private int mode = modeSelf;
    /**
     * Lists owned by this activity and changed in place by the load callback; the adapter is
     * handed one of them in initViews or toggleViewMode, and each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<SocialNotice> myList = new ArrayList<>();
    private ArrayList<SocialNotice> otherList = new ArrayList<>();
    /**
     * True from the start of loadIntimacyList until either callback ends; the header's switch
     * button returns early while it is set.
     */
    private boolean loading = false;
    private final int refreshMode = 0;
    private final int loadMoreMode = 1;


    @Override
    protected void readIntentExtras(Bundle data) {
        super.readIntentExtras(data);
        targetAid = data.getLong("aid");
        otherLogoUrl = data.getString("logo");
        otherUserName = data.getString("name");

        // Orders notices by descending id, returning -1, 1 or 0 from direct comparisons, so no
        // subtraction of ids can overflow the int result.
        timeComparator = new Comparator<SocialNotice>() {
            @Override
            public int compare(SocialNotice lhs, SocialNotice rhs) {
                if (lhs.getId() > rhs.getId()) {
                    return -1;
                } else if (lhs.getId() < rhs.getId()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        };


    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_heart_point_dynamic_details;
    }

    private int lastLoadFlag = 0;

    @Override
    protected void initViews(View contentView) {
        initTopbar();
        hideLoading();
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        refreshView = (SpringView) contentView.findViewById(R.id.swipeRefreshLayout);
        refreshView.setType(SpringView.Type.FOLLOW);
        refreshView.setGive(SpringView.Give.BOTH);
        refreshView.setHeader(new SpringHeader(activity));
        refreshView.setFooter(new SpringFooter(activity));
        // Pull-down maps to loadType 1, which reloads from cursor 0, and pull-up to loadType 2,
        // which asks for the page after the current cursor.
        refreshView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                loadIntimacyList(1);
            }

            @Override
            public void onLoadMore() {
                loadIntimacyList(2);
            }
        });
        // Starts on myList because mode starts as modeSelf.
        adapter = new HeartPointAdapter(myList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // The header must exist before the first load, because a successful refresh writes the
        // percent into heartPointBar.
        initHeaderView();
        loadIntimacyList(1);
    }


    /**
     * Binds every notice to the single item_heart_point_active layout; which sections are visible
     * is decided per item from its subType.
     */
    private class HeartPointAdapter extends BaseQuickAdapter<SocialNotice, BaseViewHolder> {

        public HeartPointAdapter(List<SocialNotice> data) {
            super(R.layout.item_heart_point_active, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SocialNotice item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, final SocialNotice notice) {
            TextView nameView = helper.getView(R.id.active_name);
            // The action text is worded from the viewer whose actions are listed: the signed-in
            // account in self mode, the target in other mode.
            nameView.setText(notice.getActionText(mode == modeSelf ? AccountManager.getInstance().getAccountId() : targetAid));
            TextView timeView = helper.getView(R.id.time);
            timeView.setText(DateUtil.formatChatTimeMillis(notice.getCreateTime()));
            TextView scoreView = helper.getView(R.id.score);
            String noScoreReason = notice.getNoScoreReasonText();
            double score = notice.getScore();

            // A non-empty no-score reason replaces the score and is shown grey; otherwise the
            // score is red.
            if (!TextUtils.isEmpty(noScoreReason)) {
                scoreView.setTextColor(activity.getResources().getColor(R.color.public_txt_color_999999));
                scoreView.setText(noScoreReason);
            } else {
                scoreView.setTextColor(activity.getResources().getColor(R.color.red));
                // Whole scores print without a decimal part: 3.0 shows "+3", 2.5 shows "+2.5",
                // -1.0 shows "-1" with the sign from the number, and 0.0 shows "0" because only
                // positive scores get "+".
                int s = (int) score;
                if (score == s) {
                    scoreView.setText((score > 0 ? "+" : "") + s + "");
                } else {
                    scoreView.setText((score > 0 ? "+" : "") + score + "");
                }

            }


            View personLogoFrame = helper.getView(R.id.person_logo_frame);
            ImageView personLogo = helper.getView(R.id.person_logo);
            TextView personName = helper.getView(R.id.person_name);

            View sayMsgFrame = helper.getView(R.id.say_msg_frame);
            TextView sayMsg = helper.getView(R.id.say_msg);

            View activeFrame = helper.getView(R.id.active_frame);
            TextView activeAction = helper.getView(R.id.active_action);
            TextView activeMsg = helper.getView(R.id.active_msg);

            CusMiniPostInfoView activeMiniPost = helper.getView(R.id.active_mini_post);

            // All three sections are hidden before the switch, so a recycled holder never keeps
            // sections from its previous item; a subType not listed below leaves only name, time
            // and score.
            personLogoFrame.setVisibility(View.GONE);
            sayMsgFrame.setVisibility(View.GONE);
            activeFrame.setVisibility(View.GONE);

            switch (notice.getSubType()) {
                case 601:
                case 701:
                case 801:
                case 901:
                    // 显示对方（或我）的头像和名字
                    personLogoFrame.setVisibility(View.VISIBLE);
                    // The person shown is the counterpart of the viewer: the target in self mode,
                    // the signed-in account in other mode.
                    String url = mode == modeSelf ? ImageUrlUtil.getFullUrl(otherLogoUrl) : ImageUrlUtil.getFullUrl(AccountManager.getInstance().getLogo());
                    ImageLoader.getInstance().display(activity, personLogo, url);
                    personName.setText(mode == modeSelf ? otherUserName : AccountManager.getInstance().getUserName());
                    break;
                case 101:
                case 1001:
                    // 在社群里发言
                    activeFrame.setVisibility(View.VISIBLE);
                    activeMiniPost.setVisibility(View.GONE);

                    activeAction.setVisibility(View.VISIBLE);
                    activeMsg.setVisibility(View.VISIBLE);

                    activeAction.setText("在" + notice.getHomeName() + "里说");
                    activeMsg.setText(ImConversationHelper.getMessageSummaryWithSender(notice.getIm(), false));

                    break;
                case 501:
                    // 只显示发言内容

                    sayMsgFrame.setVisibility(View.VISIBLE);
                    sayMsg.setText(ImConversationHelper.getMessageSummaryWithSender(notice.getIm(), false));
                    break;
                case 201:
                case 1101:
                    // 在社群里发布帖子
                    activeFrame.setVisibility(View.VISIBLE);
                    activeMiniPost.setVisibility(View.VISIBLE);

                    activeAction.setVisibility(View.VISIBLE);
                    activeMsg.setVisibility(View.GONE);

                    activeAction.setText("在" + notice.getHomeName() + "里发布帖子");
                    activeMiniPost.setData(notice.getPostInfo());
                    break;
                case 301:
                    // 帖子及附带的发言
                    activeFrame.setVisibility(View.VISIBLE);
                    sayMsgFrame.setVisibility(View.VISIBLE);
                    activeMiniPost.setVisibility(View.VISIBLE);

                    activeAction.setVisibility(View.VISIBLE);
                    activeMsg.setVisibility(View.GONE);


                    // The speech section is shown only when the attached message has a non-empty
                    // summary.
                    String sm = ImConversationHelper.getMessageSummaryWithSender(notice.getIm(), false);
                    if (TextUtils.isEmpty(sm)) {
                        sayMsgFrame.setVisibility(View.GONE);
                    } else {
                        sayMsgFrame.setVisibility(View.VISIBLE);
                        sayMsg.setText(sm);
                    }

                    activeAction.setText("在" + notice.getHomeName() + "里发布帖子");
                    activeMiniPost.setData(notice.getPostInfo());
                    break;
                case 401:
                    // 问答
                    activeFrame.setVisibility(View.VISIBLE);
                    sayMsgFrame.setVisibility(View.VISIBLE);
                    activeMiniPost.setVisibility(View.GONE);

                    activeAction.setVisibility(View.VISIBLE);
                    activeMsg.setVisibility(View.VISIBLE);
                    activeMsg.setText(notice.getTopic().getContent());
                    String gm = ImConversationHelper.getMessageSummaryWithSender(notice.getIm(), false);
                    // The answer text is shown only when its summary is non-empty and
                    // isNotAnsweringInvite is true for the current viewer.
                    if (TextUtils.isEmpty(gm)
                            || !(notice.isNotAnsweringInvite(mode == modeSelf ? AccountManager.getInstance().getAccountId() : targetAid))) {
                        sayMsgFrame.setVisibility(View.GONE);

                    } else {
                        sayMsgFrame.setVisibility(View.VISIBLE);
                        sayMsg.setText(gm);

                    }
                    activeAction.setText("在" + notice.getHomeName() + "的问答");

                    break;
            }

            // The click target follows the item's data, not its subType; a post takes priority
            // over a home. If a notice has neither, activeFrame gets no listener, so a recycled
            // holder does not keep the one from its previous item.
            if (notice.getPostInfo() != null) { // 帖子详情
                activeFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VirtualHomePostInfo info = notice.getPostInfo();
                        SocialActivityLauncher.openVirtualPostDetailFull(activity, info.getId(), info.getHomeId(), info.getAid(), info.getHomeId(), 0L, 0,0, 10003, true, true,0);
                    }
                });
            } else if (notice.getHomeInfo() != null) { // 社群详情
                activeFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JoinAndQuitHomePresenter.joinHome(activity, notice.getHomeInfo().getId());
                    }
                });
            } else {
                activeFrame.setOnClickListener(null);
            }
        }
    }

    /**
     * The header is inflated without a parent and added to the adapter, so it scrolls with the
     * list and sits above the notices.
     */
    private void initHeaderView() {
        View headerView = LayoutInflater.from(activity).inflate(R.layout.header_active_heart_point_list, null);
        adapter.addHeaderView(headerView);

        myLogoView = headerView.findViewById(R.id.my_logo);
        ImageLoader.getInstance().display(activity, myLogoView, ImageUrlUtil.getFullUrl(AccountManager.getInstance().getLogo()));
        myNameView = headerView.findViewById(R.id.my_name);
        myNameView.setText("我");

        otherLogoView = headerView.findViewById(R.id.other_logo);
        ImageLoader.getInstance().display(activity, otherLogoView, ImageUrlUtil.getFullUrl(otherLogoUrl));
        otherNameView = headerView.findViewById(R.id.other_name);
        otherNameView.setText(otherUserName);

        curPointBelongText = headerView.findViewById(R.id.cur_point_belong_text);
        changeButton = headerView.findViewById(R.id.change_txt_btn);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring clicks during a load keeps the mode fixed until the callback has filled
                // the list it was requested for.
                if (loading) {
                    return;
                }
                toggleViewMode();

            }
        });
        // The bar is not set here; it gets a value only after the first successful refresh through
        // updatePercentBar.
        heartPointBar = headerView.findViewById(R.id.heart_point_bar);


    }

    /**
     * Switches mode, swaps the header slots and button texts, and points the adapter at the new
     * mode's list.
     */
    private void toggleViewMode() {
        if (mode == modeSelf) {
            mode = modeOther;
            changeButton.setText("看看我的动态");
            curPointBelongText.setText("(TA与我的)");

            ImageLoader.getInstance().display(activity, otherLogoView, ImageUrlUtil.getFullUrl(AccountManager.getInstance().getLogo()));
            myNameView.setText(otherUserName);
            ImageLoader.getInstance().display(activity, myLogoView, ImageUrlUtil.getFullUrl(otherLogoUrl));
            otherNameView.setText("我");
            // Loads from the callback go into whichever list belongs to the current mode, so the
            // adapter has to be on that list before any load.
            adapter.setNewData(otherList);
            // An empty list is refreshed, which also fetches its percent; a filled list reuses the
            // percent cached from its last refresh, so switching back and forth does not refetch.
            if (otherList.isEmpty()) {
                loadIntimacyList(1);
            } else {
                updatePercentBar();
            }
        } else {
            mode = modeSelf;
            changeButton.setText("看看TA的动态");
            curPointBelongText.setText("(我与TA的)");

            ImageLoader.getInstance().display(activity, myLogoView, ImageUrlUtil.getFullUrl(AccountManager.getInstance().getLogo()));
            myNameView.setText("我");
            ImageLoader.getInstance().display(activity, otherLogoView, ImageUrlUtil.getFullUrl(otherLogoUrl));
            otherNameView.setText(otherUserName);
            adapter.setNewData(myList);
            if (myList.isEmpty()) {
                loadIntimacyList(1);
            } else {
                updatePercentBar();
            }
        }


    }

    /**
     * Shows the cached integer percent of the current mode; it stays 0 for a mode that has not yet
     * had a successful refresh.
     */
    private void updatePercentBar() {
        if (mode == modeSelf) {
            heartPointBar.setCurPercentInt(myPercent);
        } else {
            heartPointBar.setCurPercentInt(otherPercent);
        }
    }

    private void initTopbar() {
        final Topbar topbar = findViewById(R.id.topbar);
        // String.format writes "null" into the title if the "name" extra was absent.
        topbar.setTitle(String.format("我和%s的亲密度", otherUserName));
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }

    // 加载类型：1-刷新，2-加载更多
    private void loadIntimacyList(int loadType) {
        // Set before the request so the switch button is blocked until one of the callbacks clears
        // it.
        loading = true;
        long cursor = mode == modeSelf ? myListCursor : otherListCursor;
        // Any load other than loadType 2 starts from cursor 0, the newest notices.
        cursor = loadType != 2 ? 0 : cursor;
        int pageSize = mode == modeSelf ? myPageSize : otherPageSize;
        // A refresh asks for at least as many items as are already held: after two pages
        // myPageSize is 40, so the refresh sends cursor 0 and size 40 and the reloaded list keeps
        // its length; load more always asks for 20.
        pageSize = loadType == 2 ? 20 : Math.max(pageSize, 20);
        ContactHelper.requestIntimacyList(targetAid, mode, cursor, pageSize, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object ctx, String errMsg) {
                // On failure the lists, cursors and percents are left as they were; only the
                // spinner and the loading flag are reset.
                Logger.log(errMsg);
                hideLoading();
                refreshView.onFinishFreshAndLoad();
                loading = false;
            }

            @Override
            public void onSuccess(Object ctx, JSONObject map) {
                // A refresh replaces the current mode's list, while load more appends to it.
                if (loadType == 1) {
                    if (mode == modeSelf) {
                        myList.clear();
                    } else {
                        otherList.clear();
                    }
                }
                JSONArray array = map.optJSONArray("intimacyList");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // A notice whose JSON fails to parse is skipped and logged, and the rest
                        // of the page is still added.
                        try {
                            JSONObject element = array.optJSONObject(i);
                            SocialNotice noticeInfo = new SocialNotice(element);
                            if (mode == modeSelf) {
                                myList.add(noticeInfo);
                            } else {
                                otherList.add(noticeInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Both modes' page sizes and cursors are recomputed on every success, including
                // the mode that was not loaded, whose values come out unchanged.
                myPageSize = Math.max(myList.size(), 20);
                otherPageSize = Math.max(otherList.size(), 20);

                Collections.sort(myList, timeComparator);
                Collections.sort(otherList, timeComparator);

                // After the descending sort the last notice has the smallest id, which becomes the
                // cursor sent by the next load more.
                myListCursor = myList.isEmpty() ? 0 : myList.get((myList.size() - 1)).getId();
                otherListCursor = otherList.isEmpty() ? 0 : otherList.get((otherList.size() - 1)).getId();
                if (loadType == 1) {
                    // The unboxing assumes the response always carries intimacyRate on refresh.
                    float intimacyRate = JsonReflector.extractValue(map, "intimacyRate", Float.class);
                    if (mode == modeSelf) {
                        // The rate is scaled to a whole percent by truncation, e.g. 0.456 gives
                        // 45.
                        myPercent = (int) (intimacyRate * 100);
                    } else {
                        otherPercent = (int) (intimacyRate * 100);
                    }
                    updatePercentBar();
                }

                // The adapter is notified of changes made in place to the list it is showing.
                adapter.notifyDataSetChanged();
                hideLoading();
                refreshView.onFinishFreshAndLoad();
                loading = false;
            }
        });

    }
}
