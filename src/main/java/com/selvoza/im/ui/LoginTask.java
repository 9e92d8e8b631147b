/*
 * Login job of IMLoginAttempt. On a background thread it shows the connecting text, asks the
 * service to connect, and treats a non-null session as success. Back on the UI thread it sets the
 * activity's result and closes it.
 */
package com.selvoza.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.selvoza.R;
import com.selvoza.im.service.chat.ImServiceApi;
import com.selvoza.toolbox.Logger;

/**
 * Logs in through the bound IM service off the UI thread, then ends IMLoginAttempt with
 * RESULT_OK, or RESULT_CANCELED and the failure text in extra "message".
 */
final class LoginTask extends AsyncTask<Object, Integer, String> {
	final IMLoginAttempt loginAttempt;
	LoginTask(final IMLoginAttempt loginAttempt) {
      this.loginAttempt = loginAttempt;
    }
	@Override
	protected final String doInBackground(Object... params) {
		ImServiceApi imService = loginAttempt.imService;
		// Passes a string resource id, which onProgressUpdate sets as the status text on the UI
		// thread.
		publishProgress(R.string.logattempt_connecting);
		try {
			imService.connect();
			if (imService.getSession() != null)
				return null;
			return loginAttempt.getString(R.string.logattempt_login_failed);
		} catch (RemoteException e) {
			Logger.error("IMLoginAttempt", "login failed: " + e.getMessage());
			// For example, a message "timeout" yields the login-failed text followed by ":
			// timeout".
			return loginAttempt.getString(R.string.logattempt_login_failed) + ": " + e.getMessage();
		}
	}
	@Override
	protected final void onProgressUpdate(Integer... text) {
		loginAttempt.statusText.setText(text[0]);
	}
	@Override
	protected final void onPostExecute(String failure) {
		if (failure == null)
			loginAttempt.setResult(Activity.RESULT_OK);
		else
			loginAttempt.setResult(Activity.RESULT_CANCELED, new Intent().putExtra("message", failure));
		loginAttempt.finish();
	}
}
