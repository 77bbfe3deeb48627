// Stand-in for the map SDK's MapPOIItem (the SDK is served by no registry here): a marker.
package net.daum.mf.map.api;

public class MapPOIItem {
    public enum MarkerType { CustomImage }

    public enum CalloutBalloonButtonType { MainButton }

    private String itemName;
    private MapPoint mapPoint;
    private Object userObject;

    public String getItemName() { return itemName; }

    public void setItemName(String itemName) { this.itemName = itemName; }

    public MapPoint getMapPoint() { return mapPoint; }

    public void setMapPoint(MapPoint mapPoint) { this.mapPoint = mapPoint; }

    /** Markers are not drawn here, so their look is not kept. */
    public void setMarkerType(MarkerType markerType) { }

    public void setCustomImageResourceId(int id) { }

    public Object getUserObject() { return userObject; }

    public void setUserObject(Object userObject) { this.userObject = userObject; }
}
