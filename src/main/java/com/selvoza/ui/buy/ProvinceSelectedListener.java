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

	@Override
	public final void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
		((Spinner) activity.findViewById(R.id.samount)).getOnItemSelectedListener().onItemSelected(null, null, 0, 0);
	}

	@Override
	public final void onNothingSelected(AdapterView arg0) {
	}
}
