/*
 * Builds the about screen from AppConfig. The text comes from a string resource looked up by name,
 * in AppConfig.packageName rather than in this app's own resources. Each of the three buttons gets
 * a listener that opens its URL, and the button is then hidden when that URL is empty.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;

/**
 * About screen: the about text and links to the web site, the FAQ and the support page. A link
 * whose URL is empty is hidden.
 */
public class InfoAbout extends Activity {

	static String tag = "InfoAbout";

	/**
	 * Whether an internet connection is currently available (the check of OtherApps).
	 */
	static boolean isInternetAvailable(final InfoAbout activity) {
		return OtherApps.isInternetAvailable(activity);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Logger.info(tag, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_about);

		// The about text is the string named by AppConfig.aboutInfoKey.
		((TextView) findViewById(R.id.txt_about)).setText(getResources().getIdentifier(
				AppConfig.aboutInfoKey, "string", AppConfig.packageName));

		final Button siteButton = (Button) findViewById(R.id.but_website);
		siteButton.setOnClickListener(new OpenSiteLangUrlListener(this, AppConfig.websiteUrl, siteButton));
		// Only an exactly empty URL hides the button. The listener is attached either way, before
		// the check.
		if (AppConfig.websiteUrl.equals("")) siteButton.setVisibility(View.GONE);

		final Button faqButton = (Button) findViewById(R.id.but_faq);
		// The FAQ link uses OpenLocalizedUrlListener, while the site link uses
		// OpenSiteLangUrlListener. Both take the URL first and the button second.
		faqButton.setOnClickListener(new OpenLocalizedUrlListener(this, AppConfig.faqUrl, faqButton));
		if (AppConfig.faqUrl.equals("")) faqButton.setVisibility(View.GONE);

		final Button supportButton = (Button) findViewById(R.id.but_support);
		// OpenUrlListener takes the button before the URL, the reverse order of the other two
		// listeners.
		supportButton.setOnClickListener(new OpenUrlListener(this, supportButton, AppConfig.supportLink));
		if (AppConfig.supportLink.equals("")) supportButton.setVisibility(View.GONE);
	}
}
