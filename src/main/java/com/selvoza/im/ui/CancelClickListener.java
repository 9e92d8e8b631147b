package com.selvoza.im.ui;

import android.app.Activity;
import android.view.View;

/**
 * Cancel of the login screen: stops the login task and ends the screen with RESULT_CANCELED.
 */
final class CancelClickListener implements View.OnClickListener {
	final IMLoginAttempt loginAttempt;
	CancelClickListener(final IMLoginAttempt loginAttempt) {
      this.loginAttempt = loginAttempt;
    }
	@Override
	public final void onClick(View v) {
		if (loginAttempt.loginTask != null)
			loginAttempt.loginTask.cancel(true);
		loginAttempt.setResult(Activity.RESULT_CANCELED);
		loginAttempt.finish();
	}
}
