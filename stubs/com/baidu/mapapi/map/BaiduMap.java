// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap), not on Maven Central. No map tiles are loaded in this build; the map keeps
// its status (target, zoom), its markers and the user's location, reports status changes and taps to the
// listeners, and its MapView draws the markers on a plain background.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    /** Reason codes of onMapStatusChangeStart(status, reason). */
    public static final int REASON_GESTURE = 1;
    public static final int REASON_API_ANIMATION = 2;

    private final MapView view;
    private MapStatus status = new MapStatus.Builder().build();
    final List<Overlay> overlays = new ArrayList<>();
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private OnMapStatusChangeListener statusListener;
    private OnMapClickListener clickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback loadedCallback;
    private boolean loaded;

    BaiduMap(MapView view) {
        this.view = view;
    }

    int width() {
        return view.getWidth();
    }

    int height() {
        return view.getHeight();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update.applyTo(status), REASON_API_ANIMATION);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // This stub applies the update at once and calls start, change and finish synchronously,
        // just as setMapStatus does. The Baidu SDK animates animateMapStatus over time.
        changeStatus(update.applyTo(status), REASON_API_ANIMATION);
    }

    void changeStatus(MapStatus newStatus, int reason) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChangeStart(status, reason);
        }
        status = newStatus;
        view.invalidate();
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    void dragBy(float dx, float dy, boolean finish) {
        Point center = new Point(width() / 2 - Math.round(dx), height() / 2 - Math.round(dy));
        LatLng target = getProjection().fromScreenLocation(center);
        status = new MapStatus(target, status.zoom);
        view.invalidate();
        if (statusListener != null) {
            if (finish) statusListener.onMapStatusChangeFinish(status);
            else statusListener.onMapStatusChange(status);
        }
    }

    void dragStarted() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChangeStart(status, REASON_GESTURE);
        }
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    void bringToTop(Marker marker) {
        overlays.remove(marker);
        overlays.add(marker);
        view.invalidate();
    }

    public void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
        view.invalidate();
    }

    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> list = new ArrayList<>();
        if (bounds == null) return list;
        for (Overlay o : overlays) {
            if (o instanceof Marker && ((Marker) o).position != null && bounds.contains(((Marker) o).position)) list.add((Marker) o);
        }
        return list;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) callback.onMapLoaded();
    }

    void onLaidOut() {
        if (loaded) return;
        loaded = true;
        if (loadedCallback != null) loadedCallback.onMapLoaded();
    }

    /** Taps: the top marker under the point gets it first, else the map. */
    void onTap(float x, float y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay o = overlays.get(i);
            if (!(o instanceof Marker)) continue;
            Rect r = view.markerRect((Marker) o);
            if (r != null && r.contains(Math.round(x), Math.round(y))) {
                if (markerClickListener != null && markerClickListener.onMarkerClick((Marker) o)) return;
                break;
            }
        }
        // Only onMapClick is ever called here. No place labels are drawn, so onMapPoiClick never
        // fires, whereas the SDK calls it when a labelled place is tapped.
        if (clickListener != null) clickListener.onMapClick(getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
    }

    /** Draws the map view's area inside rect into a bitmap. */
    public void snapshotScope(Rect rect, SnapshotReadyCallback callback) {
        int w = Math.max(1, rect.width()), h = Math.max(1, rect.height());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-rect.left, -rect.top);
        view.draw(canvas);
        callback.onSnapshotReady(bitmap);
    }
}
