package com.selvoza.im.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.selvoza.R;
import com.selvoza.im.service.chat.Chat;
import com.selvoza.im.service.chat.ChatManager;
import com.selvoza.toolbox.Logger;

/**
 * Confirmation dialog for closing a chat. Both buttons share one CloseChatClickListener. It reads
 * the chat manager and chat from the final fields set here before the listener exists.
 */
public final class CloseChatDialog extends AlertDialog.Builder {
	final ChatManager chatManager;
	final Chat chat;
	public CloseChatDialog( final Context context,
                        final ChatManager chatManager,
                        final Chat chat ) {
	super( context );
	Logger.info("CloseChat", "CloseChat()");
	
	this.chatManager = chatManager;
	this.chat = chat;
	setTitle( R.string.chatclose_title );
	setIcon( R.drawable.delchat );
	setMessage( R.string.are_you_sure );
	CloseChatClickListener listener = new CloseChatClickListener(this);
	setPositiveButton( R.string.yes, listener );
	setNegativeButton( R.string.cancel, listener );
}

}
