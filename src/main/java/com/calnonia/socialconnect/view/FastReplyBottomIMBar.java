/*
 * Changes BottomIMBar into a compact quick-reply bar. It hides the right button frame and the
 * panel button, and it makes the face button the only child of its former grandparent. Keyboard
 * calls go to an EditText supplied through setInputText, which also calls bindInputEdit. Until
 * that EditText is set, findEditText falls back to the superclass.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.os.ResultReceiver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.util.DensityUtil;

public class FastReplyBottomIMBar extends BottomIMBar {
    private EditText inputText;


    public FastReplyBottomIMBar(Context context) {
        this(context, null);
    }

    public FastReplyBottomIMBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViewById(com.calnonia.socialconnect.R.id.right_btn_frame).setVisibility(View.GONE);
        panelButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams faceIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        faceIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        faceIconParams.leftMargin = DensityUtil.dpToPx(context, 15);
        faceButton.setLayoutParams(faceIconParams);
        // The grandparent is captured before the face button is detached. The button must leave
        // its old parent before addView, and removeAllViews then also drops that old parent.
        ViewGroup parent = (ViewGroup) faceButton.getParent()
                .getParent();
        ((ViewGroup) faceButton.getParent()).removeView(faceButton);
        parent.removeAllViews();
        parent.addView(faceButton);
    }

    @Override
    public void toggleSoftInput(boolean isOpen) {
        if (isOpen) {
            // Dereferences inputText, so setInputText has to be called before this runs.
            inputMethodManager.showSoftInput(inputText, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        }
    }

    @Override
    public boolean showOrHideKeyboard(boolean isShow, ResultReceiver resultReceiver) {
        if (isShow) {
            inputText.requestFocus();
            // Focus is requested first so the keyboard opens on inputText; the return value is
            // InputMethodManager's result.
            return inputMethodManager.showSoftInput(inputText, 0, resultReceiver);
        } else {
            return inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0, resultReceiver);
        }
    }

    @Override
    protected void toggleFaceBoard() {
        // While the face board is open, a tap brings the keyboard back and hides the board;
        // otherwise it only hides the function board.
        if (faceChooseLayout.getVisibility() == View.VISIBLE) {
            showOrHideKeyboard(true, null);
            hideFaceBoard();
        } else {
            hideFunctionBoard();
        }
    }

    public void setInputText(EditText editText) {
        this.inputText = editText;
        bindInputEdit();
    }

    @Override
    protected EditText findEditText() {
        return inputText == null ? super.findEditText() : inputText;
    }
}
