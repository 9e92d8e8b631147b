/*
 * Saves every seek-bar change, from the user or from code, as "skbProgr" and the derived
 * "voiceopt" factor, then checks the matching radio button. Positions 200, 400, 500, 600 and 700
 * select radio1 to radio5. Any other value, such as 450, checks hiddenRadio instead.
 */
package com.selvoza.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

final class VoiceSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final InfoVoice voiceActivity;
    
    VoiceSeekBarListener(InfoVoice voiceActivity) {
        this.voiceActivity = voiceActivity;
    }
    
    @Override
    public void onProgressChanged(SeekBar s, int progr, boolean fromUser) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(voiceActivity.getBaseContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("skbProgr", progr);
        editor.putFloat("voiceopt", InfoVoice.progressToFactor(progr));
        // commit writes synchronously on each change, so a single drag writes the preferences many
        // times.
        editor.commit();

        if (progr == 200) {
            voiceActivity.radio1.setChecked(true);
        } else if (progr == 400) {
            voiceActivity.radio2.setChecked(true);
        } else if (progr == 500) {
            voiceActivity.radio3.setChecked(true);
        } else if (progr == 600) {
            voiceActivity.radio4.setChecked(true);
        } else if (progr == 700) {
            voiceActivity.radio5.setChecked(true);
        } else {
            voiceActivity.hiddenRadio.setChecked(true);
        }
    }

    /**
     * Starting and stopping a drag need no handling, because every change is already saved in
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar s) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar s) {
    }

}
