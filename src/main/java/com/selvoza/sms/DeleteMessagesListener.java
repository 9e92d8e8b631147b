/*
 * Click handler on the chat screen that shows a Yes/Cancel confirmation before deleting the open
 * contact's messages. Yes passes the activity and dialog title to DeleteMessagesClickListener.
 */
package com.selvoza.sms;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.view.View;
import android.view.View.OnClickListener;

import com.selvoza.R;
import com.selvoza.toolbox.Logger;

final class DeleteMessagesListener implements OnClickListener {

	final SMSChat activity;
	DeleteMessagesListener (SMSChat activity)
	{
		this.activity=activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			// Skipped entirely when no contact is open (contactNumber empty), so no dialog
			// appears.
			if (!SMSChat.contactNumber.equals("")) {
				Logger.debug("SMSChat","deleteSMSs");
				Builder builder = new AlertDialog.Builder(activity);
				String title = activity.getResources().getString(R.string.delete);
				String confirmationString =activity.getResources().getString (R.string.are_you_sure);
				builder.setTitle(title); 
				builder.setMessage(confirmationString);
				builder.setIcon(R.drawable.delchat);
				builder.setPositiveButton(R.string.yes,new DeleteMessagesClickListener(activity,title ));
				builder.setNeutralButton(R.string.cancel, new DialogDismissListener( activity));
				builder.show();
			}
		}
		catch(Exception e)
		{

		}

	}

}
