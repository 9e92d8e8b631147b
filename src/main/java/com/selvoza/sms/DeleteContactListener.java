/*
 * Click handler on the chat screen that asks the user to confirm deleting the open contact. It
 * reads the contact fields SMSChat keeps in static state. Yes hands off to
 * DeleteContactClickListener with the dialog title, and Cancel goes to ChatDialogDismissListener.
 */
package com.selvoza.sms;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.view.View;
import android.view.View.OnClickListener;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;

final class DeleteContactListener implements OnClickListener {

	final SMSChat activity;
	DeleteContactListener (SMSChat activity)
	{
		this.activity=activity;
	}


	@Override
	public final void onClick(View v) {
		try {
			// Does nothing when no contact is open, which SMSChat marks with an empty
			// contactNumber.
			if (!SMSChat.contactNumber.equals("")) {
				Logger.debug("SMSChat","deleteContact");
				Builder builder = new AlertDialog.Builder(activity);
				String title = activity.getResources().getString(R.string.delete)+" "+SMSChat.contactNumber;
				String confirmationString =activity.getResources().getString (R.string.warn_delete_contact_x, AppConfig.supportEmail);
				// With no virtual number (empty contactDid), the body shows just the contact name
				// instead of the formatted warning.
				if (SMSChat.contactDid.equals("")) confirmationString=SMSChat.contactName;
				builder.setTitle(title); 
				builder.setMessage(confirmationString);
				builder.setIcon(R.drawable.deluser);
				builder.setPositiveButton(R.string.yes,new DeleteContactClickListener(activity,title));
				builder.setNeutralButton(R.string.cancel, new ChatDialogDismissListener( activity));
				builder.show();
			}
		}
		catch(Exception e)
		{

		}
	}
}
