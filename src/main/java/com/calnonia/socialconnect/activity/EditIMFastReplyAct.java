/*
 * Edits the one quick-reply text kept in shared preferences under
 * "SP_FAST_REPLY"/"KEY_FAST_REPLY". initViews loads the saved value into the editor after the
 * watcher is attached, so the counter of characters left (out of 30) and the done button state are
 * set from the start. The done button is enabled only while the text differs from the loaded
 * value; pressing it writes the untrimmed text and closes the screen.
 */
package com.calnonia.socialconnect.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.FastReplyBottomIMBar;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.SharedPrefsUtil;

public class EditIMFastReplyAct extends AbsBaseActivity {
    private Topbar topbar;
    private EditText replyEdit;
    /**
     * The value read from preferences; updateSaveButton compares the editor text against it
     * exactly, with no trimming.
     */
    private String savedReply = "";
    private FastReplyBottomIMBar bottomBar;
    private TextView leftNumText;
    /**
     * 更新保存按钮状态
     */
    private void updateSaveButton() {
        if (replyEdit.getText().toString().equals(savedReply)) {
            topbar.setRightAreaTextBtnClickable(false);
        } else {
            topbar.setRightAreaTextBtnClickable(true);
        }
    }

    /**
     * 设置topbar
     */
    private void setupTopbar() {
        topbar = findViewById(R.id.topbar);
        topbar.setTitle("设置快捷回复");
        topbar.setSlotText("完成", 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            public void onRightClick(View v) {
                // Saves the raw editor text, with leading and trailing spaces, and may save an
                // empty string.
                SharedPrefsUtil.putValue(activity, "SP_FAST_REPLY", "KEY_FAST_REPLY", replyEdit.getText().toString());
                KeyboardUtil2.hideSoftInput(activity, replyEdit);
                finish();
            }

            public void onBackClick(View v) {
                KeyboardUtil2.hideSoftInput(activity, replyEdit);
                finish();
            }

            public void onAddClick(View v) {

            }
        });
    }

    /**
     * 初始化
     *
     * @param view    根view
     */
    protected void initViews(View view) {
        setupTopbar();
        replyEdit = findViewById(R.id.edit_text);
        bottomBar = findViewById(R.id.bottom);
        bottomBar.setInputText(replyEdit);
        // The counter only shows characters left; no input filter in this class stops text longer
        // than 30.
        leftNumText=findViewById(R.id.left_num);
        replyEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Example: "hello" → 25, and a 35-character text → -5, shown as 0 by Math.max.
                int len=30 - (TextUtils.isEmpty(sequence) ? 0 : sequence.length());
                leftNumText.setText(""+Math.max(0,len));
                updateSaveButton();
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        // Defaults to "" when nothing is stored, which leaves the done button disabled until the
        // user types.
        savedReply = SharedPrefsUtil.getValue(activity, "SP_FAST_REPLY", "KEY_FAST_REPLY", "");
        // Setting the text here triggers onTextChanged, which fills the counter and disables the
        // done button because the text equals savedReply.
        replyEdit.setText(savedReply);
    }

    /**
     * 销毁时，隐藏软件盘
     */
    public void finish() {
        super.finish();
        // The keyboard is hidden after super.finish() has been called, not before.
        KeyboardUtil2.hideSoftInput(this, replyEdit);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_edit_im_fast_reply;
    }

}
