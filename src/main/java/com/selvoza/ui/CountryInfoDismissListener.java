/*
 * OK handler for the country info dialog; it does no work because the AlertDialog already
 * dismisses itself when a button is pressed.
 */
package com.selvoza.ui;

import android.content.DialogInterface;

final class CountryInfoDismissListener implements
        DialogInterface.OnClickListener {
    
    final CountryInfoClickListener parent;
    
    CountryInfoDismissListener(CountryInfoClickListener parent) {
        this.parent = parent;
    }
    
    public final void onClick(DialogInterface dialog, int whichButton) {
    }
}
