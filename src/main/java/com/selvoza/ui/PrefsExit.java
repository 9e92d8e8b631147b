/*
 * Shows an exit confirmation screen whose confirm button gets an ExitServiceClickListener. The
 * static confirmExit, given this activity, commits an exited flag to the "tribapp_nb_launches"
 * preferences, stops SipService and the component named by serviceIntent, and then starts Splash.
 * The flag is written before the services stop.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.service.SipService;
import com.selvoza.splash.Splash;
import com.selvoza.toolbox.Logger;

/**
 * Exit confirmation screen.
 */
public class PrefsExit extends Activity {

	private final String tag = "PrefsExit";
	final static Intent serviceIntent = new Intent();

	static {
		serviceIntent.setComponent(new ComponentName("com.selvoza",
				"com.selvoza.TribMService"));
	}

	/**
	 * Marks the app as exited, stops the services and returns to the splash screen.
	 */
	static void confirmExit(final PrefsExit exit) {
		Logger.debug("PrefsExit", "onClick()");
		// commit() stores the exit flag before the services are stopped.
		final SharedPreferences.Editor editor = exit.getSharedPreferences("tribapp_nb_launches", Context.MODE_PRIVATE).edit();
		editor.putBoolean("tribapp_fexited", true);
		editor.commit();
		Logger.debug("PrefsExit", "commit");
		// Each stop has its own try block, so a failure stopping SipService still lets the second
		// service stop and the splash screen start.
		try {
			exit.stopService(new Intent(exit, SipService.class));
		} catch (final Exception e) {
			Logger.error("PrefsExit", "cant kill bill");
		}
		try {
			exit.stopService(serviceIntent);
		} catch (final Exception e) {
		}
		final Intent intent = new Intent(exit, Splash.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing Splash in the task has the activities above it
		// finished, instead of a new screen being stacked over the settings.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Logger.debug("PrefsExit", "startActivity()");
		exit.startActivity(intent);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		Logger.info(tag, "onCreate()");
		super.onCreate(savedInstanceState);

		// The layout must be set before the branded views and the exit button are looked up.
		setContentView(R.layout.prefs_exit);

		// @@app_branding
		final LinearLayout mainL = (LinearLayout) findViewById(R.id.lin_main);
		mainL.setBackgroundResource(AppConfig.blueColorsRes);

		// @@app_branding
		final ImageView bottomLogo = (ImageView) findViewById(R.id.account_logo);
		bottomLogo.setImageDrawable(getResources().getDrawable(AppConfig.logoRes));

		final Button exitButton = (Button) findViewById(R.id.exit_confirm);
		exitButton.setBackgroundResource(AppConfig.blackButtonRes);

		// Confirm exit button logic.
		exitButton.setOnClickListener(new ExitServiceClickListener(this));
	}
}
