/*
 * Queues 160-sample PCM frames from a recorder and encodes them to AMR in MR122 mode on a
 * background thread. onPcmData copies each frame into pcmQueue and notifies lock. The thread
 * started by start2 takes frames one at a time, passes each as bytes to the EngineCallback, then
 * encodes it and hands the result to the EncodedFrameListener. stop clears running, wakes the
 * thread and encodes any leftover frames on the caller's thread while holding lock, so run
 * releases the encoder only after that drain.
 */
package audio.amr;

import android.util.Log;

import com.calnonia.util.StringUtil;

import io.kvh.media.amr.AmrEncoder;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AudioEncoder implements Runnable, PcmListener {

    private EngineCallback dataListener;
    /**
     * Called without a null check for every encoded frame, so it must be set before frames arrive.
     */
    private EncodedFrameListener encodedFrameListener;

    /**
     * Synchronized because onPcmData adds from the recorder's thread while run and stop remove.
     */
    private List pcmQueue =
            Collections.synchronizedList(new LinkedList());

    private void dispatchPcmBytes(short[] pcmBuffer) {

//       short[] 转换成 byte[]
        int size = pcmBuffer.length * 2;
        byte[] bytes = new byte[size];
        for (int i = 0; i < pcmBuffer.length; i++) {
            byte[] b = StringUtil.shortToBytes(pcmBuffer[i]); //short ->二进制字节数组
            bytes[2 * i] = b[0];    //放了两个字节
            bytes[2 * i + 1] = b[1];
        }
        // Copied to a local so that a listener cleared between the null check and the call can't
        // cause a NullPointerException.
        final EngineCallback listener = dataListener;
        if (listener != null) {
            listener.onEncodedData(bytes, size);
        }

    }

    @Override
    public void onPcmData(short[] pcmBuffer, int readSize) {

        // Reads of any other length are dropped. The frame is copied because the caller passes the
        // same buffer on every read.
        if (readSize != 160) return;  //160   AMR_FRAME_SIZE
        short[] pcmOfFrame = new short[readSize];
        System.arraycopy(pcmBuffer, 0, pcmOfFrame, 0, readSize);//放入 pcmOfFrame
        pcmQueue.add(pcmOfFrame);//入队
        synchronized (lock) {
            lock.notify();
        }
    }

    public void setEncodedFrameListener(EncodedFrameListener encodedFrameListener) {
        this.encodedFrameListener = encodedFrameListener;
    }

    public void setDataListener(EngineCallback dataListener) {
        this.dataListener = dataListener;
    }

    private Thread encodeThread;
    private volatile boolean running;
    private final Object lock = new Object();

    /**
     * 编码线程启动
     */
    public synchronized void start2() {
        if (running) {
            Log.i("Codec", "already started");
            return;
        }
        running = true;
        // The encoder is set up before the thread exists, so run never encodes with an
        // uninitialised encoder.
        AmrEncoder.init(0);

        encodeThread = new Thread(this);
        encodeThread.start();
    }

    public synchronized void stop() {
        if (!running) {
            Log.i("Codec", "not running");
            return;
        }

        running = false;

        synchronized (lock) {
        lock.notify();
        while (pcmQueue.size() > 0) {
            short[] pcmOfFrame = (short[]) pcmQueue.remove(0);
            // Leftover frames drained here skip dispatchPcmBytes, so the EngineCallback never sees
            // them.
            byte[] encodedBuffer = new byte[pcmOfFrame.length];

            int amrDataSize = AmrEncoder.encode(AmrEncoder.Mode.MR122.ordinal(), pcmOfFrame, encodedBuffer);
            if (amrDataSize > 0) {
                encodedFrameListener.onEncodedFrame(encodedBuffer, amrDataSize);
            }
        }
        }

    }

    @Override
    public void run() {

        while (running) {
            synchronized (lock) {
                if (pcmQueue.size() == 0) {
                    try {
                        // running is checked under lock, and stop takes lock to notify after
                        // clearing it, so this wait can't miss stop's wake-up.
                        if (running) lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    short[] pcmOfFrame = (short[]) pcmQueue.remove(0);
                    // 采集状态录音，采集的同时进行通知监听器，进行数据回调
                    dispatchPcmBytes(pcmOfFrame); //进行数据回调

                    // AMR压缩编码
                    byte[] encodedBuffer = new byte[pcmOfFrame.length];
                    int amrDataSize = AmrEncoder.encode(AmrEncoder.Mode.MR122.ordinal(), pcmOfFrame, encodedBuffer);
                    if (amrDataSize > 0) {
                        //通知处理结果
                        encodedFrameListener.onEncodedFrame(encodedBuffer, amrDataSize);
                    }
                }
            }
        }
        //释放编码器
        synchronized (lock) {
            AmrEncoder.exit();
        }
    }
}
