/*
 * Shows one page of a walkthrough. The page number comes from the "x" extra, and both a missing
 * bundle and a value of 0 give page 1. Page 1 shows the header, bottom text and second image and
 * hides the feature list; any later page does the reverse. The Next and End buttons get listeners
 * built with this activity.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;

public class HowitIncoming_x extends  Activity{
	int page;
	Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Logger.info("HowitIncoming_x", "onCreate()");
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// getInt returns 0 for a missing key, and a null extras bundle throws here. Both cases end
		// as page 1.
		try{
			page=extras.getInt("x");
		}
		catch(Exception e){
			page =1;
		}
		if (page==0) page =1;
		setContentView(R.layout.howit_incoming_x);
		LinearLayout lin_main=(LinearLayout)findViewById(R.id.lin_main);
		lin_main.setBackgroundResource(AppConfig.blueColorsRes);
		LinearLayout ln_feat=(LinearLayout)findViewById(R.id.ln_feat);
		RelativeLayout rel_imexplain2=(RelativeLayout)findViewById(R.id.rel_imexplain2);
		TextView txt_header=(TextView)findViewById(R.id.txt_header);
		TextView txt_bottom=(TextView)findViewById(R.id.txt_bottom);
		if (page>1){
			txt_header.setVisibility(View.GONE);
			txt_bottom.setVisibility(View.GONE);
			rel_imexplain2.setVisibility(View.GONE);
		}
		else{
			ln_feat.setVisibility(View.GONE);
		}
		ImageView ima_hiwlogo=(ImageView)findViewById(R.id.ima_hiwlogo);
		ima_hiwlogo.setImageDrawable(getResources().getDrawable(AppConfig.logoRes));

		Button but_next=(Button) findViewById(R.id.but_next);

		Button but_end=(Button) findViewById(R.id.but_end);
		but_end.setBackgroundResource(AppConfig.blackButtonRes);
		but_next.setBackgroundResource(AppConfig.blackButtonRes);
		but_next.setOnClickListener(new NextClickListener(this));

		but_end.setOnClickListener(new EndClickListener(this));
	}
}
