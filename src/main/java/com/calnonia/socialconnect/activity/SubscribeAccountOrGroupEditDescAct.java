/*
 * Reads the home and the type from the extras, fills the editor with the current description, and
 * updates a counter of characters left on every edit. On 完成 it returns the trimmed text only when
 * it is non-empty and differs from the original. Otherwise it finishes without calling setResult,
 * so the caller gets Android's default RESULT_CANCELED. Nothing is saved on this screen.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.KeyboardUtil2;

/**
 * 修改发布号（INTENT_HOMEINFO_TYPE 1）或缘群（2）的介绍，最多 200 字。
 * 点"完成"时若内容有改动，以 "return_value" 返回 RESULT_OK，由调用方保存。
 */
public class SubscribeAccountOrGroupEditDescAct extends AbsBaseActivity {
    private static final int MAX_LENGTH = 200;
    private VirtualHomeInfo homeInfo;
    private int type;
    private EditText contentEdit;
    private TextView numberText;
    /**
     * Starts as "", so a missing home or a null description opens an empty editor, and then any
     * non-empty input counts as a change.
     */
    private String originalDes = "";

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            homeInfo = (VirtualHomeInfo) bundle.getSerializable("INTENT_HOMEINFO");
            // Defaults to 1. A null bundle leaves 0, which still gives the 发布号 title because only
            // 2 selects 缘群.
            type = bundle.getInt("INTENT_HOMEINFO_TYPE", 1);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_channel_edit_des;
    }

    @Override
    protected void initViews(View rootView) {
        Topbar topbar = findViewById(R.id.topbar);
        contentEdit = (EditText) findViewById(R.id.et_content);
        numberText = findViewById(R.id.tv_number);
        topbar.setVisibilities(true, false, true);
        topbar.setTitle(type == 2 ? "缘群介绍" : "发布号介绍");
        topbar.setTexts("", "", "完成");
        if (homeInfo != null && homeInfo.getDes() != null) {
            originalDes = homeInfo.getDes();
        }
        // The filter is set before setText so that an existing description longer than 200
        // characters is cut to 200 when shown.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        contentEdit.setText(originalDes);
        contentEdit.setSelection(contentEdit.getText().length());
        // Clamped at 0: a 230-character description gives max(0, -30) = 0, which matches the 200
        // characters actually shown.
        numberText.setText(Math.max(0, MAX_LENGTH - originalDes.length()) + "");
        contentEdit.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only for edits after the text was set, because the watcher is added after
                // setText.
                numberText.setText(Math.max(0, MAX_LENGTH - s.length()) + "");
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                String desc = contentEdit.getText().toString().trim();
                KeyboardUtil2.hideSoftInput(activity, contentEdit);
                // An empty result is never returned, so clearing the description leaves the
                // caller's value as it was; text identical to the original after trimming is also
                // not returned.
                if (!TextUtils.isEmpty(desc) && !desc.equals(originalDes)) {
                    Intent intent = new Intent();
                    intent.putExtra("return_value", desc);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }

            @Override
            public void onBackClick(View v) {
                KeyboardUtil2.hideSoftInput(activity, contentEdit);
                finish();
            }
        });
    }
}
