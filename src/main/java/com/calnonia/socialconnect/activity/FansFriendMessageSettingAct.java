/*
 * Builds a settings screen with two switches whose meaning depends on the integer mode read from
 * the launching bundle. One is a do-not-disturb flag kept in shared preferences, and the other is
 * a pin flag stored in a conversation row through the content resolver. Mode must already be set
 * when initViews runs, because both setup methods branch on it. The pin setup also picks the
 * column that its change listener later writes. Toggling either switch persists the new value at
 * once, and the disturb switch also posts a TypedPayload on the default EventBus.
 */
package com.calnonia.socialconnect.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ConversationUris;
import com.calnonia.socialconnect.R;
import com.calnonia.util.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;

import account.AccountManager;

public class FansFriendMessageSettingAct extends AbsBaseActivity {

    private Topbar topbar;
    private CusSettingBar disturbSettingBar;
    private CusSettingBar topSettingBar;
    private int mode = 0; // 0: 聊天设置  其他: 脸聊设置
    /**
     * Set by setupDisturbSwitch from mode; the listener reads this field, so it writes under the
     * key chosen at setup.
     */
    private String spKey;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_fans_friend_message_setting;
    }

    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("设置");
    }

    private void setupDisturbSwitch() {
        if (mode == 0) {
            spKey = "KEY_DISTURB_TO_FANS_FLAG_IM";
        } else {
            spKey = "KEY_DISTURB_TO_FANS_FLAG_FACE_CHAT";
        }
        // A missing entry defaults to 1, so the switch starts on. This code writes 1 for on and -1
        // for off, and any stored value other than 1 shows as off.
        int flag = SharedPrefsUtil.getIntPref(activity, "SP_DISTURB_TO_FANS_FLAG", spKey, 1);
        disturbSettingBar.setCheckBoxState(flag == 1);
        disturbSettingBar.setCheckBoxStateChangeListener(new CusSettingBar.CheckChangeListener() {
            @Override
            public void onCheckChanged(CusSettingBar mCusBar, SwitchButton switchButton, boolean ischeck) {
                int value = ischeck ? 1 : -1;
                SharedPrefsUtil.putIntCommit(activity, "SP_DISTURB_TO_FANS_FLAG", spKey, value);
                // Posted on every toggle, after the preference has been written.
                TypedPayload obj = new TypedPayload(9000000);
                EventBus.getDefault().post(obj);
            }
        });
    }

    /**
     * The column the pin listener updates: "type" in mode 0, "top_face_chat" otherwise. It is
     * assigned before the listener is attached.
     */
    private String columnName;

    private void setupTopChatSwitch() {
        // These bind in order to the three placeholders of the where clause: the current account
        // id as text, the fixed rids value, and imgroupid 0.
        String accountIds[] = {
                AccountManager.getInstance().getAccountId() + "",
                "-1320",
                "0"
        };
        Cursor cursor = activity.getContentResolver().query(ConversationUris.getConversationUri(activity), null, "accountid =? and (rids =? ) and imgroupid =? ", accountIds, null);
        // With no matching conversation the method returns before attaching a listener, so
        // toggling the pin switch writes nothing and its title is never set here.
        if (cursor == null || cursor.getCount() == 0) {// 不存在会话
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // Only the first matching row is read, but the later update writes every row matching the
        // same clause.
        cursor.moveToFirst();
        int isTop = 0;
        // getColumnIndexOrThrow throws IllegalArgumentException if the provider's result lacks the
        // chosen column.
        if (mode == 0) {
            topSettingBar.setTitleText("置顶聊天");
            columnName = "type";
            isTop = cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
        } else {
            topSettingBar.setTitleText("脸聊置顶");
            columnName = "top_face_chat";
            isTop = cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
        }
        // 999999 表示置顶
        if (isTop == 999999) {
            topSettingBar.setCheckBoxState(true);
        } else {
            topSettingBar.setCheckBoxState(false);
        }
        // The cursor can be closed before the listener is set because the listener issues only an
        // update and reads nothing.
        cursor.close();
        topSettingBar.setCheckBoxStateChangeListener(new CusSettingBar.CheckChangeListener() {
            @Override
            public void onCheckChanged(CusSettingBar mCusBar, SwitchButton switchButton, boolean ischeck) {
                String accountIds[] = {
                        AccountManager.getInstance().getAccountId() + "",
                        "-1320",
                        "0"
                };
                ContentValues values = new ContentValues();
                // Turning the switch off writes 0, so any other non-pinned value previously in the
                // column (in mode 0 the "type" column) is replaced by 0.
                int top = ischeck ? 999999 : 0;
                values.put(columnName, top);
                activity.getContentResolver().update(ConversationUris.getConversationUri(activity), values, "accountid =? and (rids =? ) and imgroupid =? ", accountIds);
            }
        });
    }

    @Override
    protected void initViews(View view) {
        initTopbar();
        disturbSettingBar = (CusSettingBar) findViewById(R.id.group_disturb_frame);
        topSettingBar = (CusSettingBar) findViewById(R.id.group_send_top_frame);
        setupDisturbSwitch();
        setupTopChatSwitch();
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            // A missing key yields 0 from Bundle.getInt, selecting chat settings; a null bundle
            // keeps the field's initial 0.
            mode = bundle.getInt("mode");
        }
    }
}
