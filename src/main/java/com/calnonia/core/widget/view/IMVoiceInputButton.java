/*
 * Hold-to-talk voice button. It inflates its layout, adds a lock icon beside the voice button, and
 * connects a VoiceRecorder's state and amplitude callbacks to that icon and to a VoiceWaveView
 * drawn by the wave surface. onTouchEvent first filters the gesture: hit test, restriction check,
 * optional TouchInterceptor, visible wave surface. It then turns down, move, up and cancel into
 * pressed visuals, drag hints, finishing and cancelling on the recorder. isNoRecordAction limits
 * the same gestures to visuals. saveAndHide and restoreVisibility work as a pair, and
 * setVisibility also shows or hides the wave surface.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import account.AccountManager;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.voice.VoiceRecorder;
import com.calnonia.core.bezier.VoiceWaveView;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.SdCardUtil;
import com.calnonia.util.ViewHelper;

public class IMVoiceInputButton extends RelativeLayout {

    protected View voiceBtn;

    /**
     * Touch-down position; moves measure their drag distance from here.
     */
    protected float touchDownX;
    protected float touchDownY;

    private Context context;

    protected ImageView voiceButtonImg;

    protected TouchInterceptor touchInterceptor;

    protected VoiceRecorder voiceHandler;

    protected ImageView unlockIcon;
    protected VoiceWaveSurfaceView voiceWaveSurface;
    protected VoiceWaveView voiceWaveView;
    protected View touchBlockCoverView;

    protected boolean isNoRecordAction = false;
    /**
     * -1 means saveAndHide has saved no visibility.
     */
    protected int savedVisibility = -1;

    protected boolean darkTheme = false;

    private boolean onlySend = false;


    public IMVoiceInputButton(Context context) {
        super(context);
        initView(context);
    }

    private void hideLockIcon() {
        unlockIcon.setVisibility(View.GONE);
    }

    private void initView(final Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutIds.layout_im_voice_input_button, this);
        // Lets child views draw outside this layout's bounds.
        setClipChildren(false);
        voiceButtonImg = (ImageView) findViewById(ViewIds.voice_button_img);
        voiceBtn = findViewById(ViewIds.voice_input_button);

        voiceWaveSurface = findViewById(ViewIds.voice_wave);
        voiceWaveView = new VoiceWaveView(getContext());
        // The wave view is created here and handed to the surface as its target instead of being
        // added to this layout.
        voiceWaveSurface.setTargetView(voiceWaveView);

        voiceHandler = new VoiceRecorder(this.context);

        {
            unlockIcon = new ImageView(getContext());

            LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            rlp.addRule(LEFT_OF, ViewIds.voice_input_button);
            rlp.addRule(ALIGN_TOP, ViewIds.voice_input_button);
            rlp.topMargin = DensityUtil.dpToPx(this.context, 42.5F);
            rlp.rightMargin = DensityUtil.dpToPx(this.context, 10F);
            unlockIcon.setLayoutParams(rlp);
            unlockIcon.setImageResource(DrawableIds.audio_unlock);
            ((ViewGroup) voiceBtn.getParent()).addView(unlockIcon);
            hideLockIcon();
        }

        voiceHandler.setStateListener(new VoiceRecorder.StateListener() {
            @Override
            public void onStateChanged(final int state) {
                // post runs the icon change on the UI thread whatever thread reports the state;
                // state 0 hides the icon, 4 shows the lock image and any other value the unlock
                // image.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (state == 0) {
                            hideLockIcon();
                        } else if (state == 4) {
                            showLockIcon();
                        } else {
                            showUnlockIcon();
                        }
                    }
                });
            }
        });


        voiceHandler.setAmplitudeListener(new VoiceRecorder.AmplitudeListener() {
            @Override
            public void onAmplitude(double amplitude) {
                // The amplitude is truncated to int, so 37.9 becomes 37.
                voiceWaveView.setVoiceStrongInt((int) amplitude);
            }
        });
    }

    private void showUnlockIcon() {
        unlockIcon.setVisibility(View.VISIBLE);

        if (darkTheme) {
            unlockIcon.setImageResource(DrawableIds.audio_unlock_dark_theme);
        } else {
            unlockIcon.setImageResource(DrawableIds.audio_unlock);
        }

    }

    private void showLockIcon() {
        unlockIcon.setVisibility(View.VISIBLE);
        if (darkTheme) {
            unlockIcon.setImageResource(DrawableIds.audio_lock_dark_theme);
        } else {
            unlockIcon.setImageResource(DrawableIds.audio_lock);
        }
    }

    protected void setCoverVisible(boolean visible) {

        // Does nothing until setTouchBlockCoverView has supplied a view.
        if (touchBlockCoverView == null) {
            return;
        }
        touchBlockCoverView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void saveAndHide() {
        // A second call before restoreVisibility saves GONE over the earlier value.
        savedVisibility = getVisibility();
        this.setVisibility(GONE);
    }

    public View getVoiceBtn() {
        return voiceBtn;
    }

    public VoiceRecorder getVoiceHandler() {
        return voiceHandler;
    }

    public void cancelVoice() {
        resetVoiceState();
        voiceHandler.requestCancel();
    }

    public void startWaveAnimation() {
        if (voiceWaveSurface == null) return;
        if (getVisibility() == VISIBLE)
            voiceWaveSurface.show();
    }

    public void stopWaveAnimation() {
        if (voiceWaveSurface != null) voiceWaveSurface.hide();
    }

    public void restoreVisibility() {
        // Restores only if saveAndHide ran, then clears the mark so a second call does nothing.
        if (savedVisibility != -1) {
            setVisibility(savedVisibility);
        }
        savedVisibility = -1;
    }

    public void resetVoiceState() {
        setCoverVisible(false);
        voiceWaveView.stopWave();
        if (darkTheme) {
            voiceButtonImg.setImageResource(DrawableIds.im_voice_bg_nor_dark_theme);
        } else {
            voiceButtonImg.setImageResource(DrawableIds.im_voice_bg_nor);
        }
    }

    public void pressVoiceState() {
        setCoverVisible(true);
        voiceWaveView.startWave();
        if (darkTheme) {
            voiceButtonImg.setImageResource(DrawableIds.im_voice_bg_pressed_dark_theme);
        } else {
            voiceButtonImg.setImageResource(DrawableIds.im_voice_bg_pressed);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means this view gets no more events of that gesture.
        // Touches outside voiceBtn, as judged by ViewHelper.isTouchInsideView, and down events on
        // a restricted send-only button pass through.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !ViewHelper.isTouchInsideView(event, voiceBtn)) {
            return false;
        }
        if (onlySend && event.getAction() == MotionEvent.ACTION_DOWN && AccountManager.getInstance().isVoiceInputRestricted(context)) {
            return false;
        }
        if (touchInterceptor != null) {
            // An interceptor that consumes the event comes before all the handling below and hides
            // the cover.
            if (touchInterceptor.intercept(event)) {
                setCoverVisible(false);
                return true;
            }
        }
        // Without a visible wave surface the event is not consumed and nothing reaches the
        // recorder.
        if (voiceWaveSurface == null || voiceWaveSurface.getVisibility() != View.VISIBLE) {
            setCoverVisible(false);
            return false;
        }

        // Thresholds in pixels for the current density, e.g. 160 and 80 px at density 2.
        final int CANCEL_THRESHOLD_PIXELS = DensityUtil.dpToPx(context, 80f);
        final int LOCK_THRESHOLD_PIXELS = DensityUtil.dpToPx(context, 40f);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This down only shows a message, yet the gesture is still consumed.
                if (!SdCardUtil.isSdCardAvailable()) {
                    SdCardUtil.showSdCardUnavailable();
                    return true;
                }
                setKeepScreenOn(true);

                final Runnable pressVoiceState = new Runnable() {
                    @Override
                    public void run() {
                        IMVoiceInputButton.this.pressVoiceState();
                    }
                };

                if (isNoRecordAction) {
                    pressVoiceState.run();
                } else {
                    // When recording, the pressed look goes through runWhenNotCancelling (with
                    // false) instead of being applied directly.
                    voiceHandler.runWhenNotCancelling(pressVoiceState, false);
                }

                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                // Moves are ignored once isReady() is true, and always in visuals-only mode.
                if (voiceHandler.isReady()) {
                    return true;
                }

                if (isNoRecordAction) {
                    return true;
                }

                float x = event.getX();
                float y = event.getY();

                float xDiff = touchDownX - x;
                float yDiff = touchDownY - y;

                // yDiff grows as the finger moves up and xDiff as it moves left, and the cancel
                // hint wins over the lock hint. Example at density 2: down at (500, 900) and a
                // move to (400, 880) give yDiff 20 and xDiff 100, so the lock hint shows.
                if (yDiff > CANCEL_THRESHOLD_PIXELS) {
                    voiceHandler.showCancelHint();
                } else if (xDiff > LOCK_THRESHOLD_PIXELS) {
                    voiceHandler.showLockHint();
                } else {
                    voiceHandler.showRecordHint();
                }
                break;
            case MotionEvent.ACTION_UP:
                final Runnable resetVoiceState = new Runnable() {
                    @Override
                    public void run() {
                        IMVoiceInputButton.this.resetVoiceState();
                    }
                };
                if (isNoRecordAction) {
                    resetVoiceState.run();
                    setKeepScreenOn(false);
                } else {
                    // finishTouch gets the reset as a callback; keep-screen-on is cleared only
                    // when it returns true.
                    if (voiceHandler.finishTouch(resetVoiceState)) {
                        setKeepScreenOn(false);
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture cancels the recording and releases keep-screen-on.
                cancelVoice();
                setKeepScreenOn(false);
                break;
            default:
                break;
        }

        return true;
    }

    public void setIsNoRecordAction(boolean isNoRecordAction) {
        this.isNoRecordAction = isNoRecordAction;
    }

    public void setOnTouchEventInterceptor(TouchInterceptor interceptor) {
        touchInterceptor = interceptor;
    }

    public void setOnlySend(boolean onlySend) {
        this.onlySend = onlySend;
    }

    public void setTouchBlockCoverView(View view) {
        touchBlockCoverView = view;
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The wave surface follows this view's visibility, including the changes made by
        // saveAndHide and restoreVisibility.
        if (visibility == VISIBLE)
            voiceWaveSurface.show();
        else
            voiceWaveSurface.hide();
    }

    public IMVoiceInputButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IMVoiceInputButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public interface TouchInterceptor {
        /**
         * Returning true consumes the event before the button's own handling.
         */
        boolean intercept(MotionEvent event);
    }


}
