/*
 * Shows one MyRecord taken from the launching Intent's "mRecord" extra and lets the user edit its
 * text. Type 1 is plain text, type 2 an image thumbnail, type 3 a playable voice clip with
 * editable recognized text, and type 4 a video cover that opens sharing. initViews binds the
 * views, then initData builds the top bar, the VoiceRecorder, the type-specific content and
 * mediaHandler, in that order. The Done button acts on a flag kept by a text watcher. The
 * overridden finish() compares the text itself and asks whether to save; saving posts a modify or
 * delete Intent on eventBus. Voice playback downloads the file when no local copy exists, then
 * moves the seek bar and elapsed-time label on a 50 ms tick.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.AppUrls;
import handler.MediaHandler;
import app.voice.VoiceRecorder;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.widget.view.selectphoto.view.MyImageView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.RecordHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupMyRecordDeatilAct extends AbsBaseActivity {
    private EditText contentEdit;
    private ViewStub singleViewStub;
    private ViewStub rootViewStub;
    private ViewStub audioViewStub;
    private TextView beginTimeView;
    private TextView endTimeView;
    private SeekBar seekBar;
    /**
     * Set once in initData; later methods use it without a null check and, for types 2 to 4, read
     * the first media entry as the main file.
     */
    private MyRecord record;
    private LinearLayout seekBarLayout;
    /**
     * Written only by the text watcher and read only by the Done button; finish() compares the
     * text again on its own.
     */
    private boolean contentChanged;
    private MyImageView imageView;
    private Topbar topbar;

    private static String[] ITEMS_TEXT_FULL = new String[]{"发送给好友", "分享到朋友圈", "删除"};
    private static String[] ITEMS_DELETE_ONLY = new String[]{"删除"};
    private static String[] ITEMS_IMAGE_FULL = new String[]{"发送给好友", "分享到朋友圈", "保存图片", "删除"};
    private ListMenuDialog dialog = null;


    protected VoiceRecorder audioPlayer;// 声音播放器
    private MediaHandler mediaHandler;
    private AnimationDrawable voiceAnimation;
    /**
     * Clip length in seconds at which the voice bubble reaches the full usable width; shorter
     * clips scale linearly.
     */
    protected float maxSeconds = 600;
    /**
     * Playback position in milliseconds: each tick advances it, a user seek replaces it, and
     * stopping resets it to 0.
     */
    private int progress;
    /**
     * Clip length in milliseconds, set in playAudio; ticking stops once progress passes it.
     */
    private int totalDuration;
    /**
     * Lets onProgressChanged tell a touch-driven change from the tick's own setProgress calls.
     */
    private boolean seekByUser = false;
    private final int tickInterval = 50;


    /**
     * Posted to mediaHandler as a Runnable and not started as a thread, so run() executes on the
     * handler's thread and only sends message 1010; the same object is passed to removeCallbacks
     * to cancel a pending tick.
     */
    Thread progressThread = new Thread() {
        @Override
        public void run() {
            mediaHandler.sendEmptyMessage(1010);
            super.run();
        };
    };
    /**
     * Type 1 fills the field and puts the cursor at the end, type 2 swaps the field for an image,
     * and types 3 and 4 go to setupMediaView; any other type keeps the layout defaults.
     */
    private void setupContentView() {
        if (record.getType() == 1) {
            contentEdit.setText(record.getContent());
            contentEdit.setSelection(record.getContent().length());
        } else if (record.getType() == 2) {
            contentEdit.setVisibility(View.GONE);
            // Making a ViewStub visible inflates its layout, so the findView calls for iv_gif and
            // child_image below only find views after this step.
            singleViewStub.setVisibility(View.VISIBLE);
            ImageView iv_gif = (ImageView) findView(R.id.iv_gif);
            imageView = (MyImageView) findView(R.id.child_image);
            iv_gif.setVisibility(View.GONE);
            loadImageThumb(imageView, iv_gif);
        } else if (record.getType() == 3 || record.getType() == 4) {
            setupMediaView(rootViewStub, audioViewStub);
        }
        //监听输入框内容变化
        //只有输入框内容变化，才激活完成按钮
        contentEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed first, so adding or removing only leading or trailing spaces
                // leaves the state unchanged.
                String content = s.toString().trim();
                //判断记录类型，分别对比文本和语音识别
                String originalContent = (record.getType() == 1) ? record.getContent() : record.getAudioText();
                if (!content.equals(originalContent)) {
                    contentChanged = true;
                    topbar.getButton3().setTextColor(Color.parseColor("#222222"));
                } else {
                    contentChanged = false;
                    // The 0x66 alpha makes this grey translucent, showing Done as inactive;
                    // #222222 above is the active color.
                    topbar.getButton3().setTextColor(Color.parseColor("#66999999"));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Both buttons dismiss the dialog and call GroupMyRecordDeatilAct.super.finish() instead of
     * finish(), because this class's override would compare the text again and reopen this dialog;
     * only Save posts the update first.
     */
    private void showSaveConfirm(String content) {
        InputDialog.Builder builder = new InputDialog.Builder(activity);
        builder.setMessage("将此次编辑内容保存？");
        builder.setOkButton("保存", new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface dialog, View button) {
                sendRecordUpdate(content);
                dialog.dismiss();
                GroupMyRecordDeatilAct.super.finish();
            }
        }).setCancelButton("不保存", new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface dialog, View button) {
                dialog.dismiss();
                GroupMyRecordDeatilAct.super.finish();
            }
        }).create()
                .show();
    }

    private void initData() {
        // Must be present in the Intent; setupContentView and every later step dereference record
        // directly.
        record = (MyRecord) getIntent().getSerializableExtra("mRecord");
        topbar.setTitle("编辑");
        topbar.setTexts( "取消","", "完成");
        // Button 3 holds the third text, Done; it starts grey until the watcher sees changed text.
        topbar.getButton3().setTextColor(Color.parseColor("#66999999"));
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                KeyboardUtil2.hideSoftInput(activity, contentEdit);
                // With no change, tapping Done does nothing and the screen stays open.
                if (contentChanged) {
                    String content = contentEdit.getText().toString().trim();
                    // String.replace removes every occurrence of the prefix, not just the leading
                    // one.
                    if (content.startsWith("语音识别:")) {
                        content = content.replace("语音识别:", "");
                    }
                    sendRecordUpdate(content);
                    // The update was already sent, so super.finish() closes without the
                    // compare-and-confirm step in the override.
                    GroupMyRecordDeatilAct.super.finish();
                }
            }

            @Override
            public void onBackClick(View view) {
                KeyboardUtil2.hideSoftInput(activity, contentEdit);
                // Goes through the overridden finish(), so unsaved edits bring up the save dialog.
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
        // Created before mediaHandler; finish() takes a non-null audioPlayer as the sign that
        // playback state must be cleared.
        audioPlayer = new VoiceRecorder(activity);
        setupContentView();
        initPlayHandler();
    }

    /**
     * Type 1 with blank text deletes the record through RecordHelper and posts a delete action;
     * otherwise it stores the text and posts a modify action carrying "content". Type 3 posts a
     * modify action but does not change record. A non-zero tagFriend picks the friend-record
     * action over the my-record action, and other types post nothing.
     */
    private void sendRecordUpdate(String content) {
        if (record.getType() == 1) {
            if (StringUtil.isBlank(content)) {
                RecordHelper.getInstance().deleteRecord(activity, record.getId());
                if (record.getTagFriend() != 0) {
                    // 事件通知：好友记录
                    eventBus.post(new Intent("com.calnonia.action.ACTION_DELETE_ONE_FRIEND_RECORD"));
                } else
                    //事件通知：我的记录
                    eventBus.post(new Intent("com.calnonia.action.ACTION_DELETE_ONE_MY_RECORD"));
            } else {
                record.setContent(content);
                Intent intent;
                if (record.getTagFriend() != 0) {
                    // 事件通知：好友记录
                    intent = new Intent("com.calnonia.action.ACTION_MODIFY_ONE_FRIEND_RECORD");
                } else {
                    // 事件通知：我的记录
                    intent = new Intent("com.calnonia.action.ACTION_MODIFY_ONE_MY_RECORD");
                }
                intent.putExtra("content", content);
                eventBus.post(intent);
            }
        } else if (record.getType() == 3) {
            Intent intent;
            if (record.getTagFriend() != 0) {
                // 事件通知：好友记录
                intent = new Intent("com.calnonia.action.ACTION_MODIFY_ONE_FRIEND_RECORD");
            } else {
                // 事件通知：我的记录
                intent = new Intent("com.calnonia.action.ACTION_MODIFY_ONE_MY_RECORD");
            }
            intent.putExtra("content", content);
            // Marks the content as edited recognition text rather than a type 1 text edit.
            intent.putExtra("isAudioTextEdited", true);
            eventBus.post(intent);
        }
    }

    private void setupMediaView(ViewStub rootViewStub, ViewStub audioViewStub){
        // The media list must hold at least one entry, or get(0) throws before either branch runs.
        MediaResource m = record.getMediaList().get(0);
        if(record.getType()==4){
            contentEdit.setVisibility(View.GONE);
            rootViewStub.setVisibility(View.VISIBLE);
            RelativeLayout rootLayout= (RelativeLayout)findView(R.id.rl_root);
            rootLayout.setVisibility(View.VISIBLE);
            TextView fileTime = (TextView) findView(R.id.file_time);
            fileTime.setVisibility(View.VISIBLE);
            long time = m.getFileTime();
            // A time of zero or less hides the label; otherwise, for example, 125 seconds gives
            // min 2 and sec 5, each passed through DateUtil.padTwoDigits.
            if(time <= 0){
                fileTime.setVisibility(View.GONE);
            } else {
                int seconds = (int) time;
                int min = seconds/60;
                int sec = seconds%60;
                fileTime.setText(DateUtil.padTwoDigits(min)+":"+DateUtil.padTwoDigits(sec));
            }

            ImageView iv_image = (ImageView) findView(R.id.iv_video);
            ImageLoader.getInstance().display(activity,iv_image, ImageUrlUtil.getFullUrl(m.getFileImagePath(),AppUrls.currentDomain));
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String videoUrl;
                    // With more than one media entry, the second entry's path is the video;
                    // otherwise the first entry's path is used, and the first entry's image path
                    // is always the cover.
                    if (record.getMediaList().size() > 1)
                        videoUrl = ImageUrlUtil.getFullUrl(record.getMediaList().get(1).getFilePath(), AppUrls.currentDomain);
                    else
                        videoUrl = ImageUrlUtil.getFullUrl(m.getFilePath(), AppUrls.currentDomain);
                    SocialActivityLauncher.openSimpleShare(activity,
                            ImageUrlUtil.getFullUrl(videoUrl, AppUrls.currentDomain), ImageUrlUtil.getFullUrl(m.getFileImagePath(), AppUrls.currentDomain), record.getContent());
                }
            });
        }else if(record.getType()==3){
            seekBarLayout.setVisibility(View.VISIBLE);
            contentEdit.setVisibility(View.VISIBLE);
            audioViewStub.setVisibility(View.VISIBLE);
            final RelativeLayout voice_frame=(RelativeLayout)findView(R.id.voice_frame);
            TextView voiceTime = (TextView) findView(R.id.voice_time);
            ImageView voicePlay = (ImageView) findView(R.id.voice_play);
            // The prefix is only for display; Done and finish() strip it before comparing or
            // saving.
            contentEdit.setText("语音识别:" + record.getAudioText());
            // The cursor position uses the length of the shown text, prefix included, so it
            // lands at the end of the shown text.
            contentEdit.setSelection(contentEdit.getText().length());

            voiceAnimation = (AnimationDrawable) voicePlay.getDrawable();
            // With no media entry or a zero duration, the labels, seek bar range and bubble width
            // keep their defaults.
            if (m != null && m.getFileTime()!=0) {
                voiceTime.setText(TimeFormatter.formatVoiceDuration(m.getFileTime()));
                beginTimeView.setText("0:00");
                endTimeView.setText(TimeFormatter.formatMinuteSecond(m.getFileTime()));
                // The cast applies before multiplying, so the range is whole seconds in
                // milliseconds, e.g. 30 becomes 30000, the same unit as progress.
                seekBar.setMax((int)m.getFileTime()*1000);
                seekBar.setProgress(0);
                // Example: a 60 s clip on a 1080 px screen where 60 dp is 180 px gives 60/600 ×
                // 900 = 90 px, raised to the 50 dp floor of 150 px.
                int width = (int) (m.getFileTime() / maxSeconds * (DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 60)));
                width = Math.max(DensityUtil.dpToPx(activity, 50), width);
                ViewGroup.LayoutParams lp = voice_frame.getLayoutParams();
                lp.width =  width;
                voice_frame.setLayoutParams(lp);
            }
            voice_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The path is read at click time instead of being captured, so it reflects any
                    // path ensureAudioFile has written to the first media entry.
                    playAudio(record.getMediaList().get(0).getFilePath(),VoiceRecorder.STREAM_EARPIECE);
                }
            });
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch event sets the flag, so each move of a drag leads to a seek;
                    // returning false lets the SeekBar handle the touch as usual.
                    seekByUser = true;
                    return false;
                }
            });
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress set by the tick arrives with the flag false and is ignored, so only
                    // touch-driven changes seek the player.
                    if (!seekByUser)
                        return;
                    // Storing the new position lets the next tick continue from where the user
                    // dropped the thumb.
                    GroupMyRecordDeatilAct.this.progress = progress;
                    audioPlayer.seekPlayback(GroupMyRecordDeatilAct.this.progress);
                    seekByUser = false;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

    }

    private void initPlayHandler() {
        mediaHandler = new MediaHandler(activity, new MediaHandler.HandlerCallback() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1010:
                        // Runs while progress ≤ totalDuration; once progress passes it, no tick is
                        // reposted and the else branch stops the animation.
                        if (totalDuration >= progress) {
                            seekBar.setProgress(progress);
                            progress += tickInterval;
                            // Example: progress 61050 gives 61 s, shown as "01:01"; 30000 gives
                            // "0:30"; anything under one second shows "0:01".
                            long sec = progress / 1000;
                            if (sec == 600)
                                beginTimeView.setText("10:00");
                            else {
                                if (sec >= 60) {
                                    String min = (sec / 60) + "";
                                    sec = sec % 60;
                                    beginTimeView.setText("0" + min + ":" + (sec < 10 ? ("0" + sec) : sec));
                                } else {
                                    if (sec == 0) {
                                        sec = 1;
                                    }
                                    beginTimeView.setText("0" + ":" + (sec < 10 ? ("0" + sec) : sec));
                                }
                            }
                            // Reposting the same Runnable keeps the loop going at tickInterval
                            // steps until the duration check fails or a stop removes it.
                            mediaHandler.postDelayed(progressThread, tickInterval);
                        } else {
                            if (voiceAnimation != null && voiceAnimation.isRunning()) {
                                voiceAnimation.stop();
                            }
                        }
                        break;
                    // Posted from the download thread in ensureAudioFile only when downloadFile
                    // returns a result of zero or less or the download throws, so this case
                    // normally shows the failure toast.
                    case 1011:
                        int result = (int) msg.obj;
                        if (result > 0) {
                            Toast.makeText(activity, "下载成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Chooses a badge (GIF or long image) from the first media entry, sizes the image square to
     * the screen width, loads it and sets up a tap that opens the gallery.
     */
    private void loadImageThumb(MyImageView iv_image, ImageView iv_gif) {
        iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final List<MediaResource> mediaList = record.getMediaList();
        if (mediaList.get(0).getFileType() == 2) {
            iv_gif.setImageResource(R.drawable.icon_image_gif);
            iv_gif.setVisibility(View.VISIBLE);
        } else {
            iv_gif.setVisibility(View.GONE);
            String imageSize = mediaList.get(0).getImageSize();
            if (StringUtil.isNotBlank(imageSize)) {
                String[] sizes = imageSize.split(",");
                if(sizes.length == 2){
                    // The size string must be two integers split by a comma, e.g. "1080,4000"
                    // gives w 1080 and h 4000; any other text makes Integer.valueOf throw
                    // NumberFormatException.
                    int w = Integer.valueOf(sizes[0]);
                    int h = Integer.valueOf(sizes[1]);
                    int size = BitmapUtil.getLongImageType(activity, w, h);
                    // A positive result from getLongImageType shows the long-image badge; zero or
                    // less hides it.
                    if (size > 0) {
                        iv_gif.setVisibility(View.VISIBLE);
                        iv_gif.setImageResource(R.drawable.icon_image_long);
                    } else {
                        iv_gif.setVisibility(View.GONE);
                    }
                }
            }
        }
        String filePath = ImageUrlUtil.getFullUrl(mediaList.get(0).getFilePath(),AppUrls.currentDomain);
        // The size is set before loading so getWidgetWidth and getWidgetHeight give the target
        // size to displayWithOverride.
        iv_image.setRealMovieWidth(DensityUtil.getScreenWidth(activity));
        iv_image.setRealMovieHeight(DensityUtil.getScreenWidth(activity));
        iv_image.requestLayout();
        ImageLoader.getInstance().displayWithOverride(activity,iv_image,filePath,iv_image.getWidgetWidth(),iv_image.getWidgetHeight());
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on file types 4 and 5 do nothing; all other types open the gallery preview
                // at index 0.
                if (mediaList.get(0).getFileType() == 5 || mediaList.get(0).getFileType() == 4) {
                } else {
                    SocialActivityLauncher.openTouchGalleryDefault(activity, record.getMediaList(), 0, TouchGalleryActivity.TYPE_PREVIEW);
                }
            }
        });
    }

    /**
     * Must run before initData, which uses topbar, contentEdit and the stubs at once.
     */
    private void bindViews() {
        topbar = (Topbar) findView(R.id.topbar);
        contentEdit = (EditText) findView(R.id.et_content);
        singleViewStub = (ViewStub) findView(R.id.singleViewStub);
        rootViewStub = (ViewStub) findView(R.id.rootViewStub);
        audioViewStub = (ViewStub) findView(R.id.audioViewStub);
        beginTimeView = (TextView) findView(R.id.tv_begin_time);
        endTimeView = (TextView) findView(R.id.tv_end_time);
        seekBar = (SeekBar) findView(R.id.seek_bar);
        seekBarLayout = (LinearLayout) findView(R.id.ll_seekbar);
    }

    @Override
    protected void initViews(View savedInstanceState) {
        bindViews();
        initData();
    }

    @Override
    public void finish() {
        // Playback is stopped and any pending tick removed before the save check, so no tick fires
        // while the dialog is open.
        KeyboardUtil2.hideSoftInput(activity, contentEdit);
        if (audioPlayer != null) {
            progress = 0;
            audioPlayer.stopPlayback();
            mediaHandler.removeCallbacks(progressThread);
        }
        // 检查是否有改动
        String content = contentEdit.getText().toString().trim();
        if (content.startsWith("语音识别:")) {
            content = content.replace("语音识别:", "");
        }

        //判断记录类型，分别对比文本和语音识别
        if (record.getType() == 1) {
            if (!content.equals(record.getContent())) {
                showSaveConfirm(content);
            } else {
                super.finish();
            }
        } else if (record.getType() == 3) {
            if (!content.equals(record.getAudioText())) {
                showSaveConfirm(content);
            } else {
                super.finish();
            }
        } else {
            super.finish();
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_myrecord_detail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 returns a contact list; only the first contact receives the forward.
        if (null != data && requestCode == 1001) {
            @SuppressWarnings("unchecked")
            ArrayList<CloudContact> selectedContacts = (ArrayList<CloudContact>) data
                    .getSerializableExtra("selected_friend");
            if (null != selectedContacts && selectedContacts.size() > 0) {
                // 调用IM的发送协议
                if (record.getType() == 1) {
                    // The numeric argument picks the message kind: 0 for text here, 1 for an image
                    // sent with its thumbnail URL, and 5 for a video sent with its cover path.
                    ImChatHelper.forwardMessage(this, "", "", record.getContent(), 0,
                            selectedContacts.get(0).getAccountId());
                } else if (record.getType() == 2) {
                    ImChatHelper.forwardMessage(this, record.getMediaList().get(0).getFilePath(),
                            ImageUrlUtil.getThumbUrl(record.getMediaList().get(0).getFilePath()), record.getContent(), 1,
                            selectedContacts.get(0).getAccountId());
                } else if (record.getType() == 4) {
                    MediaResource m = record.getMediaList().get(0);
                    // 调用IM的发送协议
                    ImChatHelper.forwardMessage(this, m.getFilePath(), m.getFileImagePath(), record.getContent(), 5,
                            selectedContacts.get(0).getAccountId());
                }
                // Shown whenever at least one contact came back, whatever the record type.
                showToast(R.string.transpond_success);
            }
        }
    }

    //播放语音判断本地是否存在语音文件，不存在去获取语音文件
    protected void ensureAudioFile(final String localFile, final Runnable onReady, final Runnable onDownloaded) {
        // An existing non-blank local file runs onReady at once on the caller's thread; otherwise
        // the first media entry's remote path is downloaded in the background, and onDownloaded
        // runs on the UI thread after a successful download.
        final MediaResource m = record.getMediaList().get(0);
        //如果本地存在就直接播放，不存在就去或取语音文件
        if (StringUtil.isNotBlank(localFile) && new File(localFile).exists()) {
            if (onReady != null) {
                onReady.run();
            }
        } else {
            if (TextUtils.isEmpty(m.getFilePath())) {
                Toast.makeText(activity, "获取语音文件失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The download runs on its own thread so the UI thread is not blocked; results come
            // back through runOnUiThread or mediaHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A name taken from the current time in milliseconds gives each download a
                        // new file in the user's audio directory.
                        String filePath = StoragePaths.getUserDirFor("AUDIO")
                                + File.separator + System.currentTimeMillis() + ".amr";
                        int result = FileUtils.downloadFile(
                                ImageUrlUtil.getDownloadUrl(
                                        m.getFilePath()
                                ), filePath);
                        if (result > 0) {
                            // The entry's path now points to the local copy, so the next playAudio
                            // call finds the file and skips the download.
                            m.setFilePath(filePath);
                            // Skipped while the activity is finishing, so playback never starts on
                            // a closing screen.
                            if (!isFinishing() && onDownloaded != null) {
                                runOnUiThread(onDownloaded);
                            }
                        } else {
                            // The raw result travels in msg.obj, and case 1011 reads it back as an
                            // int.
                            Message.obtain(mediaHandler, 1011, result).sendToTarget();
                        }
                    } catch (Exception e) {
                        Message.obtain(mediaHandler, 1011, 0).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Without storage permission this only requests it and returns, so the user has to tap again
     * after granting it.
     */
    protected void playAudio(final String filePath, final int streamType) {
        if (!hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
        } else {
            final MediaResource resource = record.getMediaList().get(0);
            // Seconds converted to milliseconds to match progress and the seek bar range.
            totalDuration = (int) resource.getFileTime() * 1000;
            ensureAudioFile(filePath, new Runnable() {
                @Override
                public void run() {
                    // The running animation marks playback in progress, so a tap stops everything
                    // and resets progress; otherwise playback starts one tick in and the tick loop
                    // begins.
                    if (voiceAnimation.isRunning()) {
                        audioPlayer.stopPlayback();
                        voiceAnimation.stop();
                        mediaHandler.removeCallbacks(progressThread);
                        progress = 0;
                    } else {
                        progress = tickInterval;
                        audioPlayer.startPlayback(filePath, streamType);
                        voiceAnimation.start();
                        mediaHandler.postDelayed(progressThread,tickInterval);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // The second call gets the downloaded local path, finds the file and goes
                    // straight to the play toggle above.
                    String filePath =resource.getFilePath();
                    playAudio(filePath,streamType);
                }
            });
        }
    }
}
