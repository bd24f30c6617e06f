/*
 * Queues voice-message models for speech-to-text and translates them one after another.
 * startTranslate appends a model to pendingQueue and starts work only when the queue was empty.
 * translateAsync runs on a single daemon executor thread: it decodes the AMR file to a WAV beside
 * it and starts the shared recognizer on that file. TranslateResultListener collects the text into
 * the model. On the last result or an error it hands the outcome to the model, removes it from the
 * queue and calls translateNext, which starts whatever is now at the head. cancel empties the
 * queue and stops the recognizer. Every change to pendingQueue happens under lock, while the
 * cancelled flag is read and set under the recognizer's monitor.
 */
package app.chat.media;

import android.os.Bundle;
import android.util.Log;

import app.constants.AppUrls;
import app.logging.Logger;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.calnonia.core.model.VoiceTranslatable;
import com.calnonia.util.ImageUrlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import audio.amr.AmrFileDecoder;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import task.async.ThreadFactories;

/**
 * Voice-to-text (STT) translation manager.
 */
public class AudioManager {
    private static AudioManager instance = new AudioManager();

    public static final String uploadUrl=AppUrls.apiHostSlash+"message/uploadAudioWithText.jsp";

    private SpeechRecognizer recognizer;
    /**
     * The head of this raw list is the model being translated and later entries wait their turn.
     * Entries are matched with checkSameModel, not equals.
     */
    private ArrayList pendingQueue = new ArrayList();
    /**
     * Held for every add, remove and clear on pendingQueue and for the scans in containsModel and
     * getTranslateText.
     */
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Created on the first startTranslate that finds the queue empty. It has a single thread, so
     * decode-and-start jobs never overlap.
     */
    private ExecutorService executor;
    private ThreadFactories threadFactory;

    /**
     * Reset when startTranslate starts a new task and set by cancel. It is checked under the recognizer
     * monitor, so a cancel that arrives before listening starts drops the model.
     */
    private boolean cancelled = false;

    /**
     * Starts the current head once the previous model has been removed. It does nothing when the
     * queue is empty or no recognizer was ever supplied. The head is not removed here; it leaves
     * the queue only when its listener finishes or its job fails.
     */
    private void translateNext() {
        if (recognizer == null || pendingQueue.isEmpty()) {
            return;
        }

        try {
            VoiceTranslatable voiceTranslatable = (VoiceTranslatable) pendingQueue.get(0);
            translateAsync(voiceTranslatable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Removes the pending translation for the same model. */
    private void removeSameModel(VoiceTranslatable model) {
        // Removes every match, not just the first. After a removal the index steps back so the
        // element shifted into slot i is checked too: for [A, A2, B] with A2 matching A, both are
        // removed.
        lock.lock();
        for (int i = 0; i < pendingQueue.size(); ++i) {
            VoiceTranslatable vvb = (VoiceTranslatable) pendingQueue.get(i);
            if (vvb.checkSameModel(model)) {
                pendingQueue.remove(i);
                i--;
            }
        }
        lock.unlock();
    }

    /** Translates the given model's voice asynchronously. */
    private void translateAsync(final VoiceTranslatable model) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String audioPath = model.getLocalVoiceFilePath();
                    Logger.error("正在翻译的路径 - " + audioPath);
                    // Continues only when ImageUrlUtil.isNetworkUrl rejects the path.
                    if (ImageUrlUtil.isNetworkUrl(audioPath)) {
                        Logger.errorTagged("TEST","语音转文字失败，非本地路径 url " + audioPath);
                        // A remote path can't be decoded here, so the model is dropped without any
                        // dealTranslateResult call and the next one starts.
                        removeSameModel(model);
                        translateNext();
                        return;
                    }
                    TranslateResultListener recognizerListener = new TranslateResultListener(model);
                    AmrFileDecoder d = new AmrFileDecoder();
                    File sourceFile = new File(audioPath);
                    // Writes the decoded WAV next to the source, replacing .amr in the name, so
                    // /v/a.amr gives /v/a_translate.wav. A missing or unreadable file throws into
                    // the catch below, which drops the model.
                    d.decode(new FileInputStream(audioPath),sourceFile.getParent(),sourceFile.getName().replace(".amr", "_translate.wav"));
                    String voicePath = audioPath.replace(".amr", "_translate.wav");
                    // The recognizer reads its audio from this file, and these parameters are set
                    // on the shared recognizer before each start.
                    recognizer.setParameter("asr_source_path", voicePath);
                    recognizer.setParameter("sample_rate", "8000");
                    int code;
                    // cancel takes this same monitor, so a cancel either lands before the start
                    // and the model is removed here, or lands after it and cancel finds the
                    // recognizer listening and stops it.
                    synchronized (recognizer) {
                        if (cancelled) {
                            removeSameModel(model);
                            return;
                        }
                        code = recognizer.startListening(recognizerListener);
                    }
                    // A non-zero start code goes through the listener's error path, so the model
                    // gets a failed result and the queue moves on.
                    if (code != 0) {
                        recognizerListener.onError(null);
                        Logger.errorTagged("转文字", "初始化失败 -- " + code);
                    }
                } catch (Exception e) {
                    // Any failure before listening starts drops the model without a result and
                    // advances the queue, so one bad file does not stall the rest.
                    e.printStackTrace();
                    removeSameModel(model);
                    translateNext();
                }
            }
        });
    }

    /** Returns the singleton AudioManager instance. */
    public static AudioManager getInstance() {
        return instance;
    }

    private AudioManager() {}

    /** Cancels any pending translations and stops the running one. */
    public void cancel() {
        // The lock is held across the whole cancel, so no startTranslate can add a model between
        // clearing the queue and setting cancelled. Models cleared here get no dealTranslateResult
        // call.
        lock.lock();
        pendingQueue.clear();
        if (recognizer != null) {
            synchronized (recognizer) {
                cancelled = true;
                if (recognizer != null && recognizer.isListening()) {
                    recognizer.stopListening();
                }
            }
        }
        lock.unlock();
    }

    /** Returns the currently-translating text for the given model. */
    public String getTranslateText(VoiceTranslatable model) {
        // Returns the partial text the listener stored on a matching queued model. Returns an
        // empty string once the model has left the queue or if it was never queued.
        lock.lock();
        for (int i = 0; i < pendingQueue.size(); ++i) {
            VoiceTranslatable vvb = (VoiceTranslatable) pendingQueue.get(i);
            if (vvb.checkSameModel(model)) {
                lock.unlock();
                return vvb.getTempVoiceTranslateText();
            }
        }
        lock.unlock();
        return "";
    }

    /** Returns true if the given model is currently queued for translation. */
    public boolean containsModel(VoiceTranslatable model) {
        lock.lock();
        for (int i = 0; i < pendingQueue.size(); ++i) {
            VoiceTranslatable vvb = (VoiceTranslatable) pendingQueue.get(i);
            if (vvb.checkSameModel(model)) {
                lock.unlock();
                return true;
            }
        }
        lock.unlock();
        return false;
    }

    /** Starts background translation for the given voice model. */
    public boolean startTranslate(VoiceTranslatable model, SpeechRecognizer recognizer) {
        if (!model.canTranslate()) {
            return false;
        }
        if (containsModel(model)) {
            return false;
        }
        lock.lock();
        this.recognizer = recognizer;
        pendingQueue.add(model);
        // Only the call that makes the queue non-empty starts work; models added later are picked
        // up by translateNext.
        boolean waiting = pendingQueue.size() > 1;
        lock.unlock();
        if (waiting) {
            return true;
        }
        if (threadFactory == null) {
            threadFactory = new ThreadFactories.ThreadFactoryBuilder()
                    .setNamePattern("voice-translating-qpool-%d")
                    .setDaemon(true).build();
        }
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(threadFactory);
        }
        cancelled = false;
        translateAsync(model);
        return true;
    }

    /** Callback listener for the speech recognition translation result. */
    static class TranslateResultListener implements RecognizerListener {

        private String textBuffer = "";
        private VoiceTranslatable model;

        TranslateResultListener(VoiceTranslatable voiceModel) {
            this.model = voiceModel;
        }

        /**
         * Used for success and failure alike, with null as the result on failure. The model is
         * removed before translateNext so that the next head is a different model.
         */
        private void finishTranslate(VoiceTranslatable model, boolean success, String result) {
            model.dealTranslateResult(success, result);
            AudioManager.getInstance().removeSameModel(model);
            AudioManager.getInstance().translateNext();
            Logger.debug("TEST","语音转文字成功，转成的文字 -- " + result);
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            Log.d("语音识别", result.getResultString());
            String text = parseResult(result);
            textBuffer += text;
            model.setTempVoiceTranslateText(textBuffer);
            if (isLast) {
                finishTranslate(model, true, textBuffer);
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Any error, including the null passed when startListening fails, finishes the model
            // as failed.
            finishTranslate(model, false, null);
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {}

        @Override
        public void onBeginOfSpeech() {}

        @Override
        public void onEndOfSpeech() {}

        /**
         * Joins the first candidate word of each ws entry, so
         * {"ws":[{"cw":[{"w":"ab"}]},{"cw":[{"w":"c"}]}]} yields "abc". On malformed JSON it
         * returns whatever was appended before the failure.
         */
        public String parseJson(String json){
            StringBuffer result = new StringBuffer();
            try {
                JSONTokener jsonTokener = new JSONTokener(json);
                JSONObject jsonObj = new JSONObject(jsonTokener);

                JSONArray words = jsonObj.getJSONArray("ws");

                for (int i = 0; i < words.length(); i++) {
                    // 转写结果词，默认使用第一个结果
                    JSONArray items = words.getJSONObject(i)
                            .getJSONArray("cw");
                    JSONObject obj = items.getJSONObject(0);
                    result.append(obj.getString("w"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result.toString();
        }

        private String parseResult(RecognizerResult results) {
            return parseJson(results.getResultString());
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    }
}
