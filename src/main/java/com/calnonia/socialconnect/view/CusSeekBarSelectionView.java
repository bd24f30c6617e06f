/*
 * Wraps a DoubleSeekBarView with a title and a data label. When the seek bar reports pointer x
 * positions through onSeekBarChanged, updateSelection divides each by unitSize to get a slice
 * index, clamps it to the last label and writes either one label or a range into the data label.
 * Pointer percentages and the mode are read straight from the inner seek bar.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.widget.view.DoubleSeekBarView;
import com.calnonia.socialconnect.R;

public class CusSeekBarSelectionView extends RelativeLayout implements DoubleSeekBarView.OnSeekBarChangeListener {
    private DoubleSeekBarView seekBar;
    private TextView titleView, dataView;
    /**
     * Slice indexes from the last update; they stay 0 until a change passes the guard in
     * updateSelection.
     */
    private int preSlice;
    private int afterSlice;
    private String[] sliceLabels;
    private float unitSize;

    public CusSeekBarSelectionView(Context context) {
        this(context, null);
    }

    public CusSeekBarSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs,0);

    }

    public CusSeekBarSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns without touching the label or the indexes when there are no labels or unitSize is
     * not positive, which also avoids dividing by zero.
     */
    private void updateSelection(int prePointX, int afterPointX) {
        if (sliceLabels == null || sliceLabels.length == 0 || unitSize <= 0)
            return;
        // Example: with unitSize 50 and 5 labels, prePointX 120 gives slice 2 and afterPointX 480
        // gives 9, which is clamped to 4, so the label shows labels 2 and 4 joined by a dash.
        preSlice = (int) (prePointX / unitSize);
        afterSlice = (int) (afterPointX / unitSize);

        if (preSlice > sliceLabels.length - 1)
            preSlice = sliceLabels.length - 1;
        if (afterSlice > sliceLabels.length - 1)
            afterSlice = sliceLabels.length - 1;
        String data;
        // When both pointers fall in one slice, a single label is shown rather than a range of
        // one.
        if (preSlice == afterSlice) {
            data = sliceLabels[preSlice];
        } else {
            data = sliceLabels[preSlice] + " - " + sliceLabels[afterSlice];
        }
        dataView.setText(data);
    }

    public int getAfterPointerPercentInt() {
        return seekBar.getAftOil();
    }

    public int getAfterSliceInt() {
        return afterSlice;
    }

    public int getPrePointerPercentInt() {
        return seekBar.getPreOil();
    }

    public int getPreSliceInt() {
        return preSlice;
    }

    public int getSeekBarMode() {
        return seekBar.getMode();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_cus_seek_bar_selection_view, this);
        titleView = (TextView) findViewById(R.id.title);
        dataView = (TextView) findViewById(R.id.data);
        seekBar = (DoubleSeekBarView) findViewById(R.id.seekBar);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setOnDealDataTextListener(OnDealDataTextListener dealDataTextListener) {
    }

    public void setSeekBarMode(int mode) {
        seekBar.setSeekBarMode(mode);
    }

    public interface OnDealDataTextListener {
    }


    @Override
    public void onSeekBarChanged(DoubleSeekBarView seekBar, int prePointX, int afterPointX) {
        updateSelection(prePointX,afterPointX);
    }
}
