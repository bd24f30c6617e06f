/*
 * Builds its content in code: a white vertical list of three centred text rows, with the window
 * pinned to the bottom of the screen at full width. The first two rows dismiss the dialog and then
 * call the matching listener method. The third row only dismisses.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 地盘发布类型：底部弹出"短期"/"长期"两项和取消，选中后关闭并回调。
 */
public class PublishTypeDialog extends Dialog {

    public interface OnTypeSelectListener {
        void onShortSelected();

        void onLongSelected();
    }

    /**
     * Read at click time and may be null, in which case a selection only closes the dialog.
     */
    private OnTypeSelectListener onTypeSelectListener;

    public PublishTypeDialog(Context context) {
        super(context);
    }

    public void setOnTypeSelectListener(OnTypeSelectListener listener) {
        this.onTypeSelectListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.addView(item("短期", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so it is already closing when
                // the listener acts.
                dismiss();
                if (onTypeSelectListener != null) {
                    onTypeSelectListener.onShortSelected();
                }
            }
        }));
        root.addView(item("长期", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onTypeSelectListener != null) {
                    onTypeSelectListener.onLongSelected();
                }
            }
        }));
        root.addView(item("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel row calls no listener method.
                dismiss();
            }
        }));
        setContentView(root);
        // The window settings are applied after the content is set; the layout makes the dialog
        // full width and as tall as its rows.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView item(String text, View.OnClickListener listener) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(0xFF333333);
        tv.setGravity(Gravity.CENTER);
        // 14dp of padding on every side, converted to pixels, gives each row its tap height.
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(listener);
        return tv;
    }
}
