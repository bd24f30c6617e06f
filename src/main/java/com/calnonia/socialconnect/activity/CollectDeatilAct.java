/*
 * Shows one saved collection item, fetched by the id in the launching intent, as text, image,
 * video or voice according to the record type, and offers a bottom menu to forward, save or delete
 * it. initViews binds the views and then initData sets listeners and calls loadDetail. Only that
 * request's success callback sets record, inflates the matching ViewStub through fillContent and
 * creates mediaHandler, so most later handlers rely on that order. Background downloads and the
 * voice animation tick report back through mediaHandler messages 1010, 1011 and 10001, and onPause
 * resets the shared playback state.
 */
package com.calnonia.socialconnect.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.AppUrls;
import app.voice.VoiceRecorder;
import handler.MediaHandler;
import app.chat.media.AudioManager;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.RoundRectImage;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.widget.view.selectphoto.view.MyImageView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.util.BitmapUtil;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectDeatilAct extends AbsBaseActivity {

    private Topbar topbar;
    private TextView tvFrom;
    private TextView tvContent;
    private ViewStub singleViewStub;
    private ViewStub rootViewStub;
    private ViewStub audioViewStub;
    //音频播放控件
    protected VoiceRecorder audioPlayer;
    //最大记录时长
    protected float maxDuration = 600;
    /**
     * Read from the "collectionId" extra, -1 when absent, and passed unchanged to
     * getCollectionDetail.
     */
    private long collectId;
    /**
     * Null until the detail request succeeds. The long-click and showMoreMenu check it, while the
     * click handlers created in fillContent run only after it is set.
     */
    private MyRecord record;
    /**
     * Menu arrays are matched to onItemSelected by index: type 3 uses this one, so position 0
     * deletes; types 2 and 4 have delete at position 2 and type 1 at position 1.
     */
    private static String[] textItemsDelete={
            "删除"
    };
    //文本
    private static String[] textItemsNormal={
            "发送给好友",
            "删除"
    };
    private static String[] textItemsImage={
            "发送给好友",
            "保存图片",
            "删除"
    };
    private static String[] textItemsVideo={
            "发送给好友",
            "保存本地",
            "删除"
    };
    /**
     * Replaced by a new dialog on every showMoreMenu call; deleteCollect dismisses it after a
     * successful delete.
     */
    private ListMenuDialog moreDialog = null;
    /**
     * Set before a video save starts and read when message 10001 arrives, for the media scan
     * broadcast and the toast text.
     */
    private String savedVideoPath;
    private RoundRectImage childImage;
    /**
     * Assigned only for type 2 records; the save-picture branch checks it for null.
     */
    private MyImageView imageView;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_collect_detail;
    }

    @Override
    protected void initViews(View view) {
        // Views must be bound first, because initData attaches listeners to topbar and tvContent.
        bindViews();
        initData();
    }

    private void bindViews() {
        topbar= (Topbar) findView(R.id.topbar);
        tvFrom= (TextView) findView(R.id.tv_from);
        tvContent= (TextView) findView(R.id.tv_content);
        singleViewStub= (ViewStub) findView(R.id.singleViewStub);
        rootViewStub= (ViewStub) findView(R.id.rootViewStub);
        audioViewStub= (ViewStub) findView(R.id.audioViewStub);
    }

    private void initData() {
        collectId=getIntent().getLongExtra("collectionId",-1);
        topbar.setTitleAndVisibility("详情",true,false,true);
        topbar.setSlotIcon(R.drawable.top_point_menu, 4);
        // The right button opens the menu, which does nothing until record has loaded.
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                showMoreMenu();
            }
            @Override
            public void onBackClick(View view) {
                finish();
            }
            @Override
            public void onMiddleClick(View view) {
            }
        });
        // Copies the record text to the clipboard. It returns false before the record loads, so
        // the long press is not consumed then.
        tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(record!=null){
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", record.getContent());
                    clipboard.setPrimaryClip(clip);
                    showToast("复制成功");
                    return true;
                }
                return false;
            }
        });
        // Created before loadDetail, so onPause can call stopPlayback even when the detail request
        // fails.
        audioPlayer = new VoiceRecorder(activity);
        loadDetail();
    }
    /**
     * This is only called after the detail has loaded, so mediaHandler stays null until then. Code
     * that runs earlier, such as onPause, has to check it for null.
     */
    private void initHandler() {
        mediaHandler = new MediaHandler(activity, new MediaHandler.HandlerCallback() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Animation tick: while audioDuration >= animProgress, animProgress grows by
                    // stepInterval and animThread is reposted. For audioDuration 3000, playAudio
                    // starts at 50 and ticks climb 100, 150 … 3050; at 3050 the check fails and
                    // the animation stops.
                    case 1010:
                        if (audioDuration >= animProgress) {
                            animProgress += stepInterval;
                            mediaHandler.postDelayed(animThread, stepInterval);
                        } else {
                            //如果动画正在播放，则停止播放
                            if (voiceAnimation != null && voiceAnimation.isRunning()) {
                                voiceAnimation.stop();
                            }
                        }
                        break;
                    // Posted by ensureAudioFile when a voice download does not succeed; obj is the
                    // downloadFile result or -1 after an exception, and a value of zero or less
                    // shows the failure toast.
                    case 1011:
                        int result = (int) msg.obj;
                        if (result > 0) {
                            Toast.makeText(activity, "下载成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Result of a video save from showMoreMenu. It closes the wait dialog opened
                    // there, and on success broadcasts a media scan of savedVideoPath so the file
                    // is indexed as media.
                    case 10001:
                        dismissTipDialogSafely();
                        int sResult = (int) msg.obj;
                        if (sResult > 0) {
                            final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(new File(savedVideoPath)));
                            sendBroadcast(intent);
                            Toast.makeText(activity, "视频保存于" + savedVideoPath, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
    }
    //收藏删除
    private void deleteCollect(long contentId){
        // The wait dialog is closed on both outcomes; on failure the server message is shown and
        // the screen stays open.
        showWaitDialog();
        ContactHelper.deleteCollection(contentId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object sender, String msg) {
                dismissTipDialogSafely();
                showToast(msg);
            }

            @Override
            public void onSuccess(Object sender, JSONObject jso) {
                dismissTipDialogSafely();
                if(moreDialog!=null&&moreDialog.isShowing()){
                    moreDialog.dismiss();
                }
                //发送消息
                Intent intent = new Intent("com.calnonia.action.ACTION_DELETE_COLLECT");
                intent.putExtra("type", record.getType());
                intent.putExtra("id", record.getId());
                eventBus.post(intent);
                finish();
            }
        });
    }
    //加载收藏详情
    private void loadDetail(){
        // On success the order is record, then fillContent, then initHandler. On failure record
        // and mediaHandler both stay null, so the menu never opens.
        showWaitDialog();
        ContactHelper.getCollectionDetail(collectId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object sender, String msg) {
                dismissTipDialogSafely();
                showToast(msg);
            }

            @Override
            public void onSuccess(Object sender, JSONObject jso) {
                dismissTipDialogSafely();
                record = new MyRecord(jso);
                fillContent();
                initHandler();
            }
        });
    }
    /**
     * Makes the VIDEO user directory if it is missing and returns a path named "<current
     * millis>.mp4" inside it; the file itself is created later by the download.
     */
    private String createVideoFile() {
        String savePath = StoragePaths.getUserDirFor("VIDEO") + File.separator;
        File dir = new File(savePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".mp4";
        return savePath + fileName;
    }
    private void fillContent(){
        // The time label stays empty when createTime is zero or less. If it is not today and
        // daysBetween gives "5", the label is "6天前" (day plus one); at 30 or more the date is
        // shown as yyyy-MM-dd.
        String time="";
        if(record.getCreateTime()>0){
            String day= DateUtil.daysBetween(record.getCreateTime(),System.currentTimeMillis());//比今天大多少天数
            if(DateUtil.isToday(record.getCreateTime())){
                time="今天";
            }else{
                if(Integer.parseInt(day)<30){//30天内
                    time=(Integer.parseInt(day)+1)+"天前";
                }else{
                    time=DateUtil.formatWithPattern(record.getCreateTime(),"yyyy-MM-dd");
                }
            }
        }
        tvFrom.setText("来自于  "+record.getFromPerson().getName()+"  "+time);
        //区分文本与富文本
        if(record.getType()==1){
            tvContent.setText(record.getContent());
        }else if(record.getType()==2){
            tvContent.setVisibility(View.GONE);
            singleViewStub.setVisibility(View.VISIBLE);
            ImageView iv_gif= (ImageView) findView(R.id.iv_gif);
            childImage = (RoundRectImage) findView(R.id.child_image);
            imageView = (MyImageView) findView(R.id.iv_image);
            iv_gif.setVisibility(View.GONE);
            childImage.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            showImage(imageView,iv_gif);
        }else if(record.getType()==3||record.getType()==4){//语音|视频
            tvContent.setVisibility(View.GONE);
            showMediaViews(rootViewStub,audioViewStub);
        }
    }
    /**
     * Shows the first media item, stretched to the screen width minus 20dp. Tapping opens the
     * gallery preview unless that item's file type is 4 or 5, after setting its image size to
     * "0,0".
     */
    private void showImage(MyImageView imageView, ImageView iv_gif) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final List<MediaResource> mediaList = record.getMediaList();
        // 设置图片
        String filePath = mediaList.get(0).getFilePath();
        String url = ImageUrlUtil.completeUrl(filePath, AppUrls.currentDomain);
        ImageLoader.getInstance().display(activity, imageView, url);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 20),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用大图浏览
                if (mediaList.get(0).getFileType() != 5 && mediaList.get(0).getFileType() != 4) {
                    mediaList.get(0).setImageSize("0,0");
                    SocialActivityLauncher.openTouchGalleryDefault(activity, record.getMediaList(), 0, TouchGalleryActivity.TYPE_PREVIEW);
                }
            }
        });
    }
    //显示消息样式
    private void showMediaViews(ViewStub rootViewStub, ViewStub audioViewStub) {
        // Only the first media item drives the thumbnail, duration and bubble; a video tap may
        // also use the second item.
        MediaResource resource = record.getMediaList().get(0);
        if (record.getType() == 4) {
            rootViewStub.setVisibility(View.VISIBLE);
            RelativeLayout root = (RelativeLayout) findView(R.id.rl_root);
            root.setVisibility(View.VISIBLE);
            TextView tvFileTime = (TextView) findView(R.id.file_time);
            tvFileTime.setVisibility(View.VISIBLE);
            //获取秒
            long longTime = resource.getFileTime() / 1000;
            if (longTime <= 0) {
                tvFileTime.setVisibility(View.GONE);
            } else {
                int minute = (int) longTime / 60;
                int second = (int) longTime % 60;
                tvFileTime.setText(DateUtil.padTwoDigits(minute) + ":" + DateUtil.padTwoDigits(second));
            }
            ImageView ivVideo = (ImageView) findView(R.id.iv_video);
            ImageLoader.getInstance().display(activity, ivVideo, ImageUrlUtil.completeUrl(resource.getFileImagePath(), AppUrls.currentDomain));
            ivVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String videoPath;
                    // Plays the second media item's path when there is one, otherwise the first
                    // item's path, and shares it with the thumbnail and record text.
                    if (record.getMediaList().size() > 1) {
                        videoPath = ImageUrlUtil.completeUrl(record.getMediaList().get(1).getFilePath(), AppUrls.currentDomain);
                    } else {
                        videoPath = ImageUrlUtil.completeUrl(resource.getFilePath(), AppUrls.currentDomain);
                    }
                    SocialActivityLauncher.openSimpleShare(activity, ImageUrlUtil.completeUrl(videoPath, AppUrls.currentDomain), ImageUrlUtil.completeUrl(resource.getFileImagePath(), AppUrls.currentDomain), record.getContent());
                }
            });
        } else if (record.getType() == 3) {//语音消息
            audioViewStub.setVisibility(View.VISIBLE);
            final RelativeLayout mLayVoice = (RelativeLayout) findView(R.id.voice_frame);
            final TextView mTvVoiceTime = (TextView) findView(R.id.voice_time);
            // The animation comes from the voice_play image's drawable; playAudio starts and stops
            // it, and handler case 1010 and onPause stop it.
            voiceAnimation = (AnimationDrawable) ((ImageView) findView(R.id.voice_play)).getDrawable();

            if (resource != null && resource.getFileTime() != 0) {
                mTvVoiceTime.setText(TimeFormatter.formatVoiceDuration(resource.getFileTime()));
                // Width is fileTime / maxDuration times (screen width minus 60dp), floored at
                // 50dp. With fileTime 60 and 900px available that is 60/600 × 900 = 90px, raised
                // to 150px if 50dp is 150px.
                int voiceWidth = (int) ((resource.getFileTime() / maxDuration) * (DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 60)));
                //确定语音消息的宽度
                ViewGroup.LayoutParams layoutParams = mLayVoice.getLayoutParams();
                layoutParams.width = Math.max(DensityUtil.dpToPx(activity, 50), voiceWidth);
                mLayVoice.setLayoutParams(layoutParams);
            }
            mLayVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plays the first media item's path on the earpiece stream; each tap toggles
                    // playback through playAudio.
                    playAudio(record.getMediaList().get(0).getFilePath(), VoiceRecorder.STREAM_EARPIECE);
                }
            });
        }
    }
    private final int stepInterval = 50;// ms
    /**
     * 语音播放动画
     */
    private AnimationDrawable voiceAnimation;
    /**
     * animProgress and audioDuration are both in milliseconds and are compared on every 1010 tick.
     */
    private int animProgress;
    private int audioDuration;
    private MediaHandler mediaHandler;
    /**
     * Returns after requesting storage permission, without playing. audioDuration is fileTime ×
     * 1000, the limit for the animation ticks. run toggles playback, and doubleRun retries
     * playAudio once ensureAudioFile has swapped in a local file.
     */
    protected void playAudio(String audio, int stream) {
        if (!hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
            return;
        }
        MediaResource resource = record.getMediaList().get(0);
        audioDuration = (int) resource.getFileTime() * 1000;
        //确保文件存在且合法
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // A running animation is taken as the sign that audio is playing, so a second tap
                // stops both the audio and the tick loop and resets progress.
                if (voiceAnimation.isRunning()) {
                    audioPlayer.stopPlayback();
                    voiceAnimation.stop();
                    mediaHandler.removeCallbacks(animThread);
                    animProgress = 0;
                } else {
                    animProgress = stepInterval;
                    audioPlayer.startPlayback(audio, stream);
                    voiceAnimation.start();
                    mediaHandler.postDelayed(animThread, stepInterval);
                }
            }
        };

        Runnable doubleRun = new Runnable() {
            @Override
            public void run() {
                // Called after a download, when ensureAudioFile has already replaced the resource
                // path with the local file, so this second call finds it and takes the run branch.
                String videoPath = resource.getFilePath();
                playAudio(videoPath, stream);
            }
        };

        // run executes at once if audio names an existing file; otherwise the file is downloaded
        // and doubleRun runs afterwards on the UI thread.
        ensureAudioFile(audio, run, doubleRun);
    }
    /**
     * This is only posted to mediaHandler as a Runnable and never started as a thread. Each run sends
     * one 1010 tick.
     */
    Thread animThread = new Thread() {
        @Override
        public void run() {
            mediaHandler.sendEmptyMessage(1010);
            super.run();
        }
    };
    /**
     * Picks the menu array by record type and does nothing until the record has loaded.
     */
    public void showMoreMenu(){
        if(record==null){
            return;
        }
        if(record.getType()==1){
            moreDialog=new ListMenuDialog(this,textItemsNormal);
        }else if(record.getType()==2){
            moreDialog=new ListMenuDialog(this,textItemsImage);
        }else if(record.getType()==3){
            moreDialog=new ListMenuDialog(this,textItemsDelete);
        }else if(record.getType()==4){
            moreDialog=new ListMenuDialog(this,textItemsVideo);
        }
        moreDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, final int position) {
                // Position 0 deletes for voice records; for the others it opens the contact picker
                // with request code 1001, handled in onActivityResult.
                if(position==0){
                    if(record.getType()==3){
                        //删除
                        deleteCollect(record.getId());
                    }else{
                        SocialActivityLauncher.openContactSelector(activity, 1, null, 1001);
                    }
                }else if(position==1){
                    // Position 1 saves a picture for type 2, saves the video for type 4, and
                    // deletes for type 1, whose menu has delete there.
                    if(record.getType()==2){
                        if(imageView!=null){
                            //保存图片
                            Bitmap bitmap = BitmapUtil.captureView(imageView);
                            String filePath = BitmapUtil.saveBitmap(activity, bitmap);
                            if(StringUtil.isNotBlank(filePath)){
                                showToast("图片保存在" + StoragePaths.YB_DIR + "/" + GroupApplication.getInstance().getAccountId() + "/tixa");
                            }else{
                                showToast("保存失败，请重新保存");
                            }
                        }
                    }else if(record.getType()==4){//保存本地
                        final MediaResource resource = record.getMediaList().get(0);
                        String videoPath = resource.getFilePath();
                        final String path = videoPath.startsWith("http://") ? videoPath : AppUrls.apiHost + videoPath;
                        if (path.startsWith("/upload") || path.startsWith("http://")) {
                            savedVideoPath = createVideoFile();
                            showWaitDialog();
                            // The download runs off the UI thread. Its result goes back to
                            // mediaHandler as message 10001, which closes the wait dialog.
                            new Thread(){
                                @Override
                                public void run() {
                                    try {
                                        int fileType = FileUtils.downloadFile(path, savedVideoPath);
                                        Message msg = new Message();
                                        msg.what = 10001;
                                        msg.obj = fileType;
                                        mediaHandler.sendMessage(msg);
                                    } catch (Exception e) {
                                        Message.obtain(mediaHandler, 10001, -1).sendToTarget();
                                    }
                                }
                            }.start();
                        } else {
                            // No download is needed here, so message 10001 is sent at once with 1
                            // to show the success toast for this path.
                            savedVideoPath = path;
                            Message msg = new Message();
                            msg.what = 10001;
                            msg.obj = 1;
                            mediaHandler.sendMessage(msg);
                        }
                    }else{
                        deleteCollect(record.getId());
                    }
                }else if(position==2){
                    if(record.getType()==2||record.getType()==4){
                        //删除
                        deleteCollect(record.getId());
                    }
                }
            }
        });
        // Shown only if not already showing, so repeated taps do not stack the dialog.
        if (moreDialog != null && !moreDialog.isShowing()) {
            moreDialog.showAtBottom();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null){
            switch (requestCode){
                case 1001:
                    ArrayList<CloudContact> select =(ArrayList<CloudContact>) data.getSerializableExtra("selected_friend");
                    if(select!=null&&select.size()>0){
                        if(record.getType()==1){
                            ImChatHelper.sendTextMessage(this,"","",record.getContent(),0,select.get(0).getAccountId());
                        }else if(record.getType()==2){
                            MediaResource resource = record.getMediaList().get(0);
                            resource.setFileType(1);
                            ImChatHelper.sendMediaMessage(this,resource, select.get(0).getAccountId(), 0);
                        }else if(record.getType()==4){
                            MediaResource resource = record.getMediaList().get(0);
                            resource.setFileType(5);
                            ImChatHelper.sendMediaMessage(this,resource,select.get(0).getAccountId(),0);
                        }
                        showToast(R.string.transpond_success);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        animProgress = 0;
        audioPlayer.stopPlayback();
        if (voiceAnimation != null && voiceAnimation.isRunning()) {
            voiceAnimation.stop();
        }
        // mediaHandler is null if the detail never finished loading.
        if (mediaHandler != null && animThread != null) {
            mediaHandler.removeCallbacks(animThread);
        }
        AudioManager.getInstance().cancel();
    }

    /**
     * 确保语音文件存在，不存在时先下载再执行
     *
     * @param audioPath 语音的路径
     */
    protected void ensureAudioFile(final String audioPath, Runnable runWithExist, Runnable runWithNotExist) {
        final MediaResource attachment = record.getMediaList().get(0);
        if (StringUtil.isNotBlank(audioPath) && new File(audioPath).exists()) {
            if (runWithExist != null) {
                runWithExist.run();
            }
        } else {
            if (TextUtils.isEmpty(attachment.getFilePath())) {
                Toast.makeText(activity, "获取语音文件失败", Toast.LENGTH_SHORT).show();
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String fileName = StoragePaths.getUserDirFor("AUDIO") + File.separator + System
                                .currentTimeMillis() + ".amr";
                        String url = ImageUrlUtil.completeFileUrl(attachment.getFilePath());
                        int fileType = FileUtils.downloadFile(url, fileName);
                        if (fileType > 0) {
                            // Overwriting the item's path with the local file lets the retried
                            // playAudio find it. The retry runs on the UI thread and is skipped if
                            // the activity is finishing.
                            attachment.setFilePath(fileName);
                            if (!isFinishing() && runWithNotExist != null) {
                                runOnUiThread(runWithNotExist);
                            }
                        } else {
                            Message.obtain(mediaHandler, 1011, fileType).sendToTarget();
                        }
                    } catch (Exception e) {
                        Message.obtain(mediaHandler, 1011, -1).sendToTarget();
                    }
                }
            }).start();
        }
    }
}
