/*
 * Shows a find-password screen with a mobile field, a clear button and a submit row. The clear
 * button starts hidden, appears when characters are inserted, and hides again after it empties the
 * field. Submitting opens FindPwd1 with the isLogin flag set to true. Back finishes the screen,
 * and the right and middle topbar actions do nothing.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.login.FindPwd1;

public class SettingFindPwd1 extends AbsBaseActivity {

    @Override
    protected void initViews(View view) {
        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitle("找回密码");
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onBackClick(View btn) {
                finish();
            }

            @Override
            public void onRightClick(View btn) {

            }

            @Override
            public void onMiddleClick(View btn) {

            }
        });

        final EditText mobileEdit = (EditText) findView(R.id.mobile);
        final ImageView clearButton = (ImageView) findView(R.id.clear);
        // Hidden until text is typed into the field.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileEdit.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });
        mobileEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // count is the number of characters just inserted, so a deletion never shows the
                // button and deleting down to empty does not hide it; only a tap on the clear
                // button hides it again.
                if (count > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Submitting always opens the recovery flow with isLogin set to true.
        findView(R.id.rl_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileStr = mobileEdit.getText().toString();
                Intent intent = new Intent(activity, FindPwd1.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_setting_find_pwd1;
    }
}
