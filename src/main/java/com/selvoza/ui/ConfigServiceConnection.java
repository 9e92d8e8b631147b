package com.selvoza.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selvoza.api.ConfigService;
import com.selvoza.toolbox.Logger;

/**
 * Binds the config service for the media controller.
 */
final class ConfigServiceConnection implements ServiceConnection
{
    ConfigServiceConnection(InCallMediaController incallmediacontroller)
    {
        mediaCtrl = incallmediacontroller;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        Logger.debug("inCallMediaCtrl", "Configuration service -> " + componentname.flattenToString());
        mediaCtrl.configService = ConfigService.asInterface(ibinder);
        // servicesBound also runs when the SIP service connects. Either connection may come first, so
        // it can run with only one of the two services set.
        InCallMediaController.servicesBound(mediaCtrl);
    }

    /**
     * A disconnect leaves the old configService reference in place.
     */
    public final void onServiceDisconnected(ComponentName componentname)
    {
    }

    final InCallMediaController mediaCtrl;
}
