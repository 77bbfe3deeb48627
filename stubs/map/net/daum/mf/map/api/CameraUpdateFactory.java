// Stand-in for the map SDK's CameraUpdateFactory (the SDK is served by no registry here).
package net.daum.mf.map.api;

public class CameraUpdateFactory {
    public static CameraUpdate newMapPoint(MapPoint mapPoint, int zoomLevel) {
        return new CameraUpdate(mapPoint, zoomLevel);
    }
}
