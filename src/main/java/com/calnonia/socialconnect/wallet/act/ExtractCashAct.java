/*
 * Shows the withdrawal page: an amount field, a balance hint and a withdraw button. Tapping the
 * "全部提现" part of the hint fills in the full amount. initViews binds the views and the title bar,
 * then builds the hint. Pressing withdraw opens a PayPasswordPopup over this activity.
 */
package com.calnonia.socialconnect.wallet.act;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.Topbar.TopbarListener;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.PayPasswordPopup;

@SuppressWarnings("deprecation")
public class ExtractCashAct extends AbsBaseActivity implements View.OnClickListener {
    private Topbar topbar;
    private LinearLayout accountLayout;
    private TextView accountTitle;
    private EditText amountEdit;
    private TextView balanceText;
    private TextView withdrawButton;

    public void setupBalanceHint() {
        // The balance in the hint and the amount filled in on tap are separate literals, so they
        // must be changed together.
        String hintText = "钱包余额\u00a53200，" + "" + "全部提现";
        try {
            SpannableString s = new SpannableString(hintText);
            s.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View w) {
                    // Moves the cursor to the end after filling, so further typing appends.
                    amountEdit.setText("3200");
                    CharSequence charSequence = amountEdit.getText();
                    amountEdit.setSelection(charSequence.length());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Colors the clickable words and removes the default link underline.
                    ds.setColor(getResources().getColor(R.color.public_bg_color_24c6d1));
                    ds.setUnderlineText(false);
                }
            }, hintText.indexOf("全部提现"), hintText.indexOf("全部提现") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            balanceText.setHighlightColor(getResources().getColor(R.color.transparent)); // 设置点击后的颜色为透明
            // Without LinkMovementMethod, the ClickableSpan would receive no taps.
            balanceText.setMovementMethod(LinkMovementMethod.getInstance());
            balanceText.setText(s);
        } catch (Exception e) {
            // On any failure, the plain hint is shown without the clickable part.
            e.printStackTrace();
            balanceText.setText(hintText);
        }
    }

    @Override
    protected void initViews(View contentView) {
        topbar = (Topbar) findView(R.id.topbar);
        accountLayout = (LinearLayout) findView(R.id.ll_account);
        accountTitle = (TextView) findView(R.id.tv_account_title);
        amountEdit = (EditText) findView(R.id.et_withdraw);
        balanceText = (TextView) findView(R.id.tv_remaining_balance);
        withdrawButton = (TextView) findView(R.id.tv_withdraw);
        withdrawButton.setOnClickListener(this);

        topbar.setTitle("提现");
        topbar.setIcons(0, 0, 0);
        topbar.setTexts("", "", "");
        topbar.setmListener(new TopbarListener() {

            @Override
            public void onLeftClick(View leftView) {

            }

            @Override
            public void onBackClick(View backView) {
                finish();
            }

            @Override
            public void onRightClick(View rightView) {

            }
        });

        setupBalanceHint();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_extract_cash;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_withdraw) {
            // A new popup is created on every tap and shown in this activity.
            PayPasswordPopup payPasswordPopup = new PayPasswordPopup(activity);
            payPasswordPopup.showIn(activity);
        }
    }
}
