/*
 * Shows a spinner with a text line in a themed dialog. The constructor inflates the layout, sets
 * the text and cancelability, and keeps the context as an Activity. show, hide and dismiss each
 * pass through only while that activity is not finishing.
 */
package com.calnonia.core.widget.view;

import com.calnonia.socialconnect.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView textView;
    private ImageView resultIcon;
    /**
     * The constructor casts the context to this, so it must be an Activity.
     */
    private Activity  activity;

    /**
     * Defaults to cancelable.
     */
    public LoadingDialog(Context context, String text) {
        this(context, text, true);
    }

    /**
     * Calls made while the activity is finishing are dropped silently.
     */
    @Override
    public void dismiss() {
        if (activity != null && !activity.isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public void hide() {
        if (activity != null && !activity.isFinishing()) {
            super.hide();
        }
    }

    @Override
    public void show() {
        if (activity != null && !activity.isFinishing()) {
            super.show();
        }
    }

    public LoadingDialog(Context context, String text, boolean cancelable) {
        super(context, R.style.dialog);
        this.activity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Requested before setContentView, as Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.lx_progressdialog, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        resultIcon = (ImageView) view.findViewById(R.id.result_info);
        textView = (TextView) view.findViewById(R.id.dialog_text);
        textView.setText(text);
        this.setContentView(view);
        this.setCancelable(cancelable);
    }

}
