/*
 * Drives the typing indicator for one chat room at a time. startPolling sets the room and chat
 * type and queries the room's writing status after 5 s, then again 3 s after each reply. Each
 * answer is posted as an EventBus Intent. clearSession sets roomId to 0, which stops the next poll
 * from querying or rescheduling. notifyWriting and stopTyping send and cancel this user's own
 * writing signal for the same room.
 */
package com.calnonia.socialconnect.controller;

import android.content.Intent;
import android.os.Handler;

import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.JsonReflector;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WritingStatusController {
    private static WritingStatusController INSTANCE = new WritingStatusController();

    private int chatType = 1;
    private long lastSendTime = 0;
    private long roomId;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that initializes
     * this class.
     */
    private Handler handler = new Handler();
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            pollWritingStatus();
        }
    };

    private WritingStatusController() {
    }

    public static WritingStatusController getInstance() {
        return INSTANCE;
    }

    private void pollWritingStatus() {
        if (roomId > 0) {
            ContactHelper.queryWritingStatus(roomId, chatType, new ImCallback() {
                @Override
                public void onFailure(Object tag, String errMsg) {
                    // Failures reschedule too, so polling continues through errors while roomId is
                    // positive.
                    handler.postDelayed(pollRunnable, 3000);
                }

                @Override
                public void onSuccess(Object tag, JSONObject jdata) {
                    int isWriting = JsonReflector.extractValue(jdata, "isWriting", Integer.class);
                    Intent intent = new Intent("SelfWrittingController_INTENT_JUDGE_WRITTING");
                    intent.putExtra("KEY_IS_WRITTING", isWriting);
                    EventBus.getDefault().post(intent);
                    handler.postDelayed(pollRunnable, 3000);
                }
            });
        }
    }

    public void stopTyping() {
        // Resetting the timestamp lets the next notifyWriting send at once.
        lastSendTime = 0;
        if (roomId > 0) {
            ContactHelper.cancelWriting(roomId, chatType, null);
        }
    }

    public void startPolling(long roomId, int chatType) {
        this.roomId = roomId;
        this.chatType = chatType;
        handler.postDelayed(pollRunnable, 5000);
    }

    public void clearSession() {
        // Sent with the current roomId before it is reset, so the cancel reaches the room being
        // left.
        ContactHelper.cancelWriting(roomId, chatType, null);
        roomId = 0;
        lastSendTime = 0;
    }

    public void notifyWriting() {
        if (roomId > 0) {
            long now = System.currentTimeMillis();
            // Sends at most once per 20 s. After a send at 0 s, calls at 5 s and 19 s are skipped
            // and a call at 21 s sends.
            if (now - lastSendTime < 20000) return;
            lastSendTime = now;
            ContactHelper.sendWriting(roomId, chatType, null);
        }
    }
}
