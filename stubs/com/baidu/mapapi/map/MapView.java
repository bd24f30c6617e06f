// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView), not on Maven Central: the view of a BaiduMap. It draws no tiles, only a plain
// background, the markers and the user's location; dragging pans the map and a tap goes to the map's listeners.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        BitmapDescriptorFactory.init(context);
        map = new BaiduMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF5, 0xF3, 0xEF));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, so no zoom buttons appear. The SDK's MapView shows or hides its zoom
     * controls here.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * Empty in this stub, so no scale bar is drawn. The SDK's MapView shows or hides it here.
     */
    public void showScaleControl(boolean show) {
    }

    /**
     * Empty in this stub, and so is onPause. The SDK's MapView resumes and pauses its map
     * rendering in these when the host forwards its lifecycle.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() > 0) map.onLaidOut();
    }

    Rect markerRect(Marker marker) {
        if (marker.position == null) return null;
        Point p = map.getProjection().toScreenLocation(marker.position);
        Bitmap b = marker.icon == null ? null : marker.icon.getBitmap();
        int w = b == null ? 20 : b.getWidth(), h = b == null ? 20 : b.getHeight();
        return new Rect(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay o : map.overlays) {
            if (!(o instanceof Marker)) continue;
            Marker m = (Marker) o;
            Rect r = markerRect(m);
            if (r == null) continue;
            Bitmap b = m.icon == null ? null : m.icon.getBitmap();
            if (b != null && !b.isRecycled()) {
                canvas.drawBitmap(b, r.left, r.top, null);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(r.centerX(), r.bottom - 10, 10, paint);
            }
        }
        MyLocationData me = map.getLocationData();
        if (map.isMyLocationEnabled() && me != null) {
            Point p = map.getProjection().toScreenLocation(new LatLng(me.latitude, me.longitude));
            paint.setColor(Color.rgb(0x33, 0x99, 0xFF));
            canvas.drawCircle(p.x, p.y, 12, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                    map.dragStarted();
                }
                if (dragging) {
                    map.dragBy(event.getX() - lastX, event.getY() - lastY, false);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) map.dragBy(event.getX() - lastX, event.getY() - lastY, true);
                else map.onTap(event.getX(), event.getY());
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) map.dragBy(0, 0, true);
                dragging = false;
                return true;
            // Extra pointers fall through to the default here, so this stub has no pinch zoom. The
            // SDK's MapView zooms on two-finger gestures.
            default:
                return super.onTouchEvent(event);
        }
    }
}
