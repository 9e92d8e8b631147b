package com.selvoza.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.models.CallInfo;
import com.selvoza.toolbox.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pjsip.pjsua.pjsip_inv_state;

/**
 * Small view showing status during call.
 */
public class ManageCallStatus extends FrameLayout {

	// Components.
	private Chronometer elapsedTimer; // call duration timer
	private ImageView logoView;      // in-call indicator
	private TextView callerIdView;    // remote party

	// Parent listener instance.
	UiCallback triggerListener;

	/**
	 * Both colours are fixed in the constructor and are used only as the elapsed timer's text
	 * colour.
	 */
	private final int disconnectedColor;
	private final int connectedColor;
	
	
	/**
	 * Basic constructor.
	 * 
	 * Methods that do not rely on the parent activity existing (most of the
	 * initialization) should be placed here.
	 * @param context
	 * @param attrs
	 */
	public ManageCallStatus(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		this.disconnectedColor = Color.parseColor("#FF6070");
		this.connectedColor = Color.parseColor("#99CC40");

		Logger.debug("ManageCallStatus", "constr");
		final LayoutInflater inflater = LayoutInflater.from(context);
		// Passing true attaches the layout's children to this frame, which lets onFinishInflate
		// find them with findViewById.
		inflater.inflate(R.layout.call_status, this, true);
	}

	/**
	 * Sub-components are bound with view controls here.
	 */
	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();

		Logger.debug("ManageCallStatus", "finishinflate");

		// Get components.
		elapsedTimer = (Chronometer) findViewById(R.id.elapsed);
		logoView = (ImageView) findViewById(R.id.incall_logo);
		callerIdView = (TextView) findViewById(R.id.txt_callerid);

		// By default, the timer is invisible as no calls are started.
		elapsedTimer.setVisibility(INVISIBLE);
	}

	/**
	 * Update based on call state.
	 * @param call
	 */
	public void setCallState(final CallInfo call) {

		Logger.debug("ManageCallStatus", "setcallstate: "
				+ call.getCallState().toString());

		// Update elapsed time and timer visibility.
		updateElapsedTimer(call);

		// Update remote party.
		updateCallerIdView(call);
	}

	/**
	 * Represent call duration and timer visibility.
	 * @param call
	 */
	private void updateElapsedTimer(final CallInfo call) {

		Logger.debug("ManageCallStatus", "updateElapsedTimer");

		try {
			// Any exception here, including a null call state, is logged and swallowed, so the
			// caller id update still runs afterwards.
			pjsip_inv_state callState = call.getCallState();

			Logger.debug("ManageCallStatus",
					"updateElapsedTimer: " + callState.toString());

			// Handle pjsip-specific connection states
			switch (callState) {

			// No call or call ended.
			case PJSIP_INV_STATE_NULL:
			// The timer is stopped but its visibility is left alone, so a finished call keeps
			// showing its frozen duration in the disconnected colour.
			case PJSIP_INV_STATE_DISCONNECTED:

				logoView.setImageResource(R.drawable.icon_bigphone_disco);

				// Shutoff timer.
				elapsedTimer.stop();
				elapsedTimer.setTextColor(disconnectedColor);
				break;

				// Call in progress.
			case PJSIP_INV_STATE_CALLING:
			case PJSIP_INV_STATE_INCOMING:
			case PJSIP_INV_STATE_EARLY:
			case PJSIP_INV_STATE_CONNECTING:

				// Hiding the timer here also marks it as not running, so the next CONFIRMED state
				// restarts it from zero.
				logoView.setImageResource(R.drawable.icon_bigphone_progress);

				// Hide timer (but don't reset it).
				elapsedTimer.setVisibility(INVISIBLE);

				break;

				// Set ongoing.
			case PJSIP_INV_STATE_CONFIRMED:

				// Visibility doubles as the running flag. A repeated CONFIRMED while the timer is
				// visible leaves the base untouched, so the count is not reset.
				logoView.setImageResource(R.drawable.icon_bigphone_connected);

				// If timer is not yet growing...
				if (elapsedTimer.getVisibility() == INVISIBLE) {

					// Start elapsed time timer.
					elapsedTimer.setBase(SystemClock.elapsedRealtime());
					elapsedTimer.start();
					elapsedTimer.setVisibility(VISIBLE);

					elapsedTimer.setTextColor(connectedColor);
				}
				break;

			default:
				Logger.error("ManageCallStatus",
						"strange event " + callState.toString());

				break;
			}
		} catch (final Exception e) {
			Logger.error("ManageCallStatus", "can't update timer: " + e.toString());
		}
	}

	/**
	 * Update remote party.
	 * @param call
	 */
	private void updateCallerIdView(final CallInfo call) {

		// A null remote contact leaves the previous caller id text in place.
		if (call.getRemoteContact() != null) {
			String callerId = call.getRemoteContact();

			Logger.debug("ManageCallStatus", "callerid: " + callerId);

			// If it's a provider number, then let's polish it.
			if (callerId.contains(AppConfig.sipServer)) {

				// Grab caller id and truncate.
				try {
					callerId = callerId.split(":")[1].split("@")[0];

					// Intercept test entry and replace with string.
					if (callerId.equals(AppConfig.testCallNumber)) {
						// A caller id equal to AppConfig.testCallNumber is shown as the test call
						// label instead of a number.
						callerIdView.setText(R.string.testcall);

						// Display caller id.
					} else {
						callerIdView.setText(PhoneNumberUtils
								.formatNumber(callerId));
					}
				} catch (final Exception e) {
				}

				// Any other SIP address.
			} else {

				// Parsing from: "Caller ID" <sip(s)?:caller@host>
				final Matcher pstnCallerId = Pattern.compile(
						"^(?:\")?([^<\"]*)(?:\")?[ ]*<sip(?:s)?:([^@]*@[^>]*)>")
						.matcher(callerId);

				// Matching: callerId
				if (pstnCallerId.matches()) {
					// matches() needs the whole contact to fit, so trailing text after '>' shows
					// the raw string. For "\"Front Desk\" <sip:desk@host>" the name is shown; for
					// "<sip:desk@host>" group 1 is empty and "desk@host" is used.
					callerId = pstnCallerId.group(1);

					if (callerId == null || callerId.equalsIgnoreCase("")) {
						callerId = pstnCallerId.group(2);
					}
				}

				// Show truncated caller id.
				callerIdView.setText(callerId);
			}
		}
	}

	/**
	 * Save activity listener.
	 * @param l
	 */
	public void setOnTriggerListener(final UiCallback l) {
		this.triggerListener = l;
	}
}
