/*
 * Screen for creating a category channel under a parent id, from an icon image, a name and a
 * description. Choosing an icon runs in steps: the source menu records picSource and asks for
 * permissions, onRequestPermissionsResult2 opens the matching picker, and onActivityResult stores
 * the chosen local path in iconPath and swaps the placeholder for a preview. The top bar's right
 * click calls submit, which uploads the icon with MediaUploader first. Only inside the upload's
 * success callback does it send the create request, using the returned URL. When the server
 * accepts, a dialog posts a list-refresh event, calls unfollowChannel with the new id and closes
 * the screen.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import app.transfer.MediaUploader;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CreateCategoryChannelAct extends AbsBaseActivity implements View.OnClickListener {
    private static final String LOG_TAG = "CreateCategoryChannelAct";
    private EditText nameEdit;
    private EditText contentEdit;
    private ImageView iconImage;
    private LinearLayout noIconLayout;
    private String iconPath;
    /**
     * Starting value for the name's remaining-characters counter; the watcher subtracts the
     * current text length from it.
     */
    private final int nameMaxLength = 16;
    private final int contentMaxLength = 200;
    /**
     * Set by the source menu just before the permission request and read in
     * onRequestPermissionsResult2: 0 leads to pickPictureList and 1 leads to openImageSelector.
     */
    private int picSource = 0;
    /**
     * Filled from the BUNDLE_KEY_PARENTID extra and sent as the parent of the new channel; it
     * stays 0 when the activity gets no extras.
     */
    private long parentId;

    /**
     * Shows max minus the current length after every change; for example, max 16 with 5 characters
     * typed shows "11". It only updates the counter and never trims the text.
     */
    private void addLimitWatcher(EditText editText, final TextView limitText, final int max) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int beforeX, int count) {
                Logger.e(LOG_TAG, "onTextChanged: s:" + s + ";start:" + start + ";beforeX:" + beforeX + ";count:" + count);
                // The counter uses the whole current text length s.length(), not the start/count
                // delta of this edit, so it stays correct for pastes and deletions.
                limitText.setText(String.valueOf(max - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Checks run in order, icon first and then name, and each one stops with a toast; the
     * description may be empty.
     */
    private void submit() {
        if (StringUtil.isEmpty(iconPath)) {
            ToastUtil.show("请选择分类的头像!");
            return;
        }
        if (StringUtil.isEmpty(nameEdit.getText().toString())) {
            ToastUtil.show("请输入分类名称!");
            return;
        }
        // This wait dialog is dismissed either by one of the create-request callbacks or by
        // onComplete.
        showWaitDialog();
        MediaUploader mediaUploader = new MediaUploader();
        mediaUploader.setListener(new MediaUploader.UploadListener() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                // Index 0 is the URL of the only file in the upload list. Name and description are
                // read here, when the upload finishes, so edits made while uploading are the ones
                // sent.
                ContactHelper.createCategoryChannel(nameEdit.getText().toString(), (String) arrayList.get(0), contentEdit.getText().toString(), null, "", 0, parentId, "", new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object reqType, String errMsg) {
                        dismissTipDialogSafely();
                        Logger.toastError(errMsg);
                    }

                    @Override
                    public void onSuccess(Object reqType, JSONObject result) {
                        dismissTipDialogSafely();
                        // optLong yields 0 if the response has no id field.
                        final long id = result.optLong("id");
                        new InputDialog.Builder(activity)
                                .setMessage("您的申请已经提交，平台会尽快审核，审核通过后会告知您，请耐心等待")
                                .setCancelable(true)
                                .setOkButton("我知道了", new InputDialog.Builder.OnButtonClickListener() {
                                    @Override
                                    public void onClick4(DialogInterface dialog, View view) {
                                        // The refresh is sent as an Intent carrying this action
                                        // string through EventBus; the new id is then passed to
                                        // unfollowChannel before the screen closes.
                                        Intent intent = new Intent("RmsgChannelListFragment_INTENT_UPDATE_SELF_CREATE_CHANNEL_LIST");
                                        EventBus.getDefault().post(intent);
                                        EntityCacheController.getInstance().unfollowChannel(id);
                                        finish();
                                    }
                                }).create().show();
                    }
                });
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onComplete() {
                // The uploader calls onComplete, not onFailed, when the upload fails.
                dismissTipDialogSafely();
                Logger.toast("上传图片失败");
            }
        });
        String url = ContactHelper.getUploadUrl(1, 0, 2, iconPath);
        // Exactly one path goes into the list, and the success callback depends on that by reading
        // element 0.
        ArrayList<String> list = new ArrayList<>();
        list.add(iconPath);
        mediaUploader.uploadFileList(url, list, false);
    }

    /**
     * Picking an item only records picSource and requests permissions; the picker itself opens
     * later, in onRequestPermissionsResult2, once every permission is granted.
     */
    private void showPicSourceDialog() {
        String[] items = {"从手机相册选择", "拍一张"};
        ListMenuDialog menuDialog = new ListMenuDialog(activity, items);
        menuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {
                switch (position) {
                    case 0:
                        picSource = 1;
                        // The first item needs external-storage write access as well as the
                        // camera; the second asks for the camera only.
                        requestPermissions(IPermissionEnum.PERMISSION.CAMERA, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                        break;
                    case 1:
                        picSource = 0;
                        requestPermissions(IPermissionEnum.PERMISSION.CAMERA);

                        break;
                    default:
                        break;
                }
            }
        });
        menuDialog.showAtBottom();
    }

    /**
     * The placeholder layout stays visible and the preview hidden until onActivityResult receives
     * an icon.
     */
    @Override
    protected void initViews(View root) {
        initTopbar(root);
        findViewById(R.id.choice_pic).setOnClickListener(this);
        noIconLayout = (LinearLayout) findViewById(R.id.channelIconNoshow);
        iconImage = (ImageView) findViewById(R.id.channelIcon);
        noIconLayout.setVisibility(View.VISIBLE);
        iconImage.setVisibility(View.GONE);

        nameEdit = (EditText) findViewById(R.id.name);
        TextView nameLimit = (TextView) findViewById(R.id.name_limit);
        addLimitWatcher(nameEdit, nameLimit, nameMaxLength);
        contentEdit = (EditText) findViewById(R.id.content);
        TextView contentLimit = (TextView) findViewById(R.id.content_limit);
        addLimitWatcher(contentEdit, contentLimit, contentMaxLength);
    }

    /**
     * If any permission is denied, nothing opens. Either way the method returns the superclass
     * result.
     */
    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] requirePermissionArr, boolean[] requestPermissionResultArr) {
        if (allPermissionsGranted(requestPermissionResultArr)) {
            if (picSource == 0) {
                SocialManager.getInstance().pickPictureList(activity, 1, new ArrayList<>(), false, false, 1);
            } else if (picSource == 1) {
                PictureSelectorHelper.getInstance().openImageSelector(this, true);
            }
        }
        return super.onRequestPermissionsResult2(requestCode, requirePermissionArr, requestPermissionResultArr);
    }

    /**
     * The text that setSlotText puts in slot 4 is cleared right away and replaced with a styled
     * 52x25 dp label with a 15 dp right margin. Taps reach submit through onRightClick.
     */
    protected void initTopbar(View root) {
        Topbar topbar = (Topbar) root.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("创建", 4);
        topbar.setTitle("创建新话题");

        ViewGroup viewGroup = topbar.getSlot(4);
        viewGroup.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(this);
        textView.setText("创建");
        textView.setTextColor(activity.getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
        textView.setHeight(DensityUtil.dpToPx(this, 25.0f));
        textView.setWidth(DensityUtil.dpToPx(this, 52.0f));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 15.0f), 0);
        textView.setLayoutParams(layoutParams);
        viewGroup.addView(textView);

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
     * Calls the superclass first so the base activity still reads its own extras.
     */
    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            parentId = extras.getLong("BUNDLE_KEY_PARENTID");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_create_category_channel;
    }

    /**
     * Only RESULT_OK is handled. Code 7015 returns a photo path that goes to cropImage with code
     * 7012, 7012 returns the cropped file, and 188 returns a PictureSelector selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 7012:
                    Uri output = UCrop.getOutput(data);
                    // The cropped file's path becomes the icon; the preview is swapped in only
                    // when that path is non-empty.
                    iconPath = output.getPath();
                    if (StringUtil.isNotEmpty(iconPath)) {
                        Logger.e(LOG_TAG, "照相机: " + iconPath);
                        noIconLayout.setVisibility(View.GONE);
                        iconImage.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().display(activity, iconImage, iconPath);
                    }
                    break;
                case 7015:
                    if (data != null) {
                        String photoPath = data.getStringExtra("back_with_photo");
                        // A second extra key is tried when the first is missing or empty; with
                        // neither, the user gets an error toast.
                        if (StringUtil.isEmpty(photoPath)) {
                            photoPath = data.getStringExtra("back_with_token_photo");
                        }
                        if (StringUtil.isNotEmpty(photoPath)) {
                            SocialManager.getInstance().cropImage(activity, photoPath, 7012);
                        } else {
                            Logger.showToast(activity, "拍照错误，请重试");
                        }
                    }
                    break;
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // A cut (cropped) path is used in preference to the original file path.
                    if (selectList != null && selectList.get(0).getCutPath() != null) {
                        iconPath = selectList.get(0).getCutPath();
                    } else {
                        iconPath = selectList.get(0).getPath();
                    }
                    Logger.e(LOG_TAG, "相册: " + iconPath);
                    noIconLayout.setVisibility(View.GONE);
                    iconImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(activity, iconImage, iconPath);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only the choice_pic view is registered here, so every other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choice_pic:
                showPicSourceDialog();
                break;
            default:
                break;
        }
    }
}
