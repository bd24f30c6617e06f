/*
 * Runs posted Runnables one at a time on one worker thread, which the constructor of the eagerly
 * created singleton starts. post asks canSchedule whether the key may be added, then appends the
 * task to the shared list and notifies the worker. The worker waits on that list, removes the
 * head, runs it, and sleeps 100 ms before taking the next task. canSchedule counts queued tasks
 * with the same key and looks at the running task.
 */
package app.settings;

import java.util.ArrayList;

public class TaskQueue {
    class Task {
        int key;
        Runnable runnable;
        boolean done;
    }

    class Worker extends Thread {
        public void run() {
            try {
                while (true) {

                    synchronized (tasks) {
                        // The size check is in a loop, so a wake-up with nothing queued goes back
                        // to waiting.
                        while (tasks.size() == 0) {
                            tasks.wait();
                        }
                    }

                    currentTask = dequeue();
                    if (currentTask == null) {
                        continue;
                    }
                    try {
                        currentTask.runnable.run();
                        currentTask.done = true;
                        // The sleep leaves at least 100 ms between the end of one task and the
                        // start of the next.
                        Thread.sleep(100);
                    } catch (Exception e) {
                        // An exception from a task is printed and the loop goes on, so one failing
                        // task does not stop the worker.
                        e.printStackTrace();
                    }

                    currentTask = null;

                }

            } catch (Exception e) {
                e.printStackTrace();
                currentTask = null;
            }


        }
    }

    private static Worker worker;

    private synchronized void enqueue(Task task) {
        tasks.add(task);
    }


    private static Task currentTask;
    private static TaskQueue instance = new TaskQueue();
    private static ArrayList tasks = new ArrayList();

    private TaskQueue() {
        worker = new Worker();
        worker.start();
    }

    public static TaskQueue getInstance() {
        return instance;
    }

    /**
     * 维护一个可以一直执行的工作队列，而且只可以至多保存2个相同的任务，在执行过程中，可以再添加一个任务。
     */
    private synchronized boolean canSchedule(int key) {
        // Example for key 100: with two saves queued, a new post is refused. With a save running
        // and one queued, it is also refused. With a save running and none queued, or with the
        // running task finished or using another key, it is accepted.
        int count = 0;
        for (int i = 0; i < tasks.size(); i++) {
            Task task = (Task) tasks.get(i);
            if (task.key == key) {
                ++count;
            }
            if (count >= 2) {
                return false;
            }
        }
        try {
            Task ct = currentTask;
            if (ct == null || ct.done) {
                return true;
            }
            if (ct.key != key) {
                return true;
            }
            if (count < 1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return true;
        }

    }

    private synchronized Task dequeue() {
        if (tasks.size() == 0) {
            return null;
        }
        // Removing index 0 runs tasks in the order they were posted.
        Object task = tasks.remove(0);
        return (Task) task;
    }

    private synchronized void notifyWaiter() {
        synchronized (tasks) {
            // The worker waits on the tasks list, so notify must be called on that list, not on
            // this TaskQueue instance, which is the lock taken by the synchronized methods.
            tasks.notify();
        }
    }

    public synchronized void post(int key, Runnable runnable) {
        if (canSchedule(key)) {
            Task task = new Task();
            task.key = key;
            task.runnable = runnable;
            enqueue(task);
            notifyWaiter();
        }
    }

}
