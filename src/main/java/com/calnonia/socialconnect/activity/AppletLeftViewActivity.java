/*
 * Hosts a LocalRecordDrawerLayout holding the user's own records, and turns results from other
 * screens and event-bus intents into record changes. onActivityResult dispatches on the request
 * code. Picked images become type 2 records, picked videos go through compressVideo and become
 * type 4 records, forward results call drawerLayout.forwardRecords once per target, code 1001
 * sends the drawer's chosen record to one friend, and code 1002 updates an edited image.
 * onEventMainThread maps action strings to drawer updates, and the activity registers on the
 * default EventBus in initViews and unregisters in onDestroy. Keyboard height changes shift the
 * bottom IM bar, and onPause resets the drawer's transient state and saves its scroll position.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import app.unreadbadge.RecordBuilder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.videocompress.VideoCompressor;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.RedPointManager;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.view.LocalRecordDrawerLayout;
import com.calnonia.util.KeyboardUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.calnonia.util.ViewHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import logging.Logger;
import ui.statusbar.StatusBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppletLeftViewActivity extends AbsBaseActivity {

    /**
     * Every record operation on this screen goes through this view. It is assigned in initViews,
     * so onPause and the event handlers need initViews to have run.
     */
    private LocalRecordDrawerLayout drawerLayout;
    private ImageView rootImage;
    /**
     * Set when compression starts and read when it succeeds, to log how long compression took.
     */
    private long startTime;
    private final String logTag = AppletLeftViewActivity.class
            .getSimpleName();

    /**
     * Time of the last bottom bar move. It lets keyboard callbacks that arrive within 200 ms of
     * each other be told apart.
     */
    private long lastAnimTime = 0L;

    /**
     * Compresses a picked video and then builds a type 4 record. On success the record uses the
     * compressed output path. On error it falls back to the original path, so a record is built in
     * both cases. Both outcomes dismiss the wait dialog that onStart shows.
     */
    private void compressVideo(final String path) {
        VideoCompressor.compress(path, new VideoCompressor.CompressListener() {
            @Override
            public void onStart() {
                activity.showWaitDialog();
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onSuccess(String outputPath) {
                activity.dismissTipDialogSafely();
                ArrayList<String> imgStrList = new ArrayList<>();
                imgStrList.add(outputPath);
                RecordBuilder.getInstance().buildRecord(AppletLeftViewActivity.this.activity, 4, "", imgStrList);
                File afterFile = new File(outputPath);
                Logger.info("压缩后 " + afterFile.length() + " 字节");
                Logger.info("压缩耗时 " + (System.currentTimeMillis() - startTime) + " ms");

            }

            @Override
            public void onError() {
                activity.dismissTipDialogSafely();
                ArrayList<String> videoStrList = new ArrayList<>();
                videoStrList.add(path);
                RecordBuilder.getInstance().buildRecord(AppletLeftViewActivity.this.activity, 4, "", videoStrList);
                Logger.info("压缩视频出错");
            }

            @Override
            public void onProgress(float percent) {
                // Progress is only logged. Nothing in the interface reflects it.
                Logger.debug(logTag, String.valueOf(percent) + "%");
            }
        });
    }


    @Override
    public void setupStatusBar() {
        // Uses rootImage, so this relies on initViews having assigned it first.
        StatusBarHelper.setTranslucentForImageView(this, 0, rootImage);

        StatusBarHelper.applyStatusBarMode(this);
    }

    @Override
    protected void initViews(View rootView) {
        drawerLayout = findView(R.id.fulive_view);
        rootImage = findView(R.id.im_root);

        // Posting defers the padding until the view's message queue runs, after initViews has
        // returned.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                int statusBarHeight = ViewHelper.getTitleBarHeight(activity);
                drawerLayout.addStatusBarPadding(statusBarHeight);
            }
        });
        drawerLayout.refreshAllRecords();
        drawerLayout.getVoiceInputView();
        // Replaces the eventBus field with the default bus before registering. onDestroy
        // unregisters from this same instance.
        eventBus = EventBus.getDefault();
        eventBus.register(this);
        final View bottomBar = drawerLayout.getBottomIMBar();
        KeyboardUtil.attachKeyboardListener(
                activity,
                new KeyboardUtil.KeyboardListener() {
                    @Override
                    public void onKeyboardHeightChanged(int visibility, final int keyboardHeight) {
                        // Runs after 100 ms when the reported height is negative, otherwise with
                        // no delay.
                        bottomBar.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // A second callback within 200 ms of the last move resets
                                        // the bar to 0 instead of moving it. For example,
                                        // callbacks at t=0 and t=150 ms leave the bar at 0.
                                        // lastAnimTime is refreshed in both branches.
                                        if (System.currentTimeMillis() - lastAnimTime < 200L) {
                                            bottomBar.setTranslationY(0);
                                        } else {
                                            bottomBar.setTranslationY(keyboardHeight);
                                        }
                                        lastAnimTime = System.currentTimeMillis();
                                    }
                                },
                                keyboardHeight < 0 ? 100 : 0);
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        // Swaps in a slide-out-to-bottom exit animation, with no enter animation for the screen
        // below.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.act_left_view_applet;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null intent skips every request code, and resultCode is never checked.
        if (intent != null) {
            switch (requestCode) {
                // Request 188 is the picture-selector result. The first selection decides between
                // image and video. The loop adds the path of each selected item to strList.
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(intent);
                    ArrayList<String> strList = new ArrayList<String>();
                    if (selectList == null || selectList.size() == 0) {
                        Logger.warn(activity, "参数错误，请重试");
                    } else {
                        // 我们只展示了选择的第一个文件
                        String filePath = "";

                        for (int i = 0; i < selectList.size(); i++) {
                            filePath = selectList.get(i).getPath();
                            strList.add(filePath);
                        }
                        // Only the first path decides the record type. Images build one type 2
                        // record from every selected path, while a video first compresses only
                        // that first path.
                        if (StringUtil.isImageFile(strList.get(0))) {
                            RecordBuilder.getInstance().buildRecord(activity, 2, "", strList);
                        } else {
                            compressVideo(strList.get(0));
                        }
                        // The toast shows right away, even while video compression is still
                        // running.
                        ToastUtil.showShort("已存入自我记录");
                    }
                    break;
                case 1000:
                    // 转发
                    List<AbsModel> dataList = (List<AbsModel>) intent
                            .getSerializableExtra("dataList");
                    // A missing list, or one with fewer than two entries, forwards to a single
                    // target read from extras. Missing extras default to -1 for account, room and
                    // privacy, and 0 for channel.
                    if (dataList == null || dataList.size() <= 1) {
                        long toAccountId = intent.getLongExtra("toAccountId",
                                -1);
                        long roomId = intent.getLongExtra("roomId", -1);
                        int privacy = intent.getIntExtra("privacy", -1);
                        int talkChannel = intent.getIntExtra("talkChannel", 0);
                        drawerLayout.forwardRecords(toAccountId, roomId,
                                privacy, talkChannel);
                    } else if (dataList.size() > 1) {
                        for (int i = 0; i < dataList.size(); i++) {
                            AbsModel am = dataList.get(i);
                            // Each uid must look like homeId_roomId with an optional _channel. For
                            // example, "12_34" gives home 12, room 34, channel 0, and "12_34_2"
                            // gives channel 2. Non-numeric parts throw NumberFormatException.
                            String[] splitArray = am.getModelUid().split("_");
                            long homeId = Long.parseLong(splitArray[0]);
                            long roomId = Long.parseLong(splitArray[1]);
                            int channel = splitArray.length > 2 ? Integer.parseInt(splitArray[2]) : 0;
                            int privacy = -1;
                            // Privacy is taken only from a VirtualHomeInfo with a positive room
                            // id. Every other target forwards with privacy -1.
                            if (roomId > 0 && am instanceof VirtualHomeInfo) {
                                privacy = ((VirtualHomeInfo) am).getPrivacy();
                            }
                            drawerLayout.forwardRecords(homeId, roomId, privacy, channel);
                        }
                    }
                    break;
                case 1001:
                    // The record the drawer marked for forwarding. Only the first selected friend
                    // receives it.
                    MyRecord mr = drawerLayout.getTranspondRecord();
                    ArrayList<CloudContact> selected_friend = (ArrayList<CloudContact>) intent
                            .getSerializableExtra("selected_friend");
                    if (selected_friend != null && selected_friend.size() > 0) {
                        // Type 1 is sent as text. Types 2, 4 and 3 send their first media item
                        // with file type 1, 5 and 3 respectively, changing that MediaResource in
                        // place. Any other type sends nothing, but the success toast still shows.
                        if (mr.getType() == 1) {
                            ImChatHelper.sendTextForward(this, "", "",
                                    mr.getContent(), 0,
                                    selected_friend.get(0).getAccountId());
                        } else if (mr.getType() == 2) {
                            MediaResource mediaResource = mr.getMediaList()
                                    .get(0);
                            mediaResource.setFileType(1);
                            ImChatHelper.sendMediaForward(this,
                                    mediaResource,
                                    selected_friend.get(0).getAccountId(), 0L);
                        } else if (mr.getType() == 4) {
                            MediaResource mediaResource = mr.getMediaList()
                                    .get(0);
                            mediaResource.setFileType(5);
                            ImChatHelper.sendMediaForward(this,
                                    mediaResource,
                                    selected_friend.get(0).getAccountId(), 0L);
                        } else if (mr.getType() == 3) {
                            MediaResource mediaResource = mr.getMediaList()
                                    .get(0);
                            mediaResource.setFileType(3);
                            ImChatHelper.sendMediaForward(this,
                                    mediaResource,
                                    selected_friend.get(0).getAccountId(), 0L);
                        }
                        showToast(R.string.transpond_success);
                    }
                    break;
                case 1002:
                    //图片编辑
                    String newSavePath = intent.getStringExtra("IMAGE_SAVE_PATH");
                    // Passes id -1 with the new image path, an empty text and no audio-edit flag.
                    drawerLayout.updateRecordContent(-1, newSavePath, "", false);
                    break;
                // The inner check always holds inside this case. All returned image paths go into
                // one type 2 record.
                case 7015:
                    if (requestCode == 7015) {
                        ArrayList<String> images = intent.getStringArrayListExtra("images_strlist");
                        if (images != null && !images.isEmpty()) {
                            String path = images.get(0);
                            RecordBuilder.getInstance().buildRecord(activity, 2, "", images);
                        } else {
                            Logger.warn(activity, "参数错误，请重试");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        String action = intent.getAction();
        if ("com.calnonia.action.ACTION_SELF_RECORD_CHANGE_VOICE_INPUT".equals(action)) {
            if (RedPointManager.getInstance().isShown(13, null)) {
                if (drawerLayout != null) {
                    drawerLayout.updateGuideVisibility();
                }
            }
        }
        if ("com.calnonia.action.ACTION_DELETE_IMG_GALLERY".equals(action)) {
            long id = intent.getLongExtra("id", -1);
            // A missing id defaults to -1 and is ignored.
            if (id > -1) {
                drawerLayout.deleteRecordById(id);
            }
        } else if ("com.calnonia.action.ACTION_MODIFY_DRAWERLAYOUT_BG".equals(action)) {
            int bgResId = intent.getIntExtra("index", 0);
            drawerLayout.setRootBg(bgResId);
        } else if ("com.calnonia.action.ACTION_CLEAR_MY_RECORD".equals(action)) {
            drawerLayout.clearRecords();
        } else if ("com.calnonia.action.ACTION_ADD_ONE_MY_RECORD".equals(action)) {
            drawerLayout.onRecordUpdated(null);
        } else if ("com.calnonia.action.ACTION_DELETE_ONE_MY_RECORD".equals(action)) {
            // Unlike the gallery delete above, this passes the id to deleteRecord even when it is
            // the -1 default.
            long id = intent.getLongExtra("recordId", -1);
            drawerLayout.deleteRecord(id);
        } else if ("com.calnonia.action.ACTION_MODIFY_ONE_MY_RECORD".equals(action)) {
            String content = intent.getStringExtra("content");
            boolean isAudioTextEdited = intent.getBooleanExtra("isAudioTextEdited", false);
            String filePath = intent.getStringExtra("filePath");
            long id = intent.getLongExtra("recordId", -1);
            // With a non-blank file path, the record with that id gets both file and content.
            // Otherwise only the text is updated, with no id passed.
            if (StringUtil.isNotBlank(filePath)) {
                drawerLayout.updateRecordContent(id, filePath, content, isAudioTextEdited);
            } else {
                drawerLayout.updateRecordText(content, isAudioTextEdited);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets progress before leaving. A positive value is set to 0; a value that is still
        // non-zero afterwards, such as -3, is then set to -1.
        if (drawerLayout.getCurProgress() > 0) {
            drawerLayout.setCurProgress(0);
        }
        if (drawerLayout.isMultiMode()) {
            drawerLayout.setMultiMode(false, false);
        }

        if (drawerLayout.getCurProgress() != 0) {
            drawerLayout.setCurProgress(-1);
        }
        drawerLayout.refreshAllRecords();
        KeyboardUtil2.hideSoftInput(activity, drawerLayout);
        // Saved in the "DrawerLayoutLeftView" prefs under the key "LastVisibleItemPosition",
        // though the value is the first visible item position.
        SharedPrefsUtil.putInt(activity, "DrawerLayoutLeftView", "LastVisibleItemPosition", drawerLayout.getFirstVisibleItemPosition());
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Reapplied on every resume, so the fullscreen layout flags and transparent status bar
        // come back after returning from other screens.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

}
