/*
 * Stand-in for the native pjsua binding org.pjsip.pjsua.pjsua (libpjsipjni, served by no registry,
 * with its network and audio): plain Java that keeps the accounts with their registration state and
 * the calls with their pjsip_inv_state, and reports each call-state change to the Callback.
 * The registrar answers registrarCode (a test sets it); the far end is played by a test through
 * ring (an incoming call), remoteAnswer and remoteHangup; dtmf gives the digits a call has sent.
 */
package org.pjsip.pjsua;

import java.util.ArrayList;
import java.util.List;

public final class pjsua {

	public interface Callback {
		void on_call_state(int callId);
	}

	/** What the registrar answers to the next REGISTER: 200 accepts it. */
	public static int registrarCode = 200;

	private static Callback callback;
	private static final List<String[]> accounts = new ArrayList<String[]>();
	private static final List<Integer> accStatus = new ArrayList<Integer>();
	private static final List<Object[]> calls = new ArrayList<Object[]>();

	public static synchronized int create(Callback cb) {
		callback = cb;
		return 0;
	}

	public static synchronized int destroy() {
		for (int i = 0; i < calls.size(); i++) {
			calls.get(i)[1] = pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
		}
		for (int i = 0; i < accounts.size(); i++) {
			accStatus.set(i, 0);
		}
		callback = null;
		return 0;
	}

	/** Adds an account and sends its REGISTER; returns the account id. */
	public static int acc_add(String accUri, String regUri, String username, String password,
			String realm, String scheme, int regTimeout) {
		int accId;
		synchronized (pjsua.class) {
			accounts.add(new String[] { accUri, regUri, username, password, realm, scheme,
					Integer.toString(regTimeout) });
			// The registrar's code is stored at once as the status, with no network round trip,
			// and regTimeout never causes a re-registration.
			accStatus.add(registrarCode);
			accId = accounts.size() - 1;
		}
		return accId;
	}

	/** Unregisters the account (REGISTER with expiry 0). */
	public static synchronized int acc_del(int accId) {
		accStatus.set(accId, 0);
		return 0;
	}

	public static synchronized int acc_get_status(int accId) {
		return accId < 0 || accId >= accStatus.size() ? 0 : accStatus.get(accId);
	}

	public static int call_make_call(int accId, String dstUri) {
		return newCall(accId, dstUri, pjsip_inv_state.PJSIP_INV_STATE_CALLING);
	}

	/**
	 * code is ignored in this stub, so any value confirms the call, while pjsua sends that status
	 * code, so a 180 only rings and a final error code rejects the call.
	 */
	public static int call_answer(int callId, int code) {
		setState(callId, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
		return 0;
	}

	public static int call_hangup(int callId, int code) {
		setState(callId, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
		return 0;
	}

	public static synchronized int call_dial_dtmf(int callId, String digits) {
		calls.get(callId)[3] = calls.get(callId)[3] + digits;
		return 0;
	}

	public static synchronized pjsip_inv_state call_get_state(int callId) {
		return (pjsip_inv_state) calls.get(callId)[1];
	}

	public static synchronized String call_get_remote_info(int callId) {
		return (String) calls.get(callId)[2];
	}

	// The far end, played by a test.

	/** An INVITE from the given contact reaches the first account: the call rings. */
	public static int ring(String remoteContact) {
		return newCall(0, remoteContact, pjsip_inv_state.PJSIP_INV_STATE_INCOMING);
	}

	public static void remoteAnswer(int callId) {
		setState(callId, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
	}

	public static void remoteHangup(int callId) {
		setState(callId, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
	}

	public static synchronized String dtmf(int callId) {
		return (String) calls.get(callId)[3];
	}

	private static int newCall(int accId, String remote, pjsip_inv_state state) {
		int callId;
		synchronized (pjsua.class) {
			calls.add(new Object[] { Integer.valueOf(accId), state, remote, "" });
			callId = calls.size() - 1;
		}
		Callback cb = callback;
		if (cb != null) {
			cb.on_call_state(callId);
		}
		return callId;
	}

	private static void setState(int callId, pjsip_inv_state state) {
		synchronized (pjsua.class) {
			if (calls.get(callId)[1] == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
				return;
			}
			calls.get(callId)[1] = state;
		}
		Callback cb = callback;
		if (cb != null) {
			cb.on_call_state(callId);
		}
	}
}
