/*
 * Shows the invite form: an editable hello line and signature around a fixed invite text, with a
 * counter checked against the SMS length limit. The hello comes from invctcname, the phone from
 * invctcphone and the signature from username. InviteSendListener reads the limits and the counter
 * view from this dialog, and InviteSendThread and InviteResultHandler share progressDialog and
 * inviteSent through it.
 */
package com.selvoza.sms;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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

public final class InviteContactDialog extends Dialog {
	Context context;
	DatabaseHelper helper;
	TextView charCount;
	/**
	 * Limits for the whole message: 160 when all of it is ASCII, 70 otherwise.
	 */
	int maxAsciiLength = 160;
	int maxUnicodeLength = 70;
	ProgressDialog progressDialog = null;
	/**
	 * Set by InviteSendThread from the API result and read by InviteResultHandler; stays false
	 * when no call succeeds.
	 */
	boolean inviteSent = false;
	
	public InviteContactDialog(Context context) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_invitectc);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String hello = prefs.getString("invctcname", "");
		String phone = prefs.getString("invctcphone", "");
		String signature = prefs.getString("username", "");

		Button butsave = (Button) findViewById(R.id.butsend);			
		butsave.setOnClickListener(new InviteSendListener(this));
		Button butcancel = (Button) findViewById(R.id.butcancel);
		butcancel.setOnClickListener(new InviteContactCancelListener(this));
		charCount = (TextView) findViewById(R.id.tex_charct);
		TextView t_phone = (TextView) findViewById(R.id.tex_phone);
		TextView t_message = (TextView) findViewById(R.id.tex_message);
		EditText et_hello = (EditText) findViewById(R.id.etx_hello);
		EditText et_signature = (EditText) findViewById(R.id.etx_signature);

		t_phone.setText(context.getString(R.string.free_invite)+"\n"+phone);
		et_hello.setText(hello);
		et_signature.setText(signature);
		
		String h = et_hello.getText().toString();
		String s = et_signature.getText().toString();
		
		String msg = context.getString(R.string.invite_msg_x, AppConfig.displayName, AppConfig.websiteUrl);

		// Leaves 15 chars of room: an ASCII invite text over 145 chars, or a non-ASCII one over
		// 55, is replaced by the short version.
		if (msg.matches("\\A\\p{ASCII}*\\z")) {

			if (msg.length() > maxAsciiLength - 15)
				msg = context.getString(R.string.invshort_msg_x);
		}
		else {

			if (msg.length() > maxUnicodeLength - 15)
				msg = context.getString(R.string.invshort_msg_x);
		}
		
		// Parts are joined with no separator; a 20-char hello, 100-char ASCII text and 10-char
		// signature give 130/160 and no error.
		String total = h + msg  + s;
		t_message.setText(msg);

		int l = total.length();
		int maxlength = maxUnicodeLength;
		
		if (total.matches("\\A\\p{ASCII}*\\z"))
			maxlength = maxAsciiLength;

		String tooLongText = context.getString(R.string.plz_do_not_exceed_x, maxlength);
		
		TextView error = (TextView) findViewById(R.id.tex_errormsg);

		charCount.setText(l + "/" + maxlength);
		

		if (l > maxlength) {

			charCount.setTextColor(Color.RED);
			error.setTextColor(Color.RED);
			error.setVisibility(View.VISIBLE);
			error.setText(tooLongText);
		}
		else {

			charCount.setTextColor(Color.WHITE);
			error.setVisibility(View.GONE);
		}
	}	
}
