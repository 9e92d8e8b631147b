package com.selvoza.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;

/**
 * Other apps promotion screen.
 */
public class OtherApps extends Activity {

	static String tag = "OtherApps";

	/**
	 * Whether an internet connection is currently available.
	 */
	static boolean isInternetAvailable(final Activity activity) {
		// A null active network means there is no connection.
		final NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean connected;
		// The result is true only when an active network exists and reports itself connected.
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			connected = true;
		} else {
			Logger.warn(tag, "No internet connection");
			connected = false;
		}
		return connected;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		Logger.info(tag, "onCreate()");
		super.onCreate(savedInstanceState);

		// Only Resources.NotFoundException is handled. It ends the activity instead of letting
		// setup crash.
		try {
			setContentView(R.layout.other_apps);

			// TribSim commercial contact.
			final TextView callTxt = (TextView) findViewById(R.id.txt_tribsimcontact);
			Linkify.addLinks(callTxt, Linkify.EMAIL_ADDRESSES);

			// TribSim commercial link.
			final TextView URLTxt = (TextView) findViewById(R.id.txt_tribsimcontacthttp);
			Linkify.addLinks(URLTxt, Linkify.WEB_URLS);

			// TribSim Android Market playstore.
			final Button simButton = (Button) findViewById(R.id.but_sim);
			final ImageView iconSim = (ImageView) findViewById(R.id.tribsim);
			simButton.setBackgroundResource(AppConfig.blackButtonRes);
			// The button and the icon each get their own listener, and both listeners receive the
			// same button and icon.
			simButton.setOnClickListener(new OtherAppsMarketLinkClickListener(this, simButton,
					iconSim));
			iconSim.setOnClickListener(new OtherAppsMarketLinkRetryClickListener(this, simButton,
					iconSim));

			// Optional second app section.
			final Button configButton = (Button) findViewById(R.id.but_ycb);
			// These views are always looked up, but they are shown and wired only when
			// AppConfig.showCallbackAppPromo is set. Otherwise they keep their layout visibility.
			final ImageView iconConfig = (ImageView) findViewById(R.id.ycbpub);
			final TextView txtycbIntro = (TextView) findViewById(R.id.txt_ycbintro);
			final TextView txtycbDownload = (TextView) findViewById(R.id.txt_ycbdownl);

			// Small check to see if should enable activation buttons.
			if (AppConfig.showCallbackAppPromo) {

				// Show the section.
				configButton.setVisibility(View.VISIBLE);
				iconConfig.setVisibility(View.VISIBLE);
				txtycbIntro.setVisibility(View.VISIBLE);
				txtycbDownload.setVisibility(View.VISIBLE);

				configButton.setBackgroundResource(AppConfig.blackButtonRes);
				configButton.setOnClickListener(new OtherAppsConfigLinkClickListener(this,
						configButton, iconConfig));
				iconConfig.setOnClickListener(new OtherAppsConfigLinkRetryClickListener(this,
						configButton, iconConfig));
			}

		} catch (final Resources.NotFoundException ex) {
			Logger.debug(tag, "prob ");
			// finish() does not return early, so the "create" log below still runs.
			finish();
		}

		Logger.debug(tag, "create");
	}
}
