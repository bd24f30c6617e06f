/*
 * Extends the JZVideo standard player with a play/pause button, a help area and a text label that
 * counts down the time left in the clip. Progress updates from the parent, ticks of the inner
 * CountDownHelper timer and setPostion all write the remaining time into timeView. The click
 * handler set up in init pauses, resumes or starts playback and keeps the timer in step.
 * initCountDown has to run before playback, because it supplies timeView and the first timer that
 * the click handler, the progress callback and the state callbacks use.
 */
package com.calnonia.socialconnect.view.video;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.util.NetworkUtil;
import com.video.JZVideo.JZVideoPlayer;
import com.video.JZVideo.JZVideoPlayerStandard;

import player.AppContext;

public class MyVideoPlayer extends JZVideoPlayerStandard {

    private Context context;
    private ImageView startIcon;
    private LinearLayout startLayout;
    private RelativeLayout touchHelpLayout;
    private PlayVideoListener playListener;
    private TextView timeView;
    private CountDownHelper countDownTimer;
    /**
     * Holds one second more than the duration given to initCountDown; the displays subtract that
     * second back out.
     */
    private long durationSeconds;
    private long remainingMillis;
    /**
     * Playback offset set through setPostion and used for the seek on resume and for the
     * remaining-time text; 0 means no seek.
     */
    private long position = 0;
    private double currentSeconds = 0;
    /**
     * Only the value 199 hides timeView while the timer ticks and shows it again when paused or
     * finished.
     */
    private int videoType;

    /**
     * Formats a count of seconds as two-digit minutes and seconds, e.g. 125 gives mm 2 and ss 5,
     * so "02:05"; minutes above 99 just print wider.
     */
    public static String formatTime(int time) {
        StringBuffer sb = new StringBuffer();
        int ss = (time % 60);
        int mm = (time / 60);

        if (mm <= 9) {
            sb.append("0" + mm + ":");
        } else {
            sb.append(mm + ":");
        }
        if (ss <= 9) {
            sb.append("0" + ss);
        } else {
            sb.append(ss);
        }
        return sb.toString();
    }

    /**
     * Non-static so it can read the player's fields and replace its timer; restart installs a
     * fresh timer in countDownTimer instead of changing this one.
     */
    private class CountDownHelper extends CountDownTimer {

        public CountDownHelper(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public long getDurationSeconds() {
            return durationSeconds;
        }

        /**
         * Cancels whatever timer the player holds and installs a new one of the given length in
         * milliseconds with one-second ticks; the caller still has to call start.
         */
        public CountDownHelper restart(long duration) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownHelper(duration, 1000);
            return countDownTimer;
        }

        /**
         * The returned value includes the extra second added by initCountDown.
         */
        public long cancelAndGetDuration() {
            cancel();
            return getDurationSeconds();
        }

        @Override
        public void onFinish() {
            // Subtracting one recovers the length passed to initCountDown, e.g. 30 stored as 31
            // shows "00:30" again when the countdown ends.
            if (durationSeconds != 0) {
                timeView.setText(formatTime((int) durationSeconds - 1));
            } else {
                timeView.setText("00:00");
            }
            if (videoType == 199) {
                if (timeView != null) {
                    timeView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the partial second before the value is widened to double.
            currentSeconds = millisUntilFinished / 1000;
            if (videoType == 199) {
                if (timeView != null) {
                    timeView.setVisibility(View.GONE);
                }
            }
        }
    }

    private boolean isPlaying() {
        // Treats states 1, 3 and -1 as playing; every other state gets the play icon.
        return currentState == 1 || currentState == 3 || currentState == -1;
    }

    private void updateStartIcon() {
        if (isPlaying()) {
            startIcon.setBackgroundResource(R.drawable.jz_pause_pressed);
            startIcon.setVisibility(View.GONE);
        } else {
            startIcon.setVisibility(View.VISIBLE);
            startIcon.setBackgroundResource(R.drawable.video_play_icon_in_im_video_list_big);
        }
    }

    private void updateRemainingTime() {
        // Skipped until the parent has a data source. Example: durationSeconds 31 and position
        // 10000 leave 21000 ms, and (21000 - 1000) / 1000 = 20 shows "00:20".
        if (dataSourceObjects != null) {
            remainingMillis = durationSeconds * 1000 - position;
            timeView.setText(formatTime((int) (remainingMillis - 1000) / 1000));
        }
    }

    public void initCountDown(int videoType, long durationSeconds, TextView visibleTimeView) {
        this.videoType = videoType;
        // Adds a second so the timer covers the full length; the timer is only built here and
        // starts later from onStatePlaying or a resume click.
        this.durationSeconds = durationSeconds + 1;
        countDownTimer = new CountDownHelper(this.durationSeconds * 1000, 1000);
        this.timeView = visibleTimeView;
    }

    @Override
    public void setProgressAndText(int secProgress, long currentTime, long totalTime) {
        super.setProgressAndText(secProgress, currentTime, totalTime);
        // Remaining time is (totalTime - currentTime) / 1000 in integer math, e.g. 30000 and 12500
        // give 17 and "00:17"; timeView must already be set by initCountDown.
        currentSeconds = (totalTime - currentTime) / 1000;
        timeView.setText(formatTime((int) currentSeconds));
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        // 设置缩放类型
        JZVideoPlayer.setVideoImageDisplayType(2);

        if (url.startsWith("http")) {
            String proxyUrl = url;
            super.setUp(proxyUrl, screen, objects);
        } else {
            super.setUp(url, screen, objects);
        }
    }

    public interface PlayVideoListener {
        void onHelpClick();
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_standard_layout;
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void startVideo() {
        super.startVideo();
        updateStartIcon();
    }

    @Override
    public void init(Context context) {
        super.init(context);

        touchHelpLayout = (RelativeLayout) findViewById(R.id.rl_touch_help);
        startLayout = (LinearLayout) findViewById(R.id.ll_start);
        startIcon = (ImageView) findViewById(R.id.iv_start);
        updateStartIcon();

        // The cast needs the player to be built with an Activity context. Off Wi-Fi the play icon
        // is forced visible even if updateStartIcon just hid it.
        if (!NetworkUtil.getNetworkType((Activity) context).equals("WIFI")) {
            startIcon.setVisibility(View.VISIBLE);
            startIcon.setBackgroundResource(R.drawable.video_play_icon_in_im_video_list_big);
        }
        startLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Returning false leaves the touch unconsumed, so the click listener below still
                // fires.
                return false;
            }
        });

        startLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    JZVideoPlayer.goOnPlayOnPause();
                    countDownTimer.cancelAndGetDuration();
                } else {
                    // State 5 resumes in place: it seeks to the stored position if one is set and
                    // restarts the countdown with the time left, e.g. 31 s and position 10000
                    // restart it at 21000 ms. Any other state starts playback from the beginning.
                    if (currentState == 5) {
                        JZVideoPlayer.goOnPlayOnResume();
                        if (position != 0) {
                            AppContext.seekTo(position);
                        }
                        remainingMillis = durationSeconds * 1000 - position;
                        countDownTimer = countDownTimer.restart(remainingMillis);
                        countDownTimer.start();
                    } else {
                        startVideo();
                    }
                }
                updateStartIcon();
            }
        });

        touchHelpLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playListener != null) {
                    playListener.onHelpClick();
                }
            }
        });
    }

    @Override
    public void onAutoCompletion() {
        bottomProgressBar.setVisibility(View.GONE);
        // In screen 2, onStateAutoComplete replaces the parent's completion handling. Both
        // branches then call setUp again with the current url, so the clip can be replayed in the
        // same screen mode.
        if (currentScreen == 2) {
            onStateAutoComplete();
            setUp((String) getCurrentUrl(), 2);
        } else {
            super.onAutoCompletion();
            setUp((String) getCurrentUrl(), 0);
        }

        startIcon.setVisibility(VISIBLE);
        startIcon.setBackgroundResource(R.drawable.video_play_icon_in_im_video_list_big);
        // Resets the label to the full length, as onFinish does, so a finished clip shows its
        // duration beside the play icon.
        if (timeView != null) {
            if (durationSeconds != 0) {
                timeView.setText(formatTime((int) durationSeconds - 1));
            } else {
                timeView.setText("00:00");
            }
            if (videoType == 199) {
                if (timeView != null) {
                    timeView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Empty override, so calls that reach this player do nothing.
     */
    @Override
    public void showWifiDialog() {

    }

    public void setPlayVideoListenter(PlayVideoListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Also refreshes the label right away through updateRemainingTime.
     */
    public void setPostion(long position) {
        this.position = position;
        updateRemainingTime();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        updateStartIcon();
        // Stops the timer and shows the last second count recorded by a tick or a progress update.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            timeView.setText(formatTime((int) currentSeconds));
        }
        if (videoType == 199) {
            if (timeView != null) {
                timeView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (countDownTimer != null) {
            // Runs only in state 3. Cancelling before start makes the countdown begin again from
            // the full length the current timer was built with, instead of running twice.
            if (currentState == 3) {
                countDownTimer.cancel();
                countDownTimer.start();
            }
        }
    }
}
