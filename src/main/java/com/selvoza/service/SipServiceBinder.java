/*
 * Forwards client calls to SipService or straight to pjsua; it holds no state beyond the service
 * reference, so every answer reflects the service at call time.
 */
package com.selvoza.service;

import android.os.RemoteException;
import android.view.KeyEvent;

import com.selvoza.api.SipCallSession;
import com.selvoza.api.SipProfileState;
import com.selvoza.api.SipRemoteServiceStub;

import org.pjsip.pjsua.pjsua;

/**
 * SipService's binder: its clients run in the same process and call it directly.
 */
final class SipServiceBinder extends SipRemoteServiceStub {

	private final SipService service;

	SipServiceBinder(SipService service) {
		this.service = service;
	}

	public void startSip() throws RemoteException {
		service.register(true);
	}

	public void stopSip() throws RemoteException {
		service.unregister();
	}

	public SipProfileState getSipProfileState(int accId) throws RemoteException {
		// Only account 0 exists. Unregistered, the status is 0.
		if (accId != 0) {
			return null;
		}
		return new SipProfileState(pjsua.acc_get_status(service.accId));
	}

	public void makeCall(String callee, int accId) throws RemoteException {
		// The accId argument is ignored; calls always go out on the service's registered account.
		service.makeCall(callee);
	}

	public SipCallSession[] getCalls() throws RemoteException {
		return service.getCalls();
	}

	public void answer(int callId, int code) throws RemoteException {
		pjsua.call_answer(callId, code);
	}

	public void hangup(int callId, int code) throws RemoteException {
		pjsua.call_hangup(callId, code);
	}

	public void sendDtmf(int callId, int keyCode) throws RemoteException {
		// KEYCODE_0 to KEYCODE_9, KEYCODE_STAR and KEYCODE_POUND follow each other.
		pjsua.call_dial_dtmf(callId, Character.toString("0123456789*#".charAt(keyCode - KeyEvent.KEYCODE_0)));
	}
}
