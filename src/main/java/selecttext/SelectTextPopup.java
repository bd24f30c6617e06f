/*
 * Floating horizontal action bar anchored to a TextView. Items are collected with addItem, turned
 * into icon-over-label buttons by prepare, and shown by show, which builds the bar on first use,
 * places it above the text or below it when there is no room, and can highlight the whole text. A
 * tap on a button runs its action and dismisses the bar, and every dismissal, including a tap
 * outside, removes the highlight through the dismiss listener.
 */
package selecttext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 长按文字弹出的操作条（复制等），显示在文字上方；可以在弹出期间把整段文字标为选中。
 */
public class SelectTextPopup {

    /**
     * One button's icon, label and optional action; a null action only dismisses the bar.
     */
    private static class Item {
        final int iconRes;
        final int textRes;
        final Runnable action;

        Item(int iconRes, int textRes, Runnable action) {
            this.iconRes = iconRes;
            this.textRes = textRes;
            this.action = action;
        }
    }

    private final Context context;
    private final TextView textView;
    private final boolean selectAll;
    private final List<Item> items = new ArrayList<>();
    /**
     * Built by prepare and null until then; items added after it is built are not shown, because
     * show reuses it.
     */
    private PopupWindow popup;
    /**
     * Highlight span applied by markSelection, kept so the same instance can be removed later;
     * null when none is applied.
     */
    private BackgroundColorSpan selection;

    /**
     * @param selectAll 弹出期间是否把整段文字标为选中
     */
    public SelectTextPopup(Context context, TextView textView, boolean selectAll) {
        this.context = context;
        this.textView = textView;
        this.selectAll = selectAll;
    }

    public void addItem(int iconRes, int textRes, Runnable action) {
        items.add(new Item(iconRes, textRes, action));
    }

    /** 按已添加的项生成弹出内容 */
    public void prepare() {
        // Sizes are given in dp and scaled by density; at density 2, for example, the corner
        // radius is 12 px and pad is 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xee333333);
        bg.setCornerRadius(6 * density);
        bar.setBackground(bg);
        int pad = (int) (8 * density);
        for (final Item item : items) {
            TextView tv = new TextView(context);
            tv.setText(item.textRes);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setGravity(Gravity.CENTER);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
            tv.setCompoundDrawablePadding((int) (2 * density));
            tv.setPadding(pad * 2, pad, pad * 2, pad);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.action != null) {
                        item.action.run();
                    }
                    dismiss();
                }
            });
            bar.addView(tv);
        }
        // Focusable popup; the transparent background together with the outside-touchable setting
        // lets a tap outside close it.
        popup = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearSelection();
            }
        });
    }

    /** 显示在文字上方居中的位置，上方放不下时显示在下方 */
    public void show() {
        if (popup == null) {
            prepare();
        }
        View content = popup.getContentView();
        // Measured without limits so that its natural size is known before it is placed.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] loc = new int[2];
        textView.getLocationInWindow(loc);
        // Example: text at window x 100 and width 200 with a bar 300 wide gives x = 50; a bar 80
        // high over text whose top is at 50 gives y = -30, so the bar goes below the text instead.
        int x = loc[0] + (textView.getWidth() - content.getMeasuredWidth()) / 2;
        int y = loc[1] - content.getMeasuredHeight();
        if (y < 0) {
            y = loc[1] + textView.getHeight();
        }
        if (selectAll) {
            markSelection();
        }
        // A negative x is clamped to the window's left edge.
        popup.showAtLocation(textView, Gravity.NO_GRAVITY, Math.max(0, x), y);
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void markSelection() {
        CharSequence text = textView.getText();
        // Text that is not Spannable is wrapped in a SpannableString and set back as SPANNABLE, so
        // clearSelection can later find the span through getText.
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        selection = new BackgroundColorSpan(0x663c9cff);
        spannable.setSpan(selection, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (spannable != text) {
            textView.setText(spannable, TextView.BufferType.SPANNABLE);
        }
    }

    private void clearSelection() {
        // The span is removed only if the current text is still Spannable; the field is cleared
        // either way.
        if (selection != null && textView.getText() instanceof Spannable) {
            ((Spannable) textView.getText()).removeSpan(selection);
        }
        selection = null;
    }
}
