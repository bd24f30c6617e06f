/*
 * Shows a full-screen, untitled update dialog for the LXVersion passed in the "obj" extra, with
 * its change log and latest version name. Closing dismisses it, and the update button chooses
 * where to send the user by AccountManager.appType and then closes the dialog.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.plugin.model.LXVersion;
import com.calnonia.socialconnect.R;
import account.AccountManager;
import browser.BrowserHelper;

public class UpdateAct extends Activity {
    private Context context;
    /**
     * Null when the extra is missing; the text fields then show empty text and no download is
     * started.
     */
    private LXVersion version;

    private void initViews() {
        ImageView cancle = (ImageView) findViewById(R.id.iv_cancle);
        TextView tv_version = (TextView) findViewById(R.id.update_version);
        TextView c_v = (TextView) findViewById(R.id.content);

        TextView tv_up = (TextView) findViewById(R.id.tv_up);
        // The log arrives with literal backslash-n pairs, which are turned into real line breaks.
        // The movement method below lets long logs scroll inside the text view.
        c_v.setText((version == null ? "" : version.getUpdateLog().replace("\\n", "\n")));
        c_v.setMovementMethod(new ScrollingMovementMethod());
        tv_version.setText("最新版本:" + (version == null ? "" : version.getLatestVersionName()));
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performUpdate();
            }
        });

    }

    /**
     * 客户端类型为1或2时直接打开更新地址，否则跳转应用市场
     */
    private void performUpdate() {
        boolean needValidate = AccountManager.appType == 2 || AccountManager.appType == 1;
        if (!needValidate) {
            // If no app handles the market link, ActivityNotFoundException leads to opening the
            // site in a browser instead.
            try {
                //应用市场
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (ActivityNotFoundException  e) {
                //打开官网
                BrowserHelper.openUrl(context, "http://www.appsite.example");
            }
        } else {
            if (AccountManager.appType == 2 || AccountManager.appType == 1) {
                // With no version there is nothing to open, but the dialog still closes below.
                if (version != null) {
                    Intent download = new Intent();
                    download.setAction(Intent.ACTION_VIEW);
                    // Opens the update URL with whatever app handles ACTION_VIEW for it.
                    download.setData(Uri.parse(version.getUpdateUrl()));
                    context.startActivity(download);
                }
            } else {
                sendBroadcast(new Intent("com.calnonia.action.clear.update.client.office"));
                Intent mIntent = new Intent("com.calnonia.action.upgrade.client");
                mIntent.putExtra("LXVersion", version);
                sendBroadcast(mIntent);
            }
        }
        // Each branch ends by closing the dialog.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        // Window features must be requested before setContentView, which is why they come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.view_login_dialog_update);
        super.onCreate(savedInstanceState);
        // Read after the layout is set so initViews can fill it at once.
        version = (LXVersion) getIntent().getSerializableExtra("obj");
        initViews();
    }
}
