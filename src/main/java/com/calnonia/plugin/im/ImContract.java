/*
 * Builds the content URI for the t_im table, taking the authority string from app resources.
 * BaseColumns supplies the _ID and _COUNT column names.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import app.ids.AppResources;

public abstract class ImContract implements BaseColumns {
    public static Uri getImUri(Context ctx) {
        return Uri.parse("content://" + ctx.getResources().getString(AppResources.authorities_im) + "/t_im");
    }
}
