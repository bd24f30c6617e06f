/*
 * Lets the user create an organization from an avatar image and a name. A bottom menu offers the
 * gallery or the camera. Permissions are requested first, and the choice is held in pickSource
 * until the permission result arrives. Picked, photographed and cropped images come back through
 * onActivityResult, which stores the path in avatarPath and swaps the placeholder for a preview.
 * The top-bar create action runs submit, which uploads the avatar and then sends the create
 * request with the uploaded URL. On success it posts a list-refresh intent and closes the screen
 * once the success dialog is dismissed.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import app.transfer.MediaUploader;
import logging.Logger;
import ui.listener.DismissListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps the image path and the views it updates as fields, so results that arrive in separate
 * activity callbacks are all available when submit runs.
 */
public class CreateOrganizationAct extends AbsBaseActivity implements View.OnClickListener {
    private static final String logTag = "CreateOrganizationAct";

    private ImageView channelIcon;
    private LinearLayout noShowLayout;
    private EditText nameInput;

    /**
     * Local file path of the chosen avatar, set from a gallery or crop result. Submit stops while
     * it is blank, and it is the only file uploaded.
     */
    private String avatarPath;

    /**
     * Start value of the name counter; the watcher shows this minus the current text length.
     */
    private final int maxNameLength = 16;
    private final int maxDescLength = 200;

    /**
     * 图片来源: 0 => 拍一张, 1 => 从手机相册选择
     */
    private int pickSource = 0;

    /**
     * Keeps a remaining-characters counter in step with the field. On every text change it writes
     * maxLength minus the current length into show, so with 16 and "abc" typed it shows 13. Until
     * the first edit the counter keeps whatever text it already had.
     */
    private void addLimitWatcher(EditText et, TextView show, int maxLength) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int beforeX, int count) {
                Logger.e(logTag, "onTextChanged: s:" + s + ";start:" + start + ";beforeX:" + beforeX + ";count:" + count);
                //剩余可输入字数，随着输入变化减小
                show.setText(String.valueOf(maxLength - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks the avatar first and then the name, showing a toast and returning on the first one
     * missing. It then uploads the avatar and sends the create request from the upload callback,
     * so the organization is created only after the image URL exists.
     */
    private void submit() {
        if (StringUtil.isBlank(avatarPath)) {
            ToastUtil.showShort("请选择组织的头像!");
            return;
        }
        if (StringUtil.isBlank(nameInput.getText().toString())) {
            ToastUtil.showShort("请输入组织名称!");
            return;
        }

        showWaitDialog();
        // The name is read once, before the asynchronous upload, so the request uses the text as
        // it was when the user pressed create.
        final String nameText = nameInput.getText().toString();

        MediaUploader mediaUploader = new MediaUploader();
        mediaUploader.setListener(new MediaUploader.UploadListener() {
            @Override
            public void onSuccess(ArrayList fileUrlMap) {
                // Only one path is uploaded, so entry 0 of the result is the avatar URL. The name
                // is the only user-entered value; every other argument is fixed.
                ContactHelper.createVirtualHome(nameText, "", "", 0, (String) fileUrlMap.get(0), 0, 6, null, "", "", 0, 0,
                        new ImRequest.ImCallback2() {
                            @Override
                            public void onFailure(Object o, String msg) {
                                showError(msg);
                            }

                            @Override
                            public Object parseData(Object o, JSONObject data) {

                                // Builds the model from the response and writes a local tip
                                // message into the new organization's chat, stamped with the
                                // server's createTime, before returning the model.
                                VirtualHomeInfo virtualHomeInfo = new VirtualHomeInfo(data);
                                long time = JsonReflector.get(data, "createTime", Long.class);
                                ImChatHelper.insertTipMessage(activity,
                                        0L, virtualHomeInfo.getId(), "创建组织", time, 0, 6, "");
                                return virtualHomeInfo;
                            }

                            @Override
                            public void onSuccess(Object o, Object result) {
                                // Tells the organization list to reload so the new entry appears;
                                // the screen closes only when the success dialog is dismissed.
                                eventBus.post(new Intent("OrganizationListFragment_INTENT_UPDATE_MY_ORGANIZATION_LIST"));
                                showSuccess("创建成功", new DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        finish();
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onComplete() {
                // The uploader calls onComplete, not onFailed, when the upload fails. A failed
                // upload shows an error, but no create request is sent.
                CreateOrganizationAct.this.showError("上传图片失败");
            }
        });
        // The upload target is built from the avatar path, and the file list holds only that one
        // path.
        String uploadUrl = ContactHelper.getUploadUrl(1, 0, 2, avatarPath);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(avatarPath);
        mediaUploader.uploadFileList(uploadUrl, paths, false);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_create_organise;
    }

    /**
     * Acts only on an OK result. 188 returns gallery picks. 7015 returns a camera photo path,
     * which is sent on to cropping under 7012. 7012 returns the cropped file, whose path becomes
     * the avatar. So a camera photo reaches avatarPath only after passing through the crop step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 相册选择结果
            if (requestCode == 188) {
                List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
                // Only the first selection is used. A non-null cut path means the picker cropped
                // the image; otherwise the uncropped original path is taken.
                if (mSelectList != null && mSelectList.get(0).getCutPath() != null) {
                    avatarPath = mSelectList.get(0).getCutPath();
                } else {
                    avatarPath = mSelectList.get(0).getPath();
                }

                Logger.e(logTag, "相册: " + avatarPath);
                noShowLayout.setVisibility(View.GONE);
                channelIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().display(activity, channelIcon, avatarPath);
            // 裁剪结果
            } else if (requestCode == 7012) {
                final Uri resultUri = UCrop.getOutput(data);
                avatarPath = resultUri.getPath();
                // A blank crop path leaves the placeholder visible, and because avatarPath was
                // already overwritten, submit will then stop at the avatar check.
                if (StringUtil.isNotBlank(avatarPath)) {
                    Logger.e(logTag, "照相机: " + avatarPath);
                    noShowLayout.setVisibility(View.GONE);
                    channelIcon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(activity, channelIcon, avatarPath);
                }
            // 拍照结果
            } else if (requestCode == 7015) {
                if (data != null) {
                    // The two extras are checked in turn, and the second is read only when the
                    // first is blank. If both are blank, a toast asks the user to retry.
                    String realPath = data.getStringExtra("back_with_photo");
                    if (StringUtil.isBlank(realPath)) {
                        realPath = data.getStringExtra("back_with_token_photo");
                    }
                    if (StringUtil.isNotBlank(realPath)) {
                        SocialManager.getInstance().cropImage(
                                activity, realPath, 7012);
                    } else {
                        Logger.showToast(activity, "拍照错误，请重试");
                    }
                }
            }
        }
    }

    @Override
    protected void readIntentExtras(Bundle b) {

    }

    @Override
    protected void initViews(View v) {
        initTopbar(v);

        findViewById(R.id.choice_pic).setOnClickListener(this);

        noShowLayout = findViewById(R.id.channelIconNoshow);
        channelIcon = findViewById(R.id.channelIcon);

        // Starts with the placeholder shown and the preview hidden; a picked image swaps them.
        noShowLayout.setVisibility(View.VISIBLE);
        channelIcon.setVisibility(View.GONE);

        nameInput = findViewById(R.id.name);

        TextView nameLimitText = findViewById(R.id.name_limit);

        addLimitWatcher(nameInput, nameLimitText, maxNameLength);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.choice_pic) {
            showPickDialog();
        }
    }

    /**
     * The menu order is the reverse of the pickSource numbering. Item 0 (gallery) sets 1 and asks
     * for camera and storage; item 1 (take a photo) sets 0 and asks only for camera. The picker
     * itself opens later, in onRequestPermissionsResult2.
     */
    private void showPickDialog() {
        String[] menus = new String[]{"从手机相册选择", "拍一张"};
        ListMenuDialog dialog = new ListMenuDialog(activity, menus);

        dialog.setListener((adapter, index) -> {
            switch (index) {
                case 0:
                    pickSource = 1;
                    requestPermissions(
                            IPermissionEnum.PERMISSION.CAMERA,
                            IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE
                    );
                    break;
                case 1:
                    pickSource = 0;
                    requestPermissions(
                            IPermissionEnum.PERMISSION.CAMERA
                    );
                    break;

            }
        });
        dialog.showAtBottom();
    }


    /**
     * Opens the source chosen in showPickDialog only when every requested permission was granted;
     * otherwise nothing opens. A pickSource of 0 goes to pickPictureList and 1 goes to the gallery
     * helper. The base class receives the result in every case.
     */
    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissionResults, boolean[] granteds) {
        // 请求权限结果
        // 当请求的所有权限用户都已经授权时：
        if (allPermissionsGranted(granteds)) {
            if (pickSource == 0) {
                SocialManager.getInstance()
                        .pickPictureList(
                                activity,
                                1,
                                new ArrayList<>(),
                                false,
                                false,
                                1
                        );
            } else if (pickSource == 1) {
                PictureSelectorHelper.getInstance().openGallery2(this, true);
            }
        }
        return super.onRequestPermissionsResult2(requestCode, permissionResults, granteds);
    }

    /**
     * 初始化标题
     *
     * @param v 界面View
     */
    protected void initTopbar(View v) {
        // Fills the top bar's right slot with a custom rounded 52x25 dp button labelled create.
        // submit runs from the listener's onRightClick, and back closes the screen.
        Topbar topbar = v.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("创建", 4);
        topbar.setTitle("创建组织");

        ViewGroup right = topbar.getSlot(4);

        // Clearing the slot removes whatever it already held, so the custom button is the only
        // view in it.
        right.removeAllViews();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        TextView btn = new TextView(this);
        btn.setText("创建");
        btn.setTextColor(activity.getResources().getColor(R.color.white));
        btn.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        btn.setGravity(Gravity.CENTER);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        btn.setHeight(DensityUtil.dpToPx(this, 25));
        btn.setWidth(DensityUtil.dpToPx(this, 52));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);
        btn.setLayoutParams(layoutParams);
        right.addView(btn);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                submit();
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
    }
}
