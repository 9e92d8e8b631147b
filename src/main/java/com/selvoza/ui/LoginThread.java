/*
 * Runs sipServiceHelper.login off the UI thread, logs its integer result and then notifies
 * loginStatusHandler. If login throws, no message is sent and only an error is logged.
 */
package com.selvoza.ui;

import com.selvoza.toolbox.Logger;

final class LoginThread extends Thread {

    final Main mainActivity;

    LoginThread(Main mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        try {
            Logger.info("Main", "login thread: about to log");
            String loginResult = Integer.toString(mainActivity.sipServiceHelper.login());
            Logger.info("Main", "login thread: return=" + loginResult);
            mainActivity.loginStatusHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            Logger.error("Main", "cnx prob");
        }

    }

}
