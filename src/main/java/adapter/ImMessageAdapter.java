/*
 * Shows a list of IM messages and reacts to taps on them. Row views and view types come from the
 * base class's helper, here an ImItemHolder with several bind steps left empty, and row taps
 * return through onItemClick, which previews pictures, opens a media player or plays voice. For
 * voice, downloadThenRun fetches a missing file on a worker thread, and playVoiceWithPermission
 * then runs again with the local path; that second pass starts or stops playback. Playback state
 * lives in the base class's group id and show-all flags, next to one lazily created player.
 */
package adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.plugin.im.BaseImListAdapter;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMItemProvider;
import com.calnonia.plugin.im.IMPictureParentLayout;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.BaseValraLiaImHelper;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.constants.AppUrls;
import app.voice.VoiceRecorder;
import logging.Logger;
import app.chat.media.ImagePreview;

public class ImMessageAdapter extends BaseImListAdapter implements IMItemProvider.ItemActionListener {
    private Activity activity;
    /**
     * Backs getCount, getItem and the view lookups; setMessages replaces its whole content.
     */
    private ArrayList messages = new ArrayList();
    /**
     * Created on the first voice playback and reused afterwards; it is null until then, which
     * releasePlayer and stopPlayback check for.
     */
    protected VoiceRecorder audioPlayer;


    public ImMessageAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
        // helper is the base class's item provider; registering this adapter as its action
        // listener is what routes row taps to onItemClick and onItemLongClick.
        helper.setItemActionListener(this);
    }

    @Override
    public boolean shouldInterceptLogoClick(IM im) {
        return false;
    }

    @Override
    public IMItemProvider createHelper(Activity activity) {
        return new ImItemHolder(activity);
    }

    /**
     * Item provider whose send-error, header, footer, comment and normal-content bind steps are
     * empty, so this adapter leaves those parts of a row unfilled; the voice extra view is hidden
     * when present.
     */
    private class ImItemHolder extends BaseValraLiaImHelper {
        public ImItemHolder(Activity activity) {
            super(activity);
        }

        @Override
        protected void bindSendError(BaseViewHodler holder, IM im) {

        }

        @Override
        protected void bindHeader(BaseViewHodler holder, IM im) {

        }

        @Override
        protected void bindFooter(BaseViewHodler holder, IM im) {

        }

        @Override
        protected void bindCommentArea(BaseViewHodler holder) {

        }

        @Override
        protected void bindNormalContent(BaseViewHodler holder, IM im) {

        }

        @Override
        protected void bindVoiceExtra(View voiceView, BaseViewHodler holder, IM im) {
            if (voiceView != null)
                voiceView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        IM im = (IM) messages.get(position);
        // The view type is the helper's layout index, so the list reuses a row only for messages
        // that share that layout.
        return helper.getLayoutIndex(im);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IM im = (IM) messages.get(position);
        return helper.getItemView(position, convertView, parent, im, im, null);
    }

    /**
     * When audioPath names an existing file, beforeDownload runs at once on the calling thread and
     * the method returns. Otherwise the message's remote path is downloaded to a temp path on a
     * new thread, and afterDownload is posted to the UI thread on success. With no remote path, a
     * toast is shown and neither runnable runs.
     */
    protected void downloadThenRun(final IM im, final int position, String audioPath, final Runnable beforeDownload, final Runnable afterDownload) {
        if (StringUtil.isNotBlank(audioPath)) {
            File audioFile = new File(audioPath);
            if (audioFile.exists()) {
                if (beforeDownload != null) {
                    beforeDownload.run();
                }
                return;
            }
        }
        if (TextUtils.isEmpty(im.getFilePath())) {
            Toast.makeText(activity, "获取语音文件失败", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String audioUrl = im.getFilePath();
                    String localPath = ImChatHelper.buildTempPath(im, false);
                    long downloadSize = FileUtils.downloadFile(ImageUrlUtil.toUrl(audioUrl), localPath);
                    // A size of zero or less counts as a failed download; exceptions are
                    // logged and reported, so neither runnable runs.
                    if (downloadSize > 0) {
                        // The remote path is set back unchanged and the temp path is recorded, so
                        // the next pass finds the file through getTempFilePath.
                        im.setFilePath(audioUrl);
                        im.setTempFilePath(localPath);
                        // afterDownload is skipped while the activity is finishing, so no playback
                        // starts for a closing screen.
                        if (!activity.isFinishing() && afterDownload != null) {
                            activity.runOnUiThread(afterDownload);
                        }
                    } else {
                        Logger.showToast(activity, "下载失败", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.showToast(activity, "下载失败", Toast.LENGTH_SHORT);
                }
            }
        }).start();
    }

    protected void playVoice(final IM im, final int position, final String audioPath) {
        int streamType = VoiceRecorder.STREAM_SPEAKER;
        playVoiceWithPermission(im, position, audioPath, streamType);
    }

    protected void playVoiceWithPermission(final IM im, final int position, final String audioPath, final int streamType) {
        // Without write storage permission the method only asks for it and returns; nothing here
        // plays the voice once the grant arrives.
        if (!((AbsBaseActivity) activity).hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
            ((AbsBaseActivity) activity).requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
            return;
        }
        if (audioPlayer == null) {
            audioPlayer = new VoiceRecorder(activity);
            // When a clip ends, stopPlayback resets the playback flags and refreshes the rows.
            audioPlayer.setListener(new VoiceRecorder.RecordListenerAdapter() {
                @Override
                public void onPlayComplete() {
                    ImMessageAdapter.this.stopPlayback();
                }
            });
        }
        // First runnable, used when the file is already local. When hasMore() holds and the loaded
        // count equals this message's id, the tap stops playback and resets the group id to -1
        // with show-all off. When hasMore() holds with a different id, it stops the current clip,
        // records this id and plays. When hasMore() is false, it turns show-all on, plays and
        // records the id. Each case refreshes the list.
        downloadThenRun(im, position, audioPath, new Runnable() {
            @Override
            public void run() {
                if (hasMore()) {
                    if (getLoadedCount() == im.getImId()) {
                        audioPlayer.stopPlayback();
                        setGroupIdAndLoad(-1L);
                        setShowAll(false);
                    } else {
                        audioPlayer.stopPlayback();
                        setGroupIdAndLoad(im.getImId());
                        audioPlayer.startPlayback(audioPath, streamType);
                    }
                } else {
                    setShowAll(true);
                    audioPlayer.startPlayback(audioPath, streamType);
                    setGroupIdAndLoad(im.getImId());
                }
                notifyDataSetChanged();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Second runnable: it runs on the UI thread after a download and repeats the whole
                // check with the new temp path, which now exists, so this pass reaches the first
                // runnable.
                String audioPath = im.getTempFilePath();
                playVoiceWithPermission(im, position, audioPath, streamType);
            }
        });
    }

    public void releasePlayer() {
        try {
            if (audioPlayer != null) {
                audioPlayer.stopPlayer();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(View rootView, IM im, int position) {
        int imType = im.getFileType();
        String filePath = im.getFilePath();
        String tempFilePath = im.getTempFilePath();
        // File types 1 and 2 with a remote path open ImagePreview, anchored on the picture view
        // inside chat_pic or, when there is none, on gif_frame. Type 3 plays voice from the temp
        // path, and types 4 and 5 open the media player with a URL built from the path and the
        // current domain. Other types do nothing.
        if ((imType == 1 || imType == 2) && StringUtil.isNotBlank(filePath)) {
            IMPictureParentLayout flPicture = (IMPictureParentLayout) rootView.findViewById(R.id.chat_pic);
            View view = flPicture == null ? null : flPicture.getImPictureView();
            View viewGif = rootView.findViewById(R.id.gif_frame);
            ImagePreview.show(activity, im, view == null ? viewGif : view, 0, ViewHelper.getStatusBarHeight(activity));
        } else if (imType == 3) {
            // The temp path may be blank or point to a missing file; downloadThenRun then fetches
            // the file before playing.
            playVoice(im, position, tempFilePath);
        } else if (imType == 5 || imType == 4) {
            try {
                ActivityLauncher.openMediaPlayer(activity, ImageUrlUtil.buildUrl(filePath, AppUrls.currentDomain), ImageUrlUtil.toUrl(im.getFileImagePath()), "");
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "手机上没有找到可响应的程序", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onItemLongClick(View v, IM obj, final int position) {
        return false;
    }

    public void stopPlayback() {
        try {
            // Nothing happens while the player is recording, so the stopRecording call below
            // cannot end a recording in progress.
            if (audioPlayer != null && !audioPlayer.isRecording()) {
                audioPlayer.stopPlayback();
                audioPlayer.stopRecording();
                // -1 with show-all off is the same idle state that the stop branch in
                // playVoiceWithPermission sets.
                setGroupIdAndLoad(-1L);
                setShowAll(false);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Synchronized so that concurrent replacements do not interleave their clear and addAll; the
     * given list's elements are copied into the adapter's own list before the refresh.
     */
    public synchronized void setMessages(List list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }
}
