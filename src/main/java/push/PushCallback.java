/*
 * Receives push notices and batches and forwards them straight to the application object; the
 * Context given must be a GroupApplication, or each callback fails on the cast.
 */
package push;

import android.content.Context;

import com.calnonia.core.protocol.pushserver.PushReceiveMessage;
import com.calnonia.socialconnect.application.GroupApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送服务（RemoteCoreService）回调到主进程的接收者：单条消息交给 onReceiveMessage，批量消息交给 handleReceiverMessageArray
 */
public class PushCallback extends PushReceiveMessage.PushReceiveMessageStub {
    private final Context context;

    public PushCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onReceiveNotice(String channel, String message) {
        ((GroupApplication) context).onReceiveMessage(channel, message);
    }

    /**
     * The batch is passed on as an ArrayList: null and ArrayList inputs go through unchanged, and
     * any other List is copied.
     */
    @Override
    public void onReceiveBatch(String channel, List<String> messages, String ext) {
        ((GroupApplication) context).handleReceiverMessageArray(channel, messages == null || messages instanceof ArrayList ? (ArrayList) messages : new ArrayList(messages), ext);
    }
}
