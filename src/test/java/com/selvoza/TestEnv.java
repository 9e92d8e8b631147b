/*
 * setUp must run before any app screen is built. It loads the classes that fill AppConfig,
 * overrides the server addresses, stores the satellite host and registers connected networks with
 * the connectivity shadow. waitFor then drives the main looper while background threads finish.
 */
package com.selvoza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.selvoza.stub.CarrierServer;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/**
 * The host's part shared by the tests: the app's settings pointed at this machine, the
 * carrier stand-in started, and a connected LTE and wifi network.
 */
public final class TestEnv {

	public static CarrierServer setUp() throws Exception {
		// Splash and Main build the AppConfig in their static initialisers; the settings come after.
		Class.forName("com.selvoza.splash.Splash");
		Class.forName("com.selvoza.ui.Main");
		CarrierServer server = CarrierServer.get();
		AppConfig.sipServer = "127.0.0.1";
		AppConfig.imServer = "127.0.0.1";
		// API calls go to the local carrier server's URL; SIP and IM point at the loopback host,
		// where the IM tests' prosody listens.
		AppConfig.apiUrl = server.url();
		Context context = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the value is in place before the first screen reads the
		// preferences.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("tribapp_satellite", "127.0.0.1").commit();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Both networks are registered as connected, but wifi is the active one: code asking for
		// the active network sees wifi, while a lookup by mobile type still finds LTE.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		return server;
	}

	/** Runs the main looper while the app's threads work, until done holds (10 s at most). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 400 rounds of 25 ms bound the wait; the assertion after the loop fails the test if done
		// never held.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
