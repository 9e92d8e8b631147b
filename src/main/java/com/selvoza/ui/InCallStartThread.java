/*
 * Prepares the in-call screen off the UI thread, then posts message 1 to the activity's handler to
 * continue there. It gets the keyguard lock, wakes the device and turns the keyguard off. On the
 * first start it also sets up tone playback and records the ringer mode.
 */
package com.selvoza.ui;

import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.selvoza.toolbox.Logger;
import com.selvoza.utils.ToneController;

import java.util.Timer;

final class InCallStartThread extends Thread
{

    InCallStartThread(InCallActivity incallactivity)
    {
        activity = incallactivity;
    }

    public final void run()
    {
        Logger.debug(InCallActivity.TAG, "onStart() thread");
        // The keyguard manager and lock are created once and reused on later starts.
        if (activity.keyguardManager == null)
        {
            activity.keyguardManager = (KeyguardManager)activity.getSystemService(Context.KEYGUARD_SERVICE);
            activity.keyguardLock = activity.keyguardManager.newKeyguardLock("com.selvoza.inCallKeyguard");
        }
        InCallActivity.acquireWakeLock(activity);
        try
        {
            // A failure to disable the keyguard is only logged, and the setup continues.
            activity.keyguardLock.disableKeyguard();
        }
        catch (Exception exception)
        {
            Logger.debug(InCallActivity.TAG, "permission not supported");
        }
        // A null timer marks the first start; later starts skip tone setup and the handler
        // message.
        if (activity.timer == null)
        {
            activity.timer = new Timer();
            // prepare the tone generator if tones are enabled
            ToneController toneController = activity.toneController;
            toneController.toneEnabled = toneController.settings.isToneEnabled();
            if (toneController.toneEnabled)
            {
                // toneLock is held while the timer and generator are created, so other code using
                // the same lock sees both set or neither.
                synchronized (toneController.toneLock)
                {
                    if (toneController.toneTimer == null)
                    {
                        toneController.toneTimer = new Timer();
                    }
                    if (toneController.toneGenerator == null)
                    {
                        try
                        {
                            // The ToneGenerator constructor throws a RuntimeException when the
                            // audio system cannot create it; the catch leaves toneGenerator null
                            // so tones are skipped.
                            toneController.toneGenerator = new ToneGenerator(toneController.streamType, 80);
                            if (!toneController.skipVolumeControl)
                            {
                                toneController.activity.setVolumeControlStream(toneController.streamType);
                            }
                        }
                        catch (RuntimeException e)
                        {
                            toneController.toneGenerator = null;
                        }
                    }
                }
            }
            else
            {
                // With tones disabled, both fields are cleared so no leftover generator plays.
                toneController.toneTimer = null;
                toneController.toneGenerator = null;
            }
            toneController.ringerMode = ((AudioManager) toneController.activity.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
            // Message 1 hands the rest of the start work to the handler's thread, after tone state
            // and ringer mode are ready.
            activity.handler.sendMessage(activity.handler.obtainMessage(1));
        }
        Logger.debug(InCallActivity.TAG, "onStart() thread ends");
    }

    final InCallActivity activity;
}
