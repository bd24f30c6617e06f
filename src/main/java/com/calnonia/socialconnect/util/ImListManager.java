package com.calnonia.socialconnect.util;

import com.calnonia.plugin.im.IM;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 正在查看的圈子（当前 groupId）收到的消息先缓存在这里，不入库、不进消息列表；
 * 缓存内容有变化时通过 EventBus 发出本对象
 */
public class ImListManager {
    private static final ImListManager instance = new ImListManager();

    private final HashMap<Long, ArrayList<IM>> groupIms = new HashMap<Long, ArrayList<IM>>();
    private long currentGroupId = 0L;

    private ImListManager() {
    }

    public static ImListManager getInstance() {
        return instance;
    }

    public long getCurrentGroupId() {
        return currentGroupId;
    }

    /**
     * @param append true 加在末尾，false 加在开头
     */
    public synchronized void addIm(boolean append, long groupId, IM im) {
        ArrayList<IM> list = groupIms.get(groupId);
        if (list == null) {
            list = new ArrayList<IM>();
            groupIms.put(groupId, list);
        }
        if (append) {
            list.add(im);
        } else {
            list.add(0, im);
        }
        notifyChanged();
    }

    public void notifyChanged() {
        EventBus.getDefault().post(this);
    }
}
