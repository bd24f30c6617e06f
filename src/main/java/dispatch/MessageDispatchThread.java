package dispatch;

import org.json.JSONObject;

import java.util.ArrayList;

import app.im.receive.MessageReceiver;

/**
 * Hands pushed personal messages (messageType 3) to MessageReceiver one at a time, off the thread
 * that read them from the push connection. Messages are handled in the order they were enqueued.
 */
public class MessageDispatchThread extends Thread {

    private final ArrayList<JSONObject> queue = new ArrayList<JSONObject>();

    public MessageDispatchThread() {
        super("MessageDispatchThread");
        setDaemon(true);
    }

    public void enqueue(JSONObject message) {
        synchronized (queue) {
            queue.add(message);
            queue.notify();
        }
    }

    @Override
    public void run() {
        while (true) {
            JSONObject message;
            try {
                synchronized (queue) {
                    while (queue.isEmpty()) {
                        queue.wait();
                    }
                    message = queue.remove(0);
                }
            } catch (InterruptedException e) {
                return;
            }
            try {
                MessageReceiver.getInstance().receiveMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
