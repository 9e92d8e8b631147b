package com.selvoza.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.selvoza.R;
import com.selvoza.toolbox.Logger;

import java.util.Hashtable;

/**
 * Virtual phone keypad.
 */
public class ManageKeypad extends FrameLayout {

	// Parent listener instance.
	UiCallback triggerListener;

	/**
	 * Basic constructor.
	 * 
	 * Methods that do not rely on the parent activity existing (most of the
	 * initialization) should be placed here.
	 * @param context
	 * @param attrs
	 */
	public ManageKeypad(final Context context, final AttributeSet attrs) {
		// The layout's children are attached to this frame, so onFinishInflate can look up the key
		// buttons.
		super(context, attrs);

		Logger.debug("ManageKeypad", "constr");
		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.call_keypad, this, true);
	}

	/**
	 * Checks for a listener when a key event is dispatched; logs when none is set.
	 */
	static void dispatchEvent(final ManageKeypad keypad, final int code) {
		// With no listener set, only the event code is logged.
		if (keypad.triggerListener != null) {
			keypad.triggerListener.onTrigger(code);
		} else {
			Logger.error("ManageKeypad", "can't dispatch event " + Integer.toString(code));
		}
	}

	/**
	 * Sub-components are bound with view controllers here.
	 */
	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();

		Logger.debug("ManageKeypad", "finishinflate");

		// Each key view id is associated with an event code.
		final Hashtable<Integer, Integer> kbMap = new Hashtable<Integer, Integer>();

		// Nothing special, just numbers (0-9).
		kbMap.put(R.id.but_dtmf_0, Integer.valueOf(10));
		// Event codes are the digit plus 10, so key 7 gives 17. '*' is 20 and '#' is 21.
		kbMap.put(R.id.but_dtmf_1, Integer.valueOf(11));
		kbMap.put(R.id.but_dtmf_2, Integer.valueOf(12));
		kbMap.put(R.id.but_dtmf_3, Integer.valueOf(13));
		kbMap.put(R.id.but_dtmf_4, Integer.valueOf(14));
		kbMap.put(R.id.but_dtmf_5, Integer.valueOf(15));
		kbMap.put(R.id.but_dtmf_6, Integer.valueOf(16));
		kbMap.put(R.id.but_dtmf_7, Integer.valueOf(17));
		kbMap.put(R.id.but_dtmf_8, Integer.valueOf(18));
		kbMap.put(R.id.but_dtmf_9, Integer.valueOf(19));

		// Go with special keys '*'.
		kbMap.put(R.id.but_dtmf_s, Integer.valueOf(20));

		// And finish with special '#' key.
		kbMap.put(R.id.but_dtmf_d, Integer.valueOf(21));

		// Process all the keys above registered.
		for (final Integer key : kbMap.keySet()) {

			// Every id in kbMap must exist in the inflated call_keypad layout, or button is null
			// here. Hashtable order is unspecified, but each registration is independent.
			final ImageButton button = (ImageButton) findViewById(key.intValue());

			// Register click listener.
			button.setOnClickListener(new DtmfKeyClickListener(this, kbMap, key));
		}
	}

	/**
	 * Save view listener (assigned to parent activity).
	 * @param l
	 */
	public void setOnTriggerListener(final UiCallback l) {
		// When this is left null, dispatchEvent only logs the codes.
		this.triggerListener = l;
	}
}
