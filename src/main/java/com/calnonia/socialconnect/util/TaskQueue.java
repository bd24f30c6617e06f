/*
 * Runs SerialTask objects one at a time, in the order they were enqueued, as a singleton guarded
 * by its own lock. enqueue only stores a task; startIfIdle starts the head. The running task must
 * call finishCurrent when done, which drops it and starts the next. The head stays in the list
 * while it runs.
 */
package com.calnonia.socialconnect.util;

import java.util.ArrayList;

public class TaskQueue {
    /**
     * Starts at -1 so the first task gets id 0.
     */
    private int counter = -1;
    private ArrayList tasks = new ArrayList();
    private boolean running;
    private static TaskQueue instance = new TaskQueue();

    private TaskQueue() {
    }

    private int nextSerial() {
        return ++counter;
    }

    public static TaskQueue getInstance() {
        return instance;
    }

    /**
     * 任务进入队列
     */
    public synchronized void enqueue(SerialTask task) {
        task.setId(nextSerial());
        tasks.add(task);
    }

    /**
     * 完成当前任务
     */
    public synchronized boolean finishCurrent() {
        // Returns true once nothing is left and the queue is idle, and false when the next task
        // has been started.
        if (tasks.isEmpty()) {
            running = false;
            return true;
        } else {
            tasks.remove(0);
            if (tasks.isEmpty()) {
                running = false;
                return true;
            } else {
                startFirst();
                return false;
            }
        }
    }

    /**
     * 重置任务
     */
    public synchronized void reset() {
        // Clearing does not stop a thread already started; it only forgets the tasks.
        tasks.clear();
        running = false;
    }

    /**
     * 任务不为空且未在执行时执行第一个
     */
    public synchronized void startIfIdle() {
        // running stops the head from being started twice; it stays true until finishCurrent or
        // reset clears it.
        if (tasks != null && !tasks.isEmpty() && !running) {
            running = true;
            SerialTask task = (SerialTask) tasks.get(0);
            task.start();
        }
    }

    /**
     * 任务不为空时执行第一个
     */
    public synchronized void startFirst() {
        // Unlike startIfIdle, this starts the head even when a task is already marked running.
        if (tasks != null && !tasks.isEmpty()) {
            running = true;
            SerialTask task = (SerialTask) tasks.get(0);
            task.start();
        }
    }

}
