/*
 * Shows one statistic as a large number with a title and a description, all inflated from one
 * layout. bindData fills all three fields, while setData alone replaces only the number and picks
 * a font size to fit it.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

/**
 * 评论统计，数字，显示在大大的方框里
 */
public class CusCommentStatNumberView extends LinearLayout {

    private TextView numberView;
    protected TextView titleView;
    private TextView descView;

    public CusCommentStatNumberView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_comment_stat_number, this);
        numberView = findViewById(R.id.number);
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc);
    }

    /**
     * The number goes through setData, so a full bind applies the same size rules as a number-only
     * update.
     */
    public void bindData(int number, String title, String desc) {
        setData(number);
        titleView.setText(title);
        descView.setText(desc);
    }

    public void setData(int number) {
        // A negative number shows an empty box rather than a value. StringUtil.formatWan's exact
        // output is not relied on, only the length of the string it returns.
        String text = number < 0 ? "" : StringUtil.formatWan(number);
        // Size in dp falls as the text gets longer: up to 4 characters stays at 34, then 5 gives
        // 27, 6 gives 23, 7 gives 20 and 8 gives 17. At 9 or more characters no branch matches, so
        // the size stays at 34.
        int textSize = 34;
        int length = text.length();
        if (length > 4) {
            if (length <= 5) {
                textSize = 27;
            } else if (length <= 6) {
                textSize = 23;
            } else if (length <= 7) {
                textSize = 20;
            } else if (length <= 8) {
                textSize = 17;
            }
        }
        // COMPLEX_UNIT_DIP fixes the size in density-independent pixels, so the user's font-scale
        // setting does not enlarge the number.
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        numberView.setText(text);
    }

    public CusCommentStatNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusCommentStatNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
