package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人脉搭桥的"车轮"：把 N 个头像位均匀排在一段上半圆弧上（从左到右），画出弧线和各位置的圆点。
 * 布局完成后通过 CoordinateListener 交出各头像（100x100 像素）左上角在本视图内的坐标，键为 "coordinate"。
 */
public class CusBridgingFriendsRadianView extends View {

    public interface CoordinateListener {
        void onCoordinates(Map map);
    }

    private static final int LOGO_SIZE = 100;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<float[]> centers = new ArrayList<>();
    private int count;
    private CoordinateListener coordinateListener;

    public CusBridgingFriendsRadianView(Context context) {
        super(context);
        init();
    }

    public CusBridgingFriendsRadianView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        arcPaint.setColor(0xFFDDE6F5);
        dotPaint.setColor(0xFF3A8CFF);
    }

    public void setCoordinateListener(CoordinateListener listener) {
        this.coordinateListener = listener;
    }

    /**
     * @param count 头像个数
     */
    public void setData(int count) {
        this.count = count;
        if (getWidth() > 0) {
            computeAndNotify();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeAndNotify();
    }

    private float radius() {
        return Math.max(0, Math.min(getWidth() / 2f, getHeight() - LOGO_SIZE / 2f) - LOGO_SIZE / 2f);
    }

    private void computeAndNotify() {
        centers.clear();
        float cx = getWidth() / 2f;
        float cy = getHeight() - LOGO_SIZE / 2f;
        float r = radius();
        for (int i = 0; i < count; i++) {
            // 从 180° 到 0°，只有一个时放在正上方
            double angle = count == 1 ? Math.PI / 2 : Math.PI - Math.PI * i / (count - 1);
            centers.add(new float[]{(float) (cx + r * Math.cos(angle)), (float) (cy - r * Math.sin(angle))});
        }
        invalidate();
        if (coordinateListener == null || centers.isEmpty()) {
            return;
        }
        final List<int[]> coordinates = new ArrayList<>();
        for (float[] c : centers) {
            coordinates.add(new int[]{(int) (c[0] - LOGO_SIZE / 2f), (int) (c[1] - LOGO_SIZE / 2f)});
        }
        post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("coordinate", coordinates);
                coordinateListener.onCoordinates(map);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (centers.isEmpty()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() - LOGO_SIZE / 2f;
        float r = radius();
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), 180, 180, false, arcPaint);
        float dot = 4 * getResources().getDisplayMetrics().density;
        for (float[] c : centers) {
            canvas.drawCircle(c[0], c[1], dot, dotPaint);
        }
    }
}
