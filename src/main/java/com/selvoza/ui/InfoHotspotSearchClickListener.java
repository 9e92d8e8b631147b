/*
 * Search button handler for the hotspot screen: it hides the soft keyboard attached to the
 * location field and passes the field's current text to findWifi.
 */
package com.selvoza.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class InfoHotspotSearchClickListener implements View.OnClickListener {
    final InfoHotspot hotspot;
    
    InfoHotspotSearchClickListener(InfoHotspot hotspot) {
        this.hotspot = hotspot;
    }
    public final void onClick(View v) {
        // hide virtual keyboard
        InputMethodManager imm = (InputMethodManager)hotspot.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 hide the keyboard unconditionally.
        imm.hideSoftInputFromWindow(hotspot.locationField.getWindowToken(), 0);
        
        String location = hotspot.locationField.getText().toString();
        hotspot.findWifi(location);
    }

}
