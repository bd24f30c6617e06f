/*
 * Binds a message's comment area. By item type, it shows fixed-text section rows, a praise row,
 * inline replies, full comments and reply chains. Full comments and chain rows share bindComment,
 * which chooses the displayed text by the same precedence as inline replies. Long-pressing an
 * inline reply posts a quote event on the default EventBus and opens a copy popup, whose
 * CopyMenuListener calls back into copyText. Taps open a comment session through WidgetUtil with
 * the adapter's sessionId. Type 2010 fills a nested SecondDiscussChainAdapter with the values
 * ListUtil.deepCopy returns, retyped as 2011 or 2012 chain rows.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusDashLineView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.RmsgComment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.util.MessageTextUtil;
import com.calnonia.socialconnect.view.CusRmsgDescPraiseListView;
import com.calnonia.util.StringUtil;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.ClipboardUtils;
import com.calnonia.util.ListUtil;
import com.calnonia.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RmsgDescRewardCommentAdapter extends BaseMultiItemQuickAdapter<RmsgComment, BaseViewHolder> {
    private Context context;
    private long sessionId;

    /**
     * Starts with no data and registers no type-to-layout entries itself, so the layouts for the
     * types handled in convert have to be registered before rows are created.
     */
    protected RmsgDescRewardCommentAdapter() {
        super(null);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final RmsgComment infoBean) {

        // Types 2001, 2002, 2004 and 2005 only set fixed text: two section titles and their two
        // empty notices.
        if (infoBean.getItemType() == 2001) {
            TextView name = helper.getView(R.id.title);
            name.setText("共同好友互动区");
        } else if (infoBean.getItemType() == 2002) {
            TextView name = helper.getView(R.id.content);
            name.setText("还没有共同好友评论");
        } else if (infoBean.getItemType() == 2004) {
            TextView name = helper.getView(R.id.title);
            name.setText("桥接好友互动区");
        } else if (infoBean.getItemType() == 2005) {
            TextView name = helper.getView(R.id.content);
            name.setText("还没有桥接好友评论");
        } else if (infoBean.getItemType() == 2009) {
            CusRmsgDescPraiseListView view = helper.getView(R.id.praiseView);
            view.setComment(infoBean);
        } else if (infoBean.getItemType() == 2003) {
            // Inline reply row: the sender name, a separator mark, an optional name being replied
            // to, and the content.
            TextView mId = helper.getView(R.id.name);
            TextView mark = helper.getView(R.id.mark);
            TextView mReplayName = helper.getView(R.id.replayOtherName);
            TextView tv = helper.getView(R.id.content);

            String commentSmbol = MessageTextUtil.getCommentPlaceholder(infoBean);
            // On first bind, the layout's original mark colours are kept in the view's tag under
            // R.id.mark. A later top-level bind on a recycled holder can then undo the reply
            // colour.
            if (mark.getTag(R.id.mark) == null) {
                mark.setTag(R.id.mark, mark.getTextColors());
            }
            // A null target comment means a top-level comment: the reply-name view is hidden and
            // the mark becomes a colon.
            if (infoBean.getTargetComment() == null) {
                mReplayName.setVisibility(View.GONE);
                mId.setText(infoBean.getSender().getName());
                mark.setText("：");
                mark.setTextColor((ColorStateList) mark.getTag(R.id.mark));
            } else {
                mReplayName.setVisibility(View.VISIBLE);
                mId.setText(infoBean.getSender().getName());
                mark.setText(" 回复 ");
                // The reply colour is set here; the top-level case restores the layout colour.
                mark.setTextColor(mContext.getResources().getColor(R.color.blackzi));
                // The replied-to name comes from the target comment's sender, followed by ": ".
                mReplayName.setText(infoBean.getTargetComment().getSender().getName() + ": ");
            }

            // Precedence: with a non-blank location, the raw content is shown even if there is a
            // media placeholder. Otherwise the placeholder is shown, then the content, then an
            // empty string.
            String content = "";
            if (StringUtil.isNotBlank(infoBean.getLocation())) {
                content = infoBean.getContent();
            } else {
                if (StringUtil.isNotBlank(commentSmbol)) {
                    content = commentSmbol;
                } else {
                    if (!TextUtils.isEmpty(infoBean.getContent())) {
                        content = infoBean.getContent();
                    }
                }
            }
            SpannableString spannableString = new SpannableString(content);
            spannableString = RichTextUtils.applyFaces(spannableString, mContext, tv);
            tv.setText(spannableString);

            View rootContent = helper.getView(R.id.root_content);
            // A tap goes through onCommentClick, which uses the message sender's account id as the
            // session account rather than the comment's own session id.
            rootContent.setOnClickListener((View v) -> {
                onCommentClick(infoBean, rootContent);
            });

            // Copied into an effectively final local so the long-click lambda can capture it.
            String finalContent = content;
            rootContent.setOnLongClickListener((View v) -> {
                showQuoteMenu(infoBean, rootContent, finalContent, rootContent);
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            });

        } else if (infoBean.getItemType() == 2006) {
            // Full comment row. Its tap uses the comment's own session account through
            // onDiscussClick.
            bindComment(helper, infoBean);
            helper.getView(R.id.discuss_root).setOnClickListener((View v) -> {
                onDiscussClick(infoBean, v);
            });

            TextView helpStampTv = helper.getView(R.id.help_stamp);
            // The stamp is set in both branches because a recycled holder may still show it from
            // an earlier row.
            if (infoBean.getHelpFlag() == 1) {
                helpStampTv.setVisibility(View.VISIBLE);
            } else {
                helpStampTv.setVisibility(View.GONE);
            }
        } else if (infoBean.getItemType() == 2010) {
            RecyclerView recyclerView = helper.getView(R.id.recyclerview);
            // A new layout manager and a new chain adapter are created on every bind of this row.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            List chains = new ArrayList();

            // Chain: first comment, then the replied-to comment (if different), then this comment
            RmsgComment headPrimary = ListUtil.deepCopy(infoBean.getFirstComment());
            chains.add(headPrimary);
            // Each chain entry is given the parent's message so that taps on it open the session
            // for the same message.
            headPrimary.setRmsg(infoBean.getRmsg());
            headPrimary.setItemType(2011);

            // The middle entry is added only when a target exists and its id differs from the
            // first comment's. For example, first 10, target 11, this 12 gives [10, 11, 12]; if
            // the target is 10, the chain is [10, 12].
            if (infoBean.getTargetComment() != null && infoBean.getFirstComment().getId() != infoBean.getTargetComment().getId()) {
                RmsgComment dup = ListUtil.deepCopy(infoBean.getTargetComment());
                chains.add(dup);
                dup.setRmsg(infoBean.getRmsg());
                dup.setItemType(2012);
            }

            RmsgComment headParent = ListUtil.deepCopy(infoBean);
            chains.add(headParent);
            headParent.setRmsg(infoBean.getRmsg());
            headParent.setItemType(2012);

            SecondDiscussChainAdapter chainAdapter = new SecondDiscussChainAdapter(chains);
            recyclerView.setAdapter(chainAdapter);
        }
    }

    /**
     * Posts the quote event before building the popup. The popup is offset to the last raw touch
     * point recorded by RecordTouchEventRelativeLayout, carries the comment as its tag, and offers
     * one copy item with id 3. It always returns true.
     */
    private boolean showQuoteMenu(RmsgComment msg, View view, String text, View anchorView) {
        Intent intent_modify = new Intent("EVENT_MODIFY_QUOTE_LAYOUT");
        intent_modify.putExtra("INTENT_QUOTE_BEAN", msg);
        EventBus.getDefault().post(intent_modify);
        LikePopupHelper.PopupBuilder popupMenu = LikePopupHelper.builder(view);
        popupMenu.setOffset(RecordTouchEventRelativeLayout.getRawX(),
                RecordTouchEventRelativeLayout.getRawY()).setTag(msg).setItemClickListener(new CopyMenuListener(this, text));
        popupMenu.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
        popupMenu.show();
        return true;
    }

    /**
     * Shared by type 2006 and by every chain row, so their layouts must contain the logo, time,
     * name and content ids. With help flag 1, the name uses auto mode with the default tail style;
     * otherwise it uses the left-aligned request mode.
     */
    private void bindComment(BaseViewHolder helper, RmsgComment infoBean) {
        CusPersonLogoView mImLogo = helper.getView(R.id.logo);
        TextView timeTv = helper.getView(R.id.time);
        CusAutoSizeNameAndRelationDegreeView textName = (CusAutoSizeNameAndRelationDegreeView) helper.getView(R.id.name);
        TextView tv = helper.getView(R.id.content);


        mImLogo.showContact(infoBean.getSender());

        if (infoBean.getHelpFlag() == 1) {
            textName.setContactAutoMode(infoBean.getSender(), new CusAutoSizeNameAndRelationDegreeView.DefaultTailStyle(context));
        } else {
            textName.setContactWithRequest(infoBean.getSender(), CusAutoSizeNameAndRelationDegreeView.Mode.LEFT, true);
        }


        timeTv.setText(DateUtil.formatRecentTime(infoBean.getCreateTime()));
        // The text precedence is identical to the inline reply branch in convert.
        String commentSmbol = MessageTextUtil.getCommentPlaceholder(infoBean);
        String content = "";
        if (StringUtil.isNotBlank(infoBean.getLocation())) {
            content = infoBean.getContent();
        } else {
            if (StringUtil.isNotBlank(commentSmbol)) {
                content = commentSmbol;
            } else {
                if (!TextUtils.isEmpty(infoBean.getContent())) {
                    content = infoBean.getContent();
                }
            }
        }
        SpannableString spannableString = new SpannableString(content);
        spannableString = RichTextUtils.applyFaces(spannableString, mContext, tv);
        tv.setText(spannableString);
    }

    /**
     * Package-private so that CopyMenuListener can call it. Blank text is never put on the
     * clipboard.
     */
    final void copyText(String text) {
        if (StringUtil.isNotBlank(text)) {
            ClipboardUtils.copyToClipboard(context, text);
        }
    }

    /**
     * The session account here is the message sender's account id.
     */
    private void onCommentClick(RmsgComment comment, View v) {
        WidgetUtil.openRmsgCommentSession(mContext, comment.getRmsg(), comment, comment.getRmsg().getSender().getAccountId(), comment.getSender().getName(), comment.getId(), sessionId);
    }

    /**
     * The session account here is the comment's own session account id.
     */
    private void onDiscussClick(RmsgComment comment, View v) {
        WidgetUtil.openRmsgCommentSession(mContext, comment.getRmsg(), comment, comment.getSessionAid(), comment.getSender().getName(), comment.getId(), sessionId);
    }

    /**
     * A non-static inner class, so its rows can reuse the outer adapter's bindComment and
     * sessionId. It maps the 2011 primary type and the 2012 secondary type to their own layouts.
     */
    private class SecondDiscussChainAdapter extends BaseMultiItemQuickAdapter {
        public SecondDiscussChainAdapter(List data) {
            super(data);
            addItemType(2011, R.layout.item_rmsg_desc_second_discuss_chain_primary);
            addItemType(2012, R.layout.item_rmsg_desc_second_discuss_chain_secondary);
        }

        private void onChainItemClick(RmsgComment comment, View v) {
            WidgetUtil.openRmsgCommentSession(mContext, comment.getRmsg(), comment, comment.getSessionAid(), comment.getSender().getName(), comment.getId(), sessionId);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindChainItem(helper, (RmsgComment) item);
        }

        protected void bindChainItem(BaseViewHolder helper, RmsgComment infoBean) {
            bindComment(helper, infoBean);
            helper.getView(R.id.root_layout).setOnClickListener((View v) -> {
                onChainItemClick(infoBean, v);
            });

            TextView numTv = helper.getView(R.id.num);
            // Only layouts that contain a num view show the count. Other layouts skip it.
            if (numTv != null) {
                numTv.setText(String.format("共%s条", infoBean.getSessionCommentCount()));
            }

            CusDashLineView dash = helper.getView(R.id.dash_line);
            // The primary entry always gets dash style 1. A secondary entry gets style 8 only when
            // it is the very same object as the last item. For a chain [A, B, C], only C gets 8.
            if (infoBean.getItemType() == 2011) {
                dash.setStyleMode(1);
            } else if (infoBean.getItemType() == 2012) {
                if (getItem(getData().size() - 1) == infoBean) {
                    dash.setStyleMode(8);
                }
            }
        }
    }
}
