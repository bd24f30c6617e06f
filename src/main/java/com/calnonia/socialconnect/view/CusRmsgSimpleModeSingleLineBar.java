/*
 * Variant of the single-line bar for Rmsg rows that appends vote and link tags after the content
 * and colors the placeholder and those tags, one color span each. Both overrides run inside the
 * parent's setData: getExtraText first, then decorateSpans once the colon-prefixed SpannableString
 * is built.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.Vote;
import com.calnonia.socialconnect.util.MessageTextUtil;
import com.calnonia.util.StringUtil;

public class CusRmsgSimpleModeSingleLineBar extends CusRmsgOrCommentSingleLineBar {
    private String voteTag = "[投票]";
    private String linkTag = "[链接]";

    public CusRmsgSimpleModeSingleLineBar(Context context) {
        super(context);
    }

    /**
     * Adds voteTag only when the vote has at least one content entry, then linkTag followed by the
     * bracketed article title when one is set; a vote plus a titled article gives voteTag,
     * linkTag, [title].
     */
    @Override
    public String getExtraText(Rmsg rmsg) {
        String voteInfo = "";
        String linkInfo = "";
        String extra = "";

        Vote vote = rmsg.getVote();
        if (vote != null) {
            if (vote.getVoteContentList().size() > 0)
                voteInfo = voteTag;
        }

        if (rmsg.getArticle() != null) {
            linkInfo = linkTag;
            if (StringUtil.isNotBlank(rmsg.getArticle().getTitle())) {
                linkInfo += "[" + rmsg.getArticle().getTitle() + "]";
            }
        }
        extra = voteInfo + linkInfo;


        return extra;
    }

    @Override
    public void decorateSpans(Rmsg rmsg, SpannableString spannableString, String contentStr, String extra) {
        String msgPlaceholder = MessageTextUtil.getRmsgPlaceholder(rmsg);
        // Each indexOf result is shifted by one because spannableString begins with the colon that
        // contentStr lacks; a placeholder at index 4 of contentStr is colored from 5 to 5 plus its
        // length.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_txt_color_538ECC)), contentStr.indexOf(msgPlaceholder) + 1, contentStr.indexOf(msgPlaceholder) + msgPlaceholder.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        if (StringUtil.isNotBlank(extra)) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_txt_color_538ECC)), contentStr.indexOf(extra) + 1, contentStr.indexOf(extra) + extra.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    public CusRmsgSimpleModeSingleLineBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusRmsgSimpleModeSingleLineBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
