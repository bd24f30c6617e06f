/*
 * Shows the settings for one face chat home, identified by the homeId extra, with a pin switch and
 * an unfollow button. Toggling the switch sends the new pin state as 1 or 0 through ContactHelper.
 * A failure sets the switch back, and a success posts a bus intent asking the full list to
 * refresh. Unfollowing posts an unfollow intent carrying homeId and the same refresh intent, then
 * closes the screen.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import logging.Logger;

import org.json.JSONObject;

public class FaceChatHomeSettingAct extends AbsBaseActivity {
    private Topbar topbar;
    private CusSettingBar topFlagBar;
    private CusSettingBar findHistoryBar;
    private CusSettingBar reportBar;
    private View unfollowButton;
    private boolean topFlag;
    private long homeId;

    private void initTopbar() {
        topbar = findViewById(R.id.topbar);
        topbar.setTitle("设置");
        // Only the back button does anything; right and middle clicks are ignored.
        topbar.setmListener(new Topbar.TopbarListener() {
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
    }

    @Override
    protected void initViews(View view) {
        initTopbar();
         topFlagBar=findViewById(R.id.top_flag_frame);
        findHistoryBar= findViewById(R.id.find_history_frame);
        reportBar= findViewById(R.id.report_frame);
        unfollowButton=findViewById(R.id.button);
        // The switch starts from whatever topFlag holds, which is false when the extra was absent.
        topFlagBar.setCheckBoxState(topFlag);
        topFlagBar.setCheckBoxStateChangeListener(new CusSettingBar.CheckChangeListener() {
            @Override
            public void onCheckChanged(CusSettingBar bar, SwitchButton checkBox, boolean checked) {
                ContactHelper.setFaceChatHomeTop(homeId, checked ? 1 : 0, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String errMsg) {
                        Logger.debug(errMsg);
                        // Puts the switch back to its state before the tap, since the change did
                        // not go through.
                        bar.setCheckBoxState(!checked);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject obj) {
                        // Only the list screen is told to refresh; the switch already shows the
                        // new state.
                        eventBus.post(new Intent("AllFaceChatListAct_INTENT_UPDATE_LIST"));
                    }
                });
            }
        });
        unfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退订
                ContactHelper.unfollowFaceChatHome(homeId, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String errMsg) {
                        // On failure the error is only logged and the screen stays open.
                        Logger.debug(errMsg);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject json) {
                        // The unfollow intent carries homeId as a long, and both posts are made
                        // before finish.
                        Intent intent=new Intent("GroupFaceChatHomeVideoListAct_INTENT_UNFOLLOW");
                        intent.putExtra("homeId",homeId);
                        eventBus.post(intent);
                        eventBus.post(new Intent("AllFaceChatListAct_INTENT_UPDATE_LIST"));
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle!=null){
            // Absent entries read as false and 0.
            topFlag=bundle.getBoolean("topFlag");
            homeId=bundle.getLong("homeId");
        }
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.act_face_chat_home_setting;
    }
}
