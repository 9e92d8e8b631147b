/*
 * Holds the tone player's shared state in public fields that other classes drive; it fixes the
 * stream to the DTMF stream and makes a settings reader bound to its activity.
 */
package com.selvoza.utils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.provider.Settings;

import java.util.Timer;

/**
 * The in-call screen's DTMF tone player. InCallStartThread prepares the generator when the system's
 * dial pad tones are on.
 */
public final class ToneController {

	public boolean toneEnabled;
	public final ToneSettings settings;
	public final Object toneLock = new Object();
	public Timer toneTimer;
	public ToneGenerator toneGenerator;
	public final int streamType = AudioManager.STREAM_DTMF;
	public boolean skipVolumeControl = false;
	public final Activity activity;
	public int ringerMode;

	public ToneController(Activity activity) {
		this.activity = activity;
		this.settings = new ToneSettings();
	}

	/**
	 * The system setting "dial pad touch tones".
	 */
	public final class ToneSettings {
		/**
		 * Reads the system setting through the activity's content resolver on every call; if the
		 * setting is absent, the default 1 counts as enabled.
		 */
		public boolean isToneEnabled() {
			return Settings.System.getInt(activity.getContentResolver(),
					Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
		}
	}
}
