/*
 * Lists the preference pages and opens the one that is clicked. titles, icons and pageClasses are
 * parallel arrays indexed by row position, so entry i of each describes one row.
 */
package com.selvoza.ui;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selvoza.R;
import com.selvoza.toolbox.Logger;

/**
 * Preferences menu.
 */
public class MenuPrefs extends ListActivity {

	static final Integer[] titles = { R.string.menu_connection,
			R.string.menu_advanced };
	static final int[] icons = { R.drawable.icon_menu_connection,
		R.drawable.menu_advanced };
	/**
	 * The order must match titles and icons, because onListItemClick uses the click position
	 * directly as an index here.
	 */
	static final Class<?>[] pageClasses = { PrefsNetwork.class,
		PrefsAdvanced.class };

	private final static Intent serviceIntent = new Intent();

	static {
		serviceIntent.setComponent(new ComponentName("com.selvoza",
				"com.selvoza.TribMService"));
	}

	private static String tag = "MenuPrefs";

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.info(tag, "onCreate()");
		setContentView(R.layout.menu_info);
		setListAdapter(new MenuPrefsAdapter(this));
	}

	/**
	 * Open the selected preference page.
	 */
	@Override
	public void onListItemClick(final ListView l, final View v,
			final int position, final long id) {
		// A position past the end of pageClasses would throw, so every row needs a class.
		startActivity(new Intent(this, pageClasses[position]));
	}
}
