/*
 * Lets the user edit one piece of text under a character limit and passes the trimmed result to
 * PublicEditController, along with the edit type and home id from the launching bundle.
 * readIntentExtras must fill the title, limit, original text and mode before initViews runs,
 * because the top bar and the editor read those fields. A text watcher cuts input to the limit,
 * updates the remaining count and enables save only when the trimmed text differs from the
 * original.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.PublicEditController;
import com.calnonia.socialconnect.util.PublicEditController.EditType;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;

public class PublicEditAct extends AbsBaseActivity {

    private TopBarForMultiFunc topBar;
    private EditText editText;
    private TextView numberText;

    private String topBarTitle;
    private int limitCount;
    private String originalContent;
    private boolean singleLineMode = false;//单行模式
    private long homeId;
    private EditType editType;

    private void initTopBar() {
        topBar = (TopBarForMultiFunc) findViewById(R.id.topbar);
        topBar.setTitleList(topBarTitle);
        topBar.showBackArrow();
        topBar.setRightButtons(new int[]{7});
        topBar.fitTitleToRight();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int i) {
                // Action 99 closes the screen through finish, which also hides the keyboard.
                if (i == 99) {
                    finish();
                }
                if (i == 7) {// 保存
                    KeyboardUtil2.hideSoftInput(activity, editText);
                    PublicEditController controller = PublicEditController.getInstance();
                    // Only the trimmed text is sent, so leading and trailing spaces are never
                    // saved; the controller also receives this activity, editType and homeId from
                    // the bundle.
                    controller.saveEdit(PublicEditAct.this, editText.getEditableText().toString().trim(), editType, homeId);
                }
            }

            @Override
            public void onLogoClick() {
            }

            @Override
            public void onMoodClick() {
            }

            @Override
            public void onTitleClick(int i) {
            }
        });
    }

    @Override
    protected void initViews(View rootView) {
        initTopBar();
        editText = (EditText) findViewById(R.id.edit_text);
        numberText = (TextView) findViewById(R.id.number);
        numberText.setText(limitCount + "");
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                // Example: with a limit of 20 and 23 characters after a paste, characters 20 to 22
                // are deleted, len becomes 20 and the counter shows 0.
                if (len > limitCount) {
                    s.delete(limitCount, s.length());
                    len = limitCount;
                }
                int c = limitCount - len;
                numberText.setText(c + "");
                // When the original has no surrounding spaces, adding only spaces around it leaves
                // save disabled.
                if (originalContent.equals(s.toString().trim())) {
                    topBar.setRightButtonEnabled(7, false);
                } else {
                    topBar.setRightButtonEnabled(7, true);
                }
            }
        });
        // Setting the text fires the watcher, so the counter and the disabled save state are
        // correct before any typing.
        editText.setText(originalContent);
        //设置焦点
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil2.requestFocusAndShowKeyboard(activity, editText);
            }
        }, 500);
        // Single-line mode hides the counter, but the watcher still enforces the limit.
        if (singleLineMode) {
            numberText.setVisibility(View.GONE);
            editText.setMinLines(1);
            editText.setPadding(DensityUtil.dpToPx(activity, 10f), DensityUtil.dpToPx(activity, 10f), DensityUtil.dpToPx(activity, 10f), DensityUtil.dpToPx(activity, 10f));
            editText.setSingleLine();
        }
        // Posted to the view's queue so the cursor lands at the end of the prefilled text.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.setSelection(editText.getEditableText().length());
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_public_edit;
    }

    @Override
    public void finish() {
        // Hides the keyboard on every close path, including the back action in the top bar.
        KeyboardUtil2.hideSoftInput(activity, editText);
        super.finish();
    }

    @Override
    protected void readIntentExtras(Bundle b) {
        super.readIntentExtras(b);
        topBarTitle = b.getString("BUNDLE_KEY_TOPBAR_TITLE");
        editType = (EditType) b.getSerializable("BUNDLE_KEY_ENUM_TYPE");
        // A missing limit reads as 0, and then the watcher deletes every character entered.
        limitCount = b.getInt("BUNDLE_KEY_LIMIT_COUNT");
        // Defaults to an empty string so the equals check in the watcher always has a non-null
        // receiver.
        originalContent = b.getString("BUNDLE_KEY_ORI_CONTENT", "");
        homeId = b.getLong("BUNDLE_KEY_HOME_ID");
        singleLineMode = b.getBoolean("BUNDLE_KEY_SINGLE_LINE_MODE", false);
    }
}
