/*
 * Builds the agenda table's content URI by joining the agenda authority string resource with the
 * fixed t_agenda path.
 */
package com.calnonia.socialconnect.model;

import android.content.Context;
import android.net.Uri;

import com.calnonia.socialconnect.R;

public abstract class AgendaUris {
    public static Uri getAgendaUri(Context context) {
        return Uri.parse("content://" + context.getResources().getString(R.string.authorities_agenda) + "/t_agenda");
    }
}
