package com.selvoza.im.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selvoza.api.SipRemoteServiceStub;

/**
 * Keeps ContactList.sipService (or Chat.sipService) in step with the binding: set on connect and null on disconnect.
 * placeCall refuses to call while it is null.
 */
final class SipServiceConnection  implements ServiceConnection {
	final ContactList contactList;
	final Chat chat;
	SipServiceConnection(final ContactList contactList) {
      this.contactList = contactList;
      this.chat = null;
    }
	SipServiceConnection(final Chat chat) {
      this.contactList = null;
      this.chat = chat;
    }
	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service){
		     if (contactList != null) contactList.sipService = SipRemoteServiceStub.asInterface( service );
		     else chat.sipService = SipRemoteServiceStub.asInterface( service );
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name){
		    if (contactList != null) contactList.sipService = null;
		    else chat.sipService = null;
		  }
}
