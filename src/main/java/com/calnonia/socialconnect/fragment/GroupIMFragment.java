/*
 * Shows the account's conversations from the conversation content provider through a cursor loader
 * whose projection, selection and sort order come from overridable hooks. The loader passes each
 * cursor to the adapter. Pin and delete write to the provider directly and do not touch the
 * adapter, so the list changes only through what the loader delivers. The header's three unread
 * points are set from outside through the set*Count methods. EventBus registration follows
 * loadData and onViewCleanup; login and logout events restart the query, and some payload types
 * redraw the rows.
 */
package com.calnonia.socialconnect.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.ConversationUris;
import com.calnonia.plugin.im.IMConver;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImContract;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.GroupAddFriendActivity;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.activity.NewFriendListAct;
import com.calnonia.socialconnect.activity.QuanAssistantListFragmentActivity;
import com.calnonia.socialconnect.activity.SelectFriendToCreateTalkGroupAct;
import com.calnonia.socialconnect.activity.StableFriendRecommendActivity;
import com.calnonia.socialconnect.adapter.IMConverAdapterForRecycler;
import com.calnonia.socialconnect.model.DebouncedCursorLoaderCompat;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;

import app.base.BaseFragment;
import app.unreadbadge.VirtualHomeEnter;

import account.AccountManager;

/**
 * 消息：会话列表（好友单聊与群）。The header holds the entries 推荐 (210009), 新朋友 (210002) and 通知 with
 * their unread points; long press on a conversation offers pin and delete. The rows come from the
 * conversation table, filtered and sorted by the hooks getSelection/getSortOrder.
 */
public class GroupIMFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    protected TopBarForMultiFunc topBar;
    protected RecyclerView recyclerView;
    protected IMConverAdapterForRecycler adapter;
    /**
     * Set only from the fragment arguments; false hides the top bar.
     */
    private boolean needTopBar = false;
    private CusRedPointView recommendPoint;
    private CusRedPointView newFriendPoint;
    private CusRedPointView notificationPoint;

    /**
     * The system recreates fragments through a public no-argument constructor, so settings must
     * travel in the arguments.
     */
    public GroupIMFragment() {
    }

    @Override
    protected void parseArguments(Bundle args) {
        if (args != null) {
            needTopBar = args.getBoolean("BUNDLE_NEED_TOPBAR", false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_group_im;
    }

    @Override
    protected void initViews(View rootView) {
        initView(rootView);
    }

    protected void initView(View rootView) {
        topBar = (TopBarForMultiFunc) findViewSafe(R.id.topbar);
        // The bar is hidden when not needed, and its listener is installed only when it is shown.
        topBar.setVisibility(needTopBar ? View.VISIBLE : View.GONE);
        if (needTopBar) {
            topBar.setTitleList("消息");
            topBar.showBackArrow();
            // A single right button, which reports action 0.
            topBar.setRightButtons(new int[]{0});
            topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
                @Override
                public void onLogoClick() {
                }

                @Override
                public void onMoodClick() {
                }

                @Override
                public void onTitleClick(int position) {
                }

                @Override
                public void onAction(int action) {
                    // Action 0 comes from the right button; any other action finishes the host
                    // activity.
                    if (action == 0) {
                        showCreatePopup();
                    } else {
                        activity.finish();
                    }
                }
            });
        }

        recyclerView = (RecyclerView) findViewSafe(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // No cursor yet; the first one arrives in onLoadFinished.
        adapter = new IMConverAdapterForRecycler(activity, null);
        adapter.setRecyclerView(recyclerView);
        adapter.setActionListener(new IMConverAdapterForRecycler.ConverActionListener() {
            @Override
            public void onConverClick(int index, IMConver conver) {
                openChat(conver);
            }

            @Override
            public void onConverLongClick(int index, IMConver conver, int anchorLeft, int anchorTop) {
                showConverMenu(conver, anchorLeft, anchorTop);
            }
        });
        recyclerView.setAdapter(adapter);
        // The header is added after the adapter is attached, and the loader starts last so its
        // first cursor meets a ready adapter.
        addHeaderView();

        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    /**
     * The entries 推荐, 新朋友 and 通知 above the conversations.
     */
    protected void addHeaderView() {
        View header = LayoutInflater.from(activity).inflate(R.layout.header_group_im_list, null);
        adapter.addHeaderView(header);
        // The points stay null until this runs; showCount skips a null point, so counts set
        // earlier are dropped instead of failing.
        recommendPoint = (CusRedPointView) header.findViewById(R.id.red_point_1);
        newFriendPoint = (CusRedPointView) header.findViewById(R.id.red_point_2);
        notificationPoint = (CusRedPointView) header.findViewById(R.id.red_point_3);
        header.findViewById(R.id.recommend_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.startActivityWithAnim(activity, new Intent(activity, StableFriendRecommendActivity.class));
            }
        });
        header.findViewById(R.id.new_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.startActivityWithAnim(activity, new Intent(activity, NewFriendListAct.class));
            }
        });
        header.findViewById(R.id.new_msg_notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(activity, QuanAssistantListFragmentActivity.class);
                it.putExtra("BUNDLE_MODE", 1);
                ActivityLauncher.startActivityWithAnim(activity, it);
            }
        });
    }

    /**
     * count is shown as a number; with count 0 a positive dot count shows a dot.
     */
    private static void showCount(CusRedPointView point, int count, int dot) {
        if (point != null) {
            // (3, 5) shows 3; (0, 2) passes -1 for a dot; (0, 0) clears the point.
            point.setCurrentCount(count > 0 ? count : (dot > 0 ? -1 : 0));
        }
    }

    public void setRecommendCount(int count, int dot) {
        showCount(recommendPoint, count, dot);
    }

    public void setNewFriendCount(int count, int dot) {
        showCount(newFriendPoint, count, dot);
    }

    public void setNotificationCount(int count, int dot) {
        showCount(notificationPoint, count, dot);
    }

    /**
     * Passing zero for both count and dot leaves each point empty.
     */
    public void clearRedPoints() {
        setRecommendCount(0, 0);
        setNewFriendCount(0, 0);
        setNotificationCount(0, 0);
    }

    public int getUnreadHomeCount() {
        // Read from MainActivity's static counters; this fragment never changes them.
        return MainActivity.unreadHomeCount;
    }

    public int getUnreadNoticeCount() {
        return MainActivity.unreadNoticeCount;
    }

    /**
     * 创建群聊 / 添加好友, shown under the top bar.
     */
    public void showCreatePopup() {
        // Anchored at topBar, which is hidden when needTopBar is false; item ids 1 and 2 choose
        // the screen to open.
        LikePopupHelper.builder(topBar)
                .addItemArray(new LikePopupHelper.PopupItem(1, "创建群聊"), new LikePopupHelper.PopupItem(2, "添加好友"))
                .setItemClickListener(new LikePopupHelper.ItemClickListener() {
                    @Override
                    public void onItemClick(int pos, LikePopupHelper.PopupItem item, Object tag) {
                        if (item.getId() == 1) {
                            ActivityLauncher.startActivityWithAnim(activity, new Intent(activity, SelectFriendToCreateTalkGroupAct.class));
                        } else if (item.getId() == 2) {
                            ActivityLauncher.startActivityWithAnim(activity, new Intent(activity, GroupAddFriendActivity.class));
                        }
                    }
                })
                .show();
    }

    protected void openChat(IMConver conver) {
        // Nothing opens for a null row or when checkNeedLogin returns true.
        if (conver == null || AccountManager.getInstance().checkNeedLogin(activity)) {
            return;
        }
        // A positive group id wins over rids; a row with neither value positive opens nothing.
        if (conver.getImgroupid() > 0) {
            // The cast requires the host activity to be an AbsBaseActivity; otherwise it throws
            // ClassCastException.
            VirtualHomeEnter.enterRoomById((com.calnonia.core.widget.activity.AbsBaseActivity) activity, conver.getImgroupid(), null);
        } else if (conver.getRids() > 0) {
            ChatLauncher.startChatSingleDefault(activity, conver.getRids(), 0, conver.getShowFlagNew());
        }
    }

    /**
     * Without compact mode the menu offers pinning; every conversation can be deleted.
     */
    protected boolean isCompactMode() {
        return false;
    }

    /**
     * id 1 unpins, id 2 pins.
     */
    protected void addPinMenuItem(LikePopupHelper.PopupBuilder builder, int id) {
        // Id 1 gets the unpin label and any other id the pin label; onItemClick acts on 1 as unpin
        // and 2 as pin.
        builder.addItemArray(new LikePopupHelper.PopupItem(id, id == 1 ? "取消置顶" : "置顶聊天"));
    }

    private void showConverMenu(IMConver conver, int anchorLeft, int anchorTop) {
        // The popup is placed at the pressed coordinates; the conversation travels as the tag and
        // is read back in onItemClick.
        LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(null).setPosition(anchorLeft, anchorTop).setTag(conver)
                .setItemClickListener(new LikePopupHelper.DismissableItemListener() {
                    @Override
                    public void onItemClick(int pos, LikePopupHelper.PopupItem item, Object tag) {
                        IMConver c = (IMConver) tag;
                        if (item.getId() == 1) {
                            updateTopState(c.getId(), false);
                        } else if (item.getId() == 2) {
                            updateTopState(c.getId(), true);
                        } else if (item.getId() == 3) {
                            deleteConver(c);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        // Runs on any dismissal, so the long-pressed row's highlight clears
                        // whether or not an item was chosen.
                        adapter.resetSelection();
                    }
                });
        if (!isCompactMode()) {
            // type 1 marks a pinned row, which is the value updateTopState writes; a pinned
            // conversation is offered 取消置顶 and any other type 置顶聊天.
            addPinMenuItem(builder, conver.getType() == 1 ? 1 : 2);
        }
        // Delete is always offered, after the pin item when there is one.
        builder.addItemArray(new LikePopupHelper.PopupItem(3, "删除该聊天"));
        builder.show();
    }

    private void updateTopState(long id, boolean setTop) {
        ContentValues values = new ContentValues();
        // Pin state is kept in the type column, 1 pinned and 0 not; unpinning writes 0 whatever
        // the column held before.
        values.put("type", setTop ? 1 : 0);
        // Matched on the row's _id, so exactly that conversation row changes.
        activity.getContentResolver().update(ConversationUris.getConversationUri(activity), values, "_id = ?", new String[]{String.valueOf(id)});
    }

    private void deleteConver(IMConver conver) {
        // The unread count for this peer or group is cleared before its rows are removed.
        ImChatHelper.clearUnreadCount(activity, conver.getRids(), conver.getImgroupid(), 0);
        activity.getContentResolver().delete(ConversationUris.getConversationUri(activity), "_id = ?", new String[]{conver.getId() + ""});
        // Messages are removed where groupid equals the conversation's _id, the same key used to
        // delete the row above.
        activity.getContentResolver().delete(ImContract.getImUri(activity), "groupid = ?", new String[]{conver.getId() + ""});
    }

    protected String[] getProjection() {
        return WidgetUtil.getSessionProjection();
    }

    /**
     * The conversations of the account that are not stranger chats.
     */
    protected String getSelection() {
        return WidgetUtil.getFriendSessionSelection(false);
    }

    protected String getSortOrder() {
        return WidgetUtil.getSessionSortOrder();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selection args are null, so getSelection must return a complete clause.
        return new DebouncedCursorLoaderCompat(activity, ConversationUris.getConversationUri(activity), getProjection(),
                getSelection(), null, getSortOrder());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.changeCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter releases its hold on the cursor the loader is about to drop.
        adapter.changeCursor(null);
    }

    @Override
    public void loadData() {
        // The check keeps a repeated loadData from registering the fragment twice.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    protected void onViewCleanup() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent == null) {
            return;
        }
        // The selection holds the account, so another account needs a new query.
        if ("com.calnonia.action.login.success".equals(intent.getAction())
                || "com.calnonia.action.logout.success".equals(intent.getAction())) {
            // restartLoader is needed because initLoader would reuse the existing loader along
            // with its old selection.
            LoaderManager.getInstance(this).restartLoader(0, null, this);
        }
    }

    @Override
    public void onEventMainThread(TypedPayload payload) {
        super.onEventMainThread(payload);
        // Home info or mute settings changed.
        if (payload != null && (payload.getType() == 9000000 || payload.getType() == 128) && adapter != null) {
            // adapter is null until initView runs, so such events arriving earlier are ignored.
            adapter.refreshAll();
        }
    }
}
