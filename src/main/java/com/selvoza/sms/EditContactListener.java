/*
 * Click handler on the chat screen that opens EditContactDialog for the contact currently shown.
 */
package com.selvoza.sms;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;

import com.selvoza.toolbox.Logger;

final class EditContactListener implements OnClickListener {

	final SMSChat activity;
	EditContactListener (SMSChat activity)
	{
		this.activity=activity;
	}


	@Override
	public final void onClick(View v) {
		try
		{
			Logger.debug("SMSChat","editContactName");
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
            Editor editor = sp.edit();
 		// The current name, number and virtual number are committed to the default shared
 		// preferences under these keys before the dialog is created. That way they are already
 		// stored when it is built and shown.
 		editor.putString("edctcname",SMSChat.contactName);
 		editor.putString("edctcphone",SMSChat.contactNumber);
 		editor.putString("edctcvirt",SMSChat.contactDid);
 		editor.commit();
 		EditContactDialog dialog = new EditContactDialog(activity);
 		dialog.setOwnerActivity(activity);
 		dialog.show();
		}
		catch(Exception e)
		{
			
		}


	}
}
