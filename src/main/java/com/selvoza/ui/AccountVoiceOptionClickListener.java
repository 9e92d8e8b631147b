/*
 * Handles a click on one of the voice radio buttons. It maps the checked preset to a seek bar
 * position, moves the seek bar there, and saves both that position and its derived voice factor to
 * the default shared preferences.
 */
package com.selvoza.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class AccountVoiceOptionClickListener implements View.OnClickListener{
    final InfoMyAccount account;
    
    AccountVoiceOptionClickListener(InfoMyAccount account) {
        this.account = account;
    }
    public final void onClick(View v) {
        SharedPreferences tribInfo = PreferenceManager
                .getDefaultSharedPreferences(account.getBaseContext());
        SharedPreferences.Editor settingEditor = tribInfo.edit();
        // 200 is kept when none of the four tested buttons is checked, matching the value
        // VoiceOptionSeekBarListener ties to voiceDeep.
        int progressToSave = 200;
        if (account.voiceScarry.isChecked()) {
            progressToSave = 350;
        } else if (account.voiceNormal.isChecked()) {
            progressToSave = 500;
        } else if (account.voiceFunny.isChecked()) {
            progressToSave = 600;
        } else if (account.voiceChipmunk.isChecked()) {
            progressToSave = 750;
        }
        account.voiceSeekBar.setProgress(progressToSave);
        settingEditor.putInt("skbProgr", progressToSave);
        settingEditor.putFloat("voiceopt", InfoMyAccount.progressToVoiceFactor(progressToSave));
        settingEditor.commit();
    }
}
