// Stand-in for the CanRefresh library (com.canyinghao.canrefresh.classic.RotateRefreshView): the classic refresh
// header/footer, a line of text that reads "pull", "release" or "loading" as the pull goes on.
package com.canyinghao.canrefresh.classic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefresh;

public class RotateRefreshView extends FrameLayout implements CanRefresh {
    private final TextView textView;
    private String pullText = "";
    private String releaseText = "";
    private String loadingText = "";

    public RotateRefreshView(Context context) {
        this(context, null);
    }

    public RotateRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(0, pad, 0, pad);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The three texts shown while pulling, once pulled far enough, and while loading. */
    public void setText(String pull, String release, String loading) {
        pullText = pull;
        releaseText = release;
        loadingText = loading;
        textView.setText(pullText);
    }

    @Override
    public void onReset() {
        textView.setText(pullText);
    }

    @Override
    public void onPrepare() {
        textView.setText(pullText);
    }

    @Override
    public void onComplete() {
        textView.setText(pullText);
    }

    @Override
    public void onRelease() {
        textView.setText(loadingText);
    }

    @Override
    public void onPositionChange(float currentPercent) {
        textView.setText(currentPercent >= 1f ? releaseText : pullText);
    }

    @Override
    public void setIsHeaderOrFooter(boolean isHeader) {
    }
}
