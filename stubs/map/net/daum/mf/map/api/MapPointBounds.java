// Stand-in for the map SDK's MapPointBounds (the SDK is served by no registry here): a rectangle of
// latitude and longitude.
package net.daum.mf.map.api;

public class MapPointBounds {
    public MapPoint bottomLeft, topRight;

    public MapPointBounds(MapPoint bottomLeft, MapPoint topRight) {
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
    }

    public boolean contains(MapPoint point) {
        MapPoint.GeoCoordinate p = point.getMapPointGeoCoord();
        MapPoint.GeoCoordinate min = bottomLeft.getMapPointGeoCoord(), max = topRight.getMapPointGeoCoord();
        return p.latitude >= min.latitude && p.latitude <= max.latitude
                && p.longitude >= min.longitude && p.longitude <= max.longitude;
    }
}
