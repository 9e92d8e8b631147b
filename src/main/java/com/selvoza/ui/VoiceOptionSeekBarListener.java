/*
 * Keeps the voice setting and the voice radio buttons in step with the seek bar. Every progress
 * change, whether from the user or from a setProgress call that changes the value, is saved as
 * "skbProgr" together with its voice factor, and the matching preset button is checked.
 */
package com.selvoza.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

final class VoiceOptionSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final InfoMyAccount account;
    
    VoiceOptionSeekBarListener(InfoMyAccount account) {
        this.account = account;
    }
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        SharedPreferences tribInfo = PreferenceManager
                .getDefaultSharedPreferences(account.getBaseContext());
        SharedPreferences.Editor settingEditor = tribInfo.edit();
        settingEditor.putInt("skbProgr", progress);
        settingEditor.putFloat("voiceopt", InfoMyAccount.progressToVoiceFactor(progress));
        settingEditor.commit();
        // Only the exact preset values 200, 350, 500, 600 and 750 select a named voice; any
        // position in between, such as 420, checks voiceHidden.
        if (progress == 200) {
            account.voiceDeep.setChecked(true);
        } else if (progress == 350) {
            account.voiceScarry.setChecked(true);
        } else if (progress == 500) {
            account.voiceNormal.setChecked(true);
        } else if (progress == 600) {
            account.voiceFunny.setChecked(true);
        } else if (progress == 750) {
            account.voiceChipmunk.setChecked(true);
        } else {
            account.voiceHidden.setChecked(true);
        }
    }
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
