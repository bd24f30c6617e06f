/*
 * Shows text either collapsed to a set number of lines, ending in an ellipsis and a "全文" link, or
 * fully expanded with a "收起" link; tapping a link re-renders in the other state. renderText breaks
 * lines itself using the Paint's breakText against the maxWidth passed in, rather than the view's
 * own layout. Keyword highlighting goes through AccountManager.ellipsizeAroundKeyword with the
 * entity string. Each render installs a LinkMovementMethod2 carrying outerClickListener, and the
 * optional OnExpandStateListener hears about each state and can refuse expansion.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import account.AccountManager;
import app.resources.ColorRes;

/**
 * 可展开的 TextView：超过指定行数时省略并显示“全文”，展开后显示“收起”
 */
public class CusExpandTextView extends AppCompatTextView {

    public interface OnExpandStateListener {
        boolean canExpand(int definedState);

        void onStateChanged(int definedState);
    }

    /**
     * Kept so setClickable and setOuterOnClickListener can change the listener of the method
     * already installed.
     */
    private LinkMovementMethod2 movementMethod;

    /**
     * 外部点击事件，点击时回传绑定的数据
     */
    public static abstract class OuterClickListener implements OnClickListener {
        /**
         * Bound once at construction and passed back on every click.
         */
        private Object data;

        public OuterClickListener(Object data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            handleClick(data);
        }

        /**
         * 处理点击事件
         */
        public abstract void handleClick(Object data);
    }

    private OuterClickListener outerClickListener;
    private OnExpandStateListener expandListener;

    /**
     * Used only to measure how much of the last collapsed line to trim; the text appended is "...
     * ", plus the link unless an ellipsis-only flag is set.
     */
    private String endTail = "...  全文";
    private boolean onlyEllipsis = false; //全文时只显示省略号

    public void setOnlyEllipsis(boolean onlyEllipsis) {
        this.onlyEllipsis = onlyEllipsis;
        if (onlyEllipsis) {
            setEndTail("...");
        } else {
            setEndTail("...  全文");
        }
    }

    /**
     * Like onlyEllipsis, it drops the link, but it still installs a movement method carrying
     * outerClickListener; onlyEllipsis alone leaves the current movement method in place.
     */
    private boolean onlyEllipsisJump = false; //只显示省略号，但仍响应外部点击

    public void setOnlyEllipsisAndCanJumpToDesc(boolean onlyEllipsisJump) {
        this.onlyEllipsisJump = onlyEllipsisJump;
        if (onlyEllipsisJump) {
            setEndTail("...");
        } else {
            setEndTail("...  全文");
        }
    }

    public CusExpandTextView(Context context) {
        super(context);
    }

    /**
     * 设置折叠显示状态时的文本，以及外部点击事件
     *
     * @param text 要显示的文本，换行处请使用\n
     * @param line 折叠显示状态时显示的行数
     */
    public void setCollapsedText(CharSequence text, int line) {
        // Uses the platform's own ellipsizing rather than manual measuring. outerClickListener is
        // read at this moment, so it must be set before the call to take effect here.
        setMovementMethod(null);
        setOnClickListener(outerClickListener);

        setMaxLines(line);
        setEllipsize(TextUtils.TruncateAt.END);
        setText(text);
    }

    /**
     * 根据状态渲染文本
     */
    public void renderCollapsed(CharSequence text, int maxWidth, final int lineCountShowCollasped, int definedState) {
        // Passes an empty entity. Despite the name, a definedState of 1 still renders expanded.
        renderText(text, "", maxWidth, lineCountShowCollasped, definedState);
    }

    /**
     * 根据状态渲染文本，状态为1时展开，否则折叠
     */
    public void renderText(CharSequence text, String entity, int maxWidth, final int lineCountShowCollasped, int definedState) {
        // Removes any line limit left by setCollapsedText, because the collapsed form here is
        // built by cutting the string itself.
        setMaxLines(Integer.MAX_VALUE);

        // Called on every render, including the first and each toggle, before any text changes.
        if (expandListener != null) {
            expandListener.onStateChanged(definedState);
        }

        if (definedState == 1) {
            CharSequence result = AccountManager.getInstance().ellipsizeAroundKeyword(text, entity, 0xFFFC962C);
            SpannableStringBuilder span = new SpannableStringBuilder(result);
            final String closeString = "\n收起";

            SpannableString endSpannable = new SpannableString(closeString);
            ClickableTextSpan clickSpan = new ClickableTextSpan(closeString);
            clickSpan.setColor(ContextCompat.getColor(getContext(), ColorRes.public_bg_color_yellow_fc962c));
            clickSpan.setListener(new ClickableTextSpan.OnSpanClickListener() {
                @Override
                public void onClick3(View widget) {
                    // Collapsing reuses the same arguments with state 0 and does not consult
                    // canExpand.
                    renderText(text, entity, maxWidth, lineCountShowCollasped, 0);
                }
            });
            endSpannable.setSpan(clickSpan, 0, endSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.append(endSpannable);
            // 重新绘制
            setText(span);
            movementMethod = new LinkMovementMethod2();
            movementMethod.setClickListener(outerClickListener);
            setMovementMethod(movementMethod);
        } else {
            Paint mPaintText = getPaint();// 获取Paint
            // Count of characters not yet consumed; compared with num to tell whether the rest
            // fits on the current line.
            int len = text.length();
            String remain = text.toString();
            String showBottomText = "";
            String lineString = "";
            // 展示几行
            final int line = lineCountShowCollasped;

            int curLine = 0;
            int index = 0;
            // Builds showBottomText one visual line at a time. index is advanced by exactly what
            // is appended, so it always equals showBottomText's length.
            while (curLine < line) {
                // num is how many leading characters of remain fit within maxWidth.
                int num = mPaintText.breakText(remain, 0, remain.length(), true, maxWidth, null);

                if (remain.substring(0, num).contains("\n")) {
                    int wrapIdx = remain.indexOf("\n");
                    // 遇到换行符时按换行截取一行
                    if (wrapIdx != 0) {
                        curLine++;
                        num = wrapIdx + 1;
                        len -= num;
                        lineString = remain.subSequence(0, num).toString();
                        remain = remain.substring(num, remain.length());
                        showBottomText += lineString;
                        index += num;
                    } else if (remain.length() == 1) {
                        break;
                    } else {
                        // A leading newline, meaning a blank line, is copied without advancing
                        // curLine, so blank lines do not count toward the limit.
                        len--;
                        showBottomText += "\n";
                        index++;
                        remain = remain.substring(1);
                    }
                } else {
                    // The rest fits on this line, so the loop stops without appending it; the
                    // full-text branch below then applies.
                    if (num >= len) {
                        break;
                    }
                    len -= num;
                    curLine++;
                    lineString = remain.subSequence(0, num).toString();
                    remain = remain.substring(num, remain.length());
                    // Soft wraps become explicit newlines, except after the final allowed line, so
                    // the tail stays on that line.
                    if (curLine < line) {
                        showBottomText += lineString + "\n";
                        index += num + 1;
                    } else {
                        showBottomText += lineString;
                        index += num;
                    }
                }
            }

            // Truncation happens only when the line limit was reached and text remains; otherwise
            // the whole text is shown with no link.
            if (curLine >= line && remain.length() > 0) {
                int noWidthTagCount = 0;
                // Removes at least one character, then keeps removing until the last line plus
                // endTail fits in maxWidth or the line is empty. For a line that ended at a
                // newline, the first character removed is that newline. noWidthTagCount counts the
                // removals.
                do {
                    noWidthTagCount++;
                    if (!TextUtils.isEmpty(lineString)) {
                        lineString = lineString.substring(0, lineString.length() - 1);
                    }
                }
                while (!TextUtils.isEmpty(lineString) && mPaintText.measureText(lineString + endTail) >= maxWidth);

                final String endString = "全文";
                SpannableString endSpannable = new SpannableString(endString);
                ClickableTextSpan clickSpan = new ClickableTextSpan(endString);
                clickSpan.setColor(ContextCompat.getColor(getContext(), ColorRes.public_bg_color_yellow_fc962c));
                clickSpan.setListener(new ClickableTextSpan.OnSpanClickListener() {
                    @Override
                    public void onClick3(View widget) {
                        // With a listener set, expansion proceeds only when canExpand(1) returns
                        // true; otherwise the text stays collapsed.
                        if (expandListener == null || expandListener.canExpand(1)) {
                            renderText(text, entity, maxWidth, lineCountShowCollasped, 1);
                        }
                    }
                });
                endSpannable.setSpan(clickSpan, 0, endSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Highlighting is applied to the whole built text before the trailing characters
                // are cut.
                CharSequence result = AccountManager.getInstance().ellipsizeAroundKeyword(showBottomText, entity, 0xFFFC962C);
                SpannableStringBuilder span = new SpannableStringBuilder(result);
                try {
                    // Since index equals showBottomText's length, this removes the last
                    // noWidthTagCount characters. Any exception is printed and the untrimmed text
                    // is kept.
                    span.delete(index - noWidthTagCount, showBottomText.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (onlyEllipsis || onlyEllipsisJump) {
                    span.append("...  ");
                    setText(span);
                    if (onlyEllipsisJump) {
                        movementMethod = new LinkMovementMethod2();
                        movementMethod.setClickListener(outerClickListener);
                        setMovementMethod(movementMethod);
                    }
                } else {
                    span.append("...  ").append(endSpannable);
                    setText(span);
                    movementMethod = new LinkMovementMethod2();
                    movementMethod.setClickListener(outerClickListener);
                    setMovementMethod(movementMethod);
                }
            } else {
                // The text fits within the line limit, so it is shown whole with highlighting and
                // no tail.
                movementMethod = new LinkMovementMethod2();
                movementMethod.setClickListener(outerClickListener);
                setMovementMethod(movementMethod);
                CharSequence result = AccountManager.getInstance().ellipsizeAroundKeyword(text, entity, 0xFFFC962C);
                SpannableStringBuilder span = new SpannableStringBuilder(result);
                setText(span);
            }
        }
    }

    /**
     * A limit of 0 or of 100 or more (renderText sets Integer.MAX_VALUE) is treated as unlimited,
     * and the visible line count is estimated as height divided by line height, for example 200 /
     * 40 = 5. Otherwise the result is one less than the limit, so 3 gives 2. Any exception returns
     * Integer.MAX_VALUE.
     */
    public int getDownGradeLineCount() {
        try {
            if (getMaxLines() == 0 || getMaxLines() >= 100) {
                return getHeight() / getLineHeight();
            }
            return getMaxLines() - 1;
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
    }

    public CusExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Only turning clickability off touches the movement method; turning it back on does not
        // restore the listener.
        if (!clickable && movementMethod != null) {
            movementMethod.setClickListener(null);
        }
    }

    public void setEndTail(String endTail) {
        this.endTail = endTail;
    }

    public void setListener(OnExpandStateListener listener) {
        expandListener = listener;
    }


    /**
     * Updates an installed movement method immediately, so the new listener works without a
     * re-render. The view's own click listener is only set later, by setCollapsedText.
     */
    public void setOuterOnClickListener(OuterClickListener l) {
        this.outerClickListener = l;
        // 外部点击需要设置此参数
        setClickable(true);
        setLongClickable(true);

        if (movementMethod != null) {
            movementMethod.setClickListener(outerClickListener);
        }
    }

}
