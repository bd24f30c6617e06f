package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.login.PreLogin;

import account.AccountManager;
import app.account.LoginHandler;

/**
 * Trampoline for invite links: stores the link and routes to login, the main screen or PreLogin,
 * then closes at once.
 */
public class AcceptInViteEmptyAct extends AbsBaseActivity {

    private Uri pendingUri;

    @Override
    protected void initViews(View v) {
        pendingUri = getIntent().getData();
        // Saved on the application object before any navigation so the next screen can pick it up
        // after login or startup.
        GroupApplication.getInstance().setPendingUri(pendingUri);

        if (!AccountManager.getInstance().isLoggedIn()) {
            LoginHandler.goToLogin(activity);
        } else {
            // A running MainActivity is reused; otherwise PreLogin starts the normal app launch
            // path.
            if (ActivityStack.getInstance().hasActivity(MainActivity.class.getName())) {
                LoginHandler.goToMainAct(activity);
            } else {
                Intent intent = new Intent(activity, PreLogin.class);
                // closed first: as the bottom screen it brings up the main screen as it closes,
                // and PreLogin must start over it, not under it
                finish();
                startActivity(intent);
            }
        }
        // Runs on every path, so this screen never stays visible; the login and PreLogin paths
        // have already closed it (finishing it again would bring the main screen up over them).
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_accept_invite;
    }

}
