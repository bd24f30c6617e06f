// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechRecognizer), not on Maven Central. There is no
// speech engine in this build: init reports ERROR_ENGINE_NOT_AVAILABLE, startListening and writeAudio return it,
// and no result is ever produced. Parameters are kept.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** iFlytek's "component not installed" code. */
    public static final int ERROR_ENGINE_NOT_AVAILABLE = 21001;

    private final Map<String, String> params = new HashMap<>();

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) listener.onInit(ERROR_ENGINE_NOT_AVAILABLE);
        return recognizer;
    }

    /** A null value removes the key; "params" with null clears them all. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startListening(RecognizerListener listener) {
        return ERROR_ENGINE_NOT_AVAILABLE;
    }

    public int writeAudio(byte[] data, int offset, int length) {
        return ERROR_ENGINE_NOT_AVAILABLE;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean isListening() {
        return false;
    }
}
