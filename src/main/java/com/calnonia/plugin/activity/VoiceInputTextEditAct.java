/*
 * Lets the user edit transcribed text, add to it by hold-to-talk voice input, and send the result
 * as an IM message. readIntentExtras supplies the starting text and the target, either an account
 * id or a home id. initViews shows that text, but only if the extras were read first, and wires
 * the buttons. Pressing the voice button checks permissions, sets recording, then starts the
 * recorder and recognition with this activity as the callback. The recorder's encoded chunks go to
 * VoiceManager, and each partial result is inserted at the cursor. A release, a cancel or
 * onSpeechEnd all go through stopRecording. Send builds an IM, posts it in an Intent on EventBus
 * and closes the screen.
 */
package com.calnonia.plugin.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.controller.PermissionHelper;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.IMVoiceInputButtonForRealTimeTranslating;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImTimestampUtil;
import com.calnonia.util.KeyboardUtil;
import com.calnonia.util.KeyboardUtil2;

import account.AccountManager;
import audio.amr.EngineCallback;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.voice.VoiceRecorder;
import app.chat.media.AudioParamsHolder;
import app.chat.media.VoiceManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑已经转译的文本
 */
public class VoiceInputTextEditAct extends AbsBaseActivity implements VoiceManager.RecognitionCallback {

    private IMVoiceInputButtonForRealTimeTranslating voiceInputButton;
    private View clearAudioButton;
    private View sendAudioButton;
    private View returnToTextButton;
    private View bottomShadow;
    private View simpleVoiceBoard;
    private EditText editText;
    private Topbar topbar;


    /**
     * True from an ACTION_DOWN that passed the permission check until the first stopRecording; the
     * guard there makes a release after onSpeechEnd stop nothing twice.
     */
    private boolean recording = false;

    /**
     * Taken from voiceInputButton in initViews; touches must not arrive before that.
     */
    protected VoiceRecorder voiceHandler;//语音转文本实例
    private String content;
    /**
     * toAccountId above 0 selects a single chat, otherwise homeId above 0 selects a group; both
     * stay 0 when the extras are missing.
     */
    private long toAccountId;
    private long homeId;

    private void updateRecordingUi() {
        if (!recording) {
            TextUtils.isEmpty(editText.getText().toString());
        }
        if (recording) {
            voiceInputButton.pressVoiceState();
        } else {
            voiceInputButton.resetVoiceState();
        }
    }

    /**
     * Needs RECORD_AUDIO plus READ_MEDIA_AUDIO on API 33 and up, or WRITE_EXTERNAL_STORAGE below
     * it. Example: on API 34 with only the microphone granted, both permissions are requested,
     * false is returned and the touch is consumed without recording.
     */
    private boolean checkAudioPermission() {
        if (PermissionHelper.hasPermission(activity, IPermissionEnum.PERMISSION.RECORD_AUDIO) && (Build.VERSION.SDK_INT >= 33 ? PermissionHelper.hasPermission(activity, IPermissionEnum.PERMISSION.READ_MEDIA_AUDIO)
                : PermissionHelper.hasPermission(activity, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE))) {
            return true;
        }else{
            if(Build.VERSION.SDK_INT >= 33) {
                PermissionHelper.requestPermissions(activity, null, 0, IPermissionEnum.PERMISSION.RECORD_AUDIO
                        , IPermissionEnum.PERMISSION.READ_MEDIA_AUDIO);
            }else{
                PermissionHelper.requestPermissions(activity, null, 0, IPermissionEnum.PERMISSION.RECORD_AUDIO
                        , IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
            }
            return false;
        }
    }

    private void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        updateRecordingUi();
        // stop
        voiceHandler.handleStop(null);

        // Stops the same recognizer from AudioParamsHolder that ACTION_DOWN started.
        VoiceManager.getInstance().stopRecognition(AudioParamsHolder.getInstance().getRecognizer());
        voiceInputButton.stopWaveAnimation();

    }

    private void initTopbar() {
        topbar = this.findViewById(ViewIds.topbar);
        topbar.setTitle("编辑内容");
        // Puts the text on slot 1; the right-click handler does nothing.
        topbar.setSlotText("收起", 1);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }

    @Override
    public void onPartialResult(String id, String text, boolean maybeFinal) {
        Editable et = editText.getEditableText();
        // Each partial result is inserted at the selection start rather than replacing text:
        // "ab|c" with "x" gives "abxc". The id and maybeFinal arguments are not used.
        et.insert(editText.getSelectionStart(), text);
    }

    @Override
    public void onSpeechEnd() {
        // End of speech stops recording the same way as lifting the finger.
        stopRecording();
    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    protected int getLayoutId2() {
        return LayoutIds.act_voice_input_text_edit;
    }

    @Override
    protected void initViews(View rootView) {
        initTopbar();

        editText = this.findViewById(ViewIds.edit_text);
        if(!TextUtils.isEmpty(content)){
            editText.setText(content);
            // Places the cursor after the given text, so spoken text is added at the end; for a
            // 5-character content the cursor is at 5.
            editText.setSelection(content.length());
        }
        bottomShadow = this.findViewById(ViewIds.bottom_shadow);
        simpleVoiceBoard = this.findViewById(ViewIds.simply_voice_board);
        voiceInputButton = this.findViewById(ViewIds.voice_input_for_realtime);
        clearAudioButton = this.findViewById(ViewIds.clear_audio_text);
        sendAudioButton = this.findViewById(ViewIds.send_audio_text);
        returnToTextButton = this.findViewById(ViewIds.return_to_text);

        clearAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the text; recording state is left as it is.
                editText.setText("");
            }
        });
        sendAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = editText.getText().toString();
                // An empty message is ignored and the screen stays open.
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                IM im = new IM();
                im.setSendToNet(true);
                im.setAccountId(AccountManager.getInstance().getAccountId());
                im.setFromAccount(AccountManager.getInstance().getAccountId());
                im.setRoomType(0);
                // The account id takes precedence over the home id; when both are 0, neither the
                // target nor the date is set.
                if (toAccountId > 0) {
                    im.setToAccount(toAccountId);
                    im.setDate(ImTimestampUtil.getNextSingleTimestamp(toAccountId));
                } else if (homeId > 0) {
                    im.setImGroupId(homeId);
                    im.setDate(ImTimestampUtil.getNextGroupTimestamp(homeId));
                }
                im.setFileType(0);
                im.setMsg(msg);
                im.setStatus(0);
                // The thread id is computed last because it is derived from the IM after its
                // target and date are set.
                im.setGroupId(ImConversationHelper.getOrCreateThreadId(activity, im, 0));

                // The message is handed off by EventBus, and the screen finishes right away
                // without waiting for the send.
                Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_REQUEST_SENDING_IM");
                intent.putExtra("im", im);
                EventBus.getDefault().post(intent);


                finish();
            }
        });
        returnToTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focuses the field and opens the keyboard; the keyboard listener below then
                // slides the voice board out.
                KeyboardUtil2.requestFocusAndShowKeyboard(activity,editText);
            }
        });
        voiceHandler = voiceInputButton.getVoiceHandler();
        voiceHandler.setEngineListener(new EngineCallback() {
            @Override
            public void onEncodedData(byte[] WAVChunk, int length) {
                // Each encoded chunk from the recorder is fed to VoiceManager for recognition
                // while recording.
                VoiceManager.getInstance().writeAudio(WAVChunk);
            }
        });

        // The button starts in its pressed look before any touch; the first updateRecordingUi call
        // resets it.
        voiceInputButton.pressVoiceState();

        voiceInputButton.setMyTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The permission check comes first; on refusal the touch is consumed and recording
                // stays false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //检查权限
                    boolean hasPermission = checkAudioPermission();
                    if (!hasPermission) {
                        return true;
                    }
                    recording = true;
                    updateRecordingUi();
                    // The recorder is started before recognition, which gets this activity as its
                    // callback so that onPartialResult and onSpeechEnd arrive here.
                    voiceHandler.runAfterDelay(null);
                    VoiceManager.getInstance().startRecognition(AudioParamsHolder.getInstance().getRecognizer(), VoiceInputTextEditAct.this);
                    voiceInputButton.startWaveAnimation();
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopRecording();
                }

                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancel marks the recorder cancelled, then stops like a release: the button,
                    // the recorder, the recognition and the wave animation.
                    voiceHandler.requestCancel();
                    stopRecording();
                }
                return true; // true 消耗本次点击事件，不触发onClick
            }
        });

        KeyboardUtil.attachKeyboardListener(this, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardHeightChanged(int height, int keyboardHeight) {
                // A negative keyboard height slides the voice board and shadow out over 200 ms;
                // any other height slides them back in.
                if (keyboardHeight < 0) {
                    YoYo.with(Techniques.SlideOutDown).duration(200).playOn(simpleVoiceBoard);
                    YoYo.with(Techniques.SlideOutDown).duration(200).playOn(bottomShadow);
                } else {
                    YoYo.with(Techniques.SlideInUp).duration(200).playOn(simpleVoiceBoard);
                    YoYo.with(Techniques.SlideInUp).duration(200).playOn(bottomShadow);
                }
            }
        });
    }

    @Override
    public void finish() {
        // Resets the button's look on every exit, whether from sending or from the back button.
        voiceInputButton.resetVoiceState();
        super.finish();
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // A null bundle leaves content null and both ids 0, so there is no starting text and no
        // target.
        if (bundle != null) {
            content = bundle.getString("KEY_CONTENT");
            toAccountId = bundle.getLong("KEY_TOACCOUNT_ID");
            homeId = bundle.getLong("KEY_HOME_ID");
        }
    }
}
