// Stand-in for the Baidu map SDK's Projection: screen pixels <-> LatLng, Web Mercator with 256 px tiles.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * The real SDK projects BD-09 coordinates with Baidu's own Mercator and zoom scale, so screen
 * positions here need not match it.
 */
public final class Projection {

    private final double centreX;
    private final double centreY;
    private final double scale;
    private final int width;
    private final int height;

    Projection(LatLng centre, float zoom, int width, int height) {
        centreX = x(centre.longitude);
        centreY = y(centre.latitude);
        scale = 256 * Math.pow(2, zoom);
        this.width = width;
        this.height = height;
    }

    // World coordinates run from 0 to 1, west to east and north to south.
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round((x(latLng.longitude) - centreX) * scale + width / 2.0),
                (int) Math.round((y(latLng.latitude) - centreY) * scale + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double screenX, double screenY) {
        double y = centreY + (screenY - height / 2.0) / scale;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))),
                (centreX + (screenX - width / 2.0) / scale) * 360 - 180);
    }
}
