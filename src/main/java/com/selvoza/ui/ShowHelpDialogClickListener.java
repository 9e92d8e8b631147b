/*
 * Each click builds and shows a new SantaNumberDialog owned by the InfoVoice activity. Any
 * exception while creating or showing it is swallowed, so the click then has no visible effect.
 */
package com.selvoza.ui;

import android.view.View;

import com.selvoza.toolbox.Logger;

final class ShowHelpDialogClickListener implements View.OnClickListener {
    
    final InfoVoice voiceActivity;
    
    ShowHelpDialogClickListener(InfoVoice voiceActivity) {
        this.voiceActivity = voiceActivity;
    }

    @Override
    public void onClick(View v) {
        Logger.info(InfoVoice.LOG_TAG, "onClick()");
        try {
            SantaNumberDialog sd = new SantaNumberDialog(
                    voiceActivity);
            sd.setOwnerActivity(voiceActivity);
            sd.show();
        } catch (Exception e) {
        }
    }

}
