/*
 * Final registration step: the user picks a nickname and avatar, and the code then logs the new
 * account in and saves the profile. The mobile and password passed in the starting intent decide
 * autoLogin. Image-picker, camera and crop results set localLogoPath and preview the image on
 * logoView. On submit, submitRegistration either uploads the avatar first (uploadAvatar, which
 * then calls registerAccount) or goes straight to registerAccount. registerAccount logs in with
 * the stored credentials, handleRegCodeResponse saves the account and invite codes, and
 * fillProfileAndSubmit sends the profile through submitProfile. Results flow back only through the
 * HTTP callbacks, so each step starts the next from inside its success branch.
 */
package com.calnonia.socialconnect.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import account.AccountManager;
import analytics.Analytics;
import http.HttpCallback;
import http.HttpClient;
import http.ResponseCallback;
import logging.Logger;
import app.account.LoginHandler;

import com.calnonia.core.controller.IPermissionEnum.PERMISSION;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ValueHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.DateUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegQC3InfoActivity extends AbsBaseActivity {

    /**
     * Starts as the current account's contact, is shown on logoView with each chosen avatar, and
     * is fetched again in fillProfileAndSubmit before the profile is filled.
     */
    protected CloudContact contact;
    private int gender = 0;
    /**
     * Stays empty until an upload succeeds; handleRegCodeResponse falls back to the account's
     * existing logo when it is still empty.
     */
    private String logoUrl = ""; //上传成功后的头像URL
    /**
     * Set on the contact at start-up; because it contains "DefaultLogo", submitRegistration can
     * tell that no avatar has been chosen yet.
     */
    private String defaultLogo = "/upload/common/male_DefaultLogo_1.png";

    private Topbar topbar;
    private CircularImage headLogo;
    private CusPersonLogoView logoView;
    private ImageView addLogoButton;
    private EditText nameEdit;
    private String birthday;
    private String nickname;
    private ImageView clearIcon;//删除昵称icon
    private TextView submitButton ;
    private String  mobile;
    private String password;
    /**
     * Filled from the login response's data object and written to three separate preference stores
     * once the login reports ok.
     */
    private String regCode, childRegCode, fansRegCode;
    private String localLogoPath;
    /**
     * Recomputed in readIntentExtras: true only when both mobile and password arrived non-blank.
     */
    private boolean autoLogin = true;
    private boolean enabled = true;

    @Override
    protected void initViews(View rootView) {
        topbar = (Topbar)findView(R.id.topbar);
        headLogo = (CircularImage)findView(R.id.cv_headLogo);
        logoView = (CusPersonLogoView)findView(R.id.cus_reg_logo);
        addLogoButton = (ImageView)findView(R.id.tv_add);
        nameEdit = (EditText)findView(R.id.et_name);
        clearIcon = (ImageView)findView(R.id.iv_del_icon);
        submitButton = (TextView)findView(R.id.regGoon);
        // Placing the default logo here makes the later "DefaultLogo" check in submitRegistration
        // treat the contact as having no avatar until a local image replaces it.
        contact.setLogo(defaultLogo);
        logoView.showContact(contact);
        topbar.setTitle("注册成功");
        topbar.setVisibilities(false, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                if (autoLogin) {

                }
                finish();
            }

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
        bindListeners();
    }

    /*
     * 监听
     */
    private void bindListeners() {
        // Enables the submit background and clear icon whenever the trimmed-blank test finds real
        // text, so a name of only spaces keeps the button greyed out.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //只要不是空串，就把删除显示
                if (StringUtil.isNotBlank(s.toString())) {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.btn_login_reg_bgd));
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.bg_add_fans_no));
                    clearIcon.setVisibility(View.GONE);
                }

            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setText("");
                // Resetting the field too means a stale nickname cannot survive;
                // submitRegistration reads the edit text again anyway.
                nickname = "";
            }
        });
//        监听最大10个字符
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns and does not cut the text; the hard limit of ten characters is
                // enforced again in submitRegistration after trimming.
                if (s.toString().length() > 10) {
                    showToast("昵称不能超过十个字");
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent before validation, so it is counted even when the
                // nickname check then stops the submit.
                Analytics.getInstance().trackEvent(activity, "clk_register_complete");
                submitRegistration();
            }
        });

        headLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2001 comes back in onRequestPermissionsResult2 and opens the selector with
                // true; the add button below uses 2002 and opens it with false.
                requestPermissionsWithCode(2001, PERMISSION.WRITE_EXTERNAL_STORAGE);
            }
        });

        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionsWithCode(2001, PERMISSION.WRITE_EXTERNAL_STORAGE);
            }
        });

        addLogoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionsWithCode(2002, PERMISSION.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, final PERMISSION[] permissions, boolean[] grantResults) {
        super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
        // A denied permission or any other request code simply falls through; true is returned in
        // every case.
        if (requestCode == 2001 && allPermissionsGranted(grantResults)) {
            PictureSelectorHelper.getInstance().openImageSelector(activity, true);
        } else if (requestCode == 2002 && allPermissionsGranted(grantResults)) {
            PictureSelectorHelper.getInstance().openImageSelector(activity, false);
        }
        return true;
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        mobile = getIntent().getStringExtra("intent_arg_reg_mobile");
        password = getIntent().getStringExtra("intent_arg_reg_password");
        // For example, mobile "138…" with an empty password sets autoLogin false, skips the
        // preference writes and later sends the user to the avatar branch of submitRegistration.
        if (!StringUtil.isBlank(mobile) && !StringUtil.isBlank(password)) {
            autoLogin = true;
            SharedPrefsUtil.clear(activity, "MOBILE");
            SharedPrefsUtil.putString(activity, "MOBILE", "MOBILE_KEY", mobile);
            SharedPrefsUtil.clear(activity, "PASSWORD");
            SharedPrefsUtil.putString(activity, "PASSWORD", "PASSWORD_KEY", password);
        } else {
            autoLogin = false;
        }
        // Read after the credentials so initViews can set the default logo on it; readIntentExtras
        // must run before initViews.
        contact = AccountManager.getInstance().getCurrentContact();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.reg_act_perfect_information;
    }

    /**
     * 个人信息提交到主站，然后直接登录注册用户
     */
    private void submitProfile(final CloudContact contact) {
        showWaitDialog();
        // The wait dialog is dismissed in both callbacks before anything else, so it never
        // outlives the request.
        ContactHelper.submitProfile(contact, new HttpCallback() {
            @Override
            public void onFailure(Object tag, HTTPException e) {
                dismissTipDialog();
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(Object tag, String json) {
                dismissTipDialog();
                try {
                    JSONObject jo = new JSONObject(json);
                    String msg = jo.optString("msg");
                    boolean ok = jo.optBoolean("ok");
                    int code = jo.optInt("code");
                    // On ok, the contact is saved locally, listeners are notified twice
                    // (profile-update intent and a ValueHolder with 105), and the per-mobile flag
                    // is set before any navigation.
                    if (ok) {
                        AccountManager.getInstance().saveContact(contact);
                        broadcastProfileUpdate();
                        ValueHolder holder = new ValueHolder();
                        holder.setValue(105);
                        eventBus.post(holder);
                        // The mobile number is appended to the store name, so the flag is kept
                        // apart for each registered number.
                        SharedPrefsUtil.clear(activity, "EDIT_NAME_ISLOGIN" + mobile);
                        SharedPrefsUtil.putBooleanRawCommit(activity, "EDIT_NAME_ISLOGIN" + mobile, "EDIT_NAME_ISLOGIN_KEY", true);
                        // Without autoLogin the screen stays open after a successful save.
                        if (autoLogin) {
                            LoginHandler.goToMainAct(activity);
                        }
                    } else {
                        showToast(msg);
                        Log.e("TAG", "errorcode" + code + "msg" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.net_error));
                }
            }
        });
    }

    /**
     * 注册
     */
    protected void registerAccount(final Context context) {

        // Registration here is completed by logging in with the mobile and password taken from the
        // intent; the reply carries the account data and invite codes.
        LoginHandler.loginWithPassword(mobile, password, new ResponseCallback() {
            @Override
            public void onFailure(Object tag, HTTPException e) {
                Logger.showNetError(context);
            }

            @Override
            public void onSuccess(Object tag, String response) {
                handleRegCodeResponse(response);
            }
        });
    }

    /**
     * Any parse problem, including a reply without a data object, is caught below and leaves
     * succeed false, which shows the login error dialog with the reply's code, or 0 if none was
     * read.
     */
    private void handleRegCodeResponse(String response) {
        boolean succeed = false;
        int errCode = 0;
        try {
            JSONObject jo = new JSONObject(response);
            errCode = jo.optInt("code");
            boolean ok = jo.optBoolean("ok");
            String msg = jo.optString("msg");
            JSONObject data = jo.optJSONObject("data");
            regCode = data.optString("regCode");
            childRegCode = data.optString("childRegCode");
            fansRegCode = data.optString("childRegCodeToFans");
            // The invite codes are read before the ok check, but only stored when ok is true.
            if (ok) {
                LoginHandler.saveAccountToDb(activity, mobile, password, jo, 0, true);
                //把三个邀请码存入本地
                SharedPrefsUtil.clear(activity, "CODE_NAME");
                SharedPrefsUtil.clear(activity, "FANS_CODE_NAME");
                SharedPrefsUtil.clear(activity, "REG_CODE_NAME");
                SharedPrefsUtil.putString(activity, "REG_CODE_NAME", "REG_CODE", regCode);
                SharedPrefsUtil.putString(activity, "FANS_CODE_NAME", "FANS_CODE", fansRegCode);
                SharedPrefsUtil.putString(activity, "CODE_NAME", "INVITATION_CODE", childRegCode);
                //未上传头像时，使用当前账号的头像
                if (logoUrl.equals("")) {
                    // This keeps an existing server-side avatar when the user submitted without
                    // uploading a new one.
                    logoUrl = AccountManager.getInstance().getCurrentContact().getLogo();
                }
                // Continues the chain; succeed is set only after fillProfileAndSubmit has started
                // the profile request.
                fillProfileAndSubmit();
                succeed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!succeed) {
            LoginDlg.showLoginError(activity, mobile, password, errCode, "");
        }
    }

    private void broadcastProfileUpdate() {
        // Posted on the event bus rather than sent as a system broadcast, so only bus subscribers
        // see it.
        Intent intent = new Intent("com.calnonia.action.update.my.profile");
        eventBus.post(intent);
    }

    /**
     * 填写个人信息
     */
    private void fillProfileAndSubmit() {
        // Re-fetched because saveAccountToDb has just replaced the account, so the fields below
        // land on the logged-in contact.
        contact = AccountManager.getInstance().getCurrentContact();
        contact.setName(nickname);
        contact.setGender(gender);
        // Age is derived from birthday, which this screen does not set, so both values come from
        // the field as it stands.
        contact.setAge(DateUtil.getAgeYears(birthday));
        contact.setBirthday(birthday);
        contact.setLogo(logoUrl);

        submitProfile(contact);
    }

    /**
     * 上传头像
     */
    private void uploadAvatar() {
        showWaitDialog();
        try {
            int fileType = 0;
            // Only the extension decides the type: "a.gif" or "a.GIF" gives 2, anything else, such
            // as "a.png", gives 1, which feeds buildUrl.
            if(localLogoPath.endsWith(".gif")||localLogoPath.endsWith(".GIF")){
                fileType=2;
            }else {
                fileType=1;
            }
            // The IOException path below also closes the wait dialog, matching the two callbacks.
            HttpClient.upload(ImageUrlUtil.buildUrl(2, fileType, 1), localLogoPath, new HttpCallback() {
                @Override
                public void onFailure(Object tag, HTTPException e) {
                    dismissTipDialog();
                    showToast("头像上传失败");
                }

                @Override
                public void onSuccess(Object tag, String response) {
                    dismissTipDialog();
                    try {
                        JSONObject jo = new JSONObject(response);
                        boolean ok = jo.optBoolean("ok");
                        String msg = jo.optString("msg");
                        if (ok) {
                            JSONObject data = jo.optJSONObject("data");
                            // The server's filePath becomes logoUrl, and only then is login
                            // started, so the profile uses the uploaded avatar.
                            logoUrl = JsonReflector.extractValue(data, "filePath", String.class);
                            registerAccount(activity);
                        } else {
                            showToast("头像上传失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("头像上传失败");
                    }
                }
            }, null);
        } catch (IOException e) {
            e.printStackTrace();
            dismissTipDialog();
            showToast("头像上传失败");
        }
    }

    //判断昵称是否合法
    private void submitRegistration() {
        // Trimmed before both checks, so "  Ann  " passes as "Ann" and counts three characters.
        nickname = nameEdit.getText().toString().trim();
        if (StringUtil.isBlank(nickname)) {
            showToast("请输入昵称");
            return;
        }
        if (nickname.length() > 10) {
            showToast("昵称不能超过十个字");
            return;
        }
        // With credentials and no new image, login starts at once; handleRegCodeResponse then
        // reuses the account's current logo.
        if (autoLogin && StringUtil.isBlank(localLogoPath)) {

            registerAccount(activity);
        } else if (!StringUtil.isBlank(contact.getLogo()) && !contact.getLogo().contains("DefaultLogo")) {
            if (StringUtil.isNotBlank(localLogoPath)) {
                uploadAvatar();
            }
        } else if (StringUtil.isBlank(localLogoPath)) {
            // Reached when the logo is still the default and no image was picked, for example
            // without credentials and before any avatar choice.
            showToast("请选择头像");
        } else {
            uploadAvatar();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers, camera or crop screens return other result codes and change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //相册选择结果
                case 188: {
                    if (data != null) {
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        String avatarPath;
                        // Only the first selected item is used, and its cropped path is preferred
                        // over the original.
                        if (selectList.get(0).getCutPath() != null) {
                            avatarPath = selectList.get(0).getCutPath();
                        } else {
                            avatarPath = selectList.get(0).getPath();
                        }
                        if (StringUtil.isNotBlank(avatarPath)) {
                            if (StringUtil.isNotBlank(avatarPath)) {
                                if (!avatarPath.startsWith("file://")) {
                                    avatarPath = "file://" + avatarPath;
                                }
                                localLogoPath = avatarPath;
                                contact.setLogo(avatarPath);
                                logoView.showContact(contact);
                            }

                        } else {
                            Logger.showToast(activity, "路径错误请重试");
                        }
                    }
                    break;
                }
                //裁剪完成
                case 7011:
                case 7012: {
                    if (data != null) {
                        // Crop results for both sources arrive here, because 7014 and 7015 start
                        // the cropper with 7011 and 7012.
                        String path = data.getStringExtra("image-path");
                        Log.v("test", "PHOTO_CROP path =" + path);
                        if (StringUtil.isNotBlank(path)) {
                            if (!path.startsWith("file://")) {
                                path = "file://" + path;
                            }
                            localLogoPath = path;
                            contact.setLogo(path);
                            logoView.showContact(contact);
                        }
                    } else {
                        Logger.showToast(activity, "拍照错误，请重试");
                    }
                    break;
                }
                //拍照完成
                case 7014: {
                    // The captured file is checked for existence before cropping, so a missing
                    // photo ends in a toast instead of a crop call.
                    if (SocialManager.getInstance().getCapturedFile() != null && SocialManager.getInstance().getCapturedFile().exists()) {
                        String takePhotoPath = SocialManager.getInstance().getCapturedFile().getPath();
                        SocialManager.getInstance().clipImage(
                                activity, null, takePhotoPath, 7011);
                    } else {
                        Logger.showToast(activity, "拍照错误，请重试");
                    }
                    break;
                }
                //拍照界面返回，按类型取图片路径
                case 7015: {
                    if (data == null) {
                        return;
                    }
                    // Type 0 reads back_with_photo, 1 reads back_with_token_photo, 2 (video) stops
                    // with a toast, and any other value leaves the path empty and shows the photo
                    // error.
                    int type = data.getIntExtra("type", -1);
                    String photoPath;
                    if (type == 0) {
                        photoPath = data.getStringExtra("back_with_photo");
                    } else if (type == 1) {
                        photoPath = data.getStringExtra("back_with_token_photo");
                    } else {
                        if (type == 2) {
                            Logger.showToast(activity, "不支持视频");
                            return;
                        }
                        photoPath = "";
                    }
                    if (StringUtil.isNotBlank(photoPath)) {
                        Log.v("test", "PHOTO_CROP tempFilePath111 =" + photoPath);
                        // The crop result returns as 7012 and is handled by the shared crop branch
                        // above.
                        SocialManager.getInstance().clipImage(activity, null, photoPath, 7012);
                    } else {
                        Logger.showToast(activity, "拍照错误，请重试");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
