/*
 * A frame layout holding the in-call buttons. It inflates call_buttons into itself, routes every
 * button's click to its own onClick, and shows or hides buttons as setCallState receives call
 * states. Hangup, answer and keypad clicks go as integer codes to the UiCallback set by
 * setOnTriggerListener, while the speaker, mute and bluetooth toggles act on the AudioManager
 * directly. The button fields are set only in onFinishInflate, so setCallState needs inflation to
 * have finished first.
 */
package com.selvoza.ui;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.selvoza.R;
import com.selvoza.models.CallInfo;
import com.selvoza.toolbox.Logger;

import org.pjsip.pjsua.pjsip_inv_state;

public class ManageCallButtons extends FrameLayout implements
		View.OnClickListener {

	private Button hangupButton = null;
	private Button answerButton = null;
	private Button keypadButton = null;
	private ToggleButton speakerToggle = null;
	private ToggleButton muteToggle = null;
	private ToggleButton bluetoothToggle = null;
	/**
	 * Receives the event codes; while it is null, clicks are only logged.
	 */
	UiCallback triggerListener;

	public ManageCallButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		Logger.debug("ManageCallButtons", "inflating buttons");
		LayoutInflater inflate = LayoutInflater.from(context);
		// attachToRoot true makes the buttons children of this view, so the lookups in
		// onFinishInflate find them.
		inflate.inflate(R.layout.call_buttons, this, true);
	}

	/**
	 * Used for both INCOMING and CONNECTING: only hangup and answer stay visible.
	 */
	private void showRingingButtons() {
		hangupButton.setVisibility(View.VISIBLE);
		answerButton.setVisibility(View.VISIBLE);
		keypadButton.setVisibility(View.INVISIBLE);
		speakerToggle.setVisibility(View.INVISIBLE);
		muteToggle.setVisibility(View.INVISIBLE);
		bluetoothToggle.setVisibility(View.INVISIBLE);
	}

	/**
	 * Codes sent from this class: 1 for answer, 2 for hangup, 9 for keypad.
	 */
	private void dispatchEvent(int eventCode) {
		if (triggerListener == null)
			Logger.error("ManageCallButtons",
					"can't dispatch event " + Integer.toString(eventCode));
		else
			triggerListener.onTrigger(eventCode);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Logger.debug("ManageCallButtons", "click " + Integer.toString(id));

		AudioManager audioMgr = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);

		switch (id) {
		case R.id.but_hangup: {
			dispatchEvent(2);
		}
			break;

		case R.id.but_answer: {
			dispatchEvent(1);
		}
			break;
		case R.id.but_keypad: {
			dispatchEvent(9);
		}
			break;
		case R.id.but_speaker: {
			// ToggleButton flips its checked state before the click listener runs, so isChecked is
			// already the new state.
			if (((ToggleButton) v).isChecked()) {
				Logger.debug("ManageCallButtons", "speaker on");
				audioMgr.setSpeakerphoneOn(true);
			} else {
				Logger.debug("ManageCallButtons", "speaker off");
				audioMgr.setSpeakerphoneOn(false);
			}
		}
			break;
		case R.id.but_mute: {
			if (((ToggleButton) v).isChecked()) {
				Logger.debug("ManageCallButtons", "mute");
				audioMgr.setMicrophoneMute(true);
			} else {
				Logger.debug("ManageCallButtons", "unmute");
				audioMgr.setMicrophoneMute(false);
			}

		}

			break;
		case R.id.but_bluetooth: {
			if (((ToggleButton) v).isChecked()) {
				Logger.debug("ManageCallButtons", "bluetooth on");
				audioMgr.setBluetoothScoOn(true);
			} else {
				Logger.debug("ManageCallButtons","bluetooth off");
				audioMgr.setBluetoothScoOn(false);
			}
		}
			break;
		}

	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		hangupButton = (Button) findViewById(R.id.but_hangup);
		answerButton = (Button) findViewById(R.id.but_answer);
		keypadButton = (Button) findViewById(R.id.but_keypad);
		bluetoothToggle = (ToggleButton) findViewById(R.id.but_bluetooth);
		// Bluetooth stays disabled; CONFIRMED makes it visible, but nothing in this class enables
		// it.
		bluetoothToggle.setEnabled(false);
		speakerToggle = (ToggleButton) findViewById(R.id.but_speaker);
		muteToggle = (ToggleButton) findViewById(R.id.but_mute);

		answerButton.setOnClickListener(this);
		keypadButton.setOnClickListener(this);
		hangupButton.setOnClickListener(this);

		bluetoothToggle.setOnClickListener(this);
		muteToggle.setOnClickListener(this);
		speakerToggle.setOnClickListener(this);
		Logger.debug("ManageCallButtons", "Buttons ready");
	}

	public void setCallState(CallInfo callInfo) {
		pjsip_inv_state newState = callInfo.getCallState();

		// Determine what state we have currently (and which we want next)
		Logger.debug("ManageCallButtons", "setCallState: " + newState.toString());

		// INVISIBLE, not GONE, is used throughout, so hidden buttons keep their space and the
		// layout does not shift between states.
		switch (newState) {

		case PJSIP_INV_STATE_CALLING:
			hangupButton.setVisibility(View.VISIBLE);
			answerButton.setVisibility(View.INVISIBLE);
			keypadButton.setVisibility(View.INVISIBLE);
			speakerToggle.setVisibility(View.INVISIBLE);
			muteToggle.setVisibility(View.INVISIBLE);
			bluetoothToggle.setVisibility(View.INVISIBLE);
			break;

		case PJSIP_INV_STATE_INCOMING:
			showRingingButtons();
			break;

		case PJSIP_INV_STATE_CONFIRMED:
			hangupButton.setVisibility(View.VISIBLE);
			answerButton.setVisibility(View.INVISIBLE);
			keypadButton.setVisibility(View.VISIBLE);
			speakerToggle.setVisibility(View.VISIBLE);
			muteToggle.setVisibility(View.VISIBLE);
			bluetoothToggle.setVisibility(View.VISIBLE);

			break;

		// After disconnect every button is hidden, hangup included.
		case PJSIP_INV_STATE_DISCONNECTED:
			hangupButton.setVisibility(View.INVISIBLE);			
			answerButton.setVisibility(View.INVISIBLE);
			keypadButton.setVisibility(View.INVISIBLE);
			speakerToggle.setVisibility(View.INVISIBLE);
			muteToggle.setVisibility(View.INVISIBLE);
			bluetoothToggle.setVisibility(View.INVISIBLE);
			
			break;
		case PJSIP_INV_STATE_CONNECTING:
			showRingingButtons();
			break;
		// NULL and EARLY leave the buttons exactly as the previous state set them.
		case PJSIP_INV_STATE_NULL:
		case PJSIP_INV_STATE_EARLY:
			// nothing to change for these states
			break;
		// Any other state only logs a warning and changes nothing.
		default:
			Logger.warn("ManageCallButtons",
					"Unexpected state: " + newState.toString());

		}
	}

	public void setOnTriggerListener(UiCallback listener) {
		// Replaces any earlier listener; passing null turns later button events into logged
		// errors.
		triggerListener = listener;
	}
}
