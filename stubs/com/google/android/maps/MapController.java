// Stand-in for the Google Maps add-on's MapController: moves the stand-in MapView's centre.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
	}

	/**
	 * Moves at once, unlike the real controller, which animates there.
	 */
	public void animateTo(GeoPoint point) {
		mapView.center = point;
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = zoomLevel;
		return zoomLevel;
	}
}
