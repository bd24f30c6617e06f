/*
 * A post-detail footer that shows save, like and comment counts with save and like state icons,
 * and forwards taps on its four areas to a BottomBarListener as integer action codes. bindData
 * sets the icons and counts in one call through the individual setters, which can also be called
 * alone. Every count passes through changeCount before display.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

import java.text.DecimalFormat;

public class PostDetailBottomBar extends LinearLayout implements View.OnClickListener {

    private ImageView saveIcon;
    private ImageView likeIcon;
    private TextView saveCountText;
    private TextView likeCountText;
    private TextView commentCountText;
    private BottomBarListener listener;
    private LinearLayout saveLayout;
    private LinearLayout likeLayout;
    private LinearLayout commentLayout;
    private LinearLayout commentNumLayout;

    /**
     * Receives the action codes 0 for save, 1 for like, 2 for comment and 4 for comment count.
     */
    public interface BottomBarListener  {
        void onAction(int type);
    }

    public PostDetailBottomBar(Context context) {
        this(context, null);
    }

    public PostDetailBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostDetailBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.layout_bottom_bar_post_detail, this);
        saveCountText = (TextView) view.findViewById(R.id.duiTxt);
        likeCountText = (TextView) view.findViewById(R.id.heartTxt);
        commentCountText = (TextView) view.findViewById(R.id.commentTxt);
        saveIcon = (ImageView) view.findViewById(R.id.duiImg);
        likeIcon = (ImageView) view.findViewById(R.id.heartImg);

        saveLayout = (LinearLayout)view.findViewById(R.id.duiLl);
        likeLayout = (LinearLayout)view.findViewById(R.id.heartLl);
        commentLayout = (LinearLayout)view.findViewById(R.id.commentLl);
        commentNumLayout = (LinearLayout)view.findViewById(R.id.commentNumLl);
        saveLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        commentNumLayout.setOnClickListener(this);
    }

    /**
     * A value whose decimal string is longer than five characters is scaled by 10^-4 and shown
     * with two decimals plus a suffix. For example, 123456 becomes 12.3456 and is shown as 12.35
     * with the suffix, while 99999 is shown as is. The length includes a minus sign, so -12345 is
     * also scaled.
     */
    private String changeCount(int num) {
        String numStr = String.valueOf(num);
        if (String.valueOf(num).length() > 5) {
            DecimalFormat decimalFormat=new DecimalFormat("###.00");
            numStr = decimalFormat.format(num * Math.pow(10, -4)) + "万+";
        }
        return numStr;
    }

    /**
     * Applies the save and like icons, then the save, like and comment counts, in that order.
     */
    public void bindData(boolean saveFlag, boolean likeFlag, boolean forbidFlag,
                         int saveCount, int likeCount, int commentsNum, int shareCount) {
        setSaveFlag(saveFlag);
        setLikeFlag(likeFlag);
        setSaveCount(saveCount);
        setLikeCount(likeCount);
        setCommentsNum(commentsNum);
    }

    /**
     * Dispatch uses the clicked view's id, so only the four layouts registered in initViews
     * produce codes. When no listener is set, taps are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.duiLl:
                if (this.listener != null) {
                    this.listener.onAction(0);
                }
                break;
            case R.id.heartLl:
                if (this.listener != null) {
                    this.listener.onAction(1);
                }
                break;
            case R.id.commentLl:
                if (this.listener != null) {
                    this.listener.onAction(2);
                }
                break;
            case R.id.commentNumLl:
                if (this.listener != null) {
                    this.listener.onAction(4);
                }
                break;
        }
    }

    public void setOnItemClickListener(BottomBarListener listener) {
        this.listener = listener;
    }

    /**
     * Each setter returns early if its view field is null, so a missing view makes the call a
     * no-op.
     */
    public void setSaveFlag(boolean saveFlag) {
        if (saveIcon == null) {
            return;
        }
        saveIcon.setImageResource(saveFlag ? R.drawable.ic_collect_pressed : R.drawable.ic_collect_normal);
    }

    public void setLikeFlag(boolean likeFlag) {
        if (likeIcon == null) {
            return;
        }
        likeIcon.setImageResource(likeFlag ? R.drawable.ic_heart_big_pressed : R.drawable.ic_heart_big_normal);
    }

    public void setLikeCount(int count) {
        if (likeCountText == null) {
            return;
        }
        likeCountText.setText(changeCount(count));
    }

    public void setCommentsNum(int count) {
        if (commentCountText == null) {
            return;
        }
        commentCountText.setText(changeCount(count));
    }

    public void setSaveCount(int count) {
        if (saveCountText == null) {
            return;
        }
        saveCountText.setText(changeCount(count));
    }
}
