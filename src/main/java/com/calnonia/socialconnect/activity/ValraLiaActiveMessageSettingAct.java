/*
 * Settings screen for the activity feed's messages, with two switches. The do-not-disturb switch
 * is an int flag in SharedPreferences, 1 for on, and each change posts a TypedPayload event on the
 * default EventBus. The pin switch reads and writes the type column of the conversation row
 * matched by account id, rids and group id through the ContentResolver. initViews must find both
 * bars before the two init methods run, because those methods use the fields.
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

public class ValraLiaActiveMessageSettingAct extends AbsBaseActivity {
    private Topbar topbar;
    private CusSettingBar disturbBar;
    private CusSettingBar stickyBar;
    /**
     * Key under which the disturb flag is stored. initDisturbSetting sets it, and its change
     * listener reads it later.
     */
    private String settingKey;

    private void initDisturbSetting() {
        settingKey = "KEY_DISTURB_TO_WATCH_ROOM_ACTIVE";
        int disturbFlag = SharedPrefsUtil.getInt(activity,
                "SP_DISTURB_TO_WATCH_ROOM_ACTIVE_FLAG", "KEY_DISTURB_TO_WATCH_ROOM_ACTIVE",
                0);
        // A missing flag reads as 0, so the switch starts off.
        disturbBar.setCheckBoxState(disturbFlag == 1);
        disturbBar.setCheckBoxStateChangeListener(new CusSettingBar.CheckChangeListener() {

            @Override
            public void onCheckChanged(CusSettingBar bar, SwitchButton sb, boolean checked) {
                SharedPrefsUtil.putInt(activity, "SP_DISTURB_TO_WATCH_ROOM_ACTIVE_FLAG", settingKey, checked ? 1 : 0);
                // Posted after the flag is saved, so anything that reads the preference on this
                // event sees the new value.
                TypedPayload event = new TypedPayload(9000000);
                EventBus.getDefault().post(event);

            }
        });
    }

    private void initStickySetting() {
        // 置顶状态保存在会话记录的 type 列中
        String args[] = new String[3];
        // The change listener rebuilds the same three arguments. Both sets must stay in step, or
        // the update will miss the row read here.
        args[0] = AccountManager.getInstance().getAccountId()+"";
        args[1] = "-1313";
        args[2] = "0";
        Cursor cursor=activity.getContentResolver().query(ConversationUris.getConversationUri(activity),null, "accountid =? and (rids =? ) and imgroupid =? ",
                args,null);
        // With no matching row the sticky bar gets no title, state or listener, so pinning cannot
        // be changed. A cursor that is non-null but empty is closed without being read.
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            stickyBar.setTitleText("置顶");
            int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));

            // Only the value 999998 counts as pinned. Any other type shows the switch off, and
            // unchecking writes 0 back.
            if (999998 == type) {
                stickyBar.setCheckBoxState(true);
            } else {
                stickyBar.setCheckBoxState(false);
            }
            // The cursor is closed before the listener is attached; the listener only issues an
            // update and never reads it.
            cursor.close();
            stickyBar.setCheckBoxStateChangeListener(new CusSettingBar.CheckChangeListener() {

                @Override
                public void onCheckChanged(CusSettingBar bar, SwitchButton sb, boolean checked) {
                    String args[] = new String[3];
                    args[0] = AccountManager.getInstance().getAccountId()+"";
                    args[1] = "-1313";
                    args[2] = "0";
                    ContentValues values = new ContentValues();
                    values.put("type", checked ? 999998 : 0);
                    // The returned row count is not checked; with no matching row the switch still
                    // moves but nothing is stored.
                    activity.getContentResolver().update(
                            ConversationUris.getConversationUri(activity), values,
                            "accountid =? and (rids =? ) and imgroupid =? ",
                            args);

                }
            });
        } else if (cursor != null) {
            cursor.close();
        }
    }

    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("设置");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_watch_room_active_message_setting;
    }

    @Override
    protected void initViews(View view) {
        initTopbar();
        disturbBar = (CusSettingBar) findViewById(R.id.group_disturb_frame);
        stickyBar = (CusSettingBar) findViewById(R.id.group_send_top_frame);
        initDisturbSetting();
        initStickySetting();
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);

    }
}
