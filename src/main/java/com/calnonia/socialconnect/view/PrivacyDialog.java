/*
 * Shows a titled, scrollable agreement text with linkable spans and two buttons whose taps go to a
 * PrivacyActionListener as onDecline or onAgree. The constructor only stores the texts; onCreate
 * builds the views and sizes the window to 80% of the screen width. Neither button closes the
 * dialog, so the listener has to dismiss it or leave it open.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

public class PrivacyDialog extends Dialog {

    /**
     * May be null, in which case the buttons do nothing.
     */
    private PrivacyActionListener actionListener;
    private ScrollView scrollView;
    private TextView titleView, contentView;
    private Button noButton;
    private Button yesButton;
    private SpannableStringBuilder noText;
    private String yesText;
    private String title;
    private SpannableStringBuilder content;
    private Context context;

    /**
     * content must not be null, because initViews reads its length.
     */
    public PrivacyDialog(Context context, String title, SpannableStringBuilder content, String yesText, SpannableStringBuilder noText) {
        super(context, R.style.PrivacyDialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.yesText = yesText;
        this.noText = noText;
    }

    public void setActionListener(PrivacyActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_privacy, null);
        setContentView(view);

        noButton = (Button) view.findViewById(R.id.privacy_no);
        titleView = (TextView) view.findViewById(R.id.privacy_title);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        contentView = (TextView) view.findViewById(R.id.privacy_content);
        yesButton = (Button) view.findViewById(R.id.privacy_yes);

        titleView.setText(title);
        // LinkMovementMethod lets clickable spans inside the content respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(content);

        // 内容较短时让滚动区域高度自适应
        if (content.length() < 100) {
            // Replacing the params assumes the scroll view sits in a LinearLayout; content of 100
            // characters or more keeps the height set by the layout.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            scrollView.setLayoutParams(linearParams);
        }

        yesButton.setText(yesText);
        noButton.setText(noText);

        // One listener class serves both buttons and tells them apart by view id.
        noButton.setOnClickListener(new ButtonClickListener());
        yesButton.setOnClickListener(new ButtonClickListener());

        // 设置宽度
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();//获取屏幕尺寸
        // A 1080 px wide screen gives an 864 px wide dialog.
        lp.width = (int) ((d.widthPixels * 0.8)); //设置宽度
        window.setAttributes(lp);
    }

    /**
     * Routes each tap by view id; any other id is ignored.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.privacy_no:
                    if (actionListener != null) {
                        actionListener.onDecline();
                    }
                    break;
                case R.id.privacy_yes:
                    if (actionListener != null) {
                        actionListener.onAgree();
                    }
                    break;
            }
        }
    }

    /**
     * Receives the decline and agree choices from the two buttons.
     */
    public interface PrivacyActionListener {

        void onDecline();

        void onAgree();
    }
}
