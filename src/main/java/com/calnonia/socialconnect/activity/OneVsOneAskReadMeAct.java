/*
 * Shows a local HTML notice in a WebView, with an agree row that controls the next button. Each
 * tap on the row flips agreed, swaps the tick icon and the button background, and attaches a click
 * listener only while agreed. initViews sets no listener on the button, so it responds only after
 * the row has been tapped to agree.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;

public class OneVsOneAskReadMeAct extends AbsBaseActivity {

    /**
     * Starts false, and toggleAgree is the only code that changes it.
     */
    private boolean agreed = false;
    private ImageView agreeIcon;
    private View agreeRow;
    private TextView nextButton;

    @Override
    protected void initViews(View rootView) {
        TopBarForMultiFunc topBar = (TopBarForMultiFunc) findViewById(R.id.topbar);
        topBar.setTitleList("一对一咨询服务");
        topBar.fitTitleToRight();
        topBar.showBackArrow();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int direction) {
                // Only action code 99 closes the screen; other codes are ignored.
                if (direction == 99) {
                    finish();
                }
            }

            @Override
            public void onTitleClick(int direction) {
            }

            @Override
            public void onMoodClick() {
            }

            @Override
            public void onLogoClick() {
            }
        });

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/o2ocs_html.htm");

        agreeIcon = (ImageView) findViewById(R.id.readed);
        agreeRow = findViewById(R.id.ll_readed);
        nextButton = (TextView) findViewById(R.id.next);

        agreeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAgree();
            }
        });
    }

    private void toggleAgree() {
        agreed = !agreed;
        agreeIcon.setImageResource(agreed ? R.drawable.check_agree_on : R.drawable.check_agree_off);
        nextButton.setBackgroundResource(agreed ? R.drawable.round_rect_radius_1000dp_main_blue : R.drawable.cus_radius_1000dp_cfcfcf);
        // Passing null clears the listener, so unchecking disables the button again.
        nextButton.setOnClickListener(agreed ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OneVsOneAskReadMeAfterPageAct.class);
                // Opens the follow-up page with BUNDLE_MODE set to 0.
                intent.putExtra("BUNDLE_MODE", 0);
                ActivityLauncher.startActivityWithAnim(activity, intent);

                // This screen finishes one second after launching the next page rather than at
                // once, using the handler from the base activity.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        } : null);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_one_vs_one_ask_read_me;
    }
}
