/*
 * Stand-in for the SWIG enum org.pjsip.pjsua.pjsip_inv_state of the native pjsua binding
 * (libpjsipjni, served by no registry): the INVITE session states, numbered as pjsip numbers them.
 */
package org.pjsip.pjsua;

public enum pjsip_inv_state {
	PJSIP_INV_STATE_NULL,
	PJSIP_INV_STATE_CALLING,
	PJSIP_INV_STATE_INCOMING,
	PJSIP_INV_STATE_EARLY,
	PJSIP_INV_STATE_CONNECTING,
	PJSIP_INV_STATE_CONFIRMED,
	PJSIP_INV_STATE_DISCONNECTED;

	public final int swigValue() {
		return ordinal();
	}

	public static pjsip_inv_state swigToEnum(int swigValue) {
		return values()[swigValue];
	}
}
