/*
 * Feeds chat messages to a RecyclerView, one row per IMForDisplay. The constructor registers a
 * view type for every supported direction and message type pair, taking each code and layout from
 * the IMItemProvider. Binding hands each row, its position and the message before it to the
 * provider. Edit mode, the playing voice, the voice flag and the name display are all stored in
 * the provider, and this adapter forwards to it. The adapter itself keeps the bottom-follow flag,
 * the anchor id, a header count and the audio stream. Each new-message notification is followed by
 * an Intent posted on the default EventBus.
 */
package com.calnonia.plugin.im;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.util.ViewHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Chat list adapter; each view type is the encoded pair of a direction (1, 2, 3) and a message
 * type, and rendering goes through IMItemProvider.
 */
public class IMNewAdapter extends BaseMultiItemQuickAdapter<IMForDisplay, BaseViewHolder> {

    /**
     * When true, a new message scrolls the list; when false, the list is only rebound. setAtBottom
     * changes it.
     */
    protected boolean animateUpdates = true;
    /**
     * Created once in the constructor and shared by every row. It supplies the type codes and
     * layouts and does all binding.
     */
    protected IMItemProvider itemDelegate;
    protected AbsBaseActivity activity;
    protected RecyclerView recyclerView;
    /**
     * Set only through setHeaderCount. convert and getLastItemPosition use the base adapter's
     * getHeaderLayoutCount instead of this field.
     */
    protected int headerCount;
    /**
     * Stays 0 until setAnchorId receives a positive id.
     */
    protected long anchorId;
    private boolean refreshing = false;
    private int stream;

    public IMNewAdapter(AbsBaseActivity activity, List<IMForDisplay> msgList, RecyclerView recyclerView) {
        super(msgList);
        this.activity = activity;
        this.recyclerView = recyclerView;
        // createItemDelegate is called from this constructor, so an override in a subclass runs
        // before that subclass's own field initializers.
        itemDelegate = createItemDelegate(activity);
        // Each line pairs encodeType(direction, type) with the layout for that pair. A direction
        // and type combination that is not listed here has no registered layout.
        addItemType(itemDelegate.encodeType(1, 0), itemDelegate.getLayoutIdFor(1, 0));
        addItemType(itemDelegate.encodeType(1, 1), itemDelegate.getLayoutIdFor(1, 1));
        addItemType(itemDelegate.encodeType(1, 2), itemDelegate.getLayoutIdFor(1, 2));
        addItemType(itemDelegate.encodeType(1, 3), itemDelegate.getLayoutIdFor(1, 3));
        addItemType(itemDelegate.encodeType(1, 5), itemDelegate.getLayoutIdFor(1, 5));
        addItemType(itemDelegate.encodeType(1, 4), itemDelegate.getLayoutIdFor(1, 4));
        addItemType(itemDelegate.encodeType(1, 6), itemDelegate.getLayoutIdFor(1, 6));
        addItemType(itemDelegate.encodeType(1, 8), itemDelegate.getLayoutIdFor(1, 8));
        addItemType(itemDelegate.encodeType(1, 20), itemDelegate.getLayoutIdFor(1, 20));
        addItemType(itemDelegate.encodeType(1, 21), itemDelegate.getLayoutIdFor(1, 21));
        addItemType(itemDelegate.encodeType(1, 17), itemDelegate.getLayoutIdFor(1, 17));
        addItemType(itemDelegate.encodeType(1, 104), itemDelegate.getLayoutIdFor(1, 104));
        addItemType(itemDelegate.encodeType(1, 12), itemDelegate.getLayoutIdFor(1, 12));
        addItemType(itemDelegate.encodeType(1, 14), itemDelegate.getLayoutIdFor(1, 14));
        addItemType(itemDelegate.encodeType(1, 15), itemDelegate.getLayoutIdFor(1, 15));
        addItemType(itemDelegate.encodeType(1, 22), itemDelegate.getLayoutIdFor(1, 22));
        addItemType(itemDelegate.encodeType(1, 7), itemDelegate.getLayoutIdFor(1, 7));
        addItemType(itemDelegate.encodeType(1, 105), itemDelegate.getLayoutIdFor(1, 105));
        addItemType(itemDelegate.encodeType(1, 10), itemDelegate.getLayoutIdFor(1, 10));
        addItemType(itemDelegate.encodeType(1, 23), itemDelegate.getLayoutIdFor(1, 23));
        addItemType(itemDelegate.encodeType(1, 9), itemDelegate.getLayoutIdFor(1, 9));
        addItemType(itemDelegate.encodeType(1, 28), itemDelegate.getLayoutIdFor(1, 28));
        addItemType(itemDelegate.encodeType(1, 26), itemDelegate.getLayoutIdFor(1, 26));
        addItemType(itemDelegate.encodeType(1, 27), itemDelegate.getLayoutIdFor(1, 27));
        addItemType(itemDelegate.encodeType(1, 24), itemDelegate.getLayoutIdFor(1, 24));
        addItemType(itemDelegate.encodeType(1, 25), itemDelegate.getLayoutIdFor(1, 25));
        // 类型 13 统一使用方向 3 的布局
        addItemType(itemDelegate.encodeType(1, 13), itemDelegate.getLayoutIdFor(3, 13));
        addItemType(itemDelegate.encodeType(1, 29), itemDelegate.getLayoutIdFor(1, 29));
        addItemType(itemDelegate.encodeType(1, 30), itemDelegate.getLayoutIdFor(1, 30));
        addItemType(itemDelegate.encodeType(1, 33), itemDelegate.getLayoutIdFor(1, 33));
        addItemType(itemDelegate.encodeType(1, 34), itemDelegate.getLayoutIdFor(1, 34));
        addItemType(itemDelegate.encodeType(1, 35), itemDelegate.getLayoutIdFor(1, 35));
        addItemType(itemDelegate.encodeType(1, 37), itemDelegate.getLayoutIdFor(1, 37));
        // 9997 is registered only for direction 1. Direction 2 has 9996 and direction 3 has 9995.
        addItemType(itemDelegate.encodeType(1, 9997), itemDelegate.getLayoutIdFor(1, 9997));


        // Direction 2 repeats the message types of direction 1 in the same order. Type 13 again
        // takes the direction 3 layout.
        addItemType(itemDelegate.encodeType(2, 0), itemDelegate.getLayoutIdFor(2, 0));
        addItemType(itemDelegate.encodeType(2, 1), itemDelegate.getLayoutIdFor(2, 1));
        addItemType(itemDelegate.encodeType(2, 2), itemDelegate.getLayoutIdFor(2, 2));
        addItemType(itemDelegate.encodeType(2, 3), itemDelegate.getLayoutIdFor(2, 3));
        addItemType(itemDelegate.encodeType(2, 5), itemDelegate.getLayoutIdFor(2, 5));
        addItemType(itemDelegate.encodeType(2, 4), itemDelegate.getLayoutIdFor(2, 4));
        addItemType(itemDelegate.encodeType(2, 6), itemDelegate.getLayoutIdFor(2, 6));
        addItemType(itemDelegate.encodeType(2, 8), itemDelegate.getLayoutIdFor(2, 8));
        addItemType(itemDelegate.encodeType(2, 20), itemDelegate.getLayoutIdFor(2, 20));
        addItemType(itemDelegate.encodeType(2, 21), itemDelegate.getLayoutIdFor(2, 21));
        addItemType(itemDelegate.encodeType(2, 17), itemDelegate.getLayoutIdFor(2, 17));
        addItemType(itemDelegate.encodeType(2, 104), itemDelegate.getLayoutIdFor(2, 104));
        addItemType(itemDelegate.encodeType(2, 12), itemDelegate.getLayoutIdFor(2, 12));
        addItemType(itemDelegate.encodeType(2, 14), itemDelegate.getLayoutIdFor(2, 14));
        addItemType(itemDelegate.encodeType(2, 15), itemDelegate.getLayoutIdFor(2, 15));
        addItemType(itemDelegate.encodeType(2, 22), itemDelegate.getLayoutIdFor(2, 22));
        addItemType(itemDelegate.encodeType(2, 7), itemDelegate.getLayoutIdFor(2, 7));
        addItemType(itemDelegate.encodeType(2, 105), itemDelegate.getLayoutIdFor(2, 105));
        addItemType(itemDelegate.encodeType(2, 10), itemDelegate.getLayoutIdFor(2, 10));
        addItemType(itemDelegate.encodeType(2, 23), itemDelegate.getLayoutIdFor(2, 23));
        addItemType(itemDelegate.encodeType(2, 9), itemDelegate.getLayoutIdFor(2, 9));
        addItemType(itemDelegate.encodeType(2, 28), itemDelegate.getLayoutIdFor(2, 28));
        addItemType(itemDelegate.encodeType(2, 26), itemDelegate.getLayoutIdFor(2, 26));
        addItemType(itemDelegate.encodeType(2, 27), itemDelegate.getLayoutIdFor(2, 27));
        addItemType(itemDelegate.encodeType(2, 24), itemDelegate.getLayoutIdFor(2, 24));
        addItemType(itemDelegate.encodeType(2, 25), itemDelegate.getLayoutIdFor(2, 25));
        addItemType(itemDelegate.encodeType(2, 13), itemDelegate.getLayoutIdFor(3, 13));
        addItemType(itemDelegate.encodeType(2, 29), itemDelegate.getLayoutIdFor(2, 29));
        addItemType(itemDelegate.encodeType(2, 30), itemDelegate.getLayoutIdFor(2, 30));
        addItemType(itemDelegate.encodeType(2, 33), itemDelegate.getLayoutIdFor(2, 33));
        addItemType(itemDelegate.encodeType(2, 34), itemDelegate.getLayoutIdFor(2, 34));
        addItemType(itemDelegate.encodeType(2, 35), itemDelegate.getLayoutIdFor(2, 35));
        addItemType(itemDelegate.encodeType(2, 37), itemDelegate.getLayoutIdFor(2, 37));
        addItemType(itemDelegate.encodeType(2, 9996), itemDelegate.getLayoutIdFor(2, 9996));


        // Direction 3 registers only types 13, 17, 0, 106 and 9995.
        addItemType(itemDelegate.encodeType(3, 13), itemDelegate.getLayoutIdFor(3, 13));
        // 系统消息（17）绑定时改为方向 3（getTypeKey），再次布局时按方向 3 取布局
        addItemType(itemDelegate.encodeType(3, 17), itemDelegate.getLayoutIdFor(3, 17));
        addItemType(itemDelegate.encodeType(3, 0), itemDelegate.getLayoutIdFor(3, 0));
        addItemType(itemDelegate.encodeType(3, 106), itemDelegate.getLayoutIdFor(3, 106));
        addItemType(itemDelegate.encodeType(3, 9995), itemDelegate.getLayoutIdFor(3, 9995));
    }

    @Override
    protected void convert(BaseViewHolder holder, IMForDisplay item) {
        // Turns the adapter position into an index into the data list. With one header, position 3
        // becomes index 2.
        int dataIndex = holder.getAdapterPosition() - getHeaderLayoutCount();

        // The message just before this one is passed as next, so index 2 gets index 1 and index 0
        // gets null.
        IM next = dataIndex > 0 ? getItem(dataIndex - 1) : null;
        itemDelegate.getItemView(dataIndex, holder.itemView, null, item, next, holder);
    }

    /**
     * A subclass can override this to use another provider. It runs during construction, as noted
     * above.
     */
    public IMItemProvider createItemDelegate(Activity activity) {
        return new IMItemProvider(activity);
    }

    /**
     * Row count as reported by the base adapter, unlike getDataSize, which counts only the data
     * list.
     */
    public int getTotalItemCount() {
        return super.getItemCount();
    }


    public long getPlayingVoiceId() {
        return itemDelegate.getPlayingVoiceId();
    }

    public int getHeaderCount() {
        return headerCount;
    }

    /**
     * Adapter position of the last message row, headers counted; -1 + headers when empty.
     */
    public int getLastItemPosition() {
        return getHeaderLayoutCount() + getData().size() - 1;
    }

    public int getDataSize() {
        return getData().size();
    }

    /**
     * Linear scan that returns the first matching data index, with no header offset, or -1 when no
     * message has that id.
     */
    public int indexOfImId(long imId) {
        for (int i = 0; i < getData().size(); i++) {
            if (imId == getData().get(i).getImId()) {
                return i;
            }
        }
        return -1;
    }

    public IMItemProvider getItemDelegate() {
        return itemDelegate;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public boolean isEditMode() {
        return itemDelegate.isEditMode();
    }

    /**
     * Reports the provider's voice flag, which is the same flag that setShowTime writes.
     */
    public boolean isPlaying() {
        return itemDelegate.isVoiceEnabled();
    }

    public void notifyNewImArrived() {
        if (animateUpdates) {
            // Scrolls toward the position equal to the adapter's item count. In either branch, the
            // EventBus post below still follows.
            ViewHelper.notifyAndScrollTo(recyclerView, this, getItemCount(), 0);
        } else {
            notifyDataSetChanged();
        }
        // The Intent goes through the EventBus as an event object, not as a system broadcast, so
        // only EventBus subscribers receive it.
        EventBus.getDefault().post(new Intent("com.calnonia.lx.help.group.ACTION_RECEIVE_NEW_IM_AND_REFRESH_BLURRED_VIEW_IF_NEEDED"));
    }

    public void setAnchorId(long anchorId) {
        // Zero or negative ids are ignored and the previous anchor is kept. An accepted id also
        // becomes the provider's playing voice id.
        if (anchorId > 0) {
            this.anchorId = anchorId;
            itemDelegate.setPlayingVoiceId(anchorId);
        }
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setEditMode(boolean editMode) {
        itemDelegate.setEditMode(editMode);
    }

    public void setDisplayData(Object object) {
        // Forwards the object to the provider's setUnused and stores nothing here.
        itemDelegate.setUnused(object);
    }

    /**
     * While the list sits at the bottom, new messages scroll into view; otherwise they only rebind.
     */
    public void setAtBottom(boolean atBottom) {
        this.animateUpdates = atBottom;
    }

    /**
     * Audio stream the current voice message plays on; replayed voices reuse it.
     */
    public int getStream() {
        return stream;
    }

    public void setStream(int stream) {
        this.stream = stream;
    }

    /**
     * Writes the provider's voice flag, which isPlaying later reads back.
     */
    public void setShowTime(boolean showTime) {
        itemDelegate.setVoiceEnabled(showTime);
    }

    public void setShowNickname(boolean showNickname) {
        itemDelegate.setShowName(showNickname);
    }
}
