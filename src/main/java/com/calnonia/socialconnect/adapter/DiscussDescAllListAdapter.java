/*
 * Binds a comment detail list that mixes three row types: full comment rows (type 1), a nested
 * view of child comments (type 4) and a row that loads more children (type 7). Full rows are bound
 * like the mixed list's comment rows but add a follow button. That button is wired to followUser,
 * which relabels it from the relation flag the server returns. The load-more row reads the
 * remaining count and ids from mSourceComment and fetches the next batch of at most six through
 * loadMoreSonComments. It then splices the results into the adapter's data and counts the
 * remainder down by six; this path needs the constructor that takes the source comment.
 */
package com.calnonia.socialconnect.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusDashLineView;
import com.calnonia.core.widget.view.HighLightKeyWordMultiLinesTextView;
import com.calnonia.core.widget.view.ClickableTextSpan;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusDiscussUserAvatarView;
import com.calnonia.socialconnect.view.CusSubChainRecycleView;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ClipboardUtils;
import com.calnonia.util.DateUtil;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import spans.RoundBackgroundSpan;

import account.AccountManager;

public class DiscussDescAllListAdapter extends BaseMultiItemQuickAdapter<Comment, BaseViewHolder> {
    public static final String TAG = "DiscussDescAllListAdapter";
    private Context mContext;
    /**
     * The comment whose children this list pages through. It holds the remaining-children count
     * and ids, is updated in place after each loaded batch, and stays null when the two-argument
     * constructor is used.
     */
    private Comment mSourceComment;

    /**
     * Chains to the other constructor first, so layouts are registered before the source comment
     * is stored.
     */
    public DiscussDescAllListAdapter(Context context, Comment discussComment, List<Comment> data) {
        this(context, data);
        this.mSourceComment = discussComment;
    }

    public DiscussDescAllListAdapter(Context context, List<Comment> data) {
        super(data);
        this.mContext = context;
        addItemType(1, R.layout.item_discuss_desc_other_comment);
        addItemType(4, R.layout.item_discuss_chain_sub_view);
        addItemType(7, R.layout.item_discuss_chain_num_des);
    }

    /**
     * Follows the sender of item and, on success, stores the returned relationFlag on the item and
     * relabels tvFollow through updateFollowText. The cast requires mContext to be an Activity,
     * and a true result from ensureLoggedIn ends the call before any request. With a known contact
     * only the sender id is sent; otherwise the sender's name goes along. Failures are only
     * logged, so the button keeps its old text.
     */
    private void followUser(final Comment item, CloudContact friend, TextView tvFollow) {

        if (WidgetUtil.ensureLoggedIn((Activity) mContext)) return;

        if (friend != null) {
            ContactHelper.followById(item.getSender().getId(),
                    new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object data, String msg) {
                            Logger.print(msg);
                        }

                        @Override
                        public void onSuccess(Object tag, JSONObject jsonObj) {
                            // optInt yields 0 when relationFlag is absent, and updateFollowText
                            // ignores 0, so the label is then left unchanged.
                            final int relationFlag = jsonObj.optInt("relationFlag");
                            item.setFollowFlag(relationFlag);
                            updateFollowText(tvFollow, item.getFollowFlag());
                        }
                    });
        } else {
            ContactHelper.followByIdAndName(item.getSender().getId(), item.getSender().getName(),
                    new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object data, String msg) {
                            Logger.print(msg);
                        }

                        @Override
                        public void onSuccess(Object tag, JSONObject jsonObj) {
                            final int relationFlag = jsonObj.optInt("relationFlag");
                            item.setFollowFlag(relationFlag);
                            updateFollowText(tvFollow, item.getFollowFlag());
                        }
                    });
        }
    }

    /**
     * 更新二级更多评论加载的ids
     */
    private String truncateCommentIds(String moreSonCommentIds) {
        // Keeps at most the first six comma-separated ids and rejoins them without a trailing
        // comma. For example, "11,12,13,14,15,16,17,18" gives "11,12,13,14,15,16", and "11,12"
        // comes back unchanged. Pieces are not trimmed, so spaces around commas survive.
        String[] ids = moreSonCommentIds.split(",");
        int pageSize = 6; //每次加载的数量
        StringBuilder str = new StringBuilder();
        // Clamping the page size to the array length keeps the loop inside the array when fewer
        // than six ids remain.
        pageSize = ids.length > pageSize ? pageSize : ids.length;
        for (int i = 0; i < pageSize; i++) {
            if (i == pageSize - 1) {
                str.append(ids[i]);
            } else {
                str.append(ids[i] + ",");
            }
        }
        return str.toString();
    }

    /**
     * Same layout as the mixed list's time line: grey "time flag name" text with a rounded badge
     * over the flag and a clickable name, the offsets taken from the piece lengths. With a 3-char
     * time and no flag, the badge span is empty at [4,4) and the name starts at index 5. The click
     * passes the targeter's getAccountId().
     */
    private SpannableString buildTargeterText(final Comment comment) {
        String time = DateUtil.formatRecentTime(comment.getCreateTime());
        String scoreStr = "";
        if (comment.getScoreFlag() == Comment.EnumScoreFlag.Echo.getCode()) {
            scoreStr = "抬";
        } else if (comment.getScoreFlag() == Comment.EnumScoreFlag.NonEcho.getCode()) {
            scoreStr = "杠";
        }
        String userName = "";
        if (comment.getTargeter() != null) {
            userName = comment.getTargeter().getName();
        }
        String text = time + " " + scoreStr + " " + userName;

        SpannableString sbStr = new SpannableString(text);
        sbStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.public_txt_color_989898)),
                0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int colorId = R.color.public_bg_color_f85f7b;
        if (comment.getScore() > 0) {
            colorId = R.color.public_bg_color_f85f7b;
        } else if (comment.getScore() < 0) {
            colorId = R.color.public_bg_color_blue_4A81F8;
        }
        RoundBackgroundSpan span = new RoundBackgroundSpan(mContext,
                mContext.getResources().getColor(colorId),
                mContext.getResources().getColor(R.color.white));
        sbStr.setSpan(span, time.length() + " ".length(), time.length() + " ".length() + scoreStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (StringUtil.isNotBlank(userName)) {
            ClickableTextSpan sp = new ClickableTextSpan(userName, comment.getTargeter().getId());
            sp.setListener(new ClickableTextSpan.OnSpanClickListener() {
                @Override
                public void onClick3(View widget) {
                    // The tap opens the targeter's home page.
                    SocialActivityLauncher.openUserHomeById(mContext, comment.getTargeter().getAccountId());
                }
            });
            sbStr.setSpan(sp, time.length() + " ".length() + scoreStr.length() + " ".length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sbStr;
    }

    /**
     * Maps relation flags to the button label: 1 and 3 show the follow prompt, while 2, 4, 5 and 6
     * show the followed label. Any other value leaves the text as it was.
     */
    private void updateFollowText(TextView textView, int followFlag) {
        switch (followFlag) {
            case 1:
            case 3:
                textView.setText("关注");
                break;
            case 2:
            case 5:
                textView.setText("已关注");
                break;
            case 4:
            case 6:
                textView.setText("已关注");
                break;
        }
    }

    /**
     * Offered only for status-0 comments. Collect or uncollect always appears, copy only for
     * non-empty content, and delete only when the current account sent the comment or its article.
     * Selections are dispatched by comparing the chosen item's text with these labels.
     */
    private void showActionMenu(final Comment comment) {

        if (comment.getStatus() != 0) return;

        boolean hasCollect = false;
        final ListMenuDialog menu;
        if (comment.getSaveTime() > 0) hasCollect = true;
        //是否是自己的评论
        boolean isOwner = false;
        if (comment.getSenderAid() == AccountManager.getInstance().getAccountId()) {
            isOwner = true;
        } else if (comment.getArticle() != null && comment.getArticle().getSenderAid() == AccountManager.getInstance().getAccountId()) {
            isOwner = true;
        }
        boolean hasCopy = !TextUtils.isEmpty(comment.getContent());

        if (hasCopy && isOwner) {
            menu = new ListMenuDialog(mContext, new String[]{"复制", hasCollect ? "取消收藏" : "收藏", "删除"});
        } else if (hasCopy) {
            menu = new ListMenuDialog(mContext, new String[]{"复制", hasCollect ? "取消收藏" : "收藏"});
        } else if (isOwner) {
            menu = new ListMenuDialog(mContext, new String[]{hasCollect ? "取消收藏" : "收藏", "删除"});
        } else {
            menu = new ListMenuDialog(mContext, new String[]{hasCollect ? "取消收藏" : "收藏"});
        }
        menu.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(final BaseAdapter adapter, final int index) {
                if (adapter.getItem(index).equals("复制")) {
                    ClipboardUtils.copyToClipboard(mContext, comment.getContent());
                }
                if (adapter.getItem(index).equals("收藏")) {
                    WidgetUtil.collectComment(comment);
                }
                if (adapter.getItem(index).equals("取消收藏")) {
                    WidgetUtil.cancelCommentCollect(comment);
                }
                if (adapter.getItem(index).equals("删除")) {
                    WidgetUtil.deleteComment(mContext, comment.getId());
                }
            }
        });
        menu.showAtBottom();
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        // Dispatches on the item's own type; types other than 1, 4 and 7 bind nothing.
        if (item.getItemType() == 1) {
            CusDashLineView dashlineview = helper.getView(R.id.dash_line);
            // Here the dash line stays visible and takes its style mode from the comment.
            dashlineview.setStyleMode(item.getIconDashStyleMode());

            CusDiscussUserAvatarView logo = helper.getView(R.id.cus_person_logo2);
            TextView userName = helper.getView(R.id.name);
            TextView timeAndScore = helper.getView(R.id.createtime);
            LinearLayout ll_follow_btn = helper.getView(R.id.ll_follow_btn);
            TextView tv_follow_btn = helper.getView(R.id.follow_btn);
            LinearLayout ll_score = helper.getView(R.id.ll_score);
            TextView score = (TextView) helper.getView(R.id.score);
            TextView scoreFlag = (TextView) helper.getView(R.id.scoreFlag);

            TextView content = (HighLightKeyWordMultiLinesTextView) helper.getView(R.id.content);
            LinearLayout ll_content = (LinearLayout) helper.getView(R.id.ll_content);
            logo.bindComment(item, userName);
            userName.setText(item.getSender().getName());
            //加判断是否显示关注他按钮 当数据的发布人是自己不显示
            CloudContact friend = (CloudContact) CloudContactHelper.getCloudContactMap(mContext).get(item.getSender().getId());
            if (item.getSender().getAccountId() != AccountManager.getInstance().getAccountId()
                    && friend == null && AccountManager.getInstance().isLoggedIn()) {
                ll_follow_btn.setVisibility(View.VISIBLE);
                // The click listener is replaced on each bind so it follows the comment now in the
                // row.
                ll_follow_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followUser(item, friend, tv_follow_btn);
                    }
                });
            } else {
                ll_follow_btn.setVisibility(View.GONE);
            }

            // A status of -1 shows the deleted placeholder on a framed background; any other
            // status shows the content on a transparent one.
            if (item.getStatus() == -1) {
                content.setText(R.string.discuss_delete);
                // Centred for the deleted-comment placeholder.
                content.setGravity(Gravity.CENTER);//居中
                ll_content.setBackgroundResource(R.drawable.bg_postdynamic_url);
            } else {
                content.setText(item.getContent());
                // Top left, restored for recycled rows.
                content.setGravity(Gravity.TOP | Gravity.LEFT);//重置左上对齐
                ll_content.setBackgroundResource(R.color.transparent);
            }

            // Tap and long press are attached to the content block, not the whole row; the tap
            // passes the comment id as both of the first two arguments.
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetUtil.openDiscussDescription(mContext, item.getId(), item.getId(), item.getArticleId());
                }
            });
            ll_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showActionMenu(item);
                    return true;
                }
            });
            // With a targeter the score badge is hidden and the time line from buildTargeterText
            // carries the flag; without one, the plain time and the badge are shown.
            if (item.getTargeter() == null) {
                timeAndScore.setText(DateUtil.formatRecentTime(item.getCreateTime()));
                ll_score.setVisibility(View.VISIBLE);
            } else {
                timeAndScore.setText(buildTargeterText(item));
                ll_score.setVisibility(View.GONE);
            }
            // "+" is added only for positive scores because negatives already print their sign: 4
            // gives "+4" and -2 gives "-2".
            if (item.getScore() > 0) {
                ll_score.setBackgroundResource(R.drawable.icon_discuss_agree_red_bg);
                score.setText("+" + item.getScore());
            } else if (item.getScore() < 0) {
                ll_score.setBackgroundResource(R.drawable.icon_discuss_disagree_blue_bg);
                score.setText("" + item.getScore());
            } else if (item.getScore() == 0) {
                ll_score.setBackgroundResource(R.drawable.icon_discuss_neutral_gray_bg);
                score.setText("0");
            }
            scoreFlag.setText(Comment.EnumScoreFlag.getNameByCode(item.getScoreFlag()));
            DiscussFollowAndRecommendAdapter.bindAttitudeCounts(mContext, helper, item, item.getArticle());
        } else if (item.getItemType() == 4) { //二级评论
            // Type-4 rows pass the comment and its currently shown child list to the nested view,
            // which does its own binding.
            CusSubChainRecycleView subChainView = helper.getView(R.id.subView);
            subChainView.setData(item, item.getShowSonCommentList());
        } else if (item.getItemType() == 7) { //查看评论链
            CusDashLineView dashlineview = helper.getView(R.id.dash_line);
            dashlineview.setStyleMode(item.getIconDashStyleMode());
            TextView tvChainNum = (TextView) helper.getView(R.id.tv_chain_num);
            // The label is the comment's content, which loadMoreSonComments rewrites with the new
            // remaining count after each partial batch.
            tvChainNum.setText(item.getContent());
            tvChainNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a source comment there are no count or ids to page through, so the
                    // tap only logs; a zero count means no children are left to load.
                    if (mSourceComment == null) {
                        Logger.log(TAG, "mSourceComment is null");
                        return;
                    }
                    if (mSourceComment.getMoreSonCommentNum() == 0) {
                        return;
                    }
                    String str = truncateCommentIds(mSourceComment.getMoreSonCommentIds());
                    // If at most 6 ids remain, this batch is the last one and the load-more row
                    // is removed afterwards.
                    boolean flag = 6 >= mSourceComment.getMoreSonCommentNum();
                    // Turns the adapter position into an index into getData() by subtracting
                    // header rows: with one header, adapter position 5 is data index 4. It is read
                    // at tap time, so it reflects rows inserted by earlier batches.
                    int position = helper.getAdapterPosition() - getHeaderLayoutCount();
                    loadMoreSonComments(str, getData(), position, flag);
                }
            });
        }
    }

    /**
     * 拉取更多子评论
     *
     * @param moreSonCommentIds  除了已经加载的评论的其他评论Ids
     * @param data               整个评论数组
     * @param pos                加载的子评论的位置
     * @param isAllMoreCommentId 是否是最后一批
     */
    private void loadMoreSonComments(String moreSonCommentIds, List<Comment> data, int pos, boolean isAllMoreCommentId) {
        // On success, inserts the parsed comments at pos, ahead of the load-more row or, for the
        // last batch, in its place after it is removed. For example, with 10 remaining, the first
        // tap loads 6, the count drops to 4 and the label is rewritten. The next tap finds 6 >= 4,
        // removes the row and sets the count to 0. A missing or empty list changes nothing, and
        // failures are only logged.
        ArticleHelper.fetchSonComments(moreSonCommentIds, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object data, String msg) {
                Logger.print(msg);
            }

            @Override
            public void onSuccess(Object tag, JSONObject jsonObj) {
                JSONArray listJsons = jsonObj.optJSONArray("list");
                List<Comment> showSonCommentList = new ArrayList<>();
                if (listJsons != null && listJsons.length() > 0) {
                    for (int i = 0; i < listJsons.length(); i++) {
                        // An entry that fails to parse is skipped after its stack trace is
                        // printed, so a batch can add fewer rows than ids requested.
                        try {
                            JSONObject json = listJsons.getJSONObject(i);
                            Comment item = new Comment(json);
                            showSonCommentList.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (isAllMoreCommentId) {
                        data.remove(pos);
                        mSourceComment.setMoreSonCommentNum(0);
                    } else {
                        mSourceComment.setMoreSonCommentNum(mSourceComment.getMoreSonCommentNum() - 6);
                        data.get(pos).setContent(String.format("查看评论链（%d条）", mSourceComment.getMoreSonCommentNum()));
                    }
                    // Insertion runs after the remove or relabel, so pos points at the load-more
                    // row's slot in both branches. The shown child list is then rebuilt from the
                    // updated data and the whole list redrawn.
                    data.addAll(pos, showSonCommentList);
                    WidgetUtil.buildShowSonCommentList(mSourceComment, true, data);
                    notifyDataSetChanged();
                }
            }
        });
    }

}
