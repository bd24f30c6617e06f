// Stand-in for the Baidu map/location SDK (com.baidu.mapapi.map.Projection): screen pixels to map coordinates in Web-Mercator around the map centre
// (256-pixel tiles at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    private double scale() {
        return 256 * Math.pow(2, map.getMapStatus().zoom);
    }

    private static double x(double lng) {
        return (lng + 180) / 360;
    }

    private static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    public LatLng fromScreenLocation(Point p) {
        MapStatus st = map.getMapStatus();
        double s = scale();
        double wx = x(st.target.longitude) + (p.x - map.width() / 2.0) / s;
        double wy = y(st.target.latitude) + (p.y - map.height() / 2.0) / s;
        double lng = wx * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng latLng) {
        MapStatus st = map.getMapStatus();
        double s = scale();
        int px = (int) Math.round(map.width() / 2.0 + (x(latLng.longitude) - x(st.target.longitude)) * s);
        int py = (int) Math.round(map.height() / 2.0 + (y(latLng.latitude) - y(st.target.latitude)) * s);
        return new Point(px, py);
    }
}
