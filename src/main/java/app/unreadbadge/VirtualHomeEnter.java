package app.unreadbadge;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Topic;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.presenter.JoinAndQuitHomePresenter;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;

import org.json.JSONObject;

import logging.Logger;

/**
 * 进入一个家（客厅、群、聊天室、缘群、发布号）。The home's privacy decides the screen: 6 群 (chat_talk),
 * 7 聊天室 (chat_room), 8 发布号, 9 缘群 (subscribe_group); the living rooms (0, 2, 3, 10) go through
 * the join flow of JoinAndQuitHomePresenter. A cached home is routed at once, otherwise its info is
 * fetched first.
 */
public class VirtualHomeEnter {

    /**
     * "homeId,targetCommentId,commentId" of a comment the home screen should locate; set by the
     * caller right before entering.
     */
    public static String placeholderText;

    /**
     * Told whether the home screen was opened.
     */
    public static abstract class EnterResultCallback {
        public abstract void onResult(boolean success);
    }

    private VirtualHomeEnter() {
    }

    public static void enterRoomById(AbsBaseActivity activity, long homeId, EnterResultCallback callback) {
        enter(activity, homeId, 0L, 0L, -1, callback, 0L);
    }

    public static void enterHome(AbsBaseActivity activity, long homeId, EnterResultCallback callback) {
        enter(activity, homeId, 0L, 0L, -1, callback, 0L);
    }

    /**
     * Opens the home at a message: msgId and its time, indexDefault the page to show (-1 default).
     */
    public static void enterRoom(AbsBaseActivity activity, long homeId, long msgId, int indexDefault,
                                 EnterResultCallback callback, long msgCreateTime) {
        enter(activity, homeId, 0L, msgId, indexDefault, callback, msgCreateTime);
    }

    public static void enterHomeAtRecord(AbsBaseActivity activity, long homeId, long recordId,
                                         EnterResultCallback callback, long recordTime) {
        enter(activity, homeId, 0L, recordId, 0, callback, recordTime);
    }

    public static void enterRoomFromSource(AbsBaseActivity activity, long homeId, long imId,
                                           EnterResultCallback callback, long imDate) {
        enter(activity, homeId, 0L, imId, 0, callback, imDate);
    }

    public static void enterRoomAtMessage(AbsBaseActivity activity, long homeId, long imId,
                                          EnterResultCallback callback, long imDate) {
        enter(activity, homeId, 0L, imId, 0, callback, imDate);
    }

    public static void enterRoomWithCallback(AbsBaseActivity activity, long homeId, long topicId, long msgId,
                                             int indexDefault, EnterResultCallback callback, long msgCreateTime) {
        enter(activity, homeId, topicId, msgId, indexDefault, callback, msgCreateTime);
    }

    public static void enterRoomSimple(AbsBaseActivity activity, long homeId, long topicId, EnterResultCallback callback) {
        enter(activity, homeId, topicId, 0L, -1, callback, 0L);
    }

    /**
     * Reloads the member list of the home into the cached instance.
     */
    public static void fetchRoomMembers(VirtualHomeInfo home) {
        if (home == null) {
            return;
        }
        EntityCacheController.getInstance().loadHomeMembers(home);
    }

    private static void enter(final AbsBaseActivity activity, final long homeId, final long topicId, final long msgId,
                              final int indexDefault, final EnterResultCallback callback, final long msgCreateTime) {
        if (activity == null || homeId <= 0) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        if (HomeRefController.getInstance().containsHome(homeId)) {
            boolean opened = open(activity, HomeRefController.getInstance().getHome(homeId), topicId, msgId, indexDefault, msgCreateTime);
            if (callback != null) {
                callback.onResult(opened);
            }
            return;
        }
        activity.showWaitDialog();
        ContactHelper.getVirtualHomeInfo(homeId, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object sender, JSONObject result) {
                activity.dismissTipDialogSafely();
                boolean opened = open(activity, new VirtualHomeInfo(result), topicId, msgId, indexDefault, msgCreateTime);
                if (callback != null) {
                    callback.onResult(opened);
                }
            }

            @Override
            public void onFailure(Object sender, String err) {
                activity.dismissTipDialogSafely();
                Logger.showWarning(err);
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    private static boolean open(AbsBaseActivity activity, VirtualHomeInfo info, long topicId, long msgId,
                                int indexDefault, long msgCreateTime) {
        if (info == null) {
            return false;
        }
        // Status below 0 means deleted.
        if (info.getStatus() < 0) {
            Logger.showWarning("该聊天室已删除");
            return false;
        }
        long homeId = info.getId();
        switch (info.getPrivacy()) {
            case VirtualHomeInfo.PRIVACY_TALK_GROUP:
                ChatLauncher.startChatTalkFull(activity, homeId, 0, msgId, indexDefault, msgCreateTime);
                break;
            case VirtualHomeInfo.PRIVACY_CHAT_ROOM:
                ChatLauncher.startChatForGroup(activity, homeId, 0, msgId, indexDefault, msgCreateTime);
                break;
            case VirtualHomeInfo.PRIVACY_PUBLISH_ACCOUNT:
                WidgetUtil.openSubscribeAccount(activity, homeId);
                break;
            case VirtualHomeInfo.PRIVACY_SUBSCRIBE_GROUP:
                ChatLauncher.startSubscribeGroup(activity, homeId, 0, msgId, indexDefault, msgCreateTime);
                break;
            default:
                // 客厅: join first, then the home screen opens (at msgId when given). With a topic,
                // the topic is fetched and its details open after the join.
                if (topicId > 0) {
                    Topic topic = new Topic();
                    topic.setId(topicId);
                    JoinAndQuitHomePresenter.joinHomeInternal(activity, homeId,
                            JoinAndQuitHomePresenter.JoinType.GO_TO_TOPIC_DETAILS_FROM_OUT_SIDE, topic, true, msgId);
                } else {
                    JoinAndQuitHomePresenter.joinHomeInternal(activity, homeId,
                            JoinAndQuitHomePresenter.JoinType.DEFAULT, null, false, msgId);
                }
                break;
        }
        return true;
    }
}
