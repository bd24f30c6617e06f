/*
 * Records 8 kHz mono 16-bit microphone audio on its own thread, passing each read of up to 160
 * samples to a PcmListener and tracking a decibel level. start3 resets the level fields, creates
 * and starts the AudioRecord, sets recording and then starts the thread. stop clears recording,
 * stops and interrupts the thread, waits for it unless called from it, and then releases the
 * recorder.
 */
package audio.amr;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class PcmRecorder implements Runnable {

    /**
     * Volatile so that run's loop sees the write made by stop from another thread.
     */
    volatile boolean recording;

    /**
     * Called without a null check on every read, so it must be set before start3.
     */
    PcmListener listener;

    /*
     * 音量计算相关
     */
    private double sumLevel;
    private double currentDb;
    private double maxDb;


    /**
     * 获取当前音量大小
     */
    public double getCurrentDb() {
        return currentDb;
    }

    /**
     * 获取采集过程中，最大音量
     */
    public double getAndResetMaxDb() {
        // Returns the peak since start3 or since the last call, then restarts it from 0.
        double rs = maxDb;
        maxDb = 0;
        return rs;
    }

    public void setListener(PcmListener listener) {
        this.listener = listener;
    }

    private AudioRecord audioRecord;
    private Thread recordThread;
    private short[] readBuffer;
    private static String TAG = "AudioRecorder";


    public void start3() {
        if (recording) {
            Log.e(TAG, "is recoding");
            return;
        }
        //重置音量的记录
        maxDb = 0;
        sumLevel = 0;
        currentDb = 0;

        int sampleRate=8000;
        int bufferSizeInShorts = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        //创建AudioRecorder对象
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInShorts);
        // getMinBufferSize gives bytes, so halving it gives one short per 16-bit sample; 640 bytes
        // would give 320 slots.
        readBuffer = new short[bufferSizeInShorts / 2];

        audioRecord.startRecording();
        recording = true;
        recordThread = new Thread(this);
        recordThread.start();

    }


    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        audioRecord.stop();
        recordThread.interrupt();
        // A thread joining itself would never return, so join is skipped when stop runs on the
        // recording thread.
        if (recordThread != Thread.currentThread()) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        recordThread = null;
        // Released only after the join, so run's last read doesn't hit a released recorder.
        audioRecord.release();
    }


    @Override
    public void run() {

        long t1 = System.currentTimeMillis();

        AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        while (recording) {
            int readSize = audioRecord.read(readBuffer, 0, 160);// 读取 160  AMR_FRAME_SIZE
            if (readSize == AudioRecord.ERROR_INVALID_OPERATION || readSize == AudioRecord.ERROR_BAD_VALUE) {
                Log.i(TAG, "error:" + readSize);
                continue;
            }

            // 计算音量
            long record_duration = System.currentTimeMillis() - t1;

            long v = 0;
            // 将 buffer 内容取出，进行平方和运算
            if (record_duration >= 0) {
                for (int i = 0; i < readBuffer.length; i++) {
                    v += readBuffer[i] * readBuffer[i];  // 平方
                }
                // If readBuffer has 160 entries, all 100, and readSize is 160, then v = 1,600,000,
                // amplitude = 10,000 and 10·log10 gives 40 dB.
                double amplitude = v / (double) readSize;
                double currentDb = 10 * Math.log10(amplitude);
                // A readSize of 0 gives infinity or NaN and skips this read, listener included.
                // All-zero samples give negative infinity, which leaves the levels unchanged but
                // still reaches the listener.
                if (currentDb == Double.POSITIVE_INFINITY || Double.isNaN(currentDb)) {
                    continue;
                }

                if (currentDb != Double.NEGATIVE_INFINITY) {
                    this.currentDb = currentDb;
                    this.maxDb = Math.max(this.maxDb, currentDb);
                }
            }

            // The same readBuffer is passed every time, so listeners must copy whatever they keep.
            listener.onPcmData(readBuffer, readSize);
        }
    }

}
