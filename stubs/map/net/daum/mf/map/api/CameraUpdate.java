// Stand-in for the map SDK's CameraUpdate (the SDK is served by no registry here): where a camera
// move ends.
package net.daum.mf.map.api;

public class CameraUpdate {
    final MapPoint mapPoint;
    final int zoomLevel;

    CameraUpdate(MapPoint mapPoint, int zoomLevel) {
        this.mapPoint = mapPoint;
        this.zoomLevel = zoomLevel;
    }
}
