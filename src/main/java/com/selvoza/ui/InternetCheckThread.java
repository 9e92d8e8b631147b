package com.selvoza.ui;


import com.selvoza.AppConfig;
import com.selvoza.toolbox.NetAccess;

/**
 * Sets internetReachable, then notifies networkHandler. If an exception occurs, the internet
 * counts as unreachable and the handler is still notified.
 */
final class InternetCheckThread extends Thread {

    final Main mainActivity;

    InternetCheckThread(Main mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        try {
            // The reachability probe runs only when hasInternetConnection is true. Otherwise the result is
            // false without any network access.
            if (mainActivity.hasInternetConnection()) {
                mainActivity.internetReachable = NetAccess.isNetAccessible(AppConfig.sipServer,
                                "https://rem.service.example");
            } else {
                mainActivity.internetReachable = false;
            }
            mainActivity.networkHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            mainActivity.internetReachable = false;
            mainActivity.networkHandler.sendEmptyMessage(0);
        }
    }

}
