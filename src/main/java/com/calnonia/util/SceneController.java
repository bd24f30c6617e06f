package com.calnonia.util;

import com.calnonia.plugin.im.ImChatHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天场景的未读记录（每个帐号一份）
 * 不在场景里时收到的消息记入该场景（条数和第一条消息 id）；进入场景时把记录作为 Scene 事件发出，
 * 聊天页据此标出第一条未读。场景 id 见 ImDao.getGroupSceneId / getSingleChatSceneId。
 */
public class SceneController {

    private static final Map<Long, SceneController> INSTANCES = new HashMap<>();

    private final Map<String, Scene> scenes = new HashMap<>();
    private String currentScene;
    private boolean paused;

    private SceneController() {
    }

    public static synchronized SceneController getInstance(long accountId) {
        SceneController controller = INSTANCES.get(accountId);
        if (controller == null) {
            controller = new SceneController();
            INSTANCES.put(accountId, controller);
        }
        return controller;
    }

    /** 群聊收到消息；subSceneId 为群里的子场景，未读按整个群记 */
    public void addGroupScene(String sceneId, String subSceneId, int count, String imId) {
        add(sceneId, count, imId);
    }

    public void addSingleScene(String sceneId, int count, String imId) {
        add(sceneId, count, imId);
    }

    private synchronized void add(String sceneId, int count, String imId) {
        if (sceneId == null || (sceneId.equals(currentScene) && !paused)) {
            return;
        }
        Scene scene = scenes.get(sceneId);
        if (scene == null) {
            scene = new Scene(toUstr(sceneId));
            scenes.put(sceneId, scene);
        }
        scene.value += count;
        if (scene.objAssignOnce == null) {
            scene.objAssignOnce = imId;
        }
    }

    /** 进入场景：发出该场景记下的未读并清掉 */
    public void enter(String sceneId) {
        Scene scene;
        synchronized (this) {
            currentScene = sceneId;
            paused = false;
            scene = scenes.remove(sceneId);
        }
        if (scene != null) {
            EventBus.getDefault().post(scene);
        }
    }

    /** 场景退到后台：之后的消息重新记为未读 */
    public synchronized void pause(String sceneId) {
        if (sceneId != null && sceneId.equals(currentScene)) {
            paused = true;
        }
    }

    public synchronized void leave(String sceneId) {
        if (sceneId != null && sceneId.equals(currentScene)) {
            currentScene = null;
            paused = false;
        }
    }

    /** 场景 id 换成聊天的 ustr（group_群id → 群聊，single_对方id_频道 → 单聊） */
    private static String toUstr(String sceneId) {
        try {
            if (sceneId.startsWith("group_")) {
                return ImChatHelper.getGroupUstr(Long.parseLong(sceneId.substring("group_".length())));
            }
            if (sceneId.startsWith("single_")) {
                String[] parts = sceneId.substring("single_".length()).split("_");
                return ImChatHelper.getSingleUstr(Long.parseLong(parts[0]), Integer.parseInt(parts[1]));
            }
        } catch (RuntimeException ignore) {
        }
        return sceneId;
    }

    /**
     * 一个场景的未读：条数和第一条未读消息的 id
     */
    public static class Scene {
        private final String ustr;
        private int value;
        private String objAssignOnce;

        Scene(String ustr) {
            this.ustr = ustr;
        }

        public String getUstr() {
            return ustr;
        }

        /** 未读条数 */
        public int getValue() {
            return value;
        }

        /** 第一条未读消息的 id，只记一次 */
        public String getObjAssignOnce() {
            return objAssignOnce;
        }
    }
}
