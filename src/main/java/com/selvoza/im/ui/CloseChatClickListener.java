package com.selvoza.im.ui;

import android.content.DialogInterface;
import android.os.RemoteException;

import com.selvoza.toolbox.Logger;

/**
 * Handles both buttons of CloseChatDialog, telling them apart by whichButton.
 */
final class CloseChatClickListener implements DialogInterface.OnClickListener {
	final CloseChatDialog dialog;
	
	  CloseChatClickListener(final CloseChatDialog dialog) {
	    this.dialog = dialog;
	  }
	  
	@Override
	public final void onClick( final DialogInterface dialog,
            final int whichButton ) {
		Logger.info("CloseChat", "onClick()");
		switch ( whichButton ) {
		// BUTTON1 is the positive button and BUTTON2 the negative, matching setPositiveButton and
		// setNegativeButton in CloseChatDialog. A RemoteException is logged.
		case DialogInterface.BUTTON1:
		  try {
		    // no chat manager before the IM service is bound
		    if (this.dialog.chatManager != null)
		      this.dialog.chatManager.closeChat(this.dialog.chat);
		  } catch ( RemoteException exception ) {
		    Logger.error("CloseChat", exception.getMessage());
		  }
		  break;
		case DialogInterface.BUTTON2:
		  // dialog here is the DialogInterface parameter, which shadows the field of the same
		  // name.
		  dialog.cancel();
		  break;
		}
	}
}
