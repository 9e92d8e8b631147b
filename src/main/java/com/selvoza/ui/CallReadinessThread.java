package com.selvoza.ui;

import com.selvoza.api.SipProfileState;
import com.selvoza.toolbox.CredentialsSaver;
import com.selvoza.toolbox.Logger;

/**
 * Sets state for CallResultHandler: 10 means ready, 20 means the connection is not allowed, 30
 * means SIP is not ready and is being restarted, and 40 means no service. Message 0 is always
 * sent.
 */
final class CallReadinessThread extends Thread {

    final Main mainActivity;
    
    CallReadinessThread(Main mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        try {
            if (mainActivity.sipService == null) {
                Logger.error("Main", "no sip svc");
                mainActivity.state = 40;
            } else {
                int connType = mainActivity.getNetworkType();
                // Only connection types 1 and 2 can place a call. Type 2 also needs useData.
                if (connType == 1
                        || connType == 2) {

                    // connection type 2 is only usable when allowed
                    if (connType != 2
                            || mainActivity.useData) {
                        SipProfileState state = mainActivity.sipService.getSipProfileState(0);

                        // Status 200 on profile 0 counts as ready. A null state is treated as not
                        // ready.
                        if (state != null && state.getStatusCode() == 200) {
                            mainActivity.state = 10;
                        } else {
                            mainActivity.state = 30;
                            // Credentials are saved before the SIP service is restarted.
                            CredentialsSaver.saveCredentials(mainActivity.mainContext);
                            mainActivity.restartSipService();
                            Logger.error("Main", "was not ready to call");
                        }
                    } else {
                        mainActivity.state = 20;
                    }
                } else {
                    mainActivity.state = 20;
                }
            }
            mainActivity.callResultHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            // The handler is notified even after a failure, so the progress dialog still gets
            // dismissed. state keeps its previous value.
            mainActivity.callResultHandler.sendEmptyMessage(0);
        }
    }

}
