/*
 * Shows a chat group's logo, name, description, id and address, and lets the user change the logo,
 * name and description. The group is looked up by the id from the intent extras. initViews then
 * binds the views into ViewHolder slots and fills them. Each edit opens a picker, cropper or text
 * editor, and onActivityResult turns the result into an ImRequest.updateGroupInfo call. On success
 * the local ChatGroup is changed, stored through ChatGroupManager and an update intent is posted
 * on the event bus; onEventMainThread handles that action by reloading the group and redrawing the
 * views.
 */
package com.calnonia.plugin.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.calnonia.core.controller.ViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;

import account.AccountManager;
import app.chat.media.AvatarLoader;
import com.calnonia.util.MediaPickHelper;
import app.constants.AppUrls;
import app.ids.AppResources;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.settings.SettingManager;
import app.transfer.MediaUploader;
import logging.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class IMEditGroupInfoAct extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Maps small integer slots to views: frames 0, 2, 10 and 13 take clicks, slots 1, 3, 11, 12
     * and 14 show data, and 1000 holds the top bar.
     */
    private ViewHolder viewBinder;
    private SettingManager settings;
    /**
     * Null when no group has groupId; loadGroup then finishes the activity and refreshViews draws
     * nothing.
     */
    private ChatGroup group;
    private long groupId;

    /**
     * Looks the group up by groupId, so groupId must be set first; both readIntentExtras and the
     * update event handler call it.
     */
    private void loadGroup() {
        group = ChatGroupManager.getInstance().findGroup(groupId);
        if (group == null) {
            Logger.showToast(activity, "该群不存在");
            finish();
        }
    }

    /**
     * Redraws every field from group; runs at setup and again after each matching group-info
     * update event.
     */
    private void refreshViews() {
        if (group == null) {
            return;
        }
        showLogo();
        setNameText();
        setDescText();
        setGroupIdText();
        setAddressText();
    }

    /**
     * Uploads the cropped image, then stores its remote URL as the group logo; the wait dialog
     * shown here is dismissed on every request outcome.
     */
    private void uploadLogo(String logoPath) {
        showWaitDialog();
        MediaUploader uploader = new MediaUploader();
        uploader.setListener(
                new MediaUploader.UploadListener() {

                    @Override
                    public void onComplete() {
                        Logger.showToastWithDuration(activity, "上传群头像失败", 0);
                        dismissTipDialogSafely();
                    }

                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onSuccess(ArrayList remoteURLs) {
                        // Only one file is uploaded, so the first returned URL is the logo's.
                        String fileUrl = (String) remoteURLs.get(0);
                        // Only the logo argument is filled; the other slots get -1 or null, as in
                        // the name, description and room-type updates below, which each fill a
                        // different single slot.
                        ImRequest.updateGroupInfo(
                                groupId,
                                -1,
                                -1,
                                null,
                                fileUrl,
                                null,
                                null,
                                new ImRequest.ImCallback() {

                                    @Override
                                    public void onFailure(Object tag, String errorMsg) {
                                        Logger.showTip(activity, "上传群头像失败");
                                        dismissTipDialogSafely();
                                    }

                                    @Override
                                    public void onSuccess(Object tag, JSONObject jResult) {
                                        // The local copy changes only after the server accepts,
                                        // then it is stored and announced; the posted intent has
                                        // no roomId extra, so onEventMainThread reads 0 and
                                        // reloads this group.
                                        group.setLogo(fileUrl);
                                        ChatGroupManager.getInstance().updateOrInsertChatGroup(activity, group);
                                        eventBus.post(new Intent("com.calnonia.help.action.update.group.info"));
                                        dismissTipDialogSafely();
                                    }
                                });
                    }
                });
        ArrayList<String> list = new ArrayList<String>();
        list.add(logoPath);
        // The picked path goes as a one-item list to the compressed upload URL, and the result
        // comes back through the listener set above.
        uploader.uploadFileList(MediaPickHelper.getInstance().getCompressedUploadUrl(), list, true);
    }

    /**
     * Sends the new description in the last text slot; on success it is applied, stored and
     * announced the same way as the logo.
     */
    private void updateDesc(final String text) {
        showWaitDialog();
        ImRequest.updateGroupInfo(
                groupId,
                -1,
                -1,
                null,
                null,
                null,
                text,
                new ImRequest.ImCallback() {

                    @Override
                    public void onFailure(Object tag, String errorMsg) {
                        Logger.showTip(activity, "编辑群简介失败");
                        dismissTipDialogSafely();
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject jResult) {
                        group.setDesc(text);
                        ChatGroupManager.getInstance().updateOrInsertChatGroup(activity, group);
                        eventBus.post(new Intent("com.calnonia.help.action.update.group.info"));
                        dismissTipDialogSafely();
                    }
                });
    }

    /**
     * Sends the new name in the first text slot; failure only shows a tip and closes the wait
     * dialog, leaving the local group unchanged.
     */
    private void updateName(final String text) {
        showWaitDialog();
        ImRequest.updateGroupInfo(
                groupId,
                -1,
                -1,
                text,
                null,
                null,
                null,
                new ImRequest.ImCallback() {

                    @Override
                    public void onFailure(Object tag, String errorMsg) {
                        Logger.showTip(activity, "编辑群名称失败");
                        dismissTipDialogSafely();
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject jResult) {
                        group.setName(text);
                        ChatGroupManager.getInstance().updateOrInsertChatGroup(activity, group);
                        eventBus.post(new Intent("com.calnonia.help.action.update.group.info"));
                        dismissTipDialogSafely();
                    }
                });
    }

    /**
     * Sends the room type in the second numeric slot; on success the local group gets the same
     * value before it is stored.
     */
    private void updateRoomType(final int value) {
        showWaitDialog();
        ImRequest.updateGroupInfo(
                groupId,
                -1,
                value,
                null,
                null,
                null,
                null,
                new ImRequest.ImCallback() {

                    @Override
                    public void onFailure(Object tag, String errorMsg) {
                        Logger.showTip(activity, "编辑群类型失败");
                        dismissTipDialogSafely();
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject jResult) {
                        group.setRoomType(value);
                        ChatGroupManager.getInstance().updateOrInsertChatGroup(activity, group);
                        eventBus.post(new Intent("com.calnonia.help.action.update.group.info"));
                        dismissTipDialogSafely();
                    }
                });
    }

    /**
     * Opens the text editor with the current description under request code 1002, whose result
     * onActivityResult passes to updateDesc.
     */
    private void showDescEditor() {
        String oldDesc = group.getDesc();
        ActivityLauncher.startEditForResultWithExtras(
                this,
                1002,
                2,
                200,
                "请输入群简介",
                "编辑群简介",
                oldDesc,
                "",
                "保存");
    }

    /**
     * Opens the text editor with the current name under request code 1000, whose result
     * onActivityResult passes to updateName.
     */
    private void showNameEditor() {
        String name = group.getName();
        ActivityLauncher.startEditForResultWithExtras(
                this,
                1000,
                1,
                20,
                "请输入群名称",
                "编辑群名称",
                name,
                "",
                "保存");
    }

    private void onPositionClicked() {
    }

    private void showPhotoMenu() {
        String[] menuItems =
                new String[] {
                    activity.getResources()
                            .getString(
                                    AppResources.photos_wall_menu_title_take_photo),
                    activity.getResources()
                            .getString(
                                    AppResources.photos_wall_menu_title_take_photo_from_local)
                };
        ListMenuDialog listDialog = new ListMenuDialog(activity, menuItems);
        listDialog.setListener(
                new ListMenuDialog.OnMenuItemSelectedListener() {

                    @Override
                    public void onItemSelected(BaseAdapter adapter, int position) {
                        // Position order follows the menuItems array: 0 is camera, 1 is local album.
                        switch (position) {
                            case 0:
                                MediaPickHelper.getInstance().takePhoto(activity);
                                break;
                            case 1:
                                MediaPickHelper.getInstance().pickPicture(activity);
                                break;
                        }
                    }
                });
        listDialog.showAtBottom();
    }

    private void setGroupIdText() {
        // Concatenating with an empty string turns the long id into its decimal text, e.g. 123456
        // becomes "123456".
        viewBinder.getTextView(12).setText("" + groupId);
    }

    private void setDescText() {
        String desc = group.getDesc();
        viewBinder.getTextView(11).setText(desc);
    }

    /**
     * The stored logo is expanded against the current domain before AvatarLoader draws it into
     * slot 1, together with the group's privacy and room type.
     */
    private void showLogo() {
        String oldLogoUrl = group.getLogo();
        String logoUrlNew = ImageUrlUtil.getFullUrl(oldLogoUrl, AppUrls.currentDomain);
        int privacy = group.getPrivacy();
        int roomType = group.getRoomType();
        AvatarLoader.setGroupIcon(activity, logoUrlNew, privacy, roomType, viewBinder.getImageView(1));
    }

    private void setNameText() {
        String name = group.getName();
        viewBinder.getTextView(3).setText(name);
    }

    private void setAddressText() {
        String text = group.getAddress();
        viewBinder.getTextView(14).setText(text);
    }

    /**
     * Keeps the top bar in slot 1000 and handles only the back button, which closes the screen.
     */
    private void setupTopbar() {
        Topbar topbar = (Topbar) findView(ViewIds.topbar);
        viewBinder.setView(topbar, 1000);
        topbar.setTitleAndVisibility("编辑群资料", true, false, false);
        topbar.setmListener(
                new Topbar.TopbarListener() {
                    @Override
                    public void onBackClick(View clickedView) {
                        finish();
                    }

                    @Override
                    public void onMiddleClick(View clickedView) {

                    }

                    @Override
                    public void onRightClick(View clickedView) {

                    }
                });
    }

    /**
     * Views are bound before setupTopbar and refreshViews, because both read them by slot.
     */
    @Override
    protected void initViews(View containerView) {
        viewBinder = new ViewHolder();
        viewBinder.setView(findView(ViewIds.group_info_logo_frame), 0);
        viewBinder.setView(findView(ViewIds.group_info_logo), 1);
        viewBinder.setView(findView(ViewIds.group_name_frame), 2);
        viewBinder.setView(findView(ViewIds.group_name_str), 3);

        viewBinder.setView(findView(ViewIds.group_introduce_frame), 10);
        viewBinder.setView(findView(ViewIds.group_introduce), 11);

        viewBinder.setView(findView(ViewIds.group_id), 12);

        viewBinder.setView(findView(ViewIds.group_position_frame), 13);
        viewBinder.setView(findView(ViewIds.group_position_str), 14);

        // Only the four frame rows take clicks, and onClick tells them apart by comparing against
        // these same slots.
        viewBinder.getView(0).setOnClickListener(this);
        viewBinder.getView(2).setOnClickListener(this);
        viewBinder.getView(10).setOnClickListener(this);
        viewBinder.getView(13).setOnClickListener(this);

        setupTopbar();
        refreshViews();
    }

    @Override
    public void initLayout() {
        // Paired with unregistering in onReleased, so update events reach this screen only between
        // the two calls.
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        // groupId is read before loadGroup, which needs it; a missing extra reads as 0.
        groupId = extras.getLong("ARG_GROUP_ID");
        loadGroup();
    }

    @Override
    protected int getLayoutId2() {
        return LayoutIds.act_im_group_info;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, cropper or editor changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 拍照返回
        if (requestCode == 7014) {
            // Only an existing captured file is cropped, and the crop is requested with code 7011,
            // which the crop branch below handles.
            if (MediaPickHelper.getInstance().getCapturedFile() != null
                    && MediaPickHelper.getInstance().getCapturedFile().exists()) {
                String filePath = MediaPickHelper.getInstance().getCapturedFile().getPath();
                MediaPickHelper.getInstance().clipImage(activity, null, filePath, 7011);
            } else {
                Logger.showTip(activity, "拍照错误，请重试");
            }
        // 相册选图返回
        } else if (requestCode == 7015) {
            // Album results carry a list of paths; only the first is cropped, under code 7012.
            ArrayList<String> resultList = data.getStringArrayListExtra("images_strlist");
            if (resultList == null || resultList.isEmpty()) {
                Logger.showTip(activity, "图片错误，请重试");
                return;
            }
            String tempFilePath = resultList.get(0);
            Log.v("test", "PHOTO_CROP tempFilePath111 =" + tempFilePath);
            MediaPickHelper.getInstance().clipImage(activity, null, tempFilePath, 7012);

        // 裁剪返回
        } else if (requestCode == 7012 || requestCode == 7011) {
            if (data != null) {
                String path = data.getStringExtra("image-path");
                Log.v("test", "PHOTO_CROP path =" + path);
                if (StringUtil.isNotBlank(path)) {
                    String logoPath = path;
                    if (!path.startsWith("file://")) {
                        logoPath = "file://" + path;
                    }
                    this.uploadLogo(logoPath);
                }
            } else {
                Logger.showTip(activity, "拍照错误，请重试");
            }
        } else if (requestCode == 1000) {
            // Empty text, or a name equal to the current one, sends no request.
            String newValue = data.getStringExtra("return_value");
            if (TextUtils.isEmpty(newValue)) {
                return;
            }
            if (newValue.equals(group.getName())) {
                return;
            }
            this.updateName(newValue);

        } else if (requestCode == 1001) {
            // If the extra is absent the current room type is used, and the request is still sent.
            int newRoomTypeInt = data.getIntExtra("qun_tag", group.getRoomType());
            this.updateRoomType(newRoomTypeInt);

        } else if (requestCode == 1002) {
            // Same rule as the name branch: empty or unchanged text sends no request.
            String newValue = data.getStringExtra("return_value");
            if (TextUtils.isEmpty(newValue)) {
                return;
            }
            if (newValue.equals(group.getDesc())) {
                return;
            }
            this.updateDesc(newValue);
        }
    }

    @Override
    public void onClick(View view) {
        // Each click is matched against the frame slots bound in initViews.
        if (view == viewBinder.getView(0)) {
            showPhotoMenu();
        }
        if (view == viewBinder.getView(2)) {
            showNameEditor();
        }
        if (view == viewBinder.getView(10)) {
            showDescEditor();
        }
        if (view == viewBinder.getView(13)) {
            this.onPositionClicked();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settings = SettingManager.loadForUser(activity, AccountManager.getInstance().getAccountId());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        // 群信息更新，刷新页面
        if ("com.calnonia.help.action.update.group.info".equals(intent.getAction())) {
            // A missing roomId reads as 0 and counts as this group, as does a roomId equal to
            // groupId; for example, roomId 42 on the screen for group 7 is ignored.
            long roomId = intent.getLongExtra("roomId", 0L);
            boolean self = roomId == 0L || roomId == groupId;
            if (self) {
                loadGroup();
                refreshViews();
            }
        }
    }

    @Override
    public void dismissTipDialogSafely() {
        // Posts the base dismissal to the UI thread, so the upload and request callbacks can call
        // it from any thread.
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        IMEditGroupInfoAct.super.dismissTipDialogSafely();
                    }
                });
    }
}
