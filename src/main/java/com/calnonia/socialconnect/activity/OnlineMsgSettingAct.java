/*
 * Settings screen with two switches for sending and receiving online reminders. Each switch starts
 * from the state held by the OnlineMsgNotifier singleton, and onCheckChanged writes the new state
 * back to the matching setter.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.OnlineMsgNotifier;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;

public class OnlineMsgSettingAct extends AbsBaseActivity implements CusSettingBar.CheckChangeListener {
    private CusSettingBar sendOnlineMsgBar, receiveOnlineMsgBar;

    @Override
    protected void initViews(View view) {
        TopBarForMultiFunc topbar = (TopBarForMultiFunc) findViewById(R.id.topbar);
        topbar.setTitleList("上线提醒");
        topbar.showBackArrow();
        topbar.fitTitleToRight();
        topbar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int action) {
                switch (action) {
                    case 99:
                        finish();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onTitleClick(int index) {

            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }
        });

        sendOnlineMsgBar = (CusSettingBar) findViewById(R.id.send_online_msg);
        receiveOnlineMsgBar = (CusSettingBar) findViewById(R.id.receive_online_msg);

        // The initial states are set before the listener is attached, so showing them cannot reach
        // onCheckChanged and write the same values back.
        sendOnlineMsgBar
                .setCheckBoxState(OnlineMsgNotifier.getInstance().isSendOnlineMsgEnabled());
        receiveOnlineMsgBar
                .setCheckBoxState(OnlineMsgNotifier.getInstance().isReceiveOnlineMsgEnabled());

        sendOnlineMsgBar.setCheckBoxStateChangeListener(this);
        receiveOnlineMsgBar.setCheckBoxStateChangeListener(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_online_msg_setting;
    }

    @Override
    public void onCheckChanged(CusSettingBar v, SwitchButton switchView, boolean selected) {
        // The bar is matched by reference to pick which setting changes; both calls pass true as
        // the second argument.
        if (v == sendOnlineMsgBar) {
            OnlineMsgNotifier.getInstance().setSendOnlineMsg(selected, true);
        }

        if (v == receiveOnlineMsgBar) {
            OnlineMsgNotifier.getInstance().setReceiveOnlineMsg(selected, true);
        }
    }
}
