/*
 * Lets the user fill in and submit a form that creates a new account or group, depending on the
 * CREATE_TYPE extra (1, 2, or anything else for generic labels). initViews and initTopbar set the
 * hints, titles and the search-visibility switch from createType, and they also wire
 * remaining-character counters. An avatar comes from the album or the camera after a permission
 * request, and the results come back through onActivityResult, where camera photos go through a
 * crop step. submit validates the form, uploads the avatar if there is one, then calls
 * createAccount, whose callback caches the new entity, inserts a local chat message, posts a
 * refresh event and closes the screen.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.controller.IPermissionEnum.PERMISSION;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.MediaFileUtils;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import account.AccountManager;
import logging.Logger;
import app.transfer.MediaUploader;
import ui.listener.DismissListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CreateSubscribeAccountOrGroupAct extends AbsBaseActivity implements View.OnClickListener {
    private static final String TAG = CreateSubscribeAccountOrGroupAct.class.getSimpleName();
    private LinearLayout iconNoShow;
    private ImageView channelIcon;
    private EditText nameEdit, contentEdit;
    private String picPath;
    private CusSettingBar notShowInSearchBar;
    /**
     * Only the values 1 and 2 get their own labels and search-bar handling; any other value uses
     * generic labels and sends category 0.
     */
    private int createType;// 1创建发布号 2创建缘群
    /**
     * These limits only feed the counters in bindTextLimit; nothing in this class truncates or
     * rejects longer text.
     */
    private final int nameMaxLength = 16;
    private final int contentMaxLength = 200;

    @Override
    protected void readIntentExtras(Bundle b) {
        // A missing extra defaults to 1, so the screen then behaves as the first creation type.
        createType = b.getInt("CREATE_TYPE", 1);
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.act_create_publish_account;
    }

    @Override
    protected void initViews(View titleView) {
        // initTopbar and the hints below read createType, so readIntentExtras must already have
        // run.
        initTopbar(titleView);
        findViewById(R.id.choice_pic).setOnClickListener(this);
        iconNoShow = super.findViewById(R.id.channelIconNoshow);
        channelIcon = super.findViewById(R.id.channelIcon);
        // The placeholder stays visible until onActivityResult receives a picture and swaps the
        // two views.
        iconNoShow.setVisibility(View.VISIBLE);
        channelIcon.setVisibility(View.GONE);
        nameEdit = (EditText) super.findViewById(R.id.name);
        nameEdit.setHint(createType == 1 ? "请输入发布号名称" : createType == 2 ? "请输入缘群名称" : "请输入名称");
        TextView leftNameNumTv = (TextView) super.findViewById(R.id.name_limit);
        bindTextLimit(nameEdit, leftNameNumTv, nameMaxLength);
        contentEdit = (EditText) super.findViewById(R.id.content);
        contentEdit.setHint(createType == 1 ? "请输入发布号介绍(选填)" : createType == 2 ? "请输入缘群介绍(选填)" : "请输入介绍(选填)");
        TextView leftContentNumTv = (TextView) super.findViewById(R.id.content_limit);
        bindTextLimit(contentEdit, leftContentNumTv, contentMaxLength);
        TextView icon_title = (TextView) super.findViewById(R.id.icon_title);
        icon_title.setText(createType == 1 ? "发布号头像" : createType == 2 ? "缘群头像" : "头像");
        notShowInSearchBar = (CusSettingBar) super.findViewById(R.id.notShowInSearchList);
        // For any other createType neither branch runs, and the bar keeps the visibility set in
        // the layout.
        if (createType == 1) {
            notShowInSearchBar.setVisibility(View.VISIBLE);
        } else if (createType == 2) {
            notShowInSearchBar.setVisibility(View.GONE);
        }
    }

    protected void initTopbar(View rootV) {
        Topbar topbar = (Topbar) rootV.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("创建", 4);
        if (createType == 1) {
            topbar.setTitle("创建发布号");
        } else if (createType == 2) {
            topbar.setTitle("创建缘群");
        }
        // The slot's default children are removed and replaced by a styled TextView; the
        // listener's onRightClick is what triggers submit.
        ViewGroup button2_root = topbar.getSlot(4);
        button2_root.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView createBtn = new TextView(this);
        createBtn.setText("创建");
        createBtn.setTextColor(activity.getResources().getColor(R.color.white));
        createBtn.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        createBtn.setGravity(Gravity.CENTER);
        createBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        createBtn.setHeight(DensityUtil.dpToPx(this, 25));
        createBtn.setWidth(DensityUtil.dpToPx(this, 52));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The 15dp right margin keeps the button off the screen edge while it stays centred
        // vertically in the slot.
        layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);
        createBtn.setLayoutParams(layoutParams);
        button2_root.addView(createBtn);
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

    /**
     * The counter shows maxLength minus the current length, e.g. 16 - "abc".length() = 13. It goes
     * negative for longer text and is only updated after the first edit.
     */
    private void bindTextLimit(EditText editText, TextView leftNameNumTv, int maxLength) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                leftNameNumTv.setText(String.valueOf(maxLength - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.choice_pic) {
            showPicChooser();
        }
    }

    /**
     * Set when camera permission is granted, then read in the 20401 result case to find the
     * captured photo.
     */
    private Uri cameraUri = null;

    /**
     * 0 means camera and 1 means album; showPicChooser sets it just before requesting permission.
     * With the default 0, a grant arriving before any menu choice takes the camera path.
     */
    private int pickSource = 0;

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, PERMISSION[] permissions, boolean[] grantResults) {
        // The requestCode is ignored, so the action is chosen only by pickSource.
        if (allPermissionsGranted(grantResults)) {
            if (pickSource == 0) {
                // 20401 is the request code that the matching case in onActivityResult handles.
                cameraUri = SocialActivityLauncher.resolveUri(this, 20401);
            } else if (pickSource == 1) {
                PictureSelectorHelper.getInstance()
                        .openImageSelector(this, true);
            }
        }
        // The base class still receives every result, whether or not permissions were granted.
        return super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
    }

    private void showPicChooser() {
        final String[] items = new String[]{"从手机相册选择", "拍一张"};
        ListMenuDialog dialog = new ListMenuDialog(activity, items);
        dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter contextMenu, int pos) {
                // Positions follow the items array: 0 is the album and 1 is the camera.
                switch (pos) {
                    case 0:
                        pickSource = 1;
                        // On Android 13 (TIRAMISU) and later, image access uses READ_MEDIA_IMAGES
                        // instead of the storage permission.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            CreateSubscribeAccountOrGroupAct.this.requestPermissions(PERMISSION.READ_MEDIA_IMAGES);
                        } else {
                            CreateSubscribeAccountOrGroupAct.this.requestPermissions(PERMISSION.WRITE_EXTERNAL_STORAGE);
                        }
                        break;
                    case 1:
                        pickSource = 0;
                        CreateSubscribeAccountOrGroupAct.this.requestPermissions(PERMISSION.CAMERA);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.showAtBottom();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a previously chosen picPath stays in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为剪裁后path，如果开启剪裁，不为null
                    if (selectList == null || selectList.get(0).getCutPath() == null) {
                        // The original path is used unless cropping produced a cut path, which
                        // then takes precedence.
                        picPath = selectList.get(0).getPath();
                    } else {
                        picPath = selectList.get(0).getCutPath();
                    }
                    Logger.e(TAG, "相册: " + picPath);

                    iconNoShow.setVisibility(View.GONE);
                    channelIcon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(activity, channelIcon, picPath);
                    break;
                case 20401:
                    // The URI saved when the camera was launched is converted to a file path and
                    // then cropped with request code 7012, so the cropped output returns to case
                    // 7012.
                    String mPhotoPath = MediaFileUtils.getDisplayFilePath(activity, cameraUri);
                    if (StringUtil.isNotBlank(mPhotoPath)) {
                        SocialManager.getInstance().cropImage(activity, mPhotoPath, 7012);
                    } else {
                        Logger.i(activity, "拍照错误，请重试");
                    }
                    break;
                case 7015:
                    // Reads back_with_photo, falling back to back_with_token_photo, and sends the
                    // result through the same 7012 crop step.
                    if (data != null) {
                        String path = data.getStringExtra("back_with_photo");
                        if (StringUtil.isBlank(path)) {
                            path = data.getStringExtra("back_with_token_photo");
                        }
                        if (StringUtil.isNotBlank(path)) {
                            SocialManager.getInstance().cropImage(activity, path, 7012);
                        } else {
                            Logger.i(activity, "拍照错误，请重试");
                        }
                    }
                    break;
                case 7012:
                    final Uri resultUri = UCrop.getOutput(data);
                    // picPath is replaced even when the crop path is blank, but the preview only
                    // updates for a non-blank path.
                    picPath = resultUri.getPath();
                    if (StringUtil.isNotBlank(picPath)) {
                        Logger.e(TAG, "照相机: " + picPath);
                        iconNoShow.setVisibility(View.GONE);
                        channelIcon.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().display(activity, channelIcon, picPath);
                    }
                    break;
            }
        }
    }

    private void submit() {
        // An avatar is mandatory only for createType 1; other types may submit without a picture.
        if (StringUtil.isBlank(picPath) && createType == 1) {
            ToastUtil.showShort("请选择发布号的头像");
            return;
        }
        final String name = nameEdit.getText().toString();
        if (StringUtil.isBlank(name)) {
            ToastUtil.showShort(createType == 1 ? "请输入发布号名称" :
                    createType == 2 ? "请输入缘群名称" : "请输入名称");
            return;
        }
        // An intro that is blank (e.g. only spaces) is sent as ""; otherwise the text is sent
        // untrimmed.
        final String content = StringUtil.isBlank(contentEdit.getText().toString()) ? "" : contentEdit.getText().toString();
        final long typeFlag;
        if (createType == 2) {// 缘群没有查找设置
            typeFlag = 0;
        } else {
            // A checked box gives -1, an unchecked one 0; createType 2 always sends 0 because its
            // bar is hidden.
            typeFlag = notShowInSearchBar.getCheckBoxState() ? -1 : 0;
        }
        // createType 1 maps to 8, 2 maps to 9 and anything else to 0, which is passed on as
        // serviceCategory.
        final int type = createType == 1 ? 8 : createType == 2 ? 9 : 0;

        showWaitDialog();
        MediaUploader uploader = new MediaUploader();
        // The listener is attached before uploadFileList runs; onSuccess uses the first returned
        // item as the avatar path for creation.
        uploader.setListener(new MediaUploader.UploadListener() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onComplete() {
                // The uploader calls onComplete, not onFailed, when the upload fails.
                showError("上传图片失败");
            }

            @Override
            public void onSuccess(ArrayList items) {
                createAccount(name, content, (String) items.get(0), typeFlag, type);
            }
        });
        // With no picture the upload is skipped entirely and the account is created with an empty
        // avatar path, so the uploader is left unused.
        if (StringUtil.isBlank(picPath)) {
            createAccount(name, content, "", typeFlag, type);
        } else {
            String savePath = ContactHelper.getUploadUrl(1, 0, 2, picPath);
            ArrayList<String> paths = new ArrayList<>();
            paths.add(picPath);
            uploader.uploadFileList(savePath, paths, false);
        }
    }


    private void createAccount(String name, String content, String path, final long typeFlag, final int serviceCategory) {
        // Apart from name, content, path, serviceCategory and typeFlag, every argument is a fixed
        // empty or zero value.
        ContactHelper.createVirtualHome(name, content, "", 0, path, 0, serviceCategory, null, "", "", 0, 0, typeFlag, new ImRequest.ImCallback2() {

            @Override
            public void onSuccess(Object o, Object jsonObject) {
                // Posting this action on the event bus lets the page listening for it reload its
                // list with the new entry.
                eventBus.post(new Intent("GroupSubscribeAccountFragment_INTENT_ACTION_REFRESH_PAGE"));
                // finish runs only after the success dialog is dismissed, so the user sees the
                // confirmation first.
                showSuccess("创建成功", new DismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(Object o, String errorMsg) {
                showError(errorMsg);
            }

            @Override
            public Object parseResult(Object o, JSONObject jsonObject) {
                // The object returned here is the created account built from the response JSON.
                VirtualHomeInfo account = new VirtualHomeInfo(jsonObject);
                // It is unboxed with no null check, so a response without "createTime" fails
                // here instead of inserting a message with time zero.
                long createTime = JsonReflector.getValue(jsonObject, "createTime", Long.class);
                String msg = AccountManager.getAppContext().getString(R.string.politics_warning);
                // Category 8 (createType 1) gets fixed text; every other category uses the
                // politics_warning string resource.
                msg = serviceCategory == 8 ? "创建发布号" : msg;
                // Inserts a local message into the new entity's conversation, stamped with the
                // server's createTime.
                ImChatHelper.insertLocalMessage(activity, 0l, account.getId(), msg, createTime, 0, serviceCategory, "");

                // Caches the new entity with the flag set to true so that other screens can read
                // it from EntityCacheController.
                EntityCacheController.getInstance().saveHomeWithFlag(account, true);
                return account;
            }
        });
    }

}
