/*
 * Builds the content Uri for the conversation table: the content scheme, then the authority string
 * read from the app's resources on each call, then the path t_im_conversation.
 */
package com.calnonia.plugin.im;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import app.ids.AppResources;

/**
 * 会话表的 ContentProvider Uri。
 */
public abstract class ConversationUris {

    public static Uri getConversationUri(Context context) {
        return Uri.parse(new StringBuilder().append(ContentResolver.SCHEME_CONTENT).append("://")
                .append(context.getResources().getString(AppResources.authorities_im))
                .append("/t_im_conversation").toString());
    }

}
