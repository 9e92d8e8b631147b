/*
 * Shows the info menu as a list and acts on item clicks. The third column of AppConfig.menuItems
 * at the clicked position picks the action: open the order page in a browser, write a support
 * e-mail, or start the activity class stored there. The order page is opened only when the stored
 * "accregistered" value is "reg" and a stored username is present; that username is appended to
 * AppConfig.orderUrl. On each resume the last saved balance is read from preferences into a field.
 */
package com.selvoza.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;

/**
 * Info menu activity.
 */
public class MenuInfo extends ListActivity {

	private final String tag = "MenuInfo";
	float balance;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_info);
		// MenuInfoAdapter supplies the rows, while clicks use the row position as an index into
		// AppConfig.menuItems, so both must list items in the same order.
		setListAdapter(new MenuInfoAdapter(this));

		Logger.debug(tag, "create");

		// @@app_branding
		final TextView myTitle = (TextView) findViewById(R.id.my_title);
		myTitle.setText(R.string.menu_info);

		// @@app_branding
		final ImageView myIcon = (ImageView) findViewById(R.id.my_icon);
		myIcon.setImageResource(R.drawable.menu_info);
	}

	/**
	 * Start provided submenu.
	 */
	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id) {

		// Open Paypal in the default browser.
		if (AppConfig.menuItems[position][2] == "buyppl") {

			Logger.debug(tag, "buyPaypal()");

			// Check data and display PayPal page.
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

			// Reloading.
			final String accountRegistered = prefs.getString("accregistered", "");

			// Account surely unregistered.
			if (accountRegistered.equals("noreg")) {

				// The value "noreg" marks a failed registration, so the user is told the login
				// info is invalid.
				Logger.debug(tag, "account not found");
				Toast.makeText(this, R.string.invalid_login_info, Toast.LENGTH_LONG).show();

				// Account surely registered.
			} else if (accountRegistered.equals("reg")) {

				// Username.
				final String username = prefs.getString("username", "");

				// The browser opens only with a non-empty username; for example "u123" gives the
				// URL AppConfig.orderUrl + "u123".
				if (username.equals("") == false) {

					// Create full Paypal URL.
					final String payPalOrderUrl = AppConfig.orderUrl + username;

					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(payPalOrderUrl));

					startActivity(intent);

					// Account not found.
				} else {
					Toast.makeText(this, R.string.invalid_login_info, Toast.LENGTH_LONG).show();
				}

				// Unknown, no internet connection - check again.
			} else {
				// Any other value, including the "" default when nothing was stored, is treated as
				// an unknown registration state.
				Logger.debug(tag, "not sure if registered");
				Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
			}

			// Send an e-mail to AppConfig.supportEmail.
		} else if (AppConfig.menuItems[position][2] == "support") {

			// Request username.
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

			// Reloading.
			final String username = prefs.getString("username", "");

			final Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("plain/text");
			i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { AppConfig.supportEmail });
			// The subject carries the display name and the stored username, which is empty if none
			// is saved, so support can tell which account wrote.
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Support ("
					+ AppConfig.displayName + ", account " + username + ")");
			startActivity(Intent.createChooser(i, "Email..."));

			// Other actions.
		} else {
			// Any other third-column value must be an activity Class; the cast throws at runtime
			// otherwise.
			startActivity(new Intent(this, (Class<?>) AppConfig.menuItems[position][2]));
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		// Load last saved balance from preferences.
		try {
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// The default "0" gives 0.0 when no balance was saved; commas become dots so that
			// "12,50" parses as 12.5.
			final String s = prefs.getString("lastbal", "0");
			this.balance = Float.valueOf(s.replaceAll(",", "."));
		} catch (final Exception e) {
			// A malformed value leaves balance unchanged, which is 0.0 on the first resume.
			Logger.error(tag, "Can't show balance");
		}
	}
}
