/*
 * Comment input for one Rmsg, built on a BottomIMBar whose header holds a forward checkbox and an
 * attitude seek bar. Typed text, recorded voice and picked pictures all end in submitComment.
 * Voice is uploaded by a background task; pictures are read on a worker thread and uploaded from
 * the UI thread; each upload result is turned into media JSON and passed through submitOnUiThread.
 * bindRmsg must run before any submission because submitComment reads rmsg. The package-private
 * fields are shared with CommentCallback, which reads and resets them when the request returns.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.RequestHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.RmsgComment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.SdCardUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import app.im.send.IMSendManager;
import app.transfer.MediaUploader;
import app.voice.VoiceRecorder;
import http.HttpClient;
import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import progress.ProgressListener;

import task.async.ObjectJob;
import task.async.ObjectArrayTask;
import task.async.ObjectTask;
import task.async.TaskRunner;
import account.AccountManager;

public class CusBottomImAndSeekBarView extends LinearLayout {
    private Rmsg rmsg;
    private long groupId;
    private long channelId;
    /**
     * Mirrors the forward checkbox. It is sent as 1 or 0, and CommentCallback uses it to pick the
     * analytics event.
     */
    boolean forwardAndComment;
    private CheckBox forwardCheckBox;
    /**
     * Set by bindRmsg and possibly changed to 1 by CommentCallback after a sensitive-word warning.
     * It is sent with every comment.
     */
    int mode = 0;
    /**
     * Seek-bar position minus 50, so the scale is centred on 0. It stays 0 until the user releases
     * the bar at a positive position.
     */
    int attitudeProgress = 0;
    /**
     * Set only by the capture action that keeps the returned Uri, or by setImageCaptureUri. It is
     * read back through getImageCaptureUri.
     */
    protected Uri imageCaptureUri = null;
    BottomIMBar imBar;
    Activity activity;
    /**
     * The comment being replied to. Its id becomes fromMsgId, and bindComment shows it as a quote.
     */
    RmsgComment comment;

    public CusBottomImAndSeekBarView(Context context) {
        super(context);
        // The context must be an Activity, or the cast throws.
        activity = (Activity) context;
        initView();
    }

    private void uploadVoice(final String path, final int duration) {
        // The job's return value arrives here as values[0]. It is a trimmed filePath from the
        // upload response, "" when the response has none, or null when the upload threw. Both
        // empty cases end in the failure toast.
        ObjectTask.withCallback(new ObjectArrayTask() {
            @Override
            public void onResult(Object... values) {
                String filePath = (String) values[0];
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtil.showShort("上传失败");
                    return;
                }
                MediaResource mediaResource = new MediaResource();
                // File type 3 is the type bindComment labels as voice.
                mediaResource.setFileType(3);
                mediaResource.setFileTime(duration);
                mediaResource.setFilePath(filePath);
                List<MediaResource> voiceList = new ArrayList<>();
                voiceList.add(mediaResource);
                // The media JSON is an array holding the single voice resource, sent with empty
                // text and location.
                String mediaJson = new Gson().toJson(voiceList);
                submitOnUiThread("", mediaJson, "");
            }
        }).setJob(new ObjectJob() {

            @Override
            public Object run() {
                try {
                    File file = new File(path);
                    String url = IMSendManager.FILE_UPLOAD_URL + "?apiCode=" + AccountManager.getInstance().getApiCode() + "&uploadType=3&originalFlag=" + 1 + "&uploadModule=" + 2;
                    Logger.log("留言-群发-音频上传", "文件长度 -- " + file.length() + " 字节    路径 -- " + path);
                    String response = HttpClient.uploadFile(url, path, new ProgressListener() {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize, float speed,
                                      float progress) {
                        }
                    });
                    // A null response is parsed as an empty string, so JsonReflector never gets
                    // null.
                    String fileID = JsonReflector.getValue(response == null ? "":response, "filePath", String.class);
                    return fileID == null ? "" : fileID.trim();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                }
                return null;
            }
        }).start();
    }
    /**
     * 生成提交评论任务
     *
     * @param content 评论文本
     * @param mediaJson 评论附带的多媒体资源的json
     * @param location  定位位置
     */
    private Runnable buildSubmitTask(final String content, final String mediaJson, final String location) {
        // Captures the arguments in a Runnable so the submission can be posted to the UI thread.
        return () -> submitComment(content, mediaJson, location);
    }

    /**
     * 切换至主线程提交信息
     *
     * @param content   评论文字内容
     * @param mediaJson 评论媒体资源的json
     * @param location  定位位置
     */
    private void submitOnUiThread(String content, String mediaJson, String location) {
        // Only an AbsBaseActivity host runs the submission; with any other Activity the comment is
        // not sent.
        if (activity instanceof AbsBaseActivity) {
            ((AbsBaseActivity) activity).runOnUiThread(buildSubmitTask(content, mediaJson, location));
        }
    }

    private void initView() {
        LayoutInflater.from(activity).inflate(R.layout.item_rmsg_desc_bottom_im_bar, this);
        imBar = (BottomIMBar) findViewById(R.id.bottom_bar);
        imBar.setClickable(true);
        imBar.setKeyboardLayoutListeningMode(true);

        imBar.buildBasicButtons();

        imBar.buildFunctionPanels();
        imBar.setVisibility(View.VISIBLE);

        // Send taps go to onSendClicked and picture actions to onPicAction; recorded audio is
        // handled by the recorder listener set below.
        imBar.setSendListener(this::onSendClicked);
        imBar.setSendPicInterrupter(this::onPicAction);

        // The header is inflated without a parent and handed to the bar, which hosts it.
        View headerView=LayoutInflater.from(activity).inflate(R.layout.item_rmsg_desc_act_comment_and_progressbar, null);
        imBar.addHeaderView(headerView);
        forwardCheckBox=(CheckBox)headerView.findViewById(R.id.forwardAndComment);
        forwardCheckBox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked)-> onForwardChecked(buttonView,isChecked) );
        ImageView dislike=(ImageView) headerView.findViewById(R.id.comment_dislike);
        ImageView like=(ImageView) headerView.findViewById(R.id.comment_like);
        SeekBar _seek=(SeekBar) headerView.findViewById(R.id.comment_seekbar);
        _seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Caches the latest position because onStopTrackingTouch receives no progress value.
            int progress = 0;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing at 0 keeps the earlier attitude. Releasing at 80 gives 30, and
                // releasing at 20 gives -30.
                if (progress > 0) {
                    attitudeProgress = progress - 50;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                this.progress = progress;
                // 50 is the midpoint: at or above it the like icon is highlighted, below it the
                // dislike icon.
                if (progress >= 50) {
                    like.setImageResource(R.drawable.desc_act_comment_like_pressed);
                    dislike.setImageResource(R.drawable.desc_act_comment_dislike_normal);
                } else {
                    like.setImageResource(R.drawable.desc_act_comment_like_normal);
                    dislike.setImageResource(R.drawable.desc_act_comment_dislike_pressed);
                }
            }
        });

        // Only onRecordFinished acts; every other recorder callback is empty.
        imBar.getVoice_input().getVoiceHandler().setListener(new VoiceRecorder.RecordListener() {
            @Override
            public void onRecordStarted() {
            }

            @Override
            public void onRecordFailed() {

            }

            @Override
            public void onTooShort() {
            }

            @Override
            public void onPlayStarted() {
            }

            @Override
            public void onStopping() {
            }

            @Override
            public void onPlayComplete() {

            }

            @Override
            public void onPlayStopped() {
            }

            @Override
            public void onPlayFailed() {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onRecordFinished(int time, String path, boolean isUPTOOLONG) {
                File file = new File(path);
                // A missing or empty file is treated as a recording blocked by permissions. The
                // toast is posted through a Handler bound to the calling thread's Looper.
                if (!file.exists() || file.length() == 0) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "录音权限可能被禁用，请检查权限设置", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // The upload starts first, then the voice UI resets and the bar returns to text
                // input.
                uploadVoice(path, time);
                imBar.getVoice_input().resetVoiceState();
                imBar.showTextInputMode();
            }
        });
    }

    /**
     * 提交评论
     *
     * @param info     评论文本
     * @param jsData   评论附带的多媒体资源的json
     * @param startPos 定位位置
     */
    private void submitComment(String info, String jsData, String startPos) {
        // CommentCallback dismisses this dialog on success.
        if (activity instanceof AbsBaseActivity) {
            ((AbsBaseActivity) activity).showWaitDialog();
        }
        long fromMsgId = 0;
        // A reply sends the quoted comment's id; a plain comment sends 0.
        if (comment != null) {
            //评论的是评论消息
            fromMsgId = comment.getId();
        }

        // The sender id is passed only when the message has a positive home id; otherwise 0 is
        // sent in its place.
        if (rmsg.getHomeId() > 0) {
            RequestHelper.submitComment(rmsg.getSender().getId(), channelId, fromMsgId, info, "", jsData, startPos, groupId, mode, 0, forwardAndComment ? 1 : 0, attitudeProgress, new CommentCallback(this));
        } else {
            RequestHelper.submitComment(0, channelId, fromMsgId, info, "", jsData, startPos, groupId, mode, 0, forwardAndComment ? 1 : 0, attitudeProgress, new CommentCallback(this));
        }
        // The input is cleared as soon as the request is issued, before the callback runs.
        imBar.setEditString("");
    }

    private void onSendClicked(View v) {

        String msg = imBar.getEditString();
        // Blank input shows a toast and sends nothing. Otherwise the text goes out with empty
        // media and location.
        if (StringUtil.isBlank(msg)) {
            ToastUtil.showShort("请输入你的评论！");
        } else {
            submitOnUiThread(msg, "", "");
        }
    }

    private void onPicAction(int picActionType) {
        // Two actions call startImageCapture with the same arguments, but only the second keeps
        // the returned Uri. The gallery action opens only when the SD card is available.
        if (picActionType == 118003) {

            ActivityLauncher.startImageCapture(activity, 10003);
        }
        if (picActionType == 118001) {

            imageCaptureUri = ActivityLauncher.startImageCapture(activity, 10003);

        }
        if (picActionType == 118002) {

            if (SdCardUtil.isSdCardAvailable()) {

                PictureSelectorHelper.getInstance().openGallery2(activity, false);

            } else {
                SdCardUtil.showSdCardUnavailable();
            }

        }
    }

    private void onForwardChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            forwardAndComment = true;
        } else {
            forwardAndComment = false;
        }
    }

    private void refreshAttitudes() {
        // For channel 9998 the header, with the forward checkbox and seek bar, is removed.
        if(rmsg.getChannelId()==9998){
            imBar.clearHeaderView();
        }
        DefaultBottomIMBarRightMultiAttitudeView attitude = new DefaultBottomIMBarRightMultiAttitudeView(getContext());
        attitude.setData(rmsg);
        // Clearing first keeps repeated binds from stacking attitude views.
        imBar.clearRightCustomView();
        imBar.addRightCustomView(attitude);
    }

    /**
     * Must be called before any submission. The given mode replaces any earlier value, including
     * one set by CommentCallback.
     */
    public void bindRmsg(Rmsg rmsg, long groupId,long channelId,int mode) {
        this.rmsg = rmsg;
        this.groupId = groupId;
        this.channelId = channelId;
        this.mode = mode;
        refreshAttitudes();
    }

    public BottomIMBar getBottomIMBar(){
        return imBar;
    }

    /**
     * Drops any voice input in progress, as when the hosting screen pauses or switches panels.
     */
    public void onHostPause() {
        imBar.resetVoiceInput();
    }

    public Uri getImageCaptureUri(){
        return imageCaptureUri;
    }

    public void resetEditor(){
        imBar.hideQuote();
    }

    /**
     * Each call uploads one file. When MediaUploader reports a non-null list, that list is
     * submitted as a media-only comment with empty text and location.
     */
    public void uploadPicture(String path) {
        if (activity instanceof AbsBaseActivity) {
            ((AbsBaseActivity) activity).showWaitDialog();
        }
        MediaUploader uploader = new MediaUploader();
        uploader.setBatchListener(new MediaUploader.BatchUploadListener() {

            @Override
            public void onSuccess(ArrayList list) {
                if (list != null) {
                    String mediaJson = new Gson().toJson(list);
                    submitOnUiThread("", mediaJson, "");
                }
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onComplete() {
                if (activity instanceof AbsBaseActivity){
                    ((AbsBaseActivity)activity).showError("上传失败");
                }
            }
        });
        // The single path is wrapped in a list because buildMediaResources and uploadFiles take
        // batches.
        ArrayList<String> chips = new ArrayList<>();
        chips.add(path);
        ArrayList<MediaResource> media = WidgetUtil.buildMediaResources(chips);
        final String uploadFolder = ImageUrlUtil.getUploadPath(1, 2, 1);
        String cloudInfoFilePath = ImageUrlUtil.getUploadPath(1, 1, 1);
        // Returns before uploading when the path is empty or produces no media resources.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (media.isEmpty()) {
            return;
        }
        uploader.uploadFiles(uploadFolder, cloudInfoFilePath, media);
    }

    /**
     * Runs on a new thread; uploads are handed to the UI thread, and the thread ends after the work.
     */
    public void handlePictureResult(final Intent data) {
        Thread t = new Thread() {
            @Override
            public void run() {

                // 图片选择返回
                if (data != null) {
                    // A null Intent does nothing. The first selected item decides the branch: an
                    // image file sends every selected item down the image path, and a .mp4 path
                    // takes the video branch.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // 图片
                    if (StringUtil.isImageFile(selectList.get(0).getPath())) {
                        List<ImageBean> imageBeanList = new ArrayList<>();

                        for (int i = 0; i < selectList.size(); i++) {
                            ImageBean imageBean = new ImageBean();
                            // The compressed copy is used when one exists; originalPic is true
                            // exactly when the item was not compressed.
                            if (selectList.get(i).getCompressPath() != null) {
                                imageBean.setPath(selectList.get(i).getCompressPath());
                            } else {
                                imageBean.setPath(selectList.get(i).getPath());
                            }
                            imageBean.setOriginalPic(selectList.get(i).isCompressed() ? false : true);
                            imageBeanList.add(imageBean);
                        }

                        // Each non-blank path gets its own uploadPicture call, so every picture is
                        // sent as a separate comment.
                        for (int j = 0; j < imageBeanList.size(); j++) {
                            if (!StringUtil.isBlank(imageBeanList.get(j).getPath())) {
                                final String picPath = imageBeanList.get(j).getPath();
                                activity.runOnUiThread(() -> uploadPicture(picPath));
                            }
                        }
                        // 视频
                    } else if (selectList.get(0).getPath().endsWith(".mp4")) {
                        String videoPath = "";
                        for (int i = 0; i < selectList.size(); i++) {
                            videoPath = selectList.get(i).getPath();
                        }

                    }
                }
            }
        };

        t.start();
    }

    public void setImageCaptureUri(Uri uri){
        this.imageCaptureUri=uri;
    }

    /**
     * Stores the comment being replied to and, when it is non-null, shows a quote in the form
     * "sender name: body".
     */
    public void bindComment(RmsgComment comment){
        this.comment=comment;
        if(comment!=null){
            String echoBody = "";
            String typeString = "";
            // A media label is computed only when the comment has no location and at least one
            // media item. The first item's file type picks the label, and any other type leaves it
            // empty.
            if (!StringUtil.isNotBlank(comment.getLocation()) && comment.getMediaList() != null && comment.getMediaList().size() > 0) {
                if (comment.getMediaList().get(0).getFileType() == 1) {
                    typeString = "[图片]";
                } else if (comment.getMediaList().get(0).getFileType() == 3) {
                    typeString = "[语音]";
                } else if (comment.getMediaList().get(0).getFileType() == 5) {
                    typeString = "[视频]";
                } else if (comment.getMediaList().get(0).getFileType() == 8) {
                    typeString = "[位置]";
                } else if (comment.getMediaList().get(0).getFileType() == 15) {
                    typeString = "[聊天记录]";
                }
            }
            // Body priority is: content when a location exists, else the media label, else
            // non-empty content, else "". For example, no location and a first media type of 3
            // gives "name: [语音]".
            if (StringUtil.isNotBlank(comment.getLocation())) {
                echoBody = comment.getContent();
            } else if (StringUtil.isNotBlank(typeString)) {
                echoBody = typeString;
            } else if (!TextUtils.isEmpty(comment.getContent())) {
                echoBody = comment.getContent();
            }
            imBar.showQuote(comment.getSender().getName() + ": " + echoBody, new BottomIMBar.QuoteCloseListener() {
                @Override
                public void onQuoteClose() {
                    // Closing hides the quote but leaves comment set.
                    imBar.hideQuote();
                }
            });
        }
    }
    public CusBottomImAndSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // As with the one-argument constructor, the context must be an Activity.
        activity = (Activity) context;
        initView();

    }
}
