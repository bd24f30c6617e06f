/*
 * Shows a dialog-styled screen for creating a chat room from an icon and a name. Tapping create
 * validates both, captures the name, uploads the icon through MediaUploader and then calls
 * ContactHelper.createHome; the callback's parse turns the response into a VirtualHomeInfo that
 * onSuccess receives. On success it posts an organization-list refresh intent, shows a success
 * dialog and, on its dismissal, finishes and opens the new home. Icon picking goes through the
 * same permission, picker, camera and crop round-trips as the channel group screen, and every
 * finish plays a fade-out animation.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ImageLoader;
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

public class CusCreateChatRoomAct extends AbsBaseActivity implements View.OnClickListener {
    private EditText roomNameInput;
    private ImageView chatIcon;

    private String photoPath;
    // 0: take a photo with the camera, 1: pick from the album
    private int pickSource = 0;

    /**
     * dialog_root is registered as a click target, but onClick has no case for it, so a tap there
     * does nothing; taps on dialog_frame or close finish the screen.
     */
    private void bindViews() {
        findViewById(R.id.dialog_root).setOnClickListener(this);
        roomNameInput = findViewById(R.id.chatRoomName);
        chatIcon = findViewById(R.id.chatroom_icon);
        chatIcon.setOnClickListener(this);

        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.chatRoomCreate).setOnClickListener(this);
        findViewById(R.id.dialog_frame).setOnClickListener(this);
    }

    private void submitCreate() {
        if (StringUtil.isBlank(photoPath)) {
            ToastUtil.showShort("请选择聊天室的头像!");
            return;
        }
        if (StringUtil.isBlank(roomNameInput.getText().toString())) {
            ToastUtil.showShort("请输入聊天室的名称!");
            return;
        }
        showWaitDialog();
        // The name is captured before the upload starts, so edits made while the upload runs do
        // not change the submitted name.
        final String roomName = roomNameInput.getText().toString();
        MediaUploader mediaUploader = new MediaUploader();
        mediaUploader.setListener(new MediaUploader.UploadListener() {
            @Override
            public void onComplete() {
                // The uploader calls onComplete, not onFailed, when the upload fails.
                showError("上传图片失败");
            }

            @Override
            public void onSuccess(final ArrayList paths) {
                // parse and the cast in onSuccess must agree: parse returns a VirtualHomeInfo, and
                // onSuccess casts its content back to that type.
                ContactHelper.createHome(roomName, "", "", 0,
                        (String) paths.get(0), 0, 7, null, "", "", 0,
                        0,
                        new ImRequest.ImCallback2() {
                            @Override
                            public Object parse(Object tag, JSONObject data) {
                                return new VirtualHomeInfo(data);
                            }

                            @Override
                            public void onSuccess(Object tag, final Object content) {
                                eventBus.post(new Intent(
                                        "OrganizationListFragment_INTENT_UPDATE_MY_ORGANIZATION_LIST"));
                                showSuccess("创建成功", new DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        // finish runs first and plays the fade-out animation; the
                                        // new home is then opened from this activity's context.
                                        finish();
                                        VirtualHomeInfo virtualHomeInfo = (VirtualHomeInfo) content;
                                        WidgetUtil.openHome(activity, virtualHomeInfo);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Object tag, String msg) {
                                // On failure the server message is shown and the screen stays open
                                // for another try.
                                showError(msg);
                            }
                        });
            }

            @Override
            public void onFailed() {
            }
        });
        String uploadPath = ContactHelper.getUploadUrl(1, 0, 2, photoPath);
        ArrayList<String> localPaths = new ArrayList<>();
        localPaths.add(photoPath);
        mediaUploader.uploadFileList(uploadPath, localPaths, false);
    }

    /**
     * Menu position 0 sets pickSource to 1 and asks for camera and storage permission; position 1
     * sets pickSource to 0 and asks for camera only. The permission callback branches on the value
     * set here.
     */
    private void showPickDialog() {
        String[] data = new String[]{"从手机相册选择", "拍一张"};
        ListMenuDialog dialog = new ListMenuDialog(activity, data);
        dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {
                switch (position) {
                    case 0:
                        pickSource = 1;
                        requestPermissions(IPermissionEnum.PERMISSION.CAMERA, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                        break;
                    case 1:
                        pickSource = 0;
                        requestPermissions(IPermissionEnum.PERMISSION.CAMERA);
                        break;
                }
            }
        });
        dialog.showAtBottom();
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // Lays the content under the status bar instead of fitting system windows, and uses dark
        // status-bar text.
        com.gyf.immersionbar.ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(true).init();
    }

    @Override
    protected void addColorOverlay() {
        // This override does not call super; it only turns off the swipe-back gesture for this
        // screen.
        getSwipeBackLayout().setEnableGesture(false);
    }

    @Override
    protected void initViews(View contentView) {
        bindViews();
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] tipAlreadyNotAsk) {
        if (allPermissionsGranted(tipAlreadyNotAsk)) {

            // Reached only when all permissions were granted: pickSource 0 opens SocialManager's
            // single-picture picker, and pickSource 1 opens PictureSelectorHelper.
            if (pickSource == 0) {
                SocialManager.getInstance().pickPictureList(activity, 1,
                        new ArrayList<>(), false, false, 1);
            } else if (pickSource == 1) {
                PictureSelectorHelper.getInstance().openImageSelector(this, true);
            }
        }
        return super.onRequestPermissionsResult2(requestCode, permissions, tipAlreadyNotAsk);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied on every finish, including the close and frame taps and the one after a
        // successful create.
        overridePendingTransition(0, R.anim.image_fade_out);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.cus_create_chat_room;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The 7015 and 7012 codes form the camera-then-crop chain, and 188 is the selector
            // result. Unlike the channel group screen, the icon view itself shows the image, so
            // there is no placeholder to swap.
            switch (requestCode) {
                case 7015:
                    if (data != null) {
                        String localPath = data.getStringExtra("back_with_photo");
                        if (StringUtil.isBlank(localPath)) {
                            localPath = data.getStringExtra("back_with_token_photo");
                        }
                        if (StringUtil.isNotBlank(localPath)) {
                            SocialManager.getInstance().cropImage(activity, localPath,
                                    7012);
                        } else {
                            Logger.showToast(activity, "拍照错误，请重试");
                        }
                    }
                    break;
                case 188:
                    List<LocalMedia> photos = PictureSelector.obtainMultipleResult(data);
                    if (photos != null && photos.get(0).getCutPath() != null) {
                        photoPath = photos.get(0).getCutPath();
                    } else {
                        photoPath = photos.get(0).getPath();
                    }
                    ImageLoader.getInstance().display(activity, chatIcon, photoPath);
                    break;
                case 7012:
                    final Uri resultUri = UCrop.getOutput(data);
                    photoPath = resultUri.getPath();
                    if (StringUtil.isNotBlank(photoPath)) {
                        ImageLoader.getInstance().display(activity, chatIcon, photoPath);
                    }
                    break;

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chatRoomCreate:
                submitCreate();
                break;
            case R.id.chatroom_icon:
                showPickDialog();
                break;
            case R.id.dialog_frame:
            case R.id.close:
                finish();
                break;

        }
    }
}
