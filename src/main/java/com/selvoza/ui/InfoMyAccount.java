/*
 * Account settings screen with a button to clear the call history, a country display and optional
 * voice-effect controls. onCreate takes the country from the isocountry intent extra, or else from
 * the stored isoctry preference. It looks up that country's name and flag drawable, then saves the
 * choice back to isoctry. The voice radio buttons and a 0–1000 seek bar are shown only when
 * AppConfig.appendVoiceOption is set; the bar is restored from skbProgr, and progressToVoiceFactor
 * turns a bar position into a factor.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.Logger;

public class InfoMyAccount extends Activity {

	private SharedPreferences prefs;
	private final String tag = "InfoMyAccount";
	Context context = this;
	/**
	 * Set from the intent extra; when non-empty it takes precedence over defaultCountry.
	 */
	private String isoCountry = "";

	private String defaultCountry = "";
	SeekBar voiceSeekBar = null;
    RadioButton voiceDeep;
    RadioButton voiceScarry;
    RadioButton voiceNormal;
    RadioButton voiceFunny;
    RadioButton voiceChipmunk;
    RadioButton voiceHidden;
    private RadioGroup voiceGroup;

	//------------------------------------------------------------------
    //                    Voice effects settings
   
	//one listener for all voice radio buttons
	View.OnClickListener voiceClickListener = new AccountVoiceOptionClickListener(this);

	// maps the seek bar position (0-1000) to a voice factor between 0.1 and 4.0
	static float progressToVoiceFactor(int progress) {
		// Piecewise linear over ten bands of 100 steps, each band starting where the previous one
		// ends, so the curve has no jumps. Steps are finest (0.001) from 200 to 500 around a
		// factor of 1.0 and coarsest (0.009) near the top. For example, 250 gives 0.75, 500 gives
		// 1.0 and 600 gives 1.3. Values of 1000 or more give 4.0, while negative values fall in
		// the first band, so -50 gives -0.05.
		if (progress < 100)
			return progress * 0.003F + 0.1F;
		else if (progress < 200)
			return (progress - 100.0F) * 0.003F + 0.4F;
		else if (progress < 300)
			return (progress - 200.0F) * 0.001F + 0.7F;
		else if (progress < 400)
			return (progress - 300.0F) * 0.001F + 0.8F;
		else if (progress < 500)
			return (progress - 400.0F) * 0.001F + 0.9F;
		else if (progress < 600)
			return (progress - 500.0F) * 0.003F + 1.0F;
		else if (progress < 700)
			return (progress - 600.0F) * 0.0045F + 1.3F;
		else if (progress < 800)
			return (progress - 700.0F) * 0.006F + 1.75F;
		else if (progress < 900)
			return (progress - 800.0F) * 0.0075F + 2.35F;
		else if (progress < 1000)
			return (progress - 900.0F) * 0.009F + 3.1F;
		else
			return 4.0F;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Logger.debug(tag, "onCreate()");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.info_myaccount);

		Button but_delhist = (Button) findViewById(R.id.but_delhist);
		but_delhist.setBackgroundResource(AppConfig.blackButtonRes);
		but_delhist.setOnClickListener(new ClearCallsClickListener(this));

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		defaultCountry = prefs.getString("isoctry", "");
		// Keeps defaultCountry non-null so the equals checks below cannot throw.
		if (defaultCountry == null) {
			defaultCountry = "";
		}

		// Display the current country
		Logger.debug(tag, "displayCountry()");
		ImageView img = (ImageView) findViewById(R.id.img_ctryflag);
		TextView txt = (TextView) findViewById(R.id.tx_ctryname);
		// check if an extra was passed
		Intent intent = getIntent();
		// Without the extra, isoCountry stays empty and the stored country is used.
		if (intent.getStringExtra("isocountry") != null)
			isoCountry = intent.getStringExtra("isocountry");
		String working_isoCountry;
		if (isoCountry.equals(""))
			working_isoCountry = defaultCountry;
		else 
			working_isoCountry = isoCountry;

		// With no country at all, the name and flag keep their layout defaults and nothing is
		// saved.
		if (!working_isoCountry.equals("")) {
			try {
				DatabaseHelper helper = new DatabaseHelper(this);
				String ctryname = helper.queryValue("country",
						new String[] { "name" }, "ISOCode=?",
						new String[] { working_isoCountry }, null, 0);
				txt.setText(ctryname);
				// The drawable name is built from the code; for example, "FR" becomes flag_fr48.
				// getIdentifier returns 0 when no such drawable exists, and the generic flag is
				// used instead.
				int imgid = getResources().getIdentifier(
						"flag_" + working_isoCountry.toLowerCase() + "48",
						"drawable", "com.selvoza");
				if (imgid == 0) imgid = R.drawable.flag;
				img.setImageResource(imgid);
				// The save comes after the display steps, so an exception in any of them also
				// skips it, leaving the stored country unchanged.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("isoctry", working_isoCountry);
				editor.commit();
			} catch (Exception e) {
				// fail silently
			}
			
			
		}
		// Both listeners are set whether or not a country was found.
		img.setOnClickListener(new FlagClickListener(this));
		ImageView imgw = (ImageView) findViewById(R.id.img_whatisctry);
		imgw.setOnClickListener(new CountryInfoClickListener(this));
        //VOICE OPTIONS
		 voiceGroup = (RadioGroup) findViewById(R.id.radio_voice);
         voiceDeep = (RadioButton) findViewById(R.id.vdeep);
         voiceScarry = (RadioButton) findViewById(R.id.vscarry);
         voiceNormal = (RadioButton) findViewById(R.id.vnormal);
         voiceFunny = (RadioButton) findViewById(R.id.vfunny);
         voiceChipmunk = (RadioButton) findViewById(R.id.vchipmunk);
         voiceHidden = (RadioButton) findViewById(R.id.vhidden);
         voiceSeekBar = (SeekBar) findViewById(R.id.voice_skb);
 	   TextView textView = (TextView) findViewById(R.id.voice_txt);
 	   if (AppConfig.appendVoiceOption)
 		{
        	textView.setVisibility(View.VISIBLE);
        	voiceSeekBar.setVisibility(View.VISIBLE);
        	voiceGroup.setVisibility(View.VISIBLE);
        	// voiceHidden is kept hidden in both branches.
        	voiceHidden.setVisibility(View.GONE);
			voiceDeep.setOnClickListener(voiceClickListener);
			voiceScarry.setOnClickListener(voiceClickListener);
			voiceNormal.setOnClickListener(voiceClickListener);
			voiceFunny.setOnClickListener(voiceClickListener);
			voiceChipmunk.setOnClickListener(voiceClickListener);
			voiceSeekBar.setMax(1000);
			try {
				// The listener is attached before setProgress below, so restoring the saved value
				// also reaches it through onProgressChanged.
				voiceSeekBar.setOnSeekBarChangeListener(new VoiceOptionSeekBarListener(this));}
			catch (Exception e) {}
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			// With no saved value the bar starts at 600, which progressToVoiceFactor maps to 1.3.
			int savedVal = prefs.getInt("skbProgr", 600);
			voiceSeekBar.setProgress(savedVal);
 		}
 		else
		{
        	// When the option is off, the controls are hidden and no voice listeners are attached.
        	textView.setVisibility(View.GONE);
        	voiceSeekBar.setVisibility(View.GONE);
        	voiceGroup.setVisibility(View.GONE);
        	voiceHidden.setVisibility(View.GONE);
		}
	}
}
