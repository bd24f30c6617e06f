/*
 * Renders a list of saved article-discussion drafts: each draft row shows the stored comment's
 * author, score badge, relative time, invite count, collapsible text and article summary, while
 * rows of item type 99 show only a year and month header. The base adapter calls convert for each
 * row, which goes through bindDraft into bindItem. Tapping the text reopens a publish screen
 * prefilled from the draft, and long-pressing the row or the text opens showDeleteDialog, which
 * drops the cache entry and the list row. Expand states are kept in one SparseArray keyed by
 * comment id, so a recycled view gets back the state its comment last had.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.CusExpandTextView;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.ArticleDiscussFirstPublishActivity;
import com.calnonia.socialconnect.activity.CommentInvitePersonListAct;
import com.calnonia.socialconnect.activity.PublishCommentAct;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.model.Draft;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusArticleProgressScoreView;
import com.calnonia.socialconnect.view.CusDiscussUserAvatarView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件描述：文章讨论草稿箱
 */
public class DiscussDraftAdapter extends BaseMultiItemQuickAdapter<Draft, BaseViewHolder> {


    /**
     * Used to start activities, measure the screen and build the delete dialog.
     */
    private Context context;
    /**
     * Maps a comment id, narrowed to int, to its last expand state, and outlives any single view
     * holder.
     */
    private SparseArray expandStates = new SparseArray();

    /**
     * Only view type 1 is registered here; which branch a row takes inside bindItem depends on the
     * comment's own item type.
     */
    public DiscussDraftAdapter(Context context, List<Draft> data) {
        super(data);
        this.context = context;
        addItemType(1, R.layout.item_discuss_draft);
    }


    /**
     * Binds with no showLocation and with the adapter's shared expand-state map.
     */
    private void bindDraft(final Context context, final BaseViewHolder helper, final Draft draft, SparseArray expandStates) {
        bindItem(context, helper, draft, null, expandStates);
    }

    /**
     * Comment item types 0 and 1 get a full draft row, type 99 gets a date header, and any other
     * type leaves the views untouched.
     */
    private void bindItem(final Context context, final BaseViewHolder helper, final Draft draft, String showLocation, SparseArray expandStates) {
        final Comment comment = draft.getComment();
        if (comment.getItemType() == 0 || comment.getItemType() == 1) {
            TextView invite_person_count = helper.getView(R.id.invite_person_count);
            //邀请评论的人数
            String atAids = comment.getAtAids();
            // Counts invited ids in the comma list: "12,34,56" gives n = 3 and the label
            // "已邀请3人评论"; a null or empty list gives 0 and hides the label.
            int n = 0;
            if (!TextUtils.isEmpty(atAids)) {
                String[] aids = atAids.split(",");
                n = aids.length;
            }
            // The label may be missing from the row layout; when present, its click handler is set
            // even when it is hidden.
            if (invite_person_count != null) {
                if (n > 0) {
                    invite_person_count.setVisibility(View.VISIBLE);
                    invite_person_count.setText(String.format("已邀请%d人评论", n));
                } else {
                    invite_person_count.setVisibility(View.GONE);
                }
                // Captured for the anonymous listener, which opens the invited-person list with
                // the raw id string.
                final String finalAtAids = atAids;
                invite_person_count.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CommentInvitePersonListAct.class);
                        intent.putExtra("aids", finalAtAids);
                        ActivityLauncher.startActivityFromContext(context, intent);
                    }
                });
            }

            CusDiscussUserAvatarView cusDiscussUserAvatarView = helper.getView(R.id.cus_person_logo2);
            TextView name = helper.getView(R.id.tv_name);
            CusExpandTextView content_expandable = helper.getView(R.id.content_expandable);
            LinearLayout ll_score = helper.getView(R.id.ll_score);
            TextView scoreTextView = helper.getView(R.id.score);
            TextView scoreFlagView = helper.getView(R.id.scoreFlag);
            TextView timeView = helper.getView(R.id.uplevel_attitude_name);
            // createTime is read as epoch milliseconds and shown as a time-ago string.
            timeView.setText(DateUtil.formatTimeAgoMillis(comment.getCreateTime()));

            LinearLayout rootView = helper.getView(R.id.root_layout);
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(draft);
                    return true;
                }
            });
            cusDiscussUserAvatarView.bindComment(comment, name);

            name.setText(comment.getSender().getName());

            // The score sign picks the badge: 5 shows a red "+5", -3 a blue "-3", and 0 a gray
            // "0".
            if (comment.getScore() > 0) {
                ll_score.setBackgroundResource(R.drawable.icon_discuss_agree_red_bg);
                scoreTextView.setText("+" + comment.getScore());
            } else if (comment.getScore() < 0) {
                ll_score.setBackgroundResource(R.drawable.icon_discuss_disagree_blue_bg);
                scoreTextView.setText(comment.getScore() + "");
            } else if (comment.getScore() == 0) {
                ll_score.setBackgroundResource(R.drawable.icon_discuss_neutral_gray_bg);
                scoreTextView.setText("0");
            }
            scoreFlagView.setText(Comment.EnumScoreFlag.getNameByCode(comment.getScoreFlag()));

            // The comment given to the listener is handed back to handleClick as the Object
            // argument.
            content_expandable.setOuterOnClickListener(new CusExpandTextView.OuterClickListener(comment) {

                @Override
                public void handleClick(Object o) {
                    final Comment comment = (Comment) o;
                    openPublish(comment);
                }

                public void openPublish(Comment comment) {
                    Intent intent = new Intent();
                    // "article_publish" drafts reopen the first-publish screen by article URL,
                    // adding the invite list only when it is non-empty; "article_discuss" drafts
                    // reopen PublishCommentAct with the article. Content, score and score flag are
                    // added in both cases.
                    if (draft.getType().equals("article_publish")) {
                        intent.setClass(context, ArticleDiscussFirstPublishActivity.class);
                        intent.putExtra("url", comment.getArticle().getUrl());
                        if (draft.getInviteList() != null && draft.getInviteList().size() > 0) {
                            intent.putExtra("invitelist", draft.getInviteList());
                        }
                    } else if (draft.getType().equals("article_discuss")) {
                        intent.setClass(context, PublishCommentAct.class);
                        intent.putExtra("article", comment.getArticle());
                    }
                    intent.putExtra("draft", comment.getContent());
                    intent.putExtra("score", comment.getScore());
                    intent.putExtra("scoreFlag", comment.getScoreFlag());
                    context.startActivity(intent);
                }
            });
            content_expandable.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(draft);
                    return true;
                }
            });
            content_expandable.setGravity(Gravity.TOP | Gravity.LEFT);
            // Defaults to state 0 when no state has been stored for this comment.
            int expandState = 0;
            if (expandStates != null) {
                expandState = (int) expandStates.get((int) comment.getId(), 0);
            }
            // Text width is the screen width minus 30dp; on a 1080px-wide screen at density 3 that
            // is 1080 − 90 = 990px.
            int pl = DensityUtil.dpToPx(context, 30f);
            int w = KeyboardUtil2.getScreenWidth(context) - pl;
            content_expandable.setListener(new CusExpandTextView.OnExpandStateListener() {
                @Override
                public void onStateChanged(int expandState) {
                    // Recording each change lets a recycled view restore this comment's state on
                    // the next bind.
                    if (expandStates != null) {
                        expandStates.put((int) comment.getId(), expandState);
                    }
                }

                @Override
                public boolean canExpand(int expandState) {
                    boolean showNotice = false;
                    // Reaching state 1 opens the discussion description, passing the comment id
                    // twice plus the article id; the method returns false every time.
                    if (expandState == 1) {
                        WidgetUtil.openDiscussDescription(context, comment.getId(), comment.getId(), comment.getArticle().getId());
                    }

                    return showNotice;
                }
            });
            // Draws the content at width w with 3 as the line count, starting from the stored
            // expand state.
            content_expandable.renderCollapsed(comment.getContent(), w, 3, expandState);
            CusArticleProgressScoreView cusArticleProgressScoreView = helper.getView(R.id.article_info);
            cusArticleProgressScoreView.setArticle(comment.getArticle());
            // Updates the divider line for this comment's row through the holder.
            WidgetUtil.updateDefaultDividerLine(comment, helper);
        } else if (comment.getItemType() == 99) {
            // Header rows show the year and month only when they are positive: a month of 0 hides
            // the month view, while 7 shows "7月".
            int Y = comment.getYear();
            int T = comment.getMonth();
            TextView tv_year = helper.getView(R.id.year);
            tv_year.setVisibility(Y > 0 ? View.VISIBLE : View.GONE);
            tv_year.setText(Y + "年");

            TextView tv_month = helper.getView(R.id.month);
            tv_month.setVisibility(T > 0 ? View.VISIBLE : View.GONE);
            tv_month.setText(T + "月");

        }

    }

    /**
     * One menu entry is offered, and the picked item is matched by its text.
     */
    private void showDeleteDialog(Draft draft) {
        final String[] menuItems = new String[]{"删除"};
        final ListMenuDialog listMenuDialog = new ListMenuDialog(context, menuItems);
        listMenuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {
                Object title = adapter.getItem(position);
                if (title.equals("删除")) {
                    // The stored draft entry is removed by its model key before the row is taken
                    // out of the list.
                    EntityCacheController.getInstance().removeKey(draft.getModelUstr());
                    // Deleting one draft removes only the chosen draft's row, matching the single
                    // cache entry that is deleted. An iterator is used so removal during the walk
                    // does not throw ConcurrentModificationException.
                    for (Iterator<Draft> iterator = getData().iterator(); iterator.hasNext(); ) {
                        Draft x = iterator.next();
                        // Rows are compared by identity, so header rows are never removed here.
                        if (x == draft) {
                            iterator.remove();
                        }
                    }
                    // The whole list is refreshed, and then an Intent with action
                    // "activate_draft_icon" is posted on the default EventBus.
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new Intent("activate_draft_icon"));
                }
            }
        });
        listMenuDialog.showAtBottom();
    }

    /**
     * Called by the base adapter for each row; all binding goes through bindDraft with the
     * adapter's shared expand-state map.
     */
    @Override
    protected void convert(BaseViewHolder helper, Draft item) {
        bindDraft(context, helper, item, expandStates);
    }
}
