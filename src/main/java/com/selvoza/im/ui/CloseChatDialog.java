package com.selvoza.im.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.selvoza.R;
import com.selvoza.im.service.chat.Chat;
import com.selvoza.im.service.chat.ChatManager;
import com.selvoza.toolbox.Logger;

/**
 * Confirmation dialog for closing a chat. Both buttons share one CloseChatClickListener. It reads
 * the session and chat from the final fields set here before the listener exists.
 */
public final class CloseChatDialog extends AlertDialog.Builder {
	final ChatManager chatSession;
	final Chat chatContact;
	public CloseChatDialog( final Context context,
                        final ChatManager session,
                        final Chat contact ) {
	super( context );
	Logger.info("CloseChat", "CloseChat()");
	
	chatSession = session;
	chatContact = contact;
	setTitle( R.string.chatclose_title );
	setIcon( R.drawable.delchat );
	setMessage( R.string.are_you_sure );
	CloseChatClickListener listener = new CloseChatClickListener(this, (byte)0);
	setPositiveButton( R.string.yes, listener );
	setNegativeButton( R.string.cancel, listener );
}

}
