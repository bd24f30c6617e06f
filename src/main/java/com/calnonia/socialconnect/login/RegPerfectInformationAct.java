package com.calnonia.socialconnect.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import account.AccountManager;
import analytics.Analytics;
import app.account.LoginHandler;
import com.calnonia.util.ToastUtil;

import http.HttpClient;
import http.HttpCallback;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ValueHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.helper.ApiHelper;
import com.calnonia.socialconnect.model.InvitationCode;
import com.calnonia.util.MediaPickHelper;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ImageUrlUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册完成页面／个人资料设置
 */
public class RegPerfectInformationAct extends AbsBaseActivity {
    private Topbar topbar;
    private CircularImage headLogo;
    private ImageView addLogoIcon;
    private EditText nameInput;
    private Button submitButton;
    /**
     * Only their blankness is checked, in readIntentExtras, where it sets isRegFlow.
     */
    private String regMobile;
    private String regPassword;
    /**
     * The current account's contact, loaded in readIntentExtras and reloaded in
     * fillProfileAndSave; initViews in edit mode and submitProfile read its name and logo, so it
     * must be set before they run.
     */
    protected CloudContact contact;
    /**
     * In registration mode gender stays 0 and birthday stays null, because only the edit-mode
     * branch of initViews copies them from the contact.
     */
    private int gender = 0;
    private String birthday;
    private String nickname;

    /**
     * The server-side avatar path written into the contact, taken from the upload response or
     * copied from contact.getLogo() just before fillProfileAndSave.
     */
    private String logoUrl = "";

    private String localLogoPath;
    private String defaultLogoPath = "/upload/common/male_DefaultLogo_1.png";
    /**
     * Default only; readIntentExtras overwrites it from the intent extras.
     */
    private boolean isRegFlow = true;
    private boolean isFirstSetup=true;

    /**
     * Sends the contact to the server, and the JSON field ok decides the outcome: when it is true
     * the contact is stored locally, events are posted and the screen closes; when it is false the
     * server msg is shown and the screen stays open for another try. Bad JSON and network failure
     * both show net_error, and each callback dismisses the wait dialog opened here.
     */
    private void saveContact(final CloudContact contact) {
        showWaitDialog();
        ApiHelper.updateContact(contact, new HttpCallback() {

            @Override
            public void onSuccess(Object tag, String string) {
                dismissTipDialog();
                try {
                    JSONObject json = new JSONObject(string);
                    String msg = json.optString("msg");
                    boolean ok = json.optBoolean("ok");
                    int errorCode = json.optInt("code");
                    if (ok) {
                        // The contact is stored locally only after the server confirms it, so a
                        // failed request leaves the local copy as it was.
                        AccountManager.getInstance().saveContact(contact);
                        sendProfileUpdateBroadcast();
                        ValueHolder valueHolder = new ValueHolder();
                        valueHolder.setValue(105);
                        eventBus.post(valueHolder);
                        // In registration mode the main screen is opened before finishing; in edit
                        // mode finishing is the only step taken.
                        if (isRegFlow) {
                            LoginHandler.goToMainAct(activity);
                        }
                        finish();
                    } else {
                        showToast(msg);
                        Log.e("TAG", "errorcode" + errorCode + "msg" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.net_error));
                }
            }

            @Override
            public void onFailure(Object tag, HTTPException error) {
                dismissTipDialog();
                showToast(getString(R.string.net_error));
            }
        });

    }

    /**
     * The avatar image and the add icon start the same picker, and its result comes back through
     * onActivityResult.
     */
    private void bindClickListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is tracked before validation, so it is recorded even when
                // submitProfile rejects the input.
                Analytics.getInstance().trackEvent(activity,"clk_register_complete");
                submitProfile();
            }
        });
        headLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MediaPickHelper.getInstance().pickPictureShowBar(activity, false);
            }
        });
        addLogoIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 处理点击事件
                MediaPickHelper.getInstance().pickPictureShowBar(activity, false);
            }
        });
    }

    /**
     * The Intent carries only the action string and is posted on eventBus as an event object, not
     * sent as a system broadcast.
     */
    private void sendProfileUpdateBroadcast() {
        Intent intent = new Intent("com.calnonia.action.update.my.profile");
        eventBus.post(intent);
    }

    /**
     * Reloads the contact from AccountManager and overwrites name, gender, age, birthday and logo
     * from this screen's fields. Age is derived from birthday by DateUtil, and logoUrl must
     * already hold the final avatar path.
     */
    private void fillProfileAndSave() {
        contact = AccountManager.getInstance().getCurrentContact();
        contact.setName(nickname);
        contact.setGender(gender);
        contact.setAge(DateUtil.getAgeYears(birthday));
        contact.setBirthday(birthday);
        contact.setLogo(logoUrl);

        saveContact(contact);
    }

    /**
     * Uploads localLogoPath to the URL built by ImageUrlUtil, and on ok stores data.filePath in
     * logoUrl before saving the profile, so the contact is saved only after the avatar upload
     * succeeds. A false ok, bad JSON, a network failure or an IOException while starting the
     * upload all show the same toast and leave the screen open.
     */
    private void uploadAvatar() { // 上传头像
        showWaitDialog();
        try {
            HttpClient.upload(ImageUrlUtil.buildUploadUrl(2, 1, 1), localLogoPath,
                    new HttpCallback() {

                        @Override
                        public void onSuccess(Object tag, String string) {

                            dismissTipDialog();
                            try {
                                JSONObject json = new JSONObject(string);
                                boolean ok = json.optBoolean("ok");
                                String msg = json.optString("msg");
                                if (ok) {
                                    JSONObject data = json.optJSONObject("data");
                                    logoUrl = JsonReflector.extractValue(data, "filePath", String.class);
                                    fillProfileAndSave();//保存个人资料
                                } else {
                                    showToast("头像上传失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("头像上传失败");

                            }

                        }

                        @Override
                        public void onFailure(Object tag, HTTPException error) {
                            dismissTipDialog();
                            showToast("头像上传失败");
                        }
                    }, null);
        } catch (IOException e) {
            e.printStackTrace();
            dismissTipDialog();
            showToast("头像上传失败");
        }
    }

    /**
     * Checks run in order: a nickname that is not blank after trimming, at most 10 characters
     * long, then an avatar. Registration requires a newly cropped picture. Edit mode accepts
     * either a new picture or a stored logo that is not blank and does not contain "DefaultLogo".
     */
    private void submitProfile() {
        nickname = nameInput.getText().toString().trim();
        if (StringUtil.isBlank(nickname)) {
            showToast("请设置昵称");
            return;
        }
        // length() counts UTF-16 units, so a nickname of 10 Chinese characters passes and one of
        // 11 is rejected.
        if (nickname.length() > 10) {
            showToast("昵称不能超过十个字");
            return;
        }
        if(isRegFlow&&StringUtil.isBlank(localLogoPath)) {
            showToast("请设置头像");
            return;
        }
        if(!isRegFlow) {
            if((StringUtil.isBlank(contact.getLogo())||contact.getLogo().contains("DefaultLogo"))&&StringUtil.isBlank(localLogoPath)) {
                showToast("请设置头像");
                return;
            }
        }
        // After the checks above, this condition is true exactly when localLogoPath is set.
        // Example: in edit mode a stored logo "/a/b.png" with no new pick reuses "/a/b.png", a new
        // pick uploads, and registration mode always uploads.
        if((StringUtil.isBlank(contact.getLogo())||contact.getLogo().contains("DefaultLogo")||StringUtil.isNotBlank(localLogoPath))) {
            uploadAvatar();
        } else {
            logoUrl=contact.getLogo();
            fillProfileAndSave();
        }
    }

    @Override
    protected void initViews(View contentView) {
        topbar = (Topbar) findView(R.id.topbar);
        headLogo = (CircularImage) findView(R.id.cv_headLogo);
        addLogoIcon = (ImageView) findView(R.id.tv_add);
        nameInput = (EditText) findView(R.id.et_name);
        submitButton = (Button) findView(R.id.regGoon);
        topbar.setTitle("欢迎来到"+activity.getResources().getString(R.string.app_name));
        topbar.setVisibilities(false, false, true);
        topbar.setTexts("", "", "跳过");
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onRightClick(View rightButton) {
                if(isRegFlow) {
                    // The invitation code is read from the REG_CODE_NAME preferences under
                    // REG_CODE, and the empty default means no query is made.
                    String regCode = SharedPrefsUtil.getStringPrefWithDefault(activity, "REG_CODE_NAME", "REG_CODE", "");
                    if (StringUtil.isNotBlank(regCode)) {
                        ApiHelper.queryInvitation(regCode, new ImRequest.ImCallback() {
                            @Override
                            public void onSuccess(Object tag, JSONObject result) {
                                // This runs after the screen has already finished, and it opens
                                // MainActivity with the parsed invitation; a failed query is
                                // ignored.
                                InvitationCode invitationCode = new InvitationCode(result);
                                Intent longin = new Intent(activity,
                                        MainActivity.class);
                                longin.putExtra("invitationCode", invitationCode);
                                ActivityLauncher.startActivityWithAnim(activity, longin);
                            }

                            @Override
                            public void onFailure(Object tag, String reason) {

                            }
                        });
                    }
                }
                // finish runs at once in both modes and does not wait for the invitation query.
                finish();
            }

            @Override
            public void onBackClick(View backButton) {

            }

            @Override
            public void onMiddleClick(View centerButton) {

            }
        });
        if(!isRegFlow) {
            // The field is left empty when the stored name equals the account's mobile or its
            // account id, so the user has to type a real nickname. contact and its name must be
            // non-null here, because equals is called on getName().
            nameInput.setText(contact.getName().equals(contact.getMobile())||contact.getName().equals(String.valueOf(contact.getAccountId()))?"":contact.getName());
            nameInput.setSelection(nameInput.getText().length());
            // Copying gender and birthday keeps their stored values when fillProfileAndSave writes
            // them back.
            gender = contact.getGender();
            birthday = contact.getBirthday();
            ImageLoader.getInstance().display(activity, headLogo, contact.getLogo());
            submitButton.setText("保存");
            topbar.setTitle("完善个人资料");
        }
        bindClickListeners();
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        regMobile = getIntent().getStringExtra("intent_arg_reg_mobile");
        regPassword = getIntent().getStringExtra("intent_arg_reg_password");
        // Registration mode needs both extras to be non-blank; if either one is missing, the
        // screen edits the existing profile.
        if(StringUtil.isBlank(regMobile)||StringUtil.isBlank(regPassword)) {
            this.isRegFlow=false;
        } else {
            this.isRegFlow=true;
        }
        contact = AccountManager.getInstance().getCurrentContact();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.reg_act_perfect_information;
    }

    /**
     * Only RESULT_OK results are handled. A picker result (7015) yields a photo path and goes to
     * the crop step with 7012. Crop results (7011 and 7012) give the final image-path, which
     * becomes localLogoPath.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 7015:
                    if (data == null) {
                        return;
                    }
                    // Types 0 and 1 read different extras and type 2 is rejected, while any other
                    // type leaves photoPath empty and ends in the error toast.
                    final int type = data.getIntExtra("type", -1);
                    String photoPath = "";
                    if (type == 0) {
                        photoPath = data.getStringExtra("back_with_photo");
                    } else if (type == 1) {
                        photoPath = data.getStringExtra("back_with_token_photo");
                    } else if (type == 2) {
                        ToastUtil.showToast("不支持视频");
                        return;
                    }
                    if (StringUtil.isNotBlank(photoPath)) {
                        Log.v("test", "PHOTO_CROP tempFilePath111 =" + photoPath);
                        MediaPickHelper.getInstance().clipImage(activity, null, photoPath, 7012);
                    } else {
                        ToastUtil.showToast("拍照错误，请重试");
                    }
                    break;
                // Camera result: the picture is read from the file MediaPickHelper holds, not from
                // data, and is cropped with 7011.
                case 7014:
                    if (MediaPickHelper.getInstance().getCapturedFile() != null && MediaPickHelper.getInstance().getCapturedFile().exists()) {
                        String path = MediaPickHelper.getInstance().getCapturedFile().getPath();
                        MediaPickHelper.getInstance().clipImage(activity, null, path, 7011);
                    } else {
                        ToastUtil.showToast("拍照错误，请重试");
                    }
                    break;

                case 7011:
                case 7012:  //裁剪后头像，显示本地临时图片

                    if (data != null) {
                        String photoPathCrop = data.getStringExtra("image-path");
                        Log.v("test", "PHOTO_CROP path =" + photoPathCrop);
                        if (StringUtil.isNotBlank(photoPathCrop)) {
                            if (photoPathCrop.startsWith("file://")) {
                                localLogoPath = photoPathCrop;
                            } else {
                                localLogoPath = "file://" + photoPathCrop;
                            }
                            // The picture is only shown here; the upload waits until
                            // submitProfile.
                            ImageLoader.getInstance().display(activity, headLogo, localLogoPath);
                        }
                    } else {
                        ToastUtil.showToast("拍照错误，请重试");
                    }
                    break;
                default:
                    break;
            }

        }
    }


}
