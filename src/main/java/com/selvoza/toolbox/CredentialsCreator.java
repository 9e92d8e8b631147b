/*
 * Builds one SIP profile for this device and stores it through SipAccountManager in place of any
 * existing accounts. setCredentials uses its sipserver argument only as the display name, while
 * the registrar host and port come from AppConfig. The SIP user comes from the stored "deviceid"
 * preference, with DeviceIdProvider as the fallback when that preference is empty. All existing
 * accounts are deleted before the new one is added, so repeated calls replace the profile instead
 * of adding more.
 */
package com.selvoza.toolbox;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.selvoza.AppConfig;
import com.selvoza.accounts.SipAccountManager;
import com.selvoza.api.SipProfile;

public final class 	 CredentialsCreator {
	
	private final String 	tag = "Credentials";
	private Context 		context;
	private String 			displayName;
	
	/**
	 * setup sip credentials
	 * */
	public final void setCredentials(String sipserver, String username, Context ctx) {
		Logger.trace(tag, "newCredentials(): " + sipserver + "," + username);
		// Despite its name, sipserver only becomes the display name; the registrar host is
		// AppConfig.sipServer.
		this.displayName = sipserver;
		this.context 	= ctx;
		String sipServer 	= AppConfig.sipServer;
		String deviceId 	= PreferenceManager
			.getDefaultSharedPreferences(context)
			.getString("deviceid", "");

		/** safety check*/
		if (deviceId.equals("")) {
			Logger.debug(tag, "was unable to get dev id from sp");
			// An empty "deviceid" preference means no id was stored, so DeviceIdProvider supplies
			// it.
			deviceId = DeviceIdProvider.getDeviceId(context);
		}
		SipAccountManager accountManager = new SipAccountManager(context);
		
		/** create new Account */
		Logger.debug(tag, "new account");
		SipProfile acc = new SipProfile();
		acc.selectedTransport 		= 0;		//  like tcp/udp
		acc.auth_scheme 			= "BASIC";
		acc.display_name 			= displayName;
		Logger.debug(tag, "display_name: " + displayName);
		// Form is "<sip:" + URI-encoded deviceId + "@" + AppConfig.sipServer + ":" +
		// AppConfig.sipPort + ">", so a space in deviceId becomes %20.
		acc.acc_id 					= "<sip:" + Uri.encode(deviceId).trim() + "@" + sipServer + ":" +
										 Integer.toString(AppConfig.sipPort) + ">";
        Logger.debug(tag, "acc_id: <sip:" + Uri.encode(deviceId).trim() + "@" + sipServer + ":" + 
		Integer.toString(AppConfig.sipPort) +	">");
		acc.reg_uri 				= "sip:" + sipServer + ":" + 
		Integer.toString(AppConfig.sipPort);
		Logger.debug(tag, "reg_uri: " + acc.reg_uri);
		// The registrar URI also serves as the single proxy entry.
		acc.proxies 				= new String [] {acc.reg_uri};
		acc.realm 					= "*";
		
		acc.username 				= deviceId;
		Logger.debug(tag, "username: " + acc.username);
		acc.data 					= "";
		acc.scheme 					= "Digest";
		acc.datatype 				= 0;
		acc.reg_timeout 			= 1800;
		acc.reg_use_proxy 			= 1;
		acc.use_srtp 				= true;
		acc.srtp_secure_signaling 	= "";
		Logger.debug(tag, "new account ready");
		Logger.debug(tag, "flushing old");
		// Deleting first keeps the new profile from sitting beside earlier ones.
		accountManager.deleteAllAccounts();
		Logger.debug(tag, "adding new");
		accountManager.addAccount(acc);
		Logger.debug(tag, "nb accounts: " + accountManager.getAccountsCount());
	}
	
}
