/*
 * Screen for changing an organization's logo and name. It sets up a top bar and two setting rows,
 * and puts a 44dp round image view into the logo row. Results of image picking, photo taking and
 * cropping arrive in onActivityResult, which stores a chosen path in imagePath and shows it for
 * request 1001. HTTP replies come through onSuccess and onFailure keyed by method name. A
 * successful "editMTProfile" runs onProfileSaved, which posts a profile-update intent and a
 * ValueHolder of 105 on the event bus; this screen's own onEventMainThread answers 105 by calling
 * refreshAvatar.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.ValueHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.StringUtil;
import http.HttpCallback;
import logging.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改组织头像（logo）以及组织名称
 */
public class OrganizeChangelogoNameAct extends AbsBaseActivity implements HttpCallback, View.OnClickListener {

    private Topbar topbar;
    private CircularImage logoView;
    private CusSettingBar logoBar;
    private CusSettingBar nameBar;

    private String imagePath;

    /**
     * 修改完成后, 需要刷新界面
     */
    private void refreshAfterDelay() {
        // Shows the loading state 300 ms after a reply. Both onSuccess and onFailure call this
        // after dismissing the tip dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        }, 300);
    }

    private void setupViews() {
        topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitle("设置头像名称");
        topbar.setVisibilities(true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onBackClick(View v) {
                // Posts the tag-state update before finishing, so listeners hear of it even when
                // the user leaves without saving.
                PersonTagStateController.getInstance().postUpdateEvent();
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onRightClick(View tv) {
            }
        });

        logoBar = (CusSettingBar) findViewById(R.id.logo_bar);
        nameBar = (CusSettingBar) findViewById(R.id.name_bar);

        logoBar.setOnClickListener(this);
        nameBar.setOnClickListener(this);

        // Must run after logoBar is found, because refreshAvatar attaches its image into logoBar's
        // tail area.
        refreshAvatar();
    }

    /**
     * 广播资料修改事件
     */
    private void broadcastProfileUpdate() {
        Intent intent = new Intent();
        intent.setAction("com.calnonia.action.update.my.profile");
        // Goes out on the app's eventBus under this action string, not as a system broadcast.
        eventBus.post(intent);
    }

    // 用户头像
    private void refreshAvatar() {
        // The null check means only the first call builds and attaches the image view. Later calls
        // from replies and events do nothing more.
        if (logoView == null) {
            logoView = new CircularImage(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(activity, 44),
                    DensityUtil.dpToPx(activity, 44));
            params.topMargin = DensityUtil.dpToPx(activity, 15);
            params.bottomMargin = DensityUtil.dpToPx(activity, 15);
            logoView.setLayoutParams(params);
            logoBar.setTailAreaView(logoView);
        }
    }

    /**
     * Runs after a successful editMTProfile, and also for any unhandled request code that returns
     * RESULT_OK in onActivityResult. It posts the profile-update intent and value 105, which this
     * screen handles itself in onEventMainThread.
     */
    private void onProfileSaved() {
        refreshAvatar();
        broadcastProfileUpdate();
        // 发送刷新事件
        ValueHolder valueHolder = new ValueHolder();
        valueHolder.setValue(105);
        eventBus.post(valueHolder);
        // Uses the safe dismiss variant, because this path can also run from onActivityResult.
        dismissTipDialogSafely();
    }

    @Override
    public void onFailure(Object method, HTTPException e) {
        dismissTipDialog();
        refreshAfterDelay();
        // method carries the request name as a String, so it is compared with the literal names.
        if (method.equals("getMobilePerson")) {
            refreshAvatar();
        }
        showToast(getString(R.string.net_error));
    }

    @Override
    protected void initViews(View parentView) {
        setupViews();
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        // The picker opens only when every requested permission is granted; the base class result
        // is returned either way.
        boolean result = allPermissionsGranted(grantResults);
        if (result) {
            SocialManager.getInstance().pickPictureList(activity, 1,
                    new ArrayList<>(), true, false, 0);
        }

        return super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_org_change_logo_name;
    }

    @Override
    public void onSuccess(Object method, String resp) {
        // Dismissing and the delayed refresh happen first, whatever the outcome and even if the
        // body fails to parse.
        dismissTipDialog();
        refreshAfterDelay();
        try {
            JSONObject respjson = new JSONObject(resp);
            String msg = respjson.optString("msg");
            // optBoolean defaults to false, so a reply without "ok" takes the failure branch.
            // There only "editMTProfile" shows the server's msg.
            boolean ok = respjson.optBoolean("ok");
            int code = respjson.optInt("code");
            if (ok) {
                if (method.equals("getMobilePerson")) {
                    JSONObject data = respjson.optJSONObject("data");
                    refreshAvatar();
                } else if (method.equals("editMTProfile")) {
                    onProfileSaved();

                }
            } else {
                if (method.equals("editMTProfile")) {
                    showToast(msg);
                }

            }

        } catch (JSONException e) {
            // Malformed JSON is only logged; the user sees no toast.
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 9:
                if (data != null) {
                    String classification = data.getStringExtra("return_value");
                }
                break;
            case 7015:// 拍照返回裁剪图片路径
                if (data != null) {
                    // Falls back to the second extra when the first is missing or blank.
                    String tempFilePath = data.getStringExtra("back_with_photo");
                    if (StringUtil.isBlank(tempFilePath)) {
                        tempFilePath = data.getStringExtra("back_with_token_photo");
                    }
                    if (StringUtil.isNotBlank(tempFilePath)) {

                        Log.v("test", "PHOTO_CROP tempFilePath111 =" + tempFilePath);
                        // Sends the photo to cropping with request code 7012, so the cropped
                        // result comes back through the 7011/7012 case.
                        SocialManager.getInstance().clipImage(activity, null,
                                tempFilePath, 7012);
                    } else {
                        Logger.contextToast(activity, "拍照错误，请重试");
                    }
                }
                break;
            // Any request code not listed falls into the profile-saved path when its result is OK;
            // a cancelled result does nothing.
            default:
                if (resultCode == RESULT_OK) {
                    onProfileSaved();
                }
                break;
            // Java matches case labels whatever their position, and the default above ends in
            // break, so these codes never reach it.
            case 7011:
            case 7012:
                if (data != null) {
                    final String tempFilePath = data
                            .getStringExtra("image-path");
                    //处理图片裁剪结果
                    if (StringUtil.isNotBlank(tempFilePath)) {
                        imagePath = tempFilePath.startsWith("file://") ? tempFilePath : "file://" + tempFilePath;
                    }
                }
                break;
            case 1001:
                if (data != null) {
                    String path = data.getStringExtra("img");
                    if (StringUtil.isNotBlank(path)) {
                        imagePath = path;
                        // Only this result updates the visible logo right away.
                        ImageLoader.getInstance().display(activity, logoView, imagePath);
                    }
                }
                break;

        }

    }

    @Override
    public void onEventMainThread(ValueHolder holder) {
        if (holder == null) {
            return;
        }
        int value = holder.getValue();
        switch (value) {
            case 105:
                // 刷新头像
                refreshAvatar();
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View v) {
    }
}
