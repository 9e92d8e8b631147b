/*
 * Background worker that sends one invite through CarrierApiClient and stores the result in the
 * dialog's inviteSent flag. On every path it then posts message 0 to the listener's handler so the
 * progress dialog is dismissed.
 */
package com.selvoza.sms;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvoza.AppConfig;
import com.selvoza.toolbox.CarrierApiClient;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.Md5Hasher;

final class InviteSendThread extends Thread {
	private final String contactName;
	private final String contactPhone;
	private final String message;
	final InviteSendListener listener;
	
	InviteSendThread(
			InviteSendListener listener,
			String contactName,
			String contactPhone,
			String message)
	{
		this.listener = listener;
		this.contactName = contactName;
		this.contactPhone = contactPhone;
		this.message = message;
	}
	
	public final void run()
	{	
		try{
			String encName = InviteSendListener.truncateEncoded(contactName);
			
			try {
				// Numbers of 7 chars or fewer skip the call, so inviteSent stays false and the
				// handler shows the error toast.
				if(contactPhone.length() > 7){
					listener.dialog.helper = new DatabaseHelper(listener.dialog.context);
	  
					CarrierApiClient apiClient = new CarrierApiClient();
					
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(listener.dialog.context);
					String username = prefs.getString("username", "");
					String password = prefs.getString("password", "");
					// Credentials are the username and the MD5 hex of the stored password;
					// countryCode is the user's country, ctryISO the contact's as saved by
					// ContactClickListener.
					String md5pass = Md5Hasher.md5Hex(password);
					String appslug = AppConfig.appSlug;
					String appkey = AppConfig.keyString;
					String countryCode = prefs.getString("isoctry", "");
					String ctryISO = prefs.getString("ctcisoctry", "");
					listener.dialog.inviteSent = apiClient.inviteContact(AppConfig.apiUrl, appslug, appkey, username, md5pass, encName, contactPhone, message, countryCode, ctryISO);
				}
			} catch (Exception e3) {
			}
	
			listener.handler.sendEmptyMessage(0);
		} catch (Exception e) {
			listener.handler.sendEmptyMessage(0);
		}
	}
}
