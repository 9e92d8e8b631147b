/*
 * Shows the refill layout with the app's configured background applied to its root container.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.selvoza.AppConfig;
import com.selvoza.R;

public class Refill extends Activity {
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refill);
		final LinearLayout lin_main = (LinearLayout) findViewById(R.id.lin_main);
		lin_main.setBackgroundResource(AppConfig.blueColorsRes);
		
	}

	
}
