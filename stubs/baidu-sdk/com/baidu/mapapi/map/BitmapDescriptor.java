// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon, here a drawable resource MapView loads.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
