/*
 * Shows a help screen on dialing, without a title bar. It applies the app's blue background when
 * the layout has lin_main and shows the support email address from AppConfig.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;

public class HowDialDialog extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    // remove the title bar

		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		
		setContentView(R.layout.how_dial);
		LinearLayout lin_main=(LinearLayout)findViewById(R.id.lin_main);	
		if (lin_main!=null) lin_main.setBackgroundResource(AppConfig.blueColorsRes);
		TextView tv=(TextView)findViewById(R.id.txt_support);
		tv.setText(AppConfig.supportEmail);

	}


}
