// Stand-in for DialogV3's WaitDialog (com.kongzue.dialog.v3), not on Maven Central: the waiting box is a
// TipDialog that does not close itself; it becomes TipDialog.waitDialogTemp until dismissed.
package com.kongzue.dialog.v3;

import android.content.Context;

public class WaitDialog {
    public static TipDialog show(Context context, String message) {
        return TipDialog.show(context, message, TipDialog.TYPE.OTHER);
    }

    public static TipDialog show(Context context, int messageResId) {
        return TipDialog.show(context, messageResId, TipDialog.TYPE.OTHER);
    }

    private WaitDialog() {
    }
}
