/*
 * Holds only a nested interface whose single method receives the pressed view, the message and an
 * int position.
 */
package com.calnonia.plugin.im;

import android.view.View;

/**
 * 聊天消息的长按菜单入口
 */
public class ImMessageMenu {

    /**
     * 长按一条消息（或消息里的可点部件）时回调，由它弹出该消息的操作菜单
     */
    public interface LongClickHandler {
        void onMessageLongClick(View view, IM im, int position);
    }
}
