/*
 * Binding callback for the AddContact screen. On connect it wraps the binder with
 * ImServiceApiStub.asInterface and stores the result in the screen's chatService field. On
 * disconnect it puts null back, so a null chatService means no live IM service for that screen.
 */
package com.selvoza.im.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selvoza.im.service.chat.ImServiceApiStub;
import com.selvoza.toolbox.Logger;

final class AddContactConnection implements ServiceConnection {
	final AddContact contact;
  AddContactConnection(final AddContact contact) {
    this.contact = contact;
  }
  public final void onServiceConnected( final ComponentName name,
                                  final IBinder service ) {
	Logger.info("AddContact", "onServiceConnected()");
	contact.chatService = ImServiceApiStub.asInterface( service );
  }
  public final void onServiceDisconnected( final ComponentName name ) {
	Logger.info("AddContact", "onServiceDisconnected()");
	contact.chatService = null;
  }
}
