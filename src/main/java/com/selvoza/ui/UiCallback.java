package com.selvoza.ui;

/**
 * Marker interface with no methods; implementers take on no obligations.
 */
public interface UiCallback {
}
