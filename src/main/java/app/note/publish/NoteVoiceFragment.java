/*
 * Records a voice clip for a note, plays it back and uploads it when validated. Building the views
 * launches the recorder activity at once. Its result sets voicePath and voiceTime and tells the
 * host to light or gray the publish button. Tapping the content replays a recorded clip through
 * VoiceRecorder on a background thread, or reopens the recorder when nothing is recorded. isValid
 * also starts the upload, whose returned server path is wrapped as a one-item media list and
 * passed to the host as JSON.
 */
package app.note.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.note.NoteElement;
import com.calnonia.socialconnect.activity.note.activity.NotePublishVoiceAct;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatter;

import java.io.File;
import java.util.ArrayList;

import account.AccountManager;
import app.im.send.IMSendManager;
import app.voice.VoiceRecorder;
import task.async.ObjectArrayTask;
import task.async.ObjectJob;
import task.async.ObjectTask;
import http.HttpClient;
import logging.Logger;
import progress.ProgressListener;

public class NoteVoiceFragment extends NoteEditorFragment implements View.OnClickListener {
    /**
     * Local file of the recorded clip; it is empty while no clip is recorded.
     */
    private String voicePath;
    /**
     * Clip duration from the recorder; 0 means there is no clip.
     */
    private int voiceTime;

    private ImageView voicePlayIcon;
    private TextView voiceTimeView;

    protected VoiceRecorder voiceRecorder;
    /**
     * Home id of the note whose clip is playing. Only a positive value counts as playing, and 0 or
     * -1 means idle.
     */
    private long homeId;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_publish_note_above_voice;
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        findViewSafe(R.id.layout_content).setOnClickListener(this);
        voiceTimeView = (TextView) findViewSafe(R.id.chat_voice_content);
        voiceTimeView.setVisibility(View.GONE);
        voicePlayIcon = (ImageView) findViewSafe(R.id.chat_voice_play);

        openVoiceRecorder();
    }

    @Override
    public boolean isValid() {
        // A clip counts only with both a path and a nonzero duration, so a blank path with a
        // duration of 12 still fails.
        if (StringUtil.isBlank(voicePath) || voiceTime == 0) {
            return false;
        } else {
            // Each passing call starts an upload, so every call that returns true sends the file
            // again.
            uploadVoice(voicePath, voiceTime);
            return true;
        }
    }

    @Override
    public String getErrorMessage() {
        return "请发布一个语音";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case RECORD_VOICE_REQUEST_CODE:
                voicePath = data.getStringExtra("VOICE_PATH");
                // A missing duration defaults to 0, which keeps isValid false.
                voiceTime = data.getIntExtra("INTENT_VOICE_TIME", 0);
                // Only a positive duration shows the formatted length and lights the publish
                // button. Otherwise the duration view is hidden and the button stays gray from
                // openVoiceRecorder.
                if (voiceTime > 0) {
                    voiceTimeView.setVisibility(View.VISIBLE);
                    voiceTimeView.setText(TimeFormatter.formatVoiceDuration(voiceTime));
                    if (actionListener != null) {
                        actionListener.onPublishAction(this, "UPDATE_PUBLISH_BUTTON_LIGHT");
                    }
                } else {
                    voiceTimeView.setVisibility(View.GONE);
                }
                break;
        }
    }

    private static final int RECORD_VOICE_REQUEST_CODE = 10001;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_content:
                // Same test as isValid: with a clip, a tap toggles playback; without one, it
                // re-records.
                if (!StringUtil.isBlank(voicePath) && voiceTime != 0) {
                    playVoice(noteElement, voicePath, VoiceRecorder.STREAM_SPEAKER);
                } else {
                    openVoiceRecorder();
                }
        }
    }

    /**
     * Clears the previous clip and grays the publish button before launching, so a cancelled
     * recording leaves the section invalid instead of keeping the old clip.
     */
    private void openVoiceRecorder() {
        if (actionListener != null) {
            actionListener.onPublishAction(this, "UPDATE_PUBLISH_BUTTON_GRAY");
        }
        voicePath = "";
        voiceTime = 0;

        Intent intent = new Intent(activity, NotePublishVoiceAct.class);
        ActivityLauncher.startActivityForResultWithAnim(activity, intent, RECORD_VOICE_REQUEST_CODE);
    }

    protected void playVoice(final NoteElement note, final String filePath, final int mode) {
        // Android 13 and later needs READ_MEDIA_AUDIO, while earlier versions need
        // WRITE_EXTERNAL_STORAGE. When the permission is missing it is requested and this tap
        // plays nothing, so the user must tap again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!((AbsBaseActivity) activity).hasPermission(IPermissionEnum.PERMISSION.READ_MEDIA_AUDIO)) {
                ((AbsBaseActivity) activity).requestPermissions(IPermissionEnum.PERMISSION.READ_MEDIA_AUDIO);
                return;
            }
        } else {
            if (!((AbsBaseActivity) activity).hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
                ((AbsBaseActivity) activity).requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                return;
            }
        }

        final AnimationDrawable animation = (AnimationDrawable) voicePlayIcon.getDrawable();
        // The recorder and its listener are created once and reused for later taps; the listener
        // keeps the animation taken on the first call.
        if (voiceRecorder == null) {
            voiceRecorder = new VoiceRecorder(activity);
            voiceRecorder.setListener(new VoiceRecorder.RecordListenerAdapter() {
                @Override
                public void onPlayStarted() {
                    if (!animation.isRunning()) {
                        animation.start();
                    }
                }

                @Override
                public void onPlayComplete() {
                    // stopPlayback also sets homeId to -1, so the next tap on the same note starts
                    // playback again instead of stopping it.
                    stopPlayback();
                    // The animation is stopped and returned to its first frame 100 ms later,
                    // posted on the icon view.
                    voicePlayIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animation.stop();
                            animation.selectDrawable(0);
                        }
                    }, 100);
                }

                @Override
                public void onPlayStopped() {
                    voicePlayIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animation.stop();
                            animation.selectDrawable(0);
                        }
                    }, 100);
                }
            });
        }

        // Playback toggling runs off the main thread. toggleRecording and stopPlayback hold the
        // fragment's lock, so they do not interleave.
        new Thread(() -> toggleRecording(note, filePath, mode)).start();
    }

    private synchronized void toggleRecording(NoteElement note, String filePath, int mode) {
        // Example: with homeId 0, a tap on a note with home id 5 starts playback and stores 5. A
        // second tap sees 5 == 5, stops and stores -1. A tap for home id 8 while 5 plays stops the
        // old clip and starts the new one.
        if (homeId > 0) {
            if (homeId == note.getHomeId()) { //暂停
                voiceRecorder.stopPlayback();
                setHomeId(-1);
            } else {
                voiceRecorder.stopPlayback();
                setHomeId(note.getHomeId());
                voiceRecorder.startPlayback(filePath, mode);
            }
        } else { //开始
            voiceRecorder.startPlayback(filePath, mode);
            setHomeId(note.getHomeId());
        }
    }

    public synchronized void stopPlayback() {
        try {
            // Skipped while the recorder is recording; any exception from stopping is ignored.
            if (voiceRecorder != null && !voiceRecorder.isRecording()) {
                voiceRecorder.stopPlayback();
                voiceRecorder.stopRecording();
                setHomeId(-1);
            }
        } catch (Exception e) {

        }
    }

    private void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    private void uploadVoice(String voicePath, int voiceTime) {
        showWaitDialog();
        ObjectTask.create(new ObjectArrayTask() {
            @Override
            public void onResult(Object... os) {
                String filePath = (String) os[0];
                // The job yields null on an exception and an empty string when the response has no
                // filePath. TextUtils.isEmpty catches both, and the failure message is reported to
                // the host.
                if (TextUtils.isEmpty(filePath)) {
                    if (actionListener != null) {
                        actionListener.onPublishAction(NoteVoiceFragment.this, "UPLOAD_VOICE_FAILED", "上传音频失败");
                    }
                } else {
                    MediaResource resource = new MediaResource();
                    resource.setFileType(3);
                    resource.setFileTime(voiceTime);
                    resource.setFilePath(filePath);

                    ArrayList<MediaResource> mediaList = new ArrayList<>();
                    mediaList.add(resource);
                    String mediaLiteString = new Gson().toJson(mediaList);

                    // The note's media list is set only when a media listener is attached; without
                    // one the uploaded path is not stored.
                    if (mediaListener != null) {
                        noteElement.setMediaList(mediaLiteString);
                        mediaListener.onMediaChanged(NoteVoiceFragment.this, mediaLiteString);
                    }
                }
            }
        }).setJob(new ObjectJob() {
            @Override
            public Object run() {
                try {
                    File file = new File(voicePath);
                    // The upload URL carries the account's apiCode and fixed upload parameters in
                    // its query string.
                    String uploadUrl = IMSendManager.FILE_UPLOAD_URL + "?apiCode=" + AccountManager.getInstance().getApiCode() + "&uploadType=3&originalFlag=1&uploadModule=2";
                    Logger.log("留言-群发-音频上传", "文件长度 -- " + file.length() + " 字节    路径 -- " + voicePath);
                    String result = HttpClient.uploadFile(uploadUrl, voicePath, new ProgressListener() {
                        @Override
                        public void onProgress(long totalSize, long currSize, float percentLoaded, float speed) {
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
                    // A null response becomes "" before the filePath field is parsed, and the
                    // extracted path is trimmed before it is returned.
                    if (result == null) result = "";
                    String filePath = JsonReflector.parseField(result, "filePath", String.class);
                    if (filePath == null) filePath = "";
                    filePath = filePath.trim();
                    return filePath;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError oom) {
                    oom.printStackTrace();
                }
                return null;
            }
        }).execute();
    }
}
