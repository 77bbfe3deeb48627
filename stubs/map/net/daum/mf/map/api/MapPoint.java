// Stand-in for the map SDK's MapPoint (the SDK is served by no registry here): a WGS84 point.
package net.daum.mf.map.api;

public class MapPoint {

    public static class GeoCoordinate {
        public final double latitude, longitude;

        GeoCoordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private final GeoCoordinate geoCoord;

    private MapPoint(double latitude, double longitude) {
        geoCoord = new GeoCoordinate(latitude, longitude);
    }

    public static MapPoint mapPointWithGeoCoord(double latitude, double longitude) {
        return new MapPoint(latitude, longitude);
    }

    public GeoCoordinate getMapPointGeoCoord() {
        return geoCoord;
    }
}
