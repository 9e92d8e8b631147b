/*
 * Activity that shows one incoming SMS. It reads the sender and text from the launching intent's
 * "fromno" and "message" extras and fills two text views in the sms_show layout. It also styles a
 * home button and wires it to OpenMainClickListener, which is given this activity.
 */
package com.selvoza.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.service.ServiceClient;

public class NotificationReceiver extends Activity {

	private final ServiceClient notifier= new ServiceClient(this);

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_show);
		ScrollView scr=(ScrollView) findViewById(R.id.scr_main);
		// The scroll view is looked up defensively and themed only when the layout contains it.
		if(scr!=null) {
			scr.setBackgroundResource(AppConfig.blueColorsRes);
		}

		final Intent callingIntent=this.getIntent();
		String fromNumber = callingIntent.getStringExtra("fromno");

		String message =callingIntent.getStringExtra("message");
		TextView fromView= (TextView) findViewById(R.id.tex_from);
		TextView messageView= (TextView) findViewById(R.id.tex_message);
		Button home= (Button) findViewById(R.id.but_home);
		fromView.setText(fromNumber);
		messageView.setText(message);
		home.setBackgroundResource(AppConfig.blackButtonRes);
		home.setOnClickListener(new OpenMainClickListener(this));
	}

}
