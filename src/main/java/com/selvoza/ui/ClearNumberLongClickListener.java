/*
 * A long press clears Main's number display. Returning false leaves the event unconsumed, so
 * further long-click handling can still run.
 */
package com.selvoza.ui;

import android.view.View;

import com.selvoza.toolbox.Logger;

final class ClearNumberLongClickListener implements View.OnLongClickListener {

    final Main mainActivity;

    ClearNumberLongClickListener(Main mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onLongClick(View v) {
        Logger.info("Main", "onLongClick()");
        mainActivity.display.setText("");
        return false;
    }

}
