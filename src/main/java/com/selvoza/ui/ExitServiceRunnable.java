package com.selvoza.ui;

/**
 * Body of the exit thread; calls into PrefsExit off the UI thread.
 */
final class ExitServiceRunnable implements Runnable {
	final ExitServiceClickListener listener;

	ExitServiceRunnable(final ExitServiceClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		PrefsExit.access$000(this.listener.exit);
	}
}
