/*
 * Declares the calls a client makes on the SIP service: start and stop the stack, read an
 * account's registration, place, answer and end calls, and send DTMF. Every method declares
 * RemoteException, so callers must handle it even though the stub runs in the same process.
 */
package com.selvoza.api;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The SIP service as its clients see it. Account ids are indexes of SipAccountManager's accounts,
 * so 0 is the device's only account.
 */
public interface SipCallService extends IInterface {

	public void startSip() throws RemoteException;

	public void stopSip() throws RemoteException;

	/**
	 * Null when the account is unknown; status code 200 means registered.
	 */
	public SipProfileState getSipProfileState(int accId) throws RemoteException;

	/**
	 * Dials the callee at the account's registrar and returns at once.
	 */
	public void makeCall(String callee, int accId) throws RemoteException;

	public SipCallSession[] getCalls() throws RemoteException;

	public void answer(int callId, int code) throws RemoteException;

	public void hangup(int callId, int code) throws RemoteException;

	/**
	 * keyCode is a KeyEvent key code, KEYCODE_0 to KEYCODE_POUND.
	 */
	public void sendDtmf(int callId, int keyCode) throws RemoteException;
}
