package com.selvoza.ui;

import com.selvoza.toolbox.Logger;

import java.util.TimerTask;

/**
 * Finishes the in-call activity when the timer fires. The byte argument is ignored.
 */
final class InCallQuitTask extends TimerTask
{

    private InCallQuitTask(InCallActivity incallactivity)
    {
        activity = incallactivity;
    }

    public final void run()
    {
        Logger.debug(InCallActivity.TAG, "Run quit timer");
        activity.finish();
    }

    InCallQuitTask(InCallActivity incallactivity, byte byte0)
    {
        this(incallactivity);
    }

    final InCallActivity activity;
}
