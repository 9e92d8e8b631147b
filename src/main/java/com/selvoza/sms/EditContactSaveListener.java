/*
 * Saves a renamed contact. It takes the did from the edctcvirt preference, clears the three edit
 * preferences, shortens the typed name and writes it to the row whose ctcNo equals the shown
 * phone. Then it opens SMSChat with the new name, phone and did and finishes the owner activity.
 * Any exception is logged and only closes the dialog.
 */
package com.selvoza.sms;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.Logger;

import java.net.URLEncoder;

final class EditContactSaveListener implements View.OnClickListener {
	final EditContactDialog dialog;
	
	EditContactSaveListener(EditContactDialog dialog)
	{
		this.dialog = dialog;
	}
	
	/**
	 * Same rule as the add-contact save: at most 25 chars, then trimmed from the end until the
	 * UTF-8 URL encoding is at most 108 chars. The raw text is returned, or an empty string on
	 * null or any error; for example, 30 ASCII letters become their first 25, which encode to 25
	 * chars.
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
		try{
			dialog.helper = new DatabaseHelper(dialog.context);
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dialog.context);
			// Read before the preferences are cleared below, after which it is gone.
			String did = prefs.getString("edctcvirt", "");
			
			//remove unnecessary data from prefs
			SharedPreferences.Editor ed = prefs.edit();
			ed.remove("edctcname");
			ed.remove("edctcphone");
			ed.remove("edctcvirt");
			ed.commit();
			
			EditText et_name = (EditText) dialog.findViewById(R.id.etx_name); 
			TextView t_phone = (TextView) dialog.findViewById(R.id.tex_phone);

			String name = et_name.getText().toString();
			name = truncateEncoded(name);

			// The phone comes from the label that onCreate filled from edctcphone.
			String phone = t_phone.getText().toString();
			
			// update contact name
			Uri contentUri = Uri.parse(EditContactDialog.contactsUri);
      
			
			ContentValues v1 = DatabaseHelper.toContentValues(new String[] { "ctcName" }, new String[] { name });
			// Renames every row with this number; nothing is inserted if none match.
			dialog.context.getContentResolver().update(contentUri, v1, "ctcNo =?",	new String[]{phone});
			
			// start chat
	      	Intent it = new Intent(dialog.context, SMSChat.class);
	      	it.putExtra("ctcname", name);
	      	it.putExtra("ctcnumber", phone);
	      	it.putExtra("ctcdid", did);
	      	dialog.context.startActivity(it);
	      	dialog.getOwnerActivity().finish();
	      	dialog.dismiss();

		} catch ( Exception e ){
			Logger.error("SMSEditContactNameDial", "corrupted db");
			dialog.dismiss();
		}
	}
}
