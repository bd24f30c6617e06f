/*
 * Builds, entirely in code, a bottom control bar for a camera screen: a tip text, a round capture
 * button, a back button, and cancel and confirm buttons that start hidden. Touches on the capture
 * button drive a small state machine through the view's Handler. A press schedules the start of
 * recording after the long-press delay. A release either ends a running recording or, if none
 * began, reports a photo. Outcomes and clicks go to listeners set from outside, while
 * showTypeButtons, startTypeButtonAnimation and resetLayout switch between the capture state and
 * the confirm state.
 */
package com.calnonia.socialconnect.camera.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnonia.util.DensityUtil;

import listener.CaptureListener;
import listener.ClickListener;
import listener.TypeListener;

/**
 * 拍摄页底部操作区：中间拍摄键（轻触拍照、长按录像），左侧返回键；
 * 拍完后换成左右两侧的“取消”“确定”两个键。
 * 按键功能：257 只拍照，258 只录像，259 两者都可。
 */
public class CaptureLayoutOKCancle extends FrameLayout {
    /**
     * Feature codes are compared by value; because only these two are checked, 259 and any other
     * value allow both photo and video.
     */
    private static final int FEATURE_ONLY_CAPTURE = 257;
    private static final int FEATURE_ONLY_RECORDER = 258;
    /** 长按多久开始录像 */
    private static final long LONG_PRESS_DELAY = 500;
    /** 短于此时长的录像算作过短 */
    private static final long MIN_RECORD_TIME = 1500;

    private CaptureListener captureListener;
    private TypeListener typeListener;
    private ClickListener leftClickListener;

    private TextView tipView;
    private TextView captureButton;
    private TextView leftButton;
    private TextView cancelButton;
    private TextView confirmButton;

    private int buttonFeatures = 259;
    /**
     * Longest recording in milliseconds before stopRecordRunnable ends it; 10 seconds unless
     * setDuration changes it.
     */
    private int duration = 10000;
    /**
     * Created without a looper argument, so it binds to the thread that constructs the view, and
     * both runnables run there.
     */
    private final Handler handler = new Handler();
    /**
     * True between startRecordRunnable and finishRecord; a release checks it to decide between
     * ending a video and taking a photo.
     */
    private boolean recording;
    /**
     * Wall-clock start time, from which finishRecord computes the recorded length.
     */
    private long recordStartTime;
    /** 本次按下期间是否已开始过录像 */
    private boolean pressRecorded;

    /**
     * Runs only if the finger is still down after the long-press delay, because a release removes
     * it. It enlarges the capture button by 1.2 as feedback and arms the automatic stop.
     */
    private final Runnable startRecordRunnable = new Runnable() {
        @Override
        public void run() {
            recording = true;
            pressRecorded = true;
            recordStartTime = System.currentTimeMillis();
            captureButton.setScaleX(1.2f);
            captureButton.setScaleY(1.2f);
            if (captureListener != null) {
                captureListener.onRecordStart();
            }
            // 录满设定时长自动结束
            handler.postDelayed(stopRecordRunnable, duration);
        }
    };

    /**
     * Posted when recording starts; finishRecord removes it, so an earlier manual release cancels
     * the automatic stop.
     */
    private final Runnable stopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            finishRecord();
        }
    };

    public CaptureLayoutOKCancle(Context context) {
        this(context, null);
    }

    public CaptureLayoutOKCancle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureLayoutOKCancle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Builds a square oval button, converting sizeDp to pixels, centred in the frame; callers
     * change the gravity afterwards when needed.
     */
    private TextView createRoundButton(Context context, int sizeDp, int color, String text) {
        TextView button = new TextView(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(color);
        button.setBackground(bg);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        int size = DensityUtil.dpToPx(context, sizeDp);
        button.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
        return button;
    }

    private void initViews(Context context) {
        setMinimumHeight(DensityUtil.dpToPx(context, 140));

        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        tipView.setText("轻触拍照，长按摄像");
        addView(tipView);

        captureButton = createRoundButton(context, 72, Color.WHITE, "");
        captureButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each press starts with the flag cleared, so a recording from an earlier
                        // press cannot block this press's photo.
                        pressRecorded = false;
                        // Photo-only mode never schedules recording, so a tap or a hold both end
                        // as a photo on release.
                        if (buttonFeatures != FEATURE_ONLY_CAPTURE) {
                            handler.postDelayed(startRecordRunnable, LONG_PRESS_DELAY);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Removing the pending start is what makes a short tap a photo: released
                        // within 500 ms, recording never begins.
                        handler.removeCallbacks(startRecordRunnable);
                        // A release during recording ends it. Otherwise a photo is taken only on a
                        // real UP (not a CANCEL), outside video-only mode, and when no recording
                        // happened during this press. For example, after a hold past the 10 s
                        // automatic stop, the later release takes no photo, because pressRecorded
                        // is still true.
                        if (recording) {
                            finishRecord();
                        } else if (!pressRecorded && event.getAction() == MotionEvent.ACTION_UP
                                && buttonFeatures != FEATURE_ONLY_RECORDER && captureListener != null) {
                            captureListener.onTakePicture();
                        }
                        break;
                }
                // Consuming every event keeps this button receiving the UP or CANCEL of the same
                // gesture.
                return true;
            }
        });
        addView(captureButton);

        // Transparent background, so only the white label shows; it is then moved to the vertical
        // centre of the start edge, 40dp in.
        leftButton = createRoundButton(context, 48, Color.TRANSPARENT, "返回");
        leftButton.setTextColor(Color.WHITE);
        ((LayoutParams) leftButton.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        ((LayoutParams) leftButton.getLayoutParams()).leftMargin = DensityUtil.dpToPx(context, 40);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick();
                }
            }
        });
        addView(leftButton);

        // Cancel and confirm both start centred on top of each other; startTypeButtonAnimation
        // slides them apart.
        cancelButton = createRoundButton(context, 64, Color.WHITE, "取消");
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeListener != null) {
                    typeListener.cancel();
                }
            }
        });
        addView(cancelButton);

        confirmButton = createRoundButton(context, 64, Color.GREEN, "确定");
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeListener != null) {
                    typeListener.onConfirm();
                }
            }
        });
        addView(confirmButton);

        resetLayout();
    }

    /**
     * Shared end of recording for a release and for the automatic stop. State and scale are
     * cleared before the listener check, so the button resets even with no listener.
     */
    private void finishRecord() {
        handler.removeCallbacks(stopRecordRunnable);
        recording = false;
        captureButton.setScaleX(1f);
        captureButton.setScaleY(1f);
        // For example, a release 1200 ms after the start is under 1500, so it is reported as too
        // short and the bar stays in the capture state.
        long time = System.currentTimeMillis() - recordStartTime;
        if (captureListener == null) {
            return;
        }
        if (time < MIN_RECORD_TIME) {
            captureListener.onRecordTooShort(time);
        } else {
            captureListener.onRecordEnd(time);
            // 录完即换成取消、确定键（拍照由页面在出图后换）
            showTypeButtons();
            startTypeButtonAnimation();
        }
    }

    /** 最长录像时长（毫秒） */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Only the tip text changes here; the touch handler reads the stored mode on each press.
     */
    public void setButtonFeatures(int buttonFeatures) {
        this.buttonFeatures = buttonFeatures;
        if (buttonFeatures == FEATURE_ONLY_CAPTURE) {
            tipView.setText("轻触拍照");
        } else if (buttonFeatures == FEATURE_ONLY_RECORDER) {
            tipView.setText("长按摄像");
        } else {
            tipView.setText("轻触拍照，长按摄像");
        }
    }

    public void setCaptureLisenter(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    public void setTypeLisenter(TypeListener typeListener) {
        this.typeListener = typeListener;
    }

    public void setLeftClickListener(ClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    /** 显示提示文字，停留片刻后淡出 */
    public void setTextWithAnimation(String text) {
        tipView.setText(text);
        tipView.setAlpha(1f);
        // The values 1, 1, 0 keep the tip fully visible for about the first half of the 2500 ms,
        // then fade it out.
        ObjectAnimator fade = ObjectAnimator.ofFloat(tipView, "alpha", 1f, 1f, 0f);
        fade.setDuration(2500);
        fade.start();
    }

    /** 拍完后：隐藏拍摄键与返回键，显示取消、确定键 */
    public void showTypeButtons() {
        captureButton.setVisibility(INVISIBLE);
        leftButton.setVisibility(INVISIBLE);
        tipView.setVisibility(INVISIBLE);
        cancelButton.setVisibility(VISIBLE);
        confirmButton.setVisibility(VISIBLE);
    }

    /** 取消、确定键从中间分别滑向左右两侧 */
    public void startTypeButtonAnimation() {
        // Each button moves a quarter of the bar's width away from the centre, for example 270 px
        // each way in a 1080 px bar, so the bar must already be laid out.
        float offset = getWidth() / 4f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(cancelButton, "translationX", 0f, -offset),
                ObjectAnimator.ofFloat(confirmButton, "translationX", 0f, offset));
        set.setDuration(200);
        set.start();
    }

    /** 回到拍摄前：显示拍摄键、返回键与提示，收起取消、确定键 */
    public void resetLayout() {
        // Translations are reset so that the next slide starts again from the centre, and alpha is
        // restored in case setTextWithAnimation faded the tip.
        cancelButton.setVisibility(GONE);
        confirmButton.setVisibility(GONE);
        cancelButton.setTranslationX(0f);
        confirmButton.setTranslationX(0f);
        captureButton.setVisibility(VISIBLE);
        leftButton.setVisibility(VISIBLE);
        tipView.setVisibility(VISIBLE);
        tipView.setAlpha(1f);
    }
}
