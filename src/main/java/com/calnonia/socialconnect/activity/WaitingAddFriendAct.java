/*
 * Shows the current user's avatar and another contact's avatar side by side, with one button that
 * toggles a pending friend request. The contact arrives serialized in the intent extras. Its
 * pending flag decides the button's look and, on click, whether a request is sent or withdrawn.
 * Each successful reply flips the flag, saves the contact through AccountManager and redraws the
 * button; a failure is only logged.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.ToastUtil;

import org.json.JSONObject;

import account.AccountManager;
import location.LocationHelper;
import logging.Logger;

public class WaitingAddFriendAct extends AbsBaseActivity implements View.OnClickListener {

    private Topbar topbar;
    /**
     * Must be set before initViews runs, since the right avatar and the button are drawn from it;
     * it stays null when extras are missing.
     */
    private CloudContact contact;
    private TextView addButton;

    private void initTopbar() {
        topbar = findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, false);
        topbar.setTitle("候加");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
    }

    private void updateAddButton(CloudContact contact) {
        // Flag 0 means no request is pending and the button is blue. Any other value, such as the
        // 1 set after sending, shows the grey "already added, tap to withdraw" state.
        if (contact.getPreparFriendFlag() == 0) {
            addButton.setText("候加");
            addButton.setBackgroundResource(R.drawable.round_rect_radius_1000dp_main_blue);
        } else {
            addButton.setText("您已加过，等待中，点击可撤回");
            addButton.setBackgroundResource(R.drawable.round_rect_radius_1000dp_gray);
        }
    }

    @Override
    protected void initViews(View view) {
        initTopbar();
        CusPersonLogoView leftLogo = findViewById(R.id.left_logo);
        CusPersonLogoView rightLogo = findViewById(R.id.right_logo);
        addButton = findViewById(R.id.tv_add);
        addButton.setOnClickListener(this);

        leftLogo.showContact(GroupApplication.getInstance().getCurrentContact());
        rightLogo.showContact(contact);

        updateAddButton(contact);
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        if (null == extras) {
            return;
        }
        contact = (CloudContact) extras.getSerializable("INTENT_PERSON_INFO");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_waiting_add_friend;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add) {
            if (contact.getPreparFriendFlag() == 0) { // 未申请，申请
                // Sends the request with the contact's account id and mobile number, the main map
                // latitude and longitude from LocationHelper, and fixed values for the remaining
                // arguments.
                ContactHelper.sendAddFriendRequest(contact.getAccountId(), contact.getMobile(), "", "", "3", LocationHelper.getMainMapLat(activity), LocationHelper.getMainMapLng(activity), "", 1, new ImCallback() {
                    @Override
                    public void onSuccess(Object requestObj, JSONObject response) {
                        // optInt returns 0 when result is missing, so a reply without it also
                        // counts as success. Any other value leaves the flag unchanged, and the
                        // button is redrawn either way.
                        if (response.optInt("result") == 0) {
                            ToastUtil.showShort("候加已记录请求，请静候佳音...");
                            contact.setPreparFriendFlag(1);
                            AccountManager.getInstance().saveContact(contact);
                        }
                        updateAddButton(contact);
                    }

                    @Override
                    public void onFailure(Object requestObject, String errorMsg) {
                        // A failed request leaves both the flag and the button as they were.
                        Logger.error(errorMsg);
                    }
                });
            } else { // 已申请，撤回
                // Withdrawal mirrors sending: on result 0 the flag goes back to 0 and the contact
                // is saved again.
                ContactHelper.cancelAddFriend(contact.getAccountId(), new ImCallback() {
                    @Override
                    public void onSuccess(Object requestObj, JSONObject response) {
                        if (response.optInt("result") == 0) {
                            ToastUtil.showShort("已成功取消");
                            contact.setPreparFriendFlag(0);
                            AccountManager.getInstance().saveContact(contact);
                        }
                        updateAddButton(contact);
                    }

                    @Override
                    public void onFailure(Object requestObject, String errorMsg) {
                        Logger.error(errorMsg);
                    }
                });
            }
        }
    }
}
