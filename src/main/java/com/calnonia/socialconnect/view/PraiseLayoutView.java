/*
 * A TextView that shows names joined by full-width commas. Each name is wrapped in a ClickableSpan
 * that reports that name's list index to the listener. The LinkMovementMethod set in every
 * constructor is what lets those spans receive taps.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.model.CloudContact;

import java.util.ArrayList;

/**
 * Names of the people who liked a post, separated by commas; each name can be tapped.
 */
public class PraiseLayoutView extends TextView {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Read when a name is tapped, not when the text is built, so it may be set before or after
     * setDatas; null ignores taps.
     */
    private OnItemClickListener onItemClickListener;

    public PraiseLayoutView(Context context) {
        super(context);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public PraiseLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public PraiseLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDatas(ArrayList<CloudContact> persons) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (persons != null) {
            for (int i = 0; i < persons.size(); i++) {
                if (i > 0) {
                    // The separator is appended outside any span, so tapping a comma triggers
                    // nothing.
                    builder.append("，");
                }
                // A final copy of the index for the anonymous span to capture.
                final int position = i;
                // For example, the names "A" and "Bob" produce "A，Bob", with spans covering [0,1)
                // and [2,5).
                int start = builder.length();
                builder.append(persons.get(i).getName());
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Names keep the view's current text colour with no link underline, and
                        // are drawn in fake bold to stand out.
                        ds.setColor(getCurrentTextColor());
                        ds.setUnderlineText(false);
                        ds.setFakeBoldText(true);
                    }
                }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // A null or empty list sets empty text, which clears any earlier names.
        setText(builder);
    }
}
