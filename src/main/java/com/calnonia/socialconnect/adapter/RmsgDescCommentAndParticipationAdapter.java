/*
 * Binds a comment-and-participation list whose rows have several view types: section titles and
 * empty placeholders that show their layout as is, two comment row styles, and a praise row.
 * convert branches on the item type and binds data only for 2015, 2017 and 2009. Both comment
 * styles reduce a comment to a single text, preferring a media placeholder over the written
 * content. Tapping either style opens that comment's session through WidgetUtil with the session
 * id given at construction.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.RmsgComment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusRmsgDescPraiseListView;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.StringUtil;
import com.calnonia.util.DateUtil;

import java.util.List;

public class RmsgDescCommentAndParticipationAdapter extends BaseMultiItemQuickAdapter<RmsgComment, BaseViewHolder> {
    private final Context context;
    private final long sessionId;

    /**
     * sessionId is passed unchanged to every session opened from this list.
     */
    public RmsgDescCommentAndParticipationAdapter(Context context, List data, long sessionId) {
        super(data);
        this.context = context;
        this.sessionId = sessionId;
        // The type-to-layout table: each item's getItemType must be one of these keys for a row to
        // be created.
        addItemType(2007, R.layout.item_rmsg_desc_praise_title);
        addItemType(2008, R.layout.item_rmsg_desc_praise_content_empty);
        addItemType(2009, R.layout.item_rmsg_desc_praise_comment);

        addItemType(2013, R.layout.item_rmsg_desc_organization_title);
        addItemType(2014, R.layout.item_rmsg_desc_organization_content_empty);

        addItemType(2015, R.layout.item_rmsg_desc_list_comment_2);
        addItemType(2017, R.layout.item_rmsg_desc_list_comment);

        addItemType(2016, R.layout.item_rmsg_desc_subscribe_account_title);

    }

    /**
     * Builds the compact "name : content" line with the sender name coloured. The content is the
     * placeholder for the first media item's file type, or else the comment text, or else empty.
     */
    private void setCommentText(TextView tv, RmsgComment discussDisPlayModelBean) {
        String commentSmbol = "";
        // Only the first media item is looked at. File types other than 1, 3, 5, 8 and 15 leave
        // the placeholder empty, so the written content is used instead.
        if (discussDisPlayModelBean.getMediaList() != null && discussDisPlayModelBean.getMediaList().size() > 0) {
            int fileType = discussDisPlayModelBean.getMediaList().get(0).getFileType();
            if (fileType == 1) {
                commentSmbol = "[图片]";
            } else if (fileType == 3) {
                commentSmbol = "[语音]";
            } else if (fileType == 5) {
                commentSmbol = "[视频]";
            } else if (fileType == 8) {
                commentSmbol = "[位置]";
            } else if (fileType == 15) {
                commentSmbol = "[聊天记录]";
            }
        }
        String content = "";
        if (StringUtil.isNotBlank(commentSmbol)) {
            content = commentSmbol;
        } else {
            if (!TextUtils.isEmpty(discussDisPlayModelBean.getContent())) {
                content = discussDisPlayModelBean.getContent();
            }
        }

        String commentText = discussDisPlayModelBean.getSender().getName() + " : " + content;
        SpannableString spannableString = new SpannableString(commentText);
        spannableString = RichTextUtils.applyFaces(spannableString, mContext, tv);
        // The span runs from the first occurrence of the sender name, which is index 0 because the
        // line starts with it. For sender "Ann" and content "hi", the text "Ann : hi" gets the
        // colour on characters 0 to 3.
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.public_txt_color_538ECC)), commentText.indexOf(discussDisPlayModelBean.getSender().getName()), (commentText.indexOf(discussDisPlayModelBean.getSender().getName()) + discussDisPlayModelBean.getSender().getName().length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(spannableString);
    }


    @Override
    protected void convert(final BaseViewHolder helper, final RmsgComment infoBean) {

        // Compact style: the one-line text with the coloured name.
        if (infoBean.getItemType() == 2015) {
            TextView tv = helper.getView(R.id.content);
            setCommentText(tv, infoBean);
            // The listener is set again on every bind so that a recycled row opens the session of
            // the comment it now shows.
            helper.getView(R.id.discuss_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetUtil.openRmsgCommentSession(mContext, infoBean.getRmsg(), infoBean, infoBean.getSessionAid(), infoBean.getSender().getName(), infoBean.getId(), sessionId);
                }
            });
        } else if (infoBean.getItemType() == 2017) {
            // Full style: avatar, name with relation degree, relative time, and plain content with
            // no name prefix and no span processing.
            CusPersonLogoView mImLogo = helper.getView(R.id.logo);
            TextView timeTv = helper.getView(R.id.time);
            CusAutoSizeNameAndRelationDegreeView textName = ((CusAutoSizeNameAndRelationDegreeView) helper.getView(R.id.name));
            TextView tv = helper.getView(R.id.content);

            mImLogo.showContact(infoBean.getSender());
            textName.setContactWithRequest(infoBean.getSender(), CusAutoSizeNameAndRelationDegreeView.Mode.LEFT, true);
            timeTv.setText(DateUtil.formatRecentTime(infoBean.getCreateTime()));
            // This is the same placeholder precedence as in setCommentText, so a change to the
            // media types belongs in both places.
            String commentSmbol = "";
            if (infoBean.getMediaList() != null && infoBean.getMediaList().size() > 0) {
                int fileType = infoBean.getMediaList().get(0).getFileType();
                if (fileType == 1) {
                    commentSmbol = "[图片]";
                } else if (fileType == 3) {
                    commentSmbol = "[语音]";
                } else if (fileType == 5) {
                    commentSmbol = "[视频]";
                } else if (fileType == 8) {
                    commentSmbol = "[位置]";
                } else if (fileType == 15) {
                    commentSmbol = "[聊天记录]";
                }
            }
            String content = "";
            if (StringUtil.isNotBlank(commentSmbol)) {
                content = commentSmbol;
            } else {
                if (!TextUtils.isEmpty(infoBean.getContent())) {
                    content = infoBean.getContent();
                }
            }
            tv.setText(content);
            helper.getView(R.id.discuss_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetUtil.openRmsgCommentSession(mContext, infoBean.getRmsg(), infoBean, infoBean.getSessionAid(), infoBean.getSender().getName(), infoBean.getId(), sessionId);
                }
            });
        } else if (infoBean.getItemType() == 2009) {
            // The praise row is drawn entirely by the custom view from the comment.
            CusRmsgDescPraiseListView view = helper.getView(R.id.praiseView);
            view.setComment(infoBean);
        }
    }
}
