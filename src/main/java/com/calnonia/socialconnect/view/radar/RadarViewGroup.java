/*
 * Draws four evenly spaced rings and places one circular avatar for each data entry. setDatas
 * rebuilds every child from the SparseArray's values, taken in index order. onLayout then pairs
 * child i with value i, spaces the children at equal angles, and sets each one's radius from its
 * score. The ring radii and the avatar radii are derived separately from the view size.
 */
package com.calnonia.socialconnect.view.radar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calnonia.core.widget.view.image.CircleImg;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import radar.RadarItem;

/**
 * 社交值雷达：同心圆上摆放好友头像，分值（0-10）越高离圆心越近；男女用不同描边色。
 * 宽高相等（以宽度为准）。
 */
public class RadarViewGroup extends FrameLayout {
    private static final int RINGS = 4;
    private static final float MAX_SCORE = 10f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * onLayout reads datas.valueAt(i) for child i, so the array and the children must stay the
     * same length; replacing the array through setDatas keeps them in step. A null passed there
     * becomes an empty array.
     */
    private SparseArray<RadarItem> datas = new SparseArray<>();

    public RadarViewGroup(Context context) {
        super(context);
        init();
    }

    public RadarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A ViewGroup skips onDraw by default; this turns drawing on so that the rings appear.
        setWillNotDraw(false);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        ringPaint.setColor(0xFFD6E4F8);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 2dp at density 2.75 is 5.5, and adding 0.5 gives 6.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5F);
    }

    public void setDatas(SparseArray<RadarItem> items) {
        this.datas = items == null ? new SparseArray<RadarItem>() : items;
        removeAllViews();
        int size = dp(36);
        for (int i = 0; i < datas.size(); i++) {
            RadarItem item = datas.valueAt(i);
            CircleImg logo = new CircleImg(getContext());
            logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            logo.setBorderWidth(dp(2));
            logo.setBorderColor(item.isFemale() ? 0xFFFF6F9C : 0xFF3A8CFF);
            addView(logo, new LayoutParams(size, size));
            ImageLoader.getInstance().display(getContext(), logo, ImageUrlUtil.getAbsoluteUrl(item.getLogo()));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored and both dimensions are forced to the given width, so a 1080
        // px width yields a 1080 by 1080 view.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left;
        float cx = w / 2f;
        float cy = (bottom - top) / 2f;
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            android.view.View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The largest radius at which the whole avatar still fits inside the square.
            float maxR = Math.min(cx, cy) - Math.max(cw, ch) / 2f;
            RadarItem item = datas.valueAt(i);
            float score = Math.max(0, Math.min(MAX_SCORE, item.getScore()));
            // The score is clamped to 0..10 and mapped so that 0 gives the full maxR and 10 gives
            // 0.2 of it. With a maxR of 400, a score of 5 gives 400 × (1 − 0.4) = 240.
            float r = maxR * (1f - score / MAX_SCORE * 0.8f);
            // The first avatar sits at angle 0, right of centre, and the rest follow clockwise
            // because y grows downward: four avatars land right, below, left and above.
            double angle = 2 * Math.PI * i / Math.max(1, n);
            int x = (int) (cx + r * Math.cos(angle) - cw / 2f);
            int y = (int) (cy + r * Math.sin(angle) - ch / 2f);
            child.layout(x, y, x + cw, y + ch);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The outer ring is inset by 2dp so its stroke is not clipped at the edge; the rings sit
        // at a quarter, a half, three quarters and all of that radius.
        float maxR = Math.min(cx, cy) - dp(2);
        for (int i = 1; i <= RINGS; i++) {
            canvas.drawCircle(cx, cy, maxR * i / RINGS, ringPaint);
        }
    }
}
