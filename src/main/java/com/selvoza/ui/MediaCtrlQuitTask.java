package com.selvoza.ui;

import java.util.TimerTask;

/**
 * Finishes the media controller when the timer fires. The byte argument is ignored.
 */
final class MediaCtrlQuitTask extends TimerTask
{

    private MediaCtrlQuitTask(InCallMediaController incallmediacontroller)
    {
        mediaCtrl = incallmediacontroller;
    }

    public final void run()
    {
        mediaCtrl.finish();
    }

    MediaCtrlQuitTask(InCallMediaController incallmediacontroller, byte byte0)
    {
        this(incallmediacontroller);
    }

    final InCallMediaController mediaCtrl;
}
