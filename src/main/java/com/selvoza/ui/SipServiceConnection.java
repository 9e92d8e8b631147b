/*
 * Stores the SIP service interface on the media controller when the binding connects and then
 * calls servicesBound. ConfigServiceConnection does the same for the config service, so
 * servicesBound runs once per connection, in either order.
 */
package com.selvoza.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selvoza.api.SipRemoteServiceStub;
import com.selvoza.toolbox.Logger;

final class SipServiceConnection implements ServiceConnection
{
    SipServiceConnection(InCallMediaController incallmediacontroller)
    {
        mediaCtrl = incallmediacontroller;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        Logger.debug("inCallMediaCtrl", "SipService is connected");
        mediaCtrl.sipService = SipRemoteServiceStub.asInterface(ibinder);
        InCallMediaController.servicesBound(mediaCtrl);
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
    }

    final InCallMediaController mediaCtrl;
}
