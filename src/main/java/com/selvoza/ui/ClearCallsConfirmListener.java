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
            Thread thread = new Thread(new DeleteCallsRunnable(this));
            thread.start();
        }catch(Exception e){
            
        }
        
    }
}
