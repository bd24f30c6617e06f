package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.plugin.im.IMConver;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.util.DateUtil;

import java.util.ArrayList;

import app.settings.CacheKeys;
import app.settings.SettingManager;

import account.AccountManager;

/**
 * 会话列表（t_im_conversation 的游标）。One row per conversation: logo, name, date, message preview,
 * unread point and mute icon. The adapter data are the cursor positions, so headers and the empty
 * view of BaseQuickAdapter work as usual. Variants (face chat, stranger chat) change what is read
 * from the conversation through the protected hooks.
 */
public class IMConverAdapterForRecycler extends BaseQuickAdapter<Integer, IMConverAdapterForRecycler.IMConverViewHolder> {

    protected Context context;
    private Cursor cursor;
    private ConverActionListener actionListener;
    private int selectedPosition = -1;

    public interface ConverActionListener {
        void onConverClick(int index, IMConver conver);

        /**
         * The anchor is the touch point on screen, for placing a popup menu.
         */
        void onConverLongClick(int index, IMConver conver, int anchorLeft, int anchorTop);
    }

    public static class IMConverViewHolder extends BaseViewHolder {
        public TextView contentView;
        public TextView dateView;
        public CusAutoSizeNameAndRelationDegreeView nameView;
        public CusPersonLogoView personLogo;
        public MultiLogoView groupLogo;
        public CusRedPointView redPoint;
        public View muteIcon;
        int touchX;
        int touchY;

        public IMConverViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.contentView);
            dateView = (TextView) itemView.findViewById(R.id.dateView);
            nameView = (CusAutoSizeNameAndRelationDegreeView) itemView.findViewById(R.id.nameView);
            personLogo = (CusPersonLogoView) itemView.findViewById(R.id.cus_person_logo);
            groupLogo = (MultiLogoView) itemView.findViewById(R.id.groupLogo);
            redPoint = (CusRedPointView) itemView.findViewById(R.id.im_chat_red_point);
            muteIcon = itemView.findViewById(R.id.chat_disturb);
        }
    }

    public IMConverAdapterForRecycler(Context context, Cursor cursor) {
        super(R.layout.item_conv_list_item_for_im_list, new ArrayList<Integer>());
        this.context = context;
        this.cursor = cursor;
        fillPositions();
    }

    private void fillPositions() {
        ArrayList<Integer> positions = new ArrayList<Integer>();
        for (int i = 0; i < getCursorSize(); i++) {
            positions.add(i);
        }
        mData = positions;
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        super.setRecyclerView(recyclerView);
    }

    public void setActionListener(ConverActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public int getCursorSize() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    /**
     * Swaps in the new cursor and closes the old one.
     */
    public void changeCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return;
        }
        Cursor old = cursor;
        cursor = newCursor;
        if (old != null && !old.isClosed()) {
            old.close();
        }
        refreshAll();
    }

    public void refreshAll() {
        fillPositions();
        onDataRefreshed();
        notifyDataSetChanged();
    }

    /**
     * Clears the row marked by the last long press.
     */
    public void resetSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(IMConverViewHolder holder, Integer position) {
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return;
        }
        convert(holder, position, cursor);
    }

    public void convert(final IMConverViewHolder holder, final int position, Cursor cursor) {
        final IMConver conver = new IMConver(cursor);
        long rids = conver.getRids();
        long imGroupId = conver.getImgroupid();
        VirtualHomeInfo home = null;
        if (imGroupId > 0 && HomeRefController.getInstance().containsHome(imGroupId)) {
            home = HomeRefController.getInstance().getHome(imGroupId);
        }

        // The row's group id, so a home that arrives after the row was rebound is not written into it.
        holder.groupLogo.setTag(imGroupId);
        if (imGroupId > 0) {
            holder.personLogo.setVisibility(View.GONE);
            holder.groupLogo.setVisibility(View.VISIBLE);
            if (home != null) {
                holder.groupLogo.setImages(home.getChatGroupLogos(), home.getGuestNumFirstCheckListSize());
                holder.nameView.setNameOnlyDefault(home.getName());
            } else {
                holder.nameView.setNameOnlyDefault(conver.getName());
                // No open chat holds the home: the cached one, else the server's, gives the name and members' logos.
                PrivateQuanController.loadForAccount(AccountManager.getInstance().getAccountId()).getHomeOrFetch(imGroupId, new PrivateQuanController.HomeInfoCallback() {
                    @Override
                    public void onLoaded(VirtualHomeInfo homeInfo) {
                        if (Long.valueOf(imGroupId).equals(holder.groupLogo.getTag())) {
                            holder.groupLogo.setImages(homeInfo.getChatGroupLogos(), homeInfo.getGuestNumFirstCheckListSize());
                            holder.nameView.setNameOnlyDefault(homeInfo.getName());
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        } else {
            holder.groupLogo.setVisibility(View.GONE);
            holder.personLogo.setVisibility(View.VISIBLE);
            holder.personLogo.showLogo(rids, null, conver.getLogo());
            holder.nameView.setNameOnlyDefault(conver.getName());
        }

        bindDate(conver, holder.dateView);

        int unread = getConverUnread(conver);
        String preview = getMessagePreview(conver);
        if (!bindDraft(conver, rids, imGroupId, holder)) {
            holder.contentView.setText(preview);
            if (home != null) {
                bindVirtualHomeInfo(home, unread, preview, holder);
            }
        }

        boolean muted = isMuted(conver, home);
        if (holder.muteIcon != null) {
            holder.muteIcon.setVisibility(muted ? View.VISIBLE : View.GONE);
        }
        if (holder.redPoint != null) {
            // A muted conversation shows a dot instead of the number.
            holder.redPoint.setCurrentCount(unread <= 0 ? 0 : (muted ? -1 : unread));
        }

        // Pinned conversations (type > 0) and the row under a long press are drawn as selected.
        holder.itemView.setSelected(getConverType(conver) > 0 || position == selectedPosition);

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.touchX = (int) event.getRawX();
                    holder.touchY = (int) event.getRawY();
                }
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onConverClick(position, conver);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener == null) {
                    return false;
                }
                selectedPosition = position;
                notifyDataSetChanged();
                actionListener.onConverLongClick(position, conver, holder.touchX, holder.touchY);
                return true;
            }
        });
    }

    /**
     * Called whenever the rows were reloaded.
     */
    protected void onDataRefreshed() {
    }

    protected void bindDate(IMConver conver, TextView dateTextView) {
        dateTextView.setText(DateUtil.formatSmartDateMillis(conver.getDate()));
    }

    /**
     * Shows a saved draft in place of the preview; returns true when it did.
     */
    protected boolean bindDraft(IMConver conver, long chatAccountId, long groupId, IMConverViewHolder holder) {
        return false;
    }

    /**
     * Lets a home row change the preview once the home is known.
     */
    protected void bindVirtualHomeInfo(VirtualHomeInfo virtualHomeInfo, int unreadCount, String lastMessage, IMConverViewHolder holder) {
    }

    protected String getMessagePreview(IMConver conver) {
        return conver.getMsg();
    }

    /**
     * The pin state of the conversation (the list is sorted by it).
     */
    protected int getConverType(IMConver conver) {
        return conver.getType();
    }

    protected int getCursorType(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("type"));
    }

    protected int getConverUnread(IMConver conver) {
        return conver.getUnreadCount();
    }

    /**
     * Sum of the unread counts of the rows that are not muted.
     */
    protected int getTotalUnreadCount() {
        Cursor c = cursor;
        if (c == null || c.isClosed() || !c.moveToFirst()) {
            return 0;
        }
        int total = 0;
        do {
            IMConver conver = new IMConver(c);
            VirtualHomeInfo home = null;
            if (conver.getImgroupid() > 0 && HomeRefController.getInstance().containsHome(conver.getImgroupid())) {
                home = HomeRefController.getInstance().getHome(conver.getImgroupid());
            }
            if (!isMuted(conver, home)) {
                total += Math.max(getConverUnread(conver), 0);
            }
        } while (c.moveToNext());
        return total;
    }

    /**
     * Whether unread messages from fans are counted.
     */
    protected boolean isFansDisturbEnabled() {
        return true;
    }

    /**
     * A single chat is muted when the avoid-disturb setting lists "SINGLE_CHAT_&lt;rids&gt;"; a
     * home chat when its home's disturb flag is 1.
     */
    protected boolean isMuted(IMConver conver, VirtualHomeInfo virtualHomeInfo) {
        if (conver.getImgroupid() == 0) {
            String avoidDisturb = SettingManager.loadForUser(AccountManager.getInstance(), AccountManager.getInstance().getAccountId())
                    .getStringOrDefault(CacheKeys.avoidDisturbKey(), "");
            return java.util.Arrays.asList(avoidDisturb.split(",")).contains("SINGLE_CHAT_" + conver.getRids());
        }
        return virtualHomeInfo != null && virtualHomeInfo.getHomeVideoFeedDisturbFlag() == 1;
    }
}
