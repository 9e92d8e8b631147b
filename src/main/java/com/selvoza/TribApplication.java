/*
 * Application subclass that builds the shared AppConfig settings at process start and keeps one
 * flag recording whether the IM connection is up.
 */
package com.selvoza;

import android.app.Application;

import com.selvoza.toolbox.Logger;

public final class TribApplication extends Application {
	
	/**
	 * Plain field with no synchronization; it stays false until setConnected is called.
	 */
	private boolean connected;
	
	public final void setConnected(boolean connected) {
		Logger.trace("TribApp", "+setConnected " + Boolean.toString(connected));
		this.connected = connected;
		Logger.trace("TribApp", "-setConnected");
	}

	public final boolean isConnected() {
		Logger.trace("TribApp", "+isIMConnected");
		Logger.trace("TribApp", "-isIMConnected " + Boolean.toString(this.connected));
		return this.connected;
	}

	@Override
	public final void onCreate() {
		Logger.trace("TribApp", "+onCreate");
		super.onCreate();
		// The instance is discarded; only the static fields it writes matter.
		new AppConfig();
		Logger.trace("TribApp", "-onCreate");
	}

	@Override
	public final void onTerminate() {
		Logger.trace("TribApp", "+onTerminate");
		super.onTerminate();
		Logger.trace("TribApp", "-onTerminate");
	}
}
