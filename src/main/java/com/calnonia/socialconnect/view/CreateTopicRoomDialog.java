/*
 * Asks the user for a topic room name of at most 8 characters and passes it to an optional
 * listener. The dialog then always closes. The soft-input handling matches the label dialog.
 * show() fixes the activity's input mode and raises the keyboard after 500 ms. dismiss() hides the
 * keyboard and restores the mode 150 ms after closing. Unlike the label dialog, the listener
 * returns nothing and cannot keep the dialog open.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.util.KeyboardUtil2;

import logging.Logger;

public class CreateTopicRoomDialog extends Dialog {

    private TopicInputListener listener;
    private EditText editText;
    private AbsBaseActivity activity;
    private View cancelButton, okButton;

    private Handler handler = new Handler();

    public CreateTopicRoomDialog(AbsBaseActivity context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.activity = context;
        initView();
    }

    private void initView() {
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_create_new_topic_room, null);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);

        editText = view.findViewById(R.id.edit_topic);
        cancelButton = view.findViewById(R.id.cancel);
        okButton = view.findViewById(R.id.ok);
        // Limits the name to 8 characters; setFilters replaces any filters already on the field.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = editText.getText().toString().trim();
                // Whitespace-only input trims to empty, so it is rejected with a prompt and the
                // dialog stays open.
                if (TextUtils.isEmpty(label)) {
                    Logger.showMessage("请输入话题内容");
                    return;
                }
                if (listener != null) {
                    listener.onSubmit(label);
                }
                // Runs after the listener whether or not one is set, so a submit with non-empty
                // text always ends with the dialog closed.
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss() so the field still belongs to a live
        // window.
        KeyboardUtil2.hideSoftInput(activity,editText);
        super.dismiss();
        // The activity's soft-input mode is unfixed and reapplied 150 ms after the dialog closes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.setSoftInputFixed(false);
                activity.applySoftInputMode();
            }
        },150);
    }

    public void setListener(TopicInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        activity.resetSoftInputMode();
        activity.setSoftInputFixed(true);
        // The keyboard waits 500 ms after show() so the window has time to appear and take focus.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil2.showKeyboardDelayed(activity, editText,0);
            }
        }, 500);
    }

    public interface TopicInputListener {
        void onSubmit(String label);
    }
}
