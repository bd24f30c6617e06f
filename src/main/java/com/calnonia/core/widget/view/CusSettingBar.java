/*
 * Builds one settings row from an inflated layout. The row has a title with an optional
 * description, optional left and tail images, a tail text, and a right side that shows an image, a
 * switch, or nothing. The constructor copies XML attributes into fields, then initView inflates
 * the layout, looks up the child views and calls refreshViews, which applies those fields and
 * wires the switch frame's click. Later setters change the views directly. setEnable shows or
 * hides a covering frame and, in checkbox mode, keeps the switch state in savedCheckState while
 * the row is disabled.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.resources.AppStyleable;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class CusSettingBar extends RelativeLayout {
    private View topLine;
    private ImageView tailAreaRightImg;
    private ImageView tailLeftImg;
    private TextView titleView;
    private TextView titleDescView;
    private SwitchButton checkBox;
    private View checkBoxFrame;
    private ImageView leftImg;
    private View leftImgFrame;
    private RelativeLayout tailAreaLeft;
    private ViewGroup leftSecondFrame;
    private View frame;
    private View bottomLine;
    private TextView tailTextView;
    private CusRedPointView redPointView;
    private View linkCoveredFrame;
    /**
     * Notified by switch-frame clicks and by setCheckBoxStateHasEvent. It may be null, and then
     * switch changes are not reported.
     */
    private CheckChangeListener stateListener;
    /**
     * Holds the XML value. setTailMode changes the views but does not update this field, and
     * setEnable compares against this field.
     */
    private int tailMode;
    /**
     * The XML default is 3 (BACKGROUND_MODE_SINGLE), which hides both divider lines in setBgMode.
     */
    private int bgMode;
    private String titleText;
    private String titleDescText;
    /**
     * A resource id of 0 means no image, and refreshViews then hides that image.
     */
    private int leftImgRes;
    private int tailImgRes;
    /**
     * The switch state captured when the row is disabled in checkbox mode. It is written back
     * without an event when the row is enabled again.
     */
    private boolean savedCheckState = false;

    public CusSettingBar(Context context) {
        this(context, null);
    }

    public CusSettingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CusSettingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are read before initView runs, because refreshViews applies them. The
        // TypedArray is recycled once every value is copied into a field.
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleable.CusSettingBar);
        // The default of 0 is TAIL_MODE_NONE, so both the right image and the switch start hidden.
        tailMode = a.getInt(AppStyleable.CusSettingBar_csb_tailMode, 0);
        bgMode = a.getInt(AppStyleable.CusSettingBar_csb_backgroundMode, 3);
        titleText = a.getString(AppStyleable.CusSettingBar_csb_title);
        titleDescText = a.getString(AppStyleable.CusSettingBar_csb_desc);
        leftImgRes = a.getResourceId(AppStyleable.CusSettingBar_csb_left_img_res, 0);
        tailImgRes = a.getResourceId(AppStyleable.CusSettingBar_csb_tail_img_res, 0);
        a.recycle();

        initView(context);
    }

    private void initView(Context context) {
        // Inflates with this view as root, so the lookups below find children of this row. Every
        // lookup must come after this call.
        LayoutInflater.from(context).inflate(LayoutIds.layout_cus_setting_bar, this);
        
        titleView = findViewById(ViewIds.section_left_text);
        titleDescView = findViewById(ViewIds.section_left_desc_text);
        tailTextView = findViewById(ViewIds.section_tail_left_area_tail_text);
        tailAreaRightImg = findViewById(ViewIds.section_tail_right_area_img);
        checkBox = findViewById(ViewIds.section_tail_right_area_checkbox);
        checkBoxFrame = findViewById(ViewIds.section_tail_right_area_checkbox_frame);

        frame = findViewById(ViewIds.frame);
        bottomLine = findViewById(ViewIds.bottom_line);
        topLine = findViewById(ViewIds.top_line);
        leftImgFrame = findViewById(ViewIds.section_left_img);
        leftImg = findViewById(ViewIds.left_img);
        tailLeftImg = findViewById(ViewIds.section_tail_left_area_tail_img);
        redPointView = findViewById(ViewIds.section_tail_left_area_red_point);
        tailAreaLeft = findViewById(ViewIds.section_tail_left_area);
        leftSecondFrame = findViewById(ViewIds.section_left_second_frame);
        linkCoveredFrame = findViewById(ViewIds.link_cover_frame);

        refreshViews();
    }


    /**
     * Pushes the current field values into the views. Each call installs a new click listener on
     * the switch frame, replacing the one before.
     */
    protected void refreshViews() {
        if (tailImgRes == 0) {
            tailLeftImg.setVisibility(GONE);
        } else {
            tailLeftImg.setVisibility(VISIBLE);
            tailLeftImg.setImageResource(tailImgRes);
        }

        if (leftImgRes == 0) {
            leftImgFrame.setVisibility(GONE);
        } else {
            leftImgFrame.setVisibility(VISIBLE);
            leftImg.setImageResource(leftImgRes);
        }

        setTailMode(tailMode);
        setBgMode(bgMode);
        // An empty or null title becomes empty text, but the title view stays visible. The
        // description is hidden when empty.
        if (TextUtils.isEmpty(titleText)) {
            titleView.setText("");
        } else {
            titleView.setText(titleText);
        }
        if (TextUtils.isEmpty(titleDescText)) {
            titleDescView.setText("");
            titleDescView.setVisibility(GONE);
        } else {
            titleDescView.setText(titleDescText);
            titleDescView.setVisibility(VISIBLE);
        }


        // The whole switch frame acts as the toggle, so a tap anywhere in it flips the switch.
        checkBoxFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the switch through the no-event setter, so the only notification is the
                // listener call below. That call passes the state read after the flip.
                checkBox.setCheckedNoEvent(!checkBox.isChecked());
                if(stateListener!=null) {
                    stateListener.onCheckChanged(CusSettingBar.this,checkBox,
                            checkBox.isChecked());
                }
            }
        });
    }

    /**
     * Clears every current child of the tail's left area before adding the view, so only the given
     * view remains there.
     */
    public void setTailAreaView(View v){
        tailAreaLeft.removeAllViews();
        tailAreaLeft.addView(v);
    }

    public void setLeftSecondView(View v){
        leftSecondFrame.removeAllViews();
        leftSecondFrame.addView(v);
    }

    /**
     * Moves the view with the given id into the frame container and keeps its four margins. If the
     * view is already in the frame, nothing changes.
     */
    public void attachViewToFrame(int viewId){
        ViewGroup frame = findViewById(ViewIds.frame);
        View view = findViewById(viewId);
        // The view's layout params must be MarginLayoutParams, or this cast throws.
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();

        if(view.getParent()==frame)
            return;

        // The margins are saved first because the frame may give the view different layout params
        // when it adopts it.
        int oldLeftMargin = lp.leftMargin;
        int oldRightMargin = lp.rightMargin;
        int oldTopMargin = lp.topMargin;
        int oldBottomMargin = lp.bottomMargin;

        if(view.getParent()!=null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        frame.addView(view);

        // Reads the params again, since they may now be a different object, and reapplies the
        // saved margins to them.
        lp = (MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = oldLeftMargin;
        lp.rightMargin = oldRightMargin;
        lp.topMargin = oldTopMargin;
        lp.bottomMargin = oldBottomMargin;

        view.requestLayout();
    }

    /**
     * 设置右侧的检查框的状态，立即生效，不触发事件
     */
    public void setCheckBoxState(final boolean state) {
        checkBox.setCheckedImmediatelyNoEvent(state);
    }

    public void setTailText(CharSequence text){
        if(TextUtils.isEmpty(text)){
            tailTextView.setText("");
        }else{
            tailTextView.setText(text);
        }
    }

    public void setTailLeftImg(int imgResid){
        tailLeftImg.setVisibility(VISIBLE);
        tailLeftImg.setImageResource(imgResid);
    }

    /**
     * Sets the switch without its own event, then calls stateListener with the requested state.
     * The listener is called even when the state did not change.
     */
    public void setCheckBoxStateHasEvent(boolean state) {
        checkBox.setCheckedNoEvent(state);
        if(stateListener !=null){
            stateListener.onCheckChanged(this,checkBox,state);
        }
    }

    public void setCheckBoxStateChangeListener(CheckChangeListener scl) {
        stateListener =scl;
    }

    /**
     * The covering frame's visibility is the enabled flag: GONE means enabled. A call that repeats
     * the current state returns early, so savedCheckState is only taken when the row actually goes
     * from enabled to disabled.
     */
    public void setEnable(boolean enable){
        if(enable){
            if(linkCoveredFrame.getVisibility()==View.GONE)
                return;
            titleView.setTextColor(ContextCompat.getColor(getContext(), ColorRes.blackzi));
            linkCoveredFrame.setVisibility(View.GONE);
            if(tailMode == TAIL_MODE_CHECKBOX){
                // Restores the state saved at disable time, so any switch change made while the
                // row was covered is overwritten.
                setCheckBoxState(savedCheckState);
            }
        }else{
            if (linkCoveredFrame.getVisibility() == View.VISIBLE)
                return;
            titleView.setTextColor(ContextCompat.getColor(getContext(), ColorRes.public_txt_color_999999));
            linkCoveredFrame.setVisibility(View.VISIBLE);
            if(tailMode == TAIL_MODE_CHECKBOX){
                savedCheckState = getCheckBoxState();
            }
        }
    }

    /**
     * Reports a switch change with the row, its switch and the new state.
     */
    public interface CheckChangeListener {
        public void onCheckChanged(CusSettingBar bar, SwitchButton cb, boolean state);
    }


    public SwitchButton getCheckBox() {
        return checkBox;
    }

    /**
     * 获取右侧检查框的状态
     */
    public boolean getCheckBoxState() {
        return checkBox.isChecked();
    }

    public String getTailText(){
        // Reads whichever view tailTextView currently points to, including one set through
        // setTailTextView.
        return tailTextView.getText().toString();
    }

    public TextView getTailTextView() {
        return tailTextView;
    }

    /**
     * Returns the stored field, which is the XML value or the last value given to the setter, not
     * the view's text.
     */
    public String getTitleDescText() {
        return titleDescText;
    }

    public String getTitleText() {
        return titleText;
    }

    /**
     * 设置右侧区域的显示模式
     */
    public void setTailMode(int mode) {
        // A value outside the four TAIL_MODE constants leaves both views as they are.
        switch (mode) {
            case TAIL_MODE_NONE: {
                tailAreaRightImg.setVisibility(GONE);
                checkBoxFrame.setVisibility(GONE);
                break;
            }
            case TAIL_MODE_IMAGE_VIEW: {
                tailAreaRightImg.setVisibility(VISIBLE);
                checkBoxFrame.setVisibility(GONE);
                break;
            }
            case TAIL_MODE_CHECKBOX: {
                tailAreaRightImg.setVisibility(GONE);
                checkBoxFrame.setVisibility(VISIBLE);
                break;
            }
            // INVISIBLE hides the image but keeps its layout space.
            case TAIL_MODE_NONE_BUT_RESPONCE_CLICK:{
                //不显示图片，但响应点击
                tailAreaRightImg.setVisibility(INVISIBLE);
                checkBoxFrame.setVisibility(GONE);
                break;

            }
            default:
                break;
        }
    }

    /**
     * Only the top and bottom divider lines change. TOP, BOTTOM and TOP_NOLINE all show just the
     * bottom line, and CENTER and SINGLE show neither. An unknown mode leaves both lines
     * unchanged.
     */
    public void setBgMode(int mode) {
        switch (mode) {
            case BACKGROUND_MODE_TOP:
                bottomLine.setVisibility(VISIBLE);
                topLine.setVisibility(GONE);
                break;
            case BACKGROUND_MODE_BOTTOM:
                bottomLine.setVisibility(VISIBLE);
                topLine.setVisibility(GONE);
                break;
            case BACKGROUND_MODE_CENTER:
                bottomLine.setVisibility(GONE);
                topLine.setVisibility(GONE);
                break;
            case BACKGROUND_MODE_SINGLE:
                bottomLine.setVisibility(GONE);
                topLine.setVisibility(GONE);
                break;
            case BACKGROUND_MODE_TITLE:
                bottomLine.setVisibility(VISIBLE);
                topLine.setVisibility(VISIBLE);
                break;
            case BACKGROUND_MODE_CENTER_HASTOP:
                bottomLine.setVisibility(GONE);
                topLine.setVisibility(VISIBLE);
                break;
            case BACKGROUND_MODE_TOP_NOLINE:
                bottomLine.setVisibility(VISIBLE);
                topLine.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Only swaps the reference; the given view is not added to this layout. setTailText and
     * getTailText use it from then on.
     */
    public void setTailTextView(TextView textview) {
        tailTextView = textview;
    }

    /**
     * Handles empty text the same way refreshViews does: an empty or null description hides the
     * view.
     */
    public void setTitleDescText(String titleDescText) {
        this.titleDescText = titleDescText;
        if (TextUtils.isEmpty(titleDescText)) {
            titleDescView.setText("");
            titleDescView.setVisibility(GONE);
        } else {
            titleDescView.setText(titleDescText);
            titleDescView.setVisibility(VISIBLE);
        }
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        if (TextUtils.isEmpty(titleText)) {
            titleView.setText("");
        } else {
            titleView.setText(titleText);
        }
    }

    /**最右侧不显示图片和开关*/
    public static final int TAIL_MODE_NONE = 0;
    /**最右侧显示图片*/
    public static final int TAIL_MODE_IMAGE_VIEW = 1;
    /**最右侧显示button*/
    public static final int TAIL_MODE_CHECKBOX = 2;
    /**
     * Hides the right image while keeping its space, and hides the switch frame.
     */
    public static final int TAIL_MODE_NONE_BUT_RESPONCE_CLICK = 3;

    /**
     * setBgMode maps each of these values to the visibility of the top and bottom lines.
     */
    public final static int BACKGROUND_MODE_TOP = 0;
    public final static int BACKGROUND_MODE_BOTTOM = 1;
    public final static int BACKGROUND_MODE_CENTER = 2;
    public final static int BACKGROUND_MODE_SINGLE = 3;
    public final static int BACKGROUND_MODE_TITLE = 4;
    public final static int BACKGROUND_MODE_CENTER_HASTOP = 5;
    public final static int BACKGROUND_MODE_TOP_NOLINE = 6;

}
