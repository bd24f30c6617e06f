/*
 * Drives press-to-talk voice recording and playback on top of RecorderEngineWrapper. A touch start
 * posts message 1 to handler after a delay; startRecording then starts the engine on a worker
 * thread running recordRunnable, which polls elapsed time and amplitude every 200 ms and posts
 * timer, tick, failure and stop messages to its own handler. finishTouch, handleStop and
 * finishRecording end a take, choosing between a finished file, a cancel and a too-short result
 * from elapsedSeconds, minDuration and inRecordArea. Hint methods move uiState between 0 and 4,
 * update the popup and notify StateListener. Playback uses a MediaPlayer on the same file path.
 */
package app.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.resources.DrawableIds;
import com.calnonia.core.widget.view.AudioRecordPopup;
import com.calnonia.util.SdCardUtil;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;

import audio.amr.EngineCallback;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {
    /**
     * State codes compared against the static state field; a successful stop leaves it at
     * STATE_STOPPING, and startRecording accepts any value other than STATE_RECORDING.
     */
    private static int STATE_RECORDING = 1;
    private static int STATE_STOPPING = 2;
    private static int STATE_IDLE = 0;
    /**
     * Static, like elapsedSeconds, playing and peakAmplitude, so all VoiceRecorder instances share
     * one recording state and clock; the worker loop exits once state leaves STATE_RECORDING.
     */
    private static int state = 0;
    /**
     * Values for the type argument of startPlayback: speaker maps to STREAM_MUSIC and earpiece to
     * STREAM_VOICE_CALL; any other value leaves the player's default stream.
     */
    public static int STREAM_SPEAKER = 1;
    public static int STREAM_EARPIECE = 2;
    /**
     * Seconds since the engine started, advanced by 0.2 per 200 ms poll on the worker thread and
     * zeroed by run and finishRecording; in recent mode it keeps growing across minute segments.
     */
    private static float elapsedSeconds = 0.0f;
    private Thread thread;
    private Context context;
    /**
     * Zero means no upper limit; otherwise the record loop sends message 0 once elapsedSeconds
     * reaches it.
     */
    private int maxDuration = 0;
    /**
     * Seconds a take must reach, after subtracting completed recent-mode minutes, for
     * finishRecording to report it rather than treat it as too short.
     */
    private int minDuration = 1;
    private double amplitude = 0.0D;
    /**
     * Directory of the default voice.amr file, used whenever customPath is blank; initDialog
     * creates it.
     */
    private final String recordDir = StoragePaths.getUserDirFor("TEMP_AUDIO") + File.separator;
    private String customPath = "";
    private RecorderEngineWrapper recorder;
    private AudioRecordPopup popupView;
    private boolean showUi = true;
    private boolean inRecordArea = true;
    private boolean showTimer = true;
    /**
     * True while the worker thread is inside recorder.start; postAndDelay drops new starts and
     * handleStop defers to pendingStop during that window.
     */
    private boolean busy = false;
    /**
     * Cleared when a take starts and set again when a take ends, a queued tap is withdrawn, or a
     * recent-mode segment is reported.
     */
    private boolean ready = true;
    /**
     * Set by handleStop when a stop arrives while busy; the worker checks it right after the
     * engine start returns.
     */
    private boolean pendingStop = false;
    /**
     * Set by requestCancel and cleared by clearCancelRequest, which resetDialog calls inside
     * startRecording, so a cancel only takes effect if requested after startRecording and before
     * the worker reaches its check.
     */
    private boolean pendingCancel = false;
    private static boolean playing = false;
    private static double peakAmplitude = 0.0D;
    /**
     * Main message table: 1 starts a recording (sent with a delay by postAndDelay), 2 stops it as
     * a cancel when the finger has left the record area, 3 dismisses the popup and 4 restarts the
     * engine for the next recent-mode segment. It runs on the Looper of the thread that builds the
     * VoiceRecorder.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    VoiceRecorder.this.startRecording();
                    break;
                case 2:
                    VoiceRecorder.this.finishRecording(!VoiceRecorder.this.inRecordArea);
                    // Reset only after finishRecording has used it to trim the duration, so the
                    // next take counts from minute zero.
                    VoiceRecorder.this.minuteCount = 0;
                    break;
                case 3:
                    if (VoiceRecorder.this.popupView != null) {
                        VoiceRecorder.this.popupView.dismiss();
                    }
                    break;
                case 4:
                    VoiceRecorder.this.beginRecording();
            }

        }
    };
    private VoiceRecorder.RecordListener listener;
    private VoiceRecorder.StateListener stateListener;
    /**
     * Passed to the engine on every start, by both worker runnables.
     */
    private EngineCallback engineListener;
    private VoiceRecorder.AmplitudeListener amplitudeListener;
    private MediaPlayer player;
    private String playPath;
    /**
     * 0 idle, 1 record hint, 2 lock hint, 3 cancel hint, 4 cancel-release hint, as set by the hint
     * methods and resetDialog; StateListener receives each value.
     */
    private int uiState = 0;
    private boolean locked = false;
    private boolean dialogEnabled = true;
    private boolean recentMode = false;
    /**
     * Number of full minutes already delivered as recent-mode segments; finishRecording subtracts
     * them from elapsedSeconds to measure the last segment.
     */
    private int minuteCount = 0;
    /**
     * Body of the recording worker thread: it starts the engine, honours a stop or cancel that
     * arrived meanwhile, then polls until state leaves STATE_RECORDING.
     */
    private Runnable recordRunnable = new Runnable() {
        // Created while the VoiceRecorder is constructed, so its messages run on that thread's
        // Looper, not on the worker thread that sends them. Codes: -1 minute segment, 0 max
        // duration reached, 1 tick, 2 timer text, 3 start failure, 4 engine started, 5 cancel.
        Handler workerHandler = new Handler() {
            public void handleMessage(Message message) {
                // A full recent-mode minute: the engine is stopped and the minute handed over as a
                // release-cancel segment, but state stays STATE_RECORDING so the polling loop
                // keeps counting.
                if (message.what == -1 && VoiceRecorder.state == VoiceRecorder.STATE_RECORDING) {
                    try {
                        VoiceRecorder.this.recorder.stop();
                        peakAmplitude = 0.0D;
                        amplitude = 0.0D;
                    } catch (Exception e) {
                        e.printStackTrace();
                        VoiceRecorder.this.createRecorder();
                    }

                    if (VoiceRecorder.this.listener != null) {
                        // Every completed minute segment reports 60 as its duration; the file at
                        // this path is deleted when message 4 runs beginRecording 200 ms later.
                        VoiceRecorder.this.listener.onRecordFinished(60, VoiceRecorder.this.getFilePath(), true);
                    }

                    ready = true;
                    // Queued on the main handler; beginRecording restarts the engine through
                    // prepareRunnable without starting a second polling loop.
                    VoiceRecorder.this.handler.sendEmptyMessageDelayed(4, 200L);
                } else if (message.what == 0 && VoiceRecorder.state == VoiceRecorder.STATE_RECORDING) {
                    state = VoiceRecorder.STATE_STOPPING;
                    if (popupView != null) {
                        popupView.dismiss();
                    }

                    try {
                        VoiceRecorder.this.recorder.stop();
                        peakAmplitude = 0.0D;
                        amplitude = 0.0D;
                    } catch (Exception e) {
                        e.printStackTrace();
                        VoiceRecorder.this.createRecorder();
                    }

                    // A fixed one-second threshold applies here: a shorter take goes idle with the
                    // too-short tip, a longer one is reported with its rounded length, for example
                    // 30.2 s as 30.
                    if (VoiceRecorder.elapsedSeconds < 1.0F) {
                        VoiceRecorder.this.showTooShortTip((String) null);
                        if (VoiceRecorder.this.listener != null) {
                            VoiceRecorder.this.listener.onTooShort();
                        }

                        state = VoiceRecorder.STATE_IDLE;
                    } else if (VoiceRecorder.this.listener != null) {
                        VoiceRecorder.this.listener.onRecordFinished(Math.round(VoiceRecorder.elapsedSeconds), VoiceRecorder.this.getFilePath(), false);
                    }

                    ready = true;
                    uiState = 0;
                    VoiceRecorder.this.notifyStateChanged();
                } else {
                    int seconds;
                    int minutes = 0;
                    if (message.what == 1) {
                        try {
                            if (VoiceRecorder.this.showUi) {
                                VoiceRecorder.this.onTick();
                            }
                        } catch (Exception ignored) {
                        }
                    } else if (message.what == 2) {
                        // The timer text is refreshed only when unlocked, enabled and still
                        // recording. Example: elapsedSeconds 75.4 rounds to 75, giving 1 minute
                        // and 15 seconds shown as 1:15; 65 becomes 1:05 through the zero padding.
                        if (!VoiceRecorder.this.locked && VoiceRecorder.this.showTimer && VoiceRecorder.state == VoiceRecorder.STATE_RECORDING) {
                            seconds = Math.round(VoiceRecorder.elapsedSeconds);
                            if (seconds < 0) {
                                seconds = 0;
                            } else if (seconds >= 60) {
                                minutes = seconds / 60;
                                seconds -= minutes * 60;
                            }

                            if (popupView != null) {
                                popupView.setTime(new StringBuilder().append(minutes).append(":").append(seconds < 10 ? "0" + seconds : Integer.valueOf(seconds)).toString());
                            }
                        }
                    } else if (message.what == 3) {
                        // Sent when recorder.start throws; the hint stays about one second because
                        // showTooShortTip schedules message 3 on the main handler.
                        VoiceRecorder.this.showTooShortTip("录音失败，录音权限可能被禁止");
                        if (VoiceRecorder.this.popupView != null) {
                            VoiceRecorder.this.popupView.dismiss();
                        }

                        if (VoiceRecorder.this.listener != null) {
                            VoiceRecorder.this.listener.onRecordFailed();
                        }
                    } else if (message.what == 4) {
                        // Engine started: hides the popup image unless locked and tells the
                        // listener, which already received onRecordStarted from startRecording.
                        if (VoiceRecorder.this.showUi) {
                            VoiceRecorder.this.hideDialog();
                        }

                        if (VoiceRecorder.this.listener != null) {
                            VoiceRecorder.this.listener.onRecordStarted();
                        }
                    } else if (message.what == 5) {
                        // Finishes as a cancel, which finishRecording reports through onTooShort,
                        // leaving state idle.
                        VoiceRecorder.this.finishRecording(true);
                    }
                }

            }
        };

        public void run() {
            try {
                // busy brackets the engine start so that handleStop records a stop in pendingStop
                // instead of sending message 2 during this window.
                busy = true;
                VoiceRecorder.this.recorder.start(VoiceRecorder.this.engineListener);
                busy = false;
            } catch (Exception e) {
                // On failure the engine is still stopped, and state is left at STATE_STOPPING so
                // isRecording turns false, the loop is skipped and a later startRecording is
                // allowed.
                try {
                    VoiceRecorder.this.recorder.stop();
                } catch (Exception stopError) {
                    stopError.printStackTrace();
                }

                e.printStackTrace();
                busy = false;
                state = VoiceRecorder.STATE_STOPPING;
                this.workerHandler.sendEmptyMessage(3);
                return;
            }

            // A stop asked for while the engine was starting is held in pendingStop and sent to
            // the handler thread here as message 5.
            // The stop is treated as a cancel, so no file is reported.
            if (pendingStop) {
                pendingStop = false;
                busy = true;

                try {
                    this.workerHandler.sendEmptyMessage(5);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    busy = false;
                }
                return;
            }

            // Zeroed after the engine is running, so time spent inside start is not counted.
            VoiceRecorder.elapsedSeconds = 0.0F;
            if (pendingCancel) {
                pendingCancel = false;
                this.workerHandler.obtainMessage(5).sendToTarget();
                return;
            }

            // State may already have left STATE_RECORDING if a stop ran meanwhile; then neither
            // message 4 nor the loop runs.
            if (VoiceRecorder.state == VoiceRecorder.STATE_RECORDING) {
                this.workerHandler.sendEmptyMessage(4);
            }

            // Polls elapsed time and amplitude every 200 ms while recording
            while (VoiceRecorder.state == VoiceRecorder.STATE_RECORDING) {
                // With maxDuration 10, around the 50th poll elapsedSeconds reaches 10 and message
                // 0 is sent; continue skips the sleep, so no more time is added until the handler
                // moves state out of STATE_RECORDING.
                if (VoiceRecorder.elapsedSeconds >= (float) VoiceRecorder.this.maxDuration && VoiceRecorder.this.maxDuration != 0) {
                    this.workerHandler.sendEmptyMessage(0);
                    continue;
                }

                try {
                    Thread.sleep(200L);
                    VoiceRecorder.elapsedSeconds = (float) ((double) VoiceRecorder.elapsedSeconds + 0.2D);
                    this.workerHandler.sendEmptyMessage(2);
                    if (VoiceRecorder.state == VoiceRecorder.STATE_RECORDING) {
                        // Sampled only if no stop arrived during the sleep; the amplitude listener
                        // is called on this worker thread, not on the main thread.
                        peakAmplitude = VoiceRecorder.this.recorder.getMaxAmplitude();
                        amplitude = VoiceRecorder.this.recorder.getAmplitude();
                        if (amplitudeListener != null) {
                            amplitudeListener.onAmplitude(amplitude);
                        }

                        this.workerHandler.sendEmptyMessage(1);
                    }

                    // In recent mode, every full minute is delivered as its own segment
                    if (VoiceRecorder.state == VoiceRecorder.STATE_RECORDING && VoiceRecorder.this.recentMode && VoiceRecorder.elapsedSeconds >= (float) ((VoiceRecorder.this.minuteCount + 1) * 60)) {
                        // Raised on this thread before message -1 is handled, so the next boundary
                        // becomes 120 s, then 180 s.
                        VoiceRecorder.this.minuteCount++;
                        this.workerHandler.sendEmptyMessage(-1);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Engine-only variant used by beginRecording for later recent-mode segments: it starts the
     * engine and handles a pending stop but runs no polling loop, since the record thread keeps
     * looping while state stays STATE_RECORDING.
     */
    private Runnable prepareRunnable = new Runnable() {
        Handler workerHandler = new Handler() {
            public void handleMessage(Message message) {
                // Only message 3 is sent to this handler by the run method below; the other
                // branches mirror recordRunnable's handler, except that -1 here moves state to
                // STATE_STOPPING.
                if (message.what == -1 && VoiceRecorder.state == VoiceRecorder.STATE_RECORDING) {
                    state = VoiceRecorder.STATE_STOPPING;

                    try {
                        VoiceRecorder.this.recorder.stop();
                        peakAmplitude = 0.0D;
                        amplitude = 0.0D;
                    } catch (Exception e) {
                        e.printStackTrace();
                        VoiceRecorder.this.createRecorder();
                    }

                    if (VoiceRecorder.this.listener != null) {
                        VoiceRecorder.this.listener.onRecordFinished(60, VoiceRecorder.this.getFilePath(), true);
                    }

                    ready = true;
                    VoiceRecorder.this.handler.sendEmptyMessageDelayed(4, 200L);
                } else if (message.what == 0 && VoiceRecorder.state == VoiceRecorder.STATE_RECORDING) {
                    state = VoiceRecorder.STATE_STOPPING;
                    if (popupView != null) {
                        popupView.dismiss();
                    }

                    try {
                        VoiceRecorder.this.recorder.stop();
                        peakAmplitude = 0.0D;
                        amplitude = 0.0D;
                    } catch (Exception e) {
                        e.printStackTrace();
                        VoiceRecorder.this.createRecorder();
                    }

                    if (VoiceRecorder.elapsedSeconds < 1.0F) {
                        VoiceRecorder.this.showTooShortTip((String) null);
                        if (VoiceRecorder.this.listener != null) {
                            VoiceRecorder.this.listener.onTooShort();
                        }

                        state = VoiceRecorder.STATE_IDLE;
                    } else if (VoiceRecorder.this.listener != null) {
                        VoiceRecorder.this.listener.onRecordFinished(Math.round(VoiceRecorder.elapsedSeconds), VoiceRecorder.this.getFilePath(), false);
                    }

                    ready = true;
                    uiState = 0;
                    VoiceRecorder.this.notifyStateChanged();
                } else {
                    int seconds;
                    int minutes = 0;
                    if (message.what == 1) {
                        try {
                            if (VoiceRecorder.this.showUi) {
                                VoiceRecorder.this.onTick();
                            }
                        } catch (Exception ignored) {
                        }
                    } else if (message.what == 2) {
                        if (!VoiceRecorder.this.locked && VoiceRecorder.this.showTimer && VoiceRecorder.state == VoiceRecorder.STATE_RECORDING) {
                            seconds = Math.round(VoiceRecorder.elapsedSeconds);
                            if (seconds < 0) {
                                seconds = 0;
                            } else if (seconds >= 60) {
                                minutes = seconds / 60;
                                seconds -= minutes * 60;
                            }

                            if (popupView != null) {
                                popupView.setTime(new StringBuilder().append(minutes).append(":").append(seconds < 10 ? "0" + seconds : Integer.valueOf(seconds)).toString());
                            }
                        }
                    } else if (message.what == 3) {
                        VoiceRecorder.this.showTooShortTip("录音失败，录音权限可能被禁止");
                        if (VoiceRecorder.this.popupView != null) {
                            VoiceRecorder.this.popupView.dismiss();
                        }

                        if (VoiceRecorder.this.listener != null) {
                            VoiceRecorder.this.listener.onRecordFailed();
                        }
                    } else if (message.what == 4) {
                        if (VoiceRecorder.this.showUi) {
                            VoiceRecorder.this.hideDialog();
                        }

                        if (VoiceRecorder.this.listener != null) {
                            VoiceRecorder.this.listener.onRecordStarted();
                        }
                    } else if (message.what == 5) {
                        VoiceRecorder.this.finishRecording(true);
                    }
                }

            }
        };

        public void run() {
            try {
                busy = true;
                VoiceRecorder.this.recorder.start(VoiceRecorder.this.engineListener);
                busy = false;
            } catch (Exception e) {
                try {
                    VoiceRecorder.this.recorder.stop();
                } catch (Exception stopError) {
                    stopError.printStackTrace();
                }

                e.printStackTrace();
                busy = false;
                state = VoiceRecorder.STATE_STOPPING;
                this.workerHandler.sendEmptyMessage(3);
                return;
            }

            // A stop that arrived during start is applied as a cancel by calling finishRecording
            // directly, so its listener and state callbacks run on this worker thread.
            if (pendingStop) {
                pendingStop = false;
                busy = true;

                try {
                    VoiceRecorder.this.finishRecording(true);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    busy = false;
                }

            }
        }
    };

    /**
     * Keeps the popup dialog enabled.
     */
    public VoiceRecorder(Context context) {
        this(context, true);
    }

    public VoiceRecorder(Context context, boolean dialogEnabled) {
        this.context = context;
        this.dialogEnabled = dialogEnabled;
        // dialogEnabled must be set first, since initDialog discards the popup when it is false.
        this.initDialog();
    }

    /**
     * A new thread per call; only beginRecording uses it.
     */
    void startPrepareThread() {
        (new Thread(this.prepareRunnable)).start();
    }

    /**
     * Starts a fresh take unless one is recording: clears a pending popup dismissal, deletes the
     * old file, makes a new wrapper and sets STATE_RECORDING before the worker starts so its loop
     * condition holds. The listener hears onRecordStarted here and again when the engine reports
     * started.
     */
    public void startRecording() {
        if(state!=STATE_RECORDING) {
            cancelShortWarning();
            this.deleteRecordFile();
            createRecorder();
            state = STATE_RECORDING;
            if (showUi) resetDialog();
            try {
                uiState = 0;
                if (listener != null) listener.onRecordStarted();
                startRecordThread();
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) listener.onRecordFailed();
            }

            ready = false;
        }
    }

    /**
     * A non-blank customPath overrides the default voice.amr file; getFilePath and
     * deleteRecordFile make the same choice. Also called after stop failures to replace the
     * wrapper.
     */
    private void createRecorder() {
        this.recorder = new RecorderEngineWrapper(StringUtil.isNotBlank(this.customPath)?this.customPath:this.recordDir+"voice.amr");
    }

    /**
     * Removing a queued message 3 keeps a dismissal scheduled by the previous take from closing
     * the popup of the new one.
     */
    private void cancelShortWarning() {
        this.handler.removeMessages(3);
    }

    /**
     * Replaces any earlier dismissal so the popup closes one second after the latest tip.
     */
    private void scheduleShortWarning() {
        if(this.handler.hasMessages(3)) this.handler.removeMessages(3);
        this.handler.sendEmptyMessageDelayed(3, 1000L);
    }

    private void showShortWarningNow() {
        this.handler.sendEmptyMessage(3);
    }

    /**
     * A normal stop: the take is kept if long enough, and minuteCount is reset only after
     * finishRecording has used it.
     */
    public void stopRecording() {
        this.finishRecording(false);
        this.minuteCount = 0;
    }

    /**
     * Ends the current take. When recording, the engine is stopped and the take judged by its
     * length since the last full minute: long enough and not cancelled gives onRecordFinished
     * inside the record area or onCancelled outside it, otherwise onTooShort and STATE_IDLE. The
     * success path leaves state at STATE_STOPPING. Every call ends with ready true, uiState 0 and
     * a state notification.
     */
    public void finishRecording(boolean cancel) {
        if(this.listener!=null) this.listener.onStopping();
        if(state==STATE_RECORDING) {
            state = STATE_STOPPING;

            try {
                if(recorder!=null) recorder.stop();
                peakAmplitude = 0.0D;
            } catch (Exception e) {
                this.createRecorder();
                e.printStackTrace();
                if(this.listener!=null) this.listener.onRecordFailed();
            }

            // Example in recent mode with minuteCount 2: elapsedSeconds 121.4 leaves 1.4 s, not
            // below minDuration 1, so the segment is reported with duration round(1.4) = 1.
            // Outside recent mode minuteCount stays 0 and the full time counts.
            if(!((float)((double)elapsedSeconds-(double)(this.minuteCount*60))<(float)minDuration)&&!cancel) {
                // The popup is dismissed at once, as a kept take needs no tip.
                this.showShortWarningNow();
                if(this.listener!=null&& this.inRecordArea) {
                    int duration = Math.round(this.recentMode ? elapsedSeconds - this.minuteCount * 60 : elapsedSeconds);
                    String path = this.getFilePath();
                    this.listener.onRecordFinished(duration, path, false);
                } else if(this.listener!=null) {
                    this.listener.onCancelled();
                }
            } else {
                // The too-short tip appears only for a non-cancelled first segment with a positive
                // minDuration; cancels and later segments just dismiss the popup.
                if(!cancel&&this.minDuration>0&&this.minuteCount==0) {
                    this.showTooShortTip((String)null);
                } else {
                    this.showShortWarningNow();
                }

                if(this.listener!=null) {
                    this.listener.onTooShort();
                }

                state = STATE_IDLE;
            }

            // Both outcomes of the length check zero the shared clock and the timer text.
            elapsedSeconds = 0.0F;
            if(this.popupView!=null) {
                this.popupView.setTime("0:00");
            }
        } else if(state==STATE_STOPPING) {
            this.showShortWarningNow();
        }

        ready = true;
        uiState = 0;
        this.notifyStateChanged();
    }

    /**
     * Always clears playing and notifies, although stopPlayer releases only a player that is
     * actively playing.
     */
    public void stopPlayback() {
        this.stopPlayer();
        this.playing = false;
        if(this.listener!=null) {
            this.listener.onPlayStopped();
        }
    }

    public void dismissDialog() {
        if(this.popupView!=null) {
            this.popupView.releaseBlur();
        }
    }

    /**
     * Undoes requestCancel; resetDialog also calls it on each startRecording.
     */
    public void clearCancelRequest() {
        this.pendingCancel = false;
    }

    public int getUiState() {
        return uiState;
    }

    public int getPlayPosition() {
        return player==null?0:player.getCurrentPosition();
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * False from startRecording or beginRecording until the take ends.
     */
    public boolean isReady() {
        return ready;
    }

    public boolean isRecording() {
        return this.state==STATE_RECORDING;
    }

    void startRecordThread() {
        thread = new Thread(recordRunnable);
        thread.start();
    }

    /**
     * Toggles playback: when nothing is playing it starts the file, otherwise it stops the current
     * player. The type picks the output stream before any data source is set.
     */
    public void startPlayback(String path,int type) {
        if(!playing) {
            // A finished or paused player from an earlier call is released here, since completion
            // does not release it.
            if(player!=null) player.release();
            player = new MediaPlayer();
            if(type==STREAM_SPEAKER) player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            else if(type==STREAM_EARPIECE) player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            String playFile=path;
            // The else binds to the inner if: a non-blank path is played as given, a blank one
            // falls back to customPath or the default voice.amr.
            if(!StringUtil.isNotBlank(path)) if(StringUtil.isNotBlank(this.customPath)) {
                playFile=customPath;
            } else {
                playFile=recordDir+"voice.amr";
            }

            try {
                playPath = playFile;
                // A missing file is reported as a play failure and the new player is released
                // before any data source is set.
                if(!new File(playPath).exists()) {
                    if(listener!=null) {
                        listener.onPlayFailed();
                    }

                    player.release();
                    player = null;
                    return;
                }

                player.setDataSource(playFile);
                // prepare is synchronous, so the caller waits until the file is ready.
                player.prepare();
                player.start();
                if(listener!=null) {
                    listener.onPlayStarted();
                }

                // playing is set only after start succeeds; the completion listener clears it and
                // reports completion only if no stop cleared it first.
                playing = true;
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if(playing) {
                            playing = false;
                            if(listener!=null) {
                                listener.onPlayComplete();
                            }
                        }
                    }
                });
            } catch(IllegalArgumentException e) {
                e.printStackTrace();
                if(this.listener!=null) {
                    this.listener.onPlayFailed();
                }
            } catch(IllegalStateException e) {
                e.printStackTrace();
                if(this.listener!=null) {
                    this.listener.onPlayFailed();
                }
            } catch(IOException e) {
                e.printStackTrace();
                if(this.listener!=null) {
                    this.listener.onPlayFailed();
                }
            } catch (Exception e) {
                // Any other exception recreates the recorder wrapper without notifying the
                // listener.
                e.printStackTrace();
                createRecorder();
            }
        } else {
            // playing with no player: only the flag and the listener are updated.
            if(player==null) {
                if(this.listener!=null) {
                    this.listener.onPlayStopped();
                }
                playing = false;
                return;
            }

            // A paused or completed player is kept and only the flag cleared; the next start
            // releases it.
            if(player.isPlaying()) {
                player.stop();
                player.release();
                playing = false;
                player = null;
            } else {
                playing = false;
            }

            if(this.listener!=null) {
                this.listener.onPlayStopped();
            }
        }
    }

    /**
     * Starts a recording unless the cancel-release hint (uiState 4) is showing. Then, without
     * force, it shows that hint and retries once after 500 ms with force; with force it switches
     * to the record hint and does not run action. Otherwise action runs and recording starts after
     * 200 ms.
     */
    public void runWhenNotCancelling(final Runnable action, boolean force) {
        if(this.uiState==4) {
            if(!force) {
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        VoiceRecorder.this.runWhenNotCancelling(action, true);
                    }
                }, 500L);
                this.showCancelReleaseHint();
            } else {
                this.showRecordHint();
            }
        } else {
            this.runAfterDelay(action);
        }
    }

    /**
     * Called when the touch ends. It notes whether the delayed start is still queued, then clears
     * every message and posted runnable on the main handler, including pending dismissals and a
     * queued recent-mode restart. In the lock-hint state with recording under way it switches to
     * the cancel-release hint and returns false, keeping the take; otherwise it stops and returns
     * true.
     */
    public boolean finishTouch(Runnable action) {
        boolean startPending = this.handler.hasMessages(1);
        this.handler.removeCallbacksAndMessages((Object)null);
        if(this.uiState==2&&!startPending) {
            this.showCancelReleaseHint();
            return false;
        } else {
            // The queue was just cleared, so handleStop never finds a pending start here.
            this.handleStop(action);
            return true;
        }
    }

    public void runAfterDelay(Runnable action) {
        this.postAndDelay(action, 200L);
    }

    /**
     * While busy the whole request is dropped, action included. Otherwise action runs first and
     * message 1 calls startRecording after delayMillis, which lets handleStop withdraw a tap
     * shorter than the delay.
     */
    public void postAndDelay(Runnable action, long delayMillis) {
        if(!this.busy) {
            if(action!=null) {
                this.handler.post(action);
            }

            this.handler.sendEmptyMessageDelayed(1, delayMillis);
        }
    }

    /**
     * If the delayed start is still queued, the tap ended before recording began, so it is
     * withdrawn and the UI reset with no stop callback. Otherwise a stop during engine start
     * becomes pendingStop, and any other stop sends message 2, which cancels the take if the
     * finger left the record area.
     */
    public void handleStop(Runnable action) {
        if(this.handler.hasMessages(1)) {
            this.handler.removeMessages(1);
            if(action!=null) {
                this.handler.post(action);
            }

            this.ready = true;
            this.uiState = 0;
            this.notifyStateChanged();
        } else {
            if(action!=null) {
                this.handler.post(action);
            }

            if(this.busy) {
                this.pendingStop = true;
            } else {
                this.handler.sendEmptyMessage(2);
            }

        }
    }

    /**
     * Releases only a player that is playing; exceptions from stop or release are swallowed.
     */
    public void stopPlayer() {
        try {
            if(player!=null&&player.isPlaying()) {
                player.stop();
                player.release();
                playing = false;
                player = null;
            }
        } catch(Exception ignored) {
        }
    }

    /**
     * Restart for the next recent-mode segment, run by message 4 after a minute is delivered.
     * Unlike startRecording it leaves the popup, listener and elapsed clock alone and only
     * restarts the engine through prepareRunnable.
     */
    public void beginRecording() {
        cancelShortWarning();
        deleteRecordFile();
        createRecorder();
        state = STATE_RECORDING;
        startPrepareThread();
        ready = false;
    }

    /**
     * Called on each tick message when showUi is set; it does nothing, and the handler swallows
     * anything it throws.
     */
    void onTick() {
    }

    /**
     * Removes the file at the path getFilePath reports, so each take writes a new file; the delete
     * result is not checked.
     */
    void deleteRecordFile() {
        File file = new File(StringUtil.isNotBlank(customPath)?customPath:recordDir+"voice.amr");
        if(file.exists()) {
            file.delete();
        }

    }

    public void seekPlayback(int i) {
        if(player!=null) {
            player.seekTo(i);
        }
    }

    /**
     * Makes the worker end its start as a cancel through message 5; it has no effect if called
     * before startRecording, whose resetDialog clears it.
     */
    public void requestCancel() {
        this.pendingCancel = true;
    }

    /**
     * In seconds; 0 disables the limit.
     */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    /**
     * Enables minute segments: each full minute is reported as a 60-second release-cancel file and
     * the engine restarted.
     */
    public void setRecentMode(boolean recentMode) {
        this.recentMode = recentMode;
    }

    public void setListener(VoiceRecorder.RecordListener listener) {
        this.listener = listener;
    }

    public void setListener(VoiceRecorder.RecordListenerAdapter listener) {
        this.listener = listener;
    }

    public void setStateListener(VoiceRecorder.StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setEngineListener(EngineCallback engineListener) {
        this.engineListener = engineListener;
    }

    /**
     * While locked the timer text is not updated and the popup uses the cancel layout.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setAmplitudeListener(VoiceRecorder.AmplitudeListener amplitudeListener) {
        this.amplitudeListener = amplitudeListener;
    }

    /**
     * Without an SD card popupView stays null, so every popup call in this class is skipped; with
     * dialogEnabled false the popup is made and then discarded, with the same effect.
     */
    private void initDialog() {
        if(!SdCardUtil.isSdCardAvailable()) {
            SdCardUtil.notifySdCardUnavailable();
        } else {
            File dir = new File(this.recordDir);
            if(!dir.exists()) {
                dir.mkdirs();
            }

            this.popupView = new AudioRecordPopup();
            if(!this.dialogEnabled) {
                this.popupView = null;
            }

        }
    }

    public void showAtAnchor(View view, int offset) {
        if(this.popupView!=null) {
            this.popupView.setBlur(view, offset);
        }

    }

    private void notifyStateChanged() {
        if(this.stateListener!=null) {
            this.stateListener.onStateChanged(this.uiState);
        }

    }

    /**
     * Ignored while locked; otherwise moves to uiState 2, which makes finishTouch keep recording
     * and show the cancel-release hint.
     */
    public void showLockHint() {
        if(!this.locked) {
            this.uiState = 2;
            this.notifyStateChanged();
            if(this.popupView!=null) {
                this.popupView.setContent("左滑锁定录音状态");
                this.popupView.setImageRes(DrawableIds.audio_recorder_dialog_icon_lock_on);
            }

        }
    }

    /**
     * Clearing inRecordArea makes a stop via message 2 a cancel and makes finishRecording report
     * onCancelled instead of a finished take.
     */
    public void showCancelHint() {
        this.uiState = 3;
        this.notifyStateChanged();
        if(this.popupView!=null) {
            this.popupView.setContent("上滑取消");
            if(this.locked) {
                this.popupView.setContentWithBackground("松开手指，取消录音", DrawableIds.cus_round_ef6f63_50p_5dp);
            }

            this.popupView.setImageRes(DrawableIds.img_audio_cancel);
        }
        this.inRecordArea = false;
    }

    /**
     * Runs only when not already in uiState 1, and marks the finger as back in the record area.
     * The values 8 and 0 are View.GONE and View.VISIBLE.
     */
    public void showRecordHint() {
        if(this.uiState!=1) {
            this.uiState = 1;
            this.notifyStateChanged();
            if(this.popupView!=null) {
                if(this.recentMode) {
                    this.popupView.setContent("上滑取消最近一分钟录音，左滑锁定录音状态");
                } else {
                    this.popupView.setContent("上滑取消\n左滑锁定录音状态");
                }

                if(this.locked) {
                    this.popupView.setContent("上滑取消");
                    this.popupView.setTimeVisibility(8);
                    this.popupView.setImageRes(DrawableIds.img_audio_cancel);
                } else {
                    this.popupView.setTimeVisibility(0);
                    this.popupView.setImageVisibility(8);
                }

            }

            this.inRecordArea = true;
        }
    }

    /**
     * uiState 4 makes runWhenNotCancelling hold off a new start; the popup keeps the timer visible
     * and hides the image.
     */
    public void showCancelReleaseHint() {
        this.uiState = 4;
        this.notifyStateChanged();
        if(this.popupView!=null) {
            if(this.recentMode) {
                this.popupView.setContent("点击语音按钮取消锁定，上滑取消最近一分钟录音");
            } else {
                this.popupView.setContent("点击语音按钮取消锁定\n上滑取消");
            }

            this.popupView.setImageVisibility(8);
            this.popupView.setTimeVisibility(0);
        }
    }

    /**
     * Prepares the popup for a new take: clears a pending cancel, resets uiState and the
     * record-area flag, then shows the popup. Locked mode blanks the timer and uses the cancel
     * image.
     */
    public void resetDialog() {
        this.clearCancelRequest();
        this.uiState = 0;
        this.inRecordArea = true;
        if(this.popupView!=null) {
            this.popupView.setTime("0:00");
            if(this.recentMode) {
                this.popupView.setContent("上滑取消最近一分钟录音，左滑锁定录音状态");
            } else {
                this.popupView.setContent("上滑取消\n左滑锁定录音状态");
            }

            if(this.locked) {
                this.popupView.setTime("");
                this.popupView.setContent("上滑取消");
                this.popupView.setImageRes(DrawableIds.img_audio_cancel);
            } else {
                this.popupView.setImageVisibility(8);
            }

            this.popupView.show();
        }
    }

    /**
     * Same path choice as createRecorder, returned absolute for the listener.
     */
    private String getFilePath() {
        return new File(StringUtil.isNotBlank(customPath)?customPath:recordDir+"voice.amr").getAbsolutePath();
    }

    /**
     * A null or empty tip falls back to the default text. The tip hides the timer and stays until
     * message 3 dismisses the popup one second later.
     */
    void showTooShortTip(String tip) {
        if(TextUtils.isEmpty(tip)) {
            tip = "录音时间过短";
        }

        this.scheduleShortWarning();
        if(this.popupView!=null) {
            this.popupView.setImageRes(DrawableIds.img_audio_to_short);
            this.popupView.setContent(tip);
            this.popupView.setTimeVisibility(8);
        }
    }

    public void hideDialog() {
        if(this.popupView!=null&&!this.locked) {
            this.popupView.setImageVisibility(8);
        }
    }

    public interface AmplitudeListener {
        void onAmplitude(double amplitude);
    }

    public interface StateListener {
        void onStateChanged(int state);
    }

    /**
     * onRecordFinished's isReleaseCancel is true only for recent-mode minute segments, which
     * always report 60 as duration.
     */
    public interface RecordListener {
        void onRecordStarted();

        void onRecordFinished(int duration, String filePath, boolean isReleaseCancel);

        void onCancelled();

        void onTooShort();

        void onRecordFailed();

        void onPlayStarted();

        void onStopping();

        void onPlayComplete();

        void onPlayFailed();

        void onPlayStopped();
    }

    /**
     * Empty implementations of every callback, so users override only those they need.
     */
    public static abstract class RecordListenerAdapter implements VoiceRecorder.RecordListener {
        public RecordListenerAdapter() {
        }

        public void onRecordStarted() {
        }

        public void onRecordFinished(int duration, String filePath, boolean isReleaseCancel) {
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onTooShort() {

        }

        public void onRecordFailed() {
        }

        public void onPlayStarted() {
        }

        public void onStopping() {
        }

        public void onPlayFailed() {
        }

        public void onPlayComplete() {
        }

        public void onPlayStopped() {
        }
    }
}
