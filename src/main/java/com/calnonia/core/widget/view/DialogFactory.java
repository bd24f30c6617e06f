/*
 * Static entry point that returns a new GroupAvatarBuilder for the given context.
 */
package com.calnonia.core.widget.view;

import android.content.Context;

public abstract class DialogFactory {
    public static GroupAvatarBuilder create(Context context) {
        return new GroupAvatarBuilder(context);
    }
}
