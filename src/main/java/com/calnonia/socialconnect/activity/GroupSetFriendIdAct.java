/*
 * Lets the user change the friend ID of the current contact. The top bar's right button checks the
 * trimmed input in order: it must be non-blank, differ from the stored ID, match the ID pattern,
 * and not fall in the same year as the last update. A confirmation dialog then calls
 * updateSocialId. On success the request records the update time, saves the contact, returns the
 * new ID as the "socialId" result extra and closes; on failure it restores the stored ID in the
 * field.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import account.AccountManager;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 设置友接接号
 */
public class GroupSetFriendIdAct extends AbsBaseActivity {
    private Topbar topbar;
    private ImageView avatarView,clearIcon;
    private TextView nameText;
    private TextView idText;
    private EditText idInput;
    private CloudContact contact;
    private String socialId;

    /**
     * newId is final so the callback can put it in the result Intent.
     */
    private void updateSocialId(final String newId) {
        showWaitDialog();
        ContactHelper.requestSetSocialId(newId, new ImRequest.ImCallback() {

            @Override
            public void onFailure(Object seq, String data) {
                // Setting the text fires the watcher, which greys the button again; the cursor
                // moves to the end only when there is an ID.
                idInput.setText(contact.getSocialId());
                if (StringUtil.isNotBlank(contact.getSocialId())) {
                    idInput.setSelection(contact.getSocialId().length());
                }
                dismissTipDialogSafely();
                showToast(data);
            }

            @Override
            public void onSuccess(Object seq, JSONObject resp) {
                dismissTipDialogSafely();
                showToast("设置好友ID成功");
                // Records the time of this change on the local contact before saving it.
                contact.setUpdateSocialIdTime(System.currentTimeMillis());
                AccountManager.getInstance().saveContact(contact);
                // setResult comes before finish so the caller receives the new ID.
                GroupSetFriendIdAct.this.setResult(RESULT_OK,
                        new Intent().putExtra("socialId", newId));
                finish();
            }
        });
    }


    private void initViews() {
        topbar = (Topbar) findView(R.id.topbar);
        topbar.getLine().setVisibility(View.VISIBLE);
        avatarView = (ImageView) findView(R.id.iv_head);
        nameText = (TextView) findView(R.id.tv_name);
        idText = (TextView) findView(R.id.tv_id);
        idInput = (EditText) findView(R.id.et_id);
        clearIcon = (ImageView) findView(R.id.iv_delete_id);
    }

    /**
     * Requires one letter followed by 5 to 19 letters, digits, "_" or "-", so 6 to 20 characters
     * in all: "a12345" passes, while "1abcde" and "abc12" fail. Null fails without matching, and
     * the pattern is compiled on each call.
     */
    private boolean isValidSocialId(String str) {
        if (str == null){
            return false;
        }
        String pattern = "^[a-zA-Z][a-zA-Z0-9_-]{5,19}$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    private void initData() {
        contact = GroupApplication.getInstance().getCurrentContact();

        topbar.setTitle("设置友接接号");
        topbar.setTexts("", "", "完成");
        // Starts grey because the field begins with the stored ID.
        topbar.getButton3().setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_999999));
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                socialId = idInput.getText().toString().trim();
                if (StringUtil.isBlank(socialId)){
                    showToast("请输入好友ID");
                    return;
                }
                // An unchanged ID returns silently, matching the grey button.
                if (socialId.equals(contact.getSocialId())){
                    return;
                }
                if (!isValidSocialId(socialId)){
                    showToast("好友ID不符合格式");
                    return;
                }
                // Rejects the change when DateUtil finds the last update time in the current year.
                if (DateUtil.isSameYear(contact.getSocialUpdateTime(), System.currentTimeMillis())){
                    showToast("同一年只能修改一次");
                    return;
                }
                confirmSocialId(socialId);
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });

        ImageLoader.getInstance().display(activity, avatarView, contact.getLogo());
        nameText.setText(contact.getName());

        // The field and label are filled only when an ID exists; otherwise the label is hidden and
        // the field starts empty.
        if (StringUtil.isNotBlank(contact.getSocialId())){
            idText.setVisibility(View.VISIBLE);
            idInput.setText(contact.getSocialId());
            idInput.setSelection(contact.getSocialId().length());
            idText.setText("友接接号：" + contact.getSocialId());
        } else {
            idText.setVisibility(View.GONE);
        }

        idInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Compares the untrimmed text to the stored ID: equal text greys the button and
                // anything else darkens it, so a null stored ID always gives the dark colour.
                if (s.toString().equals(contact.getSocialId())) {
                    topbar.getButton3()
                            .setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_999999));
                } else {
                    topbar.getButton3()
                            .setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_222222));
                }
                // The clear icon shows only while the text is not blank.
                if (StringUtil.isNotBlank(s.toString())){
                    clearIcon.setVisibility(View.VISIBLE);
                }else {
                    clearIcon.setVisibility(View.INVISIBLE);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idInput.setText("");
            }
        });
    }


    /**
     * Only the OK button sends the request; cancel dismisses the dialog without changes.
     */
    private void confirmSocialId(final String id) {
        InputDialog dialog =  new InputDialog.Builder(activity)
                .setTitle("确定好友ID")
                .setMessage("确定将好友ID设置为" + id + "？确定后将不可修改")
                .setOkColor(R.color.blackzi)
                .setOkButton("确定", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View v) {
                        updateSocialId(id);
                    }
                })
                .setCancelButton("取消", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View v) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_set_friend_id;
    }

    /**
     * initViews must run before initData, which uses the looked-up views.
     */
    @Override
    protected void initViews(View view) {
        initViews();
        initData();
    }

}
