/*
 * Shows an untitled dialog with a fixed layout that closes from its close button.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.calnonia.socialconnect.R;

public class ValraLiaFaqDialog extends Dialog {

    /**
     * Views are built in the constructor, so they exist before the dialog is shown.
     */
    public ValraLiaFaqDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // The title feature has to be turned off before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_watch_room_manager_faq_dialog, null);
        // Wrap-content params let the dialog take the layout's own size.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(v, params);
        // 点击取消按钮关闭
        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
