/*
 * Recomputes by calling the amount spinner's own selection listener, so that spinner must already
 * have a listener set by the time a province is chosen.
 */
package com.selvoza.ui.buy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;

import com.selvoza.R;

/**
 * Tax and total are worked out again for the new province.
 */
final class ProvinceSelectedListener implements OnItemSelectedListener {
	final BuyVisaMastercard activity;

	ProvinceSelectedListener(BuyVisaMastercard activity){
		this.activity = activity;
	}

	/**
	 * The forwarded call passes a null parent and view with position and id 0, so it carries
	 * nothing about which item was picked.
	 */
	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		((Spinner) activity.findViewById(R.id.samount)).getOnItemSelectedListener().onItemSelected(null, null, 0, 0);
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
