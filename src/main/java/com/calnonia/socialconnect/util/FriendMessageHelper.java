/*
 * Puts a local "friend added" text message into a friend's conversation without any network
 * exchange. sendFriendMessage makes sure the friend is in the contact cache, builds the text IM,
 * files it in a conversation thread, and saves it. It then posts an Intent on EventBus so that
 * subscribers update the friend's new-message flag. The other two methods only choose the text and
 * time, then delegate.
 */
package com.calnonia.socialconnect.util;

import android.content.Intent;
import android.text.TextUtils;

import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.CloudContact;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.socialconnect.R;

import account.AccountManager;
import app.transfer.ContactCache;

import org.greenrobot.eventbus.EventBus;

public abstract class FriendMessageHelper extends ImChatHelper {
    /**
     * 已添加了好友，不需要返回结果，自动生成一个本地消息，通知用户聊天
     */
    public static void notifyFriendAdded(long aid, String name) {
        // A null content and a zero time make sendFriendMessage use its default text and the
        // current time.
        sendFriendMessage(aid, name, null, 0);
    }

    /**
     * @param content 如果为空，使用默认内容自动生成
     */
    public static void sendFriendMessage(long aid, String name, String content, long msgTime) {
        // A contact that is not yet a friend is added to the cache with only its id and name, so
        // the conversation can show a name for it.
        if (!CloudContactHelper.isFriend(aid)) {
            CloudContact contact = new CloudContact();
            contact.setAccountId(aid);
            contact.setName(name);
            ContactCache.getInstance().putGroup(contact);
        }
        long time;
        // A msgTime of 0 means "now"; any other value, such as the server time of an accepted
        // request, is used as it is.
        if (msgTime == 0) {
            time = System.currentTimeMillis();
        } else {
            time = msgTime;
        }
        // The default text combines the friend's name with the app's politics_warning string
        // resource; it is used only when content is null or empty.
        String def = String.format("你已添加了%s为%s，现在可以开始聊天了，%s", name, "好友", AccountManager.getInstance().getString(R.string.politics_warning));
        content = (TextUtils.isEmpty(content)) ? def : content;
        // The message is built as if sent from the friend (fromAccount is aid), so it shows up as
        // an incoming message.
        IM im = createTextIM(AccountManager.getInstance(), content, time);
        im.setFromAccount(aid);
        im.setFromAccountName(name);
        im.setFileType(0);
        im.setNeedUpdateGroupLastContent(false);
        im.setmType(0);
        // The new-message flag is set to 1 and forced on, so the conversation is marked as having
        // something new.
        im.setShowFlagNew(1);
        im.setForceUpdateShowFlagNew(true);
        // The thread id is looked up or created from this IM, with 99 as the third argument; the
        // IM must carry its group id before it is saved.
        long groupId = ImConversationHelper.getOrCreateThreadId(AccountManager.getInstance(), im, 99);
        im.setGroupId(groupId);
        saveIM(AccountManager.getInstance(), im);
        Intent intent_ = new Intent("com.calnonia.lx.help.group.ACTION_UPDATE_SHOW_FLAG_NEW");
        intent_.putExtra("aid", aid);
        intent_.putExtra("showFlagNew", 1);
        // The Intent is posted through EventBus, not sent as an Android broadcast, so only
        // EventBus subscribers receive it.
        EventBus.getDefault().post(intent_);
    }


    /**
     * Uses its own text, which says the friend accepted the request, in place of the default, and
     * passes the given time through unchanged.
     */
    public static void sendFriendPassedMessage(long aid, String name, long time) {
        String content = String.format("%s通过了你的%s请求，%s", name, "好友", AccountManager.getInstance().getString(R.string.politics_warning));
        sendFriendMessage(aid, name, content, time);
    }
}
