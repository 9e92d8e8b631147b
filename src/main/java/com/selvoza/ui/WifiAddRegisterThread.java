package com.selvoza.ui;

final class WifiAddRegisterThread extends Thread {
	final PrefsWifiAdd add;

	WifiAddRegisterThread(final PrefsWifiAdd owner) {
		this.add = owner;
	}

	@Override
	public void run() {
		try {
			// registered receives the registration result before message 0 is sent to
			// registerHandler.
			this.add.registered = PrefsWifiAdd.register(this.add);
			this.add.registerHandler.sendEmptyMessage(0);
			
		} catch (final Exception e) {}
	}
}
