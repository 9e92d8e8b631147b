/*
 * Builds the bounding boxes of map quadrants around a centre point for hotspot downloads.
 * gridCorners returns exactly what computeQuadrants returns. formatCoord turns one float into text
 * with Float.toString.
 */
package com.selvoza.toolbox;

/**
 * The four quadrants around a map centre, each given as north latitude, south latitude, west
 * longitude and east longitude (16 floats, north-west, north-east, south-west, south-east).
 */
public final class GeoGrid {

	/** Side of one quadrant, in degrees. */
	static final float span = 0.01F;

	/** A centre that moved less than this on both axes needs no new download. */
	public static float halfSpan = span / 2;

	/**
	 * For lng 2.0 and lat 48.0, the north-west box is {48.01, 48.0, 1.99, 2.0}. Sums are in float,
	 * so printed values may show rounding digits.
	 */
	public static float[] computeQuadrants(float lng, float lat) {
		return new float[] {
				lat + span, lat, lng - span, lng,
				lat + span, lat, lng, lng + span,
				lat, lat - span, lng - span, lng,
				lat, lat - span, lng, lng + span };
	}

	public static float[] gridCorners(float lng, float lat) {
		return computeQuadrants(lng, lat);
	}

	public static String formatCoord(float value) {
		return Float.toString(value);
	}
}
