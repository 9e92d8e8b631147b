/*
 * Stand-in for Google Maps v1 (com.google.android.maps.Overlay), which no registry serves:
 * something drawn over a MapView.
 */
package com.google.android.maps;

public abstract class Overlay {
}
