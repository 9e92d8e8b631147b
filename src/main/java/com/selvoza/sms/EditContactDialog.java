/*
 * Shows the edit-contact form, filling the editable name and the phone label from the edctcname
 * and edctcphone preferences and attaching the save and cancel listeners. The phone sits in a
 * TextView and the save listener uses its text as the key of the row to update, so only the name
 * can be changed here.
 */
package com.selvoza.sms;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;

public final class EditContactDialog extends Dialog {
	final static String contactsUri = "content://"+AppConfig.providerAuthority+"/smscontacts";
	
	/**
	 * Read by EditContactSaveListener for provider calls and for starting the chat.
	 */
	Context context;
	DatabaseHelper helper;
	
	public EditContactDialog(Context context) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_editctc);
				

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String name = prefs.getString("edctcname", "");
		String phone = prefs.getString("edctcphone", "");

		Button butsave = (Button) findViewById(R.id.butsave);			
		butsave.setOnClickListener(new EditContactSaveListener(this));
		Button butcancel = (Button) findViewById(R.id.butcancel);
		butcancel.setOnClickListener(new EditContactCancelListener(this));

		EditText n = (EditText) findViewById(R.id.etx_name);
		TextView p = (TextView) findViewById(R.id.tex_phone);

		p.setText(phone);
		n.setText(name);
	}	
}
