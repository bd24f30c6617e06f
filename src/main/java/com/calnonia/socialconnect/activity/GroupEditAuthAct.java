/*
 * Lets the current user edit their business card and upload a logo for it. When the view is set
 * up, the form is filled from the current contact's stored card. Tapping the logo area asks for
 * camera and storage permission and then opens a gallery picker. The image path that comes back in
 * onActivityResult is uploaded, and the server path in the response is kept in logoPath and shown
 * through the handler. The top bar's right button runs submit, which checks the fields and sends
 * them as JSON; on success it writes the values into the stored card and saves the contact before
 * closing the screen.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnonia.core.controller.IPermissionEnum.PERMISSION;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.BusinessCard;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.StringUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import account.AccountManager;
import http.HttpCallback;
import http.HttpClient;
import progress.ProgressListener;
import logging.Logger;

public class GroupEditAuthAct extends AbsBaseActivity {

    private Topbar topBar;
    private EditText nameEdit;
    private EditText dutyEdit;
    private EditText companyEdit;
    private EditText occupationEdit;
    private EditText emailEdit;
    private EditText mobileEdit;
    private EditText lbsAddressEdit;
    private LinearLayout logoLayout;
    private ImageView logoImage;
    /**
     * Starts empty and is set only by a successful upload. Because of this, submit sends a logo
     * only when one was uploaded on this screen; a logo already on the card is displayed but not
     * sent again.
     */
    private String logoPath = "";
    /**
     * Loaded from the current contact in initData and may be null, in which case onSuccess in
     * submit creates a new card.
     */
    private BusinessCard businessCard;

    // Shows the uploaded logo once its server path is known
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by uploadLogo 1000 ms after a successful upload, by which time logoPath
                // already holds the new server path.
                case 999:
                    ImageLoader.getInstance().display(activity, logoImage, ImageUrlUtil.toFullUrl(logoPath));
                    break;
            }
        }
    };


    /**
     * Checks the required fields in the order name, duty, company; the first blank one shows a
     * toast and returns before any request is made. Optional fields go into the JSON only when
     * non-blank, and email and phone are format-checked only when they are filled in.
     */
    private void submit() {
        // In this class showLoading() is called before the request and hideLoading() in both
        // callbacks. The pairing has to stay consistent if either one is changed.
        JSONObject json = new JSONObject();
        final String name = nameEdit.getText().toString().trim();
        final String duty = dutyEdit.getText().toString().trim();
        final String company = companyEdit.getText().toString().trim();
        final String occupation = occupationEdit.getText().toString().trim();
        final String email = emailEdit.getText().toString().trim();
        final String mobile = mobileEdit.getText().toString().trim();
        final String lbsAddress = lbsAddressEdit.getText().toString().trim();
        try {
            if (StringUtil.isBlank(name)) {
                showToast("请填写姓名");
                return;
            }
            json.put("name", name);
            if (StringUtil.isBlank(duty)) {
                showToast("请填写职位");
                return;
            }
            json.put("duty", duty);
            if (StringUtil.isBlank(company)) {
                showToast("请填写公司名称");
                return;
            }
            json.put("company", company);
            if (StringUtil.isNotBlank(occupation)) {
                json.put("occupation", occupation);
            }
            if (StringUtil.isNotBlank(email)) {
                if (!KeyboardUtil2.isEmail(email)) {
                    showToast("请填写正确格式的邮箱");
                    return;
                }
                json.put("email", email);
            }
            if (StringUtil.isNotBlank(mobile)) {
                // A value passes if either the mobile check or the phone check accepts it.
                if (!KeyboardUtil2.isMobileNumber(mobile) && !KeyboardUtil2.isPhoneNumber(mobile)) {
                    showToast("请填写正确格式的电话");
                    return;
                }
                json.put("mobile", mobile);
            }
            if (StringUtil.isNotBlank(lbsAddress)) {
                json.put("lbsAddress", lbsAddress);
            }
            if (StringUtil.isNotBlank(logoPath)) {
                json.put("logo", logoPath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading();
        ContactHelper.updateBusinessCard(json.toString(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object obj, String errorMsg) {
                hideLoading();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(Object obj, JSONObject json) {
                // Blank optional fields are skipped here, so a field the user cleared keeps its
                // earlier value in the local card, even though it was left out of the request.
                if (businessCard == null) {
                    businessCard = new BusinessCard();
                }
                businessCard.setName(name);
                businessCard.setDuty(duty);
                businessCard.setCompany(company);
                if (StringUtil.isNotBlank(occupation)) {
                    businessCard.setOccupation(occupation);
                }
                if (StringUtil.isNotBlank(email)) {
                    businessCard.setEmail(email);
                }
                if (StringUtil.isNotBlank(mobile)) {
                    businessCard.setMobile(mobile);
                }
                if (StringUtil.isNotBlank(lbsAddress)) {
                    businessCard.setLbsAddress(lbsAddress);
                }
                if (StringUtil.isNotBlank(logoPath)) {
                    businessCard.setLogo(logoPath);
                }
                // Expects a current contact to exist. The updated card is stored on it and saved
                // through AccountManager before the screen closes.
                CloudContact cloudContact = GroupApplication.getInstance().getCurrentContact();
                cloudContact.setBusinessCard(businessCard);
                AccountManager.getInstance().saveContact(cloudContact);
                hideLoading();
                GroupEditAuthAct.this.finish();
            }
        });
    }

    /**
     * getCurrentFocus() returns null when no view has focus, in which case nothing is hidden.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Shows a one-item menu. Choosing position 0 opens the gallery, whose result is handled in
     * onActivityResult.
     */
    private void showImagePicker() {
        String[] menu = new String[]{"从手机相册选择"};
        String[] subtitle = new String[]{""};
        ListMenuDialog dialog = new ListMenuDialog(activity, menu, subtitle);
        dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int pos) {
                if (pos == 0) {
                    PictureSelectorHelper.getInstance().openGallery2(activity, false);
                }
            }
        });
        dialog.showAtBottom();
    }

    private void initViews() {
        topBar = findView(R.id.topbar);
        topBar.getLine().setVisibility(View.VISIBLE);

        nameEdit = findView(R.id.et_name);
        dutyEdit = findView(R.id.et_duty);
        companyEdit = findView(R.id.et_company);
        occupationEdit = findView(R.id.et_occupation);
        emailEdit = findView(R.id.et_email);
        mobileEdit = findView(R.id.et_mobile);
        lbsAddressEdit = findView(R.id.et_lbsAddress);
        logoLayout = findView(R.id.ll_logo);
        logoImage = findView(R.id.iv_logo);

        logoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only after onRequestPermissionsResult2 reports that both
                // permissions were granted.
                requestPermissions(PERMISSION.CAMERA, PERMISSION.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    private void initData() {
        topBar.setTitle("设置名片");
        topBar.setTexts("", "", "完成");
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                submit();
            }

            @Override
            public void onBackClick(View view) {
                hideKeyboard(activity);
                GroupEditAuthAct.this.finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });

        // Fills the form from the stored card. setSelection uses the length of the stored name, so
        // a stored card is expected to have a non-null name. The logo is displayed from the card's
        // server path but is not copied into logoPath.
        businessCard = GroupApplication.getInstance().getCurrentContact().getBusinessCard();
        if (businessCard != null) {
            nameEdit.setText(businessCard.getName());
            nameEdit.setSelection(businessCard.getName().length());
            dutyEdit.setText(businessCard.getDuty());
            companyEdit.setText(businessCard.getCompany());
            occupationEdit.setText(businessCard.getOccupation());
            emailEdit.setText(businessCard.getEmail());
            mobileEdit.setText(businessCard.getMobile());
            lbsAddressEdit.setText(businessCard.getLbsAddress());
            if (StringUtil.isNotBlank(businessCard.getLogo())) {
                ImageLoader.getInstance().display(activity, logoImage, ImageUrlUtil.toFullUrl(businessCard.getLogo()));
            }
        }
    }


    private void uploadLogo(String filePath) {
        try {
            HttpClient.upload(SocialManager.getInstance().getCompressedUploadUrl(), filePath, new HttpCallback() {
                @Override
                public void onFailure(Object obj, HTTPException e) {
                    dismissTipDialog();
                }

                @Override
                public void onSuccess(Object obj, String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // optJSONObject returns null if "data" is absent, which is handled as a
                        // failed upload.
                        JSONObject data = json.optJSONObject("data");
                        if (data == null) {
                            dismissTipDialog();
                            return;
                        }
                        String path = data.optString("filePath");
                        logoPath = path;
                        handler.sendEmptyMessageDelayed(999, 1000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new ProgressListener() {
                @Override
                public void onProgress(long bytesWrite, long contentLength, float progress, float netSpeed) {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews(View view) {
        // Views must be looked up before initData, which sets listeners on topBar and fills the
        // edit fields.
        initViews();
        initData();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_edit_auth;
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, PERMISSION[] permission, boolean[] grantResults) {
        // If any permission is denied, nothing is shown and the logo stays as it is.
        if (allPermissionsGranted(grantResults)) {
            showImagePicker();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent is ignored for every request code.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // picture selector result
            case 188: {
                String img = "";
                // Only the first selected item is used, so the list must not be empty.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.get(0).getCutPath() != null) {
                    img = selectList.get(0).getPath();
                } else {
                    img = selectList.get(0).getPath();
                }
                if (StringUtil.isNotBlank(img)) {
                    if (!img.startsWith("file://")) {
                        img = "file://" + img;
                    }
                    uploadLogo(img);
                }
                break;
            }
            case 7015: {
                // Reads the photo path from back_with_photo and falls back to
                // back_with_token_photo. A path that is found goes to clipImage with request code
                // 7012, whose result returns to the case below.
                String imagePath = data.getStringExtra("back_with_photo");
                if (StringUtil.isBlank(imagePath)) {
                    imagePath = data.getStringExtra("back_with_token_photo");
                }
                if (StringUtil.isNotBlank(imagePath)) {
                    Log.v("test", "PHOTO_CROP tempFilePath111 =" + imagePath);
                    SocialManager.getInstance().clipImage(activity, null, imagePath, 7012);
                } else {
                    Logger.show(activity, "拍照错误，请重试");
                }
                break;
            }
            case 7011:
            case 7012: {
                // Requests 7011 and 7012 both return the image under image-path and go through the
                // same prefix-and-upload step as the gallery case.
                String img = data.getStringExtra("image-path");
                if (StringUtil.isNotBlank(img)) {
                    if (!img.startsWith("file://")) {
                        img = "file://" + img;
                    }
                    uploadLogo(img);
                }
                break;
            }
        }
    }
}
