// Stand-in for the Baidu map SDK's LatLngBounds: the rectangle spanned by a set of points.
package com.baidu.mapapi.model;

public final class LatLngBounds {

    public final LatLng northeast;
    public final LatLng southwest;

    private LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    /**
     * The middle in the Mercator projection the map draws with, so the bound of a map status has
     * the map centre as its centre.
     */
    public LatLng getCenter() {
        double y = (Math.log(Math.tan(Math.PI / 4 + Math.toRadians(northeast.latitude) / 2))
                + Math.log(Math.tan(Math.PI / 4 + Math.toRadians(southwest.latitude) / 2))) / 2;
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2),
                (northeast.longitude + southwest.longitude) / 2);
    }

    public static final class Builder {

        private double north = -90, south = 90, east = -180, west = 180;

        public Builder include(LatLng point) {
            north = Math.max(north, point.latitude);
            south = Math.min(south, point.latitude);
            east = Math.max(east, point.longitude);
            west = Math.min(west, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
        }
    }
}
