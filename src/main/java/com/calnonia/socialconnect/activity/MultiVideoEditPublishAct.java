/*
 * Presents the clips handed over in the intent extras as a four-column grid, where tapping a cell
 * toggles that clip's selection, next to a caption box with a 30-character countdown.
 * readIntentExtras builds the shared videos list and starts a thread that fills in thumbnails,
 * posting adapter refreshes back through uiHandler. The save button copies clips into the user
 * video directory on a worker thread and then builds records on the main thread. The top bar's
 * publish label runs publishAll, which turns each selected clip into a post queued for background
 * upload and then closes the screen through closeWithBroadcast. The adapter, both worker threads
 * and the click handlers read or change the same VideoItem objects.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.unreadbadge.RecordBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.util.UploadInBackgroundController;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageFileUtil;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;
import logging.Logger;
import account.AccountManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiVideoEditPublishAct extends AbsBaseActivity {
    private Topbar topBar;
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * Holds VideoItem objects. The adapter is built on this same list instance, so items added
     * here are shown once the adapter is notified.
     */
    private ArrayList videos = new ArrayList();
    private TextView saveView;

    /**
     * Post targets read from the extras. Every post built in publishAll copies these three values.
     */
    private long homeId;
    private long toAid;
    private int privacy;

    private EditText contentEdit;
    private TextView countView;
    /**
     * Stays 1 when no extras arrive. When extras are present it takes KEY_TALK_CHANNEL, and
     * Bundle.getInt yields 0 if that key is missing.
     */
    private int showFlag = 1;

    /**
     * Created with the constructing thread's Looper, which for an activity is the main thread.
     * Worker threads post their view updates through it.
     */
    private Handler uiHandler = new Handler();

    @Override
    protected int getLayoutId2() {
        return R.layout.act_multi_video_edit_publish;
    }


    @Override
    protected void initViews(View paramView) {
        initTopBar();
        this.countView = ((TextView) findViewById(R.id.edit_left));
        this.contentEdit = ((EditText) findViewById(R.id.content));
        this.contentEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The countdown uses the trimmed text and never goes below zero: "hello " leaves 25, a
            // 35-character caption shows 0, and blank text resets it to 30. It does not limit what
            // can be typed.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString().trim();

                if (StringUtil.isNotBlank(str)) {
                    int l = 30 - str.length();
                    if (l < 0) {
                        l = 0;
                    }
                    countView.setText(l + "");
                    return;
                }
                countView.setText("30");
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager layoutMgr = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(layoutMgr);
        recyclerView.setHasFixedSize(true);
        adapter = new MyAdapter(videos);
        recyclerView.setAdapter(adapter);
        saveView = (TextView) findViewById(R.id.save);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait dialog stays up until the runnable posted below dismisses it, after
                // every copy has finished.
                showWaitDialog();
                new Thread() {
                    @Override
                    public void run() {
                        ArrayList<String> SavedvideoPathList = new ArrayList<>();
                        for (int i = 0; i < videos.size(); i++) {
                            VideoItem videoItem = (VideoItem) videos.get(i);
                            String sourcePath = videoItem.path;
                            // The name has one-second precision, so the clip index is appended to
                            // keep clips copied within the same second apart.
                            String fileName = DateUtil.formatWithPattern(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + "_" + i + ".mp4";
                            String dirFor = StoragePaths.getUserDirFor("VIDEO") + File.separator;
                            File dir = new File(dirFor);
                            File targetFile = new File(dirFor + fileName);
                            if (!dir.exists()) {
                                // mkdirs is called on the video directory only; the copy then
                                // writes the .mp4 file inside it.
                                dir.mkdirs();
                            }
                            File file = new File(sourcePath);
                            FileUtils.copyFile(file, targetFile, Boolean.valueOf(true));
                            // The list stores the copy's path, not the source path, so the records
                            // built below point at the copies.
                            SavedvideoPathList.add(dirFor + fileName);
                        }
                        // Saving copies every clip, selected or not, and the copy runs on a
                        // background thread; a record keeps only its first media item, so each
                        // saved clip gets a record of its own.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread via uiHandler. The toast and the dialog
                                // dismissal come only after every record call has returned.
                                for (int i = 0; i < SavedvideoPathList.size(); i++) {
                                    ArrayList<String> clip = new ArrayList<>();
                                    clip.add(SavedvideoPathList.get(i));
                                    RecordBuilder.getInstance().buildRecord(activity, 4, "", clip);
                                }
                                Logger.showToast("已保存");
                                dismissTipDialogSafely();
                            }
                        });
                    }
                }.start();

            }
        });
    }


    //发帖后，关闭界面
    protected void closeWithBroadcast() {
        // Called from the publishAll worker thread once every selected clip is queued. It posts
        // two close intents on the event bus, one naming the camera screen and one naming this
        // screen, before finishing this activity.
        dismissTipDialogSafely();
        eventBus.post(new Intent("FaceChatCameraActivity_INTENT_FINISH"));
        eventBus.post(new Intent("MultiVideoEditPublishAct_INTENT_CLOSE_VIEW"));
        finish();
    }


    /**
     * Fills slot 4 with a 52x25 dp publish label. In the listener, onRightClick starts publishAll
     * and onBackClick finishes the screen.
     */
    protected void initTopBar() {
        topBar = findViewById(R.id.topbar);
        ViewGroup layout = topBar.getSlot(4);
        // Clearing the slot first leaves a single label even if the slot already held views.
        layout.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(this);
        textView.setText("发布");
        textView.setTextColor(activity.getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.cus_rect_9b69fd_to_6a70f8_radius25_right_area);
        textView.setGravity(Gravity.CENTER);
        textView.setHeight(DensityUtil.dpToPx(this, 25));
        textView.setWidth(DensityUtil.dpToPx(this, 52));

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 10), 0);
        textView.setLayoutParams(layoutParams);
        layout.addView(textView);

        topBar.setTitle("编辑");

        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View paramView) {
                publishAll();
            }

            @Override
            public void onBackClick(View paramView) {
                finish();
            }

            @Override
            public void onMiddleClick(View paramView) {


            }
        });
    }

    //发送编辑好的视频
    protected void publishAll() {
        // Each selected clip becomes its own post on a worker thread. A post carries the duration
        // in whole seconds, file type 5, a JPEG frame saved beside the clip as its thumbnail, the
        // targets from the extras, the sender and account, and the trimmed caption. Posts go to
        // UploadInBackgroundController in grid order. Unselected clips are skipped, and the screen
        // closes afterwards even when none was selected.
        showWaitDialog();
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < videos.size(); i++) {
                    VideoItem videoItem = (VideoItem) videos.get(i);
                    if (videoItem.selected == false)
                        continue;
                    MediaResource mediaResource = new MediaResource();
                    long durationMs = videoItem.durationMs;
                    // Rounds half up to whole seconds: 2499 ms gives 2 s, and 2500 ms gives 3 s.
                    long second = durationMs / 1000;
                    long l = durationMs % 1000;
                    if (l >= 500) second += 1;//若是780,那么就回其为1秒
                    mediaResource.setFileTime(second);
                    mediaResource.setFilePath(videoItem.path);
                    mediaResource.setFileType(5);

                    //生成视频的缩略图
                    String str = videoItem.path;
                    // The extension is swapped for _thumb.jpg, so /v/rec_0.mp4 becomes
                    // /v/rec_0_thumb.jpg, next to the clip.
                    String videoThumbPath = str.substring(0, str.lastIndexOf(".")) + "_thumb.jpg";
                    ImChatHelper.saveBitmapToFile(videoThumbPath, BitmapUtil.getVideoFrame(videoItem.path));

                    mediaResource.setFileImagePath(videoThumbPath);
                    ArrayList<MediaResource> mediaList = new ArrayList<>();
                    mediaList.add(mediaResource);

                    VirtualHomePostInfo vhi = new VirtualHomePostInfo();
                    vhi.setHomeId(homeId);

                    vhi.setHomePrivacy(privacy);
                    vhi.setSingleChatId(toAid);

                    vhi.setSender(AccountManager.getInstance().getCurrentContact());
                    vhi.setCtime(System.currentTimeMillis());

                    vhi.setLocalFilePath(videoItem.path);
                    vhi.setMediaList(mediaList);

                    vhi.setAid(AccountManager.getInstance().getAccountId());
                    vhi.setShowFlagNew(showFlag);

                    // contentEdit is bound only in this class's initViews. When a subclass skips
                    // that, as the transparent variant does, the post gets no content.
                    if (contentEdit != null) {
                        vhi.setContent(contentEdit.getText().toString().trim());
                    }
                    vhi.generateUidStr();

                    UploadInBackgroundController.getInstance().enqueue(vhi);

                }
                // Runs after the loop on this worker thread, so every selected clip is already
                // enqueued when the close intents go out.
                closeWithBroadcast();
            }
        }.start();
    }

    /**
     * Clip discovery: with KEY_VIDEOS_PATH /v/rec.mp4, the loop probes /v/rec_0.mp4, /v/rec_1.mp4
     * and so on, and stops at the first missing file, so any clips after a gap are not found. Each
     * found clip's duration comes from ImageFileUtil. If even the _0 file is missing, the base
     * path itself is used, with the duration from KEY_VIDEOS_FILE_TIME.
     */
    @Override
    protected void readIntentExtras(Bundle extras) {
        if (extras != null) {
            homeId = extras.getLong("KEY_HOME_ID");
            toAid = extras.getLong("KEY_TOAID");
            privacy = extras.getInt("KEY_PRIVACY");
            showFlag = extras.getInt("KEY_TALK_CHANNEL");

            String parentpath = extras.getString("KEY_VIDEOS_PATH", "");
            long parentpathTime = extras.getLong("KEY_VIDEOS_FILE_TIME");

            ArrayList videoPathList = new ArrayList();
            ArrayList videoDurationList = new ArrayList();
            int i = 0;
            boolean isHit = false;
            while (true) {
                // String.replace changes every ".mp4" occurrence in the path, not only the
                // extension.
                String videoPath = parentpath.replace(".mp4", "_" + i + ".mp4");
                File file = new File(videoPath);

                // Logged before the existence check, so the first missing probe also appears, with
                // a size of 0.
                Logger.e("multiVideoPublish", "path -- " + file.getAbsolutePath() + " size -- " + file.length());

                if (!file.exists()) break;
                videoPathList.add(videoPath);
                videoDurationList.add(Long.valueOf(ImageFileUtil.getVideoDuration(videoPath)));
                i++;
                isHit = true;
            }
            if (!isHit) {
                videoPathList.add(parentpath);
                videoDurationList.add(Long.valueOf(parentpathTime));
            }

            // Paths and durations sit in parallel lists at matching indices. Every item starts
            // selected and without a thumbnail.
            for (int j = 0; j < videoPathList.size(); j++) {
                VideoItem videoItem = new VideoItem();
                videoItem.path = (String) videoPathList.get(j);
                videoItem.thumbnail = null;
                videoItem.durationMs = (Long) videoDurationList.get(j);
                videoItem.selected = true;
                videos.add(videoItem);
            }

            // Thumbnails are 100 dp squares. A refresh is posted after each clip, so the cells
            // change from the gray placeholder one at a time, and the adapter check skips a
            // refresh if the adapter has not been created yet.
            new Thread() {//生成缩略图
                public void run() {
                    for (int i = 0; i < videos.size(); i++) {
                        VideoItem videoItem = (VideoItem) videos.get(i);

                        Bitmap thumbnail = BitmapUtil.getVideoThumbnail(videoItem.path,
                                DensityUtil.dpToPx(activity, 100),
                                DensityUtil.dpToPx(activity, 100));
                        videoItem.thumbnail = thumbnail;

                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }.start();
        }
    }


    /**
     * Binds each VideoItem to a grid cell: the thumbnail or a gray placeholder, a check icon for
     * the selection, and an m:ss duration label. Tapping the image flips selected and redraws the
     * whole grid, and publishAll reads that flag later.
     */
    protected class MyAdapter extends BaseQuickAdapter<VideoItem, BaseViewHolder> {
        public MyAdapter(List data) {
            super(R.layout.item_multi_video_edit_publish, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, VideoItem videoItem) {
            ImageView imgView = baseViewHolder.getView(R.id.img);

            if (videoItem.thumbnail == null) {
                imgView.setImageResource(R.drawable.cus_gray_f4f4f4_radius_0dp);
            } else {
                imgView.setImageBitmap(videoItem.thumbnail);
            }

            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoItem.selected = !videoItem.selected;
                    MyAdapter.this.notifyDataSetChanged();
                }
            });

            ((ImageView) baseViewHolder.getView(R.id.iv_select)).setImageResource(videoItem.selected ? R.drawable.cb_public_checked : R.drawable.cb_public_unchecked);
            TextView mTime = baseViewHolder.getView(R.id.time);

            // Whole minutes are removed by repeated subtraction: 125000 ms is 125 s, which leaves
            // m = 2 and 5 s, shown as 2:05. Minutes are not zero-padded, and leftover milliseconds
            // are dropped rather than rounded as in publishAll.
            int second = (int) (videoItem.durationMs / 1000);
            int m = 0;
            while (true) {
                if (second >= 60) {
                    second = second - 60;
                    ++m;
                } else {
                    break;
                }
            }
            String s = second < 10 ? "0" + second : second + "";

            mTime.setText(m + ":" + s);
        }
    }

    /**
     * One clip's state. thumbnail is written by the thumbnail thread, and selected is changed by
     * the grid clicks.
     */
    protected class VideoItem {
        String path;
        Bitmap thumbnail;
        long durationMs;
        boolean selected = true;
    }

}
