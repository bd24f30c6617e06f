/*
 * Keeps a reference count for each loaded home so several holders can share one VirtualHomeInfo.
 * acquireHome and releaseHome must be paired. Each acquire registers the id as a loading room with
 * TopicRoomController and adds one reference. Each release clears the loading room and drops one
 * reference, evicting the home from EntityCacheController when the last one goes. A release that
 * leaves references behind sets a dirty flag, which consumeUpdateFlag reads once and resets.
 */
package com.calnonia.socialconnect.controller;

import com.calnonia.socialconnect.helper.TopicRoomController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;

import java.util.ArrayList;

public class HomeRefController {

    private static HomeRefController INSTANCE = new HomeRefController();
    /**
     * Holds HomeRefEntry objects and lookups scan it linearly by home id. There is at most one
     * entry per id, because acquireHome increments an existing entry instead of adding a second
     * one.
     */
    private ArrayList entries = new ArrayList();

    private class HomeRefEntry {
        VirtualHomeInfo home;
        int refCount;
        boolean dirty;
    }

    private HomeRefController() {
    }

    public static HomeRefController getInstance() {
        return INSTANCE;
    }

    public void releaseHome(long homeId) {
        // Runs even when no entry matches, so the loading room is cleared for unknown ids too.
        TopicRoomController.getInstance().clearLoadingRoom(homeId);
        for (int i = 0; i < entries.size(); i++) {
            if (((HomeRefEntry) entries.get(i)).home.getId() == homeId) {
                // At count 1 this is the last holder, so the entry is removed and the home leaves
                // the entity cache. For example, after two acquires, the first release leaves
                // count 1 with dirty set and the second evicts.
                if (((HomeRefEntry) entries.get(i)).refCount == 1) {
                    VirtualHomeInfo home = ((HomeRefEntry) entries.remove(i)).home;
                    EntityCacheController.getInstance().removeModel(home);
                } else {
                    ((HomeRefEntry) entries.get(i)).refCount--;
                    ((HomeRefEntry) entries.get(i)).dirty = true;
                }
                return;
            }
        }
    }

    public VirtualHomeInfo getHome(long homeId) {
        for (int i = 0; i < entries.size(); i++) {
            if (((HomeRefEntry) entries.get(i)).home.getId() == homeId) {
                return ((HomeRefEntry) entries.get(i)).home;
            }
        }
        return null;
    }

    public boolean containsHome(long homeId) {
        for (int i = 0; i < entries.size(); i++) {
            if (((HomeRefEntry) entries.get(i)).home.getId() == homeId) {
                return true;
            }
        }
        return false;
    }

    public boolean consumeUpdateFlag(long homeId) {
        for (int i = 0; i < entries.size(); i++) {
            if (((HomeRefEntry) entries.get(i)).home.getId() == homeId) {
                // Read-and-clear: a second call returns false until another partial release sets
                // the flag again.
                boolean flag = ((HomeRefEntry) entries.get(i)).dirty;
                ((HomeRefEntry) entries.get(i)).dirty = false;
                return flag;
            }
        }
        return false;
    }

    public void acquireHome(VirtualHomeInfo home) {
        TopicRoomController.getInstance().addLoadingRoom(home.getId());
        for (int i = 0; i < entries.size(); i++) {
            if (((HomeRefEntry) entries.get(i)).home.getId() == home.getId()) {
                ((HomeRefEntry) entries.get(i)).refCount++;
                return;
            }
        }
        // A new entry starts with dirty false, so a fresh acquire alone never reports an update.
        HomeRefEntry entry = new HomeRefEntry();
        entry.home = home;
        entry.refCount = 1;
        entries.add(entry);
    }
}
