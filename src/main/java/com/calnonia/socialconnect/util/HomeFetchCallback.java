/*
 * Continues fetchModel for a home: the response replaces the cached home, every caller waiting in
 * pendingFetches is answered, and a group-info Intent is posted on EventBus. The same callers are
 * then registered in pendingMemberFetches while HomeMembersFetchCallback loads the members, and
 * all of this runs while holding EntityCacheController.cache.
 */
package com.calnonia.socialconnect.util;

import android.content.Intent;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class HomeFetchCallback extends ImRequest.ImCallback {

    final EntityCacheController controller;
    final String keyPrefix;
    final long id;
    /**
     * Receives fetchModel's isLocalResponded value and passes it to drainPending as its flag.
     */
    final boolean forceUpdate;
    final Class modelClass;
    final EntityCacheController.EntityCallback callback;

    HomeFetchCallback(EntityCacheController controller, String keyPrefix,
                             long id, boolean forceUpdate, Class modelClass,
                             EntityCacheController.EntityCallback callback) {
        this.controller = controller;
        this.keyPrefix = keyPrefix;
        this.id = id;
        this.forceUpdate = forceUpdate;
        this.modelClass = modelClass;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object obj, JSONObject jo) {
        synchronized (EntityCacheController.cache) {
            VirtualHomeInfo vhi = new VirtualHomeInfo(jo);
            VirtualHomeInfo old = (VirtualHomeInfo) (EntityCacheController.cache.get(keyPrefix + id));
            // Keeps the cached members when the response has none, as mergeHomeFields does for
            // saveHome.
            if (vhi.getMemberList().isEmpty() && old != null && !old.getMemberList().isEmpty()) {
                vhi.setMemberList(old.getMemberList());
            }
            // Stored with toSave false; the save is scheduled by HomeMembersFetchCallback when the
            // members arrive.
            controller.putCache(vhi, false);
            ArrayList<EntityCacheController.EntityCallback> pendingOrigs = controller.drainPending(vhi, forceUpdate, jo);
            Intent intent = new Intent("com.calnonia.help.action.update.group.info");
            intent.putExtra("roomId", vhi.getId());
            EventBus.getDefault().post(intent);
            // 登记成员更新回调；已有成员请求在途时不再重复请求
            boolean fetchMembers = true;
            // Registers each drained callback for member updates, so that every waiting caller
            // receives onModelUpdated. If the key already had member
            // callbacks on the first pass, a member request is already in flight and none is sent.
            // With nothing drained, members are still fetched.
            for (int i = 0; i < pendingOrigs.size(); i++) {
                boolean sharing = controller.registerPending(modelClass, id, pendingOrigs.get(i), EntityCacheController.pendingMemberFetches);
                if (i == 0 && sharing) {
                    fetchMembers = false;
                }
            }
            if (fetchMembers) {
                // The member callback gets this same object, so it updates the instance that is
                // now in the cache.
                ImRequest.ImCallback icb = new HomeMembersFetchCallback(this, vhi);
                ContactHelper.fetchHomeMembers(id, icb);
            }
        }
    }

    @Override
    public void onFailure(Object obj, String error) {
        // Only the pendingFetches waiters get the error, and no member request is made.
        controller.failPending(modelClass, id, error);
    }
}
