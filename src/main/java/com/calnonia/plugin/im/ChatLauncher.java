/*
 * Builds and launches view intents for the IM screens: feedback, single chat, group chat room,
 * plain chat, subscribe group, chat talk, group statistics, join zone, related room list, group
 * apply and group black list. The start* wrappers fill in default arguments, call a build* method
 * and pass any non-null result to ActivityLauncher.startActivityFromContext. The open* methods,
 * startApplyGroup and startSingleChatFromGroup build their intent inline and call
 * context.startActivity. Chat intents get a "groupId" extra looked up through ImDao with the
 * current account id from AccountManager, and that lookup runs synchronously each time an intent
 * is built. The class holds no state besides the log tag.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import account.AccountManager;
import app.logging.Logger;

import com.calnonia.plugin.model.RelationRoomInfo;
import com.calnonia.util.ActivityLauncher;

/**
 * Static helpers that open IM screens. Each intent uses the action "com.calnonia.action.view", and
 * its data URI selects the screen. build* methods return the intent, or null when it is refused.
 * start* and open* methods launch it. Most of them reject a null context or a negative id with a
 * log entry and catch exceptions instead of throwing.
 */
public abstract class ChatLauncher {


    /**
     * Shared tag for every log entry written by these helpers.
     */
    private static final String TAG = "z";

    /**
     * Any exception is logged and swallowed, whether it comes from building the intent, including
     * a failing ImDao lookup in buildFeedbackIntent, or from the launch itself.
     */
    public static void startFeedback(Context context) {
        if (context == null) {
            Logger.errorTagged(TAG, "IM context is null !!!");
            return;
        }
        try {
            ActivityLauncher.startActivityFromContext(context, buildFeedbackIntent(context));
        } catch (Exception e) {
            Logger.errorTagged(TAG, "getIntentTochat(). occur exception: " + e.getMessage());
        }
    }


    /**
     * Unlike the other builders this one has no guards and no catch, so a null context or a
     * failing ImDao lookup throws to the caller; startFeedback absorbs that. The fixed id 9527 is
     * used both as the toAccountId extra and as the peer passed to findSingleChatGroupId.
     */
    public static Intent buildFeedbackIntent(Context context) {
        Intent intent = new Intent("com.calnonia.action.view");
        Uri uri = Uri.parse("lianxi_ismpbc://feedback/detail");

        intent.putExtra("toAccountId", 9527L);
        intent.putExtra("contactName",  "意见反馈");

        intent.putExtra("msgId", 0L);

        intent.putExtra("groupId", ImDao.findSingleChatGroupId(context, 9527L, AccountManager.getInstance().getAccountId()));

        intent.setData(uri);
        return intent;
    }

    /**
     * Zero is an accepted imGroupId; only negative ids are refused. The ImDao lookup has its own
     * try, so when it fails the stack trace is printed and the intent is still returned, just
     * without a "groupId" extra. The outer catch turns failures in the other steps into a null
     * result.
     */
    public static Intent buildChatGroupIntent(Context context, long imGroupId, long msgId, int roomType, int indexDefault, long msgCreateTime) {
        if (context == null) {
            Logger.errorTagged(TAG, "IM context is null !!!");
            return null;
        }
        if (imGroupId < 0) {
            Logger.errorTagged(TAG, "IM imGroupId is null !!!");
            return null;
        }
        try {
            Intent intent = new Intent("com.calnonia.action.view");
            Uri uri = Uri.parse("lianxi_ismpbc://chat_room/detail");
            intent.putExtra("imGroupId", imGroupId);
            intent.putExtra("roomType", roomType);

            intent.putExtra("msgId", msgId);
            intent.putExtra("msgCreateTime", msgCreateTime);
            intent.putExtra("indexDefault", indexDefault);

            try {
                intent.putExtra("groupId", ImDao.findGroupChatId(context, imGroupId, roomType, AccountManager.getInstance().getAccountId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.setData(uri);
            return intent;
        } catch (Exception e) {
            Logger.errorTagged(TAG, "getIntentBychatForGroup(). occur exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * Same guards and groupId handling as buildChatGroupIntent, but for the chat/detail screen and
     * without the msgCreateTime or indexDefault extras.
     */
    public static Intent buildChatIntent(Context context, long imGroupId, long msgId, int roomType) {
        if (context == null) {
            Logger.errorTagged(TAG, "IM context is null !!!");
            return null;
        }
        if (imGroupId < 0) {
            Logger.errorTagged(TAG, "IM imGroupId is null !!!");
            return null;
        }
        try {

            Intent intent = new Intent("com.calnonia.action.view");
            Uri uri = Uri.parse("lianxi_ismpbc://chat/detail");

            intent.putExtra("imGroupId", imGroupId);
            intent.putExtra("roomType", roomType);

            intent.putExtra("msgId", msgId);

            try {
                intent.putExtra("groupId", ImDao.findGroupChatId(context, imGroupId, roomType, AccountManager.getInstance().getAccountId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.setData(uri);
            return intent;
        } catch (Exception e) {
            Logger.errorTagged(TAG, "getIntentBychatForGroup(). occur exception: " + e.getMessage());
        }
        return null;
    }


    /**
     * Identical to buildChatGroupIntent in extras and error handling; only the data URI differs,
     * pointing at the subscribe_group screen.
     */
    public static Intent buildSubscribeGroupIntent(Context context, long imGroupId, long msgId, int roomType, int indexDefault, long msgCreateTime) {
        if (context == null) {
            Logger.errorTagged(TAG, "IM context is null !!!");
            return null;
        }
        if (imGroupId < 0) {
            Logger.errorTagged(TAG, "IM imGroupId is null !!!");
            return null;
        }
        try {
            Intent intent = new Intent("com.calnonia.action.view");
            Uri uri = Uri.parse("lianxi_ismpbc://subscribe_group/detail");

            intent.putExtra("imGroupId", imGroupId);
            intent.putExtra("roomType", roomType);

            intent.putExtra("msgId", msgId);
            intent.putExtra("msgCreateTime", msgCreateTime);
            intent.putExtra("indexDefault", indexDefault);

            try {
                intent.putExtra("groupId", ImDao.findGroupChatId(context, imGroupId, roomType, AccountManager.getInstance().getAccountId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.setData(uri);
            return intent;
        } catch (Exception e) {
            Logger.errorTagged(TAG, "getIntentBychatForGroup(). occur exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * Same extras and error handling as buildChatGroupIntent, for the chat_talk screen; the
     * startChatTalk* overloads pass 0 for every argument they omit.
     */
    public static Intent buildChatTalkIntent(Context context, long imGroupId, long msgId, int roomType, int indexDefault, long msgCreateTime) {
        if (context == null) {
            Logger.errorTagged(TAG, "IM context is null !!!");
            return null;
        }

        if (imGroupId < 0) {
            Logger.errorTagged(TAG, "IM imGroupId is null !!!");
            return null;
        }
        try {

            Intent intent = new Intent("com.calnonia.action.view");
            Uri uri = Uri.parse("lianxi_ismpbc://chat_talk/detail");
            intent.putExtra("imGroupId", imGroupId);
            intent.putExtra("roomType", roomType);

            intent.putExtra("msgId", msgId);
            intent.putExtra("msgCreateTime", msgCreateTime);
            intent.putExtra("indexDefault", indexDefault);

            try {
                intent.putExtra("groupId", ImDao.findGroupChatId(context, imGroupId, roomType, AccountManager.getInstance().getAccountId()));
            } catch (Exception e) {
                e.printStackTrace();
            }


            intent.setData(uri);
            return intent;
        } catch (Exception e) {
            Logger.errorTagged(TAG, "getIntentBychatForGroup(). occur exception: " + e.getMessage());
        }
        return null;
    }


    /**
     * Defaults traced through the chain: msgId 0 and the flag sentinel here, then indexDefault 0,
     * talkChannel 1 and msgCreateTime 0 in buildSingleChatIntentWithFlags, so the resulting intent
     * keeps its default flags.
     */
    public static Intent buildSingleChatIntent(Context context, long toAccountId, String contactName) {
        return buildSingleChatIntentWithFlags(context, toAccountId, contactName, 0, -50331648);
    }

    /**
     * Any flags value other than the sentinel replaces the intent's flags wholesale through
     * setFlags rather than adding to them.
     */
    public static Intent buildSingleChatIntentWithFlags(Context context, long toAccountId, String contactName, long msgId, int flags) {
        return buildSingleChatIntentFull(context, toAccountId, contactName, msgId, 0, flags, 1, 0);
    }



    /**
     * Accepts toAccountId 0 and rejects only negative ids; contactName may be null, as
     * startSingleChatById and startChatSingleFull pass it. The ImDao lookup here is not wrapped
     * separately, so if it throws, the whole build fails, the error is logged and null is
     * returned. The group builders instead drop only the "groupId" extra.
     */
    public static Intent buildSingleChatIntentFull(Context context, long toAccountId, String contactName, long msgId, int indexDefault, int flags, int talkChannel, long msgCreateTime) {
        if (context == null) {
            Logger.errorTagged(TAG, "IM context is null !!!");
            return null;
        }
        if (toAccountId < 0) {
            Logger.errorTagged(TAG, "IM toAccountId is null !!!");
            return null;
        }
        try {
            Intent intent = new Intent("com.calnonia.action.view");
            Uri uri = Uri.parse("lianxi_ismpbc://chat_single/detail");

            intent.putExtra("toAccountId", toAccountId);
            intent.putExtra("contactName", contactName);
            intent.putExtra("indexDefault", indexDefault);
            intent.putExtra("talkChannel", talkChannel);
            intent.putExtra("msgCreateTime", msgCreateTime);

            intent.putExtra("msgId", msgId);
            // -50331648 means: leave the intent's flags untouched
            if (flags != -50331648) {
                intent.setFlags(flags);
            }
            intent.putExtra("groupId", ImDao.findSingleChatGroupId(context, toAccountId, AccountManager.getInstance().getAccountId()));

            intent.setData(uri);
            return intent;
        } catch (Exception e) {
            Logger.errorTagged(TAG, "getIntentTochat(). occur exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * No null check or catch here, so a null context or a failed launch throws to the caller. The
     * launch goes through context.startActivity directly instead of ActivityLauncher.
     */
    public static void openGroupStatistics(Context context, long roomId) {
        Intent intent = new Intent("com.calnonia.action.view");
        Uri uri = Uri.parse("lianxi_ismpbc://group_statistic_data/detail");
        intent.putExtra("roomId", roomId);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Only context is checked; fellowshipId, dormInfo, address and isSetting go into the
     * ARG_GROUP_* extras as given, null dormInfo or address included. A launch failure is logged
     * and swallowed.
     */
    public static void openJoinZone(Context context, long fellowshipId, RelationRoomInfo dormInfo, String address, boolean isSetting) {
        if (context == null) {
            Logger.errorTagged(TAG, "context is null !!!");
            return;
        }
        try {
            Intent intent = new Intent("com.calnonia.action.view");
            Uri uri = Uri.parse("lianxi_ismpbc://join/zone");
            intent.setData(uri);
            intent.putExtra("ARG_GROUP_ID", fellowshipId);
            intent.putExtra("ARG_GROUP_DORM", dormInfo);
            intent.putExtra("ARG_GROUP_ADDRESS", address);
            intent.putExtra("ARG_GROUP_SETTING", isSetting);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.errorTagged(TAG, "getIntentTochat(). occur exception: " + e.getMessage());
        }
    }

    /**
     * roomId goes under ARG_ROOM_ID unchecked; a failed launch is logged, not thrown.
     */
    public static void openRelationRoomList(Context context, long roomId) {
        if (context == null) {
            Logger.errorTagged(TAG, "context is null !!!");
            return;
        }
        try {
            Intent intent = new Intent("com.calnonia.action.view");
            Uri uri = Uri.parse("lianxi_ismpbc://group_relation_room_list/detail");
            intent.setData(uri);
            intent.putExtra("ARG_ROOM_ID", roomId);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.errorTagged(TAG, "gotoRelationRoomListAct(). occur exception: " + e.getMessage());
        }
    }

    /**
     * Delegates to startApplyGroup with fellowshipId 0.
     */
    public static void applyGroup2(Context context, long imGroupId, int applyType) {
        startApplyGroup(context, imGroupId, 0, applyType);
    }

    /**
     * applyType reaches the screen under the extra key "joinType". An imGroupId of zero passes the
     * guard, and fellowshipId is not checked at all.
     */
    public static void startApplyGroup(Context context, long imGroupId, long fellowshipId, int applyType) {
        if (context == null) {
            Logger.errorTagged(TAG, "IM context is null !!!");
            return;
        }
        if (imGroupId < 0) {
            Logger.errorTagged(TAG, "IM imGroupId is null !!!");
            return;
        }
        try {
            Intent intent = new Intent("com.calnonia.action.view");
            Uri uri = Uri.parse("lianxi_ismpbc://applyGroup/detail");
            intent.putExtra("imGroupId", imGroupId);
            intent.putExtra("fellowshipId", fellowshipId);
            intent.putExtra("joinType", applyType);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.errorTagged(TAG, "applyGroup(). occur exception: " + e.getMessage());
        }
    }

    /**
     * Unlike the other launchers, this intent carries no action, only the data URI and the
     * ARG_ROOM_ID extra. There is no null check or catch, so failures reach the caller.
     */
    public static void openGroupBlackList(Context context, long roomId) {
        Intent intent = new Intent();
        Uri uri = Uri.parse("lianxi_ismpbc://group_black_list/detail");
        intent.putExtra("ARG_ROOM_ID", roomId);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Opens a single chat at msgId with no contact name. The sentinel keeps the intent's flags,
     * and buildSingleChatIntentWithFlags supplies indexDefault 0 and talkChannel 1. A null result
     * means a guard has already logged the refusal, so nothing is launched.
     */
    public static void startSingleChatById(Context context, long toAccountId, long msgId) {
        Intent intent = buildSingleChatIntentWithFlags(context, toAccountId, null, msgId, -50331648);
        if (intent != null) {
            ActivityLauncher.startActivityFromContext(context, intent);
        }
    }

    /**
     * Same as startSingleChatById, but with a contact name and msgId 0, supplied through
     * buildSingleChatIntent.
     */
    public static void startSingleChatByName(Context context, long toAccountId, String contactName) {
        Intent intent = buildSingleChatIntent(context, toAccountId, contactName);
        if (intent != null) {
            ActivityLauncher.startActivityFromContext(context, intent);
        }
    }

    /**
     * This method takes roomType before msgId, while buildChatGroupIntent takes msgId first; the
     * call swaps them back, so keep the order in step when editing either signature.
     */
    public static void startChatForGroup(Context context, long imGroupId, int roomType, long msgId, int indexDefault, long msgCreateTime) {
        Intent intent = buildChatGroupIntent(context, imGroupId, msgId, roomType, indexDefault, msgCreateTime);
        if (intent != null) {
            ActivityLauncher.startActivityFromContext(context, intent);
        }
    }

    /**
     * Same argument reordering as startChatForGroup, targeting the subscribe_group screen.
     */
    public static void startSubscribeGroup(Context context, long imGroupId, int roomType, long msgId, int indexDefault, long msgCreateTime) {
        Intent intent = buildSubscribeGroupIntent(context, imGroupId, msgId, roomType, indexDefault, msgCreateTime);
        if (intent != null) {
            ActivityLauncher.startActivityFromContext(context, intent);
        }
    }



    /**
     * The overload chain startChatTalk → WithMsg → WithIndex → Full fills msgId, indexDefault and
     * msgCreateTime with 0 in that order. For example, startChatTalk(ctx, 42, 3) ends in
     * buildChatTalkIntent(ctx, 42, 0, 3, 0, 0).
     */
    public static void startChatTalk(Context context, long imGroupId, int roomType) {
        startChatTalkWithMsg(context, imGroupId, roomType, 0);
    }

    public static void startChatTalkWithMsg(Context context, long imGroupId, int roomType, long msgId) {
        startChatTalkWithIndex(context, imGroupId, roomType, msgId, 0);
    }

    public static void startChatTalkWithIndex(Context context, long imGroupId, int roomType, long msgId, int indexDefault) {
        startChatTalkFull(context, imGroupId, roomType, msgId, indexDefault, 0);
    }

    public static void startChatTalkFull(Context context, long imGroupId, int roomType, long msgId, int indexDefault, long msgCreateTime) {
        Intent intent = buildChatTalkIntent(context, imGroupId, msgId, roomType, indexDefault, msgCreateTime);
        if (intent != null) {
            ActivityLauncher.startActivityFromContext(context, intent);
        }
    }


    /**
     * Builds the single-chat intent inline rather than through buildSingleChatIntentFull. It has
     * no context or id guard and sets only toAccountId, fromGroupId and groupId; it adds no
     * contactName, msgId, indexDefault, talkChannel or msgCreateTime and makes no flag changes. If
     * the ImDao lookup throws, intent is reset to null and nothing launches. The launch itself
     * sits outside the try.
     */
    public static void startSingleChatFromGroup(Context context, long toAccountId, long groupId) {
        Intent intent = null;
        try {
            intent = new Intent("com.calnonia.action.view");
            Uri uri = Uri.parse("lianxi_ismpbc://chat_single/detail");
            intent.putExtra("toAccountId", toAccountId);
            intent.putExtra("fromGroupId", groupId);
            intent.putExtra("groupId", ImDao.findSingleChatGroupId(context, toAccountId, AccountManager.getInstance().getAccountId()));
            intent.setData(uri);
        } catch (Exception e) {
            Logger.errorTagged(TAG, "getIntentTochat(). occur exception: " + e.getMessage());
            intent = null;
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The chain startChatSingleDefault → WithMsg → Full fills msgId and msgCreateTime with 0. For
     * example, (ctx, 7, 2, 1) becomes buildSingleChatIntentFull(ctx, 7, null, 0, 2, -50331648, 1,
     * 0).
     */
    public static void startChatSingleDefault(Context context, long toAccountId, int indexDefault, int talkChannel) {
        startChatSingleWithMsg(context, toAccountId, 0, indexDefault, talkChannel);
    }

    public static void startChatSingleWithMsg(Context context, long toAccountId, long msgId, int indexDefault, int talkChannel) {
        startChatSingleFull(context, toAccountId, msgId, indexDefault, talkChannel, 0);
    }

    /**
     * Passes a null contactName and the flag sentinel, so only the message position, indexDefault
     * and talkChannel differ from buildSingleChatIntent's defaults.
     */
    public static void startChatSingleFull(Context context, long toAccountId, long msgId, int indexDefault, int talkChannel, long msgCreateTime) {
        Intent intent = buildSingleChatIntentFull(context, toAccountId, null, msgId, indexDefault, -50331648, talkChannel, msgCreateTime);
        if (intent != null) {
            ActivityLauncher.startActivityFromContext(context, intent);
        }
    }
}
