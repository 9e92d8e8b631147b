/*
 * Runs the same location search as the search button when the keyboard's Done action is pressed in
 * the location field.
 */
package com.selvoza.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class InfoHotspotSearchEditorListener implements
TextView.OnEditorActionListener {
    final InfoHotspot hotspot;
    
    InfoHotspotSearchEditorListener(InfoHotspot hotspot) {
        this.hotspot = hotspot;
    }
    
    public final boolean onEditorAction(TextView exampleView, int actionId,
            KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String location = hotspot.locationField.getText().toString();
            hotspot.findWifi(location);
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

}
