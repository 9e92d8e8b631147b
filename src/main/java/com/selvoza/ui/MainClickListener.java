package com.selvoza.ui;

import android.view.View;

/**
 * Forwards every click to Main.genericOnClickManager, passing the clicked view.
 */
final class MainClickListener implements View.OnClickListener {

    final Main mainActivity;
    
    MainClickListener(Main mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.genericOnClickManager(v);
    }
}
