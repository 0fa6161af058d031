/*
 * Stand-in for the Baidu map SDK's BaiduMap, the map of a MapView: keeps its centre and zoom and
 * has the view drawn again when they change.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    private final MapView view;
    LatLng target = new LatLng(0, 0);
    float zoom = 12;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        target = update.target;
        zoom = update.zoom;
        view.invalidate();
    }
}
