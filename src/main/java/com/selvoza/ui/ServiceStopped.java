/*
 * Shows a screen with the app's large icon and a message asking the user to contact support,
 * followed by the configured support email.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;

public class ServiceStopped extends Activity{
	
	private static String logTag = "ServiceStopped";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		Logger.info(logTag, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_stopped);
			
		ImageView logo = (ImageView) findViewById(R.id.account_logo);
		final Drawable acclogoD = getResources().getDrawable(AppConfig.largeIconRes);
		logo.setImageDrawable(acclogoD);
		
		TextView txt_servstopped = (TextView) findViewById(R.id.txt_servstopped);
		String message = getResources().getString(R.string.plz_contact_our_support_team)+"\n\n"+ AppConfig.supportEmail;
		txt_servstopped.setText(message);
		// Turns the email address in the message into a tappable link; this runs after setText so
		// it works on the final text.
		Linkify.addLinks(txt_servstopped, Linkify.EMAIL_ADDRESSES);
		
	}
	
}
