/*
 * Saves the add-contact form. It normalizes the typed number against the provider's country area
 * code table and shortens the name so its URL encoding fits. Then it rejects the input, updates
 * existing rows with that number, or inserts a new contact. On success it opens SMSContactList and
 * finishes the dialog's owner activity; on a null cursor or any exception it logs and only closes
 * the dialog.
 */
package com.selvoza.sms;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.DialedNumberCorrector;
import com.selvoza.toolbox.Logger;

import java.net.URLEncoder;
import java.util.regex.Pattern;

final class AddContactSaveListener implements View.OnClickListener {
	final AddContactDialog dialog;
	
	AddContactSaveListener(AddContactDialog dialog)
	{
		this.dialog = dialog;
	}
	
	/**
	 * Returns the corrected number, or the marker NV when the area code cursor is null, the
	 * corrector returns null or anything throws; NV is not all digits, so onClick reports it as
	 * malformed.
	 */
	private String correctNumber(String phone)
	{
		// A leading 011 is dropped before correction, so 01144... is passed on as 44....
		if (phone.startsWith("011")) {
			phone = phone.replaceFirst("011", "");
		}
		
		String corrected = "";
		try {
			Uri countryareacodeUri = Uri.parse(AddContactDialog.countryAreaCodeUri);
			String [] proj1 = {"country_uid", "completeAreaCode"};
			Cursor cs1 = dialog.context.getContentResolver().query(countryareacodeUri, proj1, null, null,
					"completeAreaCode Desc");
			 
			if (cs1 == null) {
				Logger.error("SMSEditContactDial", "corrupted db");
				corrected = "NV";
			}
			else{
				String[][] countriesCodes = DatabaseHelper.cursorToArray(cs1, proj1);
				
				corrected = DialedNumberCorrector.correctDialedNumber(dialog.context, phone, countriesCodes);
				if(corrected == null){
 					corrected = "NV";
				}
			}
		} catch (Exception ex) {
			corrected = "NV";
		}
		
		return corrected;
	}
	
	/**
	 * Caps the name at 25 chars, then trims from the end until its UTF-8 URL encoding is at most
	 * 108 chars, returning the raw text rather than the encoded one; longer encodings cut more per
	 * pass. Example: 25 three-byte characters encode to 225, so ab / 2 = 12 are cut, leaving 13
	 * that encode to 117; one more cut gives 12 chars at exactly 108. A null name ends in the
	 * catch and yields an empty string.
	 */
	private static String truncateEncoded(String a)
	{
		String string = "";
		
		try {
			if (a == null) {
				string = "";
			}
			if (!a.equals("")) {
				int ab = a.length();
				//limit the length to max 25 chars
				int maxcharlimit = 25;
				if (ab > maxcharlimit) {
					string = a.substring(0, maxcharlimit);
					ab = string.length();
				}
				else {
					string = a;
				}
				
				//ensure the encoded length does not exceed 108 characters
				String encnr = URLEncoder.encode(string, "utf-8");
				int length = encnr.length();
				
				while (length > 108){	
					int cutsize = 1;
					if (length > 117){
						//cuts more characters at a time the longer the encoded text is
						if (length > 215)
							cutsize = ab / 2;  
						else if (length > 149 && ab > 18)
							cutsize = 5;
						else if (length > 140 && ab > 18)
							cutsize = 4;
						else if (length > 131 && ab > 18)
							cutsize = 3;
						else if(ab > 18){
							cutsize = 2;
						}
					}
					
					string = string.substring(0, string.length()-cutsize);
					ab = string.length();
					encnr = URLEncoder.encode(string, "utf-8");
					length = encnr.length();
				}							
			}
		} catch (Exception e) {
			string = ""; 
		}
		
		return string;
	}
	
	public final void onClick(View v) {
		try {
			dialog.helper = new DatabaseHelper(dialog.context);
			
			//remove unnecessary data from prefs
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dialog.context);
			// The prefill values are removed before validation, so they are gone even when the
			// input is rejected below.
			SharedPreferences.Editor ed = prefs.edit();
			ed.remove("edctcname");
			ed.remove("edctcphone");
			ed.commit();
			
			TextView t_msg = (TextView) dialog.findViewById(R.id.tex_msg);
			EditText et_name = (EditText) dialog.findViewById(R.id.etx_name);
			EditText et_phone = (EditText) dialog.findViewById(R.id.etx_phone);

			t_msg.setVisibility(View.GONE);
			String name = et_name.getText().toString();
			name = truncateEncoded(name);

			String phone = correctNumber(et_phone.getText().toString());
			// Accepts only an all-digit result longer than 7 chars; a corrected 5551234 (7 digits)
			// or NV shows the malformed-number message.
			boolean isnumber = Pattern.matches("[0-9]+", phone);
			if(!isnumber || !(phone.length() > 7)){
				t_msg.setVisibility(View.VISIBLE);
				t_msg.setTextColor(Color.RED);
				t_msg.setText(R.string.malformed_number);
			}
			else{
				Uri contentsUri = Uri.parse(AddContactDialog.contactsUri);
				String whereStatement = "ctcNo =?";
				
				String[] projection = new String[] {"ctcNo",	"isDel" };
				String[] args = new String[]{phone};
				// Finds every stored row with this number, including rows flagged isDel.
				Cursor cs = dialog.context.getContentResolver().query(contentsUri, projection, whereStatement, args, null);
				
				String[][] lstDupNumbers = null;
				if(cs != null && !cs.isClosed()) {
					lstDupNumbers = DatabaseHelper.cursorToArray(cs, new String[] {"ctcNo", "isDel" }); 
				}
				
				if(lstDupNumbers != null){
					if (lstDupNumbers.length > 0 ) { //the number is on the list of contacts
						for(String[] row : lstDupNumbers){
							String isDel = row[1];
							// If a row is flagged deleted, the message is shown and onClick
							// returns, leaving the dialog open.
							if ("1".equals(isDel)) {
								t_msg.setVisibility(View.VISIBLE);
								t_msg.setTextColor(Color.RED);
								t_msg.setText(R.string.contact_was_deleted);
								return;
							} else {
								// Otherwise the rows with this number take the new name and are
								// marked as SMS contacts.
								ContentValues v1 = DatabaseHelper.toContentValues(
										new String[] { "ctcName", "isSMS" },
										new String[] { name, "1" });
								
								dialog.context.getContentResolver().update(contentsUri, v1, whereStatement, args);
								
								Intent itt = new Intent(dialog.context, SMSContactList.class);
								dialog.context.startActivity(itt);
								dialog.getOwnerActivity().finish();
								dialog.dismiss();
							}
						}
					} else {
						// No match: a new contact is inserted with the corrected number.
						ContentValues v1 = DatabaseHelper.toContentValues(new String[] {"ctcName", "ctcNo", "isSMS"}, 
								new String[] {name, phone, "1"});
						
						dialog.context.getContentResolver().insert(contentsUri, v1);
											
						Intent it = new Intent(dialog.context, SMSContactList.class);
						dialog.context.startActivity(it);
						dialog.getOwnerActivity().finish();
						dialog.dismiss();
					}
				}
				else {
					Logger.error("SMSEditContactDial", "corrupted db");
					dialog.dismiss();
				}
			}
		} catch ( Exception e ){
			Logger.error("SMSEditContactDial", "corrupted db");
			dialog.dismiss();
		}
	}
}
