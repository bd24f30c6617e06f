/*
 * Searches the signed-in account's locally stored chat messages by keyword and turns the hits into
 * data for display. Each query method builds a selection on the message content provider. The
 * selection is scoped to the current account id, excludes type 99, and binds the keyword wrapped
 * in % as a LIKE argument. cursorToIMList drains and closes a cursor into IM objects.
 * searchConversationSummaries groups all hits into IMConver entries whose unreadCount holds the
 * hit count, and openConversationSearch uses that count to pick between a per-conversation result
 * screen and opening the chat itself. highlightKeyword and searchVirtualHomes match keyword
 * characters one at a time.
 */
package com.calnonia.socialconnect.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.ConversationUris;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMConver;
import com.calnonia.plugin.im.ImContract;
import com.calnonia.socialconnect.activity.SearchGlobalChatRecordByOneAct;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.IMHistory;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.StringUtil;
import account.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ChatSearchHelper {

    /**
     * Holds the AccountManager singleton; it is assigned again on each searchConversationSummaries
     * call.
     */
    private static AccountManager accountRef;

    /**
     * Expects a conversation shaped by searchConversationSummaries, where unreadCount is the
     * number of matching messages and id is a matching message's id.
     */
    public static void openConversationSearch(Context context, IMConver conversation, String keyword) {
        // With two or more hits the user picks among them on a separate screen; with one or none
        // the chat opens straight at the stored message id.
        if (conversation.getUnreadCount() > 1) {
            // 打开对某个会话的搜索
            Intent searchOne = new Intent(context,
                    SearchGlobalChatRecordByOneAct.class);
            searchOne.putExtra("key",
                    keyword);
            searchOne.putExtra(
                    "IMConver", conversation);
            // The context is cast to Activity, so this branch needs an Activity context; the
            // result comes back under request code 0.
            ActivityLauncher.startActivityForResultWithAnim((Activity) context, searchOne,
                    0);
        } else {
            // 直接打开对应的会话
            if (conversation.getImgroupid() > 0)
                ChatLauncher.startChatTalkWithMsg(context, conversation.getImgroupid(), 0, conversation.getId());
            else
                ChatLauncher.startSingleChatById(context, conversation.getRids(), conversation.getId());

        }
    }

    /**
     * Returns one IMHistory for each friend conversation that has at least one message of
     * file_type matching keyWord, or null when the conversation query yields no rows.
     */
    public static ArrayList searchConversations(Context context, int file_type,
                                                String keyWord) {
        String where = WidgetUtil.getFriendSessionSelection(true);
        Cursor cursor = context.getContentResolver().query(ConversationUris.getConversationUri(context), null,
                where, null, null);


        ArrayList result = new ArrayList();
        // moveToFirst runs before the loop so the do-while below starts on the first row; a null
        // or empty cursor falls through to the null return.
        if (cursor == null || !cursor.moveToFirst() || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            do {
                IMConver conver = new IMConver(cursor);
                IMHistory history = new IMHistory();
                // The conversation id becomes the history's group id, which the per-conversation
                // message query below filters on.
                history.setGroupId(conver.getId());
                history.setRids(conver.getRids());
                history.setLogo(conver.getLogo());
                history.setName(conver.getName());
                history.setPrivacy(conver.getPrivacy());
                history.setRoomId(conver.getImgroupid());
                history.setSearchKey(keyWord);
                result.add(history);
            } while (cursor.moveToNext());

            cursor.close();
            // The second pass checks each conversation against the message table and drops those
            // with no hit.
            for (int i = 0; i < result.size(); i++) {
                IMHistory history = (IMHistory) result.get(i);
                where = "accountid = " + AccountManager.getInstance().getAccountId()
                        + " and type!=" + 99 + " and filetype="
                        + file_type + " and groupid = " + history.getGroupId() + " and msg LIKE ?";
                // The keyword travels as a bound argument, while the ids and file_type are
                // concatenated into the selection; for keyword "hi" the argument is "%hi%".
                String mSelectionArgs[] = {"%" + String.format("%s", keyWord) + "%"};
                Cursor mCursor = context.getContentResolver().query(ImContract.getImUri(context), null,
                        where, mSelectionArgs, null);
                if (mCursor == null || !mCursor.moveToFirst()
                        || mCursor.getCount() == 0) {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                    // Decrementing i after the removal keeps the loop on the element that shifted
                    // into slot i; removing index 2 of 5 rechecks the new index 2.
                    result.remove(i);
                    i--;
                } else {
                    int searchResultCount = mCursor.getCount();
                    // The cursor already sits on its first row after moveToFirst, so the single
                    // hit can be read directly as a preview.
                    if (searchResultCount == 1) {// 如果搜索出来的结果只有一个，所取到这个结果并展示
                        IM im = new IM(mCursor);
                        history.setCurrentDisplayIM(im);
                    }
                    history.setSearchResultCount(searchResultCount);
                    mCursor.close();
                }
            }
            return result;
        }


        return null;
    }

    /**
     * Returns one conversation's matches in ascending _id order. A room id above 0 selects the
     * room query, and otherwise the private-chat query is used. A null conversation or negative
     * rids give an empty list.
     */
    public static ArrayList searchConversationMessages(Context context, IMConver conversation, String keyword) {
        ArrayList result = new ArrayList();
        if (conversation == null) return result;

        if (conversation.getImgroupid() > 0) {
            Cursor cursor = queryGroupCursor(context, conversation.getImgroupid(), keyword);
            result = cursorToIMList(cursor);
        } else if (conversation.getRids() >= 0) {
            Cursor cursor = queryMessagesCursor(context, conversation.getRids(), 0, false, keyword);
            result = cursorToIMList(cursor);
        }

        return result;
    }

    /**
     * Groups every matching message by room id, or by the other party in private chats, and counts
     * the hits in unreadCount. Room ids and account ids are kept in separate maps.
     */
    public static ArrayList searchConversationSummaries(Context context, String keyword) {
        //1、搜索消息概述
        Cursor cursor = queryAllMessages(context, keyword);
        // Messages arrive in ascending _id order, so the first one seen for a conversation is its
        // earliest match and supplies the summary text and id.
        ArrayList<IM> result = cursorToIMList(cursor);
        //2、按照所属聊天室或聊天分割消息，进行记数，从而获得概要
        Map<Long, IMConver> map = new HashMap<Long, IMConver>();
        // Room ids and account ids are kept apart so that a room and a user with the same numeric
        // id do not merge.
        Map<Long, IMConver> roomMap = new HashMap<Long, IMConver>();
        accountRef = AccountManager.getInstance();
        for (IM im : result) {
            long currentAccountId = im.getAccountId();
            long targetAccountId = accountRef.getAccountId();
            IMConver conversation = null;
            if (im.getImGroupId() > 0) {
                conversation = roomMap.get(im.getImGroupId());
            } else {
                // In a private chat the key is the other party: the receiver when the current user
                // sent the message, otherwise the sender.
                if (im.getFromAccount() == AccountManager.getInstance().getAccountId()) {
                    conversation = map.get(im.getToAccount());
                } else {
                    conversation = map.get(im.getFromAccount());
                }
            }


            if (conversation != null) {
                // Each further hit in a known conversation raises the count; three matching
                // messages in one room give unreadCount 3.
                conversation.setUnreadCount(conversation.getUnreadCount() + 1);
            } else {
                //获得单个用户或群组信息
                conversation = new IMConver();
                conversation.setUnreadCount(1);
                conversation.setMsg(im.getMsg());
                // The stored id is the first matching message's id, which openConversationSearch
                // later passes as the message to open at.
                conversation.setId(im.getImId());
                if (im.getImGroupId() > 0) {
                    conversation.setImgroupid(im.getImGroupId());
                    conversation.setName(im.getImGroupName());
                    roomMap.put(im.getImGroupId(), conversation);
                } else {
                    //比如一个聊天是两个人发消息，而框一个人是我，一个人是别人，应该取别人作为会话对像
                    if (im.getFromAccount() == AccountManager.getInstance().getAccountId()) {
                        conversation.setRids(im.getToAccount());
                        conversation.setName(AccountManager.getInstance().getUserName());
                        conversation.setLogo(AccountManager.getInstance().getLogo());
                        map.put(im.getToAccount(), conversation);
                    } else {
                        conversation.setRids(im.getFromAccount());
                        conversation.setName(im.getFromAccountName());
                        conversation.setLogo(im.getFromAccountLogo());
                        map.put(im.getFromAccount(), conversation);
                    }
                }
            }
        }

        //3、返回结果
        ArrayList conversations = new ArrayList(map.values());
        // Private-chat summaries come before room summaries; the order inside each group follows
        // HashMap iteration, which is unspecified.
        conversations.addAll(roomMap.values());

        return conversations;

    }

    /**
     * Returns the matching messages of one room, newest first; the caller must close the cursor.
     */
    public static Cursor queryGroupMessages(Context context, long groupId, String keyword) {
        String selection = "accountid = " + AccountManager.getInstance().getAccountId()
                + " and type!=" + 99 +
                " and imgroupid = " + groupId + " and msg LIKE ?";
        String selectionArgs[] = {"%" + String.format("%s", keyword) + "%"};
        Cursor cursor = context.getContentResolver().query(ImContract.getImUri(context),
                null, selection, selectionArgs, "date desc");
        return cursor;
    }

    /**
     * Searches every chat of the current account by message text, lowest _id first; the caller
     * owns the returned cursor.
     */
    public static Cursor queryAllMessages(Context context, String keyword) {
        String selection = "accountid = " + AccountManager.getInstance().getAccountId()
                + " and type!=" + 99 +
                " and msg LIKE ?";
        String selectionArgs[] = {"%" + String.format("%s", keyword) + "%"};
        Cursor cursor = context.getContentResolver().query(ImContract.getImUri(context),
                null, selection, selectionArgs, "_id asc");

        return cursor;
    }

    /**
     * The selection takes one of three shapes. A groupId above 0 limits it to that room; otherwise
     * b true searches all rooms with imgroupid above 0, and b false searches private chats where
     * accountId is sender or receiver. Each shape keeps fileType 0 and tests the keyword against
     * the sender name or the text.
     */
    public static Cursor queryMessagesCursor(Context context, long accountId, long groupId, boolean b, String keyword) {
        String selection = "accountid = " + AccountManager.getInstance().getAccountId()
                + " and type!=" + 99 +
                (groupId > 0 ? " and filetype=0" + " and imgroupid = " + groupId +
                        " and (fromAccountName LIKE ? or msg LIKE ?)" :
                        b ? " and filetype=0" + " and imgroupid >0" + " and (fromAccountName LIKE ? or msg LIKE ?)" :
                                " and imgroupid = " + 0 + " and filetype=0" + " and (fromaccountid = " + accountId + " or toacccountid = " + accountId + ")"
                                        + " and (fromAccountName LIKE ? or msg LIKE ?)");

        // Both placeholders, one for the sender name and one for the text, get the same
        // "%keyword%" argument.
        String selectionArgs[] = {"%" + String.format("%s", keyword) + "%", "%" + String.format("%s", keyword) + "%"};
        Cursor cursor = context.getContentResolver().query(ImContract.getImUri(context),
                null, selection, selectionArgs, "_id asc");

        return cursor;
    }

    /**
     * A groupId above 0 takes the first branch of queryMessagesCursor, so the true flag only
     * matters when groupId is 0, where it widens the search to all rooms.
     */
    public static Cursor queryGroupCursor(Context context, long groupId, String keyword) {
        return queryRoomCursor(context, groupId, true, keyword);
    }

    public static Cursor queryRoomCursor(Context context, long groupId, boolean b, String keyword) {

        return queryMessagesCursor(context, 0, groupId, b, keyword);
    }

    /**
     * Iteration starts with moveToNext, so the cursor must still be positioned before the first
     * row. The cursor is closed when done.
     */
    public static ArrayList cursorToIMList(Cursor cursor) {
        ArrayList result = new ArrayList();
        // A null cursor gives an empty list rather than null.
        if (cursor == null) return result;

        try {
            while (cursor.moveToNext()) {
                IM im = new IM(cursor);
                result.add(im);
            }
        } finally {
            // Closing in finally releases the cursor even when building an IM from a row throws.
            cursor.close();
        }
        return result;
    }

    /**
     * An accountId of 0 or below drops the party filter, leaving all private chats; results come
     * newest first.
     */
    public static Cursor queryMessagesWithUser(Context context, long accountId, String keyword) {
        String selection = "accountid = " + AccountManager.getInstance().getAccountId()
                + " and type!=" + 99 +
                " and imgroupid = " + 0 + " " + (accountId > 0 ? "and (fromaccountid = " + accountId + " or toacccountid = " + accountId + ")" : "")
                + " and msg LIKE ?";
        String selectionArgs[] = {"%" + String.format("%s", keyword) + "%"};
        Cursor cursor = context.getContentResolver().query(ImContract.getImUri(context),
                null, selection, selectionArgs, "date desc");
        return cursor;
    }

    /**
     * Picks homes from a copy of the controller's list whose name contains at least one character
     * of keyword; keyword "ab" keeps a home named "cat". An empty keyword returns an empty list.
     */
    public static ArrayList searchVirtualHomes(String keyword) {
        ArrayList ret = new ArrayList();
        ArrayList homes = PrivateQuanController.getInstance().copyHomeList();
        if (homes != null && homes.size() > 0) {
            for (int i = 0; i < homes.size(); i++) {
                VirtualHomeInfo home = (VirtualHomeInfo) homes.get(i);
                if (StringUtil.isNotEmpty(keyword)) {
                    boolean find = false;
                    char[] list = keyword.toCharArray();
                    for (int j = 0; j < list.length; j++) {
                        // find is never reset for a home, so one matching character is enough to
                        // keep it.
                        if (home.getName().contains(list[j] + "")) {
                            find = true;
                        }
                    }
                    if (find) {
                        ret.add(home);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Each keyword character is matched literally. Matching is case-insensitive through
     * lowercasing.
     */
    public static SpannableString highlightKeyword(int color, String content, String mSearchKeyword) {
        // Empty content returns null, and an empty keyword returns the text without spans.
        if (StringUtil.isEmpty(content)) return null;
        SpannableString value = new SpannableString(content);
        if (StringUtil.isNotEmpty(mSearchKeyword)) {
            char[] keys = mSearchKeyword.toCharArray();
            for (int j = 0; j < keys.length; j++) {
                try {
                    // Lowercasing only affects matching, while the spans go on value, which keeps
                    // the original casing; for content "Hello" and keyword "LO", "l" colors ranges
                    // 2–3 and 3–4 and "o" colors 4–5.
                    content = content.toLowerCase();
                    Pattern p =
                            Pattern.compile(Pattern.quote((keys[j] + "").toLowerCase()));
                    Matcher m = p.matcher(content);
                    // Every occurrence gets its own span, so repeated letters are all highlighted.
                    while (m.find()) {
                        int start = m.start();
                        int end = m.end();
                        value.setSpan(new ForegroundColorSpan(color),
                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

}
