package com.selvoza.ui;

final class WifiAddRegisterThread extends Thread {
	final PrefsWifiAdd add;

	WifiAddRegisterThread(final PrefsWifiAdd owner) {
		this.add = owner;
	}

	@Override
	public void run() {
		try {
			// isRunning receives the registration result before message 0 is sent to
			// resultHandler.
			this.add.isRunning = PrefsWifiAdd.access$2200(this.add);
			this.add.resultHandler.sendEmptyMessage(0);
			
		} catch (final Exception e) {}
	}
}
