// Stand-in for DialogV3 (com.kongzue.dialog.v3.TipDialog), not on Maven Central: a small dark box with a message,
// shown over an activity; tips of type SUCCESS/WARNING/ERROR close themselves after 1.5 s. waitDialogTemp is the
// one showing now.
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnDismissListener;

public class TipDialog {
    public enum TYPE {WARNING, SUCCESS, ERROR, OTHER}

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    public static TipDialog waitDialogTemp;

    public boolean isShow;
    private final Dialog dialog;
    private final TextView messageView;
    private OnDismissListener onDismissListener;

    private TipDialog(Context context, String message) {
        dialog = new Dialog(context);
        messageView = new TextView(context);
        int pad = Math.round(20 * context.getResources().getDisplayMetrics().density);
        messageView.setPadding(pad, pad, pad, pad);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(message);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        messageView.setBackground(bg);
        dialog.setContentView(messageView);
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnDismissListener(d -> {
            isShow = false;
            if (waitDialogTemp == this) waitDialogTemp = null;
            if (onDismissListener != null) onDismissListener.onDismiss();
        });
    }

    /**
     * The type only picks whether the tip closes itself, and no icon is drawn, unlike DialogV3,
     * which shows a success, warning or error mark.
     */
    public static TipDialog show(Context context, String message, TYPE type) {
        if (waitDialogTemp != null) waitDialogTemp.doDismiss();
        final TipDialog tip = new TipDialog(context, message);
        if (context instanceof Activity && ((Activity) context).isFinishing()) return tip;
        tip.dialog.show();
        tip.isShow = true;
        waitDialogTemp = tip;
        if (type != TYPE.OTHER) HANDLER.postDelayed(tip::doDismiss, 1500);
        return tip;
    }

    public static TipDialog show(Context context, int messageResId, TYPE type) {
        return show(context, context.getString(messageResId), type);
    }

    /** Closes the tip showing now. */
    public static void dismiss() {
        if (waitDialogTemp != null) waitDialogTemp.doDismiss();
    }

    /** Closes the tip showing now after millis. */
    public static void dismiss(int millis) {
        final TipDialog tip = waitDialogTemp;
        if (tip != null) HANDLER.postDelayed(tip::doDismiss, millis);
    }

    public void doDismiss() {
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the activity's window is already gone
            }
        }
        isShow = false;
    }

    public TipDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public TipDialog setMessage(int messageResId) {
        messageView.setText(messageResId);
        return this;
    }

    public TipDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public TipDialog setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }
}
