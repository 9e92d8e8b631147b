/*
 * Handles a tap on a contact in SMSContactList. It tries to work out the contact's country from
 * the stored country and area code tables and saves the ISO code under the ctcisoctry preference,
 * which InviteSendThread later reads. It then opens SMSChat with the contact's name, number and
 * did. If either query returns null, or the lookup gives null or empty, the previously saved value
 * stays and the chat still opens.
 */
package com.selvoza.sms;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.selvoza.AppConfig;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.PhoneNumberFormatter;

final class ContactClickListener implements AdapterView.OnItemClickListener {
	private final SharedPreferences prefs;
	final SMSContactList list;
	
	ContactClickListener(SMSContactList list, SharedPreferences prefs)
	{
		this.list = list;
		this.prefs = prefs;
	}
	
	public final void onItemClick(AdapterView<?> parent, View v, int item, long id) 
	{
		// The clicked position indexes straight into list.contacts, so the list shown must follow
		// the same order.
		ContactEntry contactEntry = (ContactEntry) list.contacts.get(item);	
		String recipient = contactEntry.phone;
		
		list.dbHelper = new DatabaseHelper(list);
		Uri countryUri = Uri.parse("content://" + AppConfig.providerAuthority + "/country");
		String [] proj = {"uid", "ISOCode"};
		Cursor cs = list.getContentResolver().query(countryUri, proj, null, null, "uid");
		if (cs != null) {
			String[][] lstcountry = DatabaseHelper.cursorToArray(cs, proj);
			
			Uri countryareacodeUri = Uri.parse("content://" + AppConfig.providerAuthority + "/countryareacode");
			String [] proj1 = {"country_uid", "completeAreaCode"};
			Cursor cs1 = list.getContentResolver().query(countryareacodeUri, proj1, null, null,
					"completeAreaCode Desc");

			if (cs1 != null) {
				String[][] lstcountryareacode = DatabaseHelper.cursorToArray(cs1, proj1);
				String ctryISO = (new PhoneNumberFormatter()).formatLookup(list, lstcountry, lstcountryareacode, recipient);
				if (ctryISO != null && ctryISO.length() > 0){
					SharedPreferences.Editor ed = prefs.edit();
					ed.putString("ctcisoctry", ctryISO);
					ed.commit();
				}
			}
		}    
		
		Intent chat = new Intent(list, SMSChat.class);
		chat.putExtra("ctcname", contactEntry.name);
		chat.putExtra("ctcnumber", recipient);
		chat.putExtra("ctcdid", contactEntry.did);
		list.startActivity(chat);													
	}
}
