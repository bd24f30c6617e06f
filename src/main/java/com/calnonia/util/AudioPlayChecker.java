/*
 * Static checks used before voice features: whether audio can play now, whether the process is
 * 64-bit, and whether a speech recognition service exists, with the context read from
 * account.AccountManager.
 */
package com.calnonia.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Process;
import android.speech.SpeechRecognizer;

/**
 * 语音相关的设备检查
 */
public final class AudioPlayChecker {

    private AudioPlayChecker() {
    }

    /**
     * 能否自动播放语音：不在通话中（音频模式为普通）时可以
     */
    public static boolean canPlay() {
        Context context = account.AccountManager.getAppContext();
        if (context == null) {
            // Without an application context nothing can be queried, so both canPlay and isEnabled
            // report false.
            return false;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Any mode other than MODE_NORMAL, such as ringtone or an active call, blocks playback.
        return am != null && am.getMode() == AudioManager.MODE_NORMAL;
    }

    /** 当前进程是否 64 位 */
    public static boolean is64Bit() {
        return Process.is64Bit();
    }

    /**
     * 语音转文字是否可用：设备上有语音识别服务时可用
     */
    public static boolean isEnabled() {
        Context context = account.AccountManager.getAppContext();
        return context != null && SpeechRecognizer.isRecognitionAvailable(context);
    }
}
