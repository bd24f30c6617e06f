/*
 * Edits a channel's description, limited to 200 characters. The Channel comes in as a Serializable
 * "channel" extra; its description fills the editor, and a counter shows how many characters
 * remain. The right button returns the trimmed text as "return_value" with RESULT_OK, but only
 * when it is non-empty and differs from the original. Back finishes without setting a result.
 * initViews runs bindViews before initData, and initData needs channel to already be read from the
 * extras.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

public class RmsgChannelEditDesAct extends AbsBaseActivity {
    private Channel channel;
    private Topbar topbar;
    private EditText contentEdit;
    private TextView numberText;
    /**
     * The description the screen opened with, with null or empty turned into "", so later equals
     * and length calls never see null.
     */
    private String originalDes = "";

    /**
     * Must run before initData, which uses every field set here.
     */
    private void bindViews() {
        topbar = findViewById(R.id.topbar);
        topbar.getLine().setVisibility(View.VISIBLE);
        contentEdit = (EditText) findViewById(R.id.et_content);
        numberText = findViewById(R.id.tv_number);
    }

    private void initData() {
        topbar.setVisibilities(true, false, true);
        topbar.setTitle("修改介绍");
        topbar.setTexts("", "", "完成");
        topbar.getButton3().setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_38000000));
        // Dereferences channel, so the "channel" extra is required.
        originalDes = channel.getDes();
        if (StringUtil.isEmpty(originalDes)) {
            originalDes = "";
        }
        contentEdit.setText(originalDes);
        contentEdit.setSelection(originalDes.length());
        // The filter is added after setText, so a prefilled text longer than 200 characters is
        // kept whole. The counter then shows 0 through Math.max; for example, 230 characters gives
        // max(0, -30), which is 0.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        // For example, a 50-character description shows 150.
        numberText.setText(Math.max(0, 200 - originalDes.length()) + "");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                // The same check runs here as in the watcher, so a tap has no effect unless the
                // text really changed. For example, with original "abc", the input "abc  " trims
                // to "abc" and nothing happens.
                String desc = contentEdit.getText().toString().trim();
                if (StringUtil.isNotEmpty(desc) && !originalDes.equals(desc)) {
                    Intent intent = new Intent();
                    intent.putExtra("return_value", desc);
                    setResult(RESULT_OK, intent);
                    KeyboardUtil2.hideSoftInput(activity, contentEdit);
                    finish();
                }
            }

            @Override
            public void onBackClick(View v) {
                // No setResult is called, so the caller receives no data.
                finish();
                KeyboardUtil2.hideSoftInput(activity, contentEdit);
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Compares trimmed text, so adding only spaces does not count as a change.
                // Clearing the text disables the button and resets the count.
                String desc = s.toString().trim();
                if (StringUtil.isNotEmpty(desc)) {
                    if (desc.equals(originalDes)) {
                        topbar.setRightAreaTextBtnClickable(false);
                    } else {
                        topbar.setRightAreaTextBtnClickable(true);
                    }
                } else {
                    topbar.setRightAreaTextBtnClickable(false);
                }
                // The counter uses the untrimmed length, unlike the comparison above. For example,
                // "ab " shows 197.
                numberText.setText(Math.max(0, 200 - s.length()) + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            channel = (Channel) bundle.getSerializable("channel");
        }
    }

    @Override
    protected void initViews(View rootView) {
        bindViews();
        initData();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_channel_edit_des;
    }

}
