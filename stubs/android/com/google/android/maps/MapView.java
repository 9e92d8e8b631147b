/*
 * Stand-in for Google Maps v1 (com.google.android.maps.MapView), which no registry serves:
 * a view without tiles that holds the centre, the zoom level, the overlays and the zoom buttons' state.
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
	private ZoomButtons zoomButtons;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * An empty body in this stub: no zoom controls appear, while Google Maps shows them when on is
	 * true.
	 */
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
			zoomButtons = new ZoomButtons(this);
		}
		return zoomButtons;
	}

	/** Zoom buttons that are never shown: they keep whether zooming out is enabled. */
	public static final class ZoomButtons extends ZoomButtonsController {

		public boolean zoomOutEnabled = true;

		ZoomButtons(MapView owner) {
			super(owner);
		}

		@Override
		public void setZoomOutEnabled(boolean enabled) {
			zoomOutEnabled = enabled;
		}
	}
}
