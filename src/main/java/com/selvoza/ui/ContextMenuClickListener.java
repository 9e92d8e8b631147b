/*
 * A plain click opens the clicked view's context menu. The view is first registered with Main so
 * that Main supplies the menu.
 */
package com.selvoza.ui;

import android.view.View;

final class ContextMenuClickListener implements View.OnClickListener {

    final Main mainActivity;
    
    ContextMenuClickListener(Main mainActivity) {
        this.mainActivity = mainActivity;
    }
    
    @Override
    public void onClick(View v) {
        mainActivity.registerForContextMenu(v);
        v.showContextMenu();
    }

}
