/*
 * Runs one shared recording session that writes an AMR file. start opens the output file and
 * writes the AMR header. It then chains a PcmRecorder into an AudioEncoder, which passes PCM to
 * the caller's listener and hands encoded frames to a callback that appends them to the file. stop
 * closes the stages in reverse. setOutputPath must be called before start.
 */
package audio;

import android.util.Log;

import audio.amr.AudioEncoder;
import audio.amr.EncodedFrameListener;
import audio.amr.EngineCallback;
import audio.amr.PcmRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 全局唯一的录音引擎：麦克风 PCM（PcmRecorder）→ AudioEncoder（PCM 字节回调给 listener，
 * 同时编成 AMR 帧）→ 写入输出路径的 .amr 文件。
 */
public class AudioEngine {
    private static final String TAG = "AudioEngine";
    /** AMR-NB 文件头 */
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();

    private static AudioEngine instance;

    private String outputPath;
    private PcmRecorder recorder;
    private AudioEncoder encoder;
    private FileOutputStream output;

    private AudioEngine() {
    }

    /**
     * Synchronized so concurrent first calls still create a single engine.
     */
    public static synchronized AudioEngine getInstance() {
        if (instance == null) {
            instance = new AudioEngine();
        }
        return instance;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /** 录音开始以来的最大音量（dB），读后清零 */
    public double getMaxAmplitude() {
        // Returns 0 before the first start; otherwise the recorder resets its peak on each read.
        return recorder == null ? 0 : recorder.getAndResetMaxDb();
    }

    /** 当前音量（dB） */
    public double getAmplitude() {
        return recorder == null ? 0 : recorder.getCurrentDb();
    }

    public synchronized void start(EngineCallback listener) throws IOException {
        // Opening the stream truncates any existing file at outputPath; a null or unwritable path
        // throws IOException before anything starts.
        output = new FileOutputStream(outputPath);
        output.write(AMR_HEADER);
        // The callback captures this final local, so it keeps writing to this session's stream
        // even after stop sets the field to null.
        final FileOutputStream out = output;
        encoder = new AudioEncoder();
        encoder.setDataListener(listener);
        encoder.setEncodedFrameListener(new EncodedFrameListener() {
            @Override
            public void onEncodedFrame(byte[] frame, int frameSize) {
                try {
                    // Write errors are only logged, so the file can lose frames without start or
                    // stop failing.
                    out.write(frame, 0, frameSize);
                } catch (IOException e) {
                    Log.e(TAG, "write amr frame failed", e);
                }
            }
        });
        recorder = new PcmRecorder();
        recorder.setListener(encoder);
        // The encoder is started before the recorder, so it is running when the first PCM arrives.
        encoder.start2();
        recorder.start3();
    }

    public synchronized void stop() {
        if (recorder != null) {
            // Stopping the recorder first means no new PCM reaches the encoder while it drains.
            recorder.stop();
        }
        // 编码器停止时会把队列里剩下的帧写完
        if (encoder != null) {
            encoder.stop();
        }
        if (output != null) {
            try {
                // Closed only after the encoder stops, so the last frames it writes still land in
                // the file.
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared so a second stop does not close the stream again.
            output = null;
        }
    }
}
