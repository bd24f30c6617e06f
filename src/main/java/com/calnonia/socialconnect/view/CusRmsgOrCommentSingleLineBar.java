/*
 * Renders one compact row for either a Rmsg or a RmsgComment: a sender logo, a dashed connector
 * line and a name view with a tail of message text. Each setData overload builds a
 * SpannableString, runs it through RichTextUtils.applyFaces, hands it to nameView as the tail and
 * installs a click listener that opens the matching screen. For Rmsg rows, getExtraText and
 * decorateSpans are hooks that a subclass can override to append text and add color spans; here
 * they add nothing. setLineStyle or setLineStyleMode picks the dash style from the row's position
 * in its list, independent of the data.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusDashLineView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.RmsgComment;
import com.calnonia.socialconnect.util.MessageTextUtil;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.StringUtil;

public class CusRmsgOrCommentSingleLineBar extends FrameLayout {
    private CusPersonLogoView logoView;
    private CusAutoSizeNameAndRelationDegreeView nameView;
    private CusDashLineView dashLineView;
    /**
     * Usable row width in pixels, computed lazily by the first setData call and then cached;
     * setWidgetWidth replaces it, and any nonzero value skips the computation.
     */
    private int widgetWidth;

    public CusRmsgOrCommentSingleLineBar(Context context) {
        super(context);
        initView();
    }

    public CusRmsgOrCommentSingleLineBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusRmsgOrCommentSingleLineBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_rmsg_or_comment_single_line_bar, this);
        logoView = (CusPersonLogoView) findViewById(R.id.logo);
        nameView = (CusAutoSizeNameAndRelationDegreeView) findViewById(R.id.name);
        dashLineView = (CusDashLineView) findViewById(R.id.dash_line);
    }

    /**
     * Hook for text appended after the Rmsg content; an empty or blank result adds nothing.
     */
    public String getExtraText(Rmsg rmsg) {
        return "";
    }

    public void setLineStyle(int pos, int total){
        setLineStyleMode(pos,total,false);
    }

    /**
     * Always makes the line visible first. With total 3 and isFirstLine false, pos 0 gets 0, pos 1
     * gets 3 and pos 2 gets 5; with isFirstLine true, pos 0 gets 3, or 5 when it is also the only
     * row (total 1).
     */
    public void setLineStyleMode(int pos, int total, boolean isFirstLine) {
        dashLineView.setVisibility(VISIBLE);
        if (pos == 0) {
            if (isFirstLine) {
                if (pos == total - 1)
                    dashLineView.setStyleMode(5);
                else
                    dashLineView.setStyleMode(3);
            } else {
                dashLineView.setStyleMode(0);
            }
        } else if (pos == total - 1)
            dashLineView.setStyleMode(5);
        else
            dashLineView.setStyleMode(3);
    }

    /**
     * Hook called after the tail text is built; contentStr is the text after the leading colon, so
     * offsets in spannableString are one higher than in contentStr.
     */
    public void decorateSpans(Rmsg rmsg, SpannableString spannableString, String contentStr, String extra) {

    }

    public void setData(final Rmsg rmsg) {
        logoView.showContact(rmsg.getSender());
        SpannableString spannableString;
        // The item type built from codes 1101 and 2 gets a composed sentence with the sender's
        // depth and the sum of the five depth link counts, with no leading colon and no face
        // processing.
        if (rmsg.getItemType() == Rmsg.generateItemTypeByLookMode(1101, 2)){
            int depth1 = rmsg.getSender().getMinDepth(1);
            int totalLink= rmsg.getDepth1LinkCount()+rmsg.getDepth2LinkCount()+rmsg.getDepth3LinkCount()+rmsg.getDepth4LinkCount()+rmsg.getDepth5LinkCount();
            String content = rmsg.getSender().getName() + "成为了你的"+depth1+"度人脉";
            String tip = "他的人脉数共"+totalLink+"人";
            spannableString = new SpannableString(content + "," + tip);
        }
        else if (rmsg.getItemType()==Rmsg.generateItemTypeByLookMode(1105, 2)){
            // The item type built from 1105 and 2 formats the shown person's name and the call
            // value into one line.
            String content = String.format(" 官宣 %s 是我的 %s",rmsg.getShowPerson().getName(),rmsg.getCall());
            spannableString = new SpannableString(content);
        }
        else {
            String msgPlaceholder = MessageTextUtil.getRmsgPlaceholder(rmsg);
            String contentStr = "";
            // Content containing the "[位置]" tag is shown as is, with no placeholder; otherwise a
            // non-blank placeholder is appended after the content.
            if (rmsg.getContent().indexOf("[位置]") >= 0){
                contentStr = rmsg.getContent();
            }else if (StringUtil.isNotBlank(msgPlaceholder)) {
                contentStr = rmsg.getContent() + msgPlaceholder;
            } else {
                if (TextUtils.isEmpty(rmsg.getContent())){
                    contentStr = "";
                }else {
                    contentStr = rmsg.getContent();
                }
            }

            String extra = getExtraText(rmsg);
            if (StringUtil.isNotBlank(extra))
                contentStr += extra;
            // Set before applyFaces so that the tail view it receives already has its 12dp size.
            nameView.getTailView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            spannableString = new SpannableString("："+contentStr);
            spannableString = RichTextUtils.applyFaces(spannableString, getContext(), nameView.getTailView());
            decorateSpans(rmsg, spannableString, contentStr, extra);
        }
        nameView.setTextSizeInDp(12);
        nameView.setNameTextColor(ContextCompat.getColor(getContext(), R.color.public_txt_color_666666));

        // Example: a 1080 px screen, 40 px of horizontal spacing and 45dp at density 3 (135 px)
        // give 905 px, so the integer division below caps the name at 226 px.
        if (widgetWidth == 0)
            widgetWidth = KeyboardUtil2.getScreenWidth(getContext()) - WidgetUtil.sumHorizontalSpace(this,0)
                    - DensityUtil.dpToPx(getContext(), 45);
        nameView.setMaxNameWidth(widgetWidth / 4);
        nameView.shrinkDegreeView();
        nameView.setContactWithTail(
                rmsg.getSender(),
                CusAutoSizeNameAndRelationDegreeView.Mode.LEFT,
                true,
                "", spannableString, 12, ContextCompat.getColor(getContext(), R.color.public_txt_color_666666), true);

        // Each call replaces the previous listener, so a recycled row opens the Rmsg it was last
        // bound to.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                WidgetUtil.openRmsg(getContext(), rmsg);
            }
        });
    }

    /**
     * Follows the same layout steps as the Rmsg overload, but calls neither the extra-text hook
     * nor the span hook.
     */
    public void setData(final RmsgComment comment) {
        logoView.showContact(comment.getSender());
        String msgPlaceholder = MessageTextUtil.getCommentPlaceholder(comment);
        String contentStr = "";
        if (comment.getContent().indexOf("[位置]") >= 0){
            contentStr = comment.getContent();
        }else if (StringUtil.isNotBlank(msgPlaceholder)) {
            // Unlike the Rmsg path, the comment placeholder goes before the content.
            contentStr = msgPlaceholder + comment.getContent();
        } else {
            if (TextUtils.isEmpty(comment.getContent())){
                contentStr = "";
            }else {
                contentStr = comment.getContent();
            }

        }
        nameView.getTailView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        SpannableString spannableString = new SpannableString("："+contentStr);
        spannableString = RichTextUtils.applyFaces(spannableString, getContext(), nameView.getTailView());
        nameView.setTextSizeInDp(12);
        nameView.setNameTextColor(ContextCompat.getColor(getContext(), R.color.public_txt_color_666666));
        if (widgetWidth == 0)
            widgetWidth = KeyboardUtil2.getScreenWidth(getContext()) - WidgetUtil.sumHorizontalSpace(this,0)
                    - DensityUtil.dpToPx(getContext(), 45);
        nameView.setMaxNameWidth(widgetWidth / 4);
        nameView.shrinkDegreeView();
        nameView.setContactWithTail(
                comment.getSender(),
                CusAutoSizeNameAndRelationDegreeView.Mode.LEFT,
                true,
                "", spannableString, 12, ContextCompat.getColor(getContext(), R.color.public_txt_color_666666), true);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows whose comment has no Rmsg do nothing on click.
                if (comment.getRmsg() != null)
                    WidgetUtil.openRmsgCommentSession(getContext(), comment.getRmsg(), comment.getFirstComment(), comment.getSessionAid(), comment.getSender().getName(),comment.getId(),0L);
            }
        });
    }

    /**
     * Call before setData to use a width other than the screen-derived one; 0 makes the next
     * setData compute it again.
     */
    public void setWidgetWidth(int widgetWidth) {
        this.widgetWidth = widgetWidth;
    }
}
