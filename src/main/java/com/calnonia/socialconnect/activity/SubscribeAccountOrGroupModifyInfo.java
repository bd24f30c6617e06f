/*
 * Reads the home object and the type, shows the name with a 20-character limit and a counter of
 * characters left, and saves on 保存. save() rejects an empty name or a missing home and closes
 * without a request when the name is unchanged. Otherwise it sends an update that carries every
 * other field of homeInfo as it is. Only after the server accepts the update does it set the new
 * name on homeInfo, store homeInfo in the entity cache and close. A failed request shows the error
 * text and leaves the screen open.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.util.KeyboardUtil2;

import org.json.JSONObject;

/**
 * 修改发布号（INTENT_HOMEINFO_TYPE 1）或缘群（2）的名称：保存时把其余资料原样带上提交，成功后更新本地缓存并关闭。
 */
public class SubscribeAccountOrGroupModifyInfo extends AbsBaseActivity {
    private static final int MAX_LENGTH = 20;
    private VirtualHomeInfo homeInfo;
    private int type;
    private EditText nameEdit;
    private TextView numberText;

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            // The extra stored under "INTENT_HOMEINFO_ID" holds the whole serialized
            // VirtualHomeInfo, not an id.
            homeInfo = (VirtualHomeInfo) bundle.getSerializable("INTENT_HOMEINFO_ID");
            // Only 2 selects the 缘群 title; 1, the default, and any other value show 发布号.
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
        nameEdit = (EditText) findViewById(R.id.et_content);
        numberText = findViewById(R.id.tv_number);
        topbar.setVisibilities(true, false, true);
        topbar.setTitle(type == 2 ? "缘群名称" : "发布号名称");
        topbar.setTexts("", "", "保存");
        // Set before setText, so a stored name longer than 20 characters is shown cut to 20.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        String name = homeInfo == null || homeInfo.getName() == null ? "" : homeInfo.getName();
        nameEdit.setText(name);
        nameEdit.setSelection(nameEdit.getText().length());
        // Example: a name of 3 characters shows 17. The value is clamped at 0 in the same way as
        // in the watcher below.
        numberText.setText(Math.max(0, MAX_LENGTH - name.length()) + "");
        nameEdit.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                numberText.setText(Math.max(0, MAX_LENGTH - s.length()) + "");
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                save();
            }

            @Override
            public void onBackClick(View v) {
                KeyboardUtil2.hideSoftInput(activity, nameEdit);
                finish();
            }
        });
    }

    private void save() {
        final String name = nameEdit.getText().toString().trim();
        // A missing home gets the same toast as an empty name, so a screen opened without a home
        // can never save.
        if (homeInfo == null || TextUtils.isEmpty(name)) {
            showToast("名称不能为空");
            return;
        }
        // The name is compared after trimming, so " abc " against a stored "abc" closes the screen
        // without a request.
        if (name.equals(homeInfo.getName())) {
            finish();
            return;
        }
        // Both callbacks dismiss this dialog, so it is closed whether the update succeeds or
        // fails.
        showWaitDialog();
        // The request replaces the whole home, so each other field is sent with its current value
        // to keep it unchanged.
        ContactHelper.updateHomeInfo(homeInfo.getId(), name, homeInfo.getDes(), homeInfo.getKeywords(),
                homeInfo.getType(), homeInfo.getLogo(), homeInfo.getColor(), homeInfo.getBackground(),
                homeInfo.getSuffixType(), homeInfo.getPrivacy(), new ImRequest.ImCallback() {
                    @Override
                    public void onSuccess(Object tag, JSONObject json) {
                        dismissTipDialog();
                        // The name is changed only after success, so a failed request leaves
                        // homeInfo and the cache untouched.
                        homeInfo.setName(name);
                        EntityCacheController.getInstance().saveHome(homeInfo);
                        KeyboardUtil2.hideSoftInput(activity, nameEdit);
                        finish();
                    }

                    @Override
                    public void onFailure(Object tag, String msg) {
                        dismissTipDialog();
                        // The screen stays open with the edited text, so the user can try again.
                        showToast(msg);
                    }
                });
    }
}
