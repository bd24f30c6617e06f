/*
 * Shows the equity home screen for the signed-in account. initViews binds the views and configures
 * the topbar, starts the config request through loadEquity, and then calls initData. initData
 * wires click listeners that open other equity screens through EquityNavigator and fills in the
 * account logo and name. A tap on the sign-in text goes to submitSignIn, whose callback handles
 * the response envelope the same way loadEquity does. At the end of initViews a 256-bit EC key
 * pair is generated, and its public key and private key format are written to the debug log.
 */
package com.calnonia.socialconnect.equity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircleImg;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ImageLoader;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

import org.json.JSONObject;

import account.AccountManager;

public class EquityHomeAct extends AbsBaseActivity {

    private Topbar topbar;
    private View headerView;
    private View inactiveView;
    private View activeView;
    private TextView assetsText;
    private TextView activeText;
    private CircleImg logoView;
    private TextView usernameText;
    private TextView signInCountText;
    private TextView signInText;
    private LinearLayout rewardsLayout;
    private LinearLayout unlockLayout;
    private LinearLayout cpshhLayout;

    /**
     * Requests the config through WalletApi.getConfig. Both callbacks call dismissTipDialog and
     * then showLoading first. Failure ends with the net_error toast; success parses an envelope of
     * ok, msg and data.
     */
    private void loadEquity() {
        WalletApi.getConfig(new http.HttpCallback() {
            @Override
            public void onFailure(Object tag, HTTPException e) {
                dismissTipDialog();
                showLoading();
                onRequestFinished();
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(Object tag, String response) {
                dismissTipDialog();
                showLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    // optBoolean yields false when ok is absent or not a boolean, so such a
                    // response takes the toast branch. optString gives an empty string for a
                    // missing msg.
                    boolean isSuccess = json.optBoolean("ok");
                    String msg = json.optString("msg");
                    if (isSuccess) {
                        // If data is missing, optJSONObject returns null and the next line throws
                        // a NullPointerException, which the catch below absorbs.
                        JSONObject data = json.optJSONObject("data");
                        data.optString("code");
                        data.optString("msg");
                    } else {
                        showToast(msg);
                    }
                } catch (Exception e) {
                    // a malformed response is ignored
                }

                // Sits after the try block, so it runs whether parsing succeeded, failed or threw.
                onRequestFinished();
            }
        });
    }

    /**
     * Handles the envelope the same way as loadEquity, but calls WalletApi.login; it runs each
     * time the sign-in text is tapped.
     */
    private void submitSignIn() {
        WalletApi.login(new http.HttpCallback() {
            @Override
            public void onFailure(Object tag, HTTPException e) {
                dismissTipDialog();
                showLoading();
                onRequestFinished();
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(Object tag, String response) {
                dismissTipDialog();
                showLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    boolean isSuccess = json.optBoolean("ok");
                    String msg = json.optString("msg");
                    if (isSuccess) {
                        JSONObject data = json.optJSONObject("data");
                        data.optString("code");
                        data.optString("msg");
                    } else {
                        showToast(msg);
                    }
                } catch (Exception e) {
                    // a malformed response is ignored
                }

                onRequestFinished();
            }
        });
    }

    /**
     * Empty hook called at the end of every request callback, and before the toast on failure.
     */
    private void onRequestFinished() {
    }

    /**
     * Reads fields bound in initViews, so it must run after them or the setOnClickListener calls
     * hit null views.
     */
    private void initData() {
        activeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EquityNavigator.openActivate(activity);
            }
        });
        signInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSignIn();
            }
        });
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EquityNavigator.openExportKeys(activity);
            }
        });
        rewardsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EquityNavigator.openRewards(activity);
            }
        });
        // The logo and user name are read from the AccountManager singleton once, when initData
        // runs.
        ImageLoader.getInstance().display(activity, logoView, AccountManager.getInstance().getLogo());
        usernameText.setText(AccountManager.getInstance().getUserName());
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.equity_act_home;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
    }

    /**
     * Binds every view before anything else, since the topbar setup, the request and initData all
     * rely on these fields.
     */
    @Override
    protected void initViews(View rootView) {
        topbar = (Topbar) findView(R.id.topbar);
        headerView = findView(R.id.view_header);
        inactiveView = findView(R.id.view_inactive);
        activeView = findView(R.id.view_active);
        assetsText = (TextView) findView(R.id.tv_assets);
        activeText = (TextView) findView(R.id.tv_activie);
        logoView = (CircleImg) findView(R.id.circle_logo);
        usernameText = (TextView) findView(R.id.tv_username);
        signInCountText = (TextView) findView(R.id.num_sign_in);
        signInText = (TextView) findView(R.id.tv_sign_in);
        rewardsLayout = (LinearLayout) findView(R.id.ll_jiangli);
        unlockLayout = (LinearLayout) findView(R.id.ll_jiesuo);
        cpshhLayout = (LinearLayout) findView(R.id.ll_cpshh);

        topbar.setTitle("权益");
        topbar.setIcons(0, 0, 0);
        topbar.setVisibilities(true, false, true);
        topbar.setIcons(0, 0, R.drawable.top_point_menu);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                EquityNavigator.openHelpCenter(activity);
            }

            @Override
            public void onBackClick(View v) {
                activity.finish();
            }
        });

        // The config request starts before initData attaches listeners; its callbacks touch only
        // dialogs and toasts, not the views that initData wires.
        loadEquity();

        initData();

        try {
            // The generated pair lives only in this block; Base64.DEFAULT wraps the encoded public
            // key with a line break every 76 characters in the log. Only NoSuchAlgorithmException
            // is caught, and its stack trace is printed.
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("EC");
            keyGen.initialize(256);
            KeyPair keyPair = keyGen.generateKeyPair();
            ECPublicKey publicKey = (ECPublicKey) keyPair.getPublic();
            ECPrivateKey privateKey = (ECPrivateKey) keyPair.getPrivate();
            logging.Logger.debug("test","PublicKey="+Base64.encodeToString(publicKey.getEncoded(), 0, publicKey.getEncoded().length,Base64.DEFAULT));
            logging.Logger.debug("test","PrivateKey format="+privateKey.getFormat());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

}
