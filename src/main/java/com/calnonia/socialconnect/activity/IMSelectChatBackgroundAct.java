/*
 * Lets the user set a chat wallpaper for one friend chat, for one chat identified by homeId, or
 * for the account-wide default. Which of these it targets depends on whether toAccountId or homeId
 * arrived in the extras. A chosen or captured picture comes back through onActivityResult and is
 * uploaded, and the returned server path is then stored against the matching target. On success
 * the local path is cached in ChatBackgroundManager, a finish broadcast goes out on the event bus,
 * and the screen closes. The cancel row clears the background instead, and onEventMainThread
 * closes this screen whenever that broadcast arrives from anywhere.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ChatBackgroundManager;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.StringUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import app.account.LoginHandler;
import http.HttpClient;
import logging.Logger;
import progress.ProgressListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设置聊天背景
 */
public class IMSelectChatBackgroundAct extends AbsBaseActivity {

    private Topbar topbar;
    private CusSettingBar selectImgBar;//选择壁纸
    private CusSettingBar albumBar;//从相册选择
    private CusSettingBar takePhotoBar;//拍摄照片
    private TextView cancelText;//取消
    /**
     * Friend account id. A positive value takes priority over homeId when an upload is saved, and
     * it is 0 when the extra is absent.
     */
    private long toAccountId;
    /**
     * Used for uploads only when toAccountId is not positive. If both ids are 0, the account-level
     * "bgImageFlag" setting is the target.
     */
    private long homeId;

    private void initTopbar() {
        topbar = findViewById(R.id.topbar);
        topbar.setTitle("聊天背景");
        topbar.getLine().setVisibility(View.VISIBLE);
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
    }

    /**
     * Uploads filePath, then writes the returned path to exactly one target: toAccountId > 0 picks
     * the friend chat, otherwise homeId > 0 picks the home chat, otherwise the account config. For
     * example, toAccountId = 5 and homeId = 9 update only the friend chat. The tip dialog stays up
     * until one of the nested callbacks finishes, and every failure dismisses it and toasts the
     * server message.
     */
    private void uploadBackground(final String filePath) {
        showTipDialog("上传中...");
        try {
            HttpClient.upload(SocialManager.getInstance().getCompressedUploadUrl(), filePath, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object tag, String errMsg) {
                    dismissTipDialogSafely();
                    showToast(errMsg);
                }

                @Override
                public void onSuccess(Object tag, JSONObject obj) {
                    // A response without "filePath" counts as a failure even though the upload
                    // call itself succeeded.
                    String uploadFilePath = obj.optString("filePath");
                    if (TextUtils.isEmpty(uploadFilePath)) {
                        dismissTipDialogSafely();
                        showToast("图片上传错误");
                        return;
                    }
                    if (toAccountId > 0) {
                        ContactHelper.setFriendChatBackground(toAccountId, uploadFilePath, new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object tag, String errMsg) {
                                dismissTipDialogSafely();
                                showToast(errMsg);
                            }

                            @Override
                            public void onSuccess(Object tag, JSONObject obj) {
                                // The local path, not the uploaded one, is cached, keyed by both
                                // ids as they stand (one or both may be 0).
                                ChatBackgroundManager.getInstance().saveBackground(toAccountId, homeId, filePath);
                                // Posting before finish lets every other screen registered for
                                // this action close as well, including this one through
                                // onEventMainThread.
                                eventBus.post(new Intent("com.calnonia.lx.help.group.ACTION_CHAT_SET_BG_FINISH"));
                                dismissTipDialogSafely();
                                finish();
                            }
                        });
                    } else if (homeId > 0) {
                        ContactHelper.setHomeChatBackground(homeId, uploadFilePath, new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object tag, String errMsg) {
                                dismissTipDialogSafely();
                                showToast(errMsg);
                            }

                            @Override
                            public void onSuccess(Object tag, JSONObject obj) {
                                ChatBackgroundManager.getInstance().saveBackground(toAccountId, homeId, filePath);
                                eventBus.post(new Intent("com.calnonia.lx.help.group.ACTION_CHAT_SET_BG_FINISH"));
                                dismissTipDialogSafely();
                                finish();
                            }
                        });
                    } else {
                        // Neither id is positive, so the wallpaper becomes the account-wide
                        // default stored under "bgImageFlag".
                        LoginHandler.setAccountConfig("bgImageFlag", uploadFilePath, new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object tag, String errMsg) {
                                dismissTipDialogSafely();
                                showToast(errMsg);
                            }

                            @Override
                            public void onSuccess(Object tag, JSONObject obj) {
                                ChatBackgroundManager.getInstance().saveBackground(toAccountId, homeId, filePath);
                                eventBus.post(new Intent("com.calnonia.lx.help.group.ACTION_CHAT_SET_BG_FINISH"));
                                dismissTipDialogSafely();
                                finish();
                            }
                        });
                    }
                }
            }, new ProgressListener() {
                @Override
                public void onProgress(long byteWritten, long contentLength, float percent, float speed) {

                }
            });
        } catch (IOException e) {
            // The upload could not start. Only the dialog is dismissed, and no toast is shown.
            e.printStackTrace();
            dismissTipDialogSafely();
        }
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        if (extras != null) {
            // getLong returns 0 for a missing key, which routes uploads and cancel to the
            // account-wide branch.
            toAccountId = extras.getLong("toAccountId");
            homeId = extras.getLong("homeId");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_im_select_chat_background;
    }

    @Override
    protected void initViews(View v) {
        initTopbar();
        selectImgBar = findViewById(R.id.select_background_img);
        albumBar = findViewById(R.id.select_background_from_album);
        takePhotoBar = findViewById(R.id.take_photo);
        cancelText = findViewById(R.id.tv_cancle);
        selectImgBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same two ids to the wallpaper-list screen so that it targets the same
                // chat.
                Intent intent = new Intent(activity, IMModifyBgAct.class);
                intent.putExtra("toAccountId", toAccountId);
                intent.putExtra("homeId", homeId);
                ActivityLauncher.startActivityWithAnim(activity,intent);
            }
        });
        albumBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once both permissions are granted, request code 2001 leads to
                // PictureSelectorHelper.openGallery2 in onRequestPermissionsResult2.
                requestPermissionsWithCode(2001, IPermissionEnum.PERMISSION.CAMERA, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
            }
        });
        takePhotoBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once both permissions are granted, request code 2002 leads to
                // SocialManager.pickPictureList in onRequestPermissionsResult2.
                requestPermissionsWithCode(2002, IPermissionEnum.PERMISSION.CAMERA, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the account default waits for the server and only then clears the local
                // cache and closes. On failure the screen stays open and shows a toast.
                if (toAccountId == 0 && homeId == 0) {
                    LoginHandler.setAccountConfig("bgImageFlag", "", new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object tag, String errMsg) {
                            showToast(errMsg);
                        }

                        @Override
                        public void onSuccess(Object tag, JSONObject obj) {
                            ChatBackgroundManager.getInstance().saveBackground(toAccountId, homeId, "");
                            eventBus.post(new Intent("com.calnonia.lx.help.group.ACTION_CHAT_SET_BG_FINISH"));
                            finish();
                        }
                    });
                } else {
                    // For a chat target, the local cache is cleared at once and the server updates
                    // run with null callbacks, so the screen closes without waiting for their
                    // outcome. When both ids are positive, both the friend and the home background
                    // are cleared, unlike the upload path, which picks one.
                    ChatBackgroundManager.getInstance().saveBackground(toAccountId, homeId, "");
                    if (toAccountId > 0) {
                        ContactHelper.setFriendChatBackground(toAccountId, "", null);
                    }
                    if (homeId > 0) {
                        ContactHelper.setHomeChatBackground(homeId, "", null);
                    }
                    eventBus.post(new Intent("com.calnonia.lx.help.group.ACTION_CHAT_SET_BG_FINISH"));
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
        // Nothing happens if any permission is denied, and true is returned in every case.
        if (allPermissionsGranted(grantResults)) {
            if (requestCode == 2001) {
                PictureSelectorHelper.getInstance().openGallery2(activity, false);
            } else if (requestCode == 2002) {
                SocialManager.getInstance().pickPictureList(activity, 1, new ArrayList<>(), false, false, 1);
            }
        }
        return true;
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The result carries a "type" extra: 0 reads "back_with_photo" and 1 reads
            // "back_with_token_photo". Any other value leaves the path empty, so nothing is
            // uploaded.
            if (requestCode == 7015) {
                String whereFrom = "";
                int type = data.getIntExtra("type", -1);
                if (type == 0) {
                    whereFrom = data.getStringExtra("back_with_photo");
                } else if (type == 1) {
                    whereFrom = data.getStringExtra("back_with_token_photo");
                }
                if (StringUtil.isNotBlank(whereFrom)) {
                    if (!whereFrom.startsWith("file://")) {
                        whereFrom = "file://" + whereFrom;
                    }
                    uploadBackground(whereFrom);
                }
            } else if (requestCode == 188) {//图片选择
                if (data == null) return;
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Only the first selected item is used.
                LocalMedia media = selectList.get(0);
                String path = media.getPath();
                if (StringUtil.isNotBlank(path)) {
                    uploadBackground(path);
                } else {
                    Logger.showToast(activity, "图片选择错误，请重试");
                }
            } else if (requestCode == 3002) {
                if (data == null) return;
                String path = "";
                int type = data.getIntExtra("type", -1);
                if (type == 0) {
                    path = data.getStringExtra("back_with_photo");
                } else if (type == 1) {
                    path = data.getStringExtra("back_with_token_photo");
                } else if (type == 2) {
                    Logger.showToast(activity, "不支持视频");
                    return;
                }
                if (StringUtil.isNotBlank(path)) {
                    uploadBackground(path);
                } else {
                    Logger.showToast(activity, "图片选择错误，请重试");
                }
            }
        }
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        // Closes on the finish broadcast, whichever screen posted it.
        if ("com.calnonia.lx.help.group.ACTION_CHAT_SET_BG_FINISH".equals(intent.getAction())) {
            finish();
        }
    }
}
