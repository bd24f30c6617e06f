/*
 * Lets the user create a group inside a channel by choosing an icon from the camera or album,
 * typing a name and a description with live remaining-character counters, and optionally picking
 * members to invite. Tapping the top bar's right button runs submitCreate, which uploads the photo
 * through MediaUploader and, on upload success, calls ContactHelper.createHomeInChannel with the
 * first returned path, the channel id from the intent extras and the collected invite ids. On
 * server success it bumps the cached channel's group count, shows a success dialog and, on its
 * dismissal, inserts a local notice message, posts a list-refresh intent, caches the new home,
 * opens its chat and finishes. Picker, camera, crop and member results all come back through
 * onActivityResult, which fills photoPath and inviteAccountIds for submitCreate to read.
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.util.ActivityLauncher;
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
import account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CreateValraLiaAct2 extends AbsBaseActivity implements View.OnClickListener {
    private static final String TAG = CreateValraLiaAct2.class.getSimpleName();
    private EditText nameInput;
    private EditText contentInput;
    /**
     * Limits used only to drive the counters, which show the limit minus the current length; for
     * example, 5 characters typed in the name field make its counter read 11.
     */
    private final int nameMaxLength = 16;
    private final int contentMaxLength = 200;
    /**
     * Local file path of the chosen icon, set by the 188 and 7012 results in onActivityResult;
     * submitCreate refuses to continue while it is blank.
     */
    private String photoPath;
    private LinearLayout noIconLayout;
    private ImageView channelIcon;
    /**
     * Read from the BUNDLE_KEY_CHANNELID extra; used both as the parent channel in the create
     * request and as the key for the cached Channel whose group count is bumped.
     */
    private long channelId;
    /**
     * Comma-separated account ids built up in onActivityResult and sent unchanged in the create
     * request; it starts empty, so the first batch gets no leading comma.
     */
    private String inviteAccountIds = "";
    // 0: take a photo with the camera, 1: pick from the album
    private int pickSource = 0;


    /**
     * Wraps the create response JSON in a VirtualHomeInfo; called from the success dialog's
     * dismiss callback, which needs the new home's id.
     */
    private VirtualHomeInfo parseHomeInfo(JSONObject data) {
        VirtualHomeInfo home = new VirtualHomeInfo(data);
        long createTime = JsonReflector.extractValue(data, "createTime", Long.class);
        home.getName();
        return home;
    }

    /**
     * The counter is rewritten only when the text changes, so until the first edit it shows
     * whatever text the layout gave it.
     */
    private void bindLimitCounter(EditText input, TextView counter, int maxLength) {
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int beforeX, int count) {
                Logger.debug(TAG,"onTextChanged: s:"+s+";start:"+start+";beforeX:"+beforeX+";count:"+count);
                // Appending "" turns the int into a String so the CharSequence overload of setText
                // is used, not the resource-id one; for example, limit 200 with 37 characters
                // shows "163".
                counter.setText(maxLength - s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks run in order: photo first, then name; the description may be empty. Only after both
     * pass does the upload start, and the create request is sent only from the upload success
     * callback.
     */
    private void submitCreate() {
        if (StringUtil.isBlank(photoPath)) {
            ToastUtil.showShort("请选择围观群头像!");
            return;
        }
        if (StringUtil.isBlank(nameInput.getText().toString())) {
            ToastUtil.showShort("请输入围观群的名称!");
            return;
        }
        showWaitDialog();
        MediaUploader mediaUploader = new MediaUploader();
        mediaUploader.setListener(new MediaUploader.UploadListener() {
            @Override
            public void onComplete() {
                // The uploader calls onComplete, not onFailed, when the upload fails; this closes
                // the wait dialog.
                dismissTipDialogSafely();
                Logger.toast("上传图片失败");
            }

            @Override
            public void onSuccess(final ArrayList paths) {
                // The first uploaded path becomes the icon URL; the channel id ties the new group
                // to the channel this screen was opened for.
                ContactHelper.createHomeInChannel(nameInput.getText().toString(), contentInput.getText().toString(),
                        "", 0, (String) paths.get(0),
                        0, 10, inviteAccountIds, "", "", 0,
                        0, 0L, channelId, new ImRequest.ImCallback() {
                            @Override
                            public void onSuccess(Object tag, final JSONObject data) {
                                // If the channel is in the entity cache, its group count is raised
                                // by one in place; if it is not cached, nothing is changed.
                                Channel channel = EntityCacheController.getInstance()
                                        .getCachedModel(Channel.class, channelId);
                                if (channel != null)
                                    channel.setHomeNumInChannel(channel.getHomeNumInChannel() + 1);
                                // Everything that follows runs only once the success dialog is
                                // dismissed, so the chat opens and the screen closes after the
                                // user sees the confirmation.
                                showSuccess("创建围观群成功", new DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        VirtualHomeInfo home = parseHomeInfo(data);
                                        long createTime = JsonReflector.extractValue(data, "createTime", Long.class);
                                        String content = AccountManager.getInstance().getString(R.string.politics_warning);
                                        // Inserts the politics_warning text as a local message in
                                        // the new group's chat, stamped with the createTime from
                                        // the server response.
                                        ImChatHelper.insertLocalMessage(activity, 0L, home.getId(), content, createTime, 0, 10, "");
                                        eventBus.post(new Intent("RmsgChannelListFragment_INTENT_UPDATE_CHANNEL_LIST"));
                                        // The new home is put into the entity cache before its
                                        // chat screen is launched by id.
                                        EntityCacheController.getInstance().putCache(home, true);
                                        ChatLauncher.startChatTalk(activity, home.getId(), 0);
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Object tag, String msg) {
                                // On a failed create the wait dialog is closed and the server
                                // message shown; the screen stays open so the user can submit
                                // again.
                                dismissTipDialogSafely();
                                Logger.toastError(msg);
                            }
                        });
            }

            @Override
            public void onFailed() {
            }
        });
        // The upload list always holds exactly the one chosen photo, so paths.get(0) in onSuccess
        // refers to it.
        String uploadPath = ContactHelper.getUploadUrl(1, 0, 2, photoPath);
        ArrayList<String> localPaths = new ArrayList<>();
        localPaths.add(photoPath);
        mediaUploader.uploadFileList(uploadPath, localPaths, false);
    }

    /**
     * Menu position 0 sets pickSource to 1 and asks for camera and storage permission; position 1
     * sets pickSource to 0 and asks for camera only. pickSource must be set before
     * requestPermissions, because the permission callback reads it to decide which picker to open.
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

    /**
     * The icon placeholder starts visible and the image view hidden; they swap once a photo result
     * arrives.
     */
    @Override
    protected void initViews(View contentView) {
        initTopbar(contentView);
        findViewById(R.id.choice_pic).setOnClickListener(this);
        noIconLayout = findViewById(R.id.channelIconNoshow);
        channelIcon = findViewById(R.id.channelIcon);
        noIconLayout.setVisibility(View.VISIBLE);
        channelIcon.setVisibility(View.GONE);
        nameInput = findViewById(R.id.name);
        TextView nameCounter = findViewById(R.id.name_limit);
        bindLimitCounter(nameInput, nameCounter, nameMaxLength);
        contentInput = findViewById(R.id.content);
        TextView contentCounter = findViewById(R.id.content_limit);
        bindLimitCounter(contentInput, contentCounter, contentMaxLength);
        findViewById(R.id.inviteFriend).setOnClickListener(this);
    }

    /**
     * Opens a picker only when every requested permission was granted: pickSource 0 goes to
     * SocialManager.pickPictureList for one picture, and pickSource 1 goes to
     * PictureSelectorHelper. The base class is called in every case.
     */
    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] tipAlreadyNotAsk) {
        if (allPermissionsGranted(tipAlreadyNotAsk)) {

            if (pickSource == 0) {
                SocialManager.getInstance().pickPictureList(activity, 1,
                        new ArrayList<>(), false, false, 1);
            } else if (pickSource == 1) {
                PictureSelectorHelper.getInstance().openImageSelector(this, true);
            }
        }
        return super.onRequestPermissionsResult2(requestCode, permissions, tipAlreadyNotAsk);
    }

    /**
     * Builds the top bar with a custom rounded "创建" label in slot 4; its right-click callback is
     * what triggers submitCreate, and the back button just finishes.
     */
    protected void initTopbar(View contentView) {
        Topbar topbar = (Topbar) contentView
                .findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("创建", 4);
        topbar.setTitle("创建围观群");
        ViewGroup container = topbar.getSlot(4);
        // Clears slot 4 before adding the custom label, so the slot holds only this TextView.
        container.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView text = new TextView(this);
        text.setText("创建");
        text.setTextColor(activity.getResources().getColor(R.color.white));
        text.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // Height, width and right margin are given in dp and converted to pixels, so the button
        // keeps the same physical size on any screen density.
        text.setHeight(DensityUtil.dpToPx(this, 25));
        text.setWidth(DensityUtil.dpToPx(this, 52));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);
        text.setLayoutParams(params);
        container.addView(text);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onMiddleClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {
                submitCreate();
            }
        });
    }

    /**
     * A channel id of 0 in the extras means there is no parent channel, so the user is told
     * loading failed and the activity is force-finished.
     */
    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            channelId = bundle.getLong("BUNDLE_KEY_CHANNELID", 0);
            if (channelId == 0) {
                Logger.toast("围观群加载失败");
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_create_watch_room2;
    }

    /**
     * Only RESULT_OK results are handled. A 7015 result carries a photo path, taken from
     * back_with_photo with back_with_token_photo as a fallback, and is sent to cropping with code
     * 7012. The crop output then arrives here under 7012, while 188 results come from
     * PictureSelector.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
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
                    // Prefers the cropped path over the original when the selector produced one.
                    if (photos != null && photos.get(0).getCutPath() != null) {
                        photoPath = photos.get(0).getCutPath();
                    } else {
                        photoPath = photos.get(0).getPath();
                    }
                    Logger.debug(TAG,"相册: "+photoPath);
                    // Hides the placeholder and shows the chosen image in its place.
                    noIconLayout.setVisibility(View.GONE);
                    channelIcon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(activity, channelIcon,
                            photoPath);
                    break;
                case 7012:
                    final Uri resultUri = UCrop.getOutput(data);
                    photoPath = resultUri.getPath();
                    if (StringUtil.isNotBlank(photoPath)) {
                        Logger.debug(TAG,"照相机: "+photoPath);
                        noIconLayout.setVisibility(View.GONE);
                        channelIcon.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().display(activity, channelIcon, photoPath);
                    }
                    break;
                // Each result adds to the existing ids with a comma between batches, and ids may
                // repeat if the picker is opened again.
                case 10098:
                    // Results under 10098 come from the member picker started in onClick; the
                    // chosen contacts arrive under RETURN_KEY_SELECTED.
                    ArrayList<CloudContact> cloudContactList = (ArrayList<CloudContact>) data.getSerializableExtra("RETURN_KEY_SELECTED");
                    for (int i = 0; i < cloudContactList.size(); i++) {
                        // For example, with "a,b" already stored and contacts c and d returned: at
                        // i=0 it appends ",", then "c", then "," to give "a,b,c,"; at i=1 it
                        // appends "d" with no trailing comma, giving "a,b,c,d".
                        inviteAccountIds = inviteAccountIds + ((i == 0 && !inviteAccountIds.isEmpty()) ? "," : "") + cloudContactList.get(i).getAccountId() + ((i == cloudContactList.size() - 1) ? "" : ",");
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choice_pic:
                showPickDialog();
                break;
            case R.id.inviteFriend:
                // Request code 10098 ties this launch to the matching case in onActivityResult.
                Intent intent = new Intent(activity, OrganizeSelectUserSubscribe.class);
                intent.putExtra("INTENT_TOPBAR_TITLE", "添加成员");
                ActivityLauncher.startActivityForResultWithAnim(activity, intent, 10098);
                break;
        }
    }
}
