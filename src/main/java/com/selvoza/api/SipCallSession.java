/*
 * Immutable snapshot of one call, set once by the constructor and read through getters. A newer
 * state needs a new object.
 */
package com.selvoza.api;

/**
 * One call as the SIP service last saw it. The state is a pjsip_inv_state value: 0 none, 6
 * disconnected.
 */
public final class SipCallSession {

	private final int callId;
	private final int callState;
	private final String remoteContact;

	public SipCallSession(int callId, int callState, String remoteContact) {
		this.callId = callId;
		this.callState = callState;
		this.remoteContact = remoteContact;
	}

	public int getCallId() {
		return callId;
	}

	public int getCallState() {
		return callState;
	}

	public String getRemoteContact() {
		return remoteContact;
	}
}
