/*
 * Starts registration when the register button is pressed. It hides the button, shows an
 * indeterminate, non-cancelable progress dialog stored on Register, reads the device id and runs
 * RegisterTask with it. RegisterTask.onPostExecute dismisses that dialog and shows
 * R.id.but_register_ok again when registration gets no answer.
 */
package com.selvoza.ui;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;

import com.selvoza.R;
import com.selvoza.toolbox.DeviceIdProvider;
import com.selvoza.toolbox.Logger;

final class RegisterClickListener implements View.OnClickListener {
    final Register register;
    private final Button button;

    RegisterClickListener(Register register, Button button) {
        this.register = register;
        this.button = button;
    }

    @Override
    public final void onClick (View backButton) {
        Logger.debug(Register.logTag, "onClick()");
        this.button.setVisibility(View.INVISIBLE);
        this.register.progressDialog = ProgressDialog.show(this.register.context,
            this.register.getResources().getString(R.string.registering),
            this.register.getResources().getString(R.string.registering2),
            true, false);
        String deviceId = DeviceIdProvider.getDeviceId(this.register.context);
        new RegisterTask(this).execute(new String[]{deviceId});
    }
}
