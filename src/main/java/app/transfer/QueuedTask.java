/*
 * Pairs a queue-assigned id with an unstarted thread; start runs that thread, or does nothing when
 * none is set.
 */
package app.transfer;

public class QueuedTask {
    int id;
    Thread thread;

    public void setId(int id) {
        this.id = id;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }

    public void start() {
        if (thread == null) {
            return;
        }
        thread.start();
    }

}
