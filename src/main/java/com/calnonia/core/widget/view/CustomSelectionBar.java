/*
 * Two-button toggle bar: the constructor reads button labels and the fixed-ratio flag from styled
 * attributes, then builds two equally weighted buttons, wires their clicks and paints the initial
 * state. currentPosition is the only selection state; clicking the unselected button or calling
 * setCurrentPosition changes it, and updateButtonStyles swaps the backgrounds and text colors of
 * both buttons. With ratioFixed, onMeasure derives the height from the width.
 */
package com.calnonia.core.widget.view;

import com.calnonia.socialconnect.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class CustomSelectionBar extends LinearLayout {
    private Context context;// 上下文
    private Button leftButton;// 左边按钮
    private Button rightButton;// 右边按钮


    private String leftButtonName;// 左边按钮的显示文本
    private String rightButtonName;// 右边按钮的显示文本
    /**
     * When true, onMeasure sets the height to the width divided by 9.63.
     */
    private boolean ratioFixed;// 是否固定宽高比 （默认不固定）
    /**
     * Color resource ids, resolved to actual colors each time the styles are updated.
     */
    private static final int selectedTextColor = R.color.rich_rank_selection_bar_selected;
    private static final int unselectedTextColor = R.color.rich_rank_selection_bar_unselected;

    /**
     * The left button is selected until something changes this.
     */
    private POSITION currentPosition = POSITION.LEFT;

    public enum POSITION {
        LEFT, RIGHT;
    }


    public CustomSelectionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 如果有自定义属性，则修改它
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CustomSelectionBar);
        leftButtonName = a.getString(R.styleable.CustomSelectionBar_leftButtonName);
        rightButtonName = a.getString(R.styleable.CustomSelectionBar_rightButtonName);
        ratioFixed = a.getBoolean(R.styleable.CustomSelectionBar_ratioFixed,
                false);
        a.recycle();
        // 设置排列方式为HORIZONTAL（水平）
        setOrientation(HORIZONTAL);
        // The buttons must exist before listeners and styles are applied, since both steps
        // dereference them.
        createButtons();
        setClickListeners();
        updateButtonStyles();
    }

    private void createButtons() {
        // 创建第一个按钮
        leftButton = new Button(context);
        // MATCH_PARENT with weight 1 in a horizontal layout gives both buttons an equal share of
        // the width.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        leftButton.setLayoutParams(leftParams);
        leftButton.setText(leftButtonName);
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        leftButton.setGravity(Gravity.CENTER);
        addView(leftButton);
        // 创建第二个按钮
        rightButton = new Button(context);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        rightButton.setLayoutParams(rightParams);
        rightButton.setText(rightButtonName);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rightButton.setGravity(Gravity.CENTER);
        addView(rightButton);
    }

    private void updateButtonStyles() {
        // Each side has its own selected and unselected drawable, so both buttons are restyled on
        // every change.
        if (currentPosition == POSITION.LEFT) {
            leftButton.setBackgroundResource(R.drawable.btn_hon_slide_left_selected3);
            rightButton.setBackgroundResource(R.drawable.btn_hon_slide_right_unselect3);
            leftButton.setTextColor(getResources().getColor(selectedTextColor));
            rightButton.setTextColor(getResources().getColor(unselectedTextColor));
        } else {
            leftButton.setBackgroundResource(R.drawable.btn_hon_slide_left_unselect3);
            rightButton.setBackgroundResource(R.drawable.btn_hon_slide_right_select3);
            leftButton.setTextColor(getResources().getColor(unselectedTextColor));
            rightButton.setTextColor(getResources().getColor(selectedTextColor));
        }
        postInvalidate();
    }

    private void setClickListeners() {
        // 设置两个按钮的点击事件
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the already selected button does nothing.
                if (currentPosition == POSITION.LEFT) {
                    return;
                }
                setCurrentPosition(POSITION.LEFT);
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPosition == POSITION.RIGHT) {
                    return;
                }
                setCurrentPosition(POSITION.RIGHT);
            }
        });
    }

    public POSITION getCurrentPosition() {
        return currentPosition;
    }


    public void setOnCustomSelectionBarClickListener(OnCustomSelectionBarClickListener listener) {
    }

    public interface OnCustomSelectionBarClickListener {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec's size for EXACTLY or AT_MOST and 0 for UNSPECIFIED. With
        // ratioFixed and a width of 963 px the height becomes 100 px; otherwise the spec's height
        // is kept, and the children are then measured with that height as EXACTLY.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (ratioFixed) {
            height = (int) (width / 9.63f);
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * 设置当前选择的位置
     */
    public void setCurrentPosition(POSITION position) {
        // There is no equality check, so setting the current position again only repaints.
        this.currentPosition = position;
        updateButtonStyles();
    }

    /**
     * 设置左边按钮的显示文本
     */
    public void setLeftButtonName(String leftButtonName) {
        // Updates the live button too, replacing the label read from the attributes.
        this.leftButtonName = leftButtonName;
        leftButton.setText(leftButtonName);
    }

    /**
     * 设置右边按钮的显示文本
     */
    public void setRightButtonName(String rightButtonName) {
        this.rightButtonName = rightButtonName;
        rightButton.setText(rightButtonName);
    }

}
