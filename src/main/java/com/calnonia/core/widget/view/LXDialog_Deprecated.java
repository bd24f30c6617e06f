/*
 * Builds a dialog with a title, a message and two buttons from one inflated layout, all inside the
 * constructor. When the message is blank, an input box replaces the text and getText reads it
 * back. The optional mode can hide the negative button and the divider. setPositiveText,
 * setNegativeText and setListener return the dialog, so calls can be chained, and onClick passes
 * each button tap to the listener before dismissing. With no listener, either button just
 * dismisses.
 */
package com.calnonia.core.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.util.StringUtil;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ThemeResources;
import app.resources.ViewIds;

/**
 * message 为空时显示输入框，否则显示文本
 */
public class LXDialog_Deprecated extends Dialog implements View.OnClickListener {

    private LinearLayout topPanel;
    private TextView titleView;
    private TextView messageView;
    // message 为空时显示的输入框
    private EditText messageEdit;
    private RelativeLayout progressLayout;
    private ImageView divisionLine;// 分割线 默认显示
    private TextView progressText;
    private ProgressBar progressBar;

    private Button positiveButton;
    private Button negativeButton;
    private DialogButtonListener listener;
    private boolean flagOne = false;
    private boolean flagTwo = false;
    private Context context;
    private CheckBox checkContact;

    private MODE mode = MODE.NORMAL;// 默认呈现 采用 NORMAL 样式
    public enum MODE {
        NORMAL,              // 两个按钮
        SINGLE_OK,           // 一个按钮
        SINGLE_OK_WITH_COUNTING_DOWN    // 一个按钮，显示同 SINGLE_OK
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }


    public LXDialog_Deprecated(Context context, String title, String message) {
        // This constructor leaves mode at its NORMAL default, so both buttons and the divider are
        // shown.
        super(context, ThemeResources.transparentFrameWindowStyle);
        this.context = context;
        buildDefault(title, message);
    }

    public LXDialog_Deprecated(Context context, String title, String message, MODE mode) {
        super(context, ThemeResources.transparentFrameWindowStyle);
        // Mode has to be assigned before buildDefault runs, because buildContent reads it while
        // building the view; a later change would not alter the view already built.
        this.mode = mode;
        this.context = context;
        buildDefault(title, message);
    }

    private void buildDefault(String title, String message) {
        // The buttons start with these texts; setPositiveText and setNegativeText can overwrite
        // them after construction.
        buildContent(title, message, "确定", "取消");
    }

    private void buildContent(String title, String message, String positiveText,
                              String negativeText) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.lx_dialog_deprecated, null);
        // The no-title feature is requested before setContentView, because the platform only
        // accepts window features before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        topPanel = (LinearLayout) view.findViewById(ViewIds.topPanel);
        titleView = (TextView) view.findViewById(ViewIds.alertTitle);
        // A blank title shows the default "提示" instead.
        if (StringUtil.isBlank(title)) {
            titleView.setText("提示");
        } else {
            titleView.setText(title);
        }
        messageView = (TextView) view.findViewById(ViewIds.message);
        checkContact = (CheckBox) view.findViewById(ViewIds.check_contact);
        messageView.setText(message);

        messageEdit = (EditText) view.findViewById(ViewIds.message_edit);
        // The message decides which of the two is shown: blank shows the edit box and hides the
        // text, anything else does the reverse.
        if (StringUtil.isBlank(message)) {
            messageView.setVisibility(View.GONE);
            messageEdit.setVisibility(View.VISIBLE);
        } else {
            messageEdit.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
        }

        positiveButton = (Button) view.findViewById(ViewIds.button1);
        positiveButton.setText(positiveText);
        negativeButton = (Button) view.findViewById(ViewIds.button2);
        divisionLine = (ImageView) view.findViewById(ViewIds.iv_division_line);
        negativeButton.setText(negativeText);
        // The negative button and divider are shown first and then hidden for either single-button
        // mode. Both of those modes give the same result: one button with the single-button
        // background.
        negativeButton.setVisibility(View.VISIBLE);
        divisionLine.setVisibility(View.VISIBLE);
        if (mode == MODE.SINGLE_OK) {
            negativeButton.setVisibility(View.GONE);
            divisionLine.setVisibility(View.GONE);
            positiveButton.setBackgroundResource(DrawableIds.selector_lx_dialog_single);
        } else if (mode == MODE.SINGLE_OK_WITH_COUNTING_DOWN) {
            negativeButton.setVisibility(View.GONE);
            divisionLine.setVisibility(View.GONE);
            positiveButton.setBackgroundResource(DrawableIds.selector_lx_dialog_single);
        }
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        progressLayout = (RelativeLayout) view.findViewById(ViewIds.progressLayout);
        progressBar = (ProgressBar) view.findViewById(ViewIds.progressBar);
        progressText = (TextView) view.findViewById(ViewIds.progressText);
    }

    /**
     * 获取EditText中的内容
     */
    public String getText() {
        // In text mode the edit box is hidden but still exists, so this returns whatever it holds.
        return this.messageEdit.getText().toString();
    }

    public EditText getEditText() {

        return this.messageEdit;
    }

    public LXDialog_Deprecated setPositiveText(String text) {
        positiveButton.setText(text);
        return this;
    }

    public LXDialog_Deprecated setNegativeText(String text) {
        negativeButton.setText(text);
        return this;
    }

    public LXDialog_Deprecated setListener(DialogButtonListener li) {
        this.listener = li;
        return this;
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // The listener runs before dismiss, so it can still read getText from the open dialog. The
        // dismiss itself depends on dismissAfterPositive, which stays true because nothing in this
        // class changes it.
        if (resId == ViewIds.button1) {
            if (listener != null) {
                listener.onPositiveClick();
                if (dismissAfterPositive) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        } else if (resId == ViewIds.button2) {
            // The negative button always dismisses, after the listener if there is one.
            if (listener != null) {
                listener.onNegativeClick();
                dismiss();
            } else {
                dismiss();
            }
        }
    }

    /**
     * This is set when the object is created, before any click can read it, even though it is
     * declared below onClick.
     */
    private boolean dismissAfterPositive = true;

    public interface DialogButtonListener {
        public void onPositiveClick();

        public void onNegativeClick();
    }
}
