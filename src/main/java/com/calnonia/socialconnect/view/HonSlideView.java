/*
 * Pairs a RadioGroup of segment buttons with a NoScrollViewPager whose swiping is disabled, so
 * pages change only through the buttons or setSelect. Checking a button recolours all buttons,
 * slides the cursor image with a 200 ms translate animation and sets the pager page. A page change
 * coming from the pager checks the matching button, which keeps both in step. Mode 0 shows the
 * segment row and cursor and hides the PagerTabStrip; any other mode does the reverse. Cursor
 * positions are kept 1-based in selectedIndex, while pages are 0-based.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.calnonia.socialconnect.R;

public class HonSlideView extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

    protected LinearLayout bottomDivider;

    private RadioGroup segmentGroup;
    private NoScrollViewPager viewPager;
    private PagerTabStrip tabStrip;
    private int mode = 0;
    private int[] bgDrawables = new int[]{R.drawable.find_home_rb_bgd_0, R.drawable.find_home_rb_bgd_1, R.drawable.find_home_rb_bgd_2, R.drawable.find_home_rb_bgd_3, R.drawable.find_home_rb_bgd_4};
    private int[] textColors = new int[]{R.color.find_home_rb_textcolor_0, R.color.find_home_rb_textcolor_1, R.color.find_home_rb_textcolor_2, R.color.find_home_rb_textcolor_3, R.color.find_home_rb_textcolor_4};

    private FragmentActivity activity;

    private ImageView cursorView;
    private LinearLayout middleLayout;
    private LinearLayout cursorLayout;


    public HonSlideView(Context context) {
        super(context);
        initView(context);
    }

    public HonSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be a FragmentActivity, otherwise this cast throws ClassCastException.
        activity = (FragmentActivity) context;
        LayoutInflater.from(context).inflate(R.layout.hon_slide_view, this);
        bottomDivider = (LinearLayout) findViewById(R.id.ll_bottom_divider);
        middleLayout = (LinearLayout) findViewById(R.id.middle);
        segmentGroup = (RadioGroup) findViewById(R.id.segment_text);
        segmentGroup.setOnCheckedChangeListener(this);
        cursorLayout = (LinearLayout) findViewById(R.id.icusor);
        cursorView = (ImageView) findViewById(R.id.bg_cursor);
        cursorView.setImageResource(R.drawable.filter_up_arrow);
        viewPager = (NoScrollViewPager) findViewById(R.id.pager);
        viewPager.setNoScroll(true);
        tabStrip = (PagerTabStrip) findViewById(R.id.strip);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageSelected(int page) {

                // Page numbers map straight to RadioGroup children, so the group needs at least as
                // many RadioButton children as the pager has pages.
                RadioButton rb = (RadioButton) (segmentGroup.getChildAt(page));
                rb.setChecked(true);


            }


            @Override
            public void onPageScrolled(int page, float offect, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // mode is still 0 at this point, so a new view always starts in the button-and-cursor
        // layout until setMode changes it.
        if (mode == 0) {
            middleLayout.setVisibility(View.VISIBLE);
            cursorLayout.setVisibility(View.VISIBLE);
            tabStrip.setVisibility(View.GONE);

        } else {
            middleLayout.setVisibility(View.GONE);
            cursorLayout.setVisibility(View.GONE);
            tabStrip.setVisibility(View.VISIBLE);

        }

    }

    /**
     * 1-based position of the selected button as passed to moveCursor; 0 means no button has been
     * selected yet.
     */
    int selectedIndex = 0;
    int tabCountHint = 0;


    /**
     * Together with itemWidth, cursorOffset and firstItemOffset, these are the pixel inputs for
     * moveCursor; all start at 0, so the cursor only travels once they hold real values.
     */
    int startOffset = 0;

    int itemWidth = 0;


    int cursorOffset = 0;


    private int firstItemOffset = 0;

    /**
     * index is 1-based, and 0 sends the cursor from startOffset to cursorOffset. Moving left or
     * right animates from the previous slot to the new one, and the same index builds no
     * animation. Example with itemWidth 100 and cursorOffset 10: going from 3 to 1 animates from
     * 210 to 10.
     */
    public void moveCursor(int index) {
        Animation animation = null;
        int toX = 0;
        int fromX = 0;


        if (index == 0) {
            fromX = startOffset;
            toX = cursorOffset;

            animation = new TranslateAnimation(fromX, toX, 0.0F, 0.0F);
        } else if (index < selectedIndex) {
            toX = (index - 1) * itemWidth + cursorOffset;
            fromX = (selectedIndex - 1) * itemWidth + cursorOffset;
            animation = new TranslateAnimation(fromX, toX, 0.0F, (float) 0);
        } else if (index > selectedIndex) {

            // When the previous position is 0 or 1, the start point comes from firstItemOffset;
            // e.g. going from 1 to 3 with firstItemOffset 0 runs from 10 to 210.
            fromX = (selectedIndex - 1 <= 0) ? firstItemOffset + cursorOffset : (selectedIndex - 1) * itemWidth + cursorOffset;

            toX = (index - 1) * itemWidth + cursorOffset;
            animation = new TranslateAnimation(fromX, toX, 0.0F, (float) 0);
        }
        selectedIndex = index;
        if (animation != null) {
            // Fill-after keeps the cursor at its end position once the animation finishes.
            animation.setFillAfter(true);
            animation.setDuration(200);
            cursorView.startAnimation(animation);
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // textColors has five entries and is indexed by child position, so a group with more than
        // five buttons throws ArrayIndexOutOfBoundsException here.
        int count = segmentGroup.getChildCount();

        for (int i = 0; i < count; i++) {
            RadioButton rb = (RadioButton) segmentGroup.getChildAt(i);
            // Each button first gets its own default colour, and then the checked one is switched
            // to white.
            rb.setTextColor(getResources().getColor(textColors[i]));

            if (rb.getId() == checkedId) {
                Log.v("slide", "onCheckedChanged i  = " + i + "1");

                rb.setTextColor(getResources().getColor(R.color.white));

                // Child i becomes cursor position i + 1 because moveCursor is 1-based.
                moveCursor(i + 1);

                setPage(i);
            }
        }
    }


    public void setPage(int index) {
        viewPager.setCurrentItem(index);
    }


    /**
     * Works only in mode 0; any other mode throws NullPointerException. An index at or past the
     * button count is ignored.
     */
    public void setSelect(int index) {
        if (mode != 0) {
            throw new NullPointerException();
        }
        if (index < segmentGroup.getChildCount()) {
            RadioButton rb = (RadioButton) segmentGroup.getChildAt(index);
            rb.setChecked(true);
            viewPager.setCurrentItem(index);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public LinearLayout getLl_bottom_divider() {
        return bottomDivider;
    }

    public void setLl_bottom_divider(LinearLayout ll_bottom_divider) {
        this.bottomDivider = ll_bottom_divider;
    }

    public int getMode() {
        return mode;
    }

    public ChangeListener getChangeListener() {
        return null;
    }

    public void setChangeListener(ChangeListener changeListener) {
    }

    public CheckedListener getCheckedListener() {
        return null;
    }

    public void setCheckedListener(CheckedListener cl) {
    }

    /**
     * Switches between the button-and-cursor row (0) and the tab strip (any other value); the
     * current page stays the same.
     */
    public void setMode(int mode) {
        this.mode = mode;//clcik=0 slide = 1
        if (mode == 0) {
            middleLayout.setVisibility(View.VISIBLE);
            cursorLayout.setVisibility(View.VISIBLE);
            tabStrip.setVisibility(View.GONE);

        } else {
            middleLayout.setVisibility(View.GONE);
            cursorLayout.setVisibility(View.GONE);
            tabStrip.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Turns the 1-based selectedIndex back into a 0-based page, e.g. 3 gives 2; 0 stays 0.
     */
    public int getCurrIndex() {
        int index = selectedIndex;
        if (index >= 1) {
            index = index - 1;
        }
        return index;
    }

    public interface CheckedListener {
    }

    public interface ChangeListener {
    }
}
