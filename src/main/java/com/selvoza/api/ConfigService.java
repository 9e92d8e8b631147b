/*
 * asInterface looks up the local object by its descriptor string and returns it only when it
 * implements ConfigService. No proxy is built, so a binder from another process gives null.
 */
package com.selvoza.api;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Configuration service of the media controller. No service of the app hands one out, so a binder
 * that is not a local ConfigService gives null.
 */
public interface ConfigService extends IInterface {

	public static ConfigService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface("com.selvoza.api.ConfigService");
		if (iin instanceof ConfigService) {
			return (ConfigService) iin;
		}
		return null;
	}
}
