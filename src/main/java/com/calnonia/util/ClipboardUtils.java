/*
 * Copies text to the system clipboard through the legacy android.text ClipboardManager, then shows
 * a long toast confirming the copy.
 */
package com.calnonia.util;

import android.content.Context;
import android.text.ClipboardManager;
import android.widget.Toast;

public abstract class ClipboardUtils {
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
        Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_LONG).show();
    }
}
