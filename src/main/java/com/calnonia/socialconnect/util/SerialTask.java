/*
 * Pairs a queue-assigned id with the thread that does the work; start runs that thread, or does
 * nothing when none is set.
 */
package com.calnonia.socialconnect.util;

/**
 * 任务组件
 */
public class SerialTask {
    int id;

    Thread thread;

    public SerialTask() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }

    public void start() {
        if(thread == null) {
            return;
        }
        thread.start();
    }
}
