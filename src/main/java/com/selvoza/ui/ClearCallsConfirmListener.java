/*
 * Yes button of the delete-calls dialog; it runs DeleteCallsRunnable on a new thread so the server
 * request stays off the thread delivering dialog clicks.
 */
package com.selvoza.ui;

import android.content.DialogInterface;

final class ClearCallsConfirmListener implements
        DialogInterface.OnClickListener {
    final ClearCallsClickListener parent;
    
    ClearCallsConfirmListener(ClearCallsClickListener parent) {
        this.parent = parent;
    }
    public final void onClick(DialogInterface dialog, int which) {
        try{
            new Thread(new DeleteCallsRunnable(this)).start();
        }catch(Exception e){
            
        }
        
    }
}
