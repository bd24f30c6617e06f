/*
 * Binds the rows of a comment feed in a RecyclerView: recommended-user banners (type 2),
 * year/month headers (type 99), and the two comment layouts (types 0 and 1) with their article
 * card and agree/disagree buttons. The adapter's convert passes itself and its insertNewAtTop flag
 * as the trailing varargs. Those varargs travel unchanged through bindItem, bindItemContent,
 * bindArticleAndAttitude, bindAttitudeCounts, setAttitudeClickListeners and submitAttitude, and
 * reach insertNewComment. After a successful submission, insertNewComment can then put the
 * returned comment at the top of this adapter's list. Expansion state of long comments is kept in
 * a SparseArray keyed by comment id, so a recycled row reopens in the state the user left it in.
 */
package com.calnonia.socialconnect.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.BaseBean;
import com.calnonia.core.widget.view.CusExpandTextView;
import com.calnonia.core.widget.view.HighLightKeyWordMultiLinesTextView;
import com.calnonia.core.widget.view.ClickableTextSpan;
import com.calnonia.core.widget.view.LinkMovementMethod2;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.CommentInvitePersonListAct;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusDiscussUserAvatarView;
import com.calnonia.socialconnect.view.CusDoubleScoreProgressBar;
import com.calnonia.socialconnect.view.CusSysRecommendUserView;
import com.calnonia.socialconnect.view.ShowYourAttitudePopupView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import logging.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Types 100 and 3 are registered with layouts, but bindItemContent returns before binding anything
 * for them, so their rows show only their static layout.
 */
public class DiscussFollowAndRecommendAdapter extends BaseMultiItemQuickAdapter<Comment, BaseViewHolder> {
    private Context context;
    /**
     * Ids of comments to draw with the mark-as-new background; it is read by bindNewMarkBackground
     * on every bind.
     */
    private ArrayList markedIds = new ArrayList();
    /**
     * Maps (int) comment id to the last expand state reported by CusExpandTextView, and defaults
     * to 0 when an id is absent; it is shared across all rows of this adapter.
     */
    private SparseArray expandStates = new SparseArray();
    /**
     * Passed as the second vararg to the binding chain; insertNewComment only inserts a freshly
     * submitted comment when this is true.
     */
    private boolean insertNewAtTop = false;

    public void setInsertNewAtTop(boolean insertNewAtTop) {
        this.insertNewAtTop = insertNewAtTop;
    }

    /**
     * Replaces the list reference rather than copying it, so later changes the caller makes to the
     * same list are seen on the next bind.
     */
    public void setMarkedIds(ArrayList markedIds) {
        this.markedIds = markedIds;
    }

    public DiscussFollowAndRecommendAdapter(Context context, List data) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.item_discuss_for_quote);
        addItemType(1, R.layout.item_discuss_for_reply_quote);
        addItemType(99, R.layout.item_public_date);
        addItemType(100, R.layout.item_comment_last_read);
        addItemType(2, R.layout.item_discuss_banner);
        addItemType(3, R.layout.item_comment_qukankan);
    }

    /**
     * objs must be [adapter, Boolean] in that order, as convert supplies them; with fewer than two
     * entries, a false flag or a first entry that is not this adapter type, the call does nothing.
     */
    public static void insertNewComment(Comment comment, Object... objs) {
        if (objs == null || objs.length < 2) return;
        if (!((boolean) objs[1])) return;
        if (!(objs[0] instanceof DiscussFollowAndRecommendAdapter)) return;
        ((DiscussFollowAndRecommendAdapter) objs[0]).getData().add(0, comment);
        // When attached to a RecyclerView, a single-item insert plus a scroll to 0 shows the new
        // comment at the top; without one, a full refresh is the only notification that can be
        // sent.
        if (((DiscussFollowAndRecommendAdapter) objs[0]).getRecyclerView() != null) {
            ((DiscussFollowAndRecommendAdapter) objs[0]).notifyItemInserted(0);
            ((DiscussFollowAndRecommendAdapter) objs[0]).getRecyclerView().scrollToPosition(0);
        } else {
            ((DiscussFollowAndRecommendAdapter) objs[0]).notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Comment item) {
        // The trailing arguments this and insertNewAtTop become objs for the whole binding chain,
        // and submitAttitude later relies on them to insert a new comment here.
        bindItem(context, helper, item, expandStates, this, insertNewAtTop);
        // Runs after bindItem so the mark background is applied on top of whatever the content
        // binding set on the same roots.
        bindNewMarkBackground(context, helper, item, markedIds);
    }

    /**
     * 更新新阅读标记背景
     */
    public static void bindNewMarkBackground(Context context, BaseViewHolder helper, final Comment item, ArrayList markedIds) {
        // With no marks the method leaves the backgrounds untouched.
        if (markedIds == null || markedIds.isEmpty()) return;
        View root1 = helper.getView(R.id.root_item_discuss_for_quote);
        View root2 = helper.getView(R.id.root_item_discuss_for_reply_quote);
        // contains compares with equals on the boxed id, so the list entries must be boxed as the
        // same type that getId returns; for example, Integer 5 does not equal Long 5.
        boolean isNewComment = markedIds.contains(item.getId());
        // Only one of the two roots exists in a given row's layout, so each is null-checked and
        // set independently.
        if (root1 != null) {
            root1.setBackgroundResource(isNewComment ? R.drawable.default_ripple_mark_as_new_bg : R.drawable.default_ripple);
        }
        if (root2 != null) {
            root2.setBackgroundResource(isNewComment ? R.drawable.default_ripple_mark_as_new_bg : R.drawable.default_ripple);
        }
    }

    /**
     * 根据holder更新对应的item view
     */
    public static void bindItem(final Context context, BaseViewHolder helper, final Comment item, SparseArray expandStates, Object... objs) {
        // Delegates with a null keyword, so comment text goes through the expandable view rather
        // than keyword highlighting.
        bindItemContent(context, helper, item, null, expandStates, objs);
    }

    /**
     * 根据holder更新item view，可通过keyword设置item内容的关键字高亮文字
     */
    public static void bindItemContent(final Context context, BaseViewHolder helper, final Comment item, String keyword, SparseArray expandStates, Object... objs) {
        // Type 2 rows only need the recommended-user list, the redirect strip and its tab switch,
        // so the method returns before any comment binding.
        if (item.getItemType() == 2) {//推荐的用户
            ((CusSysRecommendUserView) helper.getView(R.id.slip_recommend)).setCommentList(item.getSlipList());
            View ll_redirect = helper.getView(R.id.ll_redirect);
            // Both branches set the visibility, so a recycled holder never keeps the previous
            // item's state.
            if (item.isShowRedirectLayout()) {
                ll_redirect.setVisibility(View.VISIBLE);
            } else {
                ll_redirect.setVisibility(View.GONE);
            }
            TextView desc2 = (TextView) helper.getView(R.id.desc2);
            desc2.setText("关注用户后，可以在此查收他们的评论");
            TextView click_redirect = (TextView) helper.getView(R.id.click_redirect);
            click_redirect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WidgetUtil.selectHomeTab(1);
                }
            });
            return;
        } else if (item.getItemType() == 99) {
            // A year or month of 0 or less hides that view; the text is still set, so for year 0
            // the hidden view holds "0年".
            int year = item.getYear();
            int month = item.getMonth();
            TextView tvYear = (TextView) helper.getView(R.id.year);
            TextView tvMonth = (TextView) helper.getView(R.id.month);
            tvYear.setVisibility(year > 0 ? View.VISIBLE : View.GONE);
            tvYear.setText(year + "年");
            tvMonth.setVisibility(month > 0 ? View.VISIBLE : View.GONE);
            tvMonth.setText(month + "月");
            return;
        } else if (item.getItemType() != 0 && item.getItemType() != 1) {
            return;
        }
        // The invite counter is optional in the layout, so it is only bound when the view exists.
        final TextView inviteCountView = helper.getView(R.id.invite_person_count);
        if (inviteCountView != null) {
            final String atAids = item.getAtAids();
            // The count is the number of comma-separated ids: "12,34,56" gives 3. Null or empty
            // gives 0, and a trailing comma such as "12," still gives 1 because split drops
            // trailing empty strings.
            final int inviteCount = TextUtils.isEmpty(atAids) ? 0 : atAids.split(",").length;
            if (inviteCount > 0) {
                inviteCountView.setVisibility(View.VISIBLE);
                inviteCountView.setText(String.format("已邀请%d人评论", inviteCount));
            } else {
                inviteCountView.setVisibility(View.GONE);
            }
            // The listener is attached even when the count is 0 and the view is hidden; it hands
            // the raw id string to the invite list screen under the key "aids".
            inviteCountView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, CommentInvitePersonListAct.class);
                    it.putExtra("aids", atAids);
                    ActivityLauncher.startActivityFromContext(context, it);
                }
            });
        }
        CusDiscussUserAvatarView logo = (CusDiscussUserAvatarView) helper.getView(R.id.cus_person_logo2);
        TextView name = (TextView) helper.getView(R.id.tv_name);
        LinearLayout content_ll = (LinearLayout) helper.getView(R.id.ll_content);
        HighLightKeyWordMultiLinesTextView content = (HighLightKeyWordMultiLinesTextView) helper.getView(R.id.content);
        CusExpandTextView content_expandable = helper.getView(R.id.content_expandable);
        LinearLayout ll_score = (LinearLayout) helper.getView(R.id.ll_score);
        TextView score = (TextView) helper.getView(R.id.score);
        TextView scoreFlag = (TextView) helper.getView(R.id.scoreFlag);
        TextView uplevel_attitude_name = (TextView) helper.getView(R.id.uplevel_attitude_name);
        RelativeLayout rl_uplevel_discuss = helper.getView(R.id.rl_uplevel_discuss);
        TextView uplevel_name_content = (TextView) helper.getView(R.id.uplevel_name_content);
        TextView uplevel_score = (TextView) helper.getView(R.id.uplevel_score);
        // A non-null target comment means this comment answers another one, which switches the row
        // into quote mode below.
        final Comment otherComment = item.getTargetComment();
        final String updateTime = DateUtil.formatTimeAgoMillis(item.getCreateTime());
        final Article article = item.getArticle();
        // Shared by the quote block and the clickable spans in buildQuoteSpan. It opens the target
        // comment, passing its id twice, together with the current item's article id.
        View.OnClickListener openTarget = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseBean mComment = item.getTargetComment();
                if (mComment != null) {
                    WidgetUtil.openDiscussDescription(context, mComment.getId(), mComment.getId(), item.getArticle().getId());
                }
            }
        };
        if (rl_uplevel_discuss != null) {
            rl_uplevel_discuss.setOnClickListener(openTarget);
        }
        View articleAndSecondFrame = helper.getView(R.id.article_and_second_comment_frame);
        // Plain comment: hide the quote block, show the score badge and label the time as
        // published. Every view touched in the other branch is reset here so recycled rows stay
        // consistent.
        if (otherComment == null) {
            if (rl_uplevel_discuss != null) {
                rl_uplevel_discuss.setVisibility(View.GONE);
            }
            ll_score.setVisibility(View.VISIBLE);
            uplevel_attitude_name.setText(updateTime + " 发布评论");
            if (articleAndSecondFrame != null) {
                articleAndSecondFrame.setPadding(0, 0, 0, 0);
            }
        } else {
            if (articleAndSecondFrame != null) {
                // In quote mode the article and second comment frame gets 10 dp on each side; the
                // plain branch sets 0 to undo this on reuse.
                articleAndSecondFrame.setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10));
            }
            if (rl_uplevel_discuss != null) {
                rl_uplevel_discuss.setVisibility(View.VISIBLE);
            }
            ll_score.setVisibility(View.GONE);
            // Builds "<time> 抬 <name>" for Echo, "<time> 杠 <name>" for NonEcho, and "<time>
            // <name>" with two spaces for any other flag; the name is the quoted comment's sender.
            uplevel_attitude_name.setText(new StringBuffer(updateTime)
                    .append(" ").append(item.getScoreFlag() == Comment.EnumScoreFlag.Echo.getCode() ? "抬" :
                            (item.getScoreFlag() == Comment.EnumScoreFlag.NonEcho.getCode() ? "杠" : ""))
                    .append(" ").append(otherComment.getSender()
                            .getName()).toString());
            uplevel_name_content.setText(buildQuoteSpan(uplevel_name_content, item));
            // A fresh LinkMovementMethod2 makes the ClickableTextSpans in the quote respond.
            // Clicks outside them go to openTarget.
            LinkMovementMethod2 movementMethod = new LinkMovementMethod2();
            movementMethod.setClickListener(openTarget);
            uplevel_name_content.setMovementMethod(movementMethod);
            // The quoted score is shown signed: 5 becomes "+5" on the first background, -3 becomes
            // "-3" on the second, and 0 becomes "0" on the grey one.
            if (otherComment.getScore() > 0) {
                uplevel_score.setText("+" + otherComment.getScore());
                uplevel_score.setBackgroundResource(R.drawable.cus_radius_4dp_feccd5);
            } else if (otherComment.getScore() < 0) {
                uplevel_score.setText(otherComment.getScore() + "");
                uplevel_score.setBackgroundResource(R.drawable.cus_radius_4dp_c0d0f6);
            } else if (otherComment.getScore() == 0) {
                uplevel_score.setText("0");
                uplevel_score.setBackgroundResource(R.drawable.cus_radius_4dp_cfcfcf);
            }
        }
        logo.bindComment(item, name);
        name.setText(item.getSender().getName());

        // The same sign rule applies to this comment's own score badge: positive gets "+" and the
        // agree background, negative keeps its minus sign, and zero shows "0" on the neutral
        // background.
        if (item.getScore() > 0) {
            ll_score.setBackgroundResource(R.drawable.icon_discuss_agree_red_bg);
            score.setText("+" + item.getScore());
        } else if (item.getScore() < 0) {
            ll_score.setBackgroundResource(R.drawable.icon_discuss_disagree_blue_bg);
            score.setText(item.getScore() + "");
        } else if (item.getScore() == 0) {
            ll_score.setBackgroundResource(R.drawable.icon_discuss_neutral_gray_bg);
            score.setText("0");
        }
        scoreFlag.setText(Comment.EnumScoreFlag.getNameByCode(item.getScoreFlag()));
        // Both text views must exist. The expandable one is used for normal display, and the
        // keyword-highlighting one is used only when a keyword is supplied.
        if (content != null && content_expandable != null) {
            // The item is handed to the listener's constructor and comes back as targetItem, so a
            // click on the expandable text opens that comment's detail page.
            content_expandable.setOuterOnClickListener(new CusExpandTextView.OuterClickListener(item) {

                @Override
                public void handleClick(Object targetItem) {
                    openDiscussion((Comment) targetItem);
                }

                public void openDiscussion(Comment comment) {
                    WidgetUtil.openDiscussDescription(context, comment.getId(), comment.getId(), comment.getArticle().getId());
                }
            });
            if (TextUtils.isEmpty(keyword)) {
                content_expandable.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                // Status -1 replaces the text with the deleted-comment string and centres it;
                // other statuses restore top-left gravity because the view may be recycled from a
                // deleted row.
                if (item.getStatus() == -1) {
                    content_expandable.setText(R.string.discuss_delete);
                    content_expandable.setGravity(Gravity.CENTER);
                } else {
                    content_expandable.setGravity(Gravity.TOP | Gravity.LEFT);
                    if (!TextUtils.isEmpty(item.getContent())) {
                        // Reads the saved state for this id (0 if none), so scrolling a row away
                        // and back keeps it expanded or collapsed.
                        int currentState = 0;
                        if (expandStates != null) {
                            currentState = (int) expandStates.get((int) item.getId(), 0);
                        }
                        int padding = DensityUtil.dip2px(context, 30.0F);
                        // The text width limit is the screen width minus 30 dp. On a 1080 px
                        // screen where 30 dp comes to 90 px, the limit is 990 px.
                        int maxTextWidth = KeyboardUtil2.getScreenWidth(context) - padding;
                        content_expandable.setListener(new CusExpandTextView.OnExpandStateListener() {
                            @Override
                            public void onStateChanged(int expandState) {
                                // Each reported state change is written back under the same int
                                // key read above; this write is what makes the restore work on the
                                // next bind.
                                if (expandStates != null) {
                                    expandStates.put((int) item.getId(), expandState);
                                }
                            }

                            @Override
                            public boolean canExpand(int state) {
                                // canExpand returns false on both paths, so the view never expands
                                // in place. In state 1 the tap opens the comment detail instead.
                                if (state == 1) {//收起状态，打开评论详情
                                    WidgetUtil.openDiscussDescription(context, item.getId(), item.getId(), item.getArticle().getId());
                                    return false;
                                }
                                return false;
                            }
                        });
                        // Renders the content against maxTextWidth with the restored state. Empty
                        // content skips this and just sets the (empty) text.
                        content_expandable.renderCollapsed(item.getContent(), maxTextWidth, 3, currentState);
                    } else {
                        content_expandable.setText(item.getContent());
                    }
                }
            } else {
                content_expandable.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                // Keyword mode caps the text at three lines and highlights the keyword with no
                // expand behaviour.
                content.setMaxLines(3);
                content.setKeyWordText(item.getContent(), keyword);
                content.setGravity(Gravity.TOP | Gravity.LEFT);
            }
        }
        // This root view is not null-checked, so every layout bound here must contain
        // root_item_discuss_for_reply_quote.
        helper.getView(R.id.root_item_discuss_for_reply_quote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetUtil.openDiscussDescription(context, item.getId(), item.getId(), item.getArticle().getId());
            }
        });
        // Binding ends with the article card, the attitude buttons and the divider line, all for
        // the same holder.
        bindArticleAndAttitude(context, helper, item, article, objs);
        WidgetUtil.updateDefaultDividerLine(item, helper);
    }

    /**
     * 构造评论内容span,包含赞、踩父评论和自己评论,删除评论等
     */
    private static SpannableString buildQuoteSpan(TextView uplevel_name_content, final Comment item) {
        // Called only in quote mode, so otherComment is non-null here. Its sender must also be
        // non-null.
        final Comment otherComment = item.getTargetComment();
        final Context context = uplevel_name_content.getContext();
        final String commenterName = otherComment.getSender().getName();
        String targetGlad = "";
        String targeterName = "";
        // A target id of 0 yields "表示" plus the flag's name and no target user. A positive id
        // yields 抬/杠 and, when getTargetAid is positive, the target user's name. A negative id
        // leaves both strings empty.
        if (otherComment.getTargetId() == 0) {
            targetGlad = "表示" + Comment.EnumScoreFlag.getNameByCode(otherComment.getScoreFlag());
            targeterName = "";
        } else if (otherComment.getTargetId() > 0) {
            targetGlad = otherComment.getScoreFlag() == Comment.EnumScoreFlag.Echo.getCode() ? "抬" : (otherComment.getScoreFlag() == Comment.EnumScoreFlag.NonEcho.getCode() ? "杠" : "");
            if (otherComment.getTargetAid() > 0) {
                targeterName = otherComment.getTargeter().getName();
            } else {
                //评论文章,不用获取评论作者名字
            }
        }
        String commentContent;
        // Status -1 shows the deleted-comment string in place of the quoted text.
        if (otherComment.getStatus() == -1) {
            commentContent = uplevel_name_content.getContext().getResources().getString(R.string.discuss_delete);
        } else {
            commentContent = otherComment.getContent();
        }
        // For sender "A", target "B", flag 抬 and text "hi" this gives "A 抬 B: hi". With no target
        // user the name slot is empty, giving "A 抬 : hi".
        String content = commenterName + " " + targetGlad + " " + targeterName + ": " + commentContent;
        SpannableString spannableString = new SpannableString(content);
        // The whole string starts grey; the later spans then recolour the names and the comment
        // text on top of it.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.public_txt_color_989898)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableTextSpan commenterNameSpan = new ClickableTextSpan();
        commenterNameSpan.setListener(new ClickableTextSpan.OnSpanClickListener() {
            @Override
            public void onClick3(View v) {
                SocialActivityLauncher.openUserHomeById(context, otherComment.getSender().getAccountId());
            }
        });
        commenterNameSpan.setColor(ContextCompat.getColor(context, R.color.public_txt_color_33559C));
        // The sender-name span covers the first commenterName.length() characters and opens the
        // sender's home page.
        spannableString.setSpan(commenterNameSpan, 0, commenterName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableTextSpan targetSpan = new ClickableTextSpan();
        targetSpan.setListener(new ClickableTextSpan.OnSpanClickListener() {
            @Override
            public void onClick3(View v) {
                SocialActivityLauncher.openUserHomeById(context, otherComment.getTargeter().getAccountId());
            }
        });
        targetSpan.setColor(ContextCompat.getColor(context, R.color.public_txt_color_33559C));
        // The range comes from indexOf on the assembled string. When targeterName is empty,
        // indexOf returns 0 and the span is zero-length.
        spannableString.setSpan(targetSpan, content.indexOf(targeterName), content.indexOf(targeterName) + targeterName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The quoted comment text is found by indexOf and drawn in the darker colour, so it stands
        // out from the grey prefix.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blackzi)), content.indexOf(commentContent), content.indexOf(commentContent) + commentContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static void bindArticleAndAttitude(final Context context, BaseViewHolder helper, final Comment item, final Article article, Object... objs) {
        // The card is bound before the buttons. Both calls return early on a null article.
        bindArticleCard(context, helper, item, article);//绑定文章卡片
        bindAttitudeCounts(context, helper, item, article, objs);//绑定态度按钮
    }

    public static void bindArticleCard(final Context context, BaseViewHolder helper, final Comment item, final Article article) {
        bindArticleCardWithKeyword(context, helper, item, article, null);
    }

    /**
     * 绑定文章到对应的布局控件,可设置关键字高亮
     */
    public static void bindArticleCardWithKeyword(final Context context, BaseViewHolder helper, final Comment item, final Article article, String keyword) {
        // A null article leaves the card views as the recycled holder had them.
        if (article == null) return;
        // The click listener captures this article instance, so the card opens the article that
        // was bound, not a later one.
        RelativeLayout rl_for_article = helper.getView(R.id.rl_for_article);
        rl_for_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetUtil.openArticle(context, article);
            }
        });
        ImageView article_img = (ImageView) helper.getView(R.id.article_img);
        HighLightKeyWordMultiLinesTextView article_title = (HighLightKeyWordMultiLinesTextView) helper.getView(R.id.article_title);
        CusDoubleScoreProgressBar progress_bar = (CusDoubleScoreProgressBar) helper.getView(R.id.progress_bar);
        LinearLayout ll_sourceWeb = (LinearLayout) helper.getView(R.id.ll_sourceWeb);
        TextView tv_sourceWeb = (TextView) helper.getView(R.id.tv_sourceWeb);
        // Split out so other callers can bind these article views without a BaseViewHolder.
        bindArticleViews(article_img, article_title, article, keyword, progress_bar, ll_sourceWeb, tv_sourceWeb);
    }


    public static void bindArticleViews(ImageView article_img, HighLightKeyWordMultiLinesTextView article_title, Article article, String keyword, CusDoubleScoreProgressBar progress_bar, View ll_sourceWeb, TextView tv_sourceWeb) {
        if (article == null) return;
        // Status -1 shows the deleted-article string with the default icon. The progress bar and
        // source line below are still bound from the same article.
        if (article.getStatus() == -1) {
            article_title.setGravity(Gravity.CENTER);
            article_title.setText(R.string.article_delete);
            article_img.setImageResource(R.drawable.icon_article_default);
        } else {
            if (StringUtil.isNotBlank(article.getImage())) {
                ImageLoader.getInstance().display(article_img.getContext(), article_img, ImageUrlUtil.formatUrl(article.getImage()));
            } else {
                ImageLoader.getInstance().showResource(article_img.getContext(), article_img, R.drawable.icon_article_default);
            }
            article_title.setMaxLines(2);
            article_title.setGravity(Gravity.TOP | Gravity.LEFT);
            if (!TextUtils.isEmpty(keyword))
                article_title.setKeyWordText(article.getTitle(), keyword);
            else
                article_title.setText(StringUtil.isNotBlank(article.getTitle()) ? article.getTitle() : article.getUrl());
        }
        // Building each BigDecimal from String.valueOf keeps the decimal the double prints as. For
        // 0.15, new BigDecimal(0.15) would hold 0.149999…, which rounds to 0.1, while "0.15"
        // rounds to 0.2.
        BigDecimal thresholdAgree = new BigDecimal(String.valueOf(article.getAllAgreeRate()));
        BigDecimal thresholdDisagree = new BigDecimal(String.valueOf(article.getAllDisAgreRate()));
        BigDecimal thresholdNeutral = new BigDecimal(String.valueOf(article.getAllNeutralRate()));
        BigDecimal curAttitude = new BigDecimal(String.valueOf(article.getRealScore()));
        // Thresholds are passed in disagree, neutral, agree order, which differs from the order
        // they are read above.
        progress_bar.setThresholds(thresholdDisagree.floatValue(), thresholdNeutral.floatValue(), thresholdAgree.floatValue());
        // The score is rounded to one decimal with HALF_UP, which moves ties away from zero: 2.45
        // becomes 2.5 and -1.25 becomes -1.3.
        progress_bar.setScore(curAttitude.setScale(1, BigDecimal.ROUND_HALF_UP)
                .floatValue());
        // The source line is shown only for a non-blank source and hidden otherwise, which resets
        // recycled rows.
        if (StringUtil.isNotBlank(article.getSourceWeb())) {
            ll_sourceWeb.setVisibility(View.VISIBLE);
            tv_sourceWeb.setText(article.getSourceWeb());
        } else {
            ll_sourceWeb.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定评论的态度数量及态度按钮
     */
    public static void bindAttitudeCounts(final Context context, BaseViewHolder helper, final Comment item, final Article article, Object... objs) {
        // With no article the buttons keep whatever listeners and counts the recycled holder
        // already had.
        if (article == null) return;
        final TextView agreeNum = helper.getView(R.id.agreeNum);
        final TextView disAgreeNum = helper.getView(R.id.disAgreeNum);
        final TextView commentNum = helper.getView(R.id.commentNum);
        final ImageView agreeIcon = helper.getView(R.id.agreeIcon);
        final ImageView disAgreeIcon = helper.getView(R.id.disAgreeIcon);
        final LinearLayout ll_click_agree = helper.getView(R.id.ll_click_agree);
        final LinearLayout ll_click_disagree = helper.getView(R.id.ll_click_disagree);
        final LinearLayout ll_click_comment = helper.getView(R.id.ll_click_comment);
        // Echo lights the agree icon, NonEcho lights the disagree icon, and any other flag resets
        // both to normal. All three icons are set on every path.
        if (item.getAttitudeFlag() == Comment.EnumScoreFlag.Echo.getCode()) {
            agreeIcon.setImageResource(R.drawable.icon_discuss_agree_pressed);
            disAgreeIcon.setImageResource(R.drawable.icon_discuss_disagree_normal);
        } else if (item.getAttitudeFlag() == Comment.EnumScoreFlag.NonEcho.getCode()) {
            agreeIcon.setImageResource(R.drawable.icon_discuss_agree_normal);
            disAgreeIcon.setImageResource(R.drawable.icon_discuss_disagree_pressed);
        } else {
            agreeIcon.setImageResource(R.drawable.icon_discuss_agree_normal);
            disAgreeIcon.setImageResource(R.drawable.icon_discuss_disagree_normal);
        }
        // A count of 0 shows empty text rather than "0". The view is made visible in both
        // branches, so only the text differs.
        if (item.getAgreeNum() == 0) {
            agreeNum.setVisibility(View.VISIBLE);
            agreeNum.setText("");
        } else {
            agreeNum.setVisibility(View.VISIBLE);
            agreeNum.setText(String.valueOf(item.getAgreeNum()));
        }
        if (item.getDisAgreeNum() == 0) {
            disAgreeNum.setVisibility(View.VISIBLE);
            disAgreeNum.setText("");
        } else {
            disAgreeNum.setVisibility(View.VISIBLE);
            disAgreeNum.setText(String.valueOf(item.getDisAgreeNum()));
        }
        if (item.getReplyNum() == 0) {
            commentNum.setVisibility(View.VISIBLE);
            commentNum.setText("");
        } else {
            commentNum.setVisibility(View.VISIBLE);
            commentNum.setText(String.valueOf(item.getReplyNum()));
        }
        // The trailing objs are passed through, so a successful submission can reach the adapter
        // given to convert.
        setAttitudeClickListeners(context, item, article, ll_click_agree, ll_click_disagree, ll_click_comment, objs);
    }

    /**
     * 根据点击的按钮显示发表态度弹窗或打开评论详情
     */
    public static void setAttitudeClickListeners(final Context context, final Comment comment, final Article article, final View ll_click_agree, final View ll_click_disagree, final View ll_click_comment, Object... objs) {
        // Agree submits the Echo code with the comment's score. Disagree submits NonEcho with the
        // score negated, so a comment scored 4 is submitted as -4.
        final ShowYourAttitudePopupView.SubmitListener submitListener = new ShowYourAttitudePopupView.SubmitListener() {
            @Override
            public void onSubmit(ShowYourAttitudePopupView popup, ShowYourAttitudePopupView.Attitude attitude, String commentContent, boolean isSaved, String category, String appid) {
                if (attitude == ShowYourAttitudePopupView.Attitude.AGREE) {
                    submitAttitude(article.getId(), comment.getId(), Comment.EnumScoreFlag.Echo.getCode(), comment.getScore(), commentContent, isSaved, category, appid, popup, comment, objs);
                } else {
                    submitAttitude(article.getId(), comment.getId(), Comment.EnumScoreFlag.NonEcho.getCode(), -comment.getScore(), commentContent, isSaved, category, appid, popup, comment, objs);
                }
            }
        };
        // One listener serves all three buttons and picks the action by comparing the clicked
        // view's identity.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == ll_click_agree) {
                    // The context is cast to Activity, so these rows must be bound with an
                    // Activity context for the popup buttons to work.
                    WidgetUtil.showAttitudePopup((Activity) context, comment, ShowYourAttitudePopupView.Attitude.AGREE, submitListener);
                }
                if (v == ll_click_disagree) {
                    WidgetUtil.showAttitudePopup((Activity) context, comment, ShowYourAttitudePopupView.Attitude.DISAGREE, submitListener);
                }
                if (v == ll_click_comment) {
                    WidgetUtil.openDiscussDescription(context, comment.getId(), comment.getId(), article.getId());
                }
            }
        };
        // Each button is optional in the layout and only receives the listener when present.
        if (ll_click_agree != null)
            ll_click_agree.setOnClickListener(onClickListener);
        if (ll_click_disagree != null)
            ll_click_disagree.setOnClickListener(onClickListener);
        if (ll_click_comment != null)
            ll_click_comment.setOnClickListener(onClickListener);
    }

    /**
     * 提交对评论的态度，成功后更新计数并关闭弹窗
     */
    private static void submitAttitude(long articleId, long commentId, int comScores, double comScore, String content, boolean isSaved, String category, String appid, ShowYourAttitudePopupView popup, Comment item, Object... objs) {
        // isSaved is sent as 1 or 0. The two empty strings and the category and appid values are
        // passed straight through from the popup.
        ArticleHelper.submitComment(articleId, commentId, comScores, comScore, content, "", category, "", isSaved ? 1 : 0, appid, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String msg) {
                // On failure the message is only logged; the popup stays open and no counts
                // change.
                Logger.log(msg);
            }

            @Override
            public void onSuccess(Object tag, JSONObject jo) {
                int id = jo.optInt("id");
                // A missing or non-positive id in the response is treated as not submitted: no
                // insert, no count update, and the popup stays open.
                if (id > 0) {
                    JSONObject jsonObject = jo.optJSONObject("comment");
                    Comment comment = new Comment(jsonObject);
                    // A saved comment is offered to insertNewComment, which inserts it only if
                    // objs carries this adapter and a true flag.
                    if (isSaved) {
                        insertNewComment(comment, objs);
                    }
                    if (item != null) {
                        // The response's target comment carries the refreshed counts and the
                        // user's attitude, which are copied onto the bound item.
                        Comment mComment = comment.getTargetComment();
                        if (mComment != null) {
                            item.setAgreeNum(mComment.getAgreeNum());
                            item.setDisAgreeNum(mComment.getDisAgreeNum());
                            item.setAttitudeFlag(mComment.getAttitudeFlag());
                            // The delay is 800 ms when a new comment was also saved and 500 ms
                            // otherwise.
                            WidgetUtil.postUpdateDelayed(item.getId(), item.getArticleId(), null, isSaved ? 800L : 500L);
                        } else {
                            WidgetUtil.postUpdateDelayed(item.getId(), item.getArticleId(), null, 500L);
                        }
                    } else {
                        // Without a bound item, the update is posted for the new comment itself
                        // and passes the comment object instead of null.
                        WidgetUtil.postUpdateDelayed(comment.getId(), comment.getArticleId(), comment, 500L);
                    }
                    // The popup closes and the success toast appears only after a positive id,
                    // after the counts have been updated.
                    popup.dismiss();
                    ToastUtil.showShort("评论成功!");
                }
            }
        });
    }
}
