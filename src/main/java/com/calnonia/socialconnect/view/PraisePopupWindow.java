/*
 * Wraps a PopupWindow of six radio buttons that reports the chosen button as an index from 0 to 5
 * and then closes. The constructor inflates the layout, binds the radio listener, configures the
 * window and measures the content once, so toggleAt can place the popup above its anchor. toggleAt
 * opens the popup with nothing checked, or closes it if it is already showing. setSelectedListener
 * supplies the receiver of the index, which may be absent.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calnonia.socialconnect.R;

public class PraisePopupWindow {
    // 引用PopupWindow
    private PopupWindow popupWindow;
    private RadioGroup radioGroup;
    private RadioButton praiseButton0;
    private RadioButton praiseButton1;
    private RadioButton praiseButton2;
    private RadioButton praiseButton3;
    private RadioButton praiseButton4;
    private RadioButton praiseButton5;
    // 坐标
    private final int[] location = new int[2];
    // 宽高
    private int width;
    /**
     * The natural height here, and the width above, are measured once in the constructor and used
     * by toggleAt to offset the popup from the anchor.
     */
    private int height;

    protected PraiseSelectedListener listener;

    public PraisePopupWindow(Context context) {
        {
            View view = LayoutInflater.from(context).inflate(R.layout.view_special_praise_windows, null);
            radioGroup = view.findViewById(R.id.rGroup);
            praiseButton0 = view.findViewById(R.id.rb_0);
            praiseButton1 = view.findViewById(R.id.rb_1);
            praiseButton2 = view.findViewById(R.id.rb_2);
            praiseButton3 = view.findViewById(R.id.rb_3);
            praiseButton4 = view.findViewById(R.id.rb_4);
            praiseButton5 = view.findViewById(R.id.rb_5);

            bindRadioListener();

            if (popupWindow == null) {
                popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Being focusable with outside touches allowed lets a tap outside close the popup;
                // the transparent background leaves only the content visible.
                popupWindow.setFocusable(true);
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
                popupWindow.setAnimationStyle(R.style.alpha_in_menu_animstyle);
                popupWindow.update();
            }

            popupWindow.setContentView(view);
            //View.MeasureSpec.makeMeasureSpec(0,0) 这东西比较怪异
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Measuring with UNSPECIFIED and a size of 0 places no limit, so the content reports
            // its own wrap-content size.
            width = view.getMeasuredWidth(); // 获取测量后的宽度
            height = view.getMeasuredHeight();
        }
    }

    private void bindRadioListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The id is re-read from the group and mapped from rb_0 through rb_5 to 0 through
                // 5. A call with nothing checked, such as one caused by clearCheck, matches no
                // branch and reports nothing.
                int checkedRadioButtonId = group.getCheckedRadioButtonId();
                if (checkedRadioButtonId == R.id.rb_0) {
                    if (listener != null) {
                        listener.onPraiseSelected(0);
                    }
                } else if (checkedRadioButtonId == R.id.rb_1) {
                    if (listener != null) {
                        listener.onPraiseSelected(1);
                    }
                } else if (checkedRadioButtonId == R.id.rb_2) {
                    if (listener != null) {
                        listener.onPraiseSelected(2);
                    }
                } else if (checkedRadioButtonId == R.id.rb_3) {
                    if (listener != null) {
                        listener.onPraiseSelected(3);
                    }
                } else if (checkedRadioButtonId == R.id.rb_4) {
                    if (listener != null) {
                        listener.onPraiseSelected(4);
                    }
                } else if (checkedRadioButtonId == R.id.rb_5) {
                    if (listener != null) {
                        listener.onPraiseSelected(5);
                    }
                }
                // Any change closes the popup, whether or not a listener is set.
                popupWindow.dismiss();
            }
        });
    }

    public void setSelectedListener(PraiseSelectedListener praiseSelectedListener) {
        this.listener = praiseSelectedListener;
    }

    /**
     * show在哪个控件
     */
    public void toggleAt(View anchor) {
        // location is refilled with the anchor's screen position on each call. With gravity 0 the
        // offsets count from the screen's top-left: an anchor at (400, 1200) and content measured
        // at 600 by 150 put the popup at (100, 1050), so its bottom meets the anchor's top.
        anchor.getLocationOnScreen(location);

        if (!this.popupWindow.isShowing()) {
            // Start each showing with nothing checked so that any option tapped fires a change.
            radioGroup.clearCheck();
            this.popupWindow.showAtLocation(anchor, 0, (location[0] - width / 2), location[1] - height);
        } else {
            // A second call while the popup is showing closes it, so one anchor can both open and
            // close it.
            this.popupWindow.dismiss();
        }
    }

    /**
     * Receives the index, 0 to 5, of the button chosen.
     */
    public interface PraiseSelectedListener {
        void onPraiseSelected(int praise);
    }
}
