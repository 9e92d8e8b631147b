/*
 * Snapshot of one call for the in-call views: the constructor reads the state and remote contact
 * from a SipCallSession once and keeps no reference to the session.
 */
package com.selvoza.models;

import com.selvoza.api.SipCallSession;

import org.pjsip.pjsua.pjsip_inv_state;

/**
 * A call as the in-call views show it, taken from the SIP service's session.
 */
public final class CallInfo {

	private final pjsip_inv_state callState;
	private final String remoteContact;

	public CallInfo(SipCallSession session) {
		callState = pjsip_inv_state.swigToEnum(session.getCallState());
		remoteContact = session.getRemoteContact();
	}

	public pjsip_inv_state getCallState() {
		return callState;
	}

	public String getRemoteContact() {
		return remoteContact;
	}
}
