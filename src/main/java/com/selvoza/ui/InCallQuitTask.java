/*
 * run() executes on the Timer's background thread, not the UI thread, and logs before it calls
 * finish.
 */
package com.selvoza.ui;

import com.selvoza.toolbox.Logger;

import java.util.TimerTask;

/**
 * Finishes the in-call activity when the timer fires.
 */
final class InCallQuitTask extends TimerTask
{

    InCallQuitTask(InCallActivity incallactivity)
    {
        activity = incallactivity;
    }

    public final void run()
    {
        Logger.debug(InCallActivity.TAG, "Run quit timer");
        activity.finish();
    }

    final InCallActivity activity;
}
