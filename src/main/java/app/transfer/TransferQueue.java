/*
 * A process-wide FIFO of QueuedTasks that runs one task at a time. The head task is started by
 * startIfIdle or startNext and stays at the head until its code calls finishCurrent, which removes
 * it and starts the next. Every public method except getInstance synchronizes on the single
 * instance.
 */
package app.transfer;

import java.util.ArrayList;

public class TransferQueue {
    private ArrayList tasks;
    private int nextIndex;
    private boolean running; // 任务运行中标识
    private static TransferQueue instance = new TransferQueue();

    private TransferQueue() {
        tasks = new ArrayList();
        // Starts at -1 so that the first enqueued task gets id 0.
        nextIndex = -1;
    }

    private int nextIndex() {
        ++nextIndex;
        return nextIndex;
    }

    public static TransferQueue getInstance() {
        return instance;
    }

    public synchronized void enqueue(QueuedTask task) {
        task.setId(nextIndex());
        tasks.add(task);
    }

    /**
     * Returns true when the queue is empty afterwards, or already was, and false when it has
     * started the next task.
     */
    public synchronized boolean finishCurrent() {
        if (tasks.isEmpty()) {
            running = false;
            return true;
        }
        tasks.remove(0);

        if (tasks.isEmpty()) {
            running = false;
            return true;
        } else {
            startNext();
            return false;
        }
    }

    /**
     * This empties the list and resets the flag but does not stop a thread that is already
     * running.
     */
    public synchronized void clear() {
        tasks.clear();
        running = false;
    }

    public synchronized void startIfIdle() {
        if (tasks != null && !tasks.isEmpty() && !running) {
            running = true;
            ((QueuedTask) tasks.get(0)).start();
        }
    }

    public synchronized void startNext() {
        if (tasks != null && !tasks.isEmpty()) {
            running = true;
            ((QueuedTask) tasks.get(0)).start();
        }
    }

}
