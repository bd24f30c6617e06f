/*
 * Shows a badge of new praise and comment counts, or hides it when there is nothing new.
 * updateCounts builds the text and collapses the view. updateBackground picks one of three
 * drawables by state.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

public class CusValraLiaNewCommentAndPraiseView extends RelativeLayout {
    private TextView contentView;
    private View rootView;
    public CusValraLiaNewCommentAndPraiseView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_watch_room_new_comment_and_praise, this);
        contentView = (TextView) findViewById(R.id.new_comment_and_praise_content);
        rootView = findViewById(R.id.new_comment_and_praise_root);
    }

    /**
     * The view must already have layout params, that is, be attached to or configured for a
     * parent, because getLayoutParams() is dereferenced in both branches. Example: comments 3 and
     * praise 0 give "新·" followed by " " and the formatted 3 with its comment suffix. The praise
     * part has no leading space; the comment part always does.
     */
    public void updateCounts(int commentCount, int praiseCount) {
        if (commentCount>0 || praiseCount>0) {
            getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            setVisibility(VISIBLE);
            String praiseText = praiseCount <= 0 ? "" : StringUtil.formatWan(praiseCount) + "赞";
            String commentText = commentCount <= 0 ? "" : " " + StringUtil.formatWan(commentCount) + "评";
            contentView.setText("新·" + praiseText + commentText);
        } else {
            // Width is forced to 0 as well as GONE, so the slot collapses even where the parent
            // still measures it.
            getLayoutParams().width = 0;
            setVisibility(GONE);
        }
        // Needed because width is changed on the params object directly, and that alone does not
        // trigger a new layout pass.
        requestLayout();
    }

    public void updateBackground(boolean isTop, boolean waitingToReply) {
        // waitingToReply takes priority over isTop; the plain background is used only when both
        // are false.
        if (waitingToReply) {
            rootView.setBackgroundResource(R.drawable.bg_new_comment_and_praise_wait_to_do);
        } else if (isTop) {
            rootView.setBackgroundResource(R.drawable.bg_new_comment_and_praise_top);
        } else {
            rootView.setBackgroundResource(R.drawable.bg_new_comment_and_praise);
        }
    }

    public CusValraLiaNewCommentAndPraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CusValraLiaNewCommentAndPraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
