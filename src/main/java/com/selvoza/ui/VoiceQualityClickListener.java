/*
 * Maps the checked quality radio button to a seek-bar position. It saves that position together
 * with the derived voice factor that CallResultHandler appends to call keys.
 */
package com.selvoza.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class VoiceQualityClickListener implements View.OnClickListener {

    final InfoVoice voiceActivity;

    VoiceQualityClickListener(InfoVoice voiceActivity) {
        this.voiceActivity = voiceActivity;
    }
    
    @Override
    public void onClick(View v) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(voiceActivity.getBaseContext());
        SharedPreferences.Editor editor = prefs.edit();
                    // The positions are 200 for radio1, which is also the value when none of
                    // radio2 to radio5 is checked, then 400, 500, 600 and 700.
                    // VoiceSeekBarListener maps these same values back to the buttons.
                    int progress = 200;
                    if (voiceActivity.radio2.isChecked()) {
                        progress = 400;
                    } else if (voiceActivity.radio3.isChecked()) {
                        progress = 500;
                    } else if (voiceActivity.radio4.isChecked()) {
                        progress = 600;
                    } else if (voiceActivity.radio5.isChecked()) {
                        progress = 700;
                    }

                    // setProgress notifies the seek bar's change listener when the value changes.
                    // If that listener is VoiceSeekBarListener, it writes the same two
                    // preferences, which are then written again below with equal values.
                    voiceActivity.voiceSeekBar.setProgress(progress);

                    editor.putInt("skbProgr", progress);
                    editor.putFloat("voiceopt", InfoVoice.progressToFactor(progress));
                    editor.commit();
    }

}
