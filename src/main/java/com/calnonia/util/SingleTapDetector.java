/*
 * Tells single taps from double taps. The first onTap arms a delayed message; a second onTap
 * within the interval cancels it and reports a double tap, while expiry reports a single tap. The
 * pending flag and the handler's queued message must stay in step, which is why cancel clears
 * both.
 */
package com.calnonia.util;

import android.os.Handler;
import android.os.Message;

/**
 * 单击事件判断器
 * 说明：通过人监测监测用户的单击情况，判断用户的单击行为为单击事件还是双击事件，<br>
 * 双击指定时间间隔 ，超过该时间 则认为是单击
 */
public class SingleTapDetector {
    /**
     * Shared by all instances; being static, changing it changes the interval for every detector.
     */
    private static long clickIntervalMs = 350L; //设置间隔，在这段时间内有第二次点击行为判定为双击
    /**
     * Created with the no-argument Handler constructor, so the detector must be built on a thread
     * with a Looper, and callbacks run on that thread. Only message 1 is ever sent to it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            pending = false;
            listener.onSingleTap();
        }
    };
    private boolean pending;
    private OnTapListener listener;

    public SingleTapDetector(OnTapListener listener) {

        this.listener = listener;
    }

    /**
     * 用来确保消失时把延时信息去掉，不然会多次触发
     */
    public void cancel() {
        pending = false;
        // Without this, a pending message would fire onSingleTap after the owner is gone.
        handler.removeMessages(1);
    }

    /**
     * Example: a tap at 0 ms arms message 1 for 350 ms. A tap at 200 ms finds pending true,
     * removes the message and calls onDoubleTap. With no second tap, onSingleTap runs at 350 ms. A
     * third quick tap starts a new cycle.
     */
    public void onTap() {
        if (!pending) { //本次为正常单击
            pending = true;
            handler.sendEmptyMessageDelayed(1, clickIntervalMs);//若到时间没触发事件，则进入handlerMessage当做单击
        } else { //本次为双击
            pending = false;
            handler.removeMessages(1);
            listener.onDoubleTap();
        }
    }

    public interface OnTapListener {
        void onSingleTap(); //单击

        void onDoubleTap(); //双击
    }
}
