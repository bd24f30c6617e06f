/*
 * A text view that enlarges the text before the first slash when it is given text containing a
 * slash. That part is drawn 25 pixels larger than the current text size, and any other text is
 * shown unchanged.
 */
package com.calnonia.plugin.widget.view.selectphoto.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class PhotoTextView extends TextView {
    public PhotoTextView(Context context) {
        super(context);
    }

    public PhotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Empty text, or text with no '/', is passed through with no span.
        if(TextUtils.isEmpty(text) || !text.toString().contains("/")){
            super.setText(text, type);
        }else {
            String[] split = text.toString().split("/");
            SpannableString spannableString = new SpannableString(text);
            // For "3/9" with a 30 px text size, split[0] is "3", so only character 0 gets a 55 px
            // span and "/9" keeps 30 px.
            spannableString.setSpan(new AbsoluteSizeSpan((int) (25+this.getTextSize())), 0, split[0].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            super.setText(spannableString,type);
        }

    }
}
