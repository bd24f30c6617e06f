/*
 * Pairs a title TextView with an EditText in a vertical layout, and hides the title when delete is
 * pressed in an already empty field. Two flags coordinate a key listener with a text watcher.
 * emptyText records whether the field is empty after each edit. titleHideAllowed is cleared when
 * an edit begins, so the key event that follows the deleting of the last character does not also
 * hide the title. reset puts both flags back after hiding the title.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public class CusEditableLayout extends LinearLayout {
    private Context context;
    private TextView titleView;
    private EditText editText;
    private boolean emptyText = true;
    private boolean titleHideAllowed = true;
    private OnTitleHideListener titleHideListener;

    public CusEditableLayout(Context context) {
        super(context);
        initView(context);
    }

    public CusEditableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CusEditableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(LayoutIds.layout_cus_editable, this);
        titleView = (TextView) findViewById(ViewIds.title);
        editText = (EditText) findViewById(ViewIds.edittext);
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The action is not checked, so key-down and key-up both arrive here. A delete
                // that empties the field triggers beforeTextChanged, which blocks the next event;
                // only a further delete, with the field already empty, hides the title.
                if (keyCode == KeyEvent.KEYCODE_DEL
                        && emptyText
                        && titleHideAllowed
                        && titleView.getVisibility() == VISIBLE) {
                    hideTitle();
                    // Re-arms the flag after every key event, so the block from an edit lasts for
                    // one key event only.
                    titleHideAllowed = true;
                    return true;
                }
                titleHideAllowed = true;
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before the edit is applied, so the key event that follows this edit sees
                // the flag off.
                titleHideAllowed = false;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps emptyText current after every edit, including edits made in code with
                // setText.
                if (TextUtils.isEmpty(editable.toString())) {
                    emptyText = true;
                } else {
                    emptyText = false;
                }
            }
        });
    }

    /**
     * Clears the title text as well as hiding it, then notifies the listener if one is set.
     */
    public void hideTitle() {
        titleView.setText("");
        titleView.setVisibility(GONE);
        if (titleHideListener != null) {
            titleHideListener.onTitleHidden();
        }
    }

    /**
     * Back to the starting state after a send: title gone, delete key armed again.
     */
    public void reset() {
        hideTitle();
        // Read again from the field instead of assumed to be true, since the field may still hold
        // text.
        emptyText = TextUtils.isEmpty(editText.getText());
        titleHideAllowed = true;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setOnTitleHideListener(OnTitleHideListener titleHideListener) {
        this.titleHideListener = titleHideListener;
    }

    public interface OnTitleHideListener {
        void onTitleHidden();
    }
}
