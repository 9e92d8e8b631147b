/*
 * Builds each preferences menu row from two parallel arrays: MenuPrefs.titles gives the label
 * string id and MenuPrefs.icons the drawable at the same position.
 */
package com.selvoza.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoza.R;

final class MenuPrefsAdapter extends ArrayAdapter<Integer> {
	final MenuPrefs prefs;

	 MenuPrefsAdapter(final MenuPrefs owner) {
		super(owner, R.layout.menu_info_row, MenuPrefs.titles);
		prefs = owner;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView; icons must have at least as
		// many entries as titles.
		View row = prefs.getLayoutInflater().inflate(R.layout.menu_info_row, parent, false);
		((TextView) row.findViewById(R.id.label)).setText(prefs.getResources().getText(MenuPrefs.titles[position].intValue()));
		((ImageView) row.findViewById(R.id.icon)).setImageResource(MenuPrefs.icons[position]);
		return row;
	}
}
