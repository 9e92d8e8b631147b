/*
 * Shows the add-contact form, prefilling name and phone from the edctcname and edctcphone
 * preferences and attaching the save and cancel listeners. The URIs, context and helper are
 * package-visible so AddContactSaveListener can query the provider, find the views and reach the
 * owner activity through this dialog.
 */
package com.selvoza.sms;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;

public final class AddContactDialog extends Dialog {
	/**
	 * Provider URIs shared with the save listener: stored SMS contacts, and the country area code
	 * table used to normalize numbers.
	 */
	final static String contactsUri = "content://"+AppConfig.providerAuthority+"/smscontacts";
	final static String countryAreaCodeUri = "content://"+AppConfig.providerAuthority+"/countryareacode";
	
	Context context;
	DatabaseHelper helper;

	public AddContactDialog(Context context) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_addctc);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String name = prefs.getString("edctcname", "");
		String phone = prefs.getString("edctcphone", "");

		Button butsave = (Button) findViewById(R.id.butsave);			
		butsave.setOnClickListener(new AddContactSaveListener(this));
		Button butcancel = (Button) findViewById(R.id.butcancel);
		butcancel.setOnClickListener(new AddContactCancelListener(this));
		TextView t_msg = (TextView) findViewById(R.id.tex_msg);
		// Hidden at start; the save listener shows it only for validation or deleted-contact
		// messages.
		t_msg.setVisibility(View.GONE);

		EditText n = (EditText) findViewById(R.id.etx_name);
		EditText p = (EditText) findViewById(R.id.etx_phone);

		n.setText(name);
		p.setText(phone);
	}	
}
