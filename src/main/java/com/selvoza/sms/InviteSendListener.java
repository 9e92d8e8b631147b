/*
 * Handles the invite send button. It rebuilds the message from the current hello and signature
 * fields with the same rules as InviteContactDialog.onCreate and refreshes the counter. If the
 * text is too long it shows the error and keeps the dialog open; otherwise it starts
 * InviteSendThread behind a progress dialog. The InviteResultHandler created here receives the
 * thread's completion message.
 */
package com.selvoza.sms;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.Logger;

import java.net.URLEncoder;

final class InviteSendListener implements View.OnClickListener {
	final Handler handler;
	final InviteContactDialog dialog;
	
	InviteSendListener(InviteContactDialog dialog)
	{
		this.dialog = dialog;
		this.handler = new InviteResultHandler(this);
	}
	
	/**
	 * Unlike the dialogs' versions this returns the URL-encoded text. Null becomes empty, the raw
	 * text is capped at 25 chars, and trimming from the end goes on until the encoding is at most
	 * 108 chars; a 40-char ASCII name returns its first 25 chars, and any error returns an empty
	 * string.
	 */
	static String truncateEncoded(String string){
		String encnr = "";
		try {
			if (string == null) {
				string = "";
			}
			if (!string.equals("")) {
				int ab = string.length();
				//limit the length to max 25 chars
				int maxcharlimit = 25;
				if (ab > maxcharlimit) {
					string = string.substring(0, maxcharlimit);
					ab = string.length();
				}

				//ensure the encoded length does not exceed 108 characters
				encnr = URLEncoder.encode(string, "utf-8");
				int length = encnr.length();

				while (length > 108) {	
					int cutsize = 1;
					if (length > 117) {
						//cuts more characters at a time the longer the encoded text is
						if (length > 215) {
							cutsize = ab / 2;  
						} else if (length > 149 && ab > 18) {
							cutsize = 5;
						} else if (length > 140 && ab > 18) {
							cutsize = 4;
						} else if (length > 131 && ab > 18) {
							cutsize = 3;
						} else if (ab > 18) {
							cutsize = 2;
						}
					}

					string = string.substring(0, string.length()-cutsize);
					ab = string.length();
					encnr = URLEncoder.encode(string, "utf-8");
					length = encnr.length();
				}
			}
		} catch (Exception e){
			encnr = ""; 
		}
		
		return encnr;
	}
	
	public final void onClick(View v) {
		try {
			dialog.helper = new DatabaseHelper(dialog.context);
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dialog.context);
			String phone = prefs.getString("invctcphone", "");
			String name = prefs.getString("invctcname", "");
			
			EditText et_hello = (EditText) dialog.findViewById(R.id.etx_hello);
			EditText et_signature = (EditText) dialog.findViewById(R.id.etx_signature);
			
			String h = et_hello.getText().toString();
			String s = et_signature.getText().toString();
			// Rebuilt here since hello and signature are editable after onCreate set the counter.
			String msg = dialog.context.getString(R.string.invite_msg_x, AppConfig.displayName, AppConfig.websiteUrl);
			
			if (msg.matches("\\A\\p{ASCII}*\\z")) {
				if (msg.length() > dialog.maxAsciiLength - 15) {
					msg = dialog.context.getString(R.string.invshort_msg_x);
				}
			} else {
				if (msg.length() > dialog.maxUnicodeLength - 15)
					msg = dialog.context.getString(R.string.invshort_msg_x);
			}
			
			String total = h + msg + s;
			int l = total.length();
			int maxlength = dialog.maxUnicodeLength;
			
			if (total.matches("\\A\\p{ASCII}*\\z"))
				maxlength = dialog.maxAsciiLength;

			String tooLongText = dialog.context.getString(R.string.plz_do_not_exceed_x, maxlength);
			TextView error = (TextView) dialog.findViewById(R.id.tex_errormsg);

			dialog.charCount.setText(l + "/" + maxlength);

			// Over the limit, only the counter and error text change and the dialog stays open.
			if (l > maxlength) {

				dialog.charCount.setTextColor(Color.RED);
				error.setTextColor(Color.RED);
				error.setVisibility(View.VISIBLE);
				error.setText(tooLongText);
			} else {
				dialog.charCount.setTextColor(Color.WHITE);
				error.setVisibility(View.GONE);
				
				// Indeterminate and not cancelable; it is stored on the dialog before the thread
				// starts because InviteResultHandler dismisses it when the thread reports back.
				dialog.progressDialog = ProgressDialog.show(dialog.context, dialog.context.getString(R.string.free_invite), dialog.context.getString(R.string.please_wait), true, false);
				Logger.debug("SMSInviteContactDial", "sendInvite()");
				
				// Sends the full joined text; the name and phone come from the invite preferences,
				// not from the form.
				Thread bgthread = new InviteSendThread(this, name, phone, total);
				bgthread.start();
				
				dialog.dismiss();
				
				// Cleared only after the thread has its own copies of name and phone.
				SharedPreferences.Editor ed = prefs.edit();
				ed.remove("invctcname");
				ed.remove("invctcphone");
				ed.commit();
			}
		} catch (Exception e ) {
			Logger.error("SMSInviteContactDial", "corrupted db");
			dialog.dismiss();
		}
	}
}
