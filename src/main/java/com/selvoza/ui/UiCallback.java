package com.selvoza.ui;

/**
 * Receives the in-call views' events: 1 answer, 2 hang up, 9 keypad, 10-19 DTMF 0-9, 20 '*', 21 '#'.
 */
public interface UiCallback {
	void onTrigger(int eventCode);
}
