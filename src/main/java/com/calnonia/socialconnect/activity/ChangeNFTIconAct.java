/*
 * Confirms an icon change requested with client credentials and two URLs in the intent extras. Any
 * empty extra closes the screen at once. On confirm, the client's info is fetched by id, and the
 * returned client_secret must equal the one passed in. Only on a match is the icon change
 * submitted, after which ChangeNFTIconFinishAct opens and this screen closes. A secret mismatch
 * shows a message and closes; request failures show the error and keep the screen open.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import logging.Logger;

import org.json.JSONObject;

public class ChangeNFTIconAct extends AbsBaseActivity implements
        View.OnClickListener {
    private String clientId;

    private String clientSecret;

    private String logoUrl;

    private String relatedUrl;

    @Override
    protected void addColorOverlay() {
        // Turns off the swipe-back gesture, so the screen can only be left through its buttons or
        // back.
        getSwipeBackLayout().setEnableGesture(false);
    }

    private void bindClickListeners() {
        this.findViewById(R.id.cancel).setOnClickListener(this);
        this.findViewById(R.id.certain).setOnClickListener(this);
        CusPersonLogoView left = (CusPersonLogoView) this
                .findViewById(R.id.leftLogo);
        CusPersonLogoView right = (CusPersonLogoView) this
                .findViewById(R.id.rightLogo);
        // Both logo views show the same image, loaded from logoUrl.
        loadLogo(left);
        loadLogo(right);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.change_nft_icon;
    }

    @Override
    protected void initViews(View view) {
        bindClickListeners();
    }

    private void loadLogo(CusPersonLogoView CusPersonLogoView) {
        ImageView imageView = CusPersonLogoView.getImageView();
        ImageLoader.getInstance().display(this, imageView,
                ImageUrlUtil.getFullUrl(logoUrl));
    }

    private void verifyClient(String clientId) {
        ContactHelper.getClientInfo(clientId, new ImRequest.ImCallback() {

            @Override
            public void onFailure(Object tag, String error) {
                showError(error);
            }

            @Override
            public void onSuccess(Object tag, JSONObject data) {
                String client_secret = data.optString("client_secret");
                // optString returns an empty string, not null, when the key is missing, so the
                // comparison cannot throw and simply fails.
                if (client_secret.equals(clientSecret)) {
                    submitIconChange(logoUrl, relatedUrl);
                } else {
                    Logger.showMessage("参数校验失败!");
                    finish();
                }
            }
        });
    }

    private void submitIconChange(String logoUrl, String relatedUrl) {
        // The three empty strings are fixed arguments passed on to ContactHelper.changeNftIcon.
        ContactHelper.changeNftIcon(logoUrl, relatedUrl, "", "", "", new ImRequest.ImCallback() {

            @Override
            public void onFailure(Object tag, String error) {
                showError(error);
            }

            @Override
            public void onSuccess(Object tag, JSONObject data) {
                Intent intent = new Intent(ChangeNFTIconAct.this,
                        ChangeNFTIconFinishAct.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle data) {
        super.readIntentExtras(data);
        if (data != null) {
            clientId = data.getString("client_id", "");
            clientSecret = data.getString("client_secret", "");
            logoUrl = data.getString("logoUrl", "");
            relatedUrl = data.getString("relatedUrl", "");
            // All four extras are required; if any is missing or empty, the screen is closed with
            // forceFinish before the user can confirm.
            if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientSecret)
                    || TextUtils.isEmpty(logoUrl)
                    || TextUtils.isEmpty(relatedUrl)) {
                Logger.showMessage("参数错误!请检查参数");
                forceFinish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.certain:
                // Confirmation first verifies the client secret; the icon change itself is only
                // sent from that check's success path.
                verifyClient(clientId);
                break;
        }

    }
}
