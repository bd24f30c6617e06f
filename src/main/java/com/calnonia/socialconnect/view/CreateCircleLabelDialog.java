/*
 * Asks the user for a circle label of at most 5 characters and hands it to a listener that decides
 * whether the dialog stays open. Showing and dismissing also drive the host activity's soft-input
 * state. show() resets the mode, marks it fixed and raises the keyboard after a delay. dismiss()
 * hides the keyboard and, 150 ms later, unfixes the mode and reapplies it. Because of this
 * pairing, the dialog needs an AbsBaseActivity rather than a plain Context.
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
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.KeyboardUtil2;

import logging.Logger;

public class CreateCircleLabelDialog extends Dialog {

    private LabelInputListener listener;
    private EditText labelEdit;
    private AbsBaseActivity activity;
    private View cancelButton, okButton;

    /**
     * Created when the dialog is constructed, so the delayed restore in dismiss() is posted to the
     * looper of the constructing thread.
     */
    private Handler handler =new Handler();

    public CreateCircleLabelDialog(AbsBaseActivity context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.activity = context;
        initView();
    }

    private void initView() {
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_create_new_circle_label, null);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);

        labelEdit = view.findViewById(R.id.edit_label);
        cancelButton = view.findViewById(R.id.cancel);
        okButton = view.findViewById(R.id.ok);
        // setFilters replaces any filters already on the field, so this 5-character cap is set
        // before further filters are added.
        labelEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        WidgetUtil.addInputFilters(labelEdit);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = labelEdit.getText().toString().trim();
                // After trimming, a blank or all-space entry shows a prompt and leaves the dialog
                // open without calling the listener.
                if (TextUtils.isEmpty(label)) {
                    Logger.showMessage("请输入标签内容");
                    return;
                }

                if (listener == null) {
                    dismiss();
                } else {
                    // A true result keeps the dialog open, for example so the listener can report
                    // a problem. False, or having no listener at all, closes it.
                    if (!listener.onSubmit(label)) {
                        dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden first, while the edit field is still attached to a visible
        // window.
        KeyboardUtil2.hideSoftInput(activity,labelEdit);
        super.dismiss();
        // The activity's input mode is restored 150 ms after the dialog closes rather than at
        // once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.setSoftInputFixed(false);
                activity.applySoftInputMode();
            }
        },150);
    }

    public void setListener(LabelInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // The mode is reset and fixed while the dialog is up; dismiss() undoes both.
        activity.resetSoftInputMode();
        activity.setSoftInputFixed(true);
        // The keyboard request waits 250 ms so the dialog window is shown and can take focus
        // first.
        labelEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil2.showKeyboardDelayed(activity, labelEdit,0);
            }
        }, 250);
    }

    public interface LabelInputListener {
        /**
         * @return false: dismiss the dialog
         */
        boolean onSubmit(String label);
    }
}
