/*
 * Connects Main to the SIP remote service. On connect it wraps the binder with
 * SipRemoteServiceStub.asInterface and stores it in Main.sipService. On disconnect it sets that
 * field back to null.
 */
package com.selvoza.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selvoza.api.SipRemoteServiceStub;
import com.selvoza.toolbox.Logger;

final class MainServiceConnection implements ServiceConnection {

    final Main mainActivity;
    
    MainServiceConnection(Main mainActivity) {
        this.mainActivity = mainActivity;
    }
    
    @Override
    public void onServiceConnected(ComponentName componentName,
            IBinder serviceBinder) {
        Logger.info("Main", "onServiceConnected()");
        mainActivity.sipService = SipRemoteServiceStub.asInterface(serviceBinder);
        // A restart that onResume asked for before the service had connected runs now.
        if (mainActivity.restartSipOnConnect && mainActivity.sipService != null) {
            mainActivity.restartSipOnConnect = false;
            mainActivity.restartSipService();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Logger.info("Main", "onServiceDisconnected()");
        // Other code tests sipService for null. For example, the call readiness check reports
        // state 40 when it is missing.
        mainActivity.sipService = null;
    }

}
