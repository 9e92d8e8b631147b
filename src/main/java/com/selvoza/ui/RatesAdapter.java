/*
 * Adapter over RateEntry items for TabRates. getView inflates a row with the entry's name and flag
 * and makes the row its own click target. onClick reads the entry back from the row's tag and
 * starts Country with it.
 */
package com.selvoza.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoza.R;

import java.util.ArrayList;

/**
 * One row per country of the rates file: its flag and name. A row opens Country with the
 * country's rates.
 */
final class RatesAdapter extends ArrayAdapter<RateEntry> implements View.OnClickListener {
	final TabRates tabRates;

	RatesAdapter(final TabRates owner, final ArrayList rates) {
		super(owner, R.layout.menu_info_row, rates);
		tabRates = owner;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// convertView is not reused, so each call inflates a fresh row.
		View row = tabRates.getLayoutInflater().inflate(R.layout.menu_info_row, parent, false);
		final RateEntry entry = getItem(position);
		((TextView) row.findViewById(R.id.label)).setText(entry.code);
		// code is the country name and rate its lower-case ISO code, e.g. "ic_flag_fr".
		int icon = tabRates.getResources().getIdentifier("ic_flag_" + entry.rate, "drawable", "com.selvoza");
		// getIdentifier returns 0 for a drawable that does not exist, so countries without a flag
		// get the generic flag icon.
		if (icon == 0) icon = R.drawable.flag;
		((ImageView) row.findViewById(R.id.icon)).setImageResource(icon);
		// onClick receives only the view, so the tag is how it gets the entry.
		row.setTag(entry);
		row.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(final View row) {
		final RateEntry entry = (RateEntry) row.getTag();
		Intent intent = new Intent(tabRates, Country.class);
		intent.putExtra("iso", entry.rate);
		intent.putExtra("name", entry.code);
		// currencies comes from TabRates, so every country screen gets the same set.
		intent.putExtra("currencies", tabRates.currencies);
		tabRates.startActivity(intent);
	}
}
