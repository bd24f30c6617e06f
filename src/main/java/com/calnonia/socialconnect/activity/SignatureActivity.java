/*
 * Edits a short signature. readIntentExtras takes the starting text from the "signature" extra,
 * and initViews puts it in the edit box with the cursor at the end. A counter shows 30 minus the
 * current length and updates after each change. The right topbar button returns the text as
 * "return_value" with RESULT_OK, while the left one hides the keyboard and finishes without
 * setting a result.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

/*
 *
 * 签名
 *
 * */

public class SignatureActivity extends AbsBaseActivity {

    private Topbar topbar;
    private String signature;
    private EditText editView;
    private TextView countView;


    /**
     * The window token comes from the focused view, so with nothing focused the keyboard is left
     * as it is.
     */
    public static void hideKeyboard(Activity activity) {
        // Check if no view has focus:
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void initViews(final View contentView) {
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.getLine().setVisibility(View.VISIBLE);
        topbar.setTitleAndVisibility("个性签名", true, false, true);
        topbar.setTexts("取消", "", "完成");
        topbar.setmListener(new Topbar.TopbarListener() {


            @Override
            public void onRightClick(View rightView) {
                Intent intent = new Intent();
                // The text is returned as typed, even when empty.
                intent.putExtra("return_value", editView.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onBackClick(View leftView) {
                hideKeyboard(SignatureActivity.this);
                finish();
            }

            @Override
            public void onMiddleClick(View centerView) {
            }
        });

        editView = findView(R.id.group_editview);
        countView = findView(R.id.group_editview_count_tv);

        if (signature == null) {
            signature = "";
        }
        editView.setText(signature);

        // readIntentExtras leaves signature null when there are no extras or no "signature"
        // key, so it starts empty in that case.
        int signatureLen = signature.length();
        // For example, "hello" shows 25. The counter is not clamped, so 32 characters would show
        // -2.
        countView.setText((30 - signatureLen) + "");
        editView.setSelection(signature.length());
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the whole text after every edit, so paste and delete are counted
                // the same way.
                int nLen = s.toString().length();
                countView.setText((30 - nLen) + "");
            }
        });

    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            // getString gives null when the key is missing; initViews turns that into an empty
            // string.
            signature = extras.getString("signature");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_signature;
    }


}
