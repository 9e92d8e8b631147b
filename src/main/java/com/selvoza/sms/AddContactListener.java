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
			NewContactDialog chooseCid = new NewContactDialog(activity); 
			chooseCid.setOwnerActivity(activity);
			chooseCid.show();
		} catch (Exception e) {
			
		}
	
	}
}
