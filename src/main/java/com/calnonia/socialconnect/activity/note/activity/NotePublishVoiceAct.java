/*
 * Screen that asks for the record-audio permission, closes if it is refused, and records a clip
 * with an IMVoiceInputButton. When a recording finishes with a file that exists and is not empty,
 * it returns the path and time to the caller as an OK result and closes; otherwise it shows a
 * toast and stays open. The other recorder callbacks do nothing.
 */
package com.calnonia.socialconnect.activity.note.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.voice.VoiceRecorder;

import com.gyf.immersionbar.ImmersionBar;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.IMVoiceInputButton;
import com.calnonia.socialconnect.R;

import java.io.File;

public class NotePublishVoiceAct extends AbsBaseActivity {
    private IMVoiceInputButton voiceInputButton;
    @Override
    protected void initViews(View container) {
        // Request code 1002 is the one onRequestPermissionsResult2 checks.
        this.requestPermissionsWithCode(1002, IPermissionEnum.PERMISSION.RECORD_AUDIO);
        voiceInputButton = findViewById(R.id.voice_input);
        voiceInputButton.getVoiceHandler().setListener(new VoiceRecorder.RecordListener() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onRecordFinished(int time, String path, boolean tooShort) {
                // The tooShort flag is not checked; only a missing or zero-length file stops the
                // result.
                File file = new File(path);
                if (!file.exists() || file.length() == 0) {
                    // The toast is posted through handler, and the return keeps the screen open so
                    // recording can be tried again.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,"录音权限可能被禁用，请检查权限设置",Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                Intent intent = new Intent();
                // The caller reads the result under these two keys; time is passed on unchanged.
                intent.putExtra("VOICE_PATH", path);
                intent.putExtra("INTENT_VOICE_TIME", time);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onRecordStarted() {

            }

            @Override
            public void onPlayStarted() {

            }

            @Override
            public void onRecordFailed() {

            }

            @Override
            public void onStopping() {

            }

            @Override
            public void onTooShort() {

            }

            @Override
            public void onPlayComplete() {

            }

            @Override
            public void onPlayFailed() {

            }

            @Override
            public void onPlayStopped() {

            }
        });
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void addColorOverlay() {
        // Turns off the swipe-back gesture for this screen.
        getSwipeBackLayout().setEnableGesture(false);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_note_publish_voice;
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] isGranted) {
        // The base class gets first say; if it handles the result, nothing here runs.
        if (super.onRequestPermissionsResult2(requestCode, permissions, isGranted))
            return true;
        // For code 1002, only the first entry of isGranted is checked, and a denial closes the
        // screen. Every path returns true.
        if (requestCode == 1002) {
            if (!isGranted[0]) {
                finish();
            }
            return true;
        }
        return true;
    }
}
