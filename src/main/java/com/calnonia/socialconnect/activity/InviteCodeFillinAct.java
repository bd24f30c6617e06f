/*
 * Lets the user type or paste an invitation code and bind it through ContactHelper, with the
 * screen and the outcome shaped by an entry flag read from the intent extras. initViews and
 * initTopBar read the flag to choose the button text and whether a right-hand registration action
 * appears. After the views exist, the clipboard is scanned so a code can be filled in without
 * typing. A successful bind opens mobile registration, stores the returned codes for a friend
 * binding, or simply closes.
 */
package com.calnonia.socialconnect.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.login.reg.RegMobileActivity;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class InviteCodeFillinAct extends AbsBaseActivity implements View.OnClickListener {

    private EditText etContent;
    /**
     * Set to an empty string when the extra is missing, so equals can be called on it in initViews
     * and initTopBar.
     */
    private String entryFlag; // 从哪进来的，相应的界面要不一样的

    @Override
    protected void initViews(View view) {
        initTopBar(view);

        findViewById(R.id.next).setOnClickListener(this);

        etContent = (EditText) findViewById(R.id.content);

        // For the bindFriend entry the next button reads 确定, and initTopBar adds no extra right
        // button.
        if (entryFlag.equals("bindFriend"))
            ((TextView) findViewById(R.id.next)).setText("确定");

        // 自动填写邀请码
        fillCodeFromClipboard();
    }


    protected void initTopBar(View view) {
        TopBarForMultiFunc topbar = view.findViewById(R.id.topbar);
        topbar.setTitleList("填写邀请码");
        topbar.showBackArrow();
        if (!entryFlag.equals("bindFriend"))
            topbar.setRightButtons(new int[] { 25 });
        topbar.fitTitleToRight();
        topbar.setTransparentBackground();
        topbar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onTitleClick(int id) {
            }

            @Override
            public void onAction(int id) {
                // Action 99 closes this screen. Action 25 opens RegMobileActivity with empty
                // lockedCode and inviteCode values.
                if (id == 99) {
                    finish();
                }
                if (id == 25) {
                    Intent intent = new Intent(activity, RegMobileActivity.class);
                    Bundle args = new Bundle();
                    args.putString("lockedCode", "");
                    args.putString("inviteCode", "");
                    intent.putExtras(args);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onLogoClick() {
            }

            @Override
            public void onMoodClick() {
            }
        });
    }

    private void bindInviteCode(final String s) {
        ContactHelper.submitInviteCode(s, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object data, String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onSuccess(Object data, JSONObject resultObj) {
                // An empty flag leads to mobile registration. bindFriend saves the submitted code
                // and the two codes from the response, clearing each store first, then posts the
                // main message list refresh Intent on the event bus. Any other flag does neither,
                // and every success path ends with finish.
                if (StringUtil.isBlank(entryFlag)) {
                    Intent intent = new Intent(activity, RegMobileActivity.class);
                    Bundle args = new Bundle();
                    args.putString("lockedCode", "");
                    args.putString("inviteCode", "");
                    intent.putExtras(args);
                    activity.startActivity(intent);
                } else if (entryFlag.equals("bindFriend")) {
                    String childRegCode = resultObj.optString("childRegCode");
                    String childRegCodeToFans = resultObj.optString("childRegCodeToFans");
                    SharedPrefsUtil.clear(activity, "REG_CODE_NAME");
                    SharedPrefsUtil.clear(activity, "CODE_NAME");
                    SharedPrefsUtil.clear(activity, "FANS_CODE_NAME");
                    SharedPrefsUtil.putString(activity, "REG_CODE_NAME", "REG_CODE", s);
                    SharedPrefsUtil.putString(activity, "CODE_NAME", "INVITATION_CODE", childRegCode);
                    SharedPrefsUtil.putString(activity, "FANS_CODE_NAME", "FANS_CODE", childRegCodeToFans);
                    eventBus.post(new Intent("com.calnonia.action.ACTION_MAIN_RMSG_LIST_DATA_REFRESH"));
                }
                finish();
            }
        });
    }

    //查找剪贴板查找邀请码填充
    public void fillCodeFromClipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);

        ClipData clip = clipboard.getPrimaryClip();
        // getPrimaryClip gives null when the clipboard holds nothing, and the field is then left
        // as it was.
        if (clip == null) {
            return;
        }
        // Items are checked in order; the first item whose text holds six uppercase letters or
        // digits in a row wins, and later items are ignored.
        for (int i = 0; i < clip.getItemCount(); i++) {
            ClipData.Item item = clip.getItemAt(i);
            if (item == null || TextUtils.isEmpty(item.getText())) {
                continue;
            }
            String body = item.getText().toString();
            if (StringUtil.isBlank(body)) {
                continue;
            }

            // find matches anywhere in the text, with no word boundaries. So "code AB12CD ok"
            // gives AB12CD, ABCDEFGH gives ABCDEF, and lowercase ab12cd gives nothing.
            Pattern pattern = Pattern.compile("[A-Z0-9]{6}");
            Matcher matcher = pattern.matcher(body);
            if (matcher.find()) {
                etContent.setText(matcher.group());
                break;
            }
        }
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);

        if (extras != null) {
            entryFlag = extras.getString("INTENT_PARAMETER");
        }
        if (entryFlag == null) {
            entryFlag = "";
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_invitecode_fillin;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                String s = etContent.getText().toString();
                // Blank input only shows a toast. Anything else is sent exactly as typed, without
                // the six-character check used for the clipboard.
                if (StringUtil.isNotBlank(s)) {
                    bindInviteCode(s);
                } else {
                    ToastUtil.showShort("请填写邀请码！");
                }
                break;
        }
    }
}
