/*
 * Turns the inherited voice-input button into one for real-time translating. The constructors fill
 * the inherited image, wave and recorder fields, and the recorder's amplitude then drives the
 * linear wave. Touches go first to an optional interceptor and then to the listener given through
 * setMyTouchListener, which must be set before the first touch arrives. pressVoiceState and
 * resetVoiceState swap the button image and start or stop the wave, and setVisibility keeps the
 * wave surface shown only while this view is visible.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calnonia.core.bezier.VoiceWaveView;

import app.resources.DrawableIds;
import app.resources.ViewIds;
import app.voice.VoiceRecorder;

/**
 * 类描述：
 * 重写了 onTouchEvent，把触摸事件交给 setMyTouchListener 设置的监听处理
 */
public class IMVoiceInputButtonForRealTimeTranslating extends IMVoiceInputButton {
    private View.OnTouchListener touchListener;

    public IMVoiceInputButtonForRealTimeTranslating(Context context) {
        super(context);
        setup();
    }

    public IMVoiceInputButtonForRealTimeTranslating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public IMVoiceInputButtonForRealTimeTranslating(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    /**
     * All three constructors call this. It fills the inherited view and recorder fields that the
     * overrides below depend on, on the layout the base constructor already inflated.
     */
    private void setup() {
        // 允许子视图绘制到边界外
        setClipChildren(false);

        voiceButtonImg = (ImageView) findViewById(ViewIds.voice_button_img);
        voiceBtn = findViewById(ViewIds.voice_input_button);
        //语音波纹图
        voiceWaveSurface = (VoiceWaveSurfaceView) findViewById(ViewIds.voice_wave);
        //语音开始时的那个线性波纹
        voiceWaveView = new VoiceWaveView(getContext());
        // The wave view is built in code and never added to the hierarchy; the surface gets it as
        // its target and starts hidden until startWaveAnimation or setVisibility(VISIBLE) shows
        // it.
        voiceWaveSurface.setTargetView(voiceWaveView);
        voiceWaveSurface.hide();
        // 语音输入类
        voiceHandler = new VoiceRecorder(getContext(),false);
        unlockIcon = new ImageView(getContext());

        voiceHandler.setAmplitudeListener(new VoiceRecorder.AmplitudeListener() {
            @Override
            public void onAmplitude(double amplitude) {
                // The amplitude is truncated to an int before it sets the wave strength, so 37.8
                // becomes 37.
                voiceWaveView.setVoiceStrongInt((int) amplitude);
            }
        });
    }

    @Override
    public VoiceRecorder getVoiceHandler() {
        return voiceHandler;
    }

    @Override
    public void cancelVoice() {
        // The button image and wave are restored first, and only then is the recorder asked to
        // cancel.
        resetVoiceState();
        voiceHandler.requestCancel();
    }

    @Override
    public void startWaveAnimation(){
        if(voiceWaveSurface != null){
            voiceWaveSurface.show();
        }
    }

    @Override
    public void stopWaveAnimation(){
        if(voiceWaveSurface != null){
            voiceWaveSurface.hide();
        }
    }

    /**
     * 恢复语音按钮状态
     */

    @Override
    public void resetVoiceState() {

        voiceWaveView.stopWave();
        voiceButtonImg.setImageResource(DrawableIds.im_voice_bg_nor);
    }

    @Override
    public void pressVoiceState() {
        // 线性波
        voiceWaveView.startWave();
        //语音按钮背景图片替换
        voiceButtonImg.setImageResource(DrawableIds.im_voice_bg_pressed);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A true result from the interceptor consumes the event, so the touch listener never sees
        // it.
        if (touchInterceptor != null) {
            boolean interceptTouch = touchInterceptor.intercept(event);
            if (interceptTouch) return true;
        }
        //交给外部设置的触摸监听处理，事件仍由本控件消费
        touchListener.onTouch(this, event);
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // (moves and the final up) coming to this view, whatever the listener returns.
        return true;
    }

    @Override
    public void setIsNoRecordAction(boolean isNoRecordAction) {
        this.isNoRecordAction = isNoRecordAction;
    }

    public void setMyTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void setOnTouchEventInterceptor(TouchInterceptor interceptor) {
        touchInterceptor = interceptor;
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any value other than VISIBLE, whether INVISIBLE or GONE, hides the wave surface.
        if(visibility == View.VISIBLE){
            voiceWaveSurface.show();
        }else {
            voiceWaveSurface.hide();
        }
    }
}
