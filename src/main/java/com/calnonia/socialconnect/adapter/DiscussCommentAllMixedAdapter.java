/*
 * Binds comment rows of two view types: rows of type 100 are filled field by field here, while
 * rows of type 1 are handed whole to DiscussFollowAndRecommendAdapter.bindItem. For a type-100
 * row, convert sets the avatar, name, content or deleted placeholder, and then either a plain time
 * line beside a score badge or the styled time, flag and name text from buildTargeterText. A tap
 * on the row opens the discussion detail. A long press calls showActionMenu, whose menu labels are
 * matched back to clipboard, collect, uncollect and delete calls. The Context given at
 * construction is reused for resources, dialogs and navigation.
 */
package com.calnonia.socialconnect.adapter;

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
import com.calnonia.core.widget.view.CusDashLineView;
import com.calnonia.core.widget.view.HighLightKeyWordMultiLinesTextView;
import com.calnonia.core.widget.view.ClickableTextSpan;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusDiscussUserAvatarView;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ClipboardUtils;
import com.calnonia.util.DateUtil;

import java.util.List;

import spans.RoundBackgroundSpan;

import account.AccountManager;

/**
 * Each Comment reports its own getItemType(), and BaseMultiItemQuickAdapter uses it to pick the
 * layout registered in the constructor.
 */
public class DiscussCommentAllMixedAdapter extends BaseMultiItemQuickAdapter<Comment, BaseViewHolder> {
    private Context mContext;


    /**
     * Registers one layout per item type; convert binds nothing for a comment whose type is
     * neither 100 nor 1.
     */
    public DiscussCommentAllMixedAdapter(Context context, List<Comment> data) {
        super(data);
        this.mContext = context;
        addItemType(100, R.layout.item_discuss_desc_other_comment);
        addItemType(1, R.layout.item_discuss_for_reply_quote);
    }


    /**
     * Builds "time flag name" as one grey string, then lays a rounded badge over the flag and,
     * when a name exists, a clickable span over the name. The offsets come from the piece lengths:
     * with a 2-char time, a 1-char flag and the name "Ann", the text is 8 chars, the badge covers
     * [3,4) and the name [5,8). If the flag code matches neither case, the flag is empty and the
     * badge span has zero length.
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
        String text = time + " " + scoreStr + " " +userName;

        SpannableString sbStr = new SpannableString(text);
        sbStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.public_txt_color_989898)),
                0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The badge colour starts as the positive colour, so a zero score looks like a positive
        // one; only a negative score switches to blue.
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
        // A blank name gets no clickable span, which also keeps getTargeter() from being
        // dereferenced when there is no targeter.
        if (StringUtil.isNotBlank(userName)) {
            ClickableTextSpan sp = new ClickableTextSpan(userName, comment.getTargeter().getId());
            sp.setListener(new ClickableTextSpan.OnSpanClickListener() {
                @Override
                public void onClick3(View widget) {
                    // The span is built with the targeter's id, and a tap opens the home page of
                    // that targeter.
                    SocialActivityLauncher.openUserHomeById(mContext, comment.getTargeter().getId());
                }
            });
            sbStr.setSpan(sp, time.length() + " ".length() + scoreStr.length() + " ".length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sbStr;
    }

    /**
     * Shows a bottom menu only for comments whose status is 0. Collect or uncollect always
     * appears, chosen by whether getSaveTime() is positive. Copy appears only for non-empty
     * content, and delete only when the current account sent the comment or the article it belongs
     * to.
     */
    private void showActionMenu(final Comment comment) {
        if (comment.getStatus() != 0) return;

        boolean hasCollect = false;
        final ListMenuDialog menu;
        if (comment.getSaveTime() > 0)
            hasCollect = true;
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
        // The listener matches the chosen item's text against the same labels used to build the
        // menu, so any label change has to be made in both places.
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

    /**
     * Every view is set again on each call because rows are recycled; a type-100 row hides the
     * dash line and any follow button.
     */
    @Override
    protected void convert(BaseViewHolder helper, Comment item) {

        if (item.getItemType() == 100) {
            CusDashLineView dashlineview = helper.getView(R.id.dash_line);
            dashlineview.setVisibility(View.GONE);

            CusDiscussUserAvatarView logo = helper.getView(R.id.cus_person_logo2);
            TextView userName = helper.getView(R.id.name);
            TextView timeAndScore = helper.getView(R.id.createtime);
            View follow_btn = helper.getView(R.id.follow_btn);
            if (follow_btn != null) {
                follow_btn.setVisibility(View.GONE);
            }
            LinearLayout ll_score = helper.getView(R.id.ll_score);
            TextView score = (TextView) helper.getView(R.id.score);
            TextView scoreFlag = (TextView) helper.getView(R.id.scoreFlag);

            TextView content = (HighLightKeyWordMultiLinesTextView) helper.getView(R.id.content);
            LinearLayout ll_content = (LinearLayout) helper.getView(R.id.ll_content);
            logo.bindComment(item, userName);
            userName.setText(item.getSender().getName());
            // A status of -1 replaces the content with the deleted placeholder on a framed
            // background.
            if (item.getStatus() == -1) {
                content.setText(R.string.discuss_delete);
                content.setGravity(Gravity.CENTER);//居中
                ll_content.setBackgroundResource(R.drawable.bg_postdynamic_url);
            } else {
                content.setText(item.getContent());
                // Reset so a recycled row that showed a deleted comment does not stay centred.
                content.setGravity(Gravity.TOP | Gravity.LEFT);//重置左上对齐
                ll_content.setBackgroundResource(R.color.transparent);
            }

            View discuss_root = helper.getView(R.id.discuss_root);
            // Listeners are replaced on each bind so a recycled row acts on the comment it now
            // shows; the comment id is passed as both of the first two arguments.
            discuss_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetUtil.openDiscussDescription(mContext, item.getId(), item.getId(), item.getArticleId());
                }
            });
            discuss_root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showActionMenu(item);
                    return true;
                }
            });
            // With no targeter, the plain relative time is shown and so is the score badge. With
            // one, the badge is hidden and the score sign only colours the flag inside the text
            // from buildTargeterText.
            if (item.getTargeter() == null) {
                timeAndScore.setText(DateUtil.formatRecentTime(item.getCreateTime()));
                ll_score.setVisibility(View.VISIBLE);
            } else {
                timeAndScore.setText(buildTargeterText(item));
                ll_score.setVisibility(View.GONE);
            }
            // Negative scores already carry a minus sign when turned into text, so only positives
            // get an explicit "+": 5 shows "+5" and -3 shows "-3".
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
        } else if (item.getItemType() == 1) {
            // Type-1 rows are bound wholly by the shared helper, with null as its last argument.
            DiscussFollowAndRecommendAdapter.bindItem(mContext, helper, item, null);
        }
    }
}
