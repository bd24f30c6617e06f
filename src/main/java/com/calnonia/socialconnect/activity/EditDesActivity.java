/*
 * Edits one short text field of the current contact, chosen by the intent extra "type", with a
 * 20-character input limit and a live counter of the characters left. initData reads the field's
 * current value into originalText and fills the editor; the done button is enabled only when the
 * trimmed text is non-blank and differs from that value. On done, the matching setter changes the
 * in-memory contact and saveDescription sends it to the server. On success the contact is stored
 * and the activity finishes with RESULT_OK; on failure the field is set back to originalText.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import account.AccountManager;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import org.json.JSONObject;

public class EditDesActivity extends AbsBaseActivity {
    private Topbar topbar;
    private EditText contentEdit;
    private TextView numberText;

    private CloudContact contact;
    private String originalText = "";
    /**
     * Selects which contact field the screen reads, writes and restores; the same switch values
     * appear in initData, the done handler and onError.
     */
    private int type;

    private void saveDescription() {
        showWaitDialog();
        ContactHelper.updateContact(contact, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object requestObject, JSONObject responseObject) {
                dismissTipDialogSafely();
                // The local contact is saved only after the server accepts it. The setter in
                // onSaveClick has already changed the in-memory object, so onError puts the
                // original text back.
                AccountManager.getInstance().saveContact(contact);
                Intent intent = new Intent();
                // The result extra carries getSignature() for every type, not only for the field
                // that was edited.
                intent.putExtra("return_value", contact.getSignature());
                setResult(RESULT_OK, intent);
                // Calls the superclass finish() directly, skipping this class's finish() override.
                EditDesActivity.super.finish();
            }

            @Override
            public void onError(Object requestObject, String error) {
                dismissTipDialogSafely();
                // Puts back the value the field had when the screen opened, since the done handler
                // already changed it before the request.
                switch (type) {
                    case 33:
                        contact.setSelfDes(originalText);
                        break;
                    case 34:
                        contact.setOtherDes(originalText);
                        break;
                    case 35:
                        contact.setSelfDesToFans(originalText);
                        break;
                    case 36:
                        contact.setOtherDesToFans(originalText);
                        break;
                    case 18:
                        contact.setSignature(originalText);
                        break;
                }
                showToast(error);
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_edit_des;
    }

    private void initViews() {
        topbar = (Topbar) findView(R.id.topbar);
        topbar.getLine().setVisibility(View.VISIBLE);
        contentEdit = (EditText) findView(R.id.et_content);
        numberText = (TextView) findView(R.id.tv_number);
    }

    private void initData() {
        // Each edit works on this shared current-contact object, so the setters below change it in
        // place for other readers too.
        this.contact = GroupApplication.getInstance().getCurrentContact();
        topbar.setVisibilities(true, false, true);
        topbar.setTexts("", "", "完成");
        topbar.getButton3().setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_38000000));
        int type = getIntent().getIntExtra("type", 0);
        this.type = type;

        // For a type outside the listed cases, no title or hint is set and originalText stays "".
        switch (type)
        {
            case 33:
                topbar.setTitle("个人介绍");
                contentEdit.setHint("来介绍你自己吧…");
                originalText = contact.getSelfDes();
                break;
            case 34:
                topbar.setTitle("其他介绍");
                contentEdit.setHint("请输入其他介绍");
                originalText = contact.getOtherDes();
                break;
            case 35:
                topbar.setTitle("自我介绍");
                contentEdit.setHint("请输入粉丝自我介绍");
                originalText = contact.getSelfDesToFans();
                break;
            case 36:
                topbar.setTitle("其他介绍");
                contentEdit.setHint("请输入粉丝其他介绍");
                originalText = contact.getOtherDesToFans();
                break;
            case 18:
                topbar.setTitle("个人介绍");
                contentEdit.setHint("来介绍你自己吧…");
                originalText = contact.getSignature();
                break;
        }
        // Blank originals become "", so the equals checks and length() calls below work on a plain
        // string.
        if (StringUtil.isBlank(originalText)) {
            originalText = "";
        }
        contentEdit.setText(originalText);
        contentEdit.setSelection(originalText.length());
        // The filter caps the raw input at 20 characters; the counter below uses the same limit.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Example: an original of 5 characters shows 15; Math.max keeps the counter from going
        // below 0.
        numberText.setText("" + Math.max(0, 20 - originalText.length()));
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                // The trimmed text is what gets saved, so spaces at the ends are dropped.
                String text = contentEdit.getText().toString().trim();
                if (StringUtil.isNotBlank(text)) {
                    // Unchanged or blank text does nothing here: no setter runs and no request is
                    // sent.
                    if (!originalText.equals(text)) {
                        switch (type) {
                            case 33:
                                contact.setSelfDes(text);
                                break;
                            case 34:
                                contact.setOtherDes(text);
                                break;
                            case 35:
                                contact.setSelfDesToFans(text);
                                break;
                            case 36:
                                contact.setOtherDesToFans(text);
                                break;
                            case 18:
                                contact.setSignature(text);
                                break;
                        }
                        saveDescription();
                    }
                }
            }

            @Override
            public void onBackClick(View v) {
                // finish() runs first, then the keyboard is hidden.
                EditDesActivity.this.finish();
                KeyboardUtil2.hideSoftInput(activity, contentEdit);
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter uses the trimmed length, so "  ab " shows 18 while the filter still
                // counts all 5 raw characters.
                String str = s.toString().trim();
                // When the text is blank, the button is disabled and the counter shows the full limit.
                if (StringUtil.isNotBlank(str)) {
                    // Typing back to exactly the original text turns the button off again.
                    if (str.equals(originalText)) {
                        topbar.setRightAreaTextBtnClickable(false);
                    } else {
                        topbar.setRightAreaTextBtnClickable(true);
                    }
                    numberText.setText("" + Math.max(0, 20 - str.length()));
                } else {
                    topbar.setRightAreaTextBtnClickable(false);
                    numberText.setText("" + Math.max(0, 20 - str.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initViews(View view) {
        initViews();
        initData();
    }


    @Override
    public void finish() {
        // Every branch below ends in super.finish(), so leaving is never blocked.
        String text = contentEdit.getText().toString().trim();
        if (StringUtil.isBlank(text)) {
            super.finish();
        } else {
            if (originalText.equals(text)) {
                super.finish();
            } else {
                super.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already closes the activity, and finish() then runs this class's
        // override again.
        super.onBackPressed();
        finish();
    }
}
