/*
 * Shows the current account's conversations whose imgroupid and show_flag_new are both 0, read
 * through a debounced cursor loader into a RecyclerView. One of two adapters is chosen by mode,
 * which comes from the intent extras (0 ordinary list, 1 face-chat list). Tapping a row opens a
 * single chat, and long-pressing opens a popup whose choices update or delete rows through the
 * content resolver, the same conversation URI the loader queries. Event-bus events either refresh
 * the adapter or delete a conversation by list position; the bus is registered in initLayout and
 * unregistered in onReleased.
 */
package com.calnonia.socialconnect.activity;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.ConversationUris;
import com.calnonia.plugin.im.IMConver;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImContract;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.FaceChatConverAdapterForRecyclerForStrangerChat;
import com.calnonia.socialconnect.adapter.IMConverAdapterForRecycler;
import com.calnonia.socialconnect.adapter.IMConverAdapterForRecyclerForStrangerChat;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.NoticeManager;
import com.calnonia.socialconnect.model.DebouncedCursorLoader;
import com.calnonia.util.ActivityLauncher;

import java.util.Observable;
import java.util.Observer;

import account.AccountManager;

/**
 * 粉丝留言
 **/
public class StrangerChatListAct extends AbsBaseActivity implements View.OnCreateContextMenuListener, Observer, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Created once, on the first loaded cursor, and never replaced, so its type is fixed by the
     * mode at that moment.
     */
    private IMConverAdapterForRecyclerForStrangerChat converAdapter;
    private DebouncedCursorLoader cursorLoader;
    private long accountId;
    private RecyclerView recyclerView;
    private int mode = 0; //列表的模式 0:普通会话列表  1：脸聊会话列表
    private int pendingMode = 0;
    private Topbar topbar;

    /**
     * Builds a popup anchored at the given screen point and tags it with the conversation. The
     * click handler reads the ids back from that tag rather than from this method's parameters.
     */
    private void showConverMenu(int index, final IMConver conver, int mAnchorLeft, int mAnchorTop) {
        conver.getType1();
        conver.getUnreadCount();

        LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(null).setPosition(mAnchorLeft, mAnchorTop).setTag(conver).setItemClickListener(new LikePopupHelper.DismissableItemListener() {
            @Override
            public void onItemClick(int itemIndex, LikePopupHelper.PopupItem clickItem, Object tag) {
                IMConver conver = (IMConver) tag;
                long groupId = conver.getId();
                long groupAccountId = conver.getRids();
                long imGroupId = conver.getImgroupid();
                if (clickItem.getId() == 1) {  //取消置顶
                    updateTopState(groupId, false);
                }
                if (clickItem.getId() == 2) {  //置顶
                    updateTopState(groupId, true);
                }
                if (clickItem.getId() == 3) {  //删除
                    deleteConver(groupId, groupAccountId, imGroupId, 0);
                }

                if (clickItem.getId() == 4) {  //待处理历史记录
                    updateWaitToDo(groupId, true);
                }
                if (clickItem.getId() == 5) {  //取消待处理历史记录
                    updateWaitToDo(groupId, false);
                }
                //仅仅普通陌生人列表有才会显示
                if (mode == 0) {
                    if (clickItem.getId() == 6) {  //设置是未读
                        updateUnreadState(groupAccountId, imGroupId, true);
                    }
                    if (clickItem.getId() == 7) {  //设置是已读
                        updateUnreadState(groupAccountId, imGroupId, false);
                    }
                }
            }

            @Override
            public void onDismiss() {
                // Clears the row highlight the adapter set on long press, whether or not an item
                // was chosen.
                converAdapter.resetSelection();
            }
        });
        // The pin flag is read from the same column that updateTopState writes for the current
        // mode, so the menu offers unpin exactly when that column is 1.
        int type = conver.getType();
        if (mode == 1) { //脸聊列表里要取 top_face_chat
            type = conver.getTopFaceChat();
        }
        long rids = conver.getRids();

        // -9528 falls through to the normal items; for example rids -5 shows an empty popup, while
        // rids -9528 gets a pin item and a delete item.
        if (rids < 0 && rids != -9528) { //其余负数会话不显示菜单项
            builder.show();
            return;
        }

        if (type == 1) {
            builder.addItemArray(new LikePopupHelper.PopupItem(1, "取消置顶"));
        } else {
            //设置需要显示的菜单文字,脸聊消息和普通消息不一样
            if (mode == 0) {
                builder.addItemArray(new LikePopupHelper.PopupItem(2, "置顶聊天"));
            } else {
                builder.addItemArray(new LikePopupHelper.PopupItem(2, "脸聊置顶"));
            }
        }
        // Only rids 9527 omits the delete item; every other row reaching this point can be
        // deleted.
        if (rids != 9527) {
            builder.addItemArray(new LikePopupHelper.PopupItem(3, "删除该聊天"));
        }

        builder.show();
    }


    /**
     * Clears the unread counters held by the message counter and by ImChatHelper, and the notice
     * keyed by the IM group id, then deletes the conversation row by _id. Message rows are deleted
     * where groupid equals that conversation _id, not the IM group id. typeConver is passed to
     * both unread clears.
     */
    private void deleteConver(long groupId, long groupAccountId, long groupIMId, int typeConver) {
        //清空缓存未读数量
        GroupApplication.getInstance().getMessageCounter().clearImUnreadCount(activity, groupAccountId, groupIMId, typeConver);
        NoticeManager.getInstance().removeByParentAndChild(groupIMId + "", null);
        ImChatHelper.clearUnreadCount(activity, groupAccountId, groupIMId, typeConver);
        activity.getContentResolver().delete(ConversationUris.getConversationUri(activity), "_id = ?", new String[]{groupId + ""});
        activity.getContentResolver().delete(ImContract.getImUri(activity), "groupid = ?",
                new String[]{groupId + ""});
    }

    /**
     * Passes the current mode on, so the settings screen receives the same 0 or 1 this list was
     * opened with.
     */
    private void openMessageSettings() {
        Intent intent = new Intent(activity, FansFriendMessageSettingAct.class);
        intent.putExtra("mode", mode);
        ActivityLauncher.startActivityWithAnim(activity, intent);
    }

    /**
     * Right-click opens message settings, back finishes the activity, and the middle click does
     * nothing.
     */
    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitleAndVisibility("粉丝留言", true, false, true);
        topbar.setSlotIcon(R.drawable.top_polygon, 4);

        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                openMessageSettings();
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * true marks the conversation unread, false marks it read. Marking unread writes 0 to this
     * conversation's own counters and then sets a count of 1 under the fixed account id -1320 for
     * the same IM group id.
     */
    private void updateUnreadState(long groupAccountId, long imGroupId, boolean isSetToUnreadState) {
        if (isSetToUnreadState) {
            //本地缓存的未读数量置0,不发通知
            GroupApplication.getInstance().getMessageCounter().setImUnreadCountNoNotification(activity, groupAccountId, imGroupId, 0);
            //外层会话更新未读
            ImChatHelper.setUnreadCount(activity, groupAccountId, imGroupId, 0);
            //外层小红点更新未读 粉丝消息未读数量
            ImChatHelper.setUnreadCount(activity, -1320L, imGroupId, 1);
        } else {
            //清除本地缓存的未读数量 接着
            ImChatHelper.clearUnreadCount(activity, groupAccountId, imGroupId, 0);
            //删掉使用app的通知
            NoticeManager.getInstance().removeByParentAndChild(imGroupId + "", null);
            //清空自己的所有本地缓存
            GroupApplication.getInstance().getMessageCounter().clearImUnreadCount(activity, groupAccountId, imGroupId, 0);
        }
    }


    /**
     * Sets type_1 to 1 with the current time, or both values back to 0. Because onCreateLoader
     * sorts by type_1 desc and then wait_to_do_time desc, flagged rows list first, with the most
     * recently flagged on top.
     */
    private void updateWaitToDo(long id, boolean setFlag) {
        ContentValues values = new ContentValues();
        values.put("type_1", setFlag ? 1 : 0);
        //现在时间戳,取消时置0
        values.put("wait_to_do_time", setFlag ? System.currentTimeMillis() : 0);
        activity.getContentResolver().update(ConversationUris.getConversationUri(activity), values, "_id = ? ", new String[]{id + ""});
    }

    /**
     * Mode 0 writes the "type" column and mode 1 writes "top_face_chat", matching the column
     * showConverMenu reads for each mode.
     */
    private void updateTopState(long id, boolean setTop) {
        //确保置顶聊天是在顶部
        ContentValues values = new ContentValues();
        if (mode == 0) {
            values.put("type", setTop ? 1 : 0);
        } else {
            values.put("top_face_chat", setTop ? 1 : 0);
        }
        activity.getContentResolver().update(ConversationUris.getConversationUri(activity), values, "_id = ?", new String[]{String.valueOf(id)});
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.act_stranger_chat_list;
    }

    @Override
    protected void initViews(View view) {
        initTopbar();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Loader id 0 with no arguments; onCreateLoader ignores both, and its results arrive in
        // onLoadFinished.
        getLoaderManager().initLoader(0, null, StrangerChatListAct.this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so accountId is already set if the base class builds views
        // or starts the loader during that call.
        accountId = AccountManager.getInstance().getAccountId();

        super.onCreate(savedInstanceState);

    }


    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }


    /**
     * Only conversations with non-negative rids open a chat, and a pending login check can stop
     * the launch. Any exception is printed and swallowed, so a bad row leaves the list as it is.
     */
    public void openChat(IMConver conver) {
        if (conver == null) {
            return;
        }
        try {
            long groupid = conver.getRids();
            int showFlagNew = conver.getShowFlagNew();
            if (groupid >= 0) {
                if (AccountManager.getInstance().checkNeedLogin(activity)) return;
                //mode==0 普通会话  mode!=0   脸聊会话
                ChatLauncher.startChatSingleDefault(activity, groupid, mode == 0 ? 0 : 1, showFlagNew);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            // getInt returns 0 when "mode" is absent, so a missing extra gives the ordinary list.
            // mode has to be set before the first onLoadFinished, because that call fixes the
            // adapter type.
            mode = bundle.getInt("mode");
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        // On the first cursor this builds the adapter, its empty-state view and its click
        // listeners. Each later cursor only replaces the adapter's data.
        if (converAdapter == null) {
            if (mode == 0) {
                converAdapter = new IMConverAdapterForRecyclerForStrangerChat(activity, cursor);
            } else {
                converAdapter = new FaceChatConverAdapterForRecyclerForStrangerChat(activity, cursor);
            }

            converAdapter.setRecyclerView(recyclerView);
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_tip);
            textView.setText("还没有新的粉丝留言");
            converAdapter.setEmptyView(view);
            recyclerView.setAdapter(converAdapter);
            converAdapter.setActionListener(new IMConverAdapterForRecycler.ConverActionListener() {
                @Override
                public void onConverClick(int index, IMConver conver) {
                    openChat(conver);
                }

                @Override
                public void onConverLongClick(int index, IMConver conver, int mAnchorLeft, int mAnchorTop) {
                    showConverMenu(index, conver, mAnchorLeft, mAnchorTop);
                }
            });

        } else {
            converAdapter.changeCursor(cursor);
        }
        // Runs after every load, including reloads that follow a change.
        hideLoading();
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }


    /**
     * Only the mood-change action is handled; it re-binds the visible rows without reloading the
     * cursor.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        if ("com.calnonia.action.ACTION_PERSON_MOOD_CHANGE".equals(intent.getAction())) {
            if (converAdapter != null) {
                converAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    /**
     * Orders rows by type_1 desc, then wait_to_do_time desc, then type desc, imgroupnum desc and
     * latesttime desc. For example, a row with type_1 1 ranks above a row pinned with type 1 whose
     * type_1 is 0.
     */
    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        //只查找 imgroupid 为0 且 show_flag_new 为0 的会话
        String selection = "accountid =? and (imgroupid =? ) and show_flag_new =? ";
        // accountId is bound once here, when the loader is created.
        String[] selectionArgs = new String[]{accountId + "", "0", "0"};

        cursorLoader = new DebouncedCursorLoader(activity, ConversationUris.getConversationUri(activity), null,
                selection, selectionArgs, "type_1 desc,wait_to_do_time desc,type desc,imgroupnum desc,latesttime desc");
        return cursorLoader;
    }

    @Override
    public void onEventMainThread(TypedPayload typedPayload) {
        // Either of these two types triggers a full adapter refresh.
        if (typedPayload.getType() == 9000000 || typedPayload.getType() == 128) {
            if (converAdapter != null) {
                converAdapter.refreshAll();
            }
        }

        if (typedPayload.getType() == 2000004) {  //删除
            // The payload is a list position in the adapter's current cursor. The row's _id, rids,
            // imgroupid and roomType are read there, and roomType becomes deleteConver's
            // typeConver.
            int index = (Integer) typedPayload.getPayload();
            Cursor cursor = converAdapter.getCursor();
            cursor.moveToPosition(index);
            long groupId = cursor.getLong(cursor.getColumnIndex("_id"));
            long groupAccountId = cursor.getLong(cursor.getColumnIndexOrThrow("rids"));
            long imGroupId = cursor.getLong(cursor.getColumnIndex("imgroupid"));
            int type = cursor.getInt(cursor.getColumnIndex("roomType"));
            deleteConver(groupId, groupAccountId, imGroupId, type);
        }
    }

}
