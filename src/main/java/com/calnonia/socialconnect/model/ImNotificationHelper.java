/*
 * Posts and cancels status-bar notifications for chat messages and other alerts, each keyed by a
 * numeric id derived from a tag string. Both show methods return without posting while the app is
 * in the foreground or the notification-bar setting is off. They then build either a detailed
 * notification or, when details are hidden, a generic one under a fixed tag, so that generic ones
 * replace each other. On Android O and later each post first creates a channel whose id is the
 * same derived number as text. cancelNotification must get the tag that was used to post for the
 * ids to match.
 */
package com.calnonia.socialconnect.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.GoToValraLiaTransparentAct;
import com.calnonia.socialconnect.activity.SubscribeAccountRmsgListAct;
import com.calnonia.util.AppRouter;
import com.calnonia.util.Md5Util;
import app.constants.NotificationSettings;
import logging.Logger;
import account.AccountManager;

public class ImNotificationHelper {
    private final String TAG= ImNotificationHelper.class.getSimpleName();

    /**
     * Derives an int id from a tag. It takes the lowercase MD5 hex string, picks the characters at
     * indexes 5, 9 and 18, and concatenates their character codes in decimal. For example '3',
     * 'a', 'f' give 51, 97, 102 and the id 5197102. Hex character codes are 48–57 and 97–102, so
     * the id has six to nine digits and always fits in an int. Only 4096 distinct ids exist, so
     * different tags can share one, while the same tag always yields the same id.
     */
    private int makeNotificationId(String identifiedTag){
        String md5data= Md5Util.md5Lower(identifiedTag);
        System.out.println("md5:"+md5data+";length:"+md5data.length());
        char chs[]=md5data.toCharArray();
        StringBuffer intData=new StringBuffer();
        intData.append((int)chs[5]);
        intData.append((int)chs[9]);
        intData.append((int)chs[18]);
        int notifyID=Integer.parseInt(intData.toString());
        Logger.e(TAG,intData.toString()+";notifyID:"+notifyID);
        return notifyID;
    }

    /**
     * Removes notifications posted under fixed tags. The last two are the tags the show methods
     * substitute when details are hidden, which cancelling by the caller's original tag would not
     * reach.
     */
    public void cancelDefaultNotifications(Context context){
        cancelNotification(context, "QuanAssistantController_notification");
        cancelNotification(context, "KEY_NO_CONTENT_DETAIL_NOTIFY_IM");
        cancelNotification(context, "KEY_NO_CONTENT_DETAIL_NOTIFY_RMSG");
    }

    /**
     * Cancels by the derived id, so passing the tag given to a show method clears that
     * notification unless the hidden-details branch replaced the tag.
     */
    public void cancelNotification(Context context,String identifiedTag){
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(makeNotificationId(identifiedTag));
    }

    /**
     * 显示图聊的通知
     */
    public void showImNotification(Context context,IM immsg,String identifiedTag,int unReadNum){
        // No notification is built or posted while the app is visible.
        if (AppRouter.isAppInForeground(context)) {
            return;
        }
        if(!NotificationSettings.isNeedNotificationBar(context)){
            return;
        }

        Intent notifyIntent=null;
        String tipText="";
        // Group id 0 takes the one-to-one path. The fixed sender account 9527 opens the feedback
        // screen, and any other sender opens a single chat with that sender.
        if (immsg.getImGroupId() == 0) {
            if(immsg.getFromAccount()==9527L){
                notifyIntent = ChatLauncher.buildFeedbackIntent(context);
            }else{
                notifyIntent = ChatLauncher.buildSingleChatIntentFull(context, immsg.getFromAccount(), immsg.getFromAccountName(),0,0,0,immsg.getShowFlagNew(),0);
            }
        } else {
            // For group messages the privacy value picks the target screen and tipText, the prefix
            // later put before the title. Unmatched values open a generic group chat with no
            // prefix.
            if (immsg.getPrivacy()== 6) {
                tipText = immsg.getImGroupName();
                notifyIntent = ChatLauncher.buildChatTalkIntent(context, immsg.getImGroupId(), 0, immsg.getPrivacy(), 0,0);
            } else if(immsg.getPrivacy()== 0){
                // Privacy 0 appends a fixed suffix to the group name and also passes the topic id;
                // privacy 3 opens the same activity with the home id only.
                tipText = immsg.getImGroupName() + "的客厅";
                notifyIntent = new Intent(context, GoToValraLiaTransparentAct.class);
                notifyIntent.putExtra("homeId", immsg.getImGroupId());
                notifyIntent.putExtra("topicId", immsg.getTopicId());
            }else if(immsg.getPrivacy()== 3){
                tipText = immsg.getImGroupName();
                notifyIntent = new Intent(context, GoToValraLiaTransparentAct.class);
                notifyIntent.putExtra("homeId", immsg.getImGroupId());
            }else if(immsg.getPrivacy()== 8){
                // 跳转订阅号页面
                tipText=immsg.getImGroupName();
                notifyIntent = new Intent(context, SubscribeAccountRmsgListAct.class);
                notifyIntent.putExtra("BUNDLE_HOME_ID",immsg.getImGroupId());
            }else if(immsg.getPrivacy()== 9){
                tipText=immsg.getImGroupName();
                // The subscribe-group intent also gets the home id under the same extra key used
                // for privacy 8.
                notifyIntent=ChatLauncher.buildSubscribeGroupIntent(context,immsg.getImGroupId(),0,0,0,0);
                notifyIntent.putExtra("BUNDLE_HOME_ID",immsg.getImGroupId());
            } else {
                notifyIntent = ChatLauncher.buildChatIntent(context, immsg.getImGroupId(), 0, immsg.getRoomType());
            }
        }


        // The notification's id is its request code: each chat's notification keeps its own
        // PendingIntent, so a later post from another chat does not replace its extras.
        PendingIntent intent = PendingIntent.getActivity(context, makeNotificationId(identifiedTag), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String content=null;
        // Title example: sender S, 3 unread and tipText G give "G - S(3条新消息)"; with an empty
        // tipText only the part from S on remains.
        content = immsg.getFromAccountName()+"(" + unReadNum + "条新消息)";
        if(!TextUtils.isEmpty(tipText)){
            content =tipText+" - "+ content;
        }
        // Summary of the message with its sender, shown as content text only in the detailed
        // branch.
        String contextText=ImConversationHelper.getMessageSummaryWithSender(immsg,false);
        NotificationCompat.Builder notificationBuilder = null;
        boolean debugMode=NotificationSettings.isShowDetail(context);
        NotificationManager nm=null;
        // isShowDetail picks between a detailed notification that opens the specific chat and a
        // generic one that hides the message. The builder's channel id is the derived id as text,
        // matching the channel created below, and setDefaults(4) is Notification.DEFAULT_LIGHTS.
        if(debugMode){
            // 如果是需要附带显示详细内容的
            notificationBuilder = new NotificationCompat.Builder(context,""+makeNotificationId(identifiedTag))
                    .setSmallIcon(R.drawable.ic_launcher).setTicker(immsg.getFromAccountName(true) + " - " + contextText).setAutoCancel(true)
                    .setContentIntent(intent).setContentTitle(content).setContentText(contextText)
                    .setWhen(immsg.getDate()).setShowWhen(true).setDefaults(4);
        }else{
            // The hidden-details branch opens a view-action intent with a fixed custom-scheme URI
            // instead of the chat, using request code 0.
            Intent cacheLogicIntent = new Intent("com.calnonia.action.view");
            cacheLogicIntent.setData(Uri.parse("lianxi_ismpbc://group/main"));
            PendingIntent cacheitentIntent = PendingIntent.getActivity(context, 0, cacheLogicIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The title becomes the account-wide unread total rather than this chat's count.
            contextText=AccountManager.getInstance().getTotalUnreadCount()+"条新消息";
            // Reassigning the tag gives the channel and the notify id the fixed key, so each
            // hidden-details IM notification replaces the previous one.
            identifiedTag="KEY_NO_CONTENT_DETAIL_NOTIFY_IM";
            notificationBuilder = new NotificationCompat.Builder(context,""+makeNotificationId(identifiedTag))
                    .setSmallIcon(R.drawable.ic_launcher).setTicker(contextText).setAutoCancel(true)
                    .setContentIntent(cacheitentIntent).setContentTitle(contextText)
                    .setWhen(immsg.getDate()).setShowWhen(true).setDefaults(4);

        }

        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later the channel must exist before notify or the notification is not
        // shown. Re-creating an existing channel id keeps its first importance, so calling this on
        // every post only keeps it registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm!=null) {
            NotificationChannel channel = new NotificationChannel(""+makeNotificationId(identifiedTag),
                    "通知",NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setShowBadge(true);
            channel.setDescription("友接接");
            nm.createNotificationChannel(channel);
        }

        Notification n = notificationBuilder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted under the derived id of the tag as it stands now, which is the fixed key when
        // details are hidden.
        notificationManager.notify(makeNotificationId(identifiedTag), n);
    }

    /**
     * Same as showNotificationWithChannel with no naviPrivacy.
     */
    public void showNotification(Context context, String tag, String messageText, String messageSummary, String messageTitle, long milliseconds, Intent notifyIntent, int flags){
        showNotificationWithChannel(context,tag,messageText,messageSummary,messageTitle,milliseconds,notifyIntent,flags,null);
    }

    /**
     * Generic counterpart of showImNotification: the caller supplies the texts, the time, the
     * target intent and the PendingIntent flags.
     */
    public void showNotificationWithChannel(Context context,String tag,String messageText,
                                            String messageSummary,String messageTitle,
                                            long milliseconds,Intent notifyIntent,int flags,String naviPrivacy){
        if(AppRouter.isAppInForeground(context)){
            return;
        }
        if(!NotificationSettings.isNeedNotificationBar(context)){
            return;
        }
        // This flag is the notification-bar setting read through AccountManager.getInstance(). Its
        // 1 or 0, the current time and naviPrivacy go to NotificationSettings.notifyUser before
        // anything is built.
        boolean debugMode=NotificationSettings.isNeedNotificationBar(AccountManager.getInstance());
        NotificationSettings.notifyUser(AccountManager.getInstance(), System.currentTimeMillis(),debugMode?1:0,naviPrivacy);
        // Every call uses request code 0, so intents equal under Intent.filterEquals share one
        // PendingIntent, and the caller's flags decide whether its extras are overwritten.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notifyIntent, flags);
        NotificationCompat.Builder notificationBuilder = null;
        NotificationManager nm=null;
        // The detailed form shows messageText as the title and messageSummary as the body, with
        // messageTitle as the ticker.
        if(NotificationSettings.isShowDetail(context)){
            // 如果是需要附带显示详细内容的
            notificationBuilder = new NotificationCompat.Builder(context,""+makeNotificationId(tag))
                    .setSmallIcon(R.drawable.ic_launcher).setTicker(messageTitle).setAutoCancel(true)
                    .setContentIntent(intent).setContentTitle(messageText)
                    .setContentText(messageSummary).setWhen(milliseconds)
                    .setShowWhen(true).setDefaults(4);
        }else{
            // The fixed tag makes all hidden-details alerts from this method share one id and one
            // channel, separate from the IM key used by showImNotification; the body becomes a
            // fixed label.
            tag="KEY_NO_CONTENT_DETAIL_NOTIFY_RMSG";
            Intent cacheLogicIntent = new Intent("com.calnonia.action.view");
            cacheLogicIntent.setData(Uri.parse("lianxi_ismpbc://group/main"));
            PendingIntent cacheitentIntent = PendingIntent.getActivity(context, 0, cacheLogicIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder = new NotificationCompat.Builder(context,""+makeNotificationId(tag))
                    .setSmallIcon(R.drawable.ic_launcher).setTicker(messageTitle).setAutoCancel(true)
                    .setContentIntent(cacheitentIntent).setContentTitle(messageText)
                    .setContentText("互动消息").setWhen(milliseconds)
                    .setShowWhen(true).setDefaults(4);

        }
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Unlike showImNotification this channel asks for high importance. An existing channel
        // keeps its first importance, so the value only counts the first time a given id is
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm!=null) {
            NotificationChannel channel = new NotificationChannel(""+makeNotificationId(tag),
                    "通知",NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setShowBadge(true);
            channel.setDescription("友接接");
            nm.createNotificationChannel(channel);
        }

        Notification n = notificationBuilder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(makeNotificationId(tag), n);
    }

}
