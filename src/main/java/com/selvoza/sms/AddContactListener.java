/*
 * Click handler on the contact list screen that opens a NewContactDialog owned by that activity;
 * any exception while building or showing it is swallowed.
 */
package com.selvoza.sms;

import android.view.View;
import android.view.View.OnClickListener;

final class AddContactListener implements OnClickListener {

	final SMSContactList activity;
	AddContactListener (SMSContactList activity)
	{
		this.activity=activity;
	}


	@Override
	public final void onClick(View v) {
		try {
			NewContactDialog dialog = new NewContactDialog(activity); 
			dialog.setOwnerActivity(activity);
			dialog.show();
		} catch (Exception e) {
			
		}
	
	}
}
