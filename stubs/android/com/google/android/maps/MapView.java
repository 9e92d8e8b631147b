/*
 * Stand-in for Google Maps v1 (com.google.android.maps.MapView), which no registry serves:
 * a view without tiles that holds the centre, the zoom level and the overlays.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ZoomButtonsController;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private ZoomButtonsController zoomButtons;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public ZoomButtonsController getZoomButtonsController() {
		if (zoomButtons == null) {
			zoomButtons = new ZoomButtonsController(this);
		}
		return zoomButtons;
	}
}
