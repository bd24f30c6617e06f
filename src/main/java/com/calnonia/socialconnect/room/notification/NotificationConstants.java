package com.calnonia.socialconnect.room.notification;

/**
 * Constants of the room notifications.
 */
public class NotificationConstants {

    //消息状态
    public enum State {
        /**
         * Set when a notification cannot be responded to.
         */
        JUST_MSG,//无这样的状态，直接显示消息内容
        WAIT,//等待处理，可以点击，显示处理按钮
        AGREE,//同意
        REFUSE,//拒绝
        TIME_OUT,//消息过期
        IGNORE,//忽略
        DEAL_BY_OTHER,//被他人处理
        ALL//所有状态
    }
}
