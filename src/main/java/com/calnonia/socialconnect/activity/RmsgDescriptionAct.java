/*
 * Shows the detail page of one Rmsg: a header rendered through CommonRmsgAdapter sits above a
 * pager of comment, forward and attitude pages, with an input row below for sending comments.
 * readIntentExtras supplies the ids, an optional Rmsg and a default page. initViews(View) wires
 * the views, then loadData renders whatever rmsg holds and fetches the detail through
 * ContactHelper, rebuilding dataList on success. EventBus intents, registered in initLayout and
 * unregistered in onReleased, reschedule the loadRmsg refetch and the runnable r on the handler
 * with a one-second delay. The comment draft is saved in onPause and restored by every
 * refreshContent under the same key.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.util.ColorUtils;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.parentRecyclerFramework.CanRefreshViewPagerHolder;
import com.calnonia.core.widget.parentRecyclerFramework.ParentRecyclerMultiTypeAdapterUseCanRefresh;
import com.calnonia.core.widget.parentRecyclerFramework.ParentRecyclerViewUseCanRefresh;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.RmsgComment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.AbsCategoryView;
import com.calnonia.socialconnect.view.CusBottomImAndSeekBarView;
import com.calnonia.socialconnect.view.CusFollowStateButton;
import com.calnonia.socialconnect.view.CusRmsgCategoryAttitudeView;
import com.calnonia.socialconnect.view.CusRmsgDescCommentAndParticipationView;
import com.calnonia.socialconnect.view.CusRmsgDescCommentChainView;
import com.calnonia.socialconnect.view.CusRmsgDescForwardView;
import com.calnonia.socialconnect.view.TopbarForDetail;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.MediaFileUtils;
import com.calnonia.util.SensitiveWordChecker;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RmsgDescriptionAct extends AbsBaseActivity {

    /**
     * Id of the Rmsg being shown; it is used for getRmsgDetail, as the comment target in
     * sendComment, and as the draft key.
     */
    private long rmsgCommentId;
    /**
     * Only read by getCurrentPage for organization and subscribe-account messages, where it is
     * clamped to the last created page.
     */
    private int defaultPage = 0;
    private long homeId;
    private EditText et_attitude;
    private View rl_quote;
    /**
     * PageAdapter receives this same list reference, so clearing or adding here changes the
     * adapter's items directly.
     */
    private ArrayList dataList = new ArrayList();
    private TopbarForDetail topbar;
    private CusFollowStateButton cusFlowButton;
    private Rmsg rmsg;
    private LinearLayout ll_likeit;
    private ImageView iv_likeit;
    private ParentRecyclerViewUseCanRefresh can_view;
    private PageAdapter adapter;
    private ImageView iv_del;
    /**
     * The comment being replied to. It is set by EVENT_MODIFY_QUOTE_LAYOUT and by setQuoteMode,
     * and its id becomes relateReplyId when sending.
     */
    private RmsgComment quoteBean;
    private CanRefreshLayout can_refresh;
    private CusBottomImAndSeekBarView cus_bottom_bar;
    private TextView tv_quote;
    private View edit_panel;
    /**
     * Starts at 0 and becomes 1 once the sensitive-word warning returns true; later sendComment
     * and bindRmsg calls pass it along, and nothing here sets it back.
     */
    private int SENSITIVE_FLAG=0;
    // re-initialises the categories of every page when an attitude page is shown
    private Runnable r = new Runnable() {
        @Override
        public void run() {
            // Acts only when the page the adapter reports as current is an AbsCategoryView. It
            // runs one second after the event that posted it.
            if (adapter.getCurrentRefreshLayout2() instanceof AbsCategoryView) {
                for (int i = 0; i < adapter.pageHolder.pageViews.size(); i++) {
                    ((AbsCategoryView) adapter.pageHolder.pageViews.get(i)).initCategories();

                }
            }
        }
    };
    private TextView tvRelationLabel;

    @Override
    protected void readIntentExtras(Bundle extras) {
        // Bundle.getLong and getInt return 0 for missing keys. rmsg is dereferenced by initViews()
        // and refreshContent before any fetch returns, so this extra must be present.
        rmsgCommentId = extras.getLong("rmsgCommentId");
        homeId = extras.getLong("BUNDLE_CURRENT_HOME_ID");
        rmsg = (Rmsg) extras.getSerializable("BUNDLE_RMSG_OBJECT_WHEN_NOT_LOGIN");
        defaultPage = extras.getInt("BUNDLE_DEFAULT_PAGE_POSITION", 0);

    }

    private void refreshContent() {
        // For template ids of 100 or more that carry a target, the field itself is replaced by the
        // target. Header, topbar and later calls then all use the target, e.g. template 120 with a
        // target shows that target.
        if (rmsg.getTemplateId() >= 100L && rmsg.getTargetRmsg() != null) {
            rmsg = rmsg.getTargetRmsg();
        }

        // first entry feeds the header, second one the bottom pager
        dataList.add(rmsg);
        dataList.add(rmsg);


        // The adapter is built on the first call only; later calls just notify, because it already
        // holds dataList.
        if (adapter == null) {
            adapter = new PageAdapter(dataList);
            can_view.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }


        topbar.setData(rmsg);
        // Closes the loading dialog opened in initViews(View).
        dismissTipDialog();
        // The draft is restored under rmsgCommentId, the same key onPause saves it under;
        // both keys must match for a draft to come back.
        WidgetUtil.restoreText("comment_draft_1", "" + rmsgCommentId, et_attitude);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than OK skips both request branches.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Camera capture path. The capture URI stored in the bottom bar is tried first and cleared
        // so it is not reused. A URI in the result intent overrides it when it resolves to a
        // non-blank path, so when both exist the intent's file is uploaded.
        if (requestCode == 10003) {
            String filePath;
            if (cus_bottom_bar.getImageCaptureUri() != null && StringUtil.isNotBlank((filePath = MediaFileUtils.getDisplayFilePath(activity, cus_bottom_bar.getImageCaptureUri())))) {
                cus_bottom_bar.setImageCaptureUri(null);
            } else {
                filePath = "";
            }


            Uri uri = null;
            if (data != null) {
                uri = data.getData();
            }

            if (uri != null) {

                String path2 = MediaFileUtils.getFilePath(activity, uri);
                if (StringUtil.isNotBlank(path2)) {
                    filePath = path2;
                }
            }
            if (!TextUtils.isEmpty(filePath)) {
                cus_bottom_bar.uploadPicture(filePath);

                return;
            }
        }
        // Results for request 188 are handed whole to the bottom bar.
        if (requestCode == 188) {
            cus_bottom_bar.handlePictureResult(data);
        }

    }

    @Override
    public void onEventMainThread(Intent intent) {

        // The actions are checked with separate ifs, but they are distinct strings, so one intent
        // matches at most one branch.
        if ("EVENT_UPDATE_RMSG_LIST".equals(intent.getAction())) {
            // Removing before posting collapses a burst of events into a single run one second
            // after the last one.
            handler.removeCallbacks(r);
            handler.postDelayed(r, 1000);
        }
        if ("EVENT_MODIFY_QUOTE_LAYOUT".equals(intent.getAction())) {
            quoteBean = (RmsgComment) intent.getSerializableExtra("INTENT_QUOTE_BEAN");
            cus_bottom_bar.bindComment(quoteBean);
        }
        if ("EVENT_UPDATE_PAGE".equals(intent.getAction())) {
            // Used after a comment is sent. It resets the stored page index to 0, refetches counts
            // and clears the editor.
            adapter.pageHolder.setCurrentPage(0);
            handler.removeCallbacks(loadRmsg);
            handler.postDelayed(loadRmsg, 1000);
            handler.removeCallbacks(r);
            handler.postDelayed(r, 1000);
            cus_bottom_bar.resetEditor();

        }
        if ("EVENT_UPDATE_WHOLE_PAGE".equals(intent.getAction())) {
            // Full reload, which clears dataList and fetches again.
            loadData();
            handler.removeCallbacks(r);
            handler.postDelayed(r, 1000);
        }
        if ("EVENT_STAY_ON_ATTITUDE_VIEW".equals(intent.getAction())) {
            // Keeps the stored page index at 2 while the counts are refetched.
            adapter.pageHolder.setCurrentPage(2);
            handler.removeCallbacks(loadRmsg);
            handler.postDelayed(loadRmsg, 1000);
            handler.removeCallbacks(r);
            handler.postDelayed(r, 1000);

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // et_attitude is still null if the activity pauses before initViews() ran.
        if (et_attitude != null) {
            WidgetUtil.saveTextPref(activity, "comment_draft_1", "" + rmsgCommentId, et_attitude.getText().toString());
        }
    }

    /**
     * Finds the input-row views and keeps the edit panel, relation label and quote row hidden. It
     * then wires quote removal and the send action. It is called from initTopBarAndRefresh after
     * the topbar is set up.
     */
    private void initViews() {
        edit_panel = findViewById(R.id.edit_panel);
        edit_panel.setVisibility(View.GONE);
        cus_bottom_bar = (CusBottomImAndSeekBarView) findViewById(R.id.cus_bottom_bar);
        tvRelationLabel = (TextView) findViewById(R.id.relation_label);
        tvRelationLabel.setVisibility(View.GONE);
        rl_quote = findViewById(R.id.rl_quote);
        rl_quote.setVisibility(View.GONE);

        tv_quote = (TextView) findViewById(R.id.tv_quote);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_quote.setText("");
                rl_quote.setVisibility(View.GONE);
                // Clearing the quote also nulls quoteBean, so the next send uses relateReplyId 0.
                setQuoteMode(false, null);
                et_attitude.setHint("请输入你的评论");
            }
        });
        et_attitude = (EditText) findViewById(R.id.et_attitude);
        ll_likeit = (LinearLayout) findViewById(R.id.ll_likeit);
        iv_likeit = (ImageView) findViewById(R.id.likeit);
        ll_likeit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // A commentSign of 1 disables the input and shows a hint instead. Only the other branch
        // installs the send listener.
        if (rmsg.getCommentSign() == 1) {
            et_attitude.setHint("禁止评论");
            et_attitude.setEnabled(false);
        } else {
            et_attitude.setEnabled(true);

            et_attitude.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the IME send action triggers a send. The listener returns false in
                    // every case, so the editor's default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEND
                    ) {
                        String content = v.getText().toString();
                        // Blank input stops here with a toast and sends nothing.
                        if (StringUtil.isBlank(content)) {
                            ToastUtil.showShort("请输入你的评论！");
                            return false;
                        }
                        long relateReplyId = 0;
                        String roles = "";
                        if (quoteBean != null) {
                            relateReplyId = quoteBean.getId();
                        }
                        String lang = "";
                        long sender = 0;
                        // The sender id is passed only for messages with a home id above 0;
                        // otherwise it stays 0.
                        if (rmsg.getHomeId() > 0) {
                            sender = rmsg.getSender().getId();
                        }
                        ContactHelper.sendComment(sender, rmsgCommentId, relateReplyId, content, "", roles, lang, homeId, SENSITIVE_FLAG,0,0,new ImRequest.ImCallback() {
                            @Override
                            public void onError(Object c, String jsonMsg) {

                            }

                            @Override
                            public void onErrorResponse(Object c, String msg, String json) {
                                // An error body containing "sensitiveList" goes to the
                                // sensitive-word warning, and SENSITIVE_FLAG becomes 1 when that
                                // call returns true. Any other error shows the message.
                                if (json.indexOf("sensitiveList") > 0) {

                                    if (SensitiveWordChecker.showSensitiveWordWarning(activity, json)) {
                                        SENSITIVE_FLAG = 1;
                                    }
                                } else {
                                    showError(msg);
                                }
                            }

                            @Override
                            public void onSuccess(Object c, JSONObject jsonObject) {
                                // This activity receives the posted intent itself in
                                // onEventMainThread, which triggers the page-0 refetch and editor
                                // reset.
                                EventBus.getDefault().post(new Intent("EVENT_UPDATE_PAGE"));
                                // optInt yields 0 when addActiveScore is absent, so the floating
                                // view appears only for a positive score.
                                int score = jsonObject.optInt("addActiveScore");
                                if (score > 0) {
                                    WidgetUtil.addFloatIntegralView(activity, score);
                                }
                                setQuoteMode(false, null);
                            }
                        });
                        // The input is cleared as soon as the request is issued, before any
                        // response arrives.
                        et_attitude.setText("");
                    }
                    return false;
                }
            });
        }

    }

    /**
     * can_view must be initialised here, before refreshContent attaches the adapter. The topbar
     * menu reads the rmsg field at click time, so it sees the fetched object.
     */
    private void initTopBarAndRefresh(View parentView) {
        can_view = (ParentRecyclerViewUseCanRefresh) findViewById(R.id.can_content_view);
        can_view.init();
        topbar = (TopbarForDetail) parentView.findViewById(R.id.topbar);
        topbar.setmListener(new TopbarForDetail.OnRightClickListener() {

            @Override
            public void onRightClick(View view) {
                WidgetUtil.showRmsgActionMenu(activity, rmsg, 6);
            }
        });

        // Pull-to-refresh and auto load-more are both turned off, so reloads come only from
        // loadData and the events.
        can_refresh = (CanRefreshLayout) findViewById(R.id.can_refresh);
        can_refresh.setAutoLoadMoreEnabled(false);
        can_refresh.setRefreshEnabled(false);
        can_refresh.setStyle(0, 0);

        cusFlowButton = (CusFollowStateButton) findViewById(R.id.follow_btn);
        initViews();
    }

    /**
     * Renders the current rmsg at once, then fetches. Both clears keep dataList at exactly two
     * entries; without them each call would append two more.
     */
    private void loadData() {
        dataList.clear();
        refreshContent();
        ContactHelper.getRmsgDetail(rmsgCommentId, new ImRequest.ImCallback() {
            @Override
            public void onError(Object c, String jsonMsg) {

            }

            @Override
            public void onErrorResponse(Object c, String msg, String json) {
                Logger.log(msg);
                dismissTipDialog();
                // A negative code closes the activity. Other codes leave the earlier content on
                // screen.
                int code = (int) JsonReflector.parseField(json, "code", Integer.class);
                if (code < 0) {
                    finish();
                }
            }

            @Override
            public void onSuccess(Object c, JSONObject jsonObject) {
                dataList.clear();
                // The follow button, relation label and bottom bar are bound to the fetched object
                // before refreshContent may replace it with its target.
                rmsg = new Rmsg(jsonObject);
                initFollowButton();
                updateRelationLabel();
                cus_bottom_bar.bindRmsg(rmsg, homeId, rmsgCommentId, SENSITIVE_FLAG);
                refreshContent();
            }
        });

    }

    /**
     * Checks run in order: question-and-answer channel, subscribe-account type, home id above 0,
     * then the sender. For a sender other than the current account whose getMinDepth(1) is 1, the
     * text names that sender; otherwise a generic first-degree text is returned.
     */
    private String buildVisibilityText(Rmsg rmsg, CloudContact receiverId) {
        if (rmsg.getChannelId() == Channel.CHANNEL_ID_FRIEND_QUESTION_AND_ANSWER) {
            return "你的所有人脉可见";
        } else if (rmsg.getType() == Rmsg.TYPE_SUBSCRIBE_ACCOUNT) {
            return ("你的1度好友和群友可见");
        } else if (rmsg.getHomeId() > 0) {
            return ("你的群友可见");
        }
        if (rmsg.getSender().getId() == GroupApplication.getInstance().getAccountId()) {
            // When the current account sent the message, a missing receiver or a receiver equal to
            // the current account gives the all-contacts text.
            if (receiverId == null || receiverId.getId() == GroupApplication.getInstance().getAccountId()) {
                return "你的所有人脉可见";
            }
            if (receiverId.getMinDepth(1) == 1) {
                return (String.format("你与%s的共同好友可见", receiverId.getName()));
            } else {
                return (String.format("%s的1度好友可见", receiverId.getName()));
            }
        } else {
            if (rmsg.getSender().getMinDepth(1) == 1) {
                return (String.format("你与%s的共同好友可见", rmsg.getSender().getName()));
            }
            return ("你的1度好友可见");
        }
    }

    private void updateRelationLabel() {
        // The receiver is the quoted comment's sender, or null when nothing is quoted.
        String label = buildVisibilityText(rmsg, quoteBean == null ? null : quoteBean.getSender());
        tvRelationLabel.setVisibility(View.VISIBLE);
        tvRelationLabel.setText(label);
    }

    private void initFollowButton() {
        CommonRmsgAdapter.RmsgDisplayState state = new CommonRmsgAdapter.RmsgDisplayState();
        state.setContext(this);
        state.setMode(CommonRmsgAdapter.Mode.FUNCTION_DESC_PAGE);
        state.setMaxLines(Integer.MAX_VALUE);
        state.setShowBottomBar(false);
        // Subscribe-account messages skip binding, so the follow button keeps its layout state.
        if (rmsg.getType() != Rmsg.TYPE_SUBSCRIBE_ACCOUNT) {
            CommonRmsgAdapter.bindFollowButton(cusFlowButton, rmsg, state);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_rmsg_description;
    }

    /**
     * The registration here is paired with the unregister in onReleased.
     */
    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    protected void initViews(View parentView) {

        // The order matters: views must exist before loadData renders, and the dialog opened here
        // is closed by refreshContent.
        initTopBarAndRefresh(parentView);
        showLoading();
        loadData();
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }


    /**
     * The argument is already in pixels from dpToPx. The layout params are reassigned only when
     * the height changes, which avoids a needless layout request.
     */
    private void setQuoteLayoutHeight(int dp) {
        ViewGroup.LayoutParams layoutParams = edit_panel.getLayoutParams();
        if (layoutParams.height != dp) {
            layoutParams.height = dp;
            edit_panel.setLayoutParams(layoutParams);
        }
    }

    /**
     * quoteBean is assigned first so that updateRelationLabel uses the new quote. true shows the
     * quote row at 80dp with "name: content"; false collapses the panel to 55dp.
     */
    private void setQuoteMode(boolean b, RmsgComment commentBean) {
        quoteBean = commentBean;
        if (b) {
            updateRelationLabel();
            setQuoteLayoutHeight(ColorUtils.dpToPx(activity, 80));
            rl_quote.setVisibility(View.VISIBLE);
            if (commentBean != null) {
                String content = "";
                if (!TextUtils.isEmpty(commentBean.getContent())) {
                    content = commentBean.getContent();
                }
                tv_quote.setText(commentBean.getSender().getName() + ": " + content);
            } else {
                tv_quote.setText("");
            }
        } else {
            setQuoteLayoutHeight(ColorUtils.dpToPx(activity, 55));
            rl_quote.setVisibility(View.GONE);
        }
    }


    /**
     * Section 0 becomes the header and every later item the bottom pager. With dataList's two
     * entries the result is one header followed by one pager.
     */
    public class PageAdapter extends ParentRecyclerMultiTypeAdapterUseCanRefresh {
        private ArrayList items;
        protected BottomPagerHolder pageHolder;

        public PageAdapter(ArrayList items) {
            super(items);
            this.items = items;
        }

        @Override
        protected void bindBottomView(CanRefreshViewPagerHolder holder, int position, Object item) {
            refreshPageViews(holder, position, (Rmsg) item);
        }

        @Override
        protected void bindHeader(BaseViewHolder holder, int headerIndex, Object item) {
            bindItemContent(holder, headerIndex, (Rmsg) item);
        }

        @Override
        protected ViewType getViewType(Object item, int sectionIndex) {
            return resolveViewType((Rmsg) item, sectionIndex);
        }

        @Override
        protected CanRefreshViewPagerHolder createBottomView(ViewGroup viewGroup) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_rmsg_description_bottom_pager, viewGroup, false);

            // The holder is kept so that the activity's runnable r and event handlers can reach
            // the pages. It stays null until the pager row is first created.
            return pageHolder = new BottomPagerHolder(view);
        }

        @Override
        protected BaseViewHolder createHeader(ViewGroup parent) {
            // The layout is chosen from the first item: item types 1150 and 1151 are checked
            // first, then the template id. Anything unmatched gets the unknown-item layout.
            Rmsg headRmsg = (Rmsg) items.get(0);
            final View view;

            if (headRmsg.getItemType() == 1150) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_rmsg_share_account, parent, false);
                return new BaseViewHolder(view);
            } else if (headRmsg.getItemType() == 1151) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_rmsg_share_url, parent, false);
                return new BaseViewHolder(view);

            } else {
                if (headRmsg.getTemplateId() == Rmsg.TEMPLATE_PIC_AND_TEXT || headRmsg.getTemplateId() == Rmsg.TEMPLATE_FORWARD
                        || headRmsg.getTemplateId() == Rmsg.TEMPLATE_QUESTION_ANSWER
                ) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_rmsg_pic_and_text, parent, false);
                    return new BaseViewHolder(view);

                } else if (headRmsg.getTemplateId() == Rmsg.TEMPLATE_SHARE_URL) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_rmsg_share_url, parent, false);
                    return new BaseViewHolder(view);

                } else if (headRmsg.getTemplateId() == Rmsg.TEMPLATE_VOTE) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_rmsg_vote, parent, false);
                    return new BaseViewHolder(view);

                } else if (headRmsg.getTemplateId() == Rmsg.TEMPLATE_OFFICIAL_CALL) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_rmsg_official_call, parent, false);
                    return new BaseViewHolder(view);

                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rmsg_list_unknown, parent, false);
                    return new BaseViewHolder(view);

                }
            }
        }


        /**
         * Refreshes every created page's list. Exceptions are caught so a failed page refresh does
         * not escape the bind.
         */
        protected void refreshPageViews(CanRefreshViewPagerHolder holder, int sectionIndex, Rmsg item) {
            try {
                for (int i = 0; i < pageHolder.pageViews.size(); i++) {
                    CusCanRefreshLayout canRefreshLayout = (CusCanRefreshLayout) pageHolder.pageViews.get(i);
                    canRefreshLayout.getAdapter().notifyDataSetChanged();
                }

            } catch (Exception e) {

            }
        }

        /**
         * Renders the message uncapped in header mode without bottom bar or divider, with the same
         * description-page mode as the follow button.
         */
        protected void bindItemContent(BaseViewHolder holder, int postion, Rmsg item) {
            try {
                CommonRmsgAdapter.RmsgDisplayState state = new CommonRmsgAdapter.RmsgDisplayState();
                state.setContext(RmsgDescriptionAct.this);
                state.setMode(CommonRmsgAdapter.Mode.FUNCTION_DESC_PAGE);
                state.setMaxLines(Integer.MAX_VALUE);
                state.setShowBottomBar(false);
                state.setShowDivider(false);
                state.setHeaderMode(true);
                CommonRmsgAdapter.renderItem(holder, item, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected ViewType resolveViewType(Rmsg item, int sectionIndex) {
            if (sectionIndex == 0) {
                return ViewType.HEADER;
            }
            return ViewType.BOTTOM_VIEW_PAGER;
        }
    }


    /**
     * Refetches only the counts and the bottom-bar binding. Unlike loadData it leaves dataList,
     * the follow button and the relation label untouched.
     */
    private Runnable loadRmsg = new Runnable() {
        @Override
        public void run() {
            ContactHelper.getRmsgDetail(rmsgCommentId, new ImRequest.ImCallback() {
                @Override
                public void onError(Object c, String jsonMsg) {
                    Logger.log(jsonMsg);
                    dismissTipDialog();
                }

                @Override
                public void onSuccess(Object c, JSONObject jsonObject) {
                    rmsg = new Rmsg(jsonObject);
                    // Applies the same target swap as refreshContent, so the tab counts describe
                    // the same message the header shows.
                    if (rmsg.getTemplateId() >= 100L && rmsg.getTargetRmsg() != null) {
                        rmsg = rmsg.getTargetRmsg();
                    }
                    // Needs pageHolder to exist, which holds once the pager row has been created.
                    adapter.pageHolder.updateTabTexts();
                    adapter.notifyDataSetChanged();
                    cus_bottom_bar.bindRmsg(rmsg, homeId, rmsgCommentId, SENSITIVE_FLAG);
                }
            });
        }
    };

    /**
     * Holds the three tabs and their pages. Pages are built per position in createPage and
     * appended to pageViews in creation order, which is the list r and refreshPageViews walk.
     */
    public class BottomPagerHolder extends CanRefreshViewPagerHolder implements View.OnClickListener {
        protected ArrayList pageViews;
        private ViewPager viewPager;
        private TextView tv_attitude;
        private TextView tv_forward;
        private TextView tv_comment;
        private View v_subject;
        private int currentPage = 0;


        public BottomPagerHolder(View itemView) {
            super(itemView);
            pageViews = new ArrayList();
        }

        @Override
        protected void setupTabs(View itemView) {
            tv_comment = (TextView) itemView.findViewById(R.id.comment);
            tv_forward = (TextView) itemView.findViewById(R.id.forward);
            v_subject = itemView.findViewById(R.id.subject);
            tv_attitude = (TextView) itemView.findViewById(R.id.attitude);

            // The subject view is hidden for the two single-page types.
            if (rmsg.getType() == Rmsg.TYPE_ORGANIZATION || rmsg.getType() == Rmsg.TYPE_SUBSCRIBE_ACCOUNT) {
                v_subject.setVisibility(View.GONE);
            } else {
                v_subject.setVisibility(View.VISIBLE);
            }

            // Texts are filled and tab 0 highlighted before the listeners are attached.
            updateTabTexts();
            onPageChanged(0);
            tv_comment.setOnClickListener(this);
            tv_forward.setOnClickListener(this);
            tv_attitude.setOnClickListener(this);
        }

        @Override
        protected CusCanRefreshLayout createPage(int position) {
            // Organization and subscribe-account messages get one participation page,
            // distinguished by its type string. Other messages get position 0 for comments, 1 for
            // forwards and 2 for attitudes.
            if (rmsg.getType() == Rmsg.TYPE_ORGANIZATION) {
                final CusRmsgDescCommentAndParticipationView cusRmsgDescCommentAndParticipationView = new CusRmsgDescCommentAndParticipationView(activity, rmsg, "organization", homeId);
                pageViews.add(cusRmsgDescCommentAndParticipationView);
                cusRmsgDescCommentAndParticipationView.initView();
                return cusRmsgDescCommentAndParticipationView;
            } else if (rmsg.getType() == Rmsg.TYPE_SUBSCRIBE_ACCOUNT) {

                final CusRmsgDescCommentAndParticipationView cusRmsgDescCommentAndParticipationView = new CusRmsgDescCommentAndParticipationView(activity, rmsg, "subscribe_account", homeId);
                pageViews.add(cusRmsgDescCommentAndParticipationView);
                cusRmsgDescCommentAndParticipationView.initView();
                return cusRmsgDescCommentAndParticipationView;
            } else {
                if (position == 0) {
                    final CusRmsgDescCommentChainView cusRmsgDescCommentView = new CusRmsgDescCommentChainView(activity, rmsg, homeId);
                    pageViews.add(cusRmsgDescCommentView);
                    cusRmsgDescCommentView.initView();
                    return cusRmsgDescCommentView;
                } else if (position == 1) {
                    CusRmsgDescForwardView cusRmsgDescForwardView = new CusRmsgDescForwardView(activity, rmsg, homeId);

                    pageViews.add(cusRmsgDescForwardView);
                    cusRmsgDescForwardView.initView();
                    return cusRmsgDescForwardView;

                } else {
                    final CusRmsgCategoryAttitudeView cusRmsgCategoryAttitudeView = new CusRmsgCategoryAttitudeView(activity, rmsg);
                    pageViews.add(cusRmsgCategoryAttitudeView);
                    cusRmsgCategoryAttitudeView.initView();
                    return cusRmsgCategoryAttitudeView;
                }
            }
        }

        @Override
        public int getCurrentPage() {
            if (rmsg.getType() == Rmsg.TYPE_ORGANIZATION || rmsg.getType() == Rmsg.TYPE_SUBSCRIBE_ACCOUNT) {
                // Clamps the default page to the pages created so far; for example, defaultPage 2
                // with one page yields 0.
                int size = pageViews.size() - 1;
                return Math.min(defaultPage, size);

            } else {
                // Other messages return the index stored by setCurrentPage, which defaults to 0;
                // defaultPage is not consulted here.
                return currentPage;

            }
        }

        /**
         * This count must agree with the branches in createPage, which builds positions 0 to 2
         * only for the non-single types.
         */
        @Override
        protected int getPageCount() {
            if (rmsg.getType() == Rmsg.TYPE_ORGANIZATION || rmsg.getType() == Rmsg.TYPE_SUBSCRIBE_ACCOUNT) {
                return 1;
            }
            return 3;
        }

        @Override
        protected ViewPager getViewPager() {
            if (viewPager == null) {
                viewPager = (ViewPager) itemView.findViewById(R.id.viewPager);
            }
            return viewPager;
        }

        @Override
        protected void onPageChanged(int position) {
            // All three tabs are reset to grey and normal weight, then the selected one is made
            // dark and bold. Positions outside 0 to 2 leave all three grey.
            tv_comment.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_888888));
            tv_forward.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_888888));
            tv_attitude.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_888888));

            tv_comment.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_forward.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_attitude.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

            if (position == 0) {
                tv_comment.setTextColor(ContextCompat.getColor(activity, R.color.blackzi));
                tv_comment.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else if (position == 1) {
                tv_forward.setTextColor(ContextCompat.getColor(activity, R.color.blackzi));
                tv_forward.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else if (position == 2) {
                tv_attitude.setTextColor(ContextCompat.getColor(activity, R.color.blackzi));
                tv_attitude.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

            }


        }

        protected void updateTabTexts() {

            // Counts are shown only when the first-comment count is positive. The sender, matched
            // by getAid, sees the full count and others see the readable count; e.g. 5 total and 3
            // readable shows 3 to other viewers.
            if (rmsg.getFirstCommentCount() > 0) {

                // The question-and-answer channel or template labels this tab with the answer word
                // instead of the comment word.
                if (rmsg.getChannelId() == Channel.CHANNEL_ID_FRIEND_QUESTION_AND_ANSWER || rmsg.getTemplateId() == Rmsg.TEMPLATE_QUESTION_ANSWER) {
                    tv_comment.setText(String.format("回答(%d)", rmsg.getFirstCommentCount()));
                } else {
                    if (rmsg.getSender().getAid() == GroupApplication.getInstance().getAccountId()) {
                        tv_comment.setText(String.format("评论(%d)", rmsg.getFirstCommentCount()));

                    } else {
                        tv_comment.setText(String.format("评论(%d)", rmsg.getCanReadFirstCommentCount()));

                    }
                }
            } else {
                if (rmsg.getChannelId() == Channel.CHANNEL_ID_FRIEND_QUESTION_AND_ANSWER || rmsg.getTemplateId() == Rmsg.TEMPLATE_QUESTION_ANSWER) {
                    tv_comment.setText("回答");
                } else {

                    tv_comment.setText("评论");
                }
            }
            // The attitude and forward tabs append their counts only when these are above 0.
            if (rmsg.getRankCount() > 0) {
                tv_attitude.setText(String.format("评价(%d)", rmsg.getRankCount()));
            } else {
                tv_attitude.setText("评价");
            }

            if (rmsg.getForwardCount() > 0) {
                tv_forward.setText(String.format("转发(%d)", rmsg.getForwardCount()));
            } else {
                tv_forward.setText("转发");
            }
        }

        /**
         * Only stores the index. getCurrentPage returns it for three-page messages.
         */
        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        @Override
        public void onClick(View v) {
            // Tabs map to pages 0, 1 and 2. viewPager is the field set lazily in getViewPager, so
            // that must have run before a tab is tapped.
            if (v == tv_comment) {
                viewPager.setCurrentItem(0, true);
            }
            if (v == tv_forward) {
                viewPager.setCurrentItem(1, true);
            }
            if (v == tv_attitude) {
                viewPager.setCurrentItem(2, true);
            }

        }
    }
}
