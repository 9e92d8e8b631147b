/*
 * Stand-in for Google Maps v1 (com.google.android.maps.MapController), which no registry serves:
 * sets its MapView's zoom level and centre.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Stores any level unclamped, unlike Google Maps, which limits the zoom range.
	 */
	public int setZoom(int zoomLevel) {
		mapView.zoom = zoomLevel;
		return zoomLevel;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
	}
}
