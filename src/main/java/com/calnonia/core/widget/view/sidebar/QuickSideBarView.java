/*
 * Vertical letter index that draws each entry of letters in an equal slice of the padded height
 * and maps touches back to an entry. A touch selects an index through changeTo, which highlights
 * it and reports it to the listener inherited from SideBar. When a ListView and its
 * position-to-letter map are bound, changeTo also selects the matching list position.
 * showStarIndex and hideStarIndex rebuild the list with or without a leading star, and refresh
 * clears the selection because the indexes shift.
 */
package com.calnonia.core.widget.view.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ListView;

import com.calnonia.core.widget.view.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 竖排字母索引条："*"（星标，可隐藏）、A-Z、"#"。手指按下/滑动时回调当前字母和手指的纵坐标，
 * 绑定了 ListView 和 位置→字母 表时同时把列表滚到该字母的第一项。
 */
public class QuickSideBarView extends SideBar {

    private static final String STAR = "*";
    private static final List<String> LETTERS = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Always holds the 27 fixed entries, with the star first when it is shown, so itemHeight never
     * divides by zero.
     */
    private final List<String> letters = new ArrayList<>();
    private boolean starShown;
    /**
     * Index into letters of the highlighted entry; -1 means none.
     */
    private int choose = -1;
    private ListView listView;
    /**
     * Raw map from list position to letter; entries whose key is not an Integer are ignored.
     */
    private HashMap sections;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        buildLetters();
    }

    private void buildLetters() {
        letters.clear();
        if (starShown) {
            letters.add(STAR);
        }
        letters.addAll(LETTERS);
    }

    public void showStarIndex() {
        starShown = true;
        refresh();
    }

    public void hideStarIndex() {
        starShown = false;
        refresh();
    }

    @Override
    public void refresh() {
        buildLetters();
        // Indexes shift by one when the star is toggled, so a kept selection would point at the
        // wrong letter.
        choose = -1;
        invalidate();
    }

    /** @param letters 列表位置 → 字母，用来在选中字母时滚动 listView */
    @Override
    public void bindListView(ListView listView, HashMap letters) {
        this.listView = listView;
        this.sections = letters;
        refresh();
    }

    private float itemHeight() {
        // Example: 560px of content over 28 entries gives 20px per entry.
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? 0xff3c9cff : 0xff666666);
            paint.setFakeBoldText(i == choose);
            float centerY = getPaddingTop() + h * i + h / 2;
            canvas.drawText(letters.get(i), x, centerY - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        // Truncation plus clamping maps touches above or below the bar to the first or last entry:
        // y 600 with 20px entries gives 30, clamped to 27 when there are 28 entries.
        int index = (int) ((y - getPaddingTop()) / itemHeight());
        index = Math.max(0, Math.min(letters.size() - 1, index));
        String letter = letters.get(index);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onLetterTouchChanged(letter, true);
                }
                changeTo(index, letter, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves within the same entry send nothing, so callbacks fire once per entry
                // crossed.
                if (index != choose) {
                    changeTo(index, letter, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel clears the highlight and reports the entry under the finger
                // with false.
                choose = -1;
                invalidate();
                if (listener != null) {
                    listener.onLetterTouchChanged(letter, false);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void changeTo(int index, String letter, float y) {
        choose = index;
        invalidate();
        if (listener != null) {
            listener.onLetterChanged(letter, index, y);
        }
        if (listView != null && sections != null) {
            // Selects the position of an Integer key whose value equals the letter; with no match
            // the list stays where it is.
            for (Object o : sections.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (letter.equals(entry.getValue()) && entry.getKey() instanceof Integer) {
                    listView.setSelection((Integer) entry.getKey());
                    break;
                }
            }
        }
    }
}
