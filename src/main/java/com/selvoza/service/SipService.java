/*
 * Owns the pjsua stack and the single registered account for the service's lifetime. Each start
 * command re-reads account 0 and registers it unless the same account is already registered; the
 * binder can force re-registration or drop it. pjsua reports call changes through on_call_state,
 * which records a session per call id in calls, broadcasts CALL_CHANGED and, for an unseen id,
 * opens InCallActivity. register, unregister, getCalls and the map update all lock the service, so
 * the map and account fields change under one lock.
 */
package com.selvoza.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selvoza.accounts.SipAccountManager;
import com.selvoza.api.SipCallSession;
import com.selvoza.api.SipProfile;
import com.selvoza.toolbox.Logger;
import com.selvoza.ui.InCallActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.pjsip.pjsua.pjsip_inv_state;
import org.pjsip.pjsua.pjsua;

/**
 * Runs the SIP stack: registers account 0 of SipAccountManager, places and tracks calls, broadcasts
 * com.selvoza.service.CALL_CHANGED on each call-state change and opens the in-call screen on a new
 * call.
 */
public class SipService extends Service implements pjsua.Callback {

	private static final String tag = "SipService";

	private final SipServiceBinder binder = new SipServiceBinder(this);
	private boolean stackStarted = false;
	/**
	 * Id that pjsua gave the registered account, or -1 when none; SipServiceBinder reads it
	 * directly.
	 */
	int accId = -1;
	private String registeredAccount = null;
	private String registrar = null;
	/**
	 * Keyed by call id; insertion order makes getCalls list calls in the order they first
	 * appeared.
	 */
	private final Map<Integer, SipCallSession> calls = new LinkedHashMap<Integer, SipCallSession>();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug(tag, "onStartCommand()");
		// The account is read again on every start, so new credentials are registered.
		register(false);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.debug(tag, "onBind()");
		return binder;
	}

	@Override
	public void onDestroy() {
		Logger.debug(tag, "onDestroy()");
		for (SipCallSession session : getCalls()) {
			pjsua.call_hangup(session.getCallId(), 0);
		}
		unregister();
		if (stackStarted) {
			pjsua.destroy();
			stackStarted = false;
		}
		super.onDestroy();
	}

	/**
	 * Registers account 0 unless it is the one already registered (force: always).
	 */
	synchronized void register(boolean force) {
		if (!stackStarted) {
			pjsua.create(this);
			stackStarted = true;
		}
		SipProfile acc = new SipAccountManager(this).getAccount(0);
		if (acc == null) {
			Logger.error(tag, "no account");
			return;
		}
		// Identity of the registered account: a change in id, registrar URI, username or data
		// makes the next non-forced register re-register.
		String account = acc.acc_id + " " + acc.reg_uri + " " + acc.username + " " + acc.data;
		if (!force && accId >= 0 && account.equals(registeredAccount)) {
			return;
		}
		unregister();
		accId = pjsua.acc_add(acc.acc_id, acc.reg_uri, acc.username, acc.data, acc.realm, acc.scheme,
				acc.reg_timeout);
		registeredAccount = account;
		// The registrar URI without its scheme: "sip:sip.example.org" gives "sip.example.org";
		// with no colon, indexOf gives -1 and the whole URI is kept.
		registrar = acc.reg_uri.substring(acc.reg_uri.indexOf(':') + 1);
		Logger.debug(tag, "registered " + acc.acc_id + ": " + pjsua.acc_get_status(accId));
	}

	synchronized void unregister() {
		if (accId >= 0) {
			pjsua.acc_del(accId);
			accId = -1;
		}
	}

	void makeCall(String callee) {
		Logger.debug(tag, "makeCall(): " + callee);
		pjsua.call_make_call(accId, "sip:" + callee + "@" + registrar);
	}

	synchronized SipCallSession[] getCalls() {
		// A copy taken under the lock, so callers such as onDestroy can walk it while callbacks
		// change the map.
		return calls.values().toArray(new SipCallSession[0]);
	}

	public void on_call_state(int callId) {
		pjsip_inv_state state = pjsua.call_get_state(callId);
		Logger.debug(tag, "call " + callId + ": " + state);
		// The dialled user part carries "_<deviceId>[_<voiceopt>]": the contact shows the number only.
		String remote = pjsua.call_get_remote_info(callId).replaceFirst("_[^@]*@", "@");
		boolean newCall;
		synchronized (this) {
			newCall = !calls.containsKey(callId);
			if (newCall) {
				// Ended calls are kept until the next one, so the in-call screen sees them end.
				Iterator<SipCallSession> it = calls.values().iterator();
				while (it.hasNext()) {
					if (it.next().getCallState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED.swigValue()) {
						it.remove();
					}
				}
			}
			calls.put(callId, new SipCallSession(callId, state.swigValue(), remote));
		}
		sendBroadcast(new Intent("com.selvoza.service.CALL_CHANGED"));
		if (newCall) {
			Intent inCall = new Intent(this, InCallActivity.class);
			inCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(inCall);
		}
	}
}
