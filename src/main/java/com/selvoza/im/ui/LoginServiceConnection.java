/*
 * Binding callback of IMLoginAttempt that stores the bound IM service and starts the shared login
 * task.
 */
package com.selvoza.im.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;

import com.selvoza.im.service.chat.ImServiceApiStub;
import com.selvoza.toolbox.Logger;

/**
 * Runs the login task once the IM service is bound; a rebind after onResume does not run it again.
 */
final class LoginServiceConnection implements ServiceConnection {
	final IMLoginAttempt loginAttempt;
	LoginServiceConnection(final IMLoginAttempt loginAttempt) {
      this.loginAttempt = loginAttempt;
    }
	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		Logger.debug("IMLoginAttempt", "onServiceConnected()");
		// Set before the task starts, because doInBackground reads the service from this field.
		loginAttempt.imService = ImServiceApiStub.asInterface(service);
		// An AsyncTask can run only once and throws if executed again, so only a task that is
		// still pending is started.
		if (loginAttempt.loginTask.getStatus() == AsyncTask.Status.PENDING)
			loginAttempt.loginTask.execute();
	}
	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		loginAttempt.imService = null;
	}
}
