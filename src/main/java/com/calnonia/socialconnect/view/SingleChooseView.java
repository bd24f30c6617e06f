/*
 * Shows one vote option row, with a layout chosen by the mode passed to the constructor. Mode 1 is
 * an editable option with an add icon, mode 2 a title with a checkbox, and mode 3 a result row
 * with a title, a colored bar and a vote count. Only the views of the chosen mode are looked up,
 * so fields belonging to other modes stay null. The setters and bindVoteResult check for this, so
 * calls that don't fit the mode do nothing.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

public class SingleChooseView extends LinearLayout {
    /**
     * Read only once, in initViews; changing it later does not inflate a different layout.
     */
    public int type;//1设置的投票，2参与投票,3显示投票结果

    private Context context;
    private TextView titleTv;
    private TextView cusShowTv;
    private RelativeLayout drawView;
    private CheckBox cb;
    private ImageView addIv;
    private EditText contentEt;

    public SingleChooseView(Context context, int t) {
        super(context);
        this.context = context;
        type = t;
        initViews();
    }

    public SingleChooseView(Context context, AttributeSet attrs, int t) {
        super(context, attrs);
        this.context = context;
        type = t;
        initViews();
    }

    public SingleChooseView(Context context, AttributeSet attrs, int defStyleAttr, int t) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        type = t;
        initViews();
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        // Any other type value inflates nothing and leaves every view field null.
        switch (type) {
            //区别是否显示投票结果
            case 1:
                View parentView1 = LayoutInflater.from(context).inflate(R.layout.item_set_vote, this);
                addIv = (ImageView) parentView1.findViewById(R.id.iv_add);
                contentEt = parentView1.findViewById(R.id.et_content);
                break;
            case 2:
                View parentView2 = LayoutInflater.from(context).inflate(R.layout.item_vote_detail, this);
                titleTv = (TextView) parentView2.findViewById(R.id.tv_title);
                cb = (CheckBox) parentView2.findViewById(R.id.cb_check);
                break;
            case 3:
                View parentView3 = LayoutInflater.from(context).inflate(R.layout.item_show_vote, this);
                titleTv = (TextView) parentView3.findViewById(R.id.tv_title);
                drawView = (RelativeLayout) parentView3.findViewById(R.id.draw_view);
                cusShowTv = (TextView) parentView3.findViewById(R.id.cus_show_view);
                break;
        }

    }


    /**
     * 显示投票结果
     */
    public void bindVoteResult(String title, int color, int allVoice, int eachVoice) {
        // color is a color resource id, resolved with getResources().getColor, and allVoice is the
        // total number of votes in the poll.
        if (StringUtil.isNotBlank(title) && titleTv != null) {
            titleTv.setText(title);
        }
        if (cusShowTv != null && drawView != null) {
            // Bar width is the option's share of two-thirds of the screen plus 5px. Example: width
            // 1080, 3 of 10 votes: 3*1080=3240, /3=1080, *2=2160, /10=216, +5=221px. allVoice 0
            // gives a 5px bar.
            int widthPixels = KeyboardUtil2.getScreenWidth(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((allVoice == 0 ? 0 : eachVoice * widthPixels / 3 * 2 / allVoice) + 5,
                    DensityUtil.dpToPx(context, 20.0F));
            drawView.setLayoutParams(params);
            drawView.setBackgroundColor(context.getResources().getColor(color));
            // The count is shown as the number followed by the character 票, e.g. "3票".
            cusShowTv.setText(eachVoice + "票");
        }


    }

    /**
     * 获取按钮
     */
    public ImageView getAddIv() {
        return addIv;
    }


    public CheckBox getCb() {
        return cb;
    }


    public EditText getContentEt() {
        return contentEt;
    }

    /**
     * Only usable in mode 1, where contentEt is bound. Blank input returns "". Otherwise every
     * ASCII comma becomes a full-width comma, so "a,b" returns "a，b".
     */
    public String getEtContent() {
        if (StringUtil.isBlank(contentEt.getText().toString())) {
            return "";
        }
        return contentEt.getText().toString().replaceAll(",", "，");
    }


    public void setEtHint(String hint) {
        // A blank hint, or a mode without the edit field, leaves the current hint unchanged.
        if (StringUtil.isNotBlank(hint) && contentEt != null) {
            contentEt.setHint(hint);
        }

    }


    public void setTvTitle(String title) {
        if (StringUtil.isNotBlank(title) && titleTv != null) {
            titleTv.setText(title);
        }

    }
}
