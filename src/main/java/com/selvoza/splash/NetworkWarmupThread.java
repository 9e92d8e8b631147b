/*
 * Background step of the splash flow started from Splash.onResume: a DNS lookup of the configured
 * server decides Splash.networkOk, and the navigation task is posted afterwards whether or not the
 * lookup succeeded.
 */
package com.selvoza.splash;

import com.selvoza.AppConfig;
import com.selvoza.toolbox.Logger;
import com.selvoza.utils.Defaults;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Resolves the server host to check the network:
 * - on the first launch, creates the default values
 * - if the host cannot be resolved, marks the network as not available
 * - finally posts the navigation task to the splash handler
 */
final class NetworkWarmupThread extends Thread {
	final Splash splash;
	
	NetworkWarmupThread(Splash splash) {
		this.splash = splash;
	}
	
	@Override
	public final void run() {
		try {
			Logger.verbose("SplashActivity", "speedup1");
			InetAddress sip_addr = InetAddress.getByName(AppConfig.sipServer);
			Logger.verbose("SplashActivity", "speedup2: " + sip_addr.toString());
			// Defaults are created only after a successful lookup and only when the stored launch
			// count is 0, so a failed lookup on first launch skips them.
			if (splash.launchCount == 0) {
				Logger.verbose("SplashActivity", "creating default values");
				Defaults.createDefaultValues();
			}
			Logger.verbose("SplashActivity", "speedup3");
			
		} catch (UnknownHostException ex) {
			Logger.verbose("SplashActivity", "speedup failed");
			splash.networkOk = false;
		} 
		
		// Posting through splash.handler runs SplashNavigator on the thread that created the
		// handler, after networkOk has been set here.
		splash.handler.post(splash.navigateTask);
	}
}
