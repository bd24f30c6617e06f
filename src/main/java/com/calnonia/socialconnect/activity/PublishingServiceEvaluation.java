/*
 * Builds a service-review screen. initViews wires the top bar, then gives five rating rows a fixed
 * starting look through styleEvaluateItem, with the second and fourth rows drawn as selected.
 * initTopbar replaces the content of the bar's right slot with a rounded publish label. Its
 * right-click handler only hides the soft keyboard, and back closes the screen. onClick reacts to
 * a view with id anonymity by checking anonymityRadio.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

public class PublishingServiceEvaluation extends AbsBaseActivity implements View.OnClickListener {

    /**
     * Row containers for the five rating choices; each is paired with the TextView of the same
     * number and restyled together with it by styleEvaluateItem.
     */
    private View evaluateLayout1;
    private View evaluateLayout2;
    private View evaluateLayout3;
    private View evaluateLayout4;
    private View evaluateLayout5;

    private TextView evaluateText1;
    private TextView evaluateText2;
    private TextView evaluateText3;
    private TextView evaluateText4;
    private TextView evaluateText5;

    private RadioButton anonymityRadio;// 匿名

    @Override
    protected void readIntentExtras(Bundle bundle) {
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_publish_service_evaluation;
    }

    @Override
    protected void initViews(View view) {
        // The top bar is looked up from the root view passed in, before any rating row is
        // resolved.
        initTopbar(view);

        evaluateLayout1 = findViewById(R.id.layout_evaluate_1);
        evaluateLayout2 = findViewById(R.id.layout_evaluate_2);
        evaluateLayout3 = findViewById(R.id.layout_evaluate_3);
        evaluateLayout4 = findViewById(R.id.layout_evaluate_4);
        evaluateLayout5 = findViewById(R.id.layout_evaluate_5);
        evaluateText1 = findViewById(R.id.tv_evaluate_1);
        evaluateText2 = findViewById(R.id.tv_evaluate_2);
        evaluateText3 = findViewById(R.id.tv_evaluate_3);
        evaluateText4 = findViewById(R.id.tv_evaluate_4);
        evaluateText5 = findViewById(R.id.tv_evaluate_5);
        // The starting state is hard-coded: rows 2 and 4 get the selected look and rows 1, 3 and 5
        // the plain one; no other code in this class restyles the rows.
        styleEvaluateItem(false, evaluateLayout1, evaluateText1);
        styleEvaluateItem(true, evaluateLayout2, evaluateText2);
        styleEvaluateItem(false, evaluateLayout3, evaluateText3);
        styleEvaluateItem(true, evaluateLayout4, evaluateText4);
        styleEvaluateItem(false, evaluateLayout5, evaluateText5);
    }

    protected void initTopbar(View view) {
        Topbar topbar = view.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("完成", 4);
        topbar.setTitle("发表评价");

        // 设置右上区域 确定 发布
        ViewGroup group = topbar.getSlot(4);
        // Whatever slot 4 holds, including anything setSlotText put there, is removed, so the
        // label built below is its only child.
        group.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView publishButton = new TextView(this);
        publishButton.setText("发布");
        publishButton.setTextColor(activity.getResources().getColor(R.color.white));
        publishButton.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        publishButton.setGravity(Gravity.CENTER);
        publishButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // A fixed 52 x 25 dp size is converted to pixels for the current display density, so the
        // label has the same physical size on every screen.
        publishButton.setHeight(DensityUtil.dpToPx(this, 25));
        publishButton.setWidth(DensityUtil.dpToPx(this, 52));
        // CENTER_IN_PARENT and the 15 dp right margin only take effect if the slot is a
        // RelativeLayout, because these are RelativeLayout parameters.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);
        publishButton.setLayoutParams(lp);
        group.addView(publishButton);

        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                // 确定
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus() returns null when no view has focus; then nothing is hidden.
                View focus = activity.getCurrentFocus();
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void onBackClick(View v) {
                // 返回
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.anonymity) {
            anonymityRadio.setChecked(true);
        }
    }

    /**
     * Applies one of two looks to a row. Selected means a common_blue background, blackzi text and
     * the icon_comment_praise_title_many icon at the right. Unselected means a gray7 background,
     * white text and the icon_praise_normal icon. The icon is set through the right
     * compound-drawable slot, and the other three slots are cleared with 0.
     */
    private void styleEvaluateItem(boolean selectItem, View layout, TextView textView) {
        if (selectItem) {
            layout.setBackgroundResource(R.color.common_blue);
            textView.setTextColor(ContextCompat.getColor(activity, R.color.blackzi));
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.icon_comment_praise_title_many, 0);
        } else {
            layout.setBackgroundResource(R.color.gray7);
            textView.setTextColor(ContextCompat.getColor(activity, R.color.white));
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.icon_praise_normal, 0);
        }
    }

}
