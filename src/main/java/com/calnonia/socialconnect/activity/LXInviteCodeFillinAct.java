/*
 * Lets the user enter an invite code and then opens BindOauthMobileAct1. On open, the input is
 * pre-filled from the first six-character run of capitals and digits found on the clipboard. Next
 * sends the code to the server and moves on only after it is accepted. Skip moves on with an empty
 * code. Either way, the oauth and json values read from the launching extras are forwarded, and
 * this screen closes.
 */
package com.calnonia.socialconnect.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.login.BindOauthMobileAct1;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 填写邀请码
 */
public class LXInviteCodeFillinAct extends AbsBaseActivity implements
        View.OnClickListener {

    /**
     * Holds the code, filled from the clipboard or typed by the user, and read when Next is
     * pressed.
     */
    private EditText inputField;

    /**
     * These four values are copied from the launching extras and forwarded unchanged by
     * openBindPhone; without extras they stay null or 0.
     */
    private String oauthId;
    private int oauthType;
    private int defendFlag;
    private String json;

    @Override
    protected void initViews(View view) {
        Topbar topBar = (Topbar) findViewById(R.id.topbar);
        topBar.setVisibilities(true, false, false);
        topBar.setTitle("填写邀请码");
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.skip).setOnClickListener(this);
        inputField = (EditText) findViewById(R.id.content);
        // Must run after inputField is assigned, because a clipboard match is written straight
        // into it.
        pasteInviteCodeFromClipboard();
    }

    //获取剪切板中的内容，匹配特定的邀请码
    public void pasteInviteCodeFromClipboard() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip();
        if (clipData != null) {
            // Items are tried in order and the loop breaks at the first match, so a later item
            // never overwrites it. find() matches anywhere in the text: "code ABC123!" yields
            // "ABC123" and "ABCDEFG" yields "ABCDEF", while lowercase letters never match. With no
            // match or an empty clipboard the field keeps its current text.
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                if (item != null && !TextUtils.isEmpty(item.getText())) {
                    String tempText = item.getText().toString();
                    if(!StringUtil.isBlank(tempText)){
                        String regEx = "[A-Z0-9]{6}";
                        Pattern p = Pattern.compile(regEx);
                        Matcher m = p.matcher(tempText);
                        if(m.find()){
                            inputField.setText(m.group());
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        // With a null bundle nothing is read, and the fields keep their defaults.
        if (extras != null) {
            oauthId = extras.getString("oauthId");
            oauthType = extras.getInt("oauthType");
            defendFlag = extras.getInt("defendFlag");
            json = extras.getString("json");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_lx_invitecode_fillin;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 下一步
            case R.id.next:
                // The text is sent as typed, without trimming. It is submitted only when
                // StringUtil.isNotBlank accepts it; otherwise a toast asks for a code.
                String code = inputField.getText().toString();
                if (StringUtil.isNotBlank(code)) {
                    submitInviteCode(code);
                } else {
                    ToastUtil.showShort("请填写邀请码！");
                }
                break;
            // 跳过
            case R.id.skip:
                // Skipping passes empty strings, so the next screen gets no invite code and no
                // locked code.
                openBindPhone("", "");
                break;
        }
    }

    private void submitInviteCode(final String code) {
        ContactHelper.checkInviteCode(code, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject data) {
                // Once the server accepts the code, it is passed on to the next screen; an invalid
                // code is stopped here.
                openBindPhone(code, "");
            }
            @Override
            public void onFailure(Object tag, String msg) {
                // On rejection the server's message is shown and the user stays here to correct
                // the code.
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * 执行下一步,带邀请码过去，或是不带邀请码过去
     */
    private void openBindPhone(String code, String lockCode) {
        // lockedCode, phone and safeCode go out empty or as passed in, while defendFlag, oauthId,
        // oauthType and json travel on as read in readIntentExtras. finish() takes this screen off
        // the back stack, so Back from the bind screen does not return here.
        Intent mIntent = new Intent(activity, BindOauthMobileAct1.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("inviteCode", code);
        mBundle.putString("lockedCode", lockCode);
        mBundle.putInt("defendFlag", defendFlag);
        mBundle.putString("oauthId", oauthId);
        mBundle.putInt("oauthType", oauthType);
        mBundle.putString("json", json);
        mBundle.putString("title", "绑定手机号码");
        mBundle.putString("phone", "");
        mBundle.putString("safeCode", "");
        mIntent.putExtras(mBundle);
        activity.startActivity(mIntent);
        finish();
    }
}
