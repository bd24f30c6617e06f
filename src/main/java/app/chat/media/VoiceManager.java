/*
 * Runs speech recognition on audio the caller pushes in and reports text through a
 * RecognitionCallback. startRecognition stores the recognizer and callback, sets the sample rate
 * and audio source, and starts listening with a fresh RecognitionListener. The caller then feeds
 * bytes through writeAudio and ends with stopRecognition. The listener is an inner class that
 * reads the manager's callback field at each event, so a later startRecognition also redirects
 * events from an earlier listener.
 */
package app.chat.media;

import android.os.Bundle;

import app.logging.Logger;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Manages microphone-to-text recognition via iFlytek.
 */
public class VoiceManager {
    private static VoiceManager instance = new VoiceManager();
    private SpeechRecognizer recognizer;

    /**
     * Shared by every listener this manager creates and replaced on each startRecognition. It may
     * be null, in which case events are dropped.
     */
    private RecognitionCallback callback;

    private VoiceManager() {}

    public static VoiceManager getInstance() {
        return instance;
    }

    /** Callback for recognition lifecycle events. */
    public interface RecognitionCallback {
        void onPartialResult(String result, String partial, boolean isLast);
        void onSpeechEnd();
        void onError(String error);
    }

    /** Starts speech recognition with the given recognizer. */
    public boolean startRecognition(SpeechRecognizer recognizer, RecognitionCallback callback) {
        // The busy check refuses only when a callback is present to hear it; with a null callback,
        // a recognizer that is already listening is started again.
        if (recognizer.isListening() && callback != null) {
            callback.onError("当前有正在转换的文字，请完成后重试");
            return false;
        }
        this.recognizer = recognizer;
        recognizer.setParameter("sample_rate", "8000");
        recognizer.setParameter("audio_source", "-1");
        this.callback = callback;
        // A new listener is created per call, so the accumulated text starts empty for each
        // recognition.
        RecognitionListener recognizerListener = new RecognitionListener();
        int code = recognizer.startListening(recognizerListener);
        // On a failed start, the listener's error path reports to the callback before false is
        // returned.
        if (code != 0) {
            recognizerListener.onError(null);
            Logger.errorTagged("转文字", "初始化失败 -- " + code);
            return false;
        }
        return true;
    }

    /** Stops the ongoing speech recognition. */
    public void stopRecognition(SpeechRecognizer recognizer) {
        recognizer.stopListening();
    }

    /** Writes incoming audio bytes to the recognizer. */
    public void writeAudio(byte[] audioBytes) {
        // Bytes are ignored when the array is null or before startRecognition has stored a
        // recognizer.
        if (audioBytes != null && recognizer != null) {
            recognizer.writeAudio(audioBytes, 0, audioBytes.length);
        }
    }

    /** RecognizerListener that parses speech recognition output. */
    class RecognitionListener implements RecognizerListener {

        private String textBuffer = "";

        private String parseResult(RecognizerResult results) {
            return parseJson(results.getResultString());
        }

        /**
         * Concatenates the first candidate word of each ws entry. Malformed input yields the text
         * parsed so far.
         */
        public String parseJson(String json){
            StringBuffer result = new StringBuffer();
            try {
                JSONTokener jsonTokener = new JSONTokener(json);
                JSONObject jsonObj = new JSONObject(jsonTokener);

                JSONArray words = jsonObj.getJSONArray("ws");

                for (int i = 0; i < words.length(); i++) {
                    // 转写结果词，默认使用第一个结果
                    JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                    JSONObject obj = items.getJSONObject(0);
                    result.append(obj.getString("w"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result.toString();
        }

        @Override
        public void onBeginOfSpeech() {}

        @Override
        public void onEndOfSpeech() {
            if (callback != null) {
                callback.onSpeechEnd();
            }
        }

        @Override
        public void onError(SpeechError error) {
            // A null error, as passed on a failed start, always reaches the callback.
            if (error != null && error.getErrorCode() == 10118) {
                // Error code 10118 is ignored
                return;
            }
            if (callback != null) {
                callback.onError("语音输入出错");
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {}

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            Logger.debug("语音识别", result.getResultString());
            String text = parseResult(result);
            // The callback gets the running total and this piece separately, so pieces "ab" then
            // "c" give ("ab","ab",false) and then ("abc","c",true).
            textBuffer += text;
            if (callback != null) {
                callback.onPartialResult(textBuffer, text, isLast);
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {}
    }
}
