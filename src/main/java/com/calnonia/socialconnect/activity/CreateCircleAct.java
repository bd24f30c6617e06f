/*
 * Screen for creating a circle from a name, a short intro, a logo and an agreement toggle. The
 * top-bar submit button is enabled only while the agreement is on and the trimmed name is
 * non-empty; this is re-evaluated after each name edit and each toggle. submitCircle first uploads
 * a local logo and calls itself again with the returned string, then sends createCircle.
 * parseResult caches the new circle, and onResult posts a refresh event and finishes after the
 * success tip. The logo goes menu, then permission request codes 10021/10022, then picker, then
 * onActivityResult, which sets logoPath and the preview.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ClickableTextSpan;
import com.calnonia.core.widget.view.LinkMovementMethod2;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusSubmitButton;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.MediaPickHelper;
import com.calnonia.util.NoNewlineFilter;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ViewHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import logging.Logger;
import ui.listener.DismissListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CreateCircleAct extends AbsBaseActivity {
    private Topbar topbar;
    private TextView restNumText;
    // 圈名称
    private EditText circleNameEdit;
    // 圈简介
    private EditText circleIntroEdit;
    private TextView privacyText;
    // 是否同意协议
    private boolean agreeChecked = true;
    // 圈头像
    private ImageView logoImage;
    // 圈头像路径
    private String logoPath;
    private CusSubmitButton submitButton;

    /**
     * The name is trimmed before the check, so a name of only spaces keeps the button disabled.
     */
    private void updateSubmitEnabled() {
        if (agreeChecked && !TextUtils.isEmpty(circleNameEdit.getEditableText().toString().trim())) {
            submitButton.setEnable(true);
        } else {
            submitButton.setEnable(false);
        }
    }

    /**
     * Runs in two passes when the logo is local. The first pass uploads it and replaces logoPath
     * with the returned string, and the recursive call re-checks that value before creating.
     */
    private void submitCircle() {
        if (ImageUrlUtil.isLocalFile(logoPath)) {
            File file = new File(logoPath);
            if (!file.exists()) {
                // A local path whose file no longer exists stops here, before any dialog or
                // request.
                showError("头像异常，请重新设置");
                return;
            }
            showTipDialog("上传头像");
            MediaPickHelper.getInstance().uploadFile(logoPath, new MediaPickHelper.UploadCallback() {
                @Override
                public void onSuccess(String s) {
                    logoPath = s;
                    submitCircle();
                }

                @Override
                public void onFailure() {
                    showError("头像上传出错");
                }
            });
            return;
        }
        // 创建圈
        String cname = circleNameEdit.getText().toString().trim();
        String desc = circleIntroEdit.getText().toString().trim();
        showTipDialog("创建中");
        ContactHelper.createCircle(cname, desc, "", 0, logoPath, 0, 6, null, "", "",0, 0, new ImRequest.ImCallback2() {
            @Override
            public void onFailure(Object reqType, String errMsg) {
                showError(errMsg);
            }

            @Override
            public Object parseResult(Object reqType, JSONObject result) {
                // Builds the circle model from the response JSON and stores it with saveHome
                // before returning it as the result object.
                VirtualHomeInfo m_VirtualHome = new VirtualHomeInfo(result);
                // 保存自己创建的圈缓存
                EntityCacheController.getInstance().saveHome(m_VirtualHome);
                return m_VirtualHome;
            }

            @Override
            public void onResult(Object reqType, Object result) {
                // The refresh goes out through the base activity's eventBus as an Intent with the
                // GET_DATE_FROM_NET action. The screen finishes only after the success tip is
                // dismissed.
                eventBus.post(new Intent("GET_DATE_FROM_NET"));// 刷新
                showSuccess("创建成功", new DismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * The two clickable spans cover characters 6 to 11 and 13 to 18 of the layout's text. That
     * text must be at least 19 characters long, or setSpan throws. Each span only shows a toast.
     */
    private void initPrivacyText() {
        String text = privacyText.getText().toString();
        SpannableString ss = new SpannableString(text);
        ClickableTextSpan agreementSpan = new ClickableTextSpan();
        agreementSpan.setListener(new ClickableTextSpan.OnSpanClickListener() {
            @Override
            public void onClick3(View view) {
                Logger.toast("圈主协议");
            }
        });
        agreementSpan.setColor(ContextCompat.getColor(activity, R.color.public_txt_color_33559C));
        ss.setSpan(agreementSpan, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableTextSpan privacySpan = new ClickableTextSpan();
        privacySpan.setListener(new ClickableTextSpan.OnSpanClickListener() {
            @Override
            public void onClick3(View view) {
                Logger.toast("隐私政策");
            }
        });
        privacySpan.setColor(ContextCompat.getColor(activity, R.color.public_txt_color_33559C));
        ss.setSpan(privacySpan, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.setText(ss);
        LinkMovementMethod2 linkMovementMethod2 = new LinkMovementMethod2();
        // The listener given to LinkMovementMethod2 flips the agreement, draws the matching
        // checkbox at the left and re-runs updateSubmitEnabled.
        linkMovementMethod2.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeChecked = !agreeChecked;
                Drawable drawable = activity.getResources().getDrawable(agreeChecked ? R.drawable.check_agree_on : R.drawable.check_agree_off);
                // setCompoundDrawables uses the drawable's own bounds, so without setBounds the
                // icon would have zero size and not appear.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                privacyText.setCompoundDrawables(drawable, null, null, null);
                updateSubmitEnabled();
            }
        });
        privacyText.setMovementMethod(linkMovementMethod2);
    }

    @Override
    protected void initViews(View root) {
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("创建圈子");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
        restNumText = (TextView) findViewById(R.id.rest_num);

        circleNameEdit = (EditText) findViewById(R.id.et_circle_name);
        // The name is limited to 32 characters, and the second filter blocks newlines.
        InputFilter filter_emoji = new InputFilter.LengthFilter(32);
        InputFilter filter_newline = new NoNewlineFilter();
        circleNameEdit.setFilters(new InputFilter[]{filter_emoji, filter_newline});
        circleNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled();
            }
        });
        // The counter starts at 10, matching the intro limit enforced in the watcher below.
        restNumText.setText("10");
        circleIntroEdit = (EditText) findViewById(R.id.et_circle_intro);
        circleIntroEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text beyond 10 characters is cut off; for example, pasting 14 characters deletes
                // 4 and shows "0". The delete makes the watcher run again on the shortened text,
                // which is then within the limit.
                int left = 10;
                int len = s.length();
                if (len > 10) {
                    s.delete(10, s.length());
                    len = 10;
                }
                left -= len;
                restNumText.setText("" + left);
            }
        });
        // Adds the submit button to the top bar and keeps it, so updateSubmitEnabled can switch it
        // on and off.
        submitButton = WidgetUtil.addSubmitButton(topbar, new CusSubmitButton.OnSubmitListener() {
            @Override
            public void onSubmit() {
                submitCircle();
            }
        });
        privacyText = (TextView) findViewById(R.id.privacy_text);
        initPrivacyText();
        //设置 warning 的高度
        final int minHeight = DensityUtil.dpToPx(activity, 50.0f);
        final TextView warningView = (TextView) findViewById(R.id.warning);
        warningView.post(new Runnable() {
            @Override
            public void run() {
                int t = ViewHelper.getStatusBarHeight(activity)
                        - ViewHelper.getTitleBarHeight(activity) - topbar.getHeight();
                int h = (int) Math.max(minHeight, t - warningView.getY());
                warningView.getLayoutParams().height = h;
                warningView.requestLayout();
            }
        });
        logoImage = (ImageView) findViewById(R.id.logo);
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item 0 uses request code 10021, which leads to pickPictureList, and item 1 uses
                // 10022, which leads to openGalleryWithOptions. Both request only the camera
                // permission.
                ListMenuDialog dialog = new ListMenuDialog(activity, new String[]{"拍照", "从手机相册选择"});
                dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                    @Override
                    public void onItemSelected(BaseAdapter adapter, int pos) {
                        if (pos == 0)
                            requestPermissionsWithCode(10021, IPermissionEnum.PERMISSION.CAMERA);
                        else
                            requestPermissionsWithCode(10022, IPermissionEnum.PERMISSION.CAMERA);
                    }
                });
                dialog.showAtBottom();
            }
        });
        // Called once at setup so the button starts disabled while the name is empty.
        updateSubmitEnabled();
    }

    /**
     * Only the first permission result is checked, and the method returns true whatever the
     * superclass returned.
     */
    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] requirePermissionArr, boolean[] requestPermissionResultArr) {
        super.onRequestPermissionsResult2(requestCode, requirePermissionArr, requestPermissionResultArr);
        if (requestCode == 10021 && requestPermissionResultArr[0]) {
            SocialManager.getInstance().pickPictureList(activity, 1, new ArrayList<>(), false, false, 1);
        }
        if (requestCode == 10022 && requestPermissionResultArr[0]) {
            PictureSelectorHelper.getInstance().openGalleryWithOptions(activity, false, true);
        }
        return true;
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_create_circle;
    }

    /**
     * Code 188 is a gallery selection, 7015 a photo that goes to cropping with code 7012, 7012 the
     * cropped file, and 7011 a path in the image-path extra. The preview is shown through
     * getDisplayPath.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 188:// 相册选择
                if (data != null) {
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    // The cropped (cut) path is preferred; when it is absent the original file
                    // path is used.
                    if (list.get(0).getCutPath() != null) {
                        logoPath = list.get(0).getCutPath();
                    } else {
                        logoPath = list.get(0).getPath();
                    }
                    if (StringUtil.isNotEmpty(logoPath)) {
                        ImageLoader.getInstance().display(activity, logoImage, ImageUrlUtil.getDisplayPath(logoPath));
                    } else {
                        Logger.showToast(activity, "路径错误请重试");
                    }
                }
                break;
            case 7015:// 拍照
                if (data != null) {
                    String photoPath = data.getStringExtra("back_with_photo");
                    if (StringUtil.isEmpty(photoPath)) {
                        photoPath = data.getStringExtra("back_with_token_photo");
                    }
                    if (StringUtil.isNotEmpty(photoPath)) {
                        // Cropping comes back through this method with code 7012, where the
                        // cropped path becomes the logo.
                        SocialManager.getInstance().cropImage(activity, photoPath, 7012);
                    } else {
                        Logger.showToast(activity, "拍照错误，请重试");
                    }
                }
                break;
            case 7012:// 裁剪拍照后的图片
                Uri output = UCrop.getOutput(data);
                String path = output.getPath();
                // An empty crop path leaves the previous logo unchanged.
                if (StringUtil.isNotEmpty(path)) {
                    logoPath = path;
                    ImageLoader.getInstance().display(activity, logoImage, ImageUrlUtil.getDisplayPath(logoPath));
                }
                break;
            case 7011:
                if (data != null) {
                    // A non-empty image-path value replaces logoPath directly, with no cropping.
                    String headUrl = data.getStringExtra("image-path");
                    if (StringUtil.isNotEmpty(headUrl)) {
                        logoPath = headUrl;
                        ImageLoader.getInstance().display(activity, logoImage, ImageUrlUtil.getDisplayPath(logoPath));
                    }
                }
                break;
            default:
                break;
        }
    }
}
