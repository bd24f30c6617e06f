/*
 * Builds a title, a multi-line EditText and two equal-width buttons in code. mode chooses the
 * title and hint text. Neither button dismisses the dialog. Both only forward to the callback, and
 * confirm passes the EditText itself, so the caller reads the input, checks it and decides whether
 * to close.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 悬赏求助结束时的输入框。mode 1：完成悬赏，写感言；mode 2：取消悬赏，写原因。
 * 按钮只回调 OnSubmitListener，是否关闭由调用方决定。
 */
public class RewardInputDialog extends Dialog {

    public interface OnSubmitListener {
        void onCancel();

        void onConfirm(EditText editText);
    }

    /**
     * Only 1 selects the completion texts; any other value, not just 2, selects the cancellation
     * texts.
     */
    private final int mode;
    /**
     * May be null, in which case the buttons do nothing.
     */
    private OnSubmitListener callback;

    public RewardInputDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    public void setCallback(OnSubmitListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because features cannot be requested after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        // 16dp converted to pixels, used for the root padding and the gap above the input.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);

        TextView titleView = new TextView(context);
        titleView.setText(mode == 1 ? "完成悬赏" : "取消悬赏");
        titleView.setTextSize(17);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        // final so the confirm listener can capture it.
        final EditText editText = new EditText(context);
        editText.setHint(mode == 1 ? "说说你的感言" : "说说取消的原因");
        editText.setMinLines(3);
        // Places the cursor and text at the top-left of the box, which is at least three lines
        // tall.
        editText.setGravity(Gravity.TOP | Gravity.START);
        LinearLayout.LayoutParams editLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editLp.topMargin = pad;
        root.addView(editText, editLp);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(context);
        cancelButton.setText("取消");
        Button confirmButton = new Button(context);
        confirmButton.setText("确定");
        // A width of 0 with a weight of 1 on each button splits the row into two equal halves.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        root.addView(buttons);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves the dialog open unless the callback closes it.
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The caller receives the field itself, not its text, and can read the text,
                    // show an error on the field or dismiss the dialog.
                    callback.onConfirm(editText);
                }
            }
        });
        setContentView(root);
    }
}
