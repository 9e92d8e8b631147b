/*
 * Receives the completion message from InviteSendThread. The no-argument Handler constructor binds
 * it to the looper of the thread that creates it. It dismisses the progress dialog, then shows an
 * error toast if inviteSent is false, or reopens SMSContactList with CLEAR_TOP if true.
 */
package com.selvoza.sms;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selvoza.R;

final class InviteResultHandler extends Handler {
	final InviteSendListener listener;
	
	InviteResultHandler(InviteSendListener listener)
	{
		this.listener = listener;
	}
	
	public final void handleMessage(Message msg)
	{
		try {
			listener.dialog.progressDialog.dismiss();

			if (!listener.dialog.inviteSent) {
				Toast.makeText(listener.dialog.context, R.string.chat_error, Toast.LENGTH_LONG).show();
			} else {
				Intent itt = new Intent(listener.dialog.context, SMSContactList.class);
				itt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				listener.dialog.context.startActivity(itt);
			}
		} catch (Exception e2){}
	}
}
