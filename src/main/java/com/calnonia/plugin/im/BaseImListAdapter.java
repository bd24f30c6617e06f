/*
 * Abstract chat-list adapter that hands its paging state and view-type count to an IMItemProvider
 * built by the subclass. The constructor calls createHelper, which runs before the subclass's
 * field initializers and constructor body, and then gives the helper this adapter.
 */
package com.calnonia.plugin.im;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * 聊天列表适配器基类
 */
public abstract class BaseImListAdapter extends BaseAdapter implements ListAdapter {

    protected long startId = 0;

    protected long endId = 0;

    protected long lastId = 0;

    protected long groupId;

    protected IMItemProvider helper;

    public BaseImListAdapter(Activity act) {
        helper = createHelper(act);
        helper.setAdapter(this);
    }

    public long getLoadedCount() {
        return helper.getPlayingVoiceId();
    }

    public boolean hasMore() {
        return helper.isVoiceEnabled();
    }

    /**
     * The groupId field changes only for positive ids, but the helper receives the argument even
     * when it is zero or negative.
     */
    public void setGroupIdAndLoad(long groupId) {
        if (groupId > 0) {
            this.groupId = groupId;
        }
        helper.setPlayingVoiceId(groupId);
    }

    public void setShowAll(boolean showAll) {
        helper.setVoiceEnabled(showAll);
    }

    @Override
    public int getViewTypeCount() {
        return helper.getDefaultLimit();
    }

    /**
     * 创建列表项的helper
     */
    public abstract IMItemProvider createHelper(Activity act);

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so row ids cannot tell items apart.
        return 0;
    }

}
