/*
 * Walks the app from Splash one screen at a time. After each launch it polls for the next started
 * activity and builds it from that intent. It presses the register button only on the Register
 * screen; any other screen ends the run.
 */
package com.selvoza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.selvoza.splash.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the host's part only. Starts the carrier stand-in, points the
 * settings at this machine, launches Splash on a wifi network, registers on the screen it reaches
 * and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		TestEnv.setUp();
		Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
		while (true) {
			Intent next = null;
			// Polls at most 400 times with 25 ms between, about 10 s, idling the main looper each
			// round so posted work and delayed starts run.
			for (int i = 0; i < 400 && next == null; i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(screen).getNextStartedActivity();
			}
			if (next == null) {
				System.out.println("Stayed on " + screen.getClass().getSimpleName());
				return;
			}
			System.out.println(screen.getClass().getSimpleName() + " opened " + next.getComponent().getShortClassName());
			// The started intent is handed to the new activity, so it sees the same extras as it
			// would on a device.
			screen = (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			if (screen.getClass().getSimpleName().equals("Register")) {
				// The screen this click starts is picked up from this Register instance on the
				// loop's next pass.
				screen.findViewById(R.id.but_register_ok).performClick();
			} else {
				System.out.println("Reached " + screen.getClass().getSimpleName());
				return;
			}
		}
	}
}
