/*
 * Base class for a voice-message bubble. Subclasses supply the layout and side. play binds one
 * message: it sizes the bubble from the duration, wires the seek bar to the VoiceRecorder and
 * picks the playing or idle look. A tap resolves a cache file named after the talk id and hands it
 * to downloadThenRun, which downloads the file on a background thread if needed and re-enters
 * playVoice on the UI thread. The static playedMap, shared by all instances, records which voice
 * is marked as playing. Starting, switching and stopping all go through it and then refresh the
 * adapter.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.widget.view.CusVoiceSeekBarView;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.SdCardUtil;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatUtil;

import account.AccountManager;
import logging.Logger;
import app.voice.VoiceRecorder;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class CusVoiceView extends LinearLayout {
    /**
     * Raw map from voice key to Boolean, shared by every instance. Each access in this class
     * synchronizes on the map itself. markPlayed only stores TRUE, so any entry means some voice
     * is marked as playing.
     */
    protected static final HashMap playedMap = new HashMap();

    public static void clearPlayedStates() {
        synchronized (playedMap) {
            playedMap.clear();
        }
    }

    protected BaseQuickAdapter adapter;

    protected View parentView;

    protected TextView contentText;

    protected ImageView playImage;

    protected CusVoiceSeekBarView seekBar;

    protected File cacheDir;

    protected View clickFrame;

    /**
     * Set by the seek bar's play and pause callbacks and read by play, so a paused row that is
     * rebound does not restart its animation.
     */
    protected boolean paused;

    /**
     * 声音时长基数
     */
    protected float baseDuration = 60;

    /**
     * Key under which this view's state is kept in playedMap. It stays empty until play sets it.
     */
    protected String voiceKey = "";


    public CusVoiceView(Context context) {
        super(context);
        initView();
    }

    abstract int getLayoutId();

    abstract boolean isLeftSide();

    private void initCacheDir() {
        // 首先上判断sd卡是否存在
        if (SdCardUtil.hasSdCard()) {
            // 若存在将缓存目录设置在sd卡上特定的目录
            cacheDir = new File(StoragePaths.YB_CACHE_DIR,
                    "/save/temp/");
        } else {
            cacheDir = this.getContext().getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Sets up the cache directory lazily. For talk id 42 the path is the cache directory plus
     * "RMSG_42", so each message maps to one fixed file.
     */
    private String buildFilePath(long talkId) {
        if (cacheDir == null) {
            initCacheDir();
        }
        return cacheDir.getPath() + File.separator + "RMSG_" + talkId;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);

        contentText = (TextView) findViewById(R.id.chat_voice_content);
        parentView = findViewById(R.id.chat_voice_parent);
        playImage = (ImageView) findViewById(R.id.chat_voice_play);
        seekBar = findViewById(R.id.voice_seek_bar);
        clickFrame = findViewById(R.id.click_frame);
    }

    private Runnable retryTask;

    /**
     * 播放
     */
    public void play(final VoiceRecorder player, final BaseQuickAdapter adapter,
                     final int position, final long talkId, final String url,
                     long duration, String voiceKey) {
        // Re-runs play with the same arguments. downloadAndPlay uses it to refresh this view when
        // no adapter is set.
        this.retryTask = new Runnable() {
            public void run() {
                play(player, adapter, position, talkId, url,
                        duration, voiceKey);
            }
        };
        this.voiceKey = voiceKey;

        this.player = player;
        this.adapter = adapter;

        // Milliseconds become whole seconds, rounded down, with a floor of 1, so 500 ms is shown
        // and sized as one second.
        int voiceLen = (int) (duration / 1000);
        if (voiceLen < 1) {
            voiceLen = 1;
        }
        contentText.setText(TimeFormatUtil.formatVoiceDuration(voiceLen));
        // Width grows by 80 dp per baseDuration seconds on top of 70 dp. For example, 30 s gives
        // 30 / 60 × 80 + 70 = 110 dp, 1 s gives 71 dp, and 60 s gives 150 dp, which the lines
        // below cap at 135 dp.
        int width = (int) (voiceLen / baseDuration * 80) + 70;
        width = DensityUtil.dpToPx(getContext(), width);

        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        layoutParams.width = Math.min(DensityUtil.dpToPx(getContext(), 135), width);
        parentView.setLayoutParams(layoutParams);
        contentText.setVisibility(View.VISIBLE);
        // The play icon's drawable must be an AnimationDrawable, or this cast throws.
        final AnimationDrawable drawable = (AnimationDrawable) playImage.getDrawable();
        seekBar.setOnVoiceSeekBarChangeListener(new CusVoiceSeekBarView.OnVoiceSeekBarChangeListener() {
            @Override
            public void onSeekTo(int progress) {
                if (player != null) {
                    player.seekPlayback(progress);
                }
            }

            @Override
            public void onPlay() {
                if (player != null) {
                    paused = false;
                    player.getPlayer().start();
                    if (!drawable.isRunning()) {
                        drawable.start();
                    }
                }
            }

            @Override
            public void onPause() {
                if (player != null) {
                    paused = true;
                    player.getPlayer().pause();
                    drawable.selectDrawable(0);
                    drawable.stop();
                }
            }
        });
        // A marked key shows the playing look. player is read here without a null check, so it
        // must be non-null whenever this voice is marked. Left-side views pass 0 to the seek bar
        // and right-side views pass 1.
        if (isPlayed()) {
            if (!drawable.isRunning() && !paused) {
                drawable.start();
            }
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setupPlayer(duration, player.getPlayPosition(), true,
                    isLeftSide() ? 0 : 1, player.getPlayer());
        } else {
            playImage.postDelayed(new Runnable() {
                public void run() {
                    drawable.stop();
                    drawable.selectDrawable(0);
                }
            }, 100L);
            seekBar.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
        }
        clickFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playVoice(url, buildFilePath(talkId), position);
            }
        });
    }

    protected void playVoice(String url, String filePath, int position) {
        downloadAndPlay(url, filePath, VoiceRecorder.STREAM_SPEAKER,
                position);
    }

    protected void downloadAndPlay(final String url, final String path,
                                   final int type, int position) {
        // The cache directory is recomputed on every tap, so it is created again if it was removed
        // since the last play.
        initCacheDir();

        downloadThenRun(url, path, new Runnable() {

            public void run() {
                // If any voice is marked, all playback stops, all marks are cleared, and this
                // voice starts only if it was not the marked one. So tapping the playing voice
                // stops it, and tapping another switches to it. With nothing marked, this voice is
                // marked and started.
                if (isAllPlayed()) {
                    boolean playd = isPlayed();
                    player.stopPlayback();
                    clearPlayedStates();
                    if (!playd) {
                        markPlayed();
                        player.startPlayback(path, type);
                    }
                } else {
                    markPlayed();
                    player.startPlayback(path, type);
                }
                // Refreshing the adapter rebinds the rows so each one calls play again and shows
                // its new state. Without an adapter, retryTask rebinds this view alone.
                if (CusVoiceView.this.adapter != null){
                    CusVoiceView.this.adapter.notifyDataSetChanged();
                }else if (null != CusVoiceView.this.retryTask){
                    CusVoiceView.this.retryTask.run();
                }
        }
        }, new Runnable() {
            public void run() {
                CusVoiceView.this.playVoice(url, path, type);
            }
        });

    }

    protected void downloadThenRun(final String url, final String path,
                                   final Runnable after, final Runnable retry) {
        // An existing file runs after at once, on the calling thread. A download runs only retry
        // afterwards, which re-enters playVoice so that the file-exists branch then runs after.
        if (StringUtil.isNotBlank(path) && new File(path).exists()) {
            if (after != null)
                after.run();
        } else {
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(this.getContext(), "获取语音文件失败",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // A positive result from downloadFile counts as success. The UI step is
                        // skipped while the host Activity is finishing, and the context must be an
                        // Activity for these casts.
                        if (FileUtils.downloadFile(
                                ImageUrlUtil.getFullUrl(url),
                                path) > 0) {
                            if (!((Activity) CusVoiceView.this.getContext()).isFinishing()) {
                                if (retry != null)
                                    ((Activity) CusVoiceView.this.getContext())
                                            .runOnUiThread(retry);
                            }
                        } else {
                            AccountManager.getInstance().getHandler().post(
                                    new Runnable() {
                                        public void run() {
                                            Logger.log("获取语音文件失败");
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CusVoiceView.this.post(new Runnable() {
                            public void run() {
                                Toast.makeText(CusVoiceView.this.getContext(), "获取语音文件失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    public BaseQuickAdapter getAdapter() {
        return this.adapter;
    }

    public ImageView getChatVoicePlay() {
        return playImage;
    }

    /**
     * Returns true as soon as any key is marked true, not only when all of them are.
     */
    public boolean isAllPlayed() {
        synchronized (playedMap) {
            for (Iterator iter = playedMap.entrySet()
                    .iterator(); iter
                    .hasNext(); ) {
                Map.Entry entry = (Map.Entry) iter.next();
                boolean played = ((Boolean) entry.getValue()).booleanValue();
                if (played) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean isPlayed() {
        synchronized (playedMap) {
            Boolean played = (Boolean) playedMap.get(this.voiceKey);
            return (played != null) && (played.booleanValue());
        }
    }

    public void setClickFrame(View clickFrame) {
        this.clickFrame = clickFrame;
    }

    protected VoiceRecorder player;

    /**
     * Any exception, such as one from player before play has set it, is caught and printed, so
     * callers never see it.
     */
    public void stopPlayback() {
        try {
            final AnimationDrawable drawable = (AnimationDrawable) playImage
                    .getDrawable();
            playImage.postDelayed(new Runnable() {
                public void run() {
                    drawable.stop();
                    drawable.selectDrawable(0);
                }
            }, 100L);
            seekBar.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
            player.stopPlayback();
            clearPlayedStates();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void attachSeekBar(ViewGroup parent) {
        // Moves the seek bar only when it already has a parent. A detached seek bar stays
        // detached.
        if (seekBar.getParent() != null) {
            ((ViewGroup) seekBar.getParent()).removeView(seekBar);
            parent.addView(seekBar);
        }
    }

    public void hideSeekBar() {
        seekBar.setVisibility(View.GONE);
    }

    public void markPlayed() {
        synchronized (playedMap) {
            playedMap.put(voiceKey, Boolean.TRUE);
        }
    }


    public CusVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
}
