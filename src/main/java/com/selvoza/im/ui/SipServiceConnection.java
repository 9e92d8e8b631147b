package com.selvoza.im.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selvoza.api.SipRemoteServiceStub;

/**
 * Keeps ContactList.sipService in step with the binding: set on connect and null on disconnect.
 * placeCall refuses to call while it is null.
 */
final class SipServiceConnection  implements ServiceConnection {
	final ContactList contactList;
	SipServiceConnection(final ContactList contactList) {
      this.contactList = contactList;
    }
	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service){
		     contactList.sipService = SipRemoteServiceStub.asInterface( service );
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name){
		    contactList.sipService = null;
		  }
}
