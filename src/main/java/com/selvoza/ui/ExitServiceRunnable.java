/*
 * Body of the thread started by ExitServiceClickListener; it calls PrefsExit.confirmExit with the
 * listener's PrefsExit, off the UI thread.
 */
package com.selvoza.ui;

final class ExitServiceRunnable implements Runnable {
	final ExitServiceClickListener listener;

	ExitServiceRunnable(final ExitServiceClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		PrefsExit.confirmExit(this.listener.exit);
	}
}
