/*
 * Runs on the handler's thread after a login attempt and reports the outcome held in Main's static
 * fields. A positive loginErrorCode takes priority and is shown by Main.displayLoginErrorMsg.
 * Otherwise a statusMessage that is neither empty nor the text "null" is shown in an info dialog
 * with an OK button. Exceptions are swallowed, so nothing appears if building the dialog fails.
 */
package com.selvoza.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.selvoza.R;
import com.selvoza.toolbox.Logger;

final class LoginStatusHandler extends Handler {

    final Main mainActivity;
    
    LoginStatusHandler(Main mainActivity) {
        this.mainActivity = mainActivity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        try {
            Logger.info("Main", "Verify Login status");
            if (Main.loginErrorCode > 0) {
                mainActivity.displayLoginErrorMsg();
            } else if (!Main.statusMessage.equals("") && !Main.statusMessage.equals("null")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        mainActivity.mainContext).setIcon(0)
                        .setTitle(
                                mainActivity.getResources().getString(
                                        R.string.menu_info))
                        .setPositiveButton(R.string.OkButton, null)
                        .setMessage(Main.statusMessage);
                builder.create().show();

            }
        } catch (Exception e) {
        }
    }

}
