/*
 * A late registration screen that lets the user skip straight to the main screen or go through a
 * contacts-access prompt. The skip text opens the main activity and closes this screen. The next
 * button shows a ContactsAuthHelper dialog, and only its deny choice does anything: it asks the
 * system for READ_CONTACTS. When the permission result comes back, a granted READ_CONTACTS in the
 * first slot also opens the main activity and closes this screen.
 */
package com.calnonia.socialconnect.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ContactsAuthHelper;

import app.account.LoginHandler;

public class Reg3 extends AbsBaseActivity {



    private TextView jumpText;
    private Button nextButton;

    /**
     * The Context argument is not used; the result of this request comes back through
     * onRequestPermissionsResult2 below.
     */
    private void requestContactsPermission(Context con) {
        requestPermissions(IPermissionEnum.PERMISSION.READ_CONTACTS);
    }

    // ==================== Listeners ====================

    private void bindListeners() {
        jumpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginHandler.goToMainAct(activity);
                // Finishing after the jump keeps this step off the back stack, so Back from the
                // main screen does not return here.
                finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ContactsAuthHelper(activity).showAuthDialog(new ContactsAuthHelper.AuthCallback() {
                    @Override
                    public void onAllow() {
                    }

                    @Override
                    public void onDeny() {
                        // 用户选择"不允许" → 直接弹系统权限
                        requestContactsPermission(activity);
                    }
                });
            }
        });
    }

    /**
     * Must run before bindListeners, which dereferences both fields.
     */
    private void bindViews() {
        jumpText = (TextView) findView(R.id.tv_jump);
        nextButton = (Button) findView(R.id.regGoon);
    }

    // ==================== Lifecycle ====================

    @Override
    protected void readIntentExtras(Bundle extras) {
    }

    @Override
    protected void initViews(View rootView) {
        bindViews();
        bindListeners();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_login_reg_3;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onRequestPermissionsResult2(int requestCode, final IPermissionEnum.PERMISSION[] permissions, boolean[] grsntRslts) {
        // The base class handles the result first; if it reports the result as handled, this
        // screen does nothing more.
        if (super.onRequestPermissionsResult2(requestCode, permissions, grsntRslts)) {
            return true;
        }
        // Only the first entry is checked. A denial leaves the user on this screen, and true is
        // returned either way.
        if (permissions[0] == IPermissionEnum.PERMISSION.READ_CONTACTS) {
            if (grsntRslts[0]) {
                LoginHandler.goToMainAct(activity);
                finish();
            }
        }
        return true;
    }

}
