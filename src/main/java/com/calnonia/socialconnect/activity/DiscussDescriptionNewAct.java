/*
 * Shows one comment in detail, fetched by the id passed in the intent. The comment fills a header
 * row, and a bottom tab pager lists replies filtered by attitude (all, agree, disagree), plus an
 * invitee page for level-1 comments. Pulling down loads the chain of upper comments in windows of
 * up to 20 parent ids. The `comment` field is set by loadComment before the adapter is created, so
 * the header, pager tabs and pages that read it only run once it exists. Event-bus intents either
 * trigger a debounced reload of the visible reply list or close the screen when they name this
 * comment.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.canyinghao.canrefresh.classic.RotateRefreshView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.BaseActivity;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.parentRecyclerFramework.CanRefreshViewPagerHolder;
import com.calnonia.core.widget.parentRecyclerFramework.ParentRecyclerMultiTypeAdapterUseCanRefresh;
import com.calnonia.core.widget.parentRecyclerFramework.ParentRecyclerViewUseCanRefresh;
import com.calnonia.core.widget.view.CusDashLineView;
import com.calnonia.core.widget.view.HighLightKeyWordMultiLinesTextView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.DiscussDescAllListAdapter;
import com.calnonia.socialconnect.adapter.DiscussFollowAndRecommendAdapter;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusArticleProgressScoreView;
import com.calnonia.socialconnect.view.CusDiscussUserAvatarView;
import com.calnonia.socialconnect.view.CusUpperChainRecycleView;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.DateUtil;
import com.calnonia.util.StringUtil;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscussDescriptionNewAct extends BaseActivity {

    /**
     * Recycler hosting the two rows built by CommentListAdapter; it is initialised in
     * initTopbarAndRefresh before any adapter is attached.
     */
    private ParentRecyclerViewUseCanRefresh contentView;

    /**
     * Read from the intent extras; a value above zero also marks the comment read and selects the
     * first share-menu argument in showTopbarMenu.
     */
    private long commentId;
    /**
     * Passed with articleId to every reply fetch made by MyCategoryView.
     */
    private long targetId;
    private Topbar topbar;
    /**
     * Null until loadComment succeeds; showTopbarMenu, the refresh listener and the pager all read
     * it.
     */
    private Comment comment;
    private EditText attitudeEdit;
    private ImageView taiImageView;
    private ImageView gangImageView;

    /**
     * These three tab labels are copied in from BottomPagerHolder.setupTabs so refreshCounts can
     * update them from outside the holder.
     */
    private TextView allView;
    private TextView agreeView;
    private TextView disagreeView;
    private CanRefreshLayout refreshLayout;
    /**
     * Holds the loaded comment twice: position 0 becomes the header and position 1 the bottom
     * pager (see resolveViewType).
     */
    private ArrayList items = new ArrayList();
    private CommentListAdapter adapter;
    private long articleId;
    /**
     * Assigned each time the header is bound, then filled by loadSonComments as windows of upper
     * comments arrive.
     */
    private CusUpperChainRecycleView upperChainView;
    /**
     * Reset to an empty list on every header bind, so upper comments loaded earlier are no longer
     * in it after a rebind.
     */
    private List upperChainComments;


    /**
     * Returns the next window of at most 20 ids from the comma-separated parent id string,
     * starting at pageOffset, or null when no ids remain. For example, with 25 ids and pageOffset
     * 0 it returns ids 0 to 19; with pageOffset 20 it returns ids 20 to 24; with pageOffset 40 the
     * remaining count is -15, so it returns null.
     */
    private String subParentIds(String parentIds) {
        String parentIdsArr[] = parentIds.split(",");
        int firstOffset = parentIdsArr.length - pageOffset;

        // A non-positive remainder means every id has already been requested, and the null result
        // tells the caller to disable pull-to-refresh.
        if (firstOffset <= 0) {
            return null;
        } else if (firstOffset >= 20) {
            firstOffset = 20;
        } else if (firstOffset >= 20) {
            firstOffset = 0;
        }

        StringBuffer strBuf = new StringBuffer();
        // The ids are joined with commas and no trailing comma. For example, the ids 7, 8 and 9
        // produce "7,8,9".
        for (int i = pageOffset; i < pageOffset + firstOffset; i++) {
            if (i == pageOffset + firstOffset - 1) {
                strBuf.append(parentIdsArr[i]);
            } else {
                strBuf.append(parentIdsArr[i] + ",");
            }
        }

        return strBuf.toString();
    }

    private void initViews() {
        attitudeEdit = findViewById(R.id.et_attitude);
        taiImageView = findViewById(R.id.taiImg);
        gangImageView = findViewById(R.id.gangImg);
    }

    /**
     * Index of the first parent id that has not been requested yet; it advances by 20 after each
     * pull.
     */
    private int pageOffset = 0;

    /**
     * Finds the content recycler, top bar and pull-down header, then wires their listeners. Here a
     * pull-down loads upper comments rather than reloading the page.
     */
    private void initTopbarAndRefresh(View root) {

        contentView = findViewById(R.id.can_content_view);
        contentView.init();

        topbar = (Topbar) root.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setTitle("评论链");
        topbar.setSlotIcon(R.drawable.top_point_menu, 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                showTopbarMenu();
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });

        RotateRefreshView headerView = findViewById(R.id.can_refresh_header);
        headerView.setText("下拉加载更多评论链", "松手加载更多评论链", "加载中");

        refreshLayout = findViewById(R.id.can_refresh);
        // Only manual pulls trigger a load, and setStyle(0, 0) is passed through to the library
        // unchanged.
        refreshLayout.setAutoLoadMoreEnabled(false);
        refreshLayout.setStyle(0, 0);
        refreshLayout.setOnRefreshListener(new CanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The work runs after a one-second delay on the activity handler; until then the
                // header shows its loading text.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Refresh is disabled before loading and enabled again below while
                        // upper comments remain, so each pull fetches the next window.
                        refreshLayout.setRefreshEnabled(false);
                        refreshLayout.refreshComplete(false, false);
                        // Nothing is fetched until the comment has loaded and has parent ids; a
                        // top-level comment with blank parentIds never loads an upper chain.
                        if (comment != null && StringUtil.isNotBlank(comment.getParentIds())) {
                            String ids = subParentIds(comment.getParentIds());
                            // The offset advances before the lookahead call below, so that call
                            // checks whether a following window exists. With 25 ids, the first
                            // pull loads 20 and keeps refresh enabled; the second loads 5 and
                            // disables it.
                            pageOffset = pageOffset + 20;
                            refreshLayout.setRefreshEnabled(subParentIds(comment.getParentIds()) != null);
                            if (StringUtil.isNotBlank(ids)) {
                                loadSonComments(ids);
                            }
                        }
                    }
                }, 1000);

            }
        });

        initViews();
    }

    /**
     * Ignored until the comment has loaded, because the share menu needs both the comment and its
     * article.
     */
    private void showTopbarMenu() {
        if (comment == null) {
            return;
        }

        final Article article = comment.getArticle();
        WidgetUtil.showArticleShareMenu(activity,
                commentId > 0 ? 1 : 0, article,
                comment);
    }

    /**
     * articleId and targetId are only stored here; they are read later by each MyCategoryView
     * request.
     */
    @Override
    protected void readIntentExtras(Bundle extras) {
        commentId = extras.getLong("commentId");
        articleId = extras.getLong("articleId");
        targetId = extras.getLong("targetId");
        if (commentId > 0) {
            ArticleHelper.markCommentRead(commentId, null);
        }
    }

    /**
     * Calls the base handler and always reports the result as handled.
     */
    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions,
                                               boolean[] grantResults) {
        super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            boolean b = grantResults[0];
        }
        return true;
    }

    /**
     * Registers for the bus events handled in onEventMainThread; onReleased unregisters, so the
     * two calls stay paired.
     */
    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_discuss_description_new;
    }

    /**
     * The top bar and refresh views must exist before the fetch starts, because its callback
     * attaches the adapter to contentView.
     */
    @Override
    protected void initViews(View root) {

        initTopbarAndRefresh(root);

        showLoading();
        loadComment(commentId);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    /**
     * Replaces the item list with the fetched comment, binds the attitude controls to it, and
     * attaches or refreshes the adapter. The loading indicator is hidden on both success and
     * failure.
     */
    private void loadComment(final long commentId) {
        ArticleHelper.fetchComment(commentId, new ImCallback() {

            @Override
            public void onSuccess(Object taskId, JSONObject response) {

                items.clear();
                comment = new Comment(response);
                // The comment is added twice on purpose: resolveViewType turns position 0 into the
                // header and position 1 into the reply pager.
                items.add(comment);
                items.add(comment);
                // The same attitude handling is attached twice, once to the text field and once to
                // the two images, both for this comment and its article.
                DiscussFollowAndRecommendAdapter.setAttitudeClickListeners(activity, comment, comment.getArticle(), attitudeEdit, null, null);
                DiscussFollowAndRecommendAdapter.setAttitudeClickListeners(activity, comment, comment.getArticle(), taiImageView, gangImageView, null);

                // The adapter is created only on the first success; later reloads reuse it and
                // only notify it of the change.
                if (adapter == null) {
                    adapter = new CommentListAdapter(items);
                    contentView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                hideLoading();
            }

            @Override
            public void onFailure(Object taskId, String errMsg) {
                Logger.error(errMsg);
                hideLoading();
            }
        });
    }

    /**
     * Fetches the comments for one comma-separated window of parent ids and appends them to the
     * upper-chain view. The first comment of each window gets dash style 0 and the rest style 3.
     * Items that fail to parse are skipped, and an empty or missing list leaves the view
     * unchanged.
     */
    private void loadSonComments(String parentIds) {
        ArticleHelper.fetchSonComments(parentIds, new ImCallback() {

            @Override
            public void onSuccess(Object taskId, JSONObject response) {

                JSONArray comments = response.optJSONArray("list");
                List list = new ArrayList();
                if (comments != null && comments.length() > 0) {
                    for (int i = 0; i < comments.length(); i++) {
                        try {
                            Comment comment = new Comment(comments.getJSONObject(i));
                            if (i == 0) {
                                comment.setIconDashStyleMode(0);
                            } else {
                                comment.setIconDashStyleMode(3);
                            }
                            list.add(comment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Appending, rather than replacing, keeps earlier windows above the newly
                    // loaded ones.
                    upperChainComments.addAll(list);
                    upperChainView.setVisibility(View.VISIBLE);
                    upperChainView.setComment(upperChainComments);
                }
            }

            @Override
            public void onFailure(Object taskId, String errMsg) {
                Logger.error(errMsg);
            }
        });
    }

    /**
     * Each label shows its count in parentheses only when it is non-zero. For example, a reply
     * count of 5 gives "所有(5)", and 0 gives just "所有". It can only run after setupTabs has
     * assigned the three views.
     */
    private void refreshCounts() {
        allView.setText("所有"
                + (comment.getReplyNum() == 0 ? "" : "(" + comment.getReplyNum() + ")"));
        agreeView.setText("抬"
                + (comment.getAgreeNum() == 0 ? "" : "(" + comment.getAgreeNum() + ")"));
        disagreeView.setText("杠"
                + (comment.getDisAgreeNum() == 0 ? "" : "(" + comment.getDisAgreeNum() + ")"));
    }

    /**
     * Reloads the first page of the reply list currently shown in the pager. The invite page is
     * not a MyCategoryView, so it is skipped.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                if (adapter.getCurrentRefreshLayout2() instanceof MyCategoryView) {
                    ((MyCategoryView) adapter.getCurrentRefreshLayout2()).refreshComments();
                }
            }
        }
    };

    /**
     * Update events are debounced: removing the pending runnable before posting again means a
     * burst of events within a second causes a single reload. The finish event closes only the
     * screen whose commentId matches the one in the intent.
     */
    @Override
    public void onEventMainThread(Intent event) {
        if ("WidgetUtil_EVENT_UPDATE_COMMENT_AND_ARTICLE".equals(event.getAction())) {
            handler.removeCallbacks(updateRunnable);
            handler.postDelayed(updateRunnable, 1000);
        }
        if ("WidgetUtil_EVENT_FINISH_ACTIVITY_COMMENT_AND_ARTICLE".equals(event.getAction())) {
            if (event.getLongExtra("commentId", 0) == commentId) {
                finish();
            }
        }
    }

    /**
     * Two-row adapter: the header row shows the comment itself, and the bottom row hosts the
     * tabbed reply pager.
     */
    public class CommentListAdapter extends ParentRecyclerMultiTypeAdapterUseCanRefresh {
        public CommentListAdapter(ArrayList list) {
            super(list);
        }

        @Override
        protected ViewType getViewType(Object item, int position) {
            Comment ele = (Comment) item;
            return resolveViewType(ele, position);
        }

        @Override
        protected BaseViewHolder createHeader(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new BaseViewHolder(inflater.inflate(R.layout.header_comment_description, parent, false));
        }

        @Override
        protected void bindHeader(BaseViewHolder holder, int position, Object data) {
            Comment ele = (Comment) data;
            bindCommentItem(holder, position, ele);
        }

        @Override
        protected CanRefreshViewPagerHolder createBottomView(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The holder is kept so refreshPagerAdapters can reach the pager's page views when the
            // bottom row is rebound.
            bottomHolder = new BottomPagerHolder(inflater.inflate(R.layout.layout_comment_description_bottom_pager, parent, false));
            return bottomHolder;
        }

        @Override
        protected void bindBottomView(CanRefreshViewPagerHolder holder, int position, Object data) {
            Comment ele = (Comment) data;
            refreshPagerAdapters(holder, position, ele);
        }

        /**
         * Tells every page list created so far to redraw; any exception while doing so is
         * swallowed.
         */
        protected void refreshPagerAdapters(final CanRefreshViewPagerHolder holder, int position, Comment comment) {
            try {
                for (int i = 0; i < bottomHolder.categoryViews.size(); i++) {
                    CusCanRefreshLayout v = (CusCanRefreshLayout) bottomHolder.categoryViews.get(i);
                    v.getAdapter().notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }

        /**
         * Fills the header with the comment's sender, dash line, time and attitude line, score
         * badge, content and article progress view. It also captures the upper-chain view and
         * resets its list for loadSonComments.
         */
        protected void bindCommentItem(BaseViewHolder baseViewHolder, int position, Comment comment) {
            Article article = comment.getArticle();
            Comment targetComment = comment.getTargetComment();

            upperChainView = baseViewHolder.getView(R.id.upperChainView);//显示上层评论
            upperChainComments = new ArrayList();//上层评论列表清空

            CusDiscussUserAvatarView logo = baseViewHolder.getView(R.id.cus_person_logo2);
            TextView nameView = baseViewHolder.getView(R.id.name);
            nameView.setText(comment.getSender().getName());
            logo.bindComment(comment, nameView);


            CusDashLineView dashLineView = baseViewHolder.getView(R.id.dash_line);
            // Dash style 5 marks a comment with parent ids (an upper chain exists) and style 2 one
            // without.
            if (StringUtil.isNotBlank(comment.getParentIds()))
                dashLineView.setStyleMode(5);
            else
                dashLineView.setStyleMode(2);


            TextView createTimeAndAttitudeView = baseViewHolder.getView(R.id.createtimeAndAttitude);
            // With no target comment the line reads "<time> 发布评论". Otherwise it is "<time>
            // <attitude> <target sender>", where the attitude is 抬 for Echo, 杠 for NonEcho, and
            // empty for any other flag.
            if (targetComment == null) {
                createTimeAndAttitudeView.setText(DateUtil.formatShortDateTime(comment.getCreateTime()) + " 发布评论");
            } else {
                String attitudeStr = "";
                if (comment.getScoreFlag() == Comment.EnumScoreFlag.Echo.getCode()) {
                    attitudeStr = "抬";
                } else if (comment.getScoreFlag() == Comment.EnumScoreFlag.NonEcho.getCode()) {
                    attitudeStr = "杠";
                }
                String createTime = DateUtil.formatShortDateTime(comment.getCreateTime());
                String targetName = comment.getTargetComment() != null ? comment.getTargetComment().getSender().getName() : "";
                createTimeAndAttitudeView.setText(createTime + " " + attitudeStr + " " + targetName);
            }

            LinearLayout scoreLayout = baseViewHolder.getView(R.id.ll_score);
            TextView scoreView = baseViewHolder.getView(R.id.score);
            TextView scoreFlagView = baseViewHolder.getView(R.id.scoreFlag);

            LinearLayout upLevelScoreLayout = baseViewHolder.getView(R.id.ll_uplevel_score);
            TextView upLevelScoreView = baseViewHolder.getView(R.id.uplevel_score2);
            // A comment without a target shows the large score layout with a red, blue or grey
            // background by sign plus the flag name. A reply shows only the smaller up-level
            // badge, coloured the same way by sign.
            if (targetComment == null) {
                scoreLayout.setVisibility(View.VISIBLE);
                upLevelScoreLayout.setVisibility(View.GONE);

                if (comment.getScore() > 0) {
                    scoreLayout.setBackgroundResource(R.drawable.icon_discuss_agree_red_bg);
                    // Positive scores get an explicit plus sign, e.g. 3 shows as "+3"; negative
                    // scores already carry their minus sign.
                    scoreView.setText("+" + comment.getScore());
                } else if (comment.getScore() < 0) {
                    scoreLayout.setBackgroundResource(R.drawable.icon_discuss_disagree_blue_bg);
                    scoreView.setText(comment.getScore() + "");
                } else if (comment.getScore() == 0) {
                    scoreLayout.setBackgroundResource(R.drawable.icon_discuss_neutral_gray_bg);
                    scoreView.setText("0");
                }

                scoreFlagView.setText(Comment.EnumScoreFlag.getNameByCode(comment.getScoreFlag()));
            } else {
                scoreLayout.setVisibility(View.GONE);
                upLevelScoreLayout.setVisibility(View.VISIBLE);

                if (comment.getScore() > 0) {
                    upLevelScoreView.setText("+" + comment.getScore());
                    upLevelScoreView.setBackgroundResource(R.drawable.cus_f85f7b_radius_1000dp);
                } else if (comment.getScore() < 0) {
                    upLevelScoreView.setText(comment.getScore() + "");
                    upLevelScoreView.setBackgroundResource(R.drawable.cus_4a81f8_radius_1000dp);
                } else if (comment.getScore() == 0) {
                    upLevelScoreView.setText("0");
                    upLevelScoreView.setBackgroundResource(R.drawable.cus_666666_radius_1000dp);
                }
            }

            LinearLayout ll_content = baseViewHolder.getView(R.id.ll_content);
            HighLightKeyWordMultiLinesTextView mContent = baseViewHolder.getView(R.id.content);

            // Status -1 replaces the content with the deleted-comment text, centred on a framed
            // background. Other statuses restore top-left gravity and a transparent background,
            // which matters when the view is rebound.
            if (comment.getStatus() == -1) {
                mContent.setText(R.string.discuss_delete);
                mContent.setGravity(Gravity.CENTER);
                mContent.setBackgroundResource(R.drawable.bg_postdynamic_url);
            } else {
                mContent.setText(comment.getContent());
                mContent.setGravity(Gravity.TOP | Gravity.LEFT);
                mContent.setBackgroundColor(Color.TRANSPARENT);
            }
            CusArticleProgressScoreView progressScoreView = baseViewHolder.getView(R.id.article_infoz);
            progressScoreView.setArticle(article);
        }

        /**
         * The row type depends only on position: 0 is the header and every later row is the bottom
         * pager.
         */
        protected ViewType resolveViewType(Comment comment, int position) {
            if (position == 0) {
                return ViewType.HEADER;
            } else {
                return ViewType.BOTTOM_VIEW_PAGER;
            }
        }

        private BottomPagerHolder bottomHolder;
    }

    /**
     * Holds the tab strip and ViewPager for the bottom row. Each tab label maps to a page index: 0
     * all, 1 agree, 2 disagree, 3 invitees.
     */
    public class BottomPagerHolder extends CanRefreshViewPagerHolder implements View.OnClickListener {


        private ViewPager viewPager;
        private TextView allView;
        private TextView agreeView;
        private TextView disagreeView;
        private TextView invitedNumView;

        public BottomPagerHolder(View itemView) {
            super(itemView);
        }

        /**
         * Besides finding the tab labels, this hands three of them to the activity, fills their
         * counts, and selects tab 0 before the click listeners are attached.
         */
        @Override
        protected void setupTabs(View root) {
            allView = root.findViewById(R.id.all);
            agreeView = root.findViewById(R.id.agree);
            disagreeView = root.findViewById(R.id.disagree);
            invitedNumView = root.findViewById(R.id.invitedNum);

            DiscussDescriptionNewAct.this.allView = allView;
            DiscussDescriptionNewAct.this.agreeView = agreeView;
            DiscussDescriptionNewAct.this.disagreeView = disagreeView;
            refreshCounts();

            // The invite count is the number of comma-separated ids, e.g. "3,9" gives 2. An empty
            // string gives 0 rather than the 1 that split would return.
            String atAids = comment.getAtAids();
            int atCount = 0;
            //为空时，长度为0，而不是1
            if (!TextUtils.isEmpty(atAids)) {
                atCount = atAids.split(",").length;
            }
            invitedNumView.setText("邀请" + (atCount == 0 ? "" : "(" + atCount + ")"));
            // The invite tab is shown only for level-1 comments, matching the fourth page that
            // getPageCount and createPage add for that level.
            invitedNumView.setVisibility(comment.getLevel() == 1 ? View.VISIBLE : View.GONE);
            root.findViewById(R.id.comment_stat).setVisibility(View.GONE);

            onPageChanged(0);
            allView.setOnClickListener(this);
            agreeView.setOnClickListener(this);
            disagreeView.setOnClickListener(this);
            invitedNumView.setOnClickListener(this);

        }

        /**
         * Switches the pager with a smooth scroll; the viewPager field read here is assigned only
         * by getViewPager.
         */
        @Override
        public void onClick(View v) {
            if (v == allView) {
                viewPager.setCurrentItem(0, true);
            }

            if (v == agreeView) {
                viewPager.setCurrentItem(1, true);
            }

            if (v == disagreeView) {
                viewPager.setCurrentItem(2, true);
            }

            if (v == invitedNumView) {
                viewPager.setCurrentItem(3, true);
            }
        }

        /**
         * Every page created is appended here, and refreshPagerAdapters walks this list.
         */
        private ArrayList categoryViews = new ArrayList();

        /**
         * Position 3 of a level-1 comment becomes the invitee list. Every other position becomes a
         * reply list whose attitude flag is -2 for position 0, 1 for position 1, and -1 for any
         * later position.
         */
        @Override
        protected CusCanRefreshLayout createPage(int position) {

            if (position == 3 && comment.getLevel() == 1) {
                MyInviteListCategoryView categoryViewItemView = new MyInviteListCategoryView(activity);
                categoryViews.add(categoryViewItemView);
                return categoryViewItemView;
            } else {
                MyCategoryView categoryViewItemView = new MyCategoryView(activity);
                categoryViews.add(categoryViewItemView);
                // Creating the page's list through setAttitudeFlag also starts its first load.
                int flag = -2;
                if (position == 0) {
                    flag = -2; // 全论
                } else if (position == 1) {
                    flag = 1; // 赞同论
                } else {
                    flag = -1; // 反对论
                }

                categoryViewItemView.setAttitudeFlag(flag);

                return categoryViewItemView;
            }
        }

        @Override
        protected int getPageCount() {

            // Level-1 comments get a fourth page for invitees; all other levels get three.
            if (comment.getLevel() == 1) {
                return 4;
            } else {
                return 3;
            }
        }

        /**
         * Resets all four labels to grey and normal weight, then makes the one at the selected
         * position dark and bold. A position outside 0 to 3 leaves every label grey.
         */
        @Override
        protected void onPageChanged(int position) {
            allView.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_888888));
            agreeView.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_888888));
            disagreeView.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_888888));
            invitedNumView.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_888888));

            allView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            agreeView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            disagreeView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            invitedNumView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            if (position == 0) {
                allView.setTextColor(ContextCompat.getColor(activity, R.color.blackzi));
                allView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else if (position == 1) {
                agreeView.setTextColor(ContextCompat.getColor(activity, R.color.blackzi));
                agreeView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else if (position == 2) {
                disagreeView.setTextColor(ContextCompat.getColor(activity, R.color.blackzi));
                disagreeView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else if (position == 3) {
                invitedNumView.setTextColor(ContextCompat.getColor(activity, R.color.blackzi));
                invitedNumView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            }
        }

        /**
         * The pager is looked up once and then cached in the field.
         */
        @Override
        protected ViewPager getViewPager() {

            if (viewPager == null) {
                viewPager = itemView.findViewById(R.id.viewPager);
            }

            return viewPager;
        }
    }

    /**
     * One pager page that lists replies for a single attitude flag, 20 per page, where loading
     * more continues from the ids already loaded.
     */
    public class MyCategoryView extends CusCanRefreshLayout {
        /**
         * -2 requests all replies, 1 agreeing replies and -1 disagreeing ones; the value is sent
         * with every fetch.
         */
        private int attitudeFlag = -2;
        private ArrayList comments;

        public MyCategoryView(Context context) {
            super(context);
        }

        /**
         * Builds a fresh list, adapter and empty-state tip for the new flag, then loads the first
         * page immediately, so calling it again restarts the page.
         */
        public void setAttitudeFlag(int flag) {
            attitudeFlag = flag;

            comments = new ArrayList();
            DiscussDescAllListAdapter adapter = new DiscussDescAllListAdapter(activity, comments);
            adapter.setEmptyView(R.layout.layout_public_empty_view,
                    (ViewGroup) DiscussDescriptionNewAct.MyCategoryView.this.getRecyclerView().getParent());
            TextView tip = adapter.getEmptyView().findViewById(R.id.tv_tip);
            tip.setText("当前还没有人表态哦～");
            setAdapter(adapter);

            setCurPageSize(20);
            setListener(new CusCanRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    refreshComments();
                }

                @Override
                public void onLoadMore() {
                    // Load-more passes the joined ids of the comments already shown, so the next
                    // page follows them.
                    loadComments(articleId, targetId, BeanIdJoiner.joinIds(comments), "onLoadmore");
                }
            });
            refreshComments();
        }

        /**
         * Passing a null lastId makes the success callback replace the list instead of appending
         * to it.
         */
        public void refreshComments() {
            loadComments(articleId, targetId, null, "onRefresh");
        }

        /**
         * Requests up to 20 comments for this page's attitude flag and hands the parse to
         * onFirstPageLoaded. On failure, onFirstPageLoaded gets null instead.
         */
        private void loadComments(long articleId, long targetId, final String lastId, final String flag) {
            ArticleHelper.fetchComments(articleId, targetId, attitudeFlag, 20,
                    lastId, new ImCallback() {
                        @Override
                        public void onSuccess(Object taskId, final JSONObject response) {
                            onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                                @Override
                                public int getCount() {
                                    // A blank lastId means a refresh, so earlier items are cleared
                                    // before the new page is added. Load-more keeps them and
                                    // appends.
                                    if (StringUtil.isBlank(lastId) && comments.size() > 0)
                                        comments.clear();
                                    // This local JSON array shadows the field of the same name,
                                    // which is why the field is reached through the qualified this
                                    // below.
                                    JSONArray comments = response.optJSONArray("list");
                                    int size = 0;
                                    List list = new ArrayList();
                                    if (comments != null && comments.length() > 0) {
                                        for (int i = 0; i < comments.length(); i++) {
                                            try {
                                                Comment comment = new Comment(comments.getJSONObject(i));
                                                List<Comment> commentList = comment.getSonCommentList();
                                                // Comments that carry son comments are run through
                                                // WidgetUtil.buildShowSonComments before being
                                                // listed.
                                                if (commentList != null && commentList.size() > 0) {
                                                    WidgetUtil.buildShowSonComments(comment);
                                                }
                                                list.add(comment);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        size = list.size();
                                        DiscussDescriptionNewAct.MyCategoryView.this.comments.addAll(list);
                                    }
                                    // Returns only the number of comments added by this response;
                                    // items that failed to parse are not counted.
                                    return size;
                                }
                            });
                        }

                        @Override
                        public void onFailure(Object taskId, String errMsg) {
                            Logger.error(errMsg);
                            onFirstPageLoaded(null);
                        }
                    });
        }
    }

    /**
     * Pager page listing the people whose ids are in the comment's atAids. It loads once, when it
     * is built.
     */
    public class MyInviteListCategoryView extends CusCanRefreshLayout {
        private boolean autoLoad = true;
        private ArrayList inviteList = new ArrayList();

        public MyInviteListCategoryView(Context context) {
            super(context);

            NormalPersonAdapter adapter = new NormalPersonAdapter(context, inviteList
            );
            adapter.setEmptyView(R.layout.layout_public_empty_view,
                    (ViewGroup) DiscussDescriptionNewAct.MyInviteListCategoryView.this.getRecyclerView().getParent());
            TextView tip = adapter.getEmptyView().findViewById(R.id.tv_tip);
            tip.setText("没有邀请人哦～");
            setAdapter(adapter);

            // The page size is 0 and both listener methods are empty, so pulling or scrolling on
            // this page starts no further loads.
            setCurPageSize(0);
            setListener(new CusCanRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {

                }

                @Override
                public void onLoadMore() {

                }
            });
            // The comment is guaranteed to be loaded here, because pages exist only after
            // loadComment has attached the adapter.
            loadInvitees(comment.getAtAids());
        }


        /**
         * An empty id string skips the network call: the list is cleared and the page is finished
         * with a null callback. Otherwise the invitees are fetched and the list rebuilt.
         */
        private void loadInvitees(String atAids) {

            if (TextUtils.isEmpty(atAids)) {
                inviteList.clear();
                getAdapter().notifyDataSetChanged();
                onFirstPageLoaded(null);
                return;
            }


            ContactHelper.fetchInvitees(atAids, new ImCallback() {
                @Override
                public void onSuccess(Object taskId, JSONObject response) {
                    onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                        @Override
                        public int getCount() {

                            // The try surrounds the whole loop, so an exception on one entry stops
                            // parsing. The count then reflects only the contacts added before it.
                            try {
                                inviteList.clear();
                                JSONArray list = response.optJSONArray("list");
                                if (list != null) {
                                    for (int i = 0; i < list.length(); i++) {
                                        // Each entry is converted with the "profileSimple" key
                                        // before it is added to the list.
                                        CloudContact buddy = CloudContact.toCloudContact(list.getJSONObject(i), "profileSimple");
                                        inviteList.add(buddy);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return inviteList.size();
                        }
                    });
                }

                @Override
                public void onFailure(Object taskId, String errMsg) {
                    Logger.error(errMsg);
                    onFirstPageLoaded(null);
                }
            });
        }
    }
}
