package com.selvoza.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.selvoza.R;

public class CountryCodeTab extends TabActivity{  
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_account);
		TabHost tabHost = getTabHost();  // The activity TabHost
		TabHost.TabSpec spec;  // Reusable TabSpec for each tab
		Intent intent;  // Reusable Intent for each tab
		String from = getIntent().getStringExtra("from");

		// Adds one tab per letter A to Z (65 is 'A'). The letter is the tab tag, the label and the
		// name filter, and "from" is passed along.
		for( int i = 0; i < 26; i++ ) {
			intent = new Intent().setClass(this, CountryCode.class);
			String s = "" + (char)(65+i);
			intent.putExtra("letter", s );
			if (from!=null) intent.putExtra("from", from);
			spec = tabHost.newTabSpec(s).setIndicator(s).setContent(intent);
			tabHost.addTab(spec);
		}

		// The screen opens on the "A" tab.
		tabHost.setCurrentTabByTag("A");         
	}	
}
