/*
 * Starts SipService from a background thread and logs before and after startService. startService
 * returns once the request is made, so the second log does not mean the service is running yet.
 */
package com.selvoza.ui;

import android.content.Intent;

import com.selvoza.service.SipService;
import com.selvoza.toolbox.Logger;

final class SipServiceStarter extends Thread {

    final Main mainActivity;
    
    SipServiceStarter(Main mainActivity) {
        this.mainActivity = mainActivity;
    }
    
    @Override
    public void run() {
        Logger.info("Main", "startSipService 1");
        mainActivity.startService(new Intent(mainActivity, SipService.class));
        Logger.info("Main", "startSipService 2");
    }

}
