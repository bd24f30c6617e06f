/*
 * Renders a list of PostComment objects as stacked TextViews built by hand instead of through a
 * ListView. setDatas stores the list, and renderComments removes and rebuilds every row. Each row
 * reads "sender 回复 target: content". The names are clickable spans that open that user's home
 * page, and the content passes through face and URL formatting. Row taps and long presses reach
 * the item listeners by position, but only when the row's LinkMovement reports that no span took
 * the touch. The name colour and the link highlight colour come from the PraiseListView styleable
 * attributes, read only by the constructors that receive attributes.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import account.AccountManager;
import app.res.StyleableAttrs;
import span.ClickSpan;
import span.LinkMovement;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.PostComment;
import com.calnonia.util.RichTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class CommentLayoutView extends LinearLayout {
    /**
     * textColor colours the name spans; itemBackgroundColor is passed to LinkMovement for both of
     * its colour arguments.
     */
    private int textColor, itemBackgroundColor;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * Untyped list; createItemView casts each element to PostComment.
     */
    private List datas;
    private LayoutInflater inflater;

    public CommentLayoutView(Context context) {
        // This constructor skips initAttrs, so both colours stay 0 when the view is built from
        // code this way.
        super(context);
    }

    public CommentLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public CommentLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    protected void initAttrs(final AttributeSet attrs) {
        // Styleable index 0 is read as the text colour and index 1 as the item background. Each
        // falls back to a colour resource when the attribute is absent.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, StyleableAttrs.PraiseListView, 0, 0);
        try {
            textColor = a.getColor(0, getResources().getColor(R.color.public_txt_color_222222));
            itemBackgroundColor = a.getColor(1, getResources().getColor(R.color.praise_item_selector_default));
        } finally {
            // Recycling in finally returns the TypedArray even if a colour lookup throws.
            a.recycle();
        }
    }

    public void renderComments() {
        // Clearing first makes repeated calls replace the rows instead of adding to them; a null
        // or empty list leaves the view empty.
        removeAllViews();
        if (datas == null || datas.size() == 0)
            return;

        // One LayoutParams object is shared by every row: full width, height wrapping the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View itemView;
        for (int i = 0; i < datas.size(); i++) {
            itemView = createItemView(i);
            if (itemView == null) {
                throw new NullPointerException("listview item layout is null, please check getView()...");
            }
            // Adding at index i keeps the rows in the same order as the data.
            addView(itemView, i, params);
        }
    }

    /**
     * 构建评论条目
     */
    private View createItemView(final int position) {
        // Created on first use and reused for later rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        // Inflated without a parent; the LayoutParams from renderComments are applied when the row
        // is added.
        View itemView = inflater.inflate(R.layout.item_circle_of_friend_comment, null, false);
        final TextView commentView = (TextView) itemView.findViewById(R.id.commentTv);
        // Each row gets its own movement, whose click state gates that row's listeners.
        final LinkMovement movement = new LinkMovement(itemBackgroundColor, itemBackgroundColor);
        final PostComment pc = (PostComment) datas.get(position);
        final String senderName = pc.getMember().getName();
        final long senderAId = pc.getMember().getAid();
        final long commentId = pc.getId();
        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        final SpannableString string = createNameSpan(senderName, senderAId);
        stringBuilder.append(string);
        //对别人评论的评论
        String targetPersonName = pc.getTargetAid_person() != null ? pc.getTargetAid_person().getName() : "";
        if (!TextUtils.isEmpty(targetPersonName)) {
            stringBuilder.append(" 回复 ");
            final SpannableString targetPersonString = createNameSpan(targetPersonName, pc.getTargetAid_person().getAid());
            stringBuilder.append(targetPersonString);
        }
        stringBuilder.append(": ");

        String content = pc.getContent();
        final SpannableString contentSpanString = new SpannableString(content);
        // Faces are applied first, then URLs in the result are turned into links.
        stringBuilder.append(RichTextUtils.linkifyUrls(RichTextUtils.applyFaces(contentSpanString, getContext(), commentView), getContext()));
        commentView.setText(stringBuilder);
        commentView.setMovementMethod(movement);
        commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning early when a span handled the touch keeps a tap on a name from also
                // firing the row click.
                if (!movement.isClickAllowed()) return;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        commentView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when a span handled the touch leaves the long press unconsumed;
                // otherwise it is consumed even when no listener is set.
                if (!movement.isClickAllowed()) return false;
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, position);
                }
                return true;
            }
        });
        return itemView;
    }

    private SpannableString createNameSpan(String name, final long aid) {
        final SpannableString string = new SpannableString(name);
        string.setSpan(new ClickSpan(textColor) {
            @Override
            public void onClick(View v) {
                // Tapping one's own name does nothing; any other account id opens that user's home
                // page.
                if (aid != AccountManager.getInstance().getCurrentAccount().getAccountId()) {
                    SocialActivityLauncher.openUserHomeById(getContext(), aid);
                }
            }
        }, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    public List<PostComment> getDatas() {
        return datas;
    }

    public void setDatas(List<PostComment> datas) {
        // A null argument becomes an empty list, so after setDatas getDatas never returns null.
        this.datas = datas == null ? new ArrayList<PostComment>() : datas;
        renderComments();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * item点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * item长按点击事件
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
