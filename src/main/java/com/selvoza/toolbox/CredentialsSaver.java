/*
 * Rebuilds the SIP account from values kept in the default shared preferences and registers it
 * through SipAccountManager in place of any existing accounts. The static saveCredentials reads
 * "username" for the display name and "deviceid" for the SIP user, and uses DeviceIdProvider when
 * "deviceid" is empty. Host and port come from AppConfig. The other profile fields take the same
 * values that CredentialsCreator sets. Every existing account is deleted before the new profile is
 * added.
 */
package com.selvoza.toolbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.selvoza.AppConfig;
import com.selvoza.accounts.SipAccountManager;
import com.selvoza.api.SipProfile;

public final class CredentialsSaver {
	
	private final String 	tag = "CredentialsFromPreferences";
	
	/**
	 *  recreates SIP credentials from data in shared preferences
	 * */
	public final static void saveCredentials(Context context) {
		Logger.debug("CredentialsFromPreferences", "saveCredentials()");
		
		SharedPreferences 	sPrefs  	= PreferenceManager.getDefaultSharedPreferences(context);
		// A missing "username" preference yields an empty display name rather than a failure.
		String 				accName 	= sPrefs.getString("username", "");
		String 				sipServer 	= AppConfig.sipServer;
		String 				deviceId  	= sPrefs.getString("deviceid", "");
				
		/** safety check*/
		if (deviceId.equals("")) {
			Logger.debug("CredentialsFromPreferences", "was unable to get dev id from sp");
			// An empty "deviceid" preference falls back to the id from DeviceIdProvider, so the
			// profile always gets a user.
			deviceId = DeviceIdProvider.getDeviceId(context);
		}
		SipAccountManager accountManager = new SipAccountManager(context);
		
		/** create new Account */
		Logger.debug("CredentialsFromPreferences", "new account");
		SipProfile acc = new SipProfile();
		acc.selectedTransport 		= 0;		//  like tcp/udp
		acc.auth_scheme 			= "BASIC";
		acc.display_name 			= accName;
		Logger.debug("CredentialsFromPreferences", "display_name: " + accName);
		// Same layout as CredentialsCreator: encoded deviceId at AppConfig.sipServer, with the
		// port part taken from AppConfig.sipPort.
		acc.acc_id 					= "<sip:" + Uri.encode(deviceId).trim() + "@" + sipServer + ":" +
										 Integer.toString(AppConfig.sipPort) + ">";
        Logger.debug("CredentialsFromPreferences", "acc_id: <sip:" + Uri.encode(deviceId).trim() + "@" + sipServer + ":" + 
		Integer.toString(AppConfig.sipPort) +	">");
		acc.reg_uri 				= "sip:" + sipServer + ":" + 
		Integer.toString(AppConfig.sipPort);
		Logger.debug("CredentialsFromPreferences", "reg_uri: " + acc.reg_uri);
		acc.proxies 				= new String [] {acc.reg_uri};
		acc.realm 					= "*";
		
		// The user name is the raw device id, while acc_id carries its URI-encoded form, so the
		// two differ when the id contains characters such as spaces.
		acc.username 				= deviceId;
		Logger.debug("CredentialsFromPreferences", "username: " + acc.username);
		acc.data 					= "";
		acc.scheme 					= "Digest";
		acc.datatype 				= 0;
		acc.reg_timeout 			= 1800;
		acc.reg_use_proxy 			= 1;
		acc.use_srtp 				= true;
		acc.srtp_secure_signaling 	= "";
		Logger.debug("CredentialsFromPreferences", "new account ready");
		Logger.debug("CredentialsFromPreferences", "flushing old");
		// Old accounts are removed first so that only the rebuilt profile remains after
		// addAccount.
		accountManager.deleteAllAccounts();
		Logger.debug("CredentialsFromPreferences", "adding new");
		accountManager.addAccount(acc);
		Logger.debug("CredentialsFromPreferences", "nb accounts: " + accountManager.getAccountsCount());
	}
	
}
