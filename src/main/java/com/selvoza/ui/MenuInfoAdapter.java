/*
 * Builds each menu row from AppConfig.menuItems, where index 0 of an entry is a string resource id
 * and index 1 a drawable id; the balance entry gets the owner's balance in its label.
 */
package com.selvoza.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;

final class MenuInfoAdapter extends ArrayAdapter<Object[]> {
	final MenuInfo info;

	MenuInfoAdapter(final MenuInfo owner) {
		super(owner, R.layout.menu_info_row, AppConfig.menuItems);
		info = owner;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused.
		View row = info.getLayoutInflater().inflate(R.layout.menu_info_row, parent, false);
		final TextView label = (TextView) row.findViewById(R.id.label);
		
		if (((Integer) AppConfig.menuItems[position][0]).intValue() == R.string.menu_info_balance) {
			// The balance is rounded to two decimals, so 3.456 shows as "3.46"; String.format uses
			// the default locale, so the separator may be a comma.
			label.setText(info.getResources().getString(R.string.menu_info_balance,
					String.format("%.2f", info.balance)));
		}
		else {
			label.setText(info.getResources().getText(
				((Integer) AppConfig.menuItems[position][0]).intValue()
			));
		}
		
		((ImageView) row.findViewById(R.id.icon)).setImageResource(
			((Integer) AppConfig.menuItems[position][1]).intValue()
		);
		return row;
	}
}
