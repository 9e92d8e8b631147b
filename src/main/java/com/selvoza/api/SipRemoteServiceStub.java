/*
 * Base class the SIP service extends. The constructor registers the object under the
 * SipCallService descriptor so that queryLocalInterface on its own binder finds it, and asBinder
 * returns the object itself.
 */
package com.selvoza.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Service-side base of SipCallService. The service runs in the app's own process, so asInterface
 * hands back the local object and there is no proxy.
 */
public abstract class SipRemoteServiceStub extends Binder implements SipCallService {

	private static final String DESCRIPTOR = "com.selvoza.api.SipCallService";

	public SipRemoteServiceStub() {
		// Without this registration, asInterface returns null even within the same process.
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Null for a null binder or one that is not a local SipCallService.
	 */
	public static SipCallService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (iin instanceof SipCallService) {
			return (SipCallService) iin;
		}
		return null;
	}

	public IBinder asBinder() {
		return this;
	}
}
