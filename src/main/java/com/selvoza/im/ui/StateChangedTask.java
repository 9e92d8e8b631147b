/*
 * Task posted for each chat state change; running it only writes a debug log.
 */
package com.selvoza.im.ui;

import com.selvoza.toolbox.Logger;

final class StateChangedTask implements Runnable {

	final ChatStateHandler handler;

	StateChangedTask(ChatStateHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		Logger.debug("Chat", "run()");				
	}

}
