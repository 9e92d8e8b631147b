/*
 * Drives the in-call screen. onCreate wires the status, button and keypad views to onTrigger,
 * binds SipService and registers for call-change broadcasts. Both the binding callback and the
 * broadcast receiver only post message 1 to InCallHandler, so every refresh runs refreshCallState
 * on the UI thread. refreshCallState reads the service's last call and stores its id in callId for
 * later answer, hangup and DTMF requests. onStart launches InCallStartThread, onStop gives back
 * the keyguard and the wake lock, and onDestroy undoes the receiver and the binding set up in
 * onCreate.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;

import com.selvoza.R;
import com.selvoza.api.SipCallService;
import com.selvoza.api.SipCallSession;
import com.selvoza.models.CallInfo;
import com.selvoza.service.SipService;
import com.selvoza.toolbox.Logger;
import com.selvoza.utils.ToneController;

import java.util.Timer;

import org.pjsip.pjsua.pjsip_inv_state;

/**
 * The in-call screen SipService opens on a new call. It shows the latest call of the service and
 * finishes shortly after that call is disconnected.
 */
public class InCallActivity extends Activity implements UiCallback {

	static final String TAG = "InCallActivity";

	KeyguardManager keyguardManager;
	KeyguardManager.KeyguardLock keyguardLock;
	PowerManager.WakeLock wakeLock;
	Timer timer;
	ToneController toneController;
	Handler handler;
	SipCallService sipService;
	/**
	 * Id of the call that the buttons act on. It is -1 until refreshCallState has seen a call, and
	 * is replaced by the last session's id on each refresh.
	 */
	private int callId = -1;
	private ManageCallStatus callStatus;
	private ManageCallButtons callButtons;
	private ManageKeypad keypad;
	private InCallServiceConnection connection;
	private InCallStateReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(TAG, "onCreate()");
		setContentView(R.layout.incall);
		callStatus = (ManageCallStatus) findViewById(R.id.incall_status);
		callButtons = (ManageCallButtons) findViewById(R.id.incall_buttons);
		keypad = (ManageKeypad) findViewById(R.id.incall_keypad);
		callStatus.setOnTriggerListener(this);
		callButtons.setOnTriggerListener(this);
		keypad.setOnTriggerListener(this);
		toneController = new ToneController(this);
		handler = new InCallHandler(this);
		connection = new InCallServiceConnection(this);
		// BIND_AUTO_CREATE starts SipService if needed. sipService stays null until
		// InCallServiceConnection receives the binder, so a refresh or a trigger before that does
		// nothing.
		bindService(new Intent(this, SipService.class), connection, Context.BIND_AUTO_CREATE);
		receiver = new InCallStateReceiver(this);
		registerReceiver(receiver, new IntentFilter("com.selvoza.service.CALL_CHANGED"));
	}

	@Override
	protected void onStart() {
		super.onStart();
		new InCallStartThread(this).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
		// The isHeld check means release is called only on a lock that is currently held. A stop
		// before any acquire, or a second stop, skips it.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	protected void onDestroy() {
		Logger.debug(TAG, "onDestroy()");
		// onDestroy must pass the same receiver and connection objects that onCreate registered.
		unregisterReceiver(receiver);
		unbindService(connection);
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Keeps the screen on and lit while the call screen shows.
	 */
	static void acquireWakeLock(InCallActivity activity) {
		// The lock is created once and then reused. The isHeld check keeps repeated calls from
		// acquiring it a second time.
		if (activity.wakeLock == null) {
			activity.wakeLock = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "com.selvoza:inCall");
		}
		if (!activity.wakeLock.isHeld()) {
			activity.wakeLock.acquire();
		}
	}

	/**
	 * Shows the state of the service's latest call (message 1 of the handler).
	 */
	void refreshCallState() {
		if (sipService == null) {
			return;
		}
		SipCallSession[] calls;
		try {
			calls = sipService.getCalls();
		} catch (RemoteException e) {
			Logger.error(TAG, "Not able to retrieve calls");
			return;
		}
		if (calls == null || calls.length == 0) {
			return;
		}
		// The last entry of the array is taken as the current call, and earlier sessions are
		// ignored. An empty or null array leaves callId and the views as they were.
		SipCallSession session = calls[calls.length - 1];
		callId = session.getCallId();
		CallInfo callInfo = new CallInfo(session);
		callStatus.setCallState(callInfo);
		callButtons.setCallState(callInfo);
		// A disconnected call schedules InCallQuitTask one second later, so the final state stays
		// on screen briefly. This happens only when a timer exists, and isFinishing stops it from
		// being scheduled while the activity is already closing.
		if (callInfo.getCallState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED && timer != null
				&& !isFinishing()) {
			timer.schedule(new InCallQuitTask(this), 1000);
		}
	}

	public void onTrigger(int eventCode) {
		Logger.debug(TAG, "onTrigger(): " + eventCode);
		if (sipService == null) {
			return;
		}
		try {
			if (eventCode == 1) {
				// Answers the current call with SIP status 200 (OK).
				sipService.answer(callId, 200);
			} else if (eventCode == 2) {
				sipService.hangup(callId, 0);
			} else if (eventCode == 9) {
				keypad.setVisibility(keypad.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			} else if (eventCode >= 10 && eventCode <= 21) {
				// Event 10 + n is key n; '*' and '#' follow 9 as their key codes and tones do.
				sipService.sendDtmf(callId, KeyEvent.KEYCODE_0 + eventCode - 10);
				// toneLock guards toneGenerator, which may be null. For example, event 13 sends
				// KEYCODE_0 + 3 (KEYCODE_3) and plays tone 3 for 150 ms.
				synchronized (toneController.toneLock) {
					if (toneController.toneGenerator != null) {
						toneController.toneGenerator.startTone(eventCode - 10, 150);
					}
				}
			}
		} catch (RemoteException e) {
			// A failed remote call is only logged, and the screen state is left unchanged.
			Logger.error(TAG, "SIP service call failed");
		}
	}
}
