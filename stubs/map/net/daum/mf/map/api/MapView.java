// Stand-in for the map SDK's MapView (the SDK is served by no registry here). It keeps what a map
// keeps, centre, zoom level, map type and markers, and follows the device through Android's
// LocationManager, but draws no tiles.
package net.daum.mf.map.api;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    public enum MapType { Standard, Satellite }

    public enum CurrentLocationTrackingMode { TrackingModeOff, TrackingModeOnWithoutHeadingWithoutMapMoving }

    public interface MapViewEventListener {
        void onMapViewInitialized(MapView mapView);
        void onMapViewCenterPointMoved(MapView mapView, MapPoint mapPoint);
        void onMapViewZoomLevelChanged(MapView mapView, int zoomLevel);
        void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint);
        void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint);
        void onMapViewLongPressed(MapView mapView, MapPoint mapPoint);
        void onMapViewDragStarted(MapView mapView, MapPoint mapPoint);
        void onMapViewDragEnded(MapView mapView, MapPoint mapPoint);
        void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint);
    }

    public interface POIItemEventListener {
        void onPOIItemSelected(MapView mapView, MapPOIItem item);
        void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem item);
        void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem item, MapPOIItem.CalloutBalloonButtonType type);
        void onDraggablePOIItemMoved(MapView mapView, MapPOIItem item, MapPoint mapPoint);
    }

    public interface CurrentLocationEventListener {
        void onCurrentLocationUpdate(MapView mapView, MapPoint mapPoint, float accuracyInMeters);
        void onCurrentLocationDeviceHeadingUpdate(MapView mapView, float headingAngle);
        void onCurrentLocationUpdateFailed(MapView mapView);
        void onCurrentLocationUpdateCancelled(MapView mapView);
    }

    /** Degrees of latitude or longitude per pixel at level 0; each level up doubles it. */
    static final double DEGREES_PER_PIXEL_AT_LEVEL_0 = 0.000002;

    private MapViewEventListener mapViewEventListener;
    private CurrentLocationEventListener currentLocationEventListener;
    private boolean initialized;
    private MapPoint center = MapPoint.mapPointWithGeoCoord(37.5665, 126.978);
    private int zoomLevel = 4;
    private MapType mapType = MapType.Standard;
    private int currentLocationRadius;
    private final List<MapPOIItem> poiItems = new ArrayList<>();

    /**
     * Only onCurrentLocationUpdate is ever called from here; the heading, failure and cancel
     * callbacks of CurrentLocationEventListener never fire in this stub, unlike the SDK.
     */
    private final LocationListener locationListener = location -> {
        if (currentLocationEventListener != null) {
            currentLocationEventListener.onCurrentLocationUpdate(this,
                    MapPoint.mapPointWithGeoCoord(location.getLatitude(), location.getLongitude()), location.getAccuracy());
        }
    };

    public MapView(Context context) {
        super(context);
    }

    public static void setMapTilePersistentCacheEnabled(boolean enabled) {
        // No tiles are fetched, so there is nothing to cache.
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized && mapViewEventListener != null) {
            initialized = true;
            mapViewEventListener.onMapViewInitialized(this);
        }
    }

    public void setMapViewEventListener(MapViewEventListener listener) { mapViewEventListener = listener; }

    /** Balloons are not drawn here, so no touch reaches a POI listener; the host calls it. */
    public void setPOIItemEventListener(POIItemEventListener listener) { }

    public void setCurrentLocationEventListener(CurrentLocationEventListener listener) { currentLocationEventListener = listener; }

    public MapType getMapType() { return mapType; }

    public void setMapType(MapType mapType) { this.mapType = mapType; }

    public MapPoint getMapCenterPoint() { return center; }

    public int getZoomLevel() { return zoomLevel; }

    /**
     * The animated flag is ignored and no MapViewEventListener callback fires for the new centre
     * or level, unlike the SDK, which reports camera moves through onMapViewCenterPointMoved and
     * onMapViewZoomLevelChanged.
     */
    public void setMapCenterPointAndZoomLevel(MapPoint mapPoint, int zoomLevel, boolean animated) {
        center = mapPoint;
        this.zoomLevel = zoomLevel;
    }

    public void animateCamera(CameraUpdate update) {
        setMapCenterPointAndZoomLevel(update.mapPoint, update.zoomLevel, true);
    }

    public void zoomIn(boolean animated) { zoomLevel--; }

    public void zoomOut(boolean animated) { zoomLevel++; }

    /** The area the view shows: its size in pixels around the centre, at the current level's scale. */
    public MapPointBounds getMapPointBounds() {
        double perPixel = DEGREES_PER_PIXEL_AT_LEVEL_0 * Math.pow(2, zoomLevel);
        double halfLat = getHeight() * perPixel / 2, halfLng = getWidth() * perPixel / 2;
        MapPoint.GeoCoordinate c = center.getMapPointGeoCoord();
        return new MapPointBounds(MapPoint.mapPointWithGeoCoord(c.latitude - halfLat, c.longitude - halfLng),
                MapPoint.mapPointWithGeoCoord(c.latitude + halfLat, c.longitude + halfLng));
    }

    public void addPOIItem(MapPOIItem item) { poiItems.add(item); }

    public void removeAllPOIItems() { poiItems.clear(); }

    public MapPOIItem[] getPOIItems() { return poiItems.toArray(new MapPOIItem[0]); }

    /**
     * The radius is kept but nothing uses it, unlike the SDK, which draws a circle of this radius
     * around the current location marker.
     */
    public void setCurrentLocationRadius(int radius) { currentLocationRadius = radius; }

    /** Any mode but TrackingModeOff listens to the GPS and network providers. */
    @SuppressWarnings("MissingPermission")
    public void setCurrentLocationTrackingMode(CurrentLocationTrackingMode mode) {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(locationListener);
        if (mode != CurrentLocationTrackingMode.TrackingModeOff) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }
    }
}
