/*
 * Sets up a voice screen where five radio buttons share one click listener. A seek bar with range
 * 0 to 1000 is restored from the 'skbProgr' preference, and the saved 'santano' number and
 * 'santactry' flag are shown. progressToFactor turns a seek-bar position into a factor between 0.2
 * and 4.0. If a layout resource cannot be found, the activity finishes.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.selvoza.R;
import com.selvoza.AppConfig;
import com.selvoza.toolbox.Logger;

public class InfoVoice extends Activity{

	RadioButton radio1, radio2, radio3, radio4, radio5, hiddenRadio;
	SeekBar voiceSeekBar = null;
	private ImageView flagView;
	private EditText displayEdit;

	static String LOG_TAG = "InfoVoice";

	/**
	 * Created during field initialization with this activity; the same instance serves all five
	 * radio buttons.
	 */
	View.OnClickListener buttonClickListener = new VoiceQualityClickListener(
			this);

	// maps the seek bar progress (0 - 1000) to a factor between 0.2 and 4.0
	static float progressToFactor(int progress) {
		// Piecewise linear: 0 gives 0.2, 100 gives 0.4, 400 gives 0.9, 500 gives 1.0, and 1000 or
		// more gives 4.0. Each band starts where the last one ends.
		return progress < 100 ? progress * 0.002F + 0.2F
				: progress < 200 ? (progress - 100.0F) * 0.003F + 0.4F
				: progress < 300 ? (progress - 200.0F) * 0.001F + 0.7F
				: progress < 400 ? (progress - 300.0F) * 0.001F + 0.8F
				: progress < 500 ? (progress - 400.0F) * 0.001F + 0.9F
				: progress < 600 ? (progress - 500.0F) * 0.003F + 1.0F
				: progress < 700 ? (progress - 600.0F) * 0.0045F + 1.3F
				: progress < 800 ? (progress - 700.0F) * 0.006F + 1.75F
				: progress < 900 ? (progress - 800.0F) * 0.0075F + 2.35F
				: progress < 1000 ? (progress - 900.0F) * 0.009F + 3.1F : 4.0F;
	}

	public void onCreate(Bundle savedInstanceState) {

		Logger.info(LOG_TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		// handle not found layout
		try
		{
			// The outer handler catches only Resources.NotFoundException and ends the activity;
			// other exceptions from these lookups propagate.
			setContentView(R.layout.info_santa_voice);
			this.flagView = (ImageView)findViewById( R.id.img_flag );
			this.displayEdit = (EditText)findViewById( R.id.etx_display );			
			this.radio1 = (RadioButton) findViewById(R.id.radio1);
			this.radio2 = (RadioButton) findViewById(R.id.radio2);
			this.radio3 = (RadioButton) findViewById(R.id.radio3);
			this.radio4 = (RadioButton) findViewById(R.id.radio4);
			this.radio5 = (RadioButton) findViewById(R.id.radio5);
			this.hiddenRadio = (RadioButton) findViewById(R.id.vhidden);
			this.voiceSeekBar = (SeekBar) findViewById(R.id.voice_skb);
			// The hidden radio is GONE, so it takes no space in the layout.
			this.hiddenRadio.setVisibility(View.GONE);

			this.radio1.setOnClickListener(buttonClickListener);
			this.radio2.setOnClickListener(buttonClickListener);
			this.radio3.setOnClickListener(buttonClickListener);
			this.radio4.setOnClickListener(buttonClickListener);
			this.radio5.setOnClickListener(buttonClickListener);

			// Matches the range progressToFactor covers, so every bar position falls into one of
			// its bands.
			this.voiceSeekBar.setMax(1000);

			// update the flag icon
			try
			{
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences( this );
				String santaCountry = sharedPrefs.getString( "santactry", "" );
				this.displayEdit.setText( sharedPrefs.getString( "santano", "" ) );
				// An empty santactry shows the generic flag. Otherwise the code is used without
				// lowercasing: "mx" looks up flag_mx48 under AppConfig.packageName, and the
				// generic flag is used when getIdentifier returns 0.
				if ( santaCountry.equals( "" ) ) {
					this.flagView.setImageResource( R.drawable.flag );
				}
				else {
					int resId = getResources().getIdentifier("flag_"+santaCountry+"48", "drawable", AppConfig.packageName );
				if (resId == 0) resId = R.drawable.flag;
					this.flagView.setImageResource( resId );
				}		
				// These listeners are attached inside the inner try, so an exception in the
				// preference or flag code above skips them silently.
				this.displayEdit.setOnClickListener( new ShowHelpDialogClickListener( this ) );
				this.voiceSeekBar.setOnSeekBarChangeListener( new VoiceSeekBarListener( this ) );
			}
			catch ( Exception e )
			{

			}

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			// With no saved value the bar starts at 400, which progressToFactor maps to 0.9; a
			// saved 650 maps to (650 - 600) * 0.0045 + 1.3 = 1.525.
			int skb = pref.getInt("skbProgr", 400);
			this.voiceSeekBar.setProgress(skb);

		}
		catch ( Resources.NotFoundException e )
		{
			Logger.debug( LOG_TAG, "prob " );
			finish();
		}
		Logger.debug( LOG_TAG, "create" );

	}
}
