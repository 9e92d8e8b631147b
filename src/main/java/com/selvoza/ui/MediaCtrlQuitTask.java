package com.selvoza.ui;

import java.util.TimerTask;

/**
 * Finishes the media controller when the timer fires.
 */
final class MediaCtrlQuitTask extends TimerTask
{

    MediaCtrlQuitTask(InCallMediaController incallmediacontroller)
    {
        mediaCtrl = incallmediacontroller;
    }

    public final void run()
    {
        mediaCtrl.finish();
    }

    final InCallMediaController mediaCtrl;
}
