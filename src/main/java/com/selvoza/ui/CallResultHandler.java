/*
 * Turns the readiness code left in Main.state into what the user sees after pressing call. Code 10
 * places the call through sipService. Code 20 shows a toast asking to allow mobile data. Code 30
 * checks the SIP profile once more and either calls or offers reconnect and cancel buttons. Code
 * 40 shows a restart-device dialog, and any other value is only logged. Main.state and
 * Main.callKey are shared with the thread that sends the message and must be set before it
 * arrives. connectingDialog must exist, because it is dismissed after the switch or in the catch.
 */
package com.selvoza.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.api.SipProfileState;
import com.selvoza.toolbox.Logger;

/**
 * Acts on the state that CallReadinessThread set, running on this handler's thread.
 */
final class CallResultHandler extends Handler {

    /**
     * The activity whose fields this handler reads: state, sipService, callKey, connectingDialog
     * and balance. It also supplies the context and resources for the toasts and dialogs.
     */
    final Main mainActivity;
    
    CallResultHandler(Main mainActivity) {
        this.mainActivity = mainActivity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        try {
            // The branch comes from Main.state alone. The message itself carries nothing, so
            // msg.what is ignored.
            switch (mainActivity.state) {
            case 10: {
                Logger.info("Main", "svc make call to "
                        + mainActivity.callKey);
                // With appendVoiceOption on, "_" and the stored voice factor are added to the key.
                // For example, key "5550100_x" with voiceopt 1.1 becomes "5550100_x_1.1". When the
                // preference was never written, 1.1 is the default.
                if (AppConfig.appendVoiceOption) {
                    final SharedPreferences prefs = PreferenceManager
                            .getDefaultSharedPreferences(mainActivity
                                    .getBaseContext());
                    final float voiceoption = prefs.getFloat("voiceopt",
                            1.1F);
                    mainActivity.sipService.makeCall(mainActivity.callKey + "_"
                            + Float.toString(voiceoption), 0);
                } else {
                    mainActivity.sipService.makeCall(mainActivity.callKey, 0);
                }
                break;
            }

            case 20: {
                Toast.makeText(
                        mainActivity,
                        mainActivity.getResources()
                                .getString(R.string.allow3gplease),
                        Toast.LENGTH_LONG).show();
                break;
            }

            case 30: {
                // The profile is queried again because the readiness check restarted SIP before
                // sending state 30. A status of 200 now means the restart worked, and the call
                // goes ahead exactly as in case 10.
                SipProfileState state = mainActivity.sipService.getSipProfileState(0);
                if (state != null && state.getStatusCode() == 200) {

                    Logger.info("Main",
                            "svc make call after sip restarted to "
                                    + mainActivity.callKey);
                    if (AppConfig.appendVoiceOption) {
                        final SharedPreferences prefs = PreferenceManager
                                .getDefaultSharedPreferences(mainActivity
                                        .getBaseContext());
                        final float voiceoption = prefs.getFloat("voiceopt",
                                1.1F);
                        mainActivity.sipService.makeCall(mainActivity.callKey + "_"
                                + Float.toString(voiceoption), 0);
                    } else {
                        mainActivity.sipService.makeCall(mainActivity.callKey, 0);
                    }
                } else {
                    // Otherwise a dialog is shown. Its positive button returns to Splash through
                    // ReconnectDialogListener, and its negative button only shows a toast through
                    // RetryDialogListener.
                    String msgStr = mainActivity.getResources().getString(
                            R.string.unable_to_call_retry_or_restart_device)
                            + "\n\n"
                            + mainActivity.getResources().getString(
                                    R.string.contact_us_if_problem_persists);

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mainActivity.mainContext);
                    builder.setTitle(mainActivity.getResources().getString(
                            R.string.logattempt_login_failed));
                    builder.setMessage(msgStr);
                    builder.setIcon(0);
                    builder.setCancelable(true);
                    builder.setPositiveButton(
                            R.string.contact_list_menu_reconnect,
                            new ReconnectDialogListener(this));
                    builder.setNegativeButton(R.string.cancel,
                            new RetryDialogListener(this));
                    builder.show();
                }
                break;
            }

            case 40: {
                String msgStr = mainActivity.getResources().getString(
                        R.string.unable_to_call_restart_device)
                        + "\n\n"
                        + mainActivity.getResources().getString(
                                R.string.contact_us_if_problem_persists);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        mainActivity.mainContext);
                builder.setTitle(mainActivity.getResources().getString(
                        R.string.logattempt_login_failed));
                builder.setMessage(msgStr);
                builder.setIcon(0);
                builder.setCancelable(true);
                // A null listener means OK only closes the dialog.
                builder.setPositiveButton(R.string.OkButton, null);
                builder.show();
                break;
            }
            default: {
                Logger.info("Main", "unable to call: unknown error");
                break;
            }
            }

            // Runs after every case, including unknown states. An exception in a case skips it, and
            // the catch below dismisses the progress dialog. A balance below 0.1 adds a refill hint.
            mainActivity.connectingDialog.dismiss();
            // floatValue is compared against the double 0.1. A balance of 0.05 shows the refill
            // toast, while 0.1F widens to slightly above 0.1 and shows none.
            if (mainActivity.balance.floatValue() < 0.1) {
                Toast.makeText(mainActivity.mainContext, R.string.refill,
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any failure is logged, such as an exception thrown while placing the call or
            // building a dialog, and the progress dialog is still dismissed.
            Logger.error("Main", "unable to call: " + e);
            mainActivity.connectingDialog.dismiss();
        }
    }

}
